/*
 * Loads gene sets from the .set files in a directory, each keyed by its cleaned first line, and
 * groups those keys under conditions through a fixed table of phenotype descriptions. The
 * constructor loads genesets once; getGeneSetsForCondition then pairs every description mapped to
 * a condition with its loaded set.
 */
package rob.geno2pheno;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.utilities.TextFileUtilities;

public class PhenoLoader {
	/**
	 * Set during field initialisation, before the constructor body loads genesets.
	 */
	Map<String, String> map = getPhenoMapping();
	public Map<String, Set<String>> genesets; 
	public PhenoLoader(String path) {
		genesets = loadPhenotype(path);
	}
	
	public Map<String, Set<String>> getGeneSetsForCondition(String condition){
		if(map.containsValue(condition)){
			Map<String, Set<String>> result = new HashMap();
			for(Map.Entry<String, String> entry : map.entrySet()){
				if(entry.getValue().equals(condition))
					result.put(entry.getKey(), genesets.get(entry.getKey()));
			}
			return result;
		}
		// An unmapped condition gives null, not an empty map; a mapped description with no loaded
		// file gets a null set.
		return null;
	}
	
	private static Map<String, String> getPhenoMapping(){
		Map<String, String> map = new HashMap();
		map.put("16_NaCl_stat_res", 				"NaCl 1.25M");
		map.put("Exhibits sensitivity at 20 generations when grown in 1 M NaCl", "NaCl 1.25M");
		map.put("16_NaCl_stat_loss", 				"NaCl 1.25M");
		map.put("Exhibits sensitivity at 5 generations when grown in 1 M NaCl",  "NaCl 1.25M");
		map.put("16_NaCl_rate_sen", 				"NaCl 1.25M");
		map.put("16_NaCl_adap_loss", 				"NaCl 1.25M");
		map.put("16_NaCl_rate_loss", 				"NaCl 1.25M");
		map.put("16_NaCl_rate_res", 				"NaCl 1.25M");
		map.put("16_NaCl_adap_res", 				"NaCl 1.25M");
		map.put("16_NaCl_adap_sen", 				"NaCl 1.25M");
		map.put("2_MMS_sens3", 	  "MMS 0.01%");
		map.put("Exhibits sensitivity at 5 generations when grown in galactose", "Galactose");
		map.put("Exhibits sensitivity at 15 generations when grown in galactose","Galactose");
		map.put("Null mutant is viable; exhibits decreased sensitivity to the anticancer drug, cisplatin", "Cisplatin 150ug/ml");
		
		
		return map;
	}
	
	
	public static Map<String, Set<String>> loadPhenotype(String path){
		Map<String, Set<String>> map = new HashMap();
		File dir = new File(path);
		
		// path must be an existing directory ending in a separator, as file names are appended to
		// it directly.
		for(String file : dir.list()){
			if(file.endsWith(".set")){
				List<String> lines = TextFileUtilities.loadFromFile(path+file);
				
				// The header loses its first two characters, tabs become spaces, dots are removed
				// and the ends are trimmed.
				String key = lines.remove(0);
				 key = key.substring(2, key.length());
				 key = key.replaceAll("\t", " ");				 
				 key = key.replaceAll("\\.", "");
				 key = key.trim();
				 if(key.endsWith(".")) key = key.substring(0, key.length()-1);
				Set<String> set = new HashSet();
				for(String line : lines){
					String[] cells = line.split("\t");
					// Lines whose first cell starts with # are skipped; only the trimmed first
					// cell is kept, so repeated names collapse in the set.
					if(!cells[0].startsWith("#")){
						String name = cells[0].trim();
						set.add(name);
					}
				}
				map.put(key, set);		
			}		
		}
		return map;
	}
	
	
	
}
