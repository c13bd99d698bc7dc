/*
 * Reads a two-time-point lineage zip through StarryNightFormatIO and checks three things about the
 * LineageMeasurement it returns: nuclei at a time point come back in index order whatever their
 * order in the file, names lead to tracks or to nothing, and scaling and translation reach each
 * nucleus. Each test calls read() on a new temporary file, so changes one test makes never carry
 * into another.
 */
package org.elderio.lineaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;

public class LineageMeasurementTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** time point 2 lists its nuclei in reverse index order */
	private static final String[][] LINEAGE = { { "1, 1, -1, 1, -1, 100, 100, 5.0, 20, AB, 7", "2, 1, -1, 2, -1, 300, 100, 5.0, 20, P1, 7" },
			{ "2, 1, 2, -1, -1, 300, 101, 6.0, 22, P1, 7", "1, 1, 1, -1, -1, 102, 100, 5.0, 20, AB, 7" } };

	private LineageMeasurement read() throws Exception {
		// With these three floats, x comes back as a tenth of the file value, z is unchanged, and
		// the radius is a twentieth of the size column. For example, P1 at t2 reads as x 30, z 6.0
		// and radius 1.1.
		return StarryNightFormatIO.readNuclei(StarryNightFormatIOTest.writeZip(tmp.newFile("lm.zip"), LINEAGE).getPath(), 0.1f, 1f, 1f);
	}

	@Test
	public void timePointsAreOrderedByIndexAndEmptyOutsideTheLineage() throws Exception {
		LineageMeasurement lm = read();
		assertEquals(1, lm.getFirstTimePoint());
		assertEquals(2, lm.getLastTimePoint());
		List<Nucleus> t2 = lm.getNucleiForATimepoint(2);
		// The file lists P1 (index 2) before AB (index 1) at t2, yet AB comes first in the list.
		assertEquals("AB", t2.get(0).getName());
		assertEquals("P1", t2.get(1).getName());
		// A time point before the first or after the last gives an empty list, not null or an
		// exception.
		assertTrue(lm.getNucleiForATimepoint(0).isEmpty());
		assertTrue(lm.getNucleiForATimepoint(150).isEmpty());
	}

	@Test
	public void namesFindTracksOrNothing() throws Exception {
		LineageMeasurement lm = read();
		TrackedNucleus ab = lm.retrieveTrackedNucleusByName("AB");
		// AB's nucleus at t2 maps back to the same track object that the name lookup returned.
		assertEquals(ab, lm.getTrackedNucleusForNucleus(lm.getNucleiForATimepoint(2).get(0)));
		assertEquals(1, lm.retrieveTrackedNucleiByName("P1").size());
		assertNull(lm.retrieveTrackedNucleusByName("ABa"));
		assertTrue(lm.retrieveTrackedNucleiByName("ABa").isEmpty());
	}

	@Test
	public void scalingAndTranslationChangeEveryNucleus() throws Exception {
		LineageMeasurement lm = read();
		lm.scaleNucleiSize(2f);
		lm.transformNuclei(new ArrayVector<Integer>(IntegerSpace.threeD, new double[] { 10, 0, 5 }));
		Nucleus p1 = lm.getNucleiForATimepoint(2).get(1);
		// Trace for P1 at t2: x is 30, and translating by 10 gives 20, so the vector is
		// subtracted; z is 6.0, and 5 subtracted gives 1.0; radius 1.1 doubled gives 2.2.
		assertEquals(20.0, p1.getX(), 1e-6);
		assertEquals(1.0, p1.getZ(), 1e-6);
		assertEquals(2.2, p1.getRadius(), 1e-6);
	}
}
