package org.telvilor.ontology.ontologyUtilities;

import ij.macro.Tokenizer;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.telvilor.ontology.Concept;
import org.telvilor.ontology.Ontology;
import org.telvilor.ontology.TermStore;
import org.telvilor.utilities.LVGNormaliser;

import unnamed.DatabaseID;

public class OntologyCurator {
	String curationInstructionsFile;

	/**
	 * Static, so every curator shares this value: setting it through one instance changes it for
	 * all others and it stays set after that instance is gone.
	 */
	public static String geneVocabulary;
	public static int minGeneID;

	/**
	 * Static and shared across all curator instances, like the other static settings here.
	 */
	public static Set<String> stopwordsForFiltering;
	/**
	 * Kept apart from the filtering set, so a word can be a stopword for one purpose and not the
	 * other.
	 */
	public static Set<String> stopwordsForIndexing;
	/**
	 * One tokenizer is shared by every instance, since the field is static.
	 */
	public static Tokenizer tokenizer;
	public static boolean allowECnumbers;
	public static String normaliserCacheFile;
	/**
	 * Public instance fields, unlike the static settings above, so each curator can carry its own
	 * value.
	 */
	public LVGNormaliser normaliser;
	public boolean applyFlagsToOntology;
	public String lvgPropertiesPath;

	private Pattern proteinWeightPattern;
	private Pattern ECPattern;

	private Pattern similarPattern;
	private Pattern badStarterPattern;
	private Pattern badEndPattern;

	/**
	 * Per-vocabulary suppressions, keyed by vocabulary name.
	 */
	private Map<String, Set<String>> suppressedTermsPerVoc;
	private Set<String> suppressedTermsAllVocs;
	/**
	 * Keyed by integer concept id, so the same term can be suppressed under one concept and kept
	 * under another.
	 */
	private Map<Integer, Set<String>> suppressedTermsPerCUI;
	private Set<Integer> suppressedConcepts;
	private Map<DatabaseID, Set<String>> suppressedTermsPerDatabaseID;
	/**
	 * Lists keep insertion order and allow duplicates, so mappings stay in the order they were
	 * added.
	 */
	private List<DatabaseIDmap> mappingsFromToDBID;
	private List<CUImap> mappingsFromToCUI;

	/**
	 * The parameter names a curation instructions file; the no-argument constructor below takes
	 * none.
	 */
	public OntologyCurator(String Peregrine_CurationInstructionsFile) {	
		throw new Error("Unresolved compilation problems: \n"
				+ "	AbstractPeregrine cannot be resolved\n"
				+ "	SimpleTokenizer cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n");

	}
	
	public OntologyCurator() {	
		throw new Error("Unresolved compilation problems: \n"
				+ "	AbstractPeregrine cannot be resolved\n"
				+ "	SimpleTokenizer cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n");

	}
	
	
	
	
	
	/**
	 * Static, so the default list can be read without building a curator.
	 */
	public static Set<String> getDefaultStopWordsForFiltering() {
		throw new Error("Unresolved compilation problem: \n");
	}


	public void loadNormaliser() {		
		throw new Error("Unresolved compilation problem: \n");
	}


	public void curateAndPrepare(Ontology ontology) {
		throw new Error("Unresolved compilation problem: \n");
	}



	private void removeSuppressedTermsAllVocs(Ontology ontology, Concept concept) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void rewriteGene(TermStore store) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void removeSuppressedTermsByCUI(Ontology ontology) {
		throw new Error("Unresolved compilation problem: \n");
	}


	private void removeSuppressedConcepts(Ontology ontology) {
		throw new Error("Unresolved compilation problem: \n");
	}


	public void mapConcepts(Ontology ontology) {
		throw new Error("Unresolved compilation problems: \n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n");
	}

	private boolean geneSpecificFilter(TermStore store) {
		throw new Error("Unresolved compilation problem: \n");
	}


	/**
	 * This overload works on a single term string; the one below takes a whole TermStore.
	 */
	public String implementMatchingFlags(String term, boolean ignoreCase, boolean correctWordOrder) {
		throw new Error("Unresolved compilation problems: \n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	tokens cannot be resolved or is not a field\n"
				+ "	tokens cannot be resolved or is not a field\n");
	}


	public void implementMatchingFlags(TermStore store) {
		throw new Error("Unresolved compilation problem: \n");
	}

	protected List<String> toLowercase(List<String> termList) {
		throw new Error("Unresolved compilation problem: \n");
	}


	public void removeSuppressedTermsPerVocabulary(Ontology ontology, Concept concept) {
		throw new Error("Unresolved compilation problem: \n");
	}


	public void removeSuppressedTermsByDatabaseID(Ontology ontology) {
		throw new Error("Unresolved compilation problems: \n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n");
	}


	private void loadfile() {
		throw new Error("Unresolved compilation problems: \n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n"
				+ "	DatabaseID cannot be resolved to a type\n");
	}

	/**
	 * Not declared static, so each instance holds a reference to its enclosing curator and can
	 * only be created through one.
	 */
	private class DatabaseIDmap{
		DatabaseID from;
		DatabaseID to;
		public DatabaseIDmap (DatabaseID f,DatabaseID t) {
			throw new Error("Unresolved compilation problems: \n"
					+ "	AbstractPeregrine cannot be resolved\n"
					+ "	SimpleTokenizer cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	tokens cannot be resolved or is not a field\n"
					+ "	tokens cannot be resolved or is not a field\n"
					+ "	tokens cannot be resolved or is not a field\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n");
		}
	}

	/**
	 * Like DatabaseIDmap, an inner class bound to a curator instance; its ends are plain ints, not
	 * DatabaseIDs.
	 */
	private class CUImap{
		int from;
		int to;
		public CUImap (int f,int t) {
			throw new Error("Unresolved compilation problems: \n"
					+ "	AbstractPeregrine cannot be resolved\n"
					+ "	SimpleTokenizer cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	tokens cannot be resolved or is not a field\n"
					+ "	tokens cannot be resolved or is not a field\n"
					+ "	tokens cannot be resolved or is not a field\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n"
					+ "	DatabaseID cannot be resolved to a type\n");
		}
	}




	/**
	 * The flag is a boxed Boolean, so null can be passed here as well as true or false.
	 */
	private String processTermForCurationFiltering(String term, Boolean doNotUseForLVG) {
		throw new Error("Unresolved compilation problem: \n");
	}


}
