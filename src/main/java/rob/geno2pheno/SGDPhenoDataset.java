package rob.geno2pheno;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * a processing class for the phenotype dataset, provided as downloadable file by the SGD.
 *
 */
public class SGDPhenoDataset implements Set<String>{

	String documentID;
	int studyType;
	String studyTypeDescription;
	String phenotypeDescription;
	String chemicalAndCondition;
	int mutantType;
	public int direction;
	public int effectSize;
	/**
	 * Holds every parsed line of this phenoset. The Set methods read a gene-ID set rebuilt from
	 * this list on each call, so they follow the current direction and effectSize.
	 */
	List<GeneDescription> perGeneDescriptions = new ArrayList<GeneDescription>();
	
	/**
	 * Instance initializers run before the constructor body, so these maps and patterns exist when
	 * the constructor parses its first GeneDescription, which reads them from the outer instance.
	 */
	Map<String, Integer> mutantTypes = getMutantTypeMap();
	Map<String, Integer> directionMap = getDirectionMap();
	/**
	 * Splits a phenotype into name and qualifier, e.g. "cell size: increased" gives "cell size"
	 * and "increased". Names with characters outside the class, such as a comma, do not match.
	 */
	Pattern phenoPattern = Pattern.compile("([a-zA-Z0-9 ()_-]+):\\s(.+)");
	/**
	 * "PMID: 12345" yields "12345".
	 */
	Pattern pmidp = Pattern.compile("PMID:\\s(\\d+)");
	
	
	/**
	 * Key used to group file lines into one dataset, built by parsing the line into a throwaway
	 * dataset. A line that fails to parse gives "null|null|null|0|0".
	 */
	public static String getDescriptor(String line) {
		SGDPhenoDataset set = new SGDPhenoDataset(line);
		return set.summaryLine();
	}
	
	
	
	
	/**
	 * used upon retrieving 
	 * @param gd
	 * @return true if the direction of the gene description fits the direction set on this dataset.
	 */
	private boolean checkDirection(GeneDescription gd){
		// WORSE accepts every direction code except increased, BETTER accepts only increased, and
		// BOTH accepts all. Any other direction value rejects every gene.
		boolean result=false;
		if (direction==WORSE){
			if (gd.direction==SGDPhenoDataset.decreased
				||gd.direction==SGDPhenoDataset.abnormal
				||gd.direction==SGDPhenoDataset.absent
				||gd.direction==SGDPhenoDataset.arrested
				||gd.direction==SGDPhenoDataset.delayed
				||gd.direction==SGDPhenoDataset.premature
				||gd.direction==SGDPhenoDataset.present) return true;
			else return false;
		}
		else if (direction==BETTER){
			if (gd.direction==SGDPhenoDataset.increased) return true;
			else return false;
		}
		else if (direction==BOTH){
			return true;
		}
		else return result;
	}
	
	
	/**
	 * enables getting a set from this dataset, when fetching it for evaluation.
	 * it handles both the qualifiers (increased/decreased/no) and the modifier (strong/moderate/null)
	 */
	public Set<String> getGeneSet(){
		Set<String> result = new HashSet<String>();
		// A gene listed on several lines appears once, since the result is a set of IDs.
		for (GeneDescription gd : perGeneDescriptions) if (checkDirection(gd)) if (checkModifiers(gd)) result.add(gd.geneID);
		return result;
	}
	
	
	/**
	 * 	checks if the gene's modifier satisfies the effectSize qualifier
	 * @param gd
	 * @return
	 */
	private boolean checkModifiers(GeneDescription gd){
		boolean result=false;
		// MODERATE keeps every gene, including those of unspecified strength. STRONG keeps only
		// strongEffect and absoluteEffect, and any other value keeps none.
		if (effectSize==MODERATE) return true;
		else if (effectSize==STRONG) if ((gd.modifier==SGDPhenoDataset.strongEffect)||(gd.modifier==SGDPhenoDataset.absoluteEffect)) return true;
		return result;
	}


