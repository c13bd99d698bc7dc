package org.telvilor.applications.anni;

/**
 * The first commit only names this type (WorkbenchControlFactory.visitHierarchicallyClusteredMatchedConceptSet); its members are not
 * known.
 */
public class HierarchicallyClusteredMatchedConceptSet {
}
