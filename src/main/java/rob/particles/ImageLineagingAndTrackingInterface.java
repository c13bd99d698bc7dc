/*
 * Fits particle hulls to the segmented nuclei of one time point of a stack of classified planes,
 * then shows the result as a tiled image in a Swing frame. The run starts in preAmble, which loads
 * the planes, reads the lineage and builds the stitched image and frame. Next, run thresholds the
 * planes into 3D particles and seeds one hull per lineage nucleus. It moves the hulls against a
 * stack gradient, prints the fitted nuclei, and draws particles, hulls and nuclei on top. All
 * drawing shares the fields width and maxCoordinates, which place plane p in tile column p % width
 * and row p / width.
 */
package rob.particles;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.userinterdface.JImagePanel;
import org.telvilor.collections.Pair;
import org.telvilor.math.vector.SimpleVector;

import rob.celineaging.LineagingUtilities;
import rob.celineaging.SimpleImageStackGradient;
import rob.utilities.ParticleHullUtilities;

import weka.classifiers.Classifier;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class ImageLineagingAndTrackingInterface {
	String imageDir;
	String lineage;
	/**
	 * Hull colours, picked by hull index modulo the 15 entries, so hull 15 is drawn red again like
	 * hull 0.
	 */
	Color[] colors;
	/**
	 * Time point used to load the planes, to pick the lineage nuclei and to name the fitted
	 * nuclei; main may override the default of 2.
	 */
	private int time;
	/**
	 * Columns of the stitched tile grid; every drawing method uses it to find the tile of a plane.
	 */
	private int width;
	/**
	 * Set in run to 0.3 times the mean nucleus radius and handed to the gradient runner.
	 */
	private double e;
	/**
	 * Spacing of planes in lineage z units: plane index i (from 0) lies at z = (i + 1) * zFactor
	 * when drawing nuclei.
	 */
	private int zFactor;
	/**
	 * Size of one plane tile in x (index 0) and y (index 1); it gives the tile offsets and is
	 * passed to the hull seeding and the runner.
	 */
	private SimpleVector maxCoordinates;
	private ImagePlus originalImage;
	private JFrame jf;
	private JPanel basisPanel;
	private Component iImgCanvas;
	private ImagePlus shownImage;
	/**
	 * One hull per entry of nuclei, in the same order, so hull i and fitted nucleus i belong
	 * together.
	 */
	private List<ParticleHull> ph;
	private List<Nucleus> nuclei;
	private JScrollPane js;
	private LineageMeasurement lm;
	/**
	 * One processor per plane, list index equal to the 0-based plane index that the drawing loops
	 * use.
	 */
	private List<ImageProcessor> ips;
	private int folds;
	private Classifier clusterModel;
	private String clusterModelFile;
	Random rand;

	float[] blurs;
	float[] gradient;
	float[] dog;
	float[] uMask;
	float[] uMaskWeight;

	/**
	 * Only display defaults are set here; imageDir and lineage must be assigned before run, as
	 * main does.
	 */
	public ImageLineagingAndTrackingInterface() {
		colors = new Color[] { Color.red, Color.blue, Color.cyan, Color.magenta, Color.orange, Color.pink,
				Color.white, Color.yellow, Color.green, Color.lightGray, new Color(148, 0, 211),
				new Color(160, 82, 45), new Color(85, 107, 47), new Color(178, 34, 34), new Color(238, 203, 173) };
		time = 2;
		width = 5;
		zFactor = 10;
	}

	public static void main(String[] args) {
		// args: the directory of classified planes, the StarryNite lineage, [the time point]
		ImageLineagingAndTrackingInterface ilti = new ImageLineagingAndTrackingInterface();
		ilti.imageDir = args[0];
		ilti.lineage = args[1];
		if (args.length > 2)
			ilti.time = Integer.parseInt(args[2]);
		ilti.run();
	}

	private void getClusterRun() {
		throw new Error("Unresolved compilation problems: \n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	/**
	 * Counts candidates whose truncated (x, y) lies in the particle section of the plane nearest
	 * their z; planes the particle does not reach give a null section and are not counted.
	 */
	private int getMatchingNuclei(List<Nucleus> candidates, PolygonRoi3D roi) {
		// nuclei whose centre lies inside the particle, on the plane of the centre (StarryNite planes count from 1)
		int count = 0;
		for (Nucleus n : candidates) {
			// Example with zFactor 10: z = 35 gives 3.5, Math.round gives 4, minus 1 gives plane
			// 3, the 0-based index that the roi uses.
			Roi r = roi.getRoiForPlane(Math.round((float) n.getZ() / zFactor) - 1);
			if (r != null && r.contains((int) n.getX(), (int) n.getY()))
				count++;
		}
		return count;
	}

	private void runSystematicEvaluation() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Must run before anything else in run, since it sets ips, maxCoordinates, nuclei,
	 * originalImage, shownImage and the frame that every later step reads.
	 */
	private void preAmble() {
		ips = loadTifs(imageDir, time, 1f);
		// Depends on ips, so the planes have to be loaded first.
		maxCoordinates = getMaxCoordinates(ips);
		try {
			// pixel coordinates, z in pixels as well
			lm = StarryNightFormatIO.readNuclei(lineage, 1, zFactor, 1);
		} catch (Exception ex) {
			// A lineage that cannot be read leaves an empty measurement, so the run goes on with
			// no nuclei instead of stopping.
			ex.printStackTrace();
			lm = new LineageMeasurement();
		}
		// transform turns a null set for this time point into an empty list.
		nuclei = transform(lm.getNucleiOverTime().get(time));
		// Example: 12 planes in 5 columns give ceil(2.4) = 3 rows.
		originalImage = getImageStitch(ips, width, (int) Math.ceil(ips.size() / (float) width));
		// An RGB copy is shown so coloured overlays can be drawn, while originalImage stays the
		// untouched source for each redraw.
		shownImage = new ImagePlus("", originalImage.getProcessor().convertToRGB());
		// The frame is only built here; setImage packs it and makes it visible once the overlays
		// exist.
		jf = new JFrame();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		basisPanel = new JPanel(new BorderLayout());
		iImgCanvas = new JImagePanel(shownImage);
		js = new JScrollPane(iImgCanvas);
		basisPanel.add(js, BorderLayout.CENTER);
		jf.add(basisPanel, BorderLayout.CENTER);
	}

	private void run() {
		preAmble();
		// the planes are classified: nuclei are the pixels from 128 to 255
		for (ImageProcessor ip : ips)
			ip.setThreshold(128, 255, ImageProcessor.NO_LUT_UPDATE);
		// Per-plane particle outlines are joined into particles that span several planes.
		List<PolygonRoi3D> rois = parseTo3Droi(getParticles(ips));
		for (int i = 0; i < rois.size(); i++)
			System.out.println("particle " + i + "\tsize " + rois.get(i).size() + "\tnuclei " + getMatchingNuclei(nuclei, rois.get(i)));
		// hulls seeded at the nuclei of the lineage and fitted to the planes
		ph = new ArrayList<ParticleHull>();
		// Sum of the nucleus radii, turned into their mean below; with no nuclei the division is
		// 0.0 / 0, which gives NaN for e and cWithin.
		double radius = 0;
		for (Nucleus n : nuclei) {
			ph.add(getParticleRepresentation(n));
			radius += n.getRadius();
		}
		radius /= nuclei.size();
		// Example: mean radius 10 gives e = 3.
		e = 0.3 * radius;
		SimpleImageStackGradient sisg = new SimpleImageStackGradient(ips, 2, zFactor);
		GradientParticleRunner gpr = new GradientParticleRunner();
		gpr.setXyResolutionFactor(1);
		// With zFactor 10 this is 0.1, the inverse of the plane spacing.
		gpr.setzResolutionFactor(1f / zFactor);
		gpr.setE(e);
		// Example: mean radius 10 gives 1000 / 9.526, about 104.98.
		gpr.setcWithin((float) (radius * radius * radius / 9.526));
		// The hull pass runs before the particle pass, and both get the same list ph, which
		// getNuclei reads afterwards.
		gpr.hullMovementHandler(ph, maxCoordinates, sisg, 50, 1000);
		gpr.particleMovementHandler(ph, maxCoordinates, sisg, 20, 1000);
		// Names follow Nucleus_<time>_<index>, e.g. Nucleus_2_0 for the first hull at time 2.
		List<Nucleus> fitted = getNuclei(ph);
		for (Nucleus n : fitted)
			System.out.println(n.getName() + "\t" + n.getX() + "\t" + n.getY() + "\t" + n.getZ() + "\t" + n.getRadius());
		// The fitted nuclei, not the lineage ones, are drawn over the particles and hulls.
		setImage(fitted, rois);
	}

	/**
	 * Square of value, used for the sphere section in drawNuclei.
	 */
	private double sqd(double value) {
		return value * value;
	}

	private Polygon scalePolygon(Polygon polygon, float factor) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private FastVector getClusterAttributes() {
		throw new Error("Unresolved compilation problems: \n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n");
	}

	List<Pair<float[], Float>> getCentroids(Instance inst, Instances data) {
		throw new Error("Unresolved compilation problems: \n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	Instances getPolygonRoi3DInstances(PolygonRoi3D roi) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	Instances getClusterInstancesForPolygon3d(List<Instances> rois) {
		throw new Error("Unresolved compilation problems: \n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tSimpleKMeans cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tEuclideanDistance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tThe method getClusterAttributes() from the type ImageLineagingAndTrackingInterface refers to the missing type FastVector\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n");
	}

	public List<PolygonRoi3D> parseTo3Droi(List<List<PolygonRoi>> rois) {
		// Delegates to Segmenter, which turns the per-plane outlines from getParticles into 3D
		// rois.
		return Segmenter.parseTo3Droi(rois);
	}

	private PolygonRoi3D fuse3Drois(PolygonRoi3D first, PolygonRoi3D second) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<List<PolygonRoi>> getParticles(List<ImageProcessor> processors) {
		// Returns one list of particle outlines per plane, taken from the thresholds set in run.
		return Segmenter.getParticlesOfThresholdImages(processors);
	}

	List<ImageProcessor> getInstances(List<ImageProcessor> processors,
			Classifier classifier) {
		throw new Error("Unresolved compilation problems: \n\tClassifier cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tFastVector cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tInstances cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tInstance cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n\tAttribute cannot be resolved to a type\n");
	}

	private ImageProcessor getDoG(ImageProcessor processor, double sigma1,
			double sigma2) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor getGaussianBlur(ImageProcessor processor, float sigma) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<ImageProcessor> applyClassifier(List<ImageProcessor> processors) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void saveImageToFile(String fileName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private Classifier getClassifier(String modelFile) {
		throw new Error("Unresolved compilation problems: \n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n\tClassifier cannot be resolved to a type\n");
	}

	/**
	 * The hull index serves as id and name suffix, so the result keeps the order of hulls.
	 */
	private List<Nucleus> getNuclei(List<ParticleHull> hulls) {
		List<Nucleus> result = new ArrayList<Nucleus>();
		for (int i = 0; i < hulls.size(); i++)
			result.add(ParticleHullUtilities.getNucleusApproximation(hulls.get(i), i, "Nucleus_" + time + "_" + i, time));
		return result;
	}

	private float getMaxDistance(List<float[]> points) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private PolygonRoi3D convertToPolygon(ParticleHull hull) {
		// Uses an xy factor of 1 and the plane spacing zFactor, matching the seeding in
		// getParticleRepresentation.
		return ParticleHullUtilities.convertToPolygon(hull, 1, zFactor);
	}

	private List<float[]> getConvexHullPoints(ParticleHull hull) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void evaluateStatistics2(GradientParticleRunner runner,
			ArrayList<ParticleHull> hulls, SampledImageStackGradient gradient) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void evaluateStatistics(GradientParticleRunner runner,
			ArrayList<ParticleHull> hulls, SimpleImageStackGradient gradient) {
		throw new Error("Unresolved compilation problem: \n\tThe method getImageEnergy(float[], SimpleImageStackGradient) from the type GradientParticleRunner is not visible\n");
	}

	private void setImage(int index, ParticleHull hull) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImagePlus getImageStitch(List<ImageProcessor> processors,
			int columns, int rows) {
		// the rows follow from the number of processors
		return LineagingUtilities.getImageStitch(processors, columns);
	}

	private SimpleVector getMaxCoordinates(List<ImageProcessor> processors) {
		// The tile size found here is what every tile offset in the drawing methods multiplies.
		return LineagingUtilities.getMaxCoordinates(processors);
	}

	public void setImage(List<Nucleus> nucleiToShow) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Each call starts from a fresh RGB copy of originalImage, so overlays from an earlier call
	 * are dropped.
	 */
	private void setImage(List<Nucleus> nucleiToShow, List<PolygonRoi3D> rois) {
		ImageProcessor ip = originalImage.getProcessor().convertToRGB();
		// The layer order is particles in white, then coloured hulls, then green nuclei, so later
		// layers cover earlier ones where they cross.
		drawPolygonRois(rois, ip);
		drawParticleHulls(ip, ph);
		drawNuclei(ip, nucleiToShow);
		shownImage.setProcessor("", ip);
		// pack sizes the frame to the image before it is shown; repaint then refreshes the panel
		// with the new processor.
		jf.pack();
		jf.setVisible(true);
		iImgCanvas.repaint();
	}

	private void drawPolygonRois(List<PolygonRoi3D> rois,
			ImageProcessor processor) {
		processor.setColor(Color.white);
		for (PolygonRoi3D roi : rois) {
			// Only the planes the roi spans are visited, and planes within that span without a
			// section give null and are skipped.
			for (int plane = roi.getPlaneOffset(); plane < roi.getPlaneOffset() + roi.getNumberOfPlanes(); plane++) {
				Roi r = roi.getRoiForPlane(plane);
				if (r != null) {
					Polygon pol = r.getPolygon();
					// Example: tile size 200 x 150, width 5, plane 7 lies in column 2, row 1, so
					// the outline moves by (400, 150).
					pol.translate((int) maxCoordinates.get(0) * (plane % width), (int) maxCoordinates.get(1) * (plane / width));
					processor.drawPolygon(pol);
				}
			}
		}
	}

	private void update(List<Nucleus> nucleiToShow) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor drawNuclei(ImageProcessor processor,
			Collection<Nucleus> nucleiToDraw) {
		// the section of each nucleus with each plane, as a circle in the tile of the plane
		processor.setColor(Color.green);
		for (Nucleus n : nucleiToDraw) {
			for (int plane = 0; plane < ips.size(); plane++) {
				// Sphere section: radius squared minus the squared z distance to the plane at
				// (plane + 1) * zFactor, the same 1-based plane count as getMatchingNuclei.
				double r2 = sqd(n.getRadius()) - sqd(n.getZ() - (plane + 1) * zFactor);
				// Example: radius 12, z 35, zFactor 10; plane 2 at z 30 gives 144 - 25 = 119,
				// drawn with r = 10, while plane 0 at z 10 gives 144 - 625 < 0 and is skipped.
				if (r2 > 0) {
					int r = (int) Math.sqrt(r2);
					int x = (int) (maxCoordinates.get(0) * (plane % width) + n.getX());
					int y = (int) (maxCoordinates.get(1) * (plane / width) + n.getY());
					// drawOval takes the top-left corner and size, so the circle is centred on the
					// nucleus inside the tile of the plane.
					processor.drawOval(x - r, y - r, 2 * r, 2 * r);
				}
			}
		}
		return processor;
	}

	private ImageProcessor drawNuclei(ImageProcessor processor, int timePoint) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<Nucleus> transform(Set<Nucleus> nucleusSet) {
		// The list order is whatever order the set iterates in, so nucleus and hull indices depend
		// on it.
		return nucleusSet == null ? new ArrayList<Nucleus>() : new ArrayList<Nucleus>(nucleusSet);
	}

	private ImageProcessor highlightParticle(ImageProcessor processor,
			ParticleHull hull, int color) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ImageProcessor drawParticleHulls(ImageProcessor processor,
			List<ParticleHull> hulls) {
		for (int i = 0; i < hulls.size(); i++) {
			// Hull i keeps one colour across all its planes; more than 15 hulls reuse colours.
			processor.setColor(colors[i % colors.length]);
			// The hull is converted again on each redraw, so the drawing shows its state at that
			// moment.
			PolygonRoi3D p3d = convertToPolygon(hulls.get(i));
			for (int plane = p3d.getPlaneOffset(); plane < p3d.getPlaneOffset() + p3d.getNumberOfPlanes(); plane++) {
				Roi roi = p3d.getRoiForPlane(plane);
				if (roi != null) {
					Polygon pol = roi.getPolygon();
					// Same tile offset as in drawPolygonRois, so hulls line up with the particle
					// outlines.
					pol.translate((int) maxCoordinates.get(0) * (plane % width), (int) maxCoordinates.get(1) * (plane / width));
					processor.drawPolygon(pol);
				}
			}
		}
		return processor;
	}

	private ImageProcessor drawParticles(ImageProcessor processor,
			List<ParticleHull> hulls) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private List<ImageProcessor> loadTifs(String path, int index, Float scale) {
		// Delegates to LineagingUtilities with the time point as index; preAmble passes a scale of
		// 1.
		return LineagingUtilities.loadTifs(path, index, scale);
	}

	private ParticleHull getParticleRepresentation(Nucleus nucleus) {
		// Seeds a hull at the nucleus using the same xy factor of 1 and zFactor as
		// convertToPolygon, and passes maxCoordinates along.
		return ParticleHullUtilities.getParticleRepresentation(nucleus, 1, zFactor, maxCoordinates);
	}

	private ParticleHull getParticleRepresentation(float[] coordinates,
			float radius) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
