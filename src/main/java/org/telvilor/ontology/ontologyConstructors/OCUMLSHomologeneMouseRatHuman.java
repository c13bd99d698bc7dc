/*
 * Builds the mouse, rat and human gene thesaurus in three steps: load the ontology file, curate it
 * in place with an OntologyCurator reading the instruction file, then add gene term variants.
 */
package org.telvilor.ontology.ontologyConstructors;

import org.telvilor.ontology.Ontology;
import org.telvilor.ontology.OntologyStore;
import org.telvilor.ontology.ontologyUtilities.GeneTermVariantGenerator;
import org.telvilor.ontology.ontologyUtilities.OntologyCurator;

public class OCUMLSHomologeneMouseRatHuman {
	/**
	 * The thesaurus to curate (OntologyStore's file format) and the curation instructions for it.
	 */
	public static String ontologyFile = "UMLS_Homologene_MouseRatHuman.txt";
	public static String curationInstructionsFile = "UMLS_Homologene_MouseRatHuman_curation.txt";

	public static Ontology contructOntology() {
		Ontology ontology = OntologyStore.loadFromFile(ontologyFile);
		OntologyCurator curator = new OntologyCurator(curationInstructionsFile);
		curator.curateAndPrepare(ontology);
		// The result of addVariants is returned rather than the curated ontology itself, so
		// variants are built from already curated terms.
		return GeneTermVariantGenerator.addVariants(ontology);
		}

	}
