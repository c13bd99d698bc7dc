/*
 * Curates an ontology in place from a tab-separated instruction file. The file constructor builds
 * empty suppression sets and mapping lists, and loadfile then fills them. curateAndPrepare applies
 * them in a fixed order: drop suppressed concepts, merge mapped concepts and swap database IDs,
 * remove terms suppressed per concept ID and per database ID, then per concept remove globally and
 * per-vocabulary suppressed terms, run the gene filter and optionally rewrite term text. Terms are
 * compared after trimming, lowercasing and, when a normaliser is loaded, normalising. The
 * stopwords, tokenizer, minGeneID, allowECnumbers and cache path are static and shared by all
 * instances.
 */
package org.telvilor.ontology.ontologyUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.telvilor.ontology.Concept;
import org.telvilor.ontology.DatabaseID;
import org.telvilor.ontology.Ontology;
import org.telvilor.ontology.TermStore;
import org.telvilor.peregrine.SimpleTokenizer;
import org.telvilor.utilities.LVGNormaliser;
import org.telvilor.utilities.TextFileUtilities;

public class OntologyCurator {
	String curationInstructionsFile;

	public static String geneVocabulary;
	/**
	 * Concepts with an ID at or above this get the gene filter; left at 0, every non-negative
	 * concept ID is filtered.
	 */
	public static int minGeneID;

	/**
	 * Static and filled with defaults only when null, so stopwords added by one instruction file
	 * remain for later curators.
	 */
	public static Set<String> stopwordsForFiltering;
	public static Set<String> stopwordsForIndexing;
	public static SimpleTokenizer tokenizer;
	public static boolean allowECnumbers;
	public static String normaliserCacheFile;
	public LVGNormaliser normaliser;
	/**
	 * When true, kept terms have their text rewritten by implementMatchingFlags during
	 * curateAndPrepare.
	 */
	public boolean applyFlagsToOntology;
	public String lvgPropertiesPath;

	private Pattern proteinWeightPattern;
	private Pattern ECPattern;

	private Pattern similarPattern;
	private Pattern badStarterPattern;
	private Pattern badEndPattern;

	private Map<String, Set<String>> suppressedTermsPerVoc;
	private Set<String> suppressedTermsAllVocs;
	private Map<Integer, Set<String>> suppressedTermsPerCUI;
	private Set<Integer> suppressedConcepts;
	private Map<DatabaseID, Set<String>> suppressedTermsPerDatabaseID;
	private List<DatabaseIDmap> mappingsFromToDBID;
	private List<CUImap> mappingsFromToCUI;

	public OntologyCurator(String Peregrine_CurationInstructionsFile) {	
		// this() must run first so the collections exist before loadfile adds to them.
		this();
		curationInstructionsFile = Peregrine_CurationInstructionsFile;
		loadfile();
	}
	
	public OntologyCurator() {	
		tokenizer = new SimpleTokenizer();
		if (stopwordsForFiltering == null)
			stopwordsForFiltering = getDefaultStopWordsForFiltering();
		proteinWeightPattern = Pattern.compile("(p\\d+|\\d+ ?kda( protein)?)", Pattern.CASE_INSENSITIVE);
		ECPattern = Pattern.compile("(ec )?\\d+\\.\\d+\\.\\d+\\.(\\d+|-)", Pattern.CASE_INSENSITIVE);
		similarPattern = Pattern.compile("similar to .*", Pattern.CASE_INSENSITIVE);
		// Matches terms starting with punctuation or a connective word plus a space, e.g. "of the
		// receptor". badEndPattern is the mirror case, e.g. "receptor and".
		badStarterPattern = Pattern.compile("([-,.;:/)]|(and|or|of|the|with) ).*", Pattern.CASE_INSENSITIVE);
		badEndPattern = Pattern.compile(".*([-,;:/(]| (and|or|of|the|with))", Pattern.CASE_INSENSITIVE);
		suppressedTermsPerVoc = new HashMap<String, Set<String>>();
		suppressedTermsAllVocs = new HashSet<String>();
		suppressedTermsPerCUI = new HashMap<Integer, Set<String>>();
		suppressedConcepts = new HashSet<Integer>();
		suppressedTermsPerDatabaseID = new HashMap<DatabaseID, Set<String>>();
		mappingsFromToDBID = new ArrayList<DatabaseIDmap>();
		mappingsFromToCUI = new ArrayList<CUImap>();
	}
	
	
	
	
	
	public static Set<String> getDefaultStopWordsForFiltering() {
		return new HashSet<String>(Arrays.asList("a", "an", "and", "are", "as", "at", "be", "by", "for", "from", "has", "in", "is", "it", "not", "of", "on", "or", "the", "to", "was", "with"));
	}


