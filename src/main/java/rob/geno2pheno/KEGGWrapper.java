/*
 * Reads gene-to-code assignments and code names from text files and lets callers look genes up by
 * code. The constructor fills gene2IDs from the whitespace-separated source file and names from a
 * tab-separated names file; indexByKEGG inverts gene2IDs into a fresh code-to-genes map sorted by
 * code.
 */
package rob.geno2pheno;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.telvilor.utilities.TextFileUtilities;

public class KEGGWrapper {
	
	private String sourceDir;
	private String namesFilePath;
	private HashMap<Integer, List<String>> GOCodeName;
	private HashMap<String, Set<Integer>> gene2IDs;
	private TreeMap<Integer, String> names;
	
	
	public KEGGWrapper(String sourceDirectory, String namesFilePath){
		this.sourceDir = sourceDirectory;
		this.namesFilePath = namesFilePath;
		load();
		loadNames();
	}
	
	private void loadNames(){
		List<String> lines = TextFileUtilities.loadFromFile(namesFilePath);
		this.names = new TreeMap<Integer, String>();
		for (String line:lines){
			String[] cells = line.split("\t");
			// Each line needs at least two tab cells and an integer first cell; a repeated code
			// keeps the last name read.
			names.put(Integer.parseInt(cells[0]), cells[1]);
		}
	}
	
	public Map<Integer, String> getKeggNames(){
		return names;
	}
	
	public Map<Integer, Set<String>> indexByKEGG(){
		Map<Integer,Set<String>> result = new TreeMap<>();	

		for (Map.Entry<String, Set<Integer>> entry:gene2IDs.entrySet()){
			for (Integer KEGGCode:entry.getValue()){
				Set<String> set = result.get(KEGGCode);
				if (set == null){
					set = new HashSet<String>();
					result.put(KEGGCode, set);
				}
				set.add(entry.getKey());
			}
		}
		
		return result;
	}

	private void load(){
		List<String> lines = TextFileUtilities.loadFromFile(sourceDir);
		this.gene2IDs = new HashMap<String, Set<Integer>>();
		
		
		for (String line : lines){
			// The first token is the gene and the rest are integer codes; two adjacent whitespace
			// characters leave an empty token that parseInt rejects, and a repeated gene replaces
			// its earlier code set.
			String[] cells = line.split("\\s");

				Set<Integer> entries = new HashSet<Integer>();
				for (int i=1; i<cells.length; i++){
					entries.add(Integer.parseInt(cells[i]));
				}
				gene2IDs.put(cells[0], entries);

		}
		
		
		

	}
	
}
