/*
 * Builds a flat table of sequence variants per strain and gene for GeneMutReport to read.
 * retrieveVariations walks every annotated gene not listed in the filter CSV and takes the strain
 * ORFs and morphs at the quality threshold. For each morph it adds positions, bases, an amino-acid
 * substitution label with its SIFT score when one exists, and the overlapping repeat.
 * loadSIFTscores reads one per-gene prediction file on demand, and SummaryScript reuses loadFilter
 * for the same exclusion list.
 */
package rob.geno2pheno.finalRun;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SNP;
import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.collections.Pair;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.archive.RepSeekRepeatManager;

public class RetrieveVariations {
	
	
	String dataDirectory = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	String repSeekFile = "/Users/analyst/Projects/Geno2pheno/repeatAnalysis/parsed.txt";
	String workdir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
	String SIFTdata = "/Users/analyst/Projects/Geno2pheno/alignedfastaSIFT/";
	String SIFTout = "/Users/analyst/Projects/Geno2pheno/sift4.0.2/out/";



	
	
	private String uniRepeatFile = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/repeats.txt";
	/**
	 * Passed to both getORF and getMorphsForGene, so ORFs and morphs come from the same
	 * quality-filtered data.
	 */
	private int qualityThreshold = 30;
	String outfile = "genevariationgers240210.txt";
	private String filterFile = "dubious_silenced_merged_deleted_ORFs.csv";
	private String rep05m01File = "/Users/analyst/Projects/Geno2pheno/newRepseekAnalysis/repSeekP05M01.txt";
	private String rep05m03File = "/Users/analyst/Projects/Geno2pheno/newRepseekAnalysis/repSeekP05M03.txt";
	private String rep01m03File = "/Users/analyst/Projects/Geno2pheno/newRepseekAnalysis/repSeekP01M03.txt";
	
	
	public static void main(String[] args){
		new RetrieveVariations().retrieveVariations();
	}
	
	/**
	 * Keeps only tab-separated lines with exactly six cells whose first cell is wholly wrapped in
	 * double quotes, and stores the text inside: a first cell "ABC1" yields ABC1. Other lines,
	 * including an unquoted header, are dropped. The greedy group takes everything between the
	 * first and last quote.
	 */
	public static Set<String> loadFilter(String path){
		List<String> lines = TextFileUtilities.loadFromFile(path);
		Set<String> result = new HashSet<String>();
		Pattern p = Pattern.compile("\"(.*)\"");
		for (String line:lines){
			String[] cells = line.split("\t");
			if (cells.length==6){
				Matcher m = p.matcher(cells[0]);
				if (m.matches()){
					result.add(m.group(1));
				}
			}
		}	
		return result;
	}
	
	/**
	 * Writes the variant table that GeneMutReport reads: one line per morph of a strain against the
	 * reference in every gene not in the filter, on the alignment read with qualityThreshold.
	 * Columns: strain, gene, span, effect code, chromosome, relative place in the coding sequence,
	 * alignment column, place in the coding sequence (1-based), coding length, reference base,
	 * strain base, substitution label (p.A12V for an amino-acid change), SIFT score of that
	 * substitution and the repeat the morph lies in.
	 */
	public void retrieveVariations(){
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		RepSeekRepeatManager repeats = new RepSeekRepeatManager(repSeekFile);
		Set<String> filter = loadFilter(workdir + filterFile);
		List<String> lines = new ArrayList<String>();
		lines.add("strain\tgene\tlength\teffect\tchromosome\tindelPosition\talignedPosition\tposition\tgeneLength\tref\talt\tsubstitution\tSIFT\trepeat");
		for (Set<GeneAnnotation> genes : ram.indexByChromosome().values()) {
			for (GeneAnnotation ga : genes) {
				if (filter.contains(ga.getName())) continue;
				Map<String, ORF> orfs = sm.getORF(ga, qualityThreshold);
				// The reference ORF is stored under the key "ref"; its coding length and protein
				// serve every strain of this gene.
				ORF ref = orfs.get("ref");
				int length = ref.getCodingSequence().length();
				String refProtein = ref.getTranslatedSequence().seqString();
				// SIFT scores are read once per gene, before the strain loop.
				Map<String, String> sift = loadSIFTscores(ga.getName());
				for (Map.Entry<String, List<Morph>> e : sm.getMorphsForGene(ga, qualityThreshold).entrySet()) {
					String strainProtein = orfs.get(e.getKey()).getTranslatedSequence().seqString();
					for (Morph m : e.getValue()) {
						// Defaults for non-SNP morphs: two dashes fill the ref and alt columns so
						// every line keeps the header's fourteen columns, the label is the morph's
						// short description and the SIFT cell stays empty.
						String bases = "-\t-", label = m.getShortDescription(), score = "";
						if (m instanceof SNP) {
							Pair<Character, Character> change = ((SNP) m).getChange();
							bases = change.object1 + "\t" + change.object2;
							// The residue number is 1-based, hence charAt(residue - 1) below.
							int residue = ref.getAffectedAminoAcidResidue((SNP) m);
							// Both proteins must reach the residue, so a strain protein shorter
							// than the reference keeps the short label instead of being indexed
							// past its end. With residue 12, reference A and strain V the
							// substitution is A12V and the label p.A12V; A12V is also the key
							// looked up in the SIFT map.
							if (m.getEffect() == Morph.SNPnonsynonymous && residue <= Math.min(refProtein.length(), strainProtein.length())) {
								String substitution = "" + refProtein.charAt(residue - 1) + residue + strainProtein.charAt(residue - 1);
								label = "p." + substitution;
								if (sift.containsKey(substitution)) score = sift.get(substitution);
							}
						}
						// Column order must match the header line added above.
						lines.add(e.getKey() + "\t" + ga.getName() + "\t" + m.getSpan() + "\t" + m.getEffect() + "\t" + ga.getTemplateID() + "\t"
								+ ref.locateMorphinCDSrelative(m) + "\t" + m.getStartPos() + "\t" + GeneMutReport.getCodingPosition(ref, m) + "\t" + length
								+ "\t" + bases + "\t" + label + "\t" + score + "\t" + repeats.retrievePreferredRepeatString(ref, m));
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir + outfile);
	}
	
	/**
	 * Substitution (A12V) to SIFT score from the gene's SIFT 4 output, SIFTout + gene +
	 * ".SIFTprediction" (substitution, prediction, score, ...); empty when there is none.
	 */
	private Map<String, String> loadSIFTscores(String gene) {
		Map<String, String> result = new HashMap<String, String>();
		// Without a prediction file the map stays empty, so substitutions of that gene get a label
		// but a blank SIFT cell.
		if (new File(SIFTout + gene + ".SIFTprediction").exists()) {
			for (String line : TextFileUtilities.loadFromFile(SIFTout + gene + ".SIFTprediction")) {
				String[] cells = line.split("\t");
				// Only rows whose third cell is numeric are kept, which skips headers and rows
				// without a score; a repeated substitution keeps the last score read.
				if (cells.length > 2 && StringUtilities.isNumber(cells[2])) result.put(cells[0], cells[2]);
			}
		}
		return result;
	}
	
	
	
}
