package rob.geno2pheno.archive;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.ORF;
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
	 * Counts residues assuming three characters per residue in the translation, and leaves a
	 * trailing "STP" out of the count. For example, "METLYSSTP" (9 chars) gives 9/3 - 1 = 2. A
	 * null translation gives 0.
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
	
	protected void run() {
		throw new Error("Unresolved compilation problems: \n\tThe method getLikelihoodOfLOFReport(ORF, List<ORF>, boolean) in the type OldVariationEvaluator is not applicable for the arguments (ORF, List<ORF>)\n\tThe method compareAlignedORFs(ORF, ORF) is undefined for the type SequenceManager\n");
	}

	/**
	 * Each key must match the whole line, ignoring case. Quotes and trailing spaces are stripped,
	 * so dataDir = "x/y" yields x/y. A later line with the same key overwrites an earlier one, and
	 * lines matching no key are ignored.
	 */
	protected void parseIniFile(List<String> lines) throws Exception {
		Pattern d = Pattern.compile("^dataDir\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern out = Pattern.compile("^outputFile\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern alignedGenomeGffP = Pattern.compile("^alignedGenomeGff\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		
		Matcher m;
		for (String line:lines){
		if (d.matcher(line).matches()){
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
		// All three keys are required. The first one missing aborts parsing with an exception.
		if (dataDirectory==null) throw new Exception("no dataDir found in ini file");
		if (outputFile==null) throw new Exception("no outputFile found in ini file");
		if (alignedGenomeGff==null) throw new Exception("no alignedGenomeGff found in ini file");
	}
}
