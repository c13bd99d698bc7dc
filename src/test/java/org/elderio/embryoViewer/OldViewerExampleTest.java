/*
 * Opens the older viewer on the synthetic lineage from the embryo viewer test. It then drives the
 * viewer's colour tab and tool bar and checks the resulting sphere colours and the scene
 * transform.
 */
package org.elderio.embryoViewer;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Vector3d;

import org.elderio.lineaging.StarryNightFormatIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs under a display (xvfb-run) with Debian's Java3D jars in front of the class path. */
public class OldViewerExampleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void colourTabColoursSubLineagesAndToolBarTurnsTheScene() throws Exception {
		OldViewerExample ove = new OldViewerExample(
				StarryNightFormatIO.readNuclei(EmbryoViewerTest.writeLineage(tmp.newFile("e.zip")).getPath(), 0.1f, 1f, 1f), "old");
		EmbryoVisualizationPanel evp = (EmbryoVisualizationPanel) EmbryoViewerTest.field(ove, "evp");
		LineageColorTab tab = new LineageColorTab(ove);
		tab.iSubUI[0].iTF.setText("AB");
		tab.iSubUI[1].iTF.setText("ABp");
		// Row 0 keeps its initial colour, which the first assertion expects to be red; row 1 is
		// switched to blue.
		tab.iSubUI[1].colorComboBox.setSelectedItem("blue");
		Map<String, TransformGroup> s = EmbryoViewerTest.spheres(evp);
		assertEquals(Color.RED, EmbryoViewerTest.color(s.get("ABa")));
		assertEquals(Color.BLUE, EmbryoViewerTest.color(s.get("ABp")));
		// EMS matches neither sub-lineage and shows the default light grey.
		assertEquals(Color.LIGHT_GRAY, EmbryoViewerTest.color(s.get("EMS")));
		ove.resetSubLineageColors();
		assertEquals(Color.LIGHT_GRAY, EmbryoViewerTest.color(EmbryoViewerTest.spheres(evp).get("ABa")));

		ove.iAngle.setText("90");
		// A 90° turn about x maps the y axis (0, 1, 0) onto (0, 0, 1), so y.z becomes 1.
		ove.actionPerformed(new ActionEvent(this, 0, "X"));
		Transform3D t = new Transform3D();
		evp.getOverallTransformGroup().getTransform(t);
		Vector3d y = new Vector3d(0, 1, 0);
		t.transform(y);
		assertEquals(1, y.z, 1e-9);
		ove.actionPerformed(new ActionEvent(this, 0, "reset"));
		evp.getOverallTransformGroup().getTransform(t);
		// After reset the overall transform equals the identity again.
		assertEquals(new Transform3D(), t);
		((JFrame) EmbryoViewerTest.field(ove, "iFrame")).dispose();
	}
}
