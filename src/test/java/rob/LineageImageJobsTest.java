/*
 * Runs image and lineage jobs on fixture data in a temporary folder and checks the files they
 * write: AligningFunctions on two lineages, ImageResizeScript from an ini file, and
 * MeasureCellIntesities on a stack with an outline ROI. Where a job's messages matter, the text
 * returned by printed is searched.
 */
package rob;

import static rob.geno2pheno.finalRun.FinalRunData.printed;
import static org.elderio.lineaging.LineageFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.elderio.lineaging.LineageFixture;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.junit.Rule;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LineageImageJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aligningFunctionsWritesBothLineagesInEmbryoAxes() throws Exception {
		File a = LineageFixture.writeLineage(tmp.newFile("a.zip"), 0, false), b = LineageFixture.writeLineage(tmp.newFile("b.zip"), 1, true);
		printed(() -> AligningFunctions.main(new String[] { a.getPath(), b.getPath(), tmp.getRoot() + "/out" }));
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(tmp.getRoot() + "/out/2", 0.1f, 1, 1);
		// from the end of the four-cell stage on, centred: ABa anterior, P2 posterior on the first axis
		assertEquals(6, lm.getFirstTimePoint());
		assertTrue(lm.retrieveTrackedNucleusByName("ABa").getNucleusForTimePoint(6).getX() < -10);
		assertTrue(lm.retrieveTrackedNucleusByName("P2").getNucleusForTimePoint(6).getX() > 10);
	}

	/** b, a turned copy of a (also about three axes, and shifted), comes out where a does */
	@Test
	public void aligningFunctionsTurnsARigidCopyOntoTheOther() throws Exception {
		File a = LineageFixture.writeLineage(tmp.newFile("c.zip"), 0, false);
		// Rotation angles in degrees, one per axis. The cases run from no turn, to a single turn
		// about z, to turns about all three axes.
		double[][] turns = { { 0, 0, 0 }, { 0, 0, 90 }, { 30, 45, 60 }, { 200, -30, 110 } };
		for (int i = 0; i < turns.length; i++) {
			// Each case reads a fresh copy of a, so turns do not pile up from one case to the
			// next.
			LineageMeasurement b = StarryNightFormatIO.readNuclei(a.getPath(), 0.1f, 1, 1);
			double[] r = turns[i];
			for (java.util.Set<Nucleus> nuclei : b.getNucleiOverTime().values())
				for (Nucleus n : nuclei) {
					double[] c = { n.getX(), n.getY(), n.getZ() };
					// For axis k, coordinates u = (k+1) % 3 and v = (k+2) % 3 turn in their plane.
					// Axis 0 turns y and z, a turn about x. For axis 2 at 90 degrees, u = 0 and v
					// = 1, so (1,0,0) goes to (0,1,0).
					for (int axis = 0; axis < 3; axis++) {
						double sin = Math.sin(Math.toRadians(r[axis])), cos = Math.cos(Math.toRadians(r[axis]));
						int u = (axis + 1) % 3, v = (axis + 2) % 3;
						// Both new values are computed before either is stored, because cv still
						// needs the old c[u].
						double cu = cos * c[u] - sin * c[v], cv = sin * c[u] + cos * c[v];
						c[u] = cu;
						c[v] = cv;
					}
					// After turning, each nucleus is shifted by (5i, -3, 2), so every case also
					// moves the copy.
					n.setCoordinates(new ArrayVector<Integer>(IntegerSpace.threeD, new double[] { c[0] + 5 * i, c[1] - 3, c[2] + 2 }));
				}
			// Each case gets its own folders, because TemporaryFolder.newFolder fails on a name
			// that already exists.
			File copy = tmp.newFolder("b" + i), out = tmp.newFolder("out" + i);
			StarryNightFormatIO.writeLineage2StarryNiteFormat(b, copy);
			printed(() -> AligningFunctions.main(new String[] { a.getPath(), copy.getPath(), out.getPath() }));
			LineageMeasurement one = StarryNightFormatIO.readNuclei(out + "/1", 0.1f, 1, 1), two = StarryNightFormatIO.readNuclei(out + "/2", 0.1f, 1, 1);
			// With the first time point at 6, as the previous test shows, output 2 keeps the LAST
			// - 5 time points from 6 to LAST.
			assertEquals(LineageFixture.LAST - 5, two.getNucleiOverTime().size());
			for (int t : two.getNucleiOverTime().keySet())
				for (Nucleus n : two.getNucleiForATimepoint(t)) {
					Nucleus m = one.retrieveTrackedNucleusByName(n.getName()).getNucleusForTimePoint(t);
					// Every aligned nucleus must lie within 1 of the nucleus of the same name in
					// output 1, whatever the turn and shift.
					assertTrue(i + " " + n + " at " + t + ": " + n.distanceTo(m), n.distanceTo(m) < 1);
				}
		}
	}

	@Test
	public void imageResizeScriptCropsTheFilesOfItsPattern() throws Exception {
		File in = tmp.newFolder("in"), out = tmp.newFolder("out");
		LineageFixture.writeSeries(in);
		LineageFixture.writeRoi(new ij.gui.Roi(10, 5, 40, 30), new File(in, "embryo.roi"));
		String[] ini = { "workingDirectory = " + in + "/", "outputDirectory = " + out + "/", "filenamePattern = (Series010)_t(\\d+)_z(\\d+)",
				"firstTimePoint = 38", "lastTimePoint = 40", "firstPlane = 10", "lastPlane = 20", "roi = " + in + "/embryo.roi", "cropToRoi = true",
				"convertTo8Bit = true" };
		new ImageResizeScript(write(tmp.newFile("a.ini"), ini).getPath());
		assertEquals(20, out.list().length);
		ij.ImagePlus imp = ij.IJ.openImage(out + "/Series010-t039-p09.tif");
		// Cropping gives the ROI's 40 x 30 size, and the conversion gives 8 bits.
		assertEquals("40x30 8", imp.getWidth() + "x" + imp.getHeight() + " " + imp.getBitDepth());
		// An ini holding only the two directory lines lacks filenamePattern, which the script
		// reports.
		String printed = printed(() -> new ImageResizeScript(write(tmp.newFile("b.ini"), ini[0], ini[1]).getPath()));
		assertTrue(printed.contains("no filenamePattern specified"));
	}

	@Test
	public void measureCellIntensitiesFitsTheDepthFalloff() throws Exception {
		MeasureCellIntesities m = new MeasureCellIntesities();
		m.workingDirectory = tmp.getRoot() + "/";
		int[] planes = new int[18];
		// Planes 10 to 27.
		for (int i = 0; i < 18; i++) planes[i] = i + 10;
		LineageFixture.writeImages(tmp.getRoot(), "1stPostion_t%03d_z%02d.tif", new int[] { 6 }, 200, planes, 5);
		LineageFixture.writeRoi(new ij.gui.OvalRoi(8, 8, 84, 44), new File(tmp.getRoot(), "embryo.roi"));
		// \R splits on any kind of line break.
		String[] lines = printed(m::run).trim().split("\\R");
		// the outline's Feret diameter, planes 11 to 27 with their quantile, the fit and its R squared
		assertEquals(20, lines.length);
		assertTrue(lines[1], lines[1].startsWith("11.0\t") && lines[17].startsWith("27.0\t"));
		// A delta of 0.5 around 0.5 accepts any R squared from 0 to 1.
		assertEquals(0.5, Double.parseDouble(lines[19]), 0.5);
	}
}
