package org.telvilor.ontology;

/**
 * The profile of a concept. The first commit only names this type (WorkbenchControlFactory's
 * visitConceptProfile); its members are not known.
 */
public class ConceptProfile {
}
