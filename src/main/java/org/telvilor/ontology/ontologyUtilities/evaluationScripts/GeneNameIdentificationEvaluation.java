/*
 * Measures the recall of gene-name recognition against a golden standard. getSettings runs first:
 * it builds the thesaurus into the Peregrine indexer and loads the golden standard, the optional
 * valid-ID filter and the optional concept-to-gene mapping. evaluate then tags and disambiguates
 * each listed document, turns the kept concepts into gene IDs, and compares them with that
 * document's golden IDs to count, per ID, the documents where it appears, was found or was missed.
 * The hits are printed, then the per-ID and total counts with recall.
 */
package org.telvilor.ontology.ontologyUtilities.evaluationScripts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.telvilor.collections.CountingSet;
import org.telvilor.ontology.DatabaseID;
import org.telvilor.ontology.ontologyConstructors.OCUMLS2006Genelist_Humanv240;
import org.telvilor.peregrine.ConceptPeregrine;
import org.telvilor.peregrine.ContextBasedDisambiguator;
import org.telvilor.peregrine.EPRClassifier;
import org.telvilor.peregrine.GeneDisambiguator;
import org.telvilor.peregrine.LegacyDisambiguator;
import org.telvilor.peregrine.ResultConcept;
import org.telvilor.peregrine.UMLSDisambiguator;
import org.telvilor.utilities.TextFileUtilities;

/**
 * Tags gene names in a list of documents with a gene thesaurus, disambiguates them and counts, per
 * gene ID of a golden standard, the true positives and false negatives.
 * Usage: GeneNameIdentificationEvaluation settingsFile. The settings file has key=value lines:
 * set (a name for the output), ontology and curation (the thesaurus and its curation instructions,
 * see OCUMLS2006Genelist_Humanv240), fileList (one document path per line), goldenStandard
 * (lines: document path, gene ID, gene name; tab-delimited), geneIDprefix (the database of the gene
 * IDs, e.g. EG), and optionally validIDs (database_ID lines; other genes are left out) and mapping
 * (lines: concept ID, gene ID; used instead of the thesaurus' database IDs).
 */
public class GeneNameIdentificationEvaluation {

	/**
	 * args[0] must name the settings file. The call order matters: evaluate needs the paths,
	 * ontology and golden standard that getSettings fills, and dumpIDStats only reads the counters
	 * that evaluate fills.
	 */
	public static void main(final String[] args) {
		GeneNameIdentificationEvaluation evaluation = new GeneNameIdentificationEvaluation();
		evaluation.getSettings(args[0]);
		evaluation.evaluate();
		evaluation.dumpIDStats();
	}

	public String set;
	public GeneDisambiguator geneDisambiguator;
	public LegacyDisambiguator legacyDisambiguator;
	public UMLSDisambiguator umlsDisambiguator;
	public ContextBasedDisambiguator contextBasedDisambiguator;
	private EPRClassifier classifier;
	private EPRClassifier classifier2;
	private String fileList;
	private String goldenStandardFile;
	private String geneIDprefix;
	private String validIDsFile;
	private String mappingFile;
	private ConceptPeregrine indexer;
	private List<String> output;
	private Set<String> validIDs;
	/**
	 * Keys are document paths exactly as written in the golden standard's first column, so the
	 * file list must use the same path strings for lookups to match.
	 */
	private Map<String, Map<String, Occurrence>> file2ids;
	/**
	 * Null unless a mapping file is given; when set, it replaces the thesaurus database IDs
	 * entirely in ExtractGeneID.
	 */
	private Map<Integer, Set<String>> cid2codes;

	/**
	 * Each counter is raised at most once per ID per document, so it counts documents, not
	 * mentions.
	 */
	private CountingSet<String> idsInSet;
	private CountingSet<String> idsTruePostive;
	private CountingSet<String> idsFalseNegative;

	public GeneNameIdentificationEvaluation() {
		geneDisambiguator = new GeneDisambiguator();
		indexer = new ConceptPeregrine();
		output = new ArrayList<String>();
		file2ids = new HashMap<String, Map<String, Occurrence>>();
		idsInSet = new CountingSet<String>();
		idsTruePostive = new CountingSet<String>();
		idsFalseNegative = new CountingSet<String>();
	}

