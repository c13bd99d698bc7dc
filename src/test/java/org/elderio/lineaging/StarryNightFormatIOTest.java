/*
 * Tests StarryNightFormatIO in both directions. writeZip builds a zip with one nuclei/tNNN-nuclei
 * entry per time point, and readNuclei turns the predecessor and successor columns into tracks,
 * parents and divisions. describe flattens a whole LineageMeasurement into strings, so a lineage
 * that is written out and read back can be compared entry by entry. Other tests cover a time-range
 * limit, a missing file and joining a track with its continuation.
 */
package org.elderio.lineaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StarryNightFormatIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** AB lives t1-t3; P1 lives t1-t2 and divides into EMS and P2; a deleted line at t3 */
	static final String[][] LINEAGE = {
			{ "1, 1, -1, 1, -1, 100, 100, 5.0, 20, AB, 7, 0, 0, 0, , 0, 0, 0, 0, 0, 0",
					"2, 1, -1, 2, -1, 300, 100, 5.0, 20, P1, 7, 0, 0, 0, , 0, 0, 0, 0, 0, 0" },
			{ "1, 1, 1, 1, -1, 102, 100, 5.0, 20, AB, 7", "2, 1, 2, 2, 3, 300, 101, 6.0, 22, P1, 7" },
			{ "1, 1, 1, -1, -1, 104, 100, 5.5, 20, AB, 7", "2, 1, 2, -1, -1, 280, 120, 6.0, 18, EMS, 7",
					"3, 1, 2, -1, -1, 330, 80, 6.0, 18, P2, 7", "4, 0, 2, -1, -1, 5, 5, 1.0, 10, gone, 0" } };

	/**
	 * Row t of the array becomes the entry for time point t+1. Its lines are joined with newlines
	 * and end with one trailing newline. LineageMeasurementTest uses this method as well.
	 */
	static File writeZip(File zip, String[][] lineage) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int t = 0; t < lineage.length; t++) {
			// %03d pads the time point, so the first row goes to nuclei/t001-nuclei.
			out.putNextEntry(new ZipEntry(String.format("nuclei/t%03d-nuclei", t + 1)));
			out.write((String.join("\n", lineage[t]) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return zip;
	}

	/**
	 * Puts every file in dir under a nuclei/ prefix, giving the same layout writeZip produces, so
	 * a written directory can be read back as a zip.
	 */
	private static File zipDirectory(File dir, File zip) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (File f : dir.listFiles()) {
			out.putNextEntry(new ZipEntry("nuclei/" + f.getName()));
			out.write(Files.readAllBytes(f.toPath()));
		}
		out.close();
		return zip;
	}

	/** every nucleus with its position, size, track and the track's parents, time by time */
	private static List<String> describe(LineageMeasurement lm) {
		List<String> result = new ArrayList<String>();
		// Each line holds the time point, the nucleus fields, its track's name and span, and the
		// track's parents, followed by one line per division. Any change in position, track
		// assignment or parentage makes the two lists differ.
		for (int t = lm.getFirstTimePoint(); t <= lm.getLastTimePoint(); t++)
			for (Nucleus n : lm.getNucleiForATimepoint(t)) {
				TrackedNucleus tn = lm.getTrackedNucleusForNucleus(n);
				result.add(t + " " + n.getIndex() + " " + n.getName() + " " + n.getX() + " " + n.getY() + " " + n.getZ() + " "
						+ n.getRadius() + " " + tn.getName() + " " + tn.getFirstTimePoint() + "-" + tn.getLastTimePoint() + " "
						+ lm.lineage.getParents(tn));
			}
		for (Division d : lm.lineage.getDivisions()) result.add(d.toString());
		return result;
	}

	@Test
	public void readBuildsTracksAndDivisionsFromPredecessorColumns() throws Exception {
		// The measurement is named after the zip file without its extension: e1.zip gives e1.
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(writeZip(tmp.newFile("e1.zip"), LINEAGE).getPath(), 0.1f, 1f, 1f);
		assertEquals("e1", lm.getName());
		// t3 has four lines, but the one whose second column is 0 ("gone") does not become a
		// nucleus.
		assertEquals(3, lm.getNucleiForATimepoint(3).size()); // the deleted line is left out
		TrackedNucleus ab = lm.retrieveTrackedNucleusByName("AB");
		assertEquals(3, ab.getNuclei().size());
		// 104 × 0.1 gives 10.4, and a size of 20 gives a radius of 1.0.
		assertEquals(10.4, ab.getNucleusForTimePoint(3).getX(), 1e-6);
		assertEquals(1.0, ab.getNucleusForTimePoint(3).getRadius(), 1e-6);
		TrackedNucleus p1 = lm.retrieveTrackedNucleusByName("P1");
		// P1 has two successors at t3, so its track stops at t2 and EMS and P2 start tracks of
		// their own.
		assertEquals(2, p1.getLastTimePoint());
		List<Division> divisions = lm.lineage.getDivisions();
		assertEquals(1, divisions.size());
		assertEquals("P1 -> EMS, P2", divisions.get(0).toString());
		assertTrue(lm.lineage.getParents(lm.retrieveTrackedNucleusByName("P2")).contains(p1));
		// The count of 2 matches the two tracks that begin at t1 with predecessor -1, namely AB
		// and P1.
		assertEquals(2, lm.lineage.getOrphanNuclei().size());
		// A track with no parent track lists the lineage's own ID as its parent.
		assertEquals(lm.lineage.getID(), lm.lineage.getParents(ab).iterator().next());
	}

	@Test
	public void readKeepsOnlyTheTimeRange() throws Exception {
		// The last two arguments keep only time points 2 through 3, so AB holds 2 nuclei instead
		// of 3.
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(writeZip(tmp.newFile("e2.zip"), LINEAGE).getPath(), 0.1f, 1f, 1f, 2, 3);
		assertEquals(2, lm.getFirstTimePoint());
		assertEquals(3, lm.getLastTimePoint());
		assertEquals(2, lm.retrieveTrackedNucleusByName("AB").getNuclei().size());
	}

	@Test
	public void writtenLineageReadsBackFromDirectoryAndZip() throws Exception {
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(writeZip(tmp.newFile("e3.zip"), LINEAGE).getPath(), 0.1f, 1f, 1f);
		// The output goes into out/nuclei, and the read below is given out itself, matching the
		// nuclei/ prefix inside the zips.
		File dir = new File(tmp.newFolder("out"), "nuclei");
		StarryNightFormatIO.writeLineage2StarryNiteFormat(lm, dir);
		assertTrue(new File(dir, "t001-nuclei").isFile());

		LineageMeasurement fromDir = StarryNightFormatIO.readNuclei(dir.getParent(), 0.1f, 1f, 1f);
		assertEquals(describe(lm), describe(fromDir));
		LineageMeasurement fromZip = StarryNightFormatIO.readNuclei(zipDirectory(dir, tmp.newFile("back.zip")).getPath(), 0.1f, 1f, 1f);
		assertEquals(describe(lm), describe(fromZip));
	}

	@Test(expected = java.io.FileNotFoundException.class)
	public void missingLineageThrows() throws Exception {
		StarryNightFormatIO.readNuclei(new File(tmp.getRoot(), "none.zip").getPath(), 0.1f, 1f, 1f);
	}

	@Test
	public void mergeConsecutiveNucleiJoinsTheContinuation() throws Exception {
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(writeZip(tmp.newFile("e4.zip"), LINEAGE).getPath(), 0.1f, 1f, 1f);
		TrackedNucleus p1 = lm.retrieveTrackedNucleusByName("P1");
		TrackedNucleus ems = lm.retrieveTrackedNucleusByName("EMS");
		// Merging EMS into P1 extends P1 to t3, removes the EMS track, and leaves no division.
		lm.mergeConsecutiveNuclei(p1, ems);
		assertEquals(3, p1.getLastTimePoint());
		// At t3 the list is AB, EMS, P2 by index, so position 1 is the nucleus that belonged to
		// EMS.
		assertEquals(p1, lm.getTrackedNucleusForNucleus(lm.getNucleiForATimepoint(3).get(1)));
		assertNull(lm.retrieveTrackedNucleusByName("EMS"));
		assertTrue(lm.lineage.getDivisions().isEmpty());
	}
}
