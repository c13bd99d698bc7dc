/*
 * Supplies gene sets taken from expression studies, keyed first by condition label and then by
 * source file name, the same nesting of maps that retrieveGenesets returns. getMapping fixes which
 * files belong to which condition, and getGeneSets loads each listed file from the expression
 * directory as one set.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.utilities.TextFileUtilities;

public class ExpressionGeneSetsLoader {
  
  String directory = "/Users/jdoe/Projects/Geno2pheno/geneExpression/";
  
  /**
   * Builds condition to file name to gene set; each file's lines become the set, with duplicate
   * lines merged.
   */
  public Map<String, Map<String, Set<String>>> getGeneSets() {
    Map<String, Map<String, Set<String>>> geneSetsOR = new HashMap<>();
    Map<String, List<String>> mapping = getMapping();
    for (Entry<String, List<String>> e : mapping.entrySet()) {
      Map<String, Set<String>> sets = new HashMap<>();
      geneSetsOR.put(e.getKey(), sets);
      for (String file : e.getValue()) {
        Set<String> set = new HashSet<>(TextFileUtilities.loadFromFile(directory + file));
        sets.put(file, set);
      }
    }
    return geneSetsOR;
  }
  
  /**
   * Condition labels are written exactly as here, spelling included, and several files under one
   * label become separate sets.
   */
  public Map<String, List<String>> getMapping() {
    Map<String, List<String>> result = new HashMap<>();
    List<String> list = new ArrayList<>();
    list.add("tunicamycin-0.001-10929718.txt");
    list.add("tunicamycin-0.05-10929718.txt");
    result.put("Tunicamycin 1.5ug/ml", list);
    // A fresh list is made for each condition because the map keeps the list reference; adding to
    // the old one would change the previous entry.
    list = new ArrayList<>();
    list.add("arsenite-t1-15575969.txt");
    list.add("arsenite-t2-15575969.txt");
    list.add("arsenite-t3-15575969.txt");
    result.put("Arsenite 5mM", list);
    list = new ArrayList<>();
    list.add("cycloheximide-10929718.txt");
    result.put("Cykloheximide 0.1ug/ml", list);
    list = new ArrayList<>();
    list.add("HighNacl-18753408.txt");
    result.put("NaCl 1.25M", list);
    list = new ArrayList<>();
    list.add("MMS-10^4-16709784.txt");
    list.add("MMS-16709784.txt");
    result.put("MMS 0.01%", list);
    return result;
  }

}
