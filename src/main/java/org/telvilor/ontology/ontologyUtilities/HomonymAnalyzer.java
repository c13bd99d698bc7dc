/*
 * Finds terms shared by more than one concept by reusing ConceptPeregrine's released term list.
 * Each public method calls release() and then walks terms, reading each term's conceptId
 * collection. countHomonyms first loads the ontology field from a file, while the other methods
 * use whatever ontology is already set. compareConcepts groups shared term texts by concept pair,
 * compareConceptsLight only counts them, and compareConceptsAndPrint2File writes the grouped form
 * to a tab-separated file.
 */
package org.telvilor.ontology.ontologyUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.telvilor.math.vector.SparseVectorInt2Float;
import org.telvilor.ontology.OntologyStore;
import org.telvilor.peregrine.ConceptPeregrine;
import org.telvilor.peregrine.ReleasedTerm;
import org.telvilor.utilities.TextFileUtilities;

/** Analyzes homonyms in ontologies: terms that belong to more than one concept **/
public class HomonymAnalyzer extends ConceptPeregrine {


	public HomonymAnalyzer() {
		
		super();
	}



	public void countHomonyms(String ontologyPath) {
		ontology = OntologyStore.loadFromFile(ontologyPath);
		release();
		int homonyms = 0;
		for (ReleasedTerm term : terms)
			if (term.conceptId.size() > 1)
				homonyms++;
		System.out.println("Terms: " + terms.size() + ", homonyms: " + homonyms);
	}


	public Map<Integer, Map<Integer, List<String>>> compareConcepts() {
		release();
		Map<Integer, Map<Integer, List<String>>> result = new TreeMap<Integer, Map<Integer, List<String>>>();
		for (ReleasedTerm term : terms)
			for (int conceptA : term.conceptId)
				for (int conceptB : term.conceptId)
					if (conceptA < conceptB) {
						Map<Integer, List<String>> shared = result.get(conceptA);
						if (shared == null)
							result.put(conceptA, shared = new TreeMap<Integer, List<String>>());
						List<String> sharedTerms = shared.get(conceptB);
						if (sharedTerms == null)
							shared.put(conceptB, sharedTerms = new ArrayList<String>());
						sharedTerms.add(term.toString());
					}
		return result;
	}


	public Map<Integer, SparseVectorInt2Float> compareConceptsLight() {
		release();
		Map<Integer, SparseVectorInt2Float> result = new TreeMap<Integer, SparseVectorInt2Float>();
		for (ReleasedTerm term : terms)
			for (int conceptA : term.conceptId)
				for (int conceptB : term.conceptId)
					if (conceptA < conceptB) {
						SparseVectorInt2Float shared = result.get(conceptA);
						if (shared == null)
							result.put(conceptA, shared = new SparseVectorInt2Float());
						// Increments the pair's entry, so the value under conceptA then conceptB
						// is the number of released terms the two concepts share.
						shared.set(conceptB, shared.get(conceptB) + 1);
					}
		return result;
	}


	public void compareConceptsAndPrint2File(String path) {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<Integer, Map<Integer, List<String>>> entry : compareConcepts().entrySet())
			for (Map.Entry<Integer, List<String>> shared : entry.getValue().entrySet())
				lines.add(entry.getKey() + "\t" + ontology.getConcept(entry.getKey()).getName() + "\t" + shared.getKey() + "\t"
						+ ontology.getConcept(shared.getKey()).getName() + "\t" + String.join("|", shared.getValue()));
		TextFileUtilities.saveToFile(lines, path);
	}

}