	private void evaluate() {
		List<String> files = TextFileUtilities.loadFromFile(fileList);
		// The loop index is the document's position in the list and becomes the first column of
		// each output line.
		for (int position = 0; position < files.size(); position++) {
			String file = files.get(position);
			Set<String> ids = new HashSet<String>();
			try {
				ExtractGeneID(new String(Files.readAllBytes(Paths.get(file))), position, ids);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			// Both sides are cut down to validIDs, so genes outside the allowed set count neither
			// as found nor as missed; with no validIDs file nothing is removed.
			filterValidIDs(ids, validIDs);
			Map<String, Occurrence> goldIDs = file2ids.get(file);
			// A document without golden standard lines gets an empty map, so it adds nothing to
			// the counters, whatever was tagged in it.
			if (goldIDs == null)
				goldIDs = new HashMap<String, Occurrence>();
			// keySet is a view, so disallowed IDs are removed from the stored golden map itself.
			filterValidIDs(goldIDs.keySet(), validIDs);
			// Extracted IDs that are not in the golden map are ignored; false positives are not
			// counted.
			for (String id : ids)
				if (goldIDs.containsKey(id))
					goldIDs.get(id).found = true;
			// Example: gold {1, 2} and extracted {2, 3} give both IDs in-set +1, ID 2 true
			// positive +1 and ID 1 false negative +1, while 3 is ignored.
			for (Map.Entry<String, Occurrence> entry : goldIDs.entrySet()) {
				idsInSet.merge(entry.getKey(), 1, Integer::sum);
				if (entry.getValue().found)
					idsTruePostive.merge(entry.getKey(), 1, Integer::sum);
				else
					idsFalseNegative.merge(entry.getKey(), 1, Integer::sum);
			}
		}
		for (String line : output)
			System.out.println(line);
	}

	/**
	 * A gene ID of a document in the golden standard: whether it was found there, and its names.
	 */
	private class Occurrence {
		boolean found;
		List<String> names;

		private Occurrence() {
			names = new ArrayList<String>();
		}
	}

	private void dumpIDStats() {
		int inSet = 0, truePositives = 0, falseNegatives = 0;
		// TreeSet orders the IDs as strings, so "10" prints before "9".
		for (String id : new TreeSet<String>(idsInSet.keySet())) {
			int tp = idsTruePostive.getOrDefault(id, 0), fn = idsFalseNegative.getOrDefault(id, 0);
			System.out.println(id + "\tin set: " + idsInSet.get(id) + "\ttrue positives: " + tp + "\tfalse negatives: " + fn);
			inSet += idsInSet.get(id);
			truePositives += tp;
			falseNegatives += fn;
		}
		// Recall is truePositives / inSet, e.g. 30 of 40 gives 0.75; an empty set prints 0 instead
		// of dividing by zero.
		System.out.println(set + "\tin set: " + inSet + "\ttrue positives: " + truePositives + "\tfalse negatives: " + falseNegatives
				+ "\trecall: " + (inSet == 0 ? 0 : (double) truePositives / inSet));
	}

	private void loadMappingFile(final String fileName) {
		cid2codes = new HashMap<Integer, Set<String>>();
		for (String line : TextFileUtilities.loadFromFile(fileName)) {
			String[] columns = line.split("\t");
			// Lines with fewer than two tab columns are skipped; a non-numeric first column makes
			// Integer.valueOf throw. Repeated concept IDs collect several gene IDs.
			if (columns.length < 2)
				continue;
			Integer cid = Integer.valueOf(columns[0].trim());
			if (!cid2codes.containsKey(cid))
				cid2codes.put(cid, new HashSet<String>());
			cid2codes.get(cid).add(columns[1].trim());
		}
	}

	private void loadValidIDs(final String fileName) {
		validIDs = new HashSet<String>();
		for (String line : TextFileUtilities.loadFromFile(fileName))
			if (line.indexOf('_') != -1) {
				DatabaseID databaseID = new DatabaseID(line.trim());
				if (databaseID.database.equals(geneIDprefix))
					validIDs.add(databaseID.ID);
			}
	}

	String fetchTerm(final ConceptPeregrine indexer, final ResultConcept concept) {
		// Rebuilds the matched text from the tokenizer: it starts at the concept's first word and
		// takes as many tokens as its first term has. It reads the tokenizer's current tokens, so
		// it must be called right after indexing the same text.
		int word = concept.wordIDs.get(0);
		return String.join(" ", indexer.tokenizer.tokens.subList(word, word + concept.terms.get(0).tokens.size()));
	}

	private void loadGoldenStandard(final String fileName) {
		for (String line : TextFileUtilities.loadFromFile(fileName)) {
			String[] columns = line.split("\t");
			// Repeated lines for the same document and ID share one Occurrence and add each
			// third-column name to it.
			if (columns.length < 2)
				continue;
			Map<String, Occurrence> ids = file2ids.get(columns[0]);
			if (ids == null)
				file2ids.put(columns[0], ids = new HashMap<String, Occurrence>());
			Occurrence occurrence = ids.get(columns[1].trim());
			if (occurrence == null)
				ids.put(columns[1].trim(), occurrence = new Occurrence());
			if (columns.length > 2)
				occurrence.names.add(columns[2]);
		}
	}

	private void getSettings(final String fileName) {
		Map<String, String> settings = new HashMap<String, String>();
		for (String line : TextFileUtilities.loadFromFile(fileName))
			if (line.indexOf('=') != -1 && !line.startsWith("#"))
				settings.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
		set = settings.get("set");
		fileList = settings.get("fileList");
		goldenStandardFile = settings.get("goldenStandard");
		geneIDprefix = settings.get("geneIDprefix");
		validIDsFile = settings.get("validIDs");
		mappingFile = settings.get("mapping");
		// constructOntology reads these static fields, so they must be set before it is called.
		OCUMLS2006Genelist_Humanv240.ontologyFile = settings.get("ontology");
		OCUMLS2006Genelist_Humanv240.curationInstructionsFile = settings.get("curation");
		indexer.setOntology(OCUMLS2006Genelist_Humanv240.constructOntology());
		indexer.release();
		loadGoldenStandard(goldenStandardFile);
		// loadValidIDs compares against geneIDprefix, which has to be read before this call.
		if (validIDsFile != null)
			loadValidIDs(validIDsFile);
		if (mappingFile != null)
			loadMappingFile(mappingFile);
	}

	/**
	 * Prints the concept ID, its ontology name and the matched text, using the same token
	 * reconstruction as fetchTerm.
	 */
	static void DisplayTerm(final ConceptPeregrine indexer, final ResultConcept concept) {
		int word = concept.wordIDs.get(0);
		System.out.println(concept.conceptId + "\t" + indexer.ontology.getConcept(concept.conceptId).getName() + "\t"
				+ String.join(" ", indexer.tokenizer.tokens.subList(word, word + concept.terms.get(0).tokens.size())));
	}

	private Set<String> ExtractGeneID(final String text, final int position, final Set<String> ids) {
		indexer.index(text);
		// disambiguate receives the indexer before resultConcepts is read below.
		geneDisambiguator.disambiguate(indexer);
		for (ResultConcept concept : indexer.resultConcepts) {
			Set<String> codes = new HashSet<String>();
			// With a mapping, a concept missing from it yields no codes; without one, only
			// database IDs whose database equals geneIDprefix are used.
			if (cid2codes != null) {
				if (cid2codes.containsKey(concept.conceptId))
					codes.addAll(cid2codes.get(concept.conceptId));
			} else
				for (DatabaseID databaseID : indexer.ontology.getDatabaseIDsForConcept(concept.conceptId))
					if (databaseID.database.equals(geneIDprefix))
						codes.add(databaseID.ID);
			// One output line per code, so a concept with two gene IDs is printed twice.
			for (String code : codes)
				output.add(position + "\t" + code + "\t" + fetchTerm(indexer, concept));
			ids.addAll(codes);
		}
		return ids;
	}

	/**
	 * A null allowed set means no filtering; otherwise retainAll changes the caller's set in
	 * place.
	 */
	private void filterValidIDs(final Set<String> ids, final Set<String> allowed) {
		if (allowed != null)
			ids.retainAll(allowed);
	}
}
