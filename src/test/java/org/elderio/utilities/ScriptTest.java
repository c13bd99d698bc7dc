/*
 * Tests ini-file parsing done by Script.mainFunctionCallsThis. The parsed parameters feed a
 * LineageReporter whose run() only sets a flag, while System.out is captured to see the values it
 * prints and any error message.
 */
package org.elderio.utilities;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.elderio.lineaging.LineageReporter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Cleared by each parse and set only if the reporter reaches run().
	 */
	private static boolean ran;

	/** runs a LineageReporter on the ini lines and returns what it printed */
	private String parse(String... lines) throws Exception {
		File ini = tmp.newFile();
		Files.write(ini.toPath(), Arrays.asList(lines));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The original stream is restored in the finally block, so later tests still print
		// normally if construction throws.
		System.setOut(new PrintStream(out, true));
		ran = false;
		try {
			new LineageReporter(Script.mainFunctionCallsThis(new String[] { ini.getPath() })) {
				@Override
				protected void run() {
					ran = true;
				}
			};
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void iniKeysIgnoreCaseQuotesAndComments() throws Exception {
		// Keys match whatever their case ("NUCLEIFILE" sets nucleiFile), surrounding spaces and
		// quotes are stripped, and lines starting with # or ; are skipped.
		String out = parse("# nucleiFile=/commented/out.zip", "", "  NUCLEIFILE = \"/data/my lineage.zip\"  ",
				"; outputFile=/not/this.txt", "outputfile=/data/report.txt");
		assertTrue(out, out.contains("nucleiFile=/data/my lineage.zip"));
		assertTrue(out, out.contains("outputFile=/data/report.txt"));
		assertTrue(ran);
	}

	@Test
	public void parseErrorStopsBeforeRun() throws Exception {
		// outputFile appears only in a comment line, so parsing reports it missing and run() is
		// never called.
		String out = parse("nucleiFile=/data/a.zip", "#outputFile=/data/report.txt");
		assertTrue(out, out.contains("no outputFile specified in ini file"));
		assertFalse(ran);
	}
}
