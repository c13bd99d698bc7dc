package rob.geno2pheno;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.utilities.TextFileUtilities;

/**
 * handles access to the phenotype dataset from the SGD:
 * loading its files, and
 * filtering the phenosets by direction, effect size and study type.
 */
public class SGDPhenoUnit {

/** information needed to load and use the dataset*/
		/** the root path where all files are found*/
		String workdir;
		/** file with phenotype names to condition/method description filenames.
		 * first col: phenotype term from sgd
		 * last col: filename of the datafile to load
		 * sgd datafile name*/
		String matchingFile;
		/** default is true. */
		public boolean merge=true;
		
		/** defaults to true. 
		 * true: use only studies with a studyType from systematic_mutation_set (1) to large_scale_survey (5).
		 * false: use all.*/
		public boolean genomeWideStudiesOnly=true;

		public boolean isGenomeWideStudiesOnly() {
			return genomeWideStudiesOnly;
		}

		public void setGenomeWideStudiesOnly(boolean genomeWideStudiesOnly) {
			this.genomeWideStudiesOnly = genomeWideStudiesOnly;
		}

		/**
		 * default: MODERATE. codes the minimum effect the gene shows in this phenotype/mutant.  
		 *  STRONG will use effects tagged as strongEffect or absoluteEffect
				MODERATE will use everything
			can be set for every request.
			*/
		public int effectSize = MODERATE;
		/** default is WORSE. direction of interest. can be set for every request.*/
		public int direction = WORSE;

		/** globally determines the evaluation set constraints.
		 * worse: use only genes not showing an increase
		 * better: use only genes showing an increase
		 * both: use all
		 */
		public static int WORSE=0;
		/**
		 * Must equal SGDPhenoDataset's WORSE, BETTER and BOTH, because direction is copied into
		 * each dataset and compared with those.
		 */
		public static int BETTER=1;
		public static int BOTH=2;
		
		
		public static int MODERATE=SGDPhenoDataset.MODERATE;
		public static int STRONG=SGDPhenoDataset.STRONG;
		
		/** 
		 * map from the condition (first column of the matching file) to the lines of its sgd data file
		 * */
		public Map<String, List<String>>map;


	/**
	 * a wrapper class to enable extraction of the relevant phenosets, filtered by user set qualifiers
	 * initiates the map from the matching file <br/>
	 *	
	 * @param workdir
	 * @param matchingFile
	 */
	public SGDPhenoUnit(String workdir, String matchingFile) {
		this.workdir = workdir;
		this.matchingFile = matchingFile;
		// Every data file named in the matching file is read here, at construction.
		map = loadPhenoMatchingFile();
	}
	/**
	 *  returns a map from documentation strings of the sgd to the looked up sgd phenoset objects, 
	 *  for use in evaluation. 
	 *  filters for genome-wide studies if genomeWideStudiesOnly is set.
	 */
	
	public Map<String, SGDPhenoDataset> getSGDsetsForCondition(String condition ){
		// Returns null for a condition absent from the map, including one whose data file was not
		// found. A condition listed without a file gives an empty map.
		if (map.containsKey(condition)){
			Map<String, SGDPhenoDataset> result = new HashMap<String, SGDPhenoDataset>();
			
			// Datasets are rebuilt from the stored lines on every call, so the results of separate
			// calls share no objects.
			Map<String, SGDPhenoDataset> SGDsetmap = parseSGDPheno(map.get(condition));
			for (Entry<String, SGDPhenoDataset> e : SGDsetmap.entrySet()) {
				if (genomeWideStudiesOnly){
					// Genome-wide means study types 1 to 5 inclusive, so classical_genetics (0)
					// and other_unspecified (6) are dropped.
					if ((e.getValue().studyType>0) && (e.getValue().studyType<=5)){
						result.put(e.getKey(), e.getValue());
					}
				}else result.put(e.getKey(), e.getValue());
			}	
			return result;
		}
		else return null;
	}

