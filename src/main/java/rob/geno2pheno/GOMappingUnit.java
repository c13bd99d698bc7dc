/*
 * Maps condition names to GO term codes read from a mapping file, and resolves each code to its
 * gene set through GOwrapper. The constructor loads the mapping before building GOwrapper from the
 * source and names files.
 */
package rob.geno2pheno;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.utilities.TextFileUtilities;

public class GOMappingUnit {
	public Map<String, Set<String>> getMap() {
		return map;
	}
	private Map<String, Set<String>> map;
private GOwrapper GOwrapper;
	/**
	 * Case-insensitive, and drops leading zeros: GO:0001234 yields 1234.
	 */
	Pattern p = Pattern.compile("go:0*(\\d+)", Pattern.CASE_INSENSITIVE);
public GOMappingUnit(String sourceFilePath, String namesFilePath, String mappingfile){
		loadMapping(mappingfile);
	GOwrapper = new GOwrapper(sourceFilePath,namesFilePath);
	
	
}
/**
 * Result is keyed by the stored code string. Returns null for a condition absent from the mapping.
 */
public Map<String, Set<String>> getGeneSetsForCondition(String condition){
	if (map.containsKey(condition)){
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (String entry: map.get(condition)){
			// Codes hold only digits from the pattern, so parsing succeeds unless the number
			// exceeds the int range.
			Integer go = Integer.parseInt(entry);
			Set<String> set = GOwrapper.getGeneSet(go);
			result.put(entry, set);
		}
		return result;
	} else return null;
}


private void loadMapping(String mappingfile) {
	map = new HashMap<String, Set<String>>();
	List<String> lines = TextFileUtilities.loadFromFile(mappingfile);
	for (String line:lines){
		String[] cells = line.split("\t");
		// Lines without exactly two tab cells are skipped, and a repeated condition replaces its
		// earlier codes.
		if (cells.length ==2 ){
			String[] GOcodes = cells[1].split(";");
			Set<String> codes = new HashSet<String>();
			for (int i = 0;i<GOcodes.length;i++){
				 Matcher m = p.matcher(GOcodes[i]);
				 // matches needs the whole cell to fit, so a cell with surrounding spaces is
				 // reported and skipped.
				 if (m.matches()){
					 codes.add(m.group(1));
				 } else System.out.println("PARSE ERROR IN GOMAPPINGUNIT:" + GOcodes[i]);
			}
			map.put(cells[0], codes);
		}
	}
}
}
