package rob.geno2pheno.finalRun;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.utilities.TextFileUtilities;

public class RetrieveVariations {
	
	
	String dataDirectory = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	String repSeekFile = "/Users/analyst/Projects/Geno2pheno/repeatAnalysis/parsed.txt";
	String workdir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
	String SIFTdata = "/Users/analyst/Projects/Geno2pheno/alignedfastaSIFT/";
	String SIFTout = "/Users/analyst/Projects/Geno2pheno/sift4.0.2/out/";



	
	
	private String uniRepeatFile = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/repeats.txt";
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
	 * Reads a tab-separated file and keeps the first cell of rows with exactly six cells, minus
	 * its surrounding double quotes. Rows of other widths, or with a first cell that does not both
	 * start and end with a quote, are ignored.
	 */
	public static Set<String> loadFilter(String path){
		List<String> lines = TextFileUtilities.loadFromFile(path);
		Set<String> result = new HashSet<String>();
		// The group is greedy, so everything between the first and last quote is kept, inner
		// quotes included.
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
	
	public void retrieveVariations(){
		throw new Error("Unresolved compilation problems: \n\tThe method getStrand() from the type GeneAnnotation refers to the missing type Strand\n\tStrandedFeature cannot be resolved to a variable\n");
	}
	
	
	
}
