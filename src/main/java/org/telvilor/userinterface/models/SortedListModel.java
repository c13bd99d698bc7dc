/*
 * Keeps entries sorted by their text, ignoring case, and skips entries already present.
 */
package org.telvilor.userinterface.models;

import javax.swing.DefaultListModel;

public class SortedListModel extends DefaultListModel {

	/**
	 * Returns the first index whose text is not less than the new text. Adding "b" to [a, C] gives
	 * index 1.
	 */
	private int binarySearch(Object object) {
		String s = object.toString();
		int low = 0; // low index
		int high = this.size(); // high index
		int mid = 0; // mid index
		while (low < high) {
			mid = (low + high) / 2;
			if (String.CASE_INSENSITIVE_ORDER.compare(s, (this.elementAt(mid)
					.toString())) > 0)
				low = mid + 1;
			else
				high = mid;
		}
		return low;
	}

	public void addElement(Object object) {
		if (!this.contains(object)) {
			this.add(binarySearch(object), object);
		}
	}

}
