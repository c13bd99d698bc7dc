package org.telvilor.peregrine;

import java.util.Iterator;

/**
 * Resolves gene names that belong to more than one concept (homonyms). A concept found in a
 * text only through homonyms is dropped; one also found through a term no other concept has is
 * kept.
 */
public class GeneDisambiguator {

	public void disambiguate(ConceptPeregrine peregrine) {
		Iterator<ResultConcept> iterator = peregrine.resultConcepts.iterator();
		while (iterator.hasNext()) {
			boolean unambiguous = false;
			for (ReleasedTerm term : iterator.next().terms)
				if (term.conceptId.size() == 1)
					unambiguous = true;
			if (!unambiguous)
				iterator.remove();
		}
	}
}
