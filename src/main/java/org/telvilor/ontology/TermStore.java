package org.telvilor.ontology;

/**
 * One term of a concept with its matching flags: a case-sensitive term matches only with its own
 * capitals, an order-sensitive one only with its own word order, a normalised one after
 * normalisation of the text.
 */
public class TermStore {
	public String text;
	public boolean caseSensitive;
	public boolean orderSensitive = true;
	public boolean normalised;

	public TermStore(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
