package org.telvilor.peregrine;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into words: runs of letters and digits. Each token keeps its start and end
 * position (exclusive) in the text.
 */
public class SimpleTokenizer {
	public List<String> tokens = new ArrayList<String>();
	public List<Integer> startpositions = new ArrayList<Integer>();
	public List<Integer> endpositions = new ArrayList<Integer>();

	public void tokenize(String text) {
		tokens.clear();
		startpositions.clear();
		endpositions.clear();
		int start = -1;
		for (int i = 0; i <= text.length(); i++) {
			boolean inWord = i < text.length() && Character.isLetterOrDigit(text.charAt(i));
			if (inWord && start == -1)
				start = i;
			else if (!inWord && start != -1) {
				tokens.add(text.substring(start, i));
				startpositions.add(start);
				endpositions.add(i);
				start = -1;
			}
		}
	}
}