	/** 	
	 * you can use this method to build this set like usual. gene descriptions will be parsed, 
	 * if they correspond to the phenoset.
	 * change the direction on the dataset directly (see the access variables).
	 * @param line
	 * @return
	 */
	@Override
	public boolean add(String line) {
		// Each accepted line is parsed twice, once in matches and once here. A duplicate line is
		// stored again, but getGeneSet still yields its gene once.
		if (matches(line)) try {
			perGeneDescriptions.add(new GeneDescription(line));
			return true;
		} catch (Exception e) {e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * used to check if a string of phenoset taken from a downloaded file matches this. in that case you can merge them.
	 * @param line
	 * @return
	 */
	public boolean matches(String line) {
		// Compares the reduced PMID, the phenotype name without its qualifier, and the condition,
		// so increased and decreased lines of one phenotype share a dataset. If this dataset's own
		// line failed to parse, its fields are null and the resulting exception makes this return
		// false.
		try {
			GeneDescription geneDescription = new GeneDescription(line);
			if	(documentID.equals(geneDescription.documentID))
				if (phenotypeDescription.equals(geneDescription.phenotypeDescription)) 
					if (chemicalAndCondition.equals(geneDescription.chemicalAndCondition)) return true;
		} catch (Exception e) { e.printStackTrace();}
		return false;
	}

	
	
	
	/**
	 * represents all the information on a single gene contributing to this phenotype.
	 *
	 */
	private class GeneDescription {
		String geneID;
		String documentID;
		int studyType;
		String studyTypeDescription;
		String phenotypeDescription;
		String chemicalAndCondition="";
		Integer mutantType;
		int modifier;
		Integer direction;
		
		String modifierDescription="";
		String line;
		
		
		/**
		 * fetches study description, phenotype etc parts from a tab separated line
		 * @param line
		 * @throws Exception if the mutant type is not recognised
		 */
		public GeneDescription(String line) throws Exception{
			// Column layout: 0 gene ID, 4 document, 5 study type text, 6 mutant type, 9 phenotype,
			// 10 and 11 condition, 12 modifier. Fewer than ten cells throws
			// ArrayIndexOutOfBoundsException to the caller.
			String cells[] = line.split("\t");
			geneID=cells[0];
			
			documentID = cells[4];
			
			studyTypeDescription=cells[5];
			
			phenotypeDescription= cells[9];
			mutantType = mutantTypes.get(cells[6]);
			if (cells.length>=11){
					chemicalAndCondition=cells[10];
					if (cells.length>=12){
						// Columns 10 and 11 are joined without a separator.
						chemicalAndCondition+=cells[11];
						if (cells.length>=13){
							modifierDescription=cells[12];
						}
					}
			}
			// An unknown mutant type rejects the whole line, even after the optional columns were
			// read.
			if (mutantType==null) throw new Exception("bad line parsed as geneDescription");
			
			parsePhenotypeDescription();
			parseStudyTypeDescription();
			parseModifierDescription();
			parseDocID();
			
			this.line=line;
		}

		private void parseDocID() {
			// If no PMID pattern is found, documentID stays as given.
			Matcher m = pmidp.matcher(documentID);
			if (m.find()) documentID=m.group(1);
		}

		private void parseModifierDescription() {
			// matches() must cover the whole string, and the moderate patterns are tested before
			// the strong ones. Text matching neither falls back to unspecified, which STRONG
			// filters out.
			if (modifierDescription.equals("")) modifier=unspecifiedEffectStrength;
			else if (modifierDescription.matches("(moderate.*defect)|(weak sensitivity)|(moderate sensitivity)|(slightly sensitive)|(somewhat affected)|(weak defect)")) modifier = moderateEffect;
			else if (modifierDescription.matches("(strong.*defect)|(greatly (in|de)creased)|(hypersensitive)|(high sensitivity)|(severely affected)|(sensitive\\s.*)|(hyperresistant)")) modifier = strongEffect;
			else if (modifierDescription.equals("no growth")) modifier = absoluteEffect;
			else if (modifierDescription.equals("10,000 fold reduction in viability")) modifier = absoluteEffect;
			else modifier=unspecifiedEffectStrength;
		}

		private void parseStudyTypeDescription() {
			// Order matters: the generation-specific checks come before the general
			// fitness-profiling pattern, which would also accept them. \d\d needs exactly two
			// digits, e.g. 15 or 20 generations; other counts fall to competitive_growth.
			if (studyTypeDescription.matches(".*classical genetics.*")) studyType = classical_genetics;
			else if (studyTypeDescription.matches(".*fitness profiling after 5 generations.*")) studyType = competitive_growth_5_generations;
			else if (studyTypeDescription.matches(".*fitness profiling after \\d\\d generations.*")) studyType = competitive_growth_mt15_generations;
			else if (studyTypeDescription.matches("(.*competitive growth.*)|(.*fitness profil.*)")) studyType = competitive_growth;	
			else if (studyTypeDescription.contains("systematic mutation set")) studyType = systematic_mutation_set;
			else if (studyTypeDescription.matches(".*large-scale survey.*")) studyType=large_scale_survey;
			else {
				studyType = other_unspecified;
			}
			
		}

		/**
		 * Without a "name: qualifier" shape, or with an unknown qualifier, the direction defaults
		 * to present, which WORSE and BOTH accept.
		 */
		private void parsePhenotypeDescription() {
			Matcher m = phenoPattern.matcher(phenotypeDescription);
			if (m.matches()) {
				phenotypeDescription=m.group(1);
				direction =directionMap.get(m.group(2));
				if (direction==null) direction = present;
			}
			else {
				direction = present;
			}
		}
	}
	
	
	/**
	 * mainly to document each phenoset, and set variables after the file entry.
	 * @param line
	 */
	public SGDPhenoDataset(String line) {
		// The first line fixes the keys that matches compares against and becomes the first gene.
		// If it fails to parse, the fields stay null, studyType stays 0 and the dataset holds no
		// genes.
		try {
			GeneDescription gd = new GeneDescription(line);
			chemicalAndCondition = gd.chemicalAndCondition;
			documentID=gd.documentID;
			studyType=gd.studyType;
			studyTypeDescription=gd.studyTypeDescription;
			phenotypeDescription=gd.phenotypeDescription;
			chemicalAndCondition=gd.chemicalAndCondition;
			mutantType=gd.mutantType;
			perGeneDescriptions.add(gd);
		} catch (Exception e) {e.printStackTrace();
		}	
	}
	
	public String summaryLine(){
		return documentID+"|"+phenotypeDescription+"|"+chemicalAndCondition+"|"+studyType+"|"+mutantType;
	}
	

	
	/**
	 * Maps the text of column 6 to mutant-type codes. Keys must equal the file text exactly, or
	 * the line is rejected.
	 */
	private Map<String, Integer> getMutantTypeMap() {
		Map<String, Integer>result = new HashMap<String, Integer>();
		result.put("null", NULL);
		result.put("overexpression", overexpression);
		result.put("conditional", conditional);
		result.put("reduction of function", reduction_of_function);
		result.put("repressible", repressible);
		result.put("unspecified", unspecifiedMutantType);
		result.put("activation", activation);
		result.put("dominant negative", dominant_negative);
		result.put("gain of function", gain_of_function);
		result.put("misexpression", misexpression);
		return result;
	}
	private Map<String, Integer> getDirectionMap() {
		Map<String, Integer>result = new HashMap<String, Integer>();
		result.put("decreased", decreased);
		result.put("increased", increased);
		result.put("abnormal", abnormal);
		result.put("absent", absent); 
		result.put("arrested", arrested);
		result.put("delayed", delayed); 
		result.put("premature", premature);
		result.put("present", present);
		return result;
	}
	
	
	
	
	
	/**
	 * The direction and effectSize fields start at 0, i.e. WORSE and MODERATE.
	 */
	public static int MODERATE=0;
	public static int STRONG=1;

	/**
	 * SGDPhenoUnit copies its own WORSE, BETTER and BOTH into direction, so those values must stay
	 * equal to these.
	 */
	public static int WORSE = 0;
	public static int BETTER = 1;
	public static int BOTH = 2;

	/**now variables from the gene description entries*/
	public static int unspecifiedEffectStrength=0;
	public static int moderateEffect=1;
	public static int strongEffect=2;
	public static int absoluteEffect=3;
	
	public static int decreased=0;
	public static int increased=1;
	public static int abnormal=2;
	public static int absent =3; 
	public static int arrested=4;
	public static int delayed=5; 
	public static int premature=6;
	public static int present=7;
	
	
	

	/**
	 * SGDPhenoUnit treats codes 1 to 5 as genome-wide studies, so renumbering changes its filter.
	 */
	public static int classical_genetics=0;
	public static int systematic_mutation_set=1;
	public static int competitive_growth=2;
	public static int competitive_growth_5_generations=3;
	public static int competitive_growth_mt15_generations=4;
	public static int large_scale_survey=5;
	public static int other_unspecified=6;
	
	
	public static int NULL=0;
	public static int overexpression=1;
	public static int conditional=2;
	public static int reduction_of_function=3;
	public static int repressible=4;
	public static int unspecifiedMutantType=5;
	public static int activation=6;
	public static int dominant_negative=7;
	public static int gain_of_function=8;
	public static int misexpression=9;




	/**
	 * Only add(String) changes the contents. The bulk and removal methods leave the genes as they
	 * are and return false.
	 */
	@Override
	public boolean addAll(Collection<? extends String> c) {
		return false;
	}

	@Override
	public void clear() {
	}

	@Override
	public boolean contains(Object o) {
		Set<String> set = getGeneSet();
		return set.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		Set<String> set = getGeneSet();
		return set.containsAll(c);
	}

	@Override
	public boolean isEmpty() {
		Set<String> set = getGeneSet();
		return set.isEmpty();
	}

	@Override
	public Iterator<String> iterator() {
		// The iterator runs over a fresh copy, so removing through it leaves the dataset
		// unchanged.
		Set<String> set = getGeneSet();
		return set.iterator();
	}

	@Override
	public boolean remove(Object o) {
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return false;
	}

	@Override
	public int size() {
		Set<String> set = getGeneSet();
		return set.size();
	}

	@Override
	public Object[] toArray() {
		Set<String> set = getGeneSet();
		return set.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		Set<String> set = getGeneSet();
		return set.toArray(a);
	}
	
	
	
	/** getters for use in running experiments*/
	/**
	 * return the paper documentation of this dataset
	 * @return
	 */
	public String getDocumentID(){
		return documentID;
	}
	/**
	 * 
	 * return a coded id of which study type is used. can convert to descriptions using the static codes of this class.
	 * @return
	 */
	public int getStudyType(){
		return studyType;
	}
	public String getStudyTypeDescription(){
		return studyTypeDescription;
	}
	public String getPhenotypeDescription(){
		return phenotypeDescription;
	}
	public String getChemicalAndCondition(){
		return chemicalAndCondition;
	}
	/**
	 * return an integer representing which type of mutant method was used. to decode the number use the static codes in this class.
	 * @return
	 */
	public int getMutantType(){
		return mutantType;
	}
	public int getDirection(){
		return direction;
	}
	/**
	 * Returns the live list, so changes through it alter this dataset's genes.
	 */
	public List<GeneDescription> getPerGeneDescriptions(){
		return perGeneDescriptions;
	}
}
