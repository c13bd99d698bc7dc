package rob.geno2pheno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.collections.Triplet;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

/**
 * Class that handles the GO annotation data from a tab separated file and provides methods to access them
 *
 */
public class GOwrapper {
	private String sourceFilePath;
	List<Triplet<String, String, Integer>> annotationTriplets;
	Set<String> filter = new HashSet<>();
	private String namesFilePah;
	private HashMap<Integer, List<String>> GOCodeName;
	
	/**
	 * load() must run before indexByGO(), which reads annotationTriplets. The index is built
	 * here with the filter still empty, and is rebuilt whenever a filter is set.
	 */
	public GOwrapper(String sourceFilePath, String namesFilePath){
		this.sourceFilePath = sourceFilePath;
		this.namesFilePah = namesFilePath;
		load();
		loadGOAnnotations();
		id2set = indexByGO();
	}
	
	public Map<Integer, List<String>> getGOCodeNames(){
		return GOCodeName;
	}
	
	/**
	 * Define which evidence codes need to be excluded, if no filter is set, all gene-GOTerm pairs will be used.
	 * @param filter 		Set with evidence- codes typically: "IEA", "ND", "RCA", ...
	 */
	public void setEvidenceFilter(Set<String> filter){
		this.filter = filter;
		id2set = indexByGO();
	}
	
	/**
	 * filtering out/ignoring computational evidence codes for GO terms
	 */
	public void setStandardEvidenceFilter(){
		this.filter = new HashSet<String>();
		filter.add("IEA");
		filter.add("ND");
		filter.add("RCA");
		id2set = indexByGO();
	}
	
	/**
	 * Load the names of the GOCodes.
	 */
	private void loadGOAnnotations(){
		List<String> lines = TextFileUtilities.loadFromFile(namesFilePah);
		this.GOCodeName = new HashMap<Integer, List<String>>();

		for (String line : lines){
			List<String> cells = StringUtilities.safeSplit(line, '\t');
			// Only lines with exactly four cells are kept. The first cell must be an integer GO id
			// (parseInt throws otherwise), and the remaining three cells become the stored name
			// list.
			if (cells.size() == 4){
				Integer id = Integer.parseInt(cells.remove(0));
				GOCodeName.put(id, cells);
			}
		}
	}
	
	/**
	 * Get access to map that indicates which genes/proteins are annotated with a particular GOTerm ID e.g. 10168, 10468, 
	 * @return map
	 */
	public Map<Integer, Set<String>> getID2GeneSet(){
		return id2set;
	}
	
	/**
	 * get a Set with all genes/proteins that are annotated with the GO Code.
	 * @param GOCode
	 * @return Set with genes/proteins
	 */
	public Set<String> getGeneSet(Integer GOCode){
		// Returns null for a GO code that has no annotated genes.
		return getID2GeneSet().get(GOCode);
	}
	
	private Map<Integer, Set<String>> id2set;
	
	public Map<Integer, Set<String>> indexByGO(){
		Map<Integer,Set<String>> result = new TreeMap<>();	
		for(Triplet<String, String, Integer> triple: annotationTriplets){
			// Annotations whose evidence code is in the filter are skipped. The TreeMap keeps GO
			// ids in ascending order.
			if(!filter.contains(triple.object2)){
				Set<String> set = result.get(triple.object3);
				if (set == null){
					set = new HashSet<String>();
					result.put(triple.object3, set);
				}
				set.add(triple.object1);
			}
		}

		return result;
	}

	
	private void load(){
		List<String> lines = TextFileUtilities.loadFromFile(sourceFilePath);
		// Leading zeros are dropped, so "GO:0010168" is stored as the integer 10168.
		Pattern p = Pattern.compile("GO:0*(\\d+)",Pattern.CASE_INSENSITIVE);
		this.annotationTriplets = new ArrayList<>();
		Map<String, String> id2name = new TreeMap<>();	
		
		for (String line : lines){
			String[] cells = line.split("\t");
			// Only rows with exactly 15 tab cells are used. String.split drops trailing empty
			// cells, so a row whose last cells are empty is skipped. Rows with the "not" qualifier
			// are excluded, and only the first pipe-separated entry of column 10 is taken as the
			// gene.
			if (cells.length == 15){
				if(!cells[3].equalsIgnoreCase("not")){
					Matcher m = p.matcher(cells[4]);
					if(m.find()){
						Integer GO = Integer.parseInt(m.group(1));
						String evidence = cells[6];
						String gene = cells[10].split("\\|")[0];
						Triplet<String, String, Integer> t = new Triplet<>(gene, evidence, GO);
						annotationTriplets.add(t);
					}
				}
			}
		}
		

	}
}
