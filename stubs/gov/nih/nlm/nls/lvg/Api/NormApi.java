/*
 * Stand-in for NormApi of NLM's Lexical Variant Generation tools (LVG), which no package registry
 * serves. It has the members org.telvilor.utilities.LVGNormaliser calls and does LVG's "norm"
 * itself on English terms: possessives off, punctuation to spaces, stop words out, lower case,
 * plurals to singular by the regular English rules, words sorted. It reads no LVG configuration
 * or lexicon, so irregular plurals stay as they are.
 */
package gov.nih.nlm.nls.lvg.Api;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class NormApi {
	private static final List<String> STOPWORDS = Arrays.asList("of", "and", "with", "for", "nos", "to", "in", "by", "on", "the");

	public NormApi() {
	}

	/**
	 * @param configFile the LVG configuration file; not read by this stand-in
	 */
	public NormApi(String configFile) {
	}

	/**
	 * @return the normalised forms of the term (one here; none if no word is left)
	 */
	public Vector<String> Mutate(String inTerm) throws SQLException {
		List<String> words = new ArrayList<String>();
		for (String word : inTerm.replaceAll("'s\\b", "").split("[^\\p{L}\\p{N}]+")) {
			word = word.toLowerCase();
			if (word.length() > 0 && !STOPWORDS.contains(word))
				words.add(uninflect(word));
		}
		Collections.sort(words);
		Vector<String> result = new Vector<String>();
		if (!words.isEmpty())
			result.add(String.join(" ", words));
		return result;
	}

	private static String uninflect(String word) {
		if (word.length() <= 3 || word.endsWith("ss") || word.endsWith("us") || word.endsWith("is"))
			return word;
		if (word.endsWith("ies"))
			return word.substring(0, word.length() - 3) + "y";
		if (word.matches(".*(ches|shes|xes|zes|sses)"))
			return word.substring(0, word.length() - 2);
		if (word.endsWith("s"))
			return word.substring(0, word.length() - 1);
		return word;
	}

	public void CleanUp() {
	}
}
