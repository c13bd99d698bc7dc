/*
 * Reads a 0/1 table whose header names the conditions and whose rows start with a gene, and
 * collects the genes marked "1" under each condition. getGeneSetsForCondition wraps one
 * condition's set in a single-entry map, or returns null for a missing or empty condition.
 */
package rob.geno2pheno.archive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.utilities.TextFileUtilities;

public class GiaeverUnitMirko {

    Map<String,Set<String>> data;

    public GiaeverUnitMirko(String path2mirkofile){
    	data = new HashMap<String,Set<String>>();
    	parseMirkoFile(path2mirkofile);
    }
  
	private void parseMirkoFile(String path2mirkofile) {
		List<String> lines = TextFileUtilities.loadFromFile(path2mirkofile);
		String[] headers = lines.remove(0).split("\t");
		for (String line:lines){
			String[] cells = line.split("\t");
			for (int i=1;i<cells.length;i++){
				// Only a cell exactly equal to "1" counts; values such as "1.0" or " 1" are
				// ignored.
				if (cells[i].equals("1")) {
					Set<String> set = data.get(headers[i]);
					if (set==null){
						set = new HashSet<String>();
						data.put(headers[i],set);
					}
					set.add(cells[0]);
				}
		}
		}
	}
	
	public Map<String,Set<String>> getGeneSetsForCondition(String condition) {
		if (data.containsKey(condition)) {
			Set<String> set = data.get(condition);
			if (set!=null && set.size()>0){
				Map<String,Set<String>> result = new HashMap<String, Set<String>>();
				// The stored set itself goes into the result, so changing it also changes data.
				result.put(condition, set);
				return result;
			}
		}
		return null;
	}
	
	public Map<String,Set<String>> getData() {
		return data;
	}
}
