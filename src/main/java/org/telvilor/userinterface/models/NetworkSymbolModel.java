/*
 * Chooses a drawing symbol for each network object: concepts named in the seeds get a circle,
 * other concepts a square, anything else a circle.
 */
package org.telvilor.userinterface.models;

import java.util.Collection;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

public class NetworkSymbolModel extends AbstractChangingModel implements SymbolModel {
	protected Collection seeds;

	public int getSymbolForObject(Object object) {
		if (object instanceof ThesaurusEnricherConcept)
			return getSymbolForConcept(((ThesaurusEnricherConcept) object)
					.getName());
		return SymbolModel.SYMBOL_CIRCLE;
	}

	public void setSeeds(Collection seeds) {
		// Compares references, so passing the same collection again fires no change event.
		if (seeds != this.seeds) {
			this.seeds = seeds;
			fireChangedEvent();
		}
	}

	protected int getSymbolForConcept(Object concept) {
		if (seeds.contains(concept))
			return SymbolModel.SYMBOL_CIRCLE;
		return SymbolModel.SYMBOL_SQUARE;
	}

}
