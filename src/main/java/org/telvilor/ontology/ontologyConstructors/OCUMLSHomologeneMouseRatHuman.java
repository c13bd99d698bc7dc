package org.telvilor.ontology.ontologyConstructors;

import org.telvilor.ontology.Ontology;

public class OCUMLSHomologeneMouseRatHuman {

	/**
	 * Returns an Ontology rather than the OntologyStore that the other constructors in this
	 * package return.
	 */
	public static Ontology contructOntology() {
		
		throw new Error("Unresolved compilation problems: \n"
				+ "	GeneTermVariantGenerator cannot be resolved\n"
				+ "	OntologyCurator cannot be resolved to a type\n"
				+ "	OntologyCurator cannot be resolved to a type\n"
				+ "	OntologyUtilities cannot be resolved to a variable\n");
		}

	}
