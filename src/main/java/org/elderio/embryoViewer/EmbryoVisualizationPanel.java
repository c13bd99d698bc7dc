package org.elderio.embryoViewer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

/**
 * The 3D view of the shown lineages. At time t each lineage shows its nuclei of time point
 * t + correction - 1 (correction: the end of its four-cell stage), as spheres around the centre of
 * all its nuclei, in micrometres times SCALE. A nucleus takes the colour of the longest sub-lineage
 * name of its lineage that its name starts with, else the colour of the lineage. Dragging with the
 * left mouse button turns the view, with the middle one zooms.
 */
public class EmbryoVisualizationPanel extends Canvas3D {
	private static final long serialVersionUID = 1L;
	private static final float SCALE = 0.025f;

	private TransformGroup overall;
	private BranchGroup nuclei;
	private int time = 1;
	private List<LineageMeasurement> shown = new ArrayList<LineageMeasurement>();
	private Map<LineageMeasurement, Color> colors = new HashMap<LineageMeasurement, Color>();
	private Map<LineageMeasurement, Map<String, Color>> subLineageColors = new HashMap<LineageMeasurement, Map<String, Color>>();
	private Map<LineageMeasurement, Integer> corrections = new HashMap<LineageMeasurement, Integer>();
	private Map<LineageMeasurement, double[]> centers = new HashMap<LineageMeasurement, double[]>();

	public EmbryoVisualizationPanel() {
		super(SimpleUniverse.getPreferredConfiguration());
		SimpleUniverse universe = new SimpleUniverse(this);
		universe.getViewingPlatform().setNominalViewingTransform();
		BranchGroup root = new BranchGroup();
		overall = new TransformGroup();
		overall.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		overall.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		overall.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		overall.setCapability(Group.ALLOW_CHILDREN_WRITE);
		root.addChild(overall);
		BranchGroup axes = new BranchGroup();
		new Axis(axes);
		overall.addChild(axes);
		BoundingSphere bounds = new BoundingSphere(new Point3d(), 100);
		MouseRotate rotate = new MouseRotate(overall);
		rotate.setSchedulingBounds(bounds);
		root.addChild(rotate);
		MouseZoom zoom = new MouseZoom(overall);
		zoom.setSchedulingBounds(bounds);
		root.addChild(zoom);
		AmbientLight ambient = new AmbientLight(new Color3f(0.3f, 0.3f, 0.3f));
		ambient.setInfluencingBounds(bounds);
		root.addChild(ambient);
		DirectionalLight light = new DirectionalLight(new Color3f(1f, 1f, 1f), new Vector3f(-1f, -1f, -2f));
		light.setInfluencingBounds(bounds);
		root.addChild(light);
		universe.addBranchGraph(root);
		update();
	}

	/** shows lm; its colours are kept from before or are grey */
	public void addLineageMeasurement(LineageMeasurement lm) {
		if (!colors.containsKey(lm)) colors.put(lm, Color.LIGHT_GRAY);
		if (!subLineageColors.containsKey(lm)) subLineageColors.put(lm, new HashMap<String, Color>());
		if (!corrections.containsKey(lm)) {
			corrections.put(lm, Lineage2StatisticsScript.getCorrection(lm));
			double[] c = new double[3];
			int count = 0;
			for (int t : lm.getNucleiOverTime().keySet())
				for (Nucleus n : lm.getNucleiOverTime().get(t)) {
					c[0] += n.getX();
					c[1] += n.getY();
					c[2] += n.getZ();
					count++;
				}
			for (int i = 0; i < 3; i++) c[i] /= Math.max(count, 1);
			centers.put(lm, c);
		}
		if (!shown.contains(lm)) shown.add(lm);
		update();
	}

	/** hides lm; its colours are kept */
	public void removeLineageMeasurement(LineageMeasurement lm) {
		shown.remove(lm);
		update();
	}

	public Map<LineageMeasurement, Map<String, Color>> getSubLineagePerMeasurementColors() {
		return subLineageColors;
	}

	public void setSubLineageColorForLineage(LineageMeasurement lm, String name, Color color) {
		if (!subLineageColors.containsKey(lm)) subLineageColors.put(lm, new HashMap<String, Color>());
		subLineageColors.get(lm).put(name, color);
		update();
	}

	public void setColorForLineage(LineageMeasurement lm, Color color) {
		colors.put(lm, color);
		update();
	}

	public void setTime(Integer time) {
		this.time = time;
		update();
	}

	public int getTime() {
		return time;
	}

	/** per lineage the end of its four-cell stage, the time point shown at time 1 */
	public Map<LineageMeasurement, Integer> getCorrections() {
		return corrections;
	}

	/** the group that turns and zooms the whole scene */
	public TransformGroup getOverallTransformGroup() {
		return overall;
	}

	/** replaces the spheres by those of the shown lineages at the current time */
	private void update() {
		BranchGroup next = new BranchGroup();
		next.setCapability(BranchGroup.ALLOW_DETACH);
		for (LineageMeasurement lm : shown) {
			double[] c = centers.get(lm);
			for (Nucleus n : lm.getNucleiForATimepoint(time + corrections.get(lm) - 1)) {
				String subLineage = "";
				for (String name : subLineageColors.get(lm).keySet())
					if (n.getName().startsWith(name) && name.length() > subLineage.length()) subLineage = name;
				Color3f color = new Color3f(subLineage.isEmpty() ? colors.get(lm) : subLineageColors.get(lm).get(subLineage));
				Appearance appearance = new Appearance();
				appearance.setMaterial(new Material(color, new Color3f(), color, new Color3f(1f, 1f, 1f), 64f));
				Transform3D position = new Transform3D();
				position.setTranslation(new Vector3f((float) (n.getX() - c[0]) * SCALE, (float) (n.getY() - c[1]) * SCALE,
						(float) (n.getZ() - c[2]) * SCALE));
				TransformGroup tg = new TransformGroup(position);
				tg.addChild(new NamedSphere(n.getName(), n.getRadius() * SCALE, appearance));
				next.addChild(tg);
			}
		}
		if (nuclei != null) nuclei.detach();
		overall.addChild(next);
		nuclei = next;
	}
}
