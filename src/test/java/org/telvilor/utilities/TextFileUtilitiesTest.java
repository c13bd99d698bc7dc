/*
 * Round-trips lines through TextFileUtilities save, load and append, and checks that
 * StringUtilities.safeSplit keeps empty cells.
 */
package org.telvilor.utilities;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextFileUtilitiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedLinesLoadBackAndAppend() throws Exception {
		String file = tmp.newFile("lines.txt").getPath();
		TextFileUtilities.saveToFile(Arrays.asList("header", "a\tb", "", "last"), file);
		List<String> lines = TextFileUtilities.loadFromFile(file);
		// The tab inside a line and the empty line both survive the round trip.
		assertEquals(Arrays.asList("header", "a\tb", "", "last"), lines);
		lines.remove(0);
		// Dropping the header leaves three lines, and appending them to the four saved lines gives
		// 7.
		TextFileUtilities.appendToFile(lines, file);
		assertEquals(7, TextFileUtilities.loadFromFile(file).size());
		// The single-String save replaces the whole file, which then loads as one line.
		TextFileUtilities.saveToFile("<x/>", file);
		assertEquals(Arrays.asList("<x/>"), TextFileUtilities.loadFromFile(file));
	}

	@Test
	public void safeSplitKeepsEmptyCells() {
		// Two separators in a row give an empty cell between them, and a trailing separator gives
		// a trailing empty cell.
		assertEquals(Arrays.asList("a", "", "b", ""), StringUtilities.safeSplit("a\t\tb\t", '\t'));
		// Empty input yields one empty cell, not an empty list.
		assertEquals(Arrays.asList(""), StringUtilities.safeSplit("", '\t'));
		// Only the given separator splits, so the dot stays inside its cell.
		assertEquals(Arrays.asList("x.y", "z"), StringUtilities.safeSplit("x.y z", ' '));
	}
}