	/**
	 * curateAndPrepare does not call this; unless a caller runs it or sets normaliser, terms are
	 * only trimmed and lowercased before comparison.
	 */
	public void loadNormaliser() {		
		// A readable cache file wins. Any read or cast failure prints the stack trace and falls
		// through to building a fresh normaliser, using lvgPropertiesPath when it is set.
		if (normaliserCacheFile != null && new File(normaliserCacheFile).exists())
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(normaliserCacheFile))) {
				normaliser = (LVGNormaliser) in.readObject();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		normaliser = lvgPropertiesPath == null ? new LVGNormaliser() : new LVGNormaliser(lvgPropertiesPath);
	}


	public void curateAndPrepare(Ontology ontology) {
		// Suppressed concepts go first so they are never merged into a mapping target. Mapping
		// runs before the per-ID removals, so suppressCUI entries for a target also hit terms
		// merged into it.
		removeSuppressedConcepts(ontology);
		mapConcepts(ontology);
		removeSuppressedTermsByCUI(ontology);
		removeSuppressedTermsByDatabaseID(ontology);
		for (Concept concept : ontology.getConcepts()) {
			removeSuppressedTermsAllVocs(ontology, concept);
			removeSuppressedTermsPerVocabulary(ontology, concept);
			Iterator<TermStore> iterator = concept.getTerms().iterator();
			while (iterator.hasNext()) {
				TermStore store = iterator.next();
				// A term removed by the gene filter is never flag-rewritten, and the suppression
				// steps above compare on the text before any rewriting.
				if (concept.getID() >= minGeneID && geneSpecificFilter(store))
					iterator.remove();
				else if (applyFlagsToOntology)
					implementMatchingFlags(store);
			}
		}
		// Saving the normaliser lets a later loadNormaliser read it back instead of constructing a
		// new one.
		if (normaliser != null && normaliserCacheFile != null)
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(normaliserCacheFile))) {
				out.writeObject(normaliser);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}



	private void removeSuppressedTermsAllVocs(Ontology ontology, Concept concept) {
		removeTerms(concept, suppressedTermsAllVocs);
	}

	private void rewriteGene(TermStore store) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void removeSuppressedTermsByCUI(Ontology ontology) {
		for (Map.Entry<Integer, Set<String>> entry : suppressedTermsPerCUI.entrySet()) {
			Concept concept = ontology.getConcept(entry.getKey());
			if (concept != null)
				removeTerms(concept, entry.getValue());
		}
	}


	private void removeSuppressedConcepts(Ontology ontology) {
		for (int cui : suppressedConcepts)
			ontology.removeConcept(cui);
	}


	public void mapConcepts(Ontology ontology) {
		// Maps run in file order. So 1 to 2 then 2 to 3 leaves everything in 3, while 2 to 3 then
		// 1 to 2 skips the second map because concept 2 is already gone.
		for (CUImap map : mappingsFromToCUI) {
			Concept from = ontology.getConcept(map.from);
			Concept to = ontology.getConcept(map.to);
			if (from == null || to == null)
				continue;
			to.getTerms().addAll(from.getTerms());
			// The source's database IDs are copied before it is removed, so lookups by those IDs
			// then find the target.
			for (DatabaseID databaseID : ontology.getDatabaseIDsForConcept(map.from))
				ontology.setDatabaseIDForConcept(map.to, databaseID);
			ontology.removeConcept(map.from);
		}
		for (DatabaseIDmap map : mappingsFromToDBID)
			for (int cui : ontology.getConceptIDs(map.from)) {
				ontology.removeDatabaseIDForConcept(cui, map.from);
				ontology.setDatabaseIDForConcept(cui, map.to);
			}
	}

	private boolean geneSpecificFilter(TermStore store) {
		String term = store.text.trim();
		if (ECPattern.matcher(term).matches())
			return !allowECnumbers;
		// Otherwise the filter removes terms under two characters, terms made only of digits and
		// non-word characters like "12-3", stopwords, weights like "p53" or "40 kDa protein",
		// "similar to" phrases, and terms with bad starts or ends.
		return term.length() < 2 || term.matches("[\\d\\W]+") || stopwordsForFiltering.contains(term.toLowerCase())
				|| proteinWeightPattern.matcher(term).matches() || similarPattern.matcher(term).matches()
				|| badStarterPattern.matcher(term).matches() || badEndPattern.matcher(term).matches();
	}


	public String implementMatchingFlags(String term, boolean ignoreCase, boolean correctWordOrder) {
		if (ignoreCase)
			term = term.toLowerCase();
		if (correctWordOrder) {
			tokenizer.tokenize(term);
			// The tokens are copied before sorting, so the sort acts on the copy and not on the
			// shared tokenizer's list. Sorted words make different orderings of the same words
			// compare equal.
			List<String> words = new ArrayList<String>(tokenizer.tokens);
			Collections.sort(words);
			term = String.join(" ", words);
		}
		return term;
	}


	public void implementMatchingFlags(TermStore store) {
		// The flags are inverted: a term that is not case sensitive is lowercased, and one that is
		// not order sensitive gets its words sorted.
		store.text = implementMatchingFlags(store.text, !store.caseSensitive, !store.orderSensitive);
	}

	protected List<String> toLowercase(List<String> termList) {
		List<String> result = new ArrayList<String>(termList.size());
		for (String term : termList)
			result.add(term.toLowerCase());
		return result;
	}


	public void removeSuppressedTermsPerVocabulary(Ontology ontology, Concept concept) {
		for (DatabaseID databaseID : ontology.getDatabaseIDsForConcept(concept.getID())) {
			Set<String> suppressed = suppressedTermsPerVoc.get(databaseID.database);
			if (suppressed != null)
				removeTerms(concept, suppressed);
		}
	}


	public void removeSuppressedTermsByDatabaseID(Ontology ontology) {
		for (Map.Entry<DatabaseID, Set<String>> entry : suppressedTermsPerDatabaseID.entrySet())
			for (int cui : ontology.getConceptIDs(entry.getKey()))
				removeTerms(ontology.getConcept(cui), entry.getValue());
	}


	private void loadfile() {
		for (String line : TextFileUtilities.loadFromFile(curationInstructionsFile)) {
			String[] columns = line.split("\t");
			// Lines with fewer than two tab-separated columns, or starting with #, are skipped.
			// Unknown instructions are ignored without notice.
			if (columns.length < 2 || line.startsWith("#"))
				continue;
			String instruction = columns[0].trim();
			// The term is always the last column, so suppressCUI, 123, foo in three columns
			// suppresses foo for concept 123, while a two-column suppress line takes column 1.
			String last = columns[columns.length - 1].trim();
			if (instruction.equals("stopword"))
				stopwordsForFiltering.add(columns[1].trim().toLowerCase());
			else if (instruction.equals("suppress"))
				suppressedTermsAllVocs.add(last);
			else if (instruction.equals("suppressConcept"))
				suppressedConcepts.add(Integer.parseInt(columns[1].trim()));
			else if (instruction.equals("suppressVoc"))
				addSuppressed(suppressedTermsPerVoc, columns[1].trim(), last);
			else if (instruction.equals("suppressCUI"))
				addSuppressed(suppressedTermsPerCUI, Integer.parseInt(columns[1].trim()), last);
			else if (instruction.equals("suppressDBID"))
				addSuppressed(suppressedTermsPerDatabaseID, new DatabaseID(columns[1].trim()), last);
			else if (instruction.equals("mapCUI"))
				mappingsFromToCUI.add(new CUImap(Integer.parseInt(columns[1].trim()), Integer.parseInt(columns[2].trim())));
			else if (instruction.equals("mapDBID"))
				mappingsFromToDBID.add(new DatabaseIDmap(new DatabaseID(columns[1].trim()), new DatabaseID(columns[2].trim())));
		}
	}

	private static <K> void addSuppressed(Map<K, Set<String>> suppressed, K key, String term) {
		Set<String> terms = suppressed.get(key);
		if (terms == null)
			suppressed.put(key, terms = new HashSet<String>());
		terms.add(term);
	}

	/**
	 * Removes the terms of the concept that are in the set after processing for curation filtering.
	 */
	private void removeTerms(Concept concept, Set<String> suppressed) {
		// Suppressed terms are processed again on every call, the same way as concept terms, so
		// matching ignores case and surrounding spaces.
		Set<String> processed = new HashSet<String>();
		for (String term : suppressed)
			processed.add(processTermForCurationFiltering(term, false));
		Iterator<TermStore> iterator = concept.getTerms().iterator();
		while (iterator.hasNext())
			if (processed.contains(processTermForCurationFiltering(iterator.next().text, false)))
				iterator.remove();
	}

	private class DatabaseIDmap{
		DatabaseID from;
		DatabaseID to;
		public DatabaseIDmap (DatabaseID f,DatabaseID t) {
			from = f;
			to = t;
		}
	}

	private class CUImap{
		int from;
		int to;
		public CUImap (int f,int t) {
			from = f;
			to = t;
		}
	}




	private String processTermForCurationFiltering(String term, Boolean doNotUseForLVG) {
		term = term.trim().toLowerCase();
		// Boolean.TRUE.equals treats a null flag as false, so normalisation applies unless the
		// flag is explicitly true.
		if (normaliser != null && !Boolean.TRUE.equals(doNotUseForLVG))
			term = normaliser.normalise(term);
		return term;
	}


}
