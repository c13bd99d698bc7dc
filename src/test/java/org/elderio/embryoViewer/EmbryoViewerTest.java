/*
 * Builds a small synthetic StarryNite lineage zip in a temporary folder and checks the embryo
 * viewer against it. One test loads the zip through the viewer panel's private loader and moves
 * the time slider, checking which nuclei are shown, where they lie and how far apart they are. The
 * other test drives the visualization panel directly and checks sphere colours. Private fields and
 * methods are reached by reflection, and the old viewer's test reuses these helpers.
 */
package org.elderio.embryoViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs under a display (xvfb-run) with Debian's Java3D jars in front of the class path. */
public class EmbryoViewerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String[] NAMES = { "ABa", "ABp", "EMS", "P2", "ABal", "ABar", "ABpl", "ABpr", "MS", "E", "C", "P3", "MSa", "MSp" };
	/** per cell: first and last time point, x, y, z in µm, mother's row or -1 */
	static final int[][] CELLS = { { 1, 4, 10, 15, 15, -1 }, { 1, 4, 22, 22, 15, -1 }, { 1, 6, 28, 8, 15, -1 }, { 1, 6, 40, 20, 15, -1 },
			{ 5, 20, 10, 15, 10, 0 }, { 5, 20, 10, 15, 20, 0 }, { 5, 20, 22, 22, 10, 1 }, { 5, 20, 22, 22, 20, 1 }, { 7, 12, 24, 8, 15, 2 },
			{ 7, 20, 34, 8, 15, 2 }, { 7, 20, 38, 24, 15, 3 }, { 7, 20, 45, 18, 15, 3 }, { 13, 20, 20, 8, 15, 8 }, { 13, 20, 28, 8, 15, 8 } };

	/** a four-cell embryo up to the birth of MSa and MSp, 20 time points, as a StarryNite zip (xy 0.1, z 1) */
	public static File writeLineage(File zip) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int t = 1; t <= 20; t++) {
			out.putNextEntry(new ZipEntry(String.format("nuclei/t%03d-nuclei", t)));
			for (int i = 0; i < CELLS.length; i++) {
				int[] c = CELLS[i];
				if (t < c[0] || t > c[1]) continue;
				// A cell's first time point links to its mother's row, CELLS[i][5] + 1, and later
				// points link to its own row i + 1. A founder's mother of -1 gives 0, which is
				// written as -1. Every time point numbers a cell i + 1, so these links stay valid
				// even when earlier cells are absent.
				int predecessor = t > c[0] ? i + 1 : c[5] + 1;
				// x and y are multiplied by 10 because the zip is read with an xy scale of 0.1, so
				// ABa's x of 10 µm is written as 100; z is written as is, for a z scale of 1.
				out.write(String.format("%d, 1, %d, -1, -1, %d, %d, %d, 40, %s\n", i + 1, predecessor == 0 ? -1 : predecessor, c[2] * 10,
						c[3] * 10, c[4], NAMES[i]).getBytes());
			}
		}
		out.close();
		return zip;
	}

	static Object field(Object o, String name) throws Exception {
		// Only fields declared by the object's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** the spheres of the view by name, in a group holding their position */
	static Map<String, TransformGroup> spheres(EmbryoVisualizationPanel evp) throws Exception {
		Map<String, TransformGroup> result = new HashMap<String, TransformGroup>();
		BranchGroup nuclei = (BranchGroup) field(evp, "nuclei");
		for (int i = 0; i < nuclei.numChildren(); i++) {
			// Each child of the nuclei group is cast to a TransformGroup whose first child is the
			// NamedSphere; if a name appears twice, the later group replaces the earlier one.
			TransformGroup tg = (TransformGroup) nuclei.getChild(i);
			result.put(((NamedSphere) tg.getChild(0)).iName, tg);
		}
		return result;
	}

	static Vector3d position(TransformGroup tg) {
		Transform3D t = new Transform3D();
		tg.getTransform(t);
		Vector3d v = new Vector3d();
		// The translation part of the group's transform is the sphere's position in scene units.
		t.get(v);
		return v;
	}

	static Color color(TransformGroup tg) {
		Color3f c = new Color3f();
		((NamedSphere) tg.getChild(0)).getAppearance().getMaterial().getDiffuseColor(c);
		return c.get();
	}

	@Test
	public void viewerShowsALoadedLineageAlignedAndStepsInTime() throws Exception {
		ViewerPanel panel = new ViewerPanel();
		Method load = ViewerPanel.class.getDeclaredMethod("loadAndAddLineage", File.class);
		load.setAccessible(true);
		load.invoke(panel, writeLineage(tmp.newFile("e.zip")));
		EmbryoVisualizationPanel evp = (EmbryoVisualizationPanel) field(panel, "evp");
		// time 1 is the end of the four-cell stage, time point 4
		assertEquals(Set.of("ABa", "ABp", "EMS", "P2"), spheres(evp).keySet());
		JSlider slider = (JSlider) field(panel, "slider");
		// Slider time 1 is time point 4 and the lineage ends at 20, so the slider runs to 20 - 4 +
		// 1 = 17.
		assertEquals(17, slider.getMaximum());
		// Slider value 10 is time point 13. MS (7..12), EMS and P2 (up to 6) are gone, and MSa and
		// MSp (from 13) are present.
		slider.setValue(10);
		assertEquals("10", ((JTextField) field(panel, "jtf")).getText());
		Map<String, TransformGroup> s = spheres(evp);
		assertEquals(Set.of("ABal", "ABar", "ABpl", "ABpr", "MSa", "MSp", "E", "C", "P3"), s.keySet());
		// MS-aligned: posterior (C) at +x, ventral (MS cells) at +y, right (ABpr) at +z; 10 µm are 0.25
		assertTrue(position(s.get("C")).x - position(s.get("ABal")).x > 0.5);
		assertTrue(position(s.get("MSa")).y - position(s.get("ABpl")).y > 0.2);
		// ABpl and ABpr differ only by 10 µm in z, so after alignment they lie 0.25 apart along z.
		assertEquals(0.25, position(s.get("ABpr")).z - position(s.get("ABpl")).z, 0.02);
		Vector3d d = position(s.get("ABar"));
		d.sub(position(s.get("ABal")));
		// ABal and ABar also differ by 10 µm only, so their distance checks the scale of 0.025 per
		// µm whatever the rotation.
		assertEquals(0.25, d.length(), 1e-4);
		slider.setValue(30);
		// JSlider clamps a value beyond its maximum, so the panel stays at time 17.
		assertEquals(17, evp.getTime());
	}

	@Test
	public void nucleiTakeTheColourOfTheirLongestSubLineageElseOfTheLineage() throws Exception {
		EmbryoVisualizationPanel evp = new EmbryoVisualizationPanel();
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(writeLineage(tmp.newFile("e.zip")).getPath(), 0.1f, 1f, 1f);
		evp.setColorForLineage(lm, Color.WHITE);
		evp.addLineageMeasurement(lm);
		// Each nucleus takes the colour of the longest given sub-lineage name that its own name
		// starts with.
		evp.setSubLineageColorForLineage(lm, "AB", Color.RED);
		evp.setSubLineageColorForLineage(lm, "ABp", Color.BLUE);
		evp.setTime(2);
		Map<String, TransformGroup> s = spheres(evp);
		// ABal starts with AB but not with ABp, so it is red. ABpr matches both names, and the
		// longer ABp wins. EMS matches neither and keeps the lineage colour.
		assertEquals(Color.RED, color(s.get("ABal")));
		assertEquals(Color.BLUE, color(s.get("ABpr")));
		assertEquals(Color.WHITE, color(s.get("EMS")));
		evp.removeLineageMeasurement(lm);
		assertTrue(spheres(evp).isEmpty());
		// Removing the lineage clears every sphere; re-adding it shows that its sub-lineage
		// colours were kept.
		evp.addLineageMeasurement(lm);
		assertEquals(Color.BLUE, color(spheres(evp).get("ABpl")));
	}
}