	/**
	 * Prints the gene sets of SGD's phenotype file that evaluateSets keeps with the defaults
	 * (WORSE, MODERATE, genome-wide studies only): descriptor, size and genes.
	 */
	public static void main(String[] args) {
		Map<String, SGDPhenoDataset> map = parseSGDPheno(TextFileUtilities.loadFromFile("/Users/user/Projects/Geno2pheno/essentialFiles/SGDPheno/phenotype_data.tab"));
		for (Entry<String, Set<String>> e : new TreeMap<String, Set<String>>(evaluateSets(map, WORSE, MODERATE, true)).entrySet())
			System.out.println(e.getKey() + "\t" + e.getValue().size() + "\t" + new TreeSet<String>(e.getValue()));
	}
	
	
	/**
	 * gets the gene sets for a given condition (from the matching file), restricted to the given paper
	 * @param condition
	 * @param pmid
	 * @return
	 */
	public Map<String, Set<String>> getGeneSetsForConditionAndPaper(String condition, Integer pmid) {
		Map<String, SGDPhenoDataset> SGDsetmap = getSGDsetsForCondition(condition);	
		if (SGDsetmap!=null){
			Map<String, Set<String>> result = new HashMap<String, Set<String>>();
			/**filter out gene sets from the sgd datasets for the given pmid*/
			Pattern pmidp = Pattern.compile("PMID:\\s(\\d+)");
			for (Entry<String, SGDPhenoDataset> e : SGDsetmap.entrySet()) {
				// Copies the current settings into each dataset, since its Set view filters by
				// them.
				e.getValue().direction=direction;
				e.getValue().effectSize=effectSize;
				Matcher m = pmidp.matcher(e.getValue().documentID);
				// the document id may already be reduced to the bare pmid
				String idString = m.find() ? m.group(1) : e.getValue().documentID;
				if (idString.matches("\\d+")){
					int id = Integer.parseInt(idString);
					// pmid is unboxed for this comparison, so a null pmid throws
					// NullPointerException.
					if (id==pmid){
						if (genomeWideStudiesOnly){
							if ((e.getValue().studyType>0) && (e.getValue().studyType<=5)){
								result.put(e.getKey(), e.getValue());
							}
						}else result.put(e.getKey(), e.getValue());
					}
				}
			}	
			return result;
		}
		else return null;
	}

	
	
	/**
	 * 
	 * @param condition phenotype term from sgd database
	 * @return
	 */
	public Map<String, Set<String>> getGeneSetsForCondition(String condition) {
		Map<String, SGDPhenoDataset> SGDsetmap = getSGDsetsForCondition(condition);	
		if (SGDsetmap!=null){
			Map<String, Set<String>> result = evaluateSets(SGDsetmap, direction, effectSize, genomeWideStudiesOnly);
			return result;
		}
		else return null;
	}
	
	
	
	
	
	public static Map<String, Set<String>> evaluateSets(Map<String, SGDPhenoDataset> SGDsetmap, int direction, int effectSize, boolean genomeWideStudiesOnly){
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		new HashSet<String>();
		for (Entry<String, SGDPhenoDataset> e : SGDsetmap.entrySet()) {
			// Writes the settings into the caller's datasets in place. A later call on the same
			// map with other settings also changes the sets returned earlier.
			e.getValue().direction=direction;
			e.getValue().effectSize=effectSize;
			
			if (genomeWideStudiesOnly){
				if ((e.getValue().studyType>0) && (e.getValue().studyType<=5)){
					result.put(e.getKey(), e.getValue());
				}
			}
			else {
				result.put(e.getKey(), e.getValue());
			}
		}	
		
		return result;
	}
	
	
	/**
	 * Groups lines by descriptor: the first line of a group creates the dataset, and later ones
	 * are added to it. Unparseable lines all share the descriptor "null|null|null|0|0" and
	 * yield a dataset with no genes.
	 */
	public static Map<String, SGDPhenoDataset> parseSGDPheno(final List<String> list){
		Map<String, SGDPhenoDataset> result = new HashMap<String, SGDPhenoDataset>();
		for (String line : list) {
			String descriptor = SGDPhenoDataset.getDescriptor(line);
			if (result.containsKey(descriptor)) {
				SGDPhenoDataset stgdpd = result.get(descriptor);
				stgdpd.add(line);
			}
			else {
				SGDPhenoDataset sgdpd = new SGDPhenoDataset(line);
				result.put(descriptor, sgdpd);
			}
		}

		return result;
	}
	
	
	private Map<String, List<String>> loadPhenoMatchingFile() {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		// Paths are plain concatenations, so workdir must end with a separator.
		List<String> lines = TextFileUtilities.loadFromFile(workdir+matchingFile);

		for (String line : lines) {
			String cells[] = line.split("\t");
			// Two cells hold a condition and a data file name. A later line with the same
			// condition replaces an earlier one.
			if (cells.length==2){
				
				File f = new File(workdir+cells[1]);
				
				// A missing file only prints a notice, so its condition is absent from the map.
				if (f.exists()) result.put(cells[0], TextFileUtilities.loadFromFile(workdir+cells[1]));
				else {
					System.out.println(cells[1]+"\t not found");
				}
			}
			else result.put(cells[0].trim(), new ArrayList<String>());
		}
		return result;
	}
	
	
}
