/*
 * Checks that ApplicationParameters maps each argument to a key and a value. It gives "" when
 * there is no '=' or nothing after it, keeps the later of repeated keys, and matches keys by exact
 * case, returning null for an absent key or an empty argument array.
 */
package org.telvilor.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApplicationParametersTest {

	@Test
	public void parsesKeyValueArguments() {
		ApplicationParameters parameters = new ApplicationParameters(new String[] {
				"iniFile=/data/run 1/settings.txt", "filter=a=b", "verbose", "n=1", "n=2", "empty=" });
		assertEquals("/data/run 1/settings.txt", parameters.get("iniFile"));
		// split at the first '=' only
		assertEquals("a=b", parameters.get("filter"));
		assertEquals("", parameters.get("verbose"));
		assertEquals("2", parameters.get("n"));
		assertEquals("", parameters.get("empty"));
		assertNull(parameters.get("directory"));
		assertNull(parameters.get("IniFile"));
		assertNull(new ApplicationParameters(new String[0]).get("iniFile"));
	}
}
