package org.telvilor.applications.anni;

import java.awt.Color;

/**
 * A matched concept set.
 */
public class MatchedConceptSet extends AbstractMatchedConceptSet {

	/**
	 * @return a light background colour of its own for each queried concept set, so that views of
	 *         sets matched to different queries can be told apart
	 */
	public static Color createBackground(QueriedConceptSet queriedConceptSet) {
		return Color.getHSBColor((queriedConceptSet.hashCode() & 0xffff) / (float) 0xffff, .15f, 1f);
	}
}
