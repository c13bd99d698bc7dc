package org.telvilor.network;

import org.telvilor.ontology.Concept;

/**
 * A weighted relation between two concepts, e.g. their co-occurrence.
 */
public class Relation<N extends Concept> implements Edge<N> {
	public N conceptA;
	public N conceptB;
	protected double weight;

	public Relation(N conceptA, N conceptB, double weight) {
		this.conceptA = conceptA;
		this.conceptB = conceptB;
		this.weight = weight;
	}

	public double getWeight() {
		return weight;
	}
}
