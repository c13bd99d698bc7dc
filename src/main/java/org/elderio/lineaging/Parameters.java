package org.elderio.lineaging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.telvilor.utilities.TextFileUtilities;

/**
 * A StarryNite parameter set: one "name value" pair a line, in the order of the file it was read
 * from. Lines that hold no pair (comments) are kept as they are.
 */
public class Parameters {

	private Map<String, String> values = new LinkedHashMap<String, String>();

	public Parameters(String file) {
		for (String line : TextFileUtilities.loadFromFile(file)) {
			String[] pair = line.trim().split("\\s+", 2);
			if (pair.length == 2 && !line.trim().startsWith("#")) values.put(pair[0], pair[1]);
			else values.put(line + "\n" + values.size(), null);
		}
	}

	public void set(String name, Object value) {
		values.put(name, String.valueOf(value));
	}

	public void write(String file) {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> e : values.entrySet())
			lines.add(e.getValue() == null ? e.getKey().substring(0, e.getKey().lastIndexOf('\n')) : e.getKey() + " " + e.getValue());
		TextFileUtilities.saveToFile(lines, file);
	}
}
