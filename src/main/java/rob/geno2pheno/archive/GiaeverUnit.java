/*
 * Loads a table of per-gene values keyed by column header, and a mapping from conditions to column
 * identifiers. For a condition, it counts how many of the mapped identifiers each gene falls below
 * threshold in, and keeps the genes that reach a minimum count. The constructor loads both files.
 * The public fields tune the selection and can be changed before getGeneSetsForCondition is
 * called.
 */
package rob.geno2pheno.archive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.utilities.TextFileUtilities;

public class GiaeverUnit {

    /**
     * Maps a condition to its set of identifiers; duplicate pairs in the file collapse into one
     * entry.
     */
    private HashMap<String, Set<String>> mapping;
    Pattern geneP;

    public HashMap<String, Map<String, Double>> data;
    public float divisionFactor;
    public boolean onlyGenesSignificantAboveDivFactor;
    public boolean onlyGenesSignificantAboveFixedFactor;
    public int fixedfactor;
    public double threshold;

    public GiaeverUnit(String mappingFile, String dataFile){
    	// Takes the row label up to the last ":chr" as the gene name, so "YAL001C:chrI" gives
    	// "YAL001C"; labels without ":chr" are skipped.
    	geneP = Pattern.compile("^(.*):chr");
    	divisionFactor = 2.0f;
    	onlyGenesSignificantAboveDivFactor=true;
    	onlyGenesSignificantAboveFixedFactor=false;
    	fixedfactor = 2;
    	threshold = 0.00001;
    	loadData(dataFile);
    	loadMapping(mappingFile);
    }
  
	private void loadMapping(String mappingFile) {
		mapping = new HashMap<String, Set<String>>();
		List<String> lines = TextFileUtilities.loadFromFile(mappingFile);
		for (String line:lines){
			String[] cells = line.split("\t");
			// Lines that do not split into exactly two tab-separated cells are ignored.
			if (cells.length==2) {
				Set<String> set = mapping.get(cells[0]);
				if (set==null){
					set = new HashSet<String>();
					mapping.put(cells[0],set);
				}
				set.add(cells[1]);
			}
		}
	}
	

	public Set<String> retrieveGeneSet(String id){
		Set<String> result = new HashSet<String>();
		for(Map.Entry<String,Map<String,Double>> entry:data.entrySet()){
			for(Map.Entry<String,Double> entry2:entry.getValue().entrySet()){
				if(entry2.getKey().equalsIgnoreCase(id)){
					// NaN values from "NA" cells never pass this test, because any comparison with
					// NaN is false.
					if(entry2.getValue()<this.threshold) result.add(entry.getKey());
				}
			}
		}
		return result;
	}
	
    
    /**
     * This method receives a condition string and returns a structure set.
     * @param condition
     * @return Map 
     * @see retrieveGeneSet()
     */
    
	public Map<String,Set<String>> getGeneSetsForCondition(String condition) {
		Set<String> ids = mapping.get(condition);
		if (ids!=null){
			int minCount =1;
			// By default a gene must be significant in at least half the identifiers, rounded. For
			// example, 5 identifiers give 5/2.0 = 2.5, which rounds to 3. The fixed factor applies
			// only when the division option is off, and otherwise the minimum is 1.
			if (onlyGenesSignificantAboveDivFactor) minCount = Math.round((ids.size()/divisionFactor));
			else if(onlyGenesSignificantAboveFixedFactor) minCount = fixedfactor;
			Map<String,Integer> counter =new HashMap<String,Integer>();
			for (String id:ids){
				Set<String> geneSet = this.retrieveGeneSet(id);
				System.out.println(id+"\t"+geneSet.size());
				for (String gene:geneSet){
			          Integer count = counter.get(gene);
					  if (count==null) count=0;
					  count= count+1;
					  counter.put(gene, count);
				}
			}
			Set<String> result = new HashSet<String>();
			for (Map.Entry<String,Integer> entry:counter.entrySet()){
				if (entry.getValue()>=minCount){
					result.add(entry.getKey());
				}
			}
			Map<String,Set<String>> out = new HashMap<String, Set<String>>();
			out.put(condition, result);
			return out;
		}
		// An unknown condition yields null rather than an empty map.
		return null;
	}

	private void loadData(String dataFile) {
		List<String> lines = TextFileUtilities.loadFromFile(dataFile);
		data = new HashMap<String,Map<String,Double>>(6600);
		// The first line supplies the column names, and column 0 of each row holds the gene label.
		// Rows for the same gene merge into one map, with later values overwriting earlier ones
		// for the same column.
		String[] headers = lines.remove(0).split("\t");
		for (String line:lines){
			String[] cells = line.split("\t");
			Matcher m = geneP.matcher(cells[0]);
			if (m.find()){
				String gene = m.group(1);
				Map<String,Double> phenodata = data.get(gene);
				if (phenodata==null){
					phenodata = new HashMap<String,Double>();
					data.put(gene, phenodata);
				}
				 for (int i=1;i<cells.length;i++){
					 Double value;
					 if (cells[i].equals("NA")) value = Double.NaN;
					 else value = Double.parseDouble(cells[i]);
					 phenodata.put(headers[i], value);
				 }
			}
		}
	}
}
