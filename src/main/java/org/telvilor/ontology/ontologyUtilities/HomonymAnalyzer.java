package org.telvilor.ontology.ontologyUtilities;

import java.util.List;
import java.util.Map;

import org.telvilor.math.vector.SparseVectorInt2Float;

/** Analyzes homonyms in ontologies **/
public class HomonymAnalyzer {


	public HomonymAnalyzer() {
		
		throw new Error("Unresolved compilation problems: \n"
				+ "	ConceptPeregrine cannot be resolved to a type\n"
				+ "	The method release() is undefined for the type HomonymAnalyzer\n"
				+ "	ReleasedTerm cannot be resolved to a type\n"
				+ "	terms cannot be resolved to a variable\n"
				+ "	ontology cannot be resolved\n"
				+ "	The method release() is undefined for the type HomonymAnalyzer\n"
				+ "	ReleasedTerm cannot be resolved to a type\n"
				+ "	terms cannot be resolved to a variable\n"
				+ "	ontology cannot be resolved\n"
				+ "	The method release() is undefined for the type HomonymAnalyzer\n"
				+ "	ReleasedTerm cannot be resolved to a type\n"
				+ "	terms cannot be resolved to a variable\n"
				+ "	ontology cannot be resolved\n"
				+ "	ontology cannot be resolved\n");
	}



	public void countHomonyms(String ontologyPath) {
		throw new Error("Unresolved compilation problems: \n"
				+ "	The method release() is undefined for the type HomonymAnalyzer\n"
				+ "	ReleasedTerm cannot be resolved to a type\n"
				+ "	terms cannot be resolved to a variable\n"
				+ "	ontology cannot be resolved\n");
		
	}


	/**
	 * The result nests two integer-keyed maps, and each inner key leads to a list of strings.
	 */
	public Map<Integer, Map<Integer, List<String>>> compareConcepts() {
		throw new Error("Unresolved compilation problems: \n"
				+ "	The method release() is undefined for the type HomonymAnalyzer\n"
				+ "	ReleasedTerm cannot be resolved to a type\n"
				+ "	terms cannot be resolved to a variable\n"
				+ "	ontology cannot be resolved\n");
	}


	/**
	 * This returns one sparse vector per integer key, where compareConcepts returns nested maps of
	 * string lists.
	 */
	public Map<Integer, SparseVectorInt2Float> compareConceptsLight() {
		throw new Error("Unresolved compilation problems: \n"
				+ "	The method release() is undefined for the type HomonymAnalyzer\n"
				+ "	ReleasedTerm cannot be resolved to a type\n"
				+ "	terms cannot be resolved to a variable\n");
	}


	/**
	 * The only input is the output path; there is no in-memory result to use.
	 */
	public void compareConceptsAndPrint2File(String path) {
		throw new Error("Unresolved compilation problems: \n"
				+ "	ontology cannot be resolved\n"
				+ "	ontology cannot be resolved\n");
	}

}
