package org.telvilor.ontology.ontologyConstructors;

import org.telvilor.ontology.OntologyStore;
import org.telvilor.ontology.ontologyUtilities.OntologyCurator;

public class OCUMLS2006Homologene {
	/**
	 * The thesaurus to curate (OntologyStore's file format) and the curation instructions for it.
	 */
	public static String ontologyFile = "UMLS2006_Homologene.txt";
	public static String curationInstructionsFile = "UMLS2006_Homologene_curation.txt";

	/**
	 * Static factory, so no instance of this class is needed to build the store.
	 */
	public static OntologyStore constructOntology() {
		OntologyStore ontology = OntologyStore.loadFromFile(ontologyFile);
		OntologyCurator curator = new OntologyCurator(curationInstructionsFile);
		curator.curateAndPrepare(ontology);
		return ontology;		
		}

	}
