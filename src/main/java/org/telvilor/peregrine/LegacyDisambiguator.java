package org.telvilor.peregrine;

/**
 * Named by GeneNameIdentificationEvaluation only as the type of a field; what it did is not
 * known from the first commit.
 */
public class LegacyDisambiguator {
}
