package org.telvilor.applications;

import java.util.HashMap;
import java.util.Map;

/**
 * The command-line arguments of an application, given as key=value pairs (e.g. iniFile=afile.txt).
 * An argument is split at its first '=', so a value may itself hold '='. An argument without '='
 * is a key with an empty value. A repeated key keeps its last value.
 */
public class ApplicationParameters {
	protected Map<String, String> parameters = new HashMap<String, String>();

	public ApplicationParameters(String[] args) {
		if (args != null)
			for (String arg : args) {
				int split = arg.indexOf('=');
				if (split == -1)
					parameters.put(arg.trim(), "");
				else
					parameters.put(arg.substring(0, split).trim(), arg.substring(split + 1));
			}
	}

	/**
	 * Returns the value given for the key, or null when the key was not given.
	 */
	public String get(String key) {
		return parameters.get(key);
	}
}
