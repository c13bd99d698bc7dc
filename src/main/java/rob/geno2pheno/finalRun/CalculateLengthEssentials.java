/*
 * Sums a per-gene quantity over annotated genes not in a filter list, keeping separate totals for
 * genes in the "inviable" set and for all others, and prints both. run adds coding-sequence
 * lengths of the reference ORFs. run2, which main calls, adds bases in repeats and repeat counts
 * from a parsed repeat file. Both walk every gene annotation from the aligned genome GFF, grouped
 * by chromosome.
 */
package rob.geno2pheno.finalRun;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.PhenoLoader;
import rob.geno2pheno.archive.RepSeekRepeatManager;

public class CalculateLengthEssentials {
	String dataDirectory = "/Users/user/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	
	String alignedGenomeGff = "/Users/user/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	String repSeekFile = "/Users/user/Projects/Geno2pheno/repeatAnalysis/parsed.txt";
		
	String workdir = "/Users/user/Projects/Geno2pheno/finalRun/";
	String workdir2 = "/Users/user/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
	
	String marcotte = "phenotypes/";
	
	private String filterFile = "dubious_silenced_merged_deleted_ORFs.csv";

	public static void main(String[] args){
		new CalculateLengthEssentials().run2();
	}

	/**
	 * Keeps the first cell of each six-column tab line when the whole cell is wrapped in double
	 * quotes, storing the text inside; e.g. "ABC" becomes ABC. All other lines are skipped.
	 */
	private Set<String> loadFilter(String path) {
		List<String> lines =  TextFileUtilities.loadFromFile(path);
		Set<String> result = new HashSet<String>();
		Pattern p = Pattern.compile("\"(.*)\"");
		for(String line : lines){
			String cells[] = line.split("\t");
			if(cells.length == 6){
				Matcher m = p.matcher(cells[0]);
			
				if(m.matches()){
					result.add(m.group(1));
				}
			}
		}
		
		return result;
	}
	
	private void run(){
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		Set<String> filter  = loadFilter(workdir+filterFile);
	
		Map<String, Set<GeneAnnotation>> geneMap = ram.indexByChromosome();
	
		PhenoLoader phenoMarcotte = new PhenoLoader(workdir2 + marcotte);
		
		Set<String> essential = phenoMarcotte.genesets.get("inviable");
		int essentials = 0;
		int others = 0;
		for(Entry<String, Set<GeneAnnotation>> e : geneMap.entrySet()){
			for(GeneAnnotation ga : e.getValue()){
				
				if(!filter.contains(ga.getName())){
					// Length of the coding sequence of the "ref" entry that getORF returns for the
					// annotation.
					int length = ((ORF) sm.getORF(ga, 0).get("ref")).getCodingSequence().length();
				
					if(essential.contains(ga.getName())){
						essentials+= length;						
					}else{
						others +=length;
					}
				}
				
			}
		}
		System.out.println("essentials\t"+essentials);
		System.out.println("others\t"+others);
	}
	
private void run2(){
		
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		Set<String> filter  = loadFilter(workdir+filterFile);
		RepSeekRepeatManager rmInGene = new RepSeekRepeatManager(repSeekFile);
		
		Map<String, Set<GeneAnnotation>> geneMap = ram.indexByChromosome();
	
		PhenoLoader phenoMarcotte = new PhenoLoader(workdir2 + marcotte);
		
		Set<String> essential = phenoMarcotte.genesets.get("inviable");
		int essentials = 0;
		int essentials2 = 0;

		int others = 0;
		int others2 = 0;

		
		for(Entry<String, Set<GeneAnnotation>> e : geneMap.entrySet()){
			for(GeneAnnotation ga : e.getValue()){
				
				if(!filter.contains(ga.getName())){
					// Both repeat measures are looked up by gene name and summed into parallel
					// totals.
					int score = rmInGene.getTotalBasesinRepeats(ga.getName());
					int score2 = rmInGene.getTotalRepeats(ga.getName());

					if(essential.contains(ga.getName())){
						essentials+= score;	
						essentials2 += score2;
					}else{
						others +=score;
						others2 += score2;
					}
				}
				
			}
		}
		System.out.println("essentials\t"+essentials+"\t"+essentials2);
		System.out.println("others\t"+others+"\t"+others2);
	}
}
