package org.telvilor.utilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Normalises terms through an outside normaliser, remembering each answer so that a term is sent
 * out only once. The remembered answers are serialized with the normaliser.
 */
public abstract class AbstractNormaliser implements Serializable {
	private static final long serialVersionUID = 1L;
	protected Map<String, String> cache = new HashMap<String, String>();

	public String normalise(String s) {
		String result = cache.get(s);
		if (result == null) {
			result = externalnormalise(s);
			cache.put(s, result);
		}
		return result;
	}

	protected abstract String externalnormalise(String s);
}
