package org.telvilor.ontology.ontologyConstructors;

import org.telvilor.ontology.OntologyStore;

public class OCUMLS2006Homologene {

	/**
	 * Static factory, so no instance of this class is needed to build the store.
	 */
	public static OntologyStore constructOntology() {
		throw new Error("Unresolved compilation problems: \n"
				+ "	OntologyCurator cannot be resolved to a type\n"
				+ "	OntologyCurator cannot be resolved to a type\n");		
		}

	}
