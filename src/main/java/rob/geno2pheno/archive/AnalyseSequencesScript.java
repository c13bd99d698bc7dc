/*
 * Reads three settings from an ini file's lines, then for each annotated gene compares every
 * strain's ORF with the reference ORF and writes one tab-separated row per gene and strain.
 * parseIniFile fills dataDirectory, outputFile and alignedGenomeGff, and run needs all three to
 * open the annotation, the sequences and the output file. Neither main nor the constructor calls
 * run or parseIniFile directly.
 */
package rob.geno2pheno.archive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Indel;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.SCresequencing.SequencesComparer;
import org.telvilor.utilities.TextFileUtilities;
import org.elderio.utilities.Script;

import rob.geno2pheno.Translator;

public class AnalyseSequencesScript extends Script {

	String dataDirectory;
	String outputFile;
	private String alignedGenomeGff;
	
	public static void main(String[] args) {
		String iniFile = mainFunctionCallsThis(args);
		new AnalyseSequencesScript(iniFile);
	}

	public AnalyseSequencesScript(String iniFile){
		super(iniFile);
	}
	
	/**
	 * Measures the translation in three-character units and takes one off when it ends in "STP".
	 * For example, a 30-character translation ending in STP gives 9, and a null translation gives
	 * 0.
	 */
	private int validsizeofORF(ORF orf){
		String cds = orf.getCodingSequence();
		String protein = Translator.translate(cds);
		if(protein!=null){
			int size = protein.length()/3;
			if(protein.endsWith("STP")) size--;
			return size;
		}
		return 0;
	}
	
	/**
	 * Per gene and strain: the protein sizes of reference and strain, and the SNPs and indels of the
	 * strain, tab-separated in outputFile.
	 */
	protected void run() {
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		SequencesComparer sc = new SequencesComparer();
		List<String> lines = new ArrayList<String>();
		lines.add("gene\tstrain\treferenceSize\tsize\tSNPs\tindels");
		for (GeneAnnotation ga : ram.getAnnotations().values()) {
			Map<String, ORF> orfs = sm.getORF(ga, 0);
			// Taking "ref" out of the map keeps the loop below to strain ORFs only, while ref is
			// held aside to compare against each of them.
			ORF ref = orfs.remove("ref");
			for (Entry<String, ORF> e : orfs.entrySet()) {
				int snps = 0, indels = 0;
				// Each morph that is an Indel counts as an indel, and every other morph counts as
				// a SNP.
				for (Morph m : sc.compareAlignedORFs(ref, e.getValue())) {
					if (m instanceof Indel) indels++;
					else snps++;
				}
				lines.add(ga.getName() + "\t" + e.getKey() + "\t" + validsizeofORF(ref) + "\t" + validsizeofORF(e.getValue()) + "\t" + snps + "\t" + indels);
			}
		}
		TextFileUtilities.saveToFile(lines, outputFile);
	}

	protected void parseIniFile(List<String> lines) throws Exception {
		// Keys match in any case, with optional spaces around "=" and optional quotes. The lazy
		// group stops before a closing quote and trailing spaces, so dataDir = "/a/b" yields /a/b.
		Pattern d = Pattern.compile("^dataDir\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern out = Pattern.compile("^outputFile\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern alignedGenomeGffP = Pattern.compile("^alignedGenomeGff\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		
		Matcher m;
		for (String line:lines){
		if (d.matcher(line).matches()){
			// A second matcher is run because group(1) can only be read from a matcher whose own
			// matches() call succeeded.
			m = d.matcher(line);
			m.matches();
			dataDirectory = m.group(1);
		} else if (out.matcher(line).matches()){
			m = out.matcher(line);
			m.matches();
			outputFile = m.group(1);
		} else if (alignedGenomeGffP.matcher(line).matches()){
			m = alignedGenomeGffP.matcher(line);
			m.matches();
			alignedGenomeGff = m.group(1);
		}
		}
		// A key given more than once keeps its last value, and if any of the three keys is
		// missing, the method throws.
		if (dataDirectory==null) throw new Exception("no dataDir found in ini file");
		if (outputFile==null) throw new Exception("no outputFile found in ini file");
		if (alignedGenomeGff==null) throw new Exception("no alignedGenomeGff found in ini file");
	}
}
