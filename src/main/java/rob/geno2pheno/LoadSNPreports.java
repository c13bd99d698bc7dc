/*
 * Loads SNP records from each chromosome directory's imputedSNPs.txt, grouped by strain, and
 * answers which SNPs of each strain fall inside a gene. Loading happens in the constructor, so
 * reportMap is filled, or partly filled after a failure, as soon as the object exists.
 */
package rob.geno2pheno;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.SNP;
import org.telvilor.utilities.ReadTextFile;

public class LoadSNPreports {

	String workDir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	
	/**
	 * Chromosome directory name, then strain, then that strain's SNPs in file order.
	 */
	Map<String, Map<String, List<SNP>>> reportMap;
	
	/**
	 * Prints the load time in seconds.
	 */
	public static void main(String[] args){
		long now = System.currentTimeMillis();
		new LoadSNPreports();
		long andnow = System.currentTimeMillis();
		System.out.println((andnow-now)/1000.);
	}
	
	/**
	 * Every strain on the gene's chromosome gets an entry. The entry is empty when none of that
	 * strain's SNPs lie wholly within the gene's first and last positions, both inclusive.
	 */
	public Map<String, List<SNP>> getSNPsForGene(GeneAnnotation orf){
		
		HashMap<String,List<SNP>> result = new HashMap<String, List<SNP>>();

		
		Map<String, List<SNP>> chromosomeSNPs = reportMap.get(orf.getTemplateID());
		for (Entry<String, List<SNP>> entry : chromosomeSNPs.entrySet()){
			
			ArrayList<SNP> perStrain = new ArrayList<SNP>();
			result.put(entry.getKey(), perStrain);
			
			for (SNP rep : entry.getValue()){
				if (rep.getStartPos() >= orf.getFirst() && rep.getFinalPos() <= orf.getLast()){
					perStrain.add(rep);
				}
			}
		}
		return result;
	}
	
	public LoadSNPreports(){
		reportMap = new HashMap<String, Map<String,List<SNP>>>();
		start();
	}

	private void start(){
		
		try{		
			File dir = new File(workDir);
			
			// File.list returns null when workDir is not a readable directory; the loop then
			// throws, and the outer catch ends the load with nothing read.
			for (String chr : dir.list()){

				File chrDir = new File(workDir + chr);
				if (!chrDir.exists() || !chrDir.isDirectory()){
					continue;
				}
				
				Map<String, List<SNP>> map = new HashMap<String, List<SNP>>(); 
				reportMap.put(chr, map);
				
				ReadTextFile rtf = new ReadTextFile(workDir + chr + "/imputedSNPs.txt");		
				
				Iterator<String> it = rtf.getIterator();
				// only every fourth line, starting with the first, holds a SNP
				int count = 3;
				while(it.hasNext()){
					String s = it.next();
					// count is tested before it grows. The first line tests 3 and is skipped, the
					// second tests 4 and is kept, then the sixth, the tenth and so on.
					if (count++ % 4 != 0)
						continue;
	
					String[] cells = s.split(" ");
	
					if (cells.length!=6)
						continue;
	
					String strain = cells[3]; 
	
					// The strain's list is created before its fields are parsed, so a strain whose
					// lines all fail still appears with an empty list.
					List<SNP> list = map.get(strain);
					if (list == null){
						list = new ArrayList<SNP>();
						map.put(strain, list);
					}
	
					try{
						int loc = Integer.parseInt(cells[2]);
						int sec = Integer.parseInt(cells[5]);
						// Alleles are characters 0 and 2 of the upper-cased fifth cell; a cell
						// shorter than three characters throws, and that line is skipped.
						String upper = cells[4].toUpperCase();
						SNP snp = new SNP(loc, sec, upper.charAt(0), upper.charAt(2), cells[1]);
						list.add(snp);	
					}catch(NumberFormatException e){
						continue;
					}catch(StringIndexOutOfBoundsException e){
						continue;
					}
	
				}		
			}

		}catch(Exception e){
			// Any other failure ends the whole load, leaving reportMap with only the chromosomes read so
			// far.
			e.printStackTrace();
		}
	}
}
