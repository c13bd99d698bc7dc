package org.telvilor.groundhog;

/**
 * The concept index of a document collection. The first commit only names this type
 * (SemanticTypeDataSetTree); its members are not known.
 */
public class ConceptGroundhog {
}
