package org.telvilor.ontology.ontologyUtilities.evaluationScripts;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.collections.CountingSet;

import unnamed.ConceptPeregrine;
import unnamed.ContextBasedDisambiguator;
import unnamed.EPRClassifier;
import unnamed.GeneDisambiguator;
import unnamed.LegacyDisambiguator;
import unnamed.ResultConcept;
import unnamed.UMLSDisambiguator;

/*
 * Every member fails with the compiler's unresolved-type error.
 */
public class GeneNameIdentificationEvaluation {

	/**
	 * main throws Error before looking at args. Running the class therefore ends with an uncaught
	 * Error and prints nothing of its own.
	 */
	public static void main(final String[] args) {
		throw new Error("Unresolved compilation problem: \n");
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
	private Map<String, Map<String, Occurrence>> file2ids;
	private Map<Integer, Set<String>> cid2codes;

	private CountingSet<String> idsInSet;
	private CountingSet<String> idsTruePostive;
	private CountingSet<String> idsFalseNegative;

	/**
	 * This constructor always throws Error, so new GeneNameIdentificationEvaluation() never
	 * returns an object. Error is not a subclass of Exception, so a catch (Exception e) around it
	 * does not stop it.
	 */
	public GeneNameIdentificationEvaluation() {
		throw new Error(
				"Unresolved compilation problems: \n\tGeneDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tContextBasedDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tOCGenelistHumanV240 cannot be resolved\n\tLegacyDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n");
	}

	/**
	 * evaluate always throws Error.
	 */
	private void evaluate() {
		throw new Error(
				"Unresolved compilation problems: \n\tConceptPeregrine cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n");
	}

	/**
	 * Occurrence is an inner, non-static class, so it needs an enclosing instance of the outer
	 * class. Its private constructor also always throws, so no Occurrence can be built even from
	 * inside.
	 */
	private class Occurrence {
		boolean found;
		List<String> names;

		private Occurrence() {
			throw new Error(
					"Unresolved compilation problems: \n\tGeneDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tContextBasedDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tOCGenelistHumanV240 cannot be resolved\n\tLegacyDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tLegacyDisambiguator cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tUMLSDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tGeneDisambiguator cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n");
		}
	}

	/**
	 * dumpIDStats always throws Error.
	 */
	private void dumpIDStats() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * loadMappingFile throws before using fileName, so cid2codes gets no entries from it.
	 */
	private void loadMappingFile(final String fileName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * loadValidIDs throws before using fileName, so validIDs gets no entries from it.
	 */
	private void loadValidIDs(final String fileName) {
		throw new Error(
				"Unresolved compilation problems: \n\tDatabaseID cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n");
	}

	/**
	 * fetchTerm is package-private and always throws Error, so no String is ever returned.
	 */
	String fetchTerm(final ConceptPeregrine indexer, final ResultConcept concept) {
		throw new Error(
				"Unresolved compilation problems: \n\tConceptPeregrine cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n");
	}

	/**
	 * loadGoldenStandard throws before using fileName, so file2ids gets no entries from it.
	 */
	private void loadGoldenStandard(final String fileName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * getSettings throws before using fileName, so no setting field is assigned by it.
	 */
	private void getSettings(final String fileName) {
		throw new Error(
				"Unresolved compilation problems: \n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tEPRClassifier cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n");
	}

	/**
	 * DisplayTerm is static and can be called without an instance, yet it too always throws Error
	 * before reading indexer or concept.
	 */
	static void DisplayTerm(final ConceptPeregrine indexer, final ResultConcept concept) {
		throw new Error(
				"Unresolved compilation problems: \n\tConceptPeregrine cannot be resolved to a type\n\tResultConcept cannot be resolved to a type\n");
	}

	/**
	 * ExtractGeneID throws before it reads text, position or ids. No set is ever returned, and the
	 * caller's ids set is left as it was.
	 */
	private Set<String> ExtractGeneID(final String text, final int position, final Set<String> ids) {
		throw new Error(
				"Unresolved compilation problems: \n\tDatabaseID cannot be resolved to a type\n\tConceptPeregrine cannot be resolved to a type\n\tDatabaseID cannot be resolved to a type\n");
	}

	/**
	 * filterValidIDs throws before touching either set, so ids is never narrowed to allowed.
	 */
	private void filterValidIDs(final Set<String> ids, final Set<String> allowed) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
