/*
 * Supplies display and hint text for network objects. Concepts show their name and relations show
 * both concept names joined by a hyphen. Hints add a concept's ID in brackets or show an edge's
 * weight.
 */
package org.telvilor.userinterface.models;

import org.telvilor.network.Edge;
import org.telvilor.ontology.Concept;

import org.telvilor.network.Relation;

public class NetworkTextModel extends AbstractChangingModel implements TextModel {
	
	public String getTextForObject(Object object) {
		if (object instanceof Concept)
			return getTextForConcept((Concept) object);
		if (object instanceof Relation)
			return getTextForCooccurrence((Relation) object);
		// Any other object, null included, yields empty text instead of failing.
		return "";
	}

	protected String getTextForConcept(Concept concept) {
		return concept.getName();
	}

	protected String getTextForCooccurrence(Relation cooccurrence) {
		return cooccurrence.conceptA.getName() + "-"
				+ cooccurrence.conceptB.getName();
	}
	
	
	public String getHintTextForObject(Object object) {
		if (object instanceof Concept)
			return getHintTextForConcept((Concept) object);
		if (object instanceof Edge)
			return getHintTextForEdge((Edge) object);
		return "";
	}
	
	protected String getHintTextForConcept(Concept concept) {
		return concept.getName() + " (" + concept.getID() + ")";
	}
	
	protected String getHintTextForEdge(Edge edge) {
		// Concatenating with an empty string turns the weight into its default text form.
		return edge.getWeight() + "";
	}
	
}
