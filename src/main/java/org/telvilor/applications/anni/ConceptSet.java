package org.telvilor.applications.anni;

/**
 * The first commit only names this type (WorkbenchControlFactory.visitConceptSet); its members are not
 * known.
 */
public class ConceptSet {
}
