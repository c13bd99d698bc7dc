/*
 * Runs the lineage jobs on inputs made by LineageFixture in a temporary folder: time-series
 * conversion, intensity equalization, lineage reporting, lineage comparison, orientation and a
 * StarryNite parameter search. Jobs configured by .ini files get them written with
 * LineageFixture.write. What printed returns is searched for expected counts and messages. Several
 * tests also check the message for a wrong outputDirectory, a missing outputFile or a misspelled
 * executable key.
 */
package org.elderio.lineaging;

import static rob.geno2pheno.finalRun.FinalRunData.printed;
import static org.elderio.lineaging.LineageFixture.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.SparseVectorInt2Float;
import org.telvilor.math.vector.Vector;

public class LineageJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void timeSeriesProcessingWritesNumberedStacksAndChecksItsOutputDirectory() throws Exception {
		File in = tmp.newFolder("in"), out = tmp.newFolder("out");
		LineageFixture.writeSeries(in);
		// The fixture series holds times 37..39 and planes 1..26, but the ini asks for one beyond
		// each (40 and 27); the script still reports 26 as the highest plane.
		String[] ini = { "workingDirectory = " + in + "/", "outputDirectory = " + out, "filenamePattern = \"^(Series010)_t(\\d+)_z(\\d+)[.]tif$\"",
				"firstTimePoint = 37", "lastTimePoint = 40", "firstPlane = 1", "lastPlane = 27", "useTimeCorrection = true", "convertTo8Bit = true",
				"startCountingFrom1 = true" };
		String printed = printed(() -> new TimeSeriesProcessingScript(write(new File(tmp.getRoot(), "a.ini"), ini).getPath()));
		assertTrue(printed, printed.contains("maxExpPlane=26"));
		// 3 time points × 26 planes give 78 files, and startCountingFrom1 renumbers t037..t039 as
		// t001..t003.
		assertEquals(78, out.list().length);
		assertTrue(new File(out, "Series010-t003-p26.tif").exists());
		// flipped, planes 10 to 19 are written as 10 down to 1
		File flipped = tmp.newFolder("flipped");
		printed(() -> new TimeSeriesProcessingScript(write(new File(tmp.getRoot(), "f.ini"), ini[0], "outputDirectory = " + flipped, ini[2], ini[3], ini[4],
				"firstPlane = 10", "lastPlane = 20", "startCountingFrom1 = true", "flip = true").getPath()));
		assertEquals(30, flipped.list().length);
		assertTrue(new File(flipped, "Series010-t003-p01.tif").exists() && new File(flipped, "Series010-t003-p10.tif").exists());
		// ini[1] is changed only after the flipped run, which supplied its own outputDirectory
		// line.
		ini[1] = "outputDirectory = " + out + "/missing";
		printed = printed(() -> new TimeSeriesProcessingScript(write(new File(tmp.getRoot(), "b.ini"), ini).getPath()));
		assertTrue(printed, printed.contains("wrong outputDirectory"));
	}

	@Test
	public void equalizeIntensitiesDetectsTheEmbryoAndNamesFlippedPlanes() throws Exception {
		File in = tmp.newFolder("in"), out = tmp.newFolder("out");
		LineageFixture.writeSeries(in);
		// This non-image file matches the series pattern but names plane 30, beyond the 26 real
		// planes; the count of 78 outputs shows it is left out.
		write(new File(in, "Series010_t038_z30.tif"), "a plane out of range");
		EqualizeIntensities e = new EqualizeIntensities();
		e.workingDirectory = in + "/";
		e.outputDirectory = out + "/";
		e.useROI = e.useMask = false;
		java.lang.reflect.Field flip = EqualizeIntensities.class.getDeclaredField("flip");
		flip.setAccessible(true);
		// flip is private, so it is set by reflection.
		flip.set(e, true);
		String printed = printed(e::run);
		assertEquals(3, printed.trim().split("\\R").length);
		assertEquals(78, out.list().length);
		// Output names keep the input time numbers here, unlike the time-series job run with
		// startCountingFrom1.
		assertTrue(new File(out, "Series010-t039-p26.tif").exists());
	}

	@Test
	public void lineageReporterReportsCountsAndNeedsBothFiles() throws Exception {
		File zip = LineageFixture.writeLineage(tmp.newFile("a.zip"), 0, false), report = new File(tmp.getRoot(), "r.txt");
		new LineageReporter(write(tmp.newFile("a.ini"), "nucleiFile = " + zip, "outputFile = \"" + report + "\"").getPath());
		List<String> lines = Files.readAllLines(report.toPath());
		// t1 and t2 hold AB and P1; t3 holds ABa, ABp and P1, since AB ends at 2 and P1 at 3; t4
		// holds ABa, ABp, EMS and P2.
		assertEquals(Arrays.asList("time\t#nuclei", "1\t2", "2\t2", "3\t3", "4\t4"), lines.subList(0, 5));
		// There are 27 divisions. The AB lineage has 18: AB, 2, 4 and 8 cells, then ABalaa,
		// ABalaap and ABalaapp. The other 9 are P1, EMS, P2, MS, E, C, P3, Ea and Ep.
		assertEquals("divisions: 27", lines.get(32));
		String printed = printed(() -> new LineageReporter(write(tmp.newFile("b.ini"), "nucleiFile = " + zip).getPath()));
		assertTrue(printed.contains("no outputFile specified"));
	}

	@Test
	public void lineageComparisonMatchesTracksAndDivisions() throws Exception {
		LineageMeasurement a = StarryNightFormatIO.readNuclei(LineageFixture.writeLineage(tmp.newFile("a.zip"), 0, false).getPath(), 0.1f, 1, 1);
		// b is variant 1: shifted by 0.2 and 0.1 units, with MS dividing one point later and a
		// nameless nucleus added at t20..22.
		LineageMeasurement b = StarryNightFormatIO.readNuclei(LineageFixture.writeLineage(tmp.newFile("b.zip"), 1, true).getPath(), 0.1f, 1, 1);
		LineageComparison c = new LineageComparison(a, b);
		String report = c.report();
		// At t20 lineage a has 25 nuclei and b has 26, the extra one being the nameless nucleus.
		assertTrue(report, report.contains("20\t25\t26\t25\n"));
		// 56 is the number of named cells the fixture writes, so every named track is matched.
		assertTrue(report.contains("Matched tracked nuclei: 56") && report.contains("Matched divisions: 27"));
		// MS is the only cell whose division time differs between the variants, so it is the entry
		// at index 0.
		assertEquals("MS -> MSa, MSp", c.getDivisionsWithShiftedTimePoints().get(0).toString());
		assertEquals(c.tNucleusMatchingMapLin1.get(a.retrieveTrackedNucleusByName("MS")), c.tNucleusMatchingMapLin2.get(b.retrieveTrackedNucleusByName("MS")));
	}

	/** nucleus 1 of lineage 1 overlaps 1 most; 2 prefers 1 too, but 1 is taken, so 2 pairs with 2 */
	@Test
	public void oneOnOneMatchingLeavesATakenPartner() throws Exception {
		LineageComparison c = new LineageComparison(new LineageMeasurement(), new LineageMeasurement());
		// dice[i][j] is the overlap of nucleus i + 1 of lineage 1 with nucleus j + 1 of lineage 2.
		// Lin1 stores it by lineage 1's nucleus and Lin2 stores it transposed by lineage 2's
		// nucleus, both under the outer key 1.
		float[][] dice = { { 0.6f, 0.3f }, { 0.5f, 0.4f } };
		c.nucleusMatchingMapLin1.put(1, new java.util.HashMap<Integer, SparseVectorInt2Float>());
		c.nucleusMatchingMapLin2.put(1, new java.util.HashMap<Integer, SparseVectorInt2Float>());
		for (int i = 1; i <= 2; i++) {
			c.nucleusMatchingMapLin1.get(1).put(i, new SparseVectorInt2Float());
			c.nucleusMatchingMapLin2.get(1).put(i, new SparseVectorInt2Float());
		}
		for (int i = 1; i <= 2; i++)
			for (int j = 1; j <= 2; j++) {
				c.nucleusMatchingMapLin1.get(1).get(i).set(j, dice[i - 1][j - 1]);
				c.nucleusMatchingMapLin2.get(1).get(j).set(i, dice[i - 1][j - 1]);
			}
		// From lineage 2's side, nucleus 1 has overlaps 0.6 and 0.5 and nucleus 2 has 0.3 and 0.4,
		// so the pairs there are also 1 with 1 and 2 with 2.
		assertArrayEquals(new int[] { 1, 2, 1, 2 }, new int[] { c.findOneonOne(1, 1, 1), c.findOneonOne(1, 2, 1), c.findOneonOne(1, 1, 2),
				c.findOneonOne(1, 2, 2) });
	}

	/** rows of the matrix are the embryo axes: the AB division lies along AP, so adapt gives (d, 0, 0) */
	@Test
	public void orientMatrixTurnsTheAPDivisionOntoTheFirstAxis() throws Exception {
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(LineageFixture.writeLineage(tmp.newFile("a.zip"), 0, false).getPath(), 0.1f, 1, 1);
		org.ujmp.core.Matrix m = Lineage2StatisticsScript.getOrientLineageMatrix(lm);
		// ABa and ABp sit step = 8 × 0.7 = 5.6 units on either side of AB along x, with the same
		// time drift, so ABp − ABa at t3 is (11.2, 0, 0) before the matrix is applied.
		Vector<Integer> axis = lm.retrieveTrackedNucleusByName("ABp").getNucleusForTimePoint(3).getCoordinates();
		axis.subtract(lm.retrieveTrackedNucleusByName("ABa").getNucleusForTimePoint(3).getCoordinates());
		Vector<Integer> v = Lineage2StatisticsScript.adapt(m, axis);
		assertEquals(11.2, v.get(0), 0.05);
		assertEquals(0, Math.hypot(v.get(1), v.get(2)), 0.2);
		// Each output component is one matrix row dotted with the input: (0·1 + 1·2 + 0·3, 2·3,
		// 3·1) = (2, 6, 3).
		Vector<Integer> x = Lineage2StatisticsScript.adapt(org.ujmp.core.Matrix.Factory.linkToArray(new double[][] { { 0, 1, 0 }, { 0, 0, 2 }, { 3, 0, 0 } }),
				new ArrayVector<Integer>(IntegerSpace.threeD, new double[] { 1, 2, 3 }));
		assertArrayEquals(new double[] { 2, 6, 3 }, new double[] { x.get(0), x.get(1), x.get(2) }, 0);
	}

	@Test
	public void parameterOptimizationCountsTheNucleiStarryNiteFinds() throws Exception {
		File in = tmp.newFolder("in");
		int[] planes = new int[26];
		for (int i = 0; i < 26; i++) planes[i] = i + 1;
		// The 4-cell stage is written as emb-t001..t003 with planes 1..26.
		LineageFixture.writeImages(in, "emb-t%03d-p%02d.tif", new int[] { 4, 5, 6 }, 1, planes, 5);
		// The executable is a shell script that starts StarryNite's main class in a new JVM with
		// this test's class path and passes on its arguments.
		File sn = write(tmp.newFile("starrynite"), "#!/bin/sh", "exec '" + System.getProperty("java.home") + "/bin/java' -cp '"
				+ System.getProperty("java.class.path") + "' starrynite.StarryNite \"$@\"");
		sn.setExecutable(true);
		File parameters = write(tmp.newFile("p.txt"), "# defaults", "start_time 1", "nuc_size 12");
		String[] ini = { "defaultParameters = " + parameters, "executable = " + sn, "tifPrefix = " + in + "/emb", "outputDirectory = " + tmp.getRoot() + "/out",
				"timeseries = 1, 3", "neighbourhood = 6, 10, 4", "noisefraction = 0.5", "noisefactor = 2", "nuclearDensity = 0.1" };
		String printed = printed(() -> ParameterOptimizationScript.main(new String[] { write(tmp.newFile("a.ini"), ini).getPath() }));
		// neighbourhood = 6, 10, 4 produces runs at 6.0 and 10.0. Each row lists neighbourhood,
		// noise fraction, noise factor and density, then the result.
		assertTrue(printed, printed.contains("6.0\t0.5\t2.0\t0.1\t12\n10.0\t0.5\t2.0\t0.1\t12\n"));
		assertEquals("2, 1, 2, 2, -1, 23, 30, 12.0, 12, , 548, 0, 0, 0, , 0, 0, 0, 0, 0, 0",
				Files.readAllLines(new File(tmp.getRoot(), "out/nuclei/t002-nuclei").toPath()).get(1));
		// parameters.txt keeps the default lines and then appends the last run's settings:
		// end_time 3 from the time series and neighborhood_size 10.0.
		assertEquals(Arrays.asList("# defaults", "start_time 1", "nuc_size 12", "end_time 3", "neighborhood_size 10.0", "noise_fraction 0.5",
				"noise_factor 2.0", "nuc_density_cutoff 0.1"), Files.readAllLines(new File(tmp.getRoot(), "out/parameters.txt").toPath()));
		// a run that fails is not counted from the last run's files
		ini[1] = "executable = " + tmp.getRoot() + "/missing";
		printed = printed(() -> ParameterOptimizationScript.main(new String[] { write(tmp.newFile("c.ini"), ini).getPath() }));
		// With a missing executable the row ends in -1 instead of reusing the nuclei files from
		// the earlier run.
		assertTrue(printed, printed.contains("cannot run StarryNite") && printed.contains("6.0\t0.5\t2.0\t0.1\t-1\n"));
		// The misspelled key leaves no executable set.
		ini[1] = "executables = " + sn;
		printed = printed(() -> new ParameterOptimizationScript(write(tmp.newFile("b.ini"), ini).getPath()));
		assertTrue(printed.contains("no executable specified"));
	}
}
