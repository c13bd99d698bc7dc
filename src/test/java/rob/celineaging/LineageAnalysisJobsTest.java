/*
 * Runs the lineage analysis jobs of rob.celineaging on fixture lineages in a temporary folder and
 * checks their printed text and output files. Jobs are set up by assigning their fields or by
 * writing ini files. Non-public run methods are started through reflection in call.
 */
package rob.celineaging;

import static rob.geno2pheno.finalRun.FinalRunData.printed;
import static org.elderio.lineaging.LineageFixture.write;
import static org.elderio.lineaging.LineageFixture.writeLineage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.elderio.lineaging.LineageFixture;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.math.vector.SparseVectorInt2Float;

public class LineageAnalysisJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes n fixture lineages wt/emb0.zip to wt/emb(n-1).zip, with the third argument true only
	 * for emb1. Returns the root path with a trailing slash.
	 */
	private String lineages(int n) throws Exception {
		for (int v = 0; v < n; v++) writeLineage(new File(tmp.getRoot(), "wt/emb" + v + ".zip"), v, v == 1);
		return tmp.getRoot() + "/";
	}

	private List<String> lines(String file) throws Exception {
		return Files.readAllLines(new File(file).toPath());
	}

	/**
	 * getDeclaredMethod finds only methods declared on the object's own class, private ones
	 * included, and only without parameters.
	 */
	private static Object call(Object o, String method) throws Exception {
		java.lang.reflect.Method m = o.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(o);
	}

	@Test
	public void lineageComparerReportsMatchesAndNeedsBothLineages() throws Exception {
		String dir = lineages(2);
		// producedLineage is quoted and referenceLineage is not, so both value forms are read.
		String[] ini = { "referenceLineage = " + dir + "wt/emb0.zip", "producedLineage = \"" + dir + "wt/emb1.zip\"", "generalReport = true",
				"divisionFocus = true", "focusOnTimePoint = 20", "matchedNucleusFocus = true" };
		String printed = printed(() -> LineageComparer.main(new String[] { write(tmp.newFile("a.ini"), ini).getPath() }));
		assertTrue(printed, printed.contains("20\t25\t26\t25\n"));
		assertTrue(printed.contains("Matched divisions: 27") && printed.contains("Shifted division timepoints: 1"));
		assertTrue(printed.contains("MS -> MSa, MSp\treported, the mother is matched to MS but end times differ by 1\nDivisions not matched of new lineage: \n\n"));
		assertTrue(printed.contains("ABalaap\t2\tmatches ABalaap\t2\n") && printed.contains("\t26\tno match\n"));
		// An ini with only referenceLineage makes the constructor report that both lineages are
		// needed.
		printed = printed(() -> new LineageComparer(write(tmp.newFile("b.ini"), ini[0]).getPath()));
		assertTrue(printed.contains("you have to specify a referenceLineage and a producedLineage"));
	}

	/** reference 1 overlaps 1 most; 2 prefers 1 too, but 1 is taken, so 2 pairs with 2 */
	@Test
	public void oneOnOneMatchingLeavesATakenPartner() throws Exception {
		LineageComparer c = new LineageComparer(null);
		c.nucleusMatchingMapRef = new HashMap<Integer, java.util.Map<Integer, SparseVectorInt2Float>>();
		// With a null ini file, the matching maps are filled by hand: time point 1 maps each
		// nucleus to its overlaps with the other lineage's nuclei.
		c.nucleusMatchingMapAtt = new HashMap<Integer, java.util.Map<Integer, SparseVectorInt2Float>>();
		c.nucleusMatchingMapRef.put(1, new HashMap<Integer, SparseVectorInt2Float>());
		c.nucleusMatchingMapAtt.put(1, new HashMap<Integer, SparseVectorInt2Float>());
		float[][] dice = { { 0.6f, 0.3f }, { 0.5f, 0.4f } };
		for (int i = 1; i <= 2; i++) {
			c.nucleusMatchingMapRef.get(1).put(i, new SparseVectorInt2Float());
			c.nucleusMatchingMapAtt.get(1).put(i, new SparseVectorInt2Float());
		}
		for (int i = 1; i <= 2; i++)
			for (int j = 1; j <= 2; j++) {
				c.nucleusMatchingMapRef.get(1).get(i).set(j, dice[i - 1][j - 1]);
				// Each overlap is stored in both directions, reference i to produced j and
				// produced j to reference i.
				c.nucleusMatchingMapAtt.get(1).get(j).set(i, dice[i - 1][j - 1]);
			}
		// From the produced side, 1 prefers reference 1 (0.6 over 0.5) and 2 prefers reference 2
		// (0.4 over 0.3), so the result is again 1 and 2.
		assertEquals("1 2 1 2", c.findOneonOne(1, 1, true) + " " + c.findOneonOne(1, 2, true) + " " + c.findOneonOne(1, 1, false) + " "
				+ c.findOneonOne(1, 2, false));
	}

	@Test
	public void getRotationCoordinatesWritesNAForMissingCells() throws Exception {
		GetRotationCoordinates g = new GetRotationCoordinates();
		g.baseDirectory = lineages(2);
		// The job writes to this absolute folder, so it is created before run.
		new File("/Users/exampleuser/Projects/RotationPaper/E.projection").mkdirs();
		call(g, "run");
		List<String> out = lines("/Users/exampleuser/Projects/RotationPaper/E.projection/out.txt");
		assertEquals(17, out.get(0).split("\t").length);
		// Every line has 17 columns, header included, even for cells a lineage lacks.
		for (String line : out) assertEquals(line, 17, line.split("\t").length);
		// A cell missing from the lineages gets NA in all 16 data columns.
		assertTrue(out.contains("ABarpppp\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA"));
	}

	@Test
	public void mapImage2TextWritesOneLinePerPixel() throws Exception {
		MapImage2Text m = new MapImage2Text();
		LineageFixture.writeImages(tmp.getRoot(), "i%d-%d.tif", new int[] { 6 }, 6, new int[] { 15 }, 25);
		m.fileIn = tmp.getRoot() + "/i6-15.tif";
		m.out = tmp.getRoot() + "/o.txt";
		call(m, "run");
		List<String> out = lines(m.out);
		assertEquals(240, out.size());
		assertEquals("0\t12\t0\t0", out.get(0));
	}

	@Test
	public void measureAnglesWritesDistancesToABalaappPerFrame() throws Exception {
		MeasureAngles.baseDirectory = lineages(2);
		MeasureAngles.out = tmp.newFolder("out") + "/";
		// The folder for the cell being measured is created before main runs.
		new File(MeasureAngles.out, "ABalaapp").mkdirs();
		MeasureAngles.main(new String[0]);
		List<String> out = lines(MeasureAngles.out + "ABalaapp/0.txt");
		// The columns are named wt1 and wt2, one per lineage.
		assertEquals("cell\twt1\twt2", out.get(0));
		assertTrue(out.contains("ABalaapa\t1.9\t1.9"));
		// ABalaapp lives t23-26: frames 0 to 3
		assertEquals(Set.of("0.txt", "1.txt", "2.txt", "3.txt", "DistanceHeaders.txt"), Set.of(new File(MeasureAngles.out, "ABalaapp").list()));
	}

	@Test
	public void measureAngles2WritesAxisAnglesOverTime() throws Exception {
		MeasureAngles.baseDirectory = lineages(2);
		MeasureAngles2.out = tmp.getRoot() + "/t";
		String printed = printed(() -> MeasureAngles2.main(new String[0]));
		assertTrue(printed, printed.contains("average duration 16 average Start 12 average end 12"));
		List<String> out = lines(tmp.getRoot() + "/t-LRangleTrial.txt");
		assertEquals(18, out.size());
		// The second line is frame 0, with an angle of pi/2 printed as a float.
		assertTrue(out.get(1), out.get(1).startsWith("0\t1.5707964\t"));
	}

	@Test
	public void makeImageStripsCutsOneTilePerTimePoint() throws Exception {
		MakeImageStrips m = new MakeImageStrips();
		m.lineagePath = writeLineage(tmp.newFile("l.zip"), 0, false).getPath();
		m.imageFileDirectory = tmp.getRoot() + "/images/";
		// Seven time points, 10 to 16, give seven tiles of 100 pixels, 700 in all.
		LineageFixture.writeImages(new File(m.imageFileDirectory), "e-t%03d-p%02d.tif", new int[] { 10, 11, 12, 13, 14, 15, 16 }, 10, new int[] { 17 }, 1);
		m.target = tmp.getRoot() + "/strip.tif";
		m.rowNames = tmp.getRoot() + "/rows.txt";
		printed(() -> call(m, "run"));
		ij.ImagePlus strip = ij.IJ.openImage(m.target);
		assertEquals(700 + "x" + 100, strip.getWidth() + "x" + strip.getHeight());
		// the nucleus stays in the centre of every tile
		assertEquals(strip.getProcessor().get(50, 50), strip.getProcessor().get(650, 50));
		assertTrue(strip.getProcessor().get(50, 50) != strip.getProcessor().get(5, 5));
		assertEquals("C", lines(m.rowNames).get(0));
	}

	/** the AB division lies along AP, ABa's along LR: angles with the AP, DV and LR axes */
	@Test
	public void getLocationDataWritesDivisionAngles() throws Exception {
		GetLocationData g = new GetLocationData();
		g.baseDir = lineages(2) + "wt/";
		// missing.zip does not exist, and the run still goes on to emb1.zip.
		g.files = new String[] { "emb0.zip", "missing.zip", "emb1.zip" };
		printed(g::getAngles);
		List<String> out = lines(g.baseDir + "angles_T0.txt");
		assertEquals(55, out.size());
		String[] ab = out.get(1).split("\t");
		assertEquals("emb0.zip AB", ab[0] + " " + ab[1]);
		// The AB division lies within 1 degree of 0 from the first axis and of 90 from the other
		// two.
		assertEquals(0, Double.parseDouble(ab[2]), 1);
		assertEquals(90, Double.parseDouble(ab[3]), 1);
		assertEquals(90, Double.parseDouble(ab[4]), 1);
	}

	@Test
	public void modellingAnglesComparesDivisionAxes() throws Exception {
		ModellingAngles m = new ModellingAngles();
		m.dir = lineages(3) + "wt/";
		String printed = printed(m::run);
		assertTrue(printed, printed.contains("emb0\tABala\t"));
		// Takes the first line starting at the ABalaa row of emb0 and splits it into its cells.
		String[] row = printed.substring(printed.indexOf("emb0\tABalaa\t")).split("\\R")[0].split("\t");
		assertEquals("AB4 0.0", row[3] + " " + row[4]);
		assertEquals(0, Double.parseDouble(row[2]), 1);
		assertEquals(0, Double.parseDouble(row[5]), 0.5);
	}

	@Test
	public void ostxmlLoaderWritesTheLineage() throws Exception {
		OSTXML_loader o = new OSTXML_loader();
		o.file = tmp.getRoot() + "/ost/rmd.ostxml";
		LineageFixture.writeOstxml(new File(o.file));
		// An appended comment line, so the loader must get past lines it does not use.
		Files.write(new File(o.file).toPath(), "<!-- a line it skips -->\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		call(o, "run");
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(tmp.getRoot() + "/ost/nuclei", 1, 1, 1);
		assertEquals(30, lm.getNucleiOverTime().size());
		// 30 time points and 27 divisions are read back from the StarryNite files the loader wrote
		// to ost/nuclei.
		assertEquals(27, lm.lineage.getDivisions().size());
		assertEquals(23, lm.retrieveTrackedNucleusByName("ABalaapp").getFirstTimePoint());
	}
}
