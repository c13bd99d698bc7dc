package org.telvilor.applications.anni;

/**
 * The first commit only names this type (WorkbenchControlFactory.visitHierarchicallyClusteredTestSet); its members are not
 * known.
 */
public class HierarchicallyClusteredConceptSet {
}
