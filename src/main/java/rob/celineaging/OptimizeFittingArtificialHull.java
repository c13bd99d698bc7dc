/*
 * Builds six synthetic spheroid truth images with radii 40, 30, 20, 25, 15 and 35, all centred at
 * the same origin, and pairs each one's smoothed gradient stack with a match checker for that
 * shape. It then hands the set to a genetic algorithm that fits artificial hulls, and runs it with
 * the fixed settings held in the fields. getTestset must run before the algorithm is built,
 * because it fills maxCoordinates, which the constructor receives. The other helpers set a
 * particle runner's E and c from a radius, or draw hull polygons onto a tiled stitched image and
 * show it in a Swing window.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.elderio.userinterdface.JImagePanel;
import org.telvilor.collections.Pair;
import org.telvilor.math.vector.SimpleVector;

import rob.geneticAlgorithm.ArtificialHullFittingGeneticAlgorithm;
import rob.geneticAlgorithm.GeneticAlgorithm;
import rob.geneticAlgorithm.MatchChecker;
import rob.geneticAlgorithm.SperoidMatchChecker;
import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;
import rob.particles.PolygonRoi3D;
import rob.utilities.ParticleHullUtilities;

public class OptimizeFittingArtificialHull {

	/**
	 * Fill colours for drawParticleHulls, taken in turn for each hull; the index wraps modulo 15,
	 * so the sixteenth hull is drawn red again.
	 */
	Color[] colors = new Color[]{Color.red, Color.blue, Color.cyan, Color.magenta, Color.orange, Color.pink, Color.white, 
			Color.yellow, Color.green, Color.lightGray, new Color(148, 0, 211), new Color(160,82,45), 
			new Color(85,107,47), new Color(178,34,34), new Color(238, 203, 173)};

	/**
	 * Passed to the genetic algorithm's constructor as its output target.
	 */
	String outputFile = "/Users/user/Projects/hullFitting/artificialHullOptimizationCirclesC1-0.txt"; // for geneticAlgorithm

	/**
	 * These settings are copied unchanged into the simulator by run(); with 10 elites out of 1000
	 * actors, 1% of each generation is carried over.
	 */
	int eliteCount = 10;
	int numberOfGenerations = 100;
	int numberOfActors = 1000;
	float mutationRate = 0.5f;
	private double mutationRateAdaptfactor = .5;
	private float crossOverFraction = 0.5f;
	private int scoreMode = GeneticAlgorithm.RANKFITNESS;
	private double mutationScale = 2;
	private int mutationMode = GeneticAlgorithm.PROBGAUSSIANMUTATION;
	/**
	 * The same axial scale goes to the truth shape, the match checker and the gradient stack, so
	 * all three agree on z spacing in every test case.
	 */
	private float zFactor = 10;
	/**
	 * Edge length of the truth images; it also fixes the common origin at width/2 = 100 on each
	 * axis.
	 */
	private int width = 200;

	/**
	 * Null until getTestset runs; it is computed once, from the first (radius 40) shape, and is
	 * not updated for the later shapes.
	 */
	private SimpleVector maxCoordinates;


	public static void main(String[] args) {
		
		double[] array = new double[]{28.47863, 0.0, 2.7165377, 141.42754, 10.0, 0.0, 
				5.3672638E-8, 64.918304, 0.0010067797, 96.61171, 10.913946, 46.10257, 
				17.354036, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 5.3735185};

		OptimizeFittingArtificialHull ofah = new OptimizeFittingArtificialHull();
		ofah.run();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit(0);
	}


	/**
	 * Each case repeats the same three steps with equal radii on all axes: truth stack, checker at
	 * the same radii, and gradient with sigma 4.
	 */
	private List<Pair<SimpleImageStackGradient, MatchChecker>> getTestset() {
		float sigma = 4;
		// width/2 is integer division before the float conversion, so an odd width would lose the
		// half.
		float[] origin = new float[]{width/2, width/2, width/2};
		List<Pair<SimpleImageStackGradient, MatchChecker>> testset = new ArrayList<>();

		List<ImageProcessor> ips = LineagingUtilities.getTruthShape(width, zFactor, 40, 40, 40);
		maxCoordinates = LineagingUtilities.getMaxCoordinates(ips);
		MatchChecker mc = new SperoidMatchChecker(origin, zFactor, 40,40,40);
		SimpleImageStackGradient sisg = new SimpleImageStackGradient(ips, sigma, zFactor);
		Pair<SimpleImageStackGradient, MatchChecker> p = new Pair<>(sisg, mc);
		testset.add(p);

		ips = LineagingUtilities.getTruthShape(width, zFactor, 30,30,30);
		mc = new SperoidMatchChecker(origin, zFactor, 30,30,30);
		sisg = new SimpleImageStackGradient(ips, sigma, zFactor);
		p = new Pair<>(sisg, mc);
		testset.add(p);

		ips = LineagingUtilities.getTruthShape(width, zFactor, 20,20,20);
		mc = new SperoidMatchChecker(origin, zFactor, 20,20,20);
		sisg = new SimpleImageStackGradient(ips, sigma, zFactor);
		p = new Pair<>(sisg, mc);
		testset.add(p);
		
		ips = LineagingUtilities.getTruthShape(width, zFactor, 25,25,25);
		mc = new SperoidMatchChecker(origin, zFactor, 25,25,25);
		sisg = new SimpleImageStackGradient(ips, sigma, zFactor);
		p = new Pair<>(sisg, mc);
		testset.add(p);
		
		ips = LineagingUtilities.getTruthShape(width, zFactor, 15,15,15);
		mc = new SperoidMatchChecker(origin, zFactor, 15,15,15);
		sisg = new SimpleImageStackGradient(ips, sigma, zFactor);
		p = new Pair<>(sisg, mc);
		testset.add(p);
		
		ips = LineagingUtilities.getTruthShape(width, zFactor, 35,35,35);
		mc = new SperoidMatchChecker(origin, zFactor, 35,35,35);
		sisg = new SimpleImageStackGradient(ips, sigma, zFactor);
		p = new Pair<>(sisg, mc);
		testset.add(p);
		
		return testset;

	}

	/**
	 * The test set is built first so that maxCoordinates is set when it is passed to the
	 * constructor.
	 */
	private void run() {
		
		List<Pair<SimpleImageStackGradient, MatchChecker>> testset = getTestset();
		
		ArtificialHullFittingGeneticAlgorithm geneticSimulator = new ArtificialHullFittingGeneticAlgorithm(testset, 
				maxCoordinates, outputFile);
		geneticSimulator.setNumberOfGenerations(numberOfGenerations);
		geneticSimulator.setNumberActors(numberOfActors);
		geneticSimulator.setEliteCount(eliteCount);
		geneticSimulator.setMutationProbability(mutationRate);
		geneticSimulator.setMutationRateAdaptfactor(mutationRateAdaptfactor);
		geneticSimulator.setCrossOverFraction(crossOverFraction);
		geneticSimulator.setScoringMode(scoreMode);
		geneticSimulator.setMutationScale(mutationScale);
		geneticSimulator.setMutationMode(mutationMode);
		geneticSimulator.run();


	}

	public void visualize(double[] array) {
		throw new Error("Unresolved compilation problem: \n\tThe method drawParticleHulls(List<ParticleHull>, float, float, SimpleVector, Color) in the type ArtificialHullFittingGeneticAlgorithm is not applicable for the arguments (List<ParticleHull>, float, SimpleVector, Color)\n");
	}

	/**
	 * E is 0.3·radius and c is radius³/factor; with radius 10 and factor 10 this gives E = 3 and c
	 * = 100.
	 */
	private void updateEandC(GradientParticleRunner gpr, float radius, float factor) {
		double e = 0.3*radius;
		double c = radius*radius*radius/factor;
		gpr.setE(e);
		gpr.setcWithin((float)c);
	}

	/**
	 * Recovers the previous radius by inverting E = 0.3·radius, then blends it with the hull's
	 * estimated radius; for example, old E 3 (radius 10), estimate 12 and weight 0.5 give radius
	 * 11, E 3.3 and c = 1331/9.526 ≈ 139.7.
	 */
	private void updateEandC(GradientParticleRunner gpr, ParticleHull ph, float weight, float factor) {
		double oldRadius = gpr.getE()/.3;
		double radius = weight*ParticleHullUtilities.estimateRadius(ph) + (1 - weight)*oldRadius;
		double e = 0.3*(radius);
		double c = (float)(radius*radius*radius)/9.526f;
		System.out.println("updating E: old ="+gpr.getE()+", new ="+e+"\tupdating c: old ="+gpr.getcWithin()+", new ="+c);
		gpr.setE(e);
		gpr.setcWithin((float)c);
	}

	private double sqd(double d) {
		return d*d;
	}

	/**
	 * Fills the polygons of each particle hull into the stitched image, one tile per plane.
	 * @param iproc
	 * @param particles
	 * @param maxCoordinates
	 * @param xyResolution
	 * @param zResolution
	 * @param width number of tiles per row
	 */
	private ImageProcessor drawParticleHulls(ImageProcessor iproc, List<ParticleHull> particles, SimpleVector maxCoordinates, float xyResolution, 
			float zResolution, int width) {

		int i=0;
		for (ParticleHull ph: particles) {
			iproc.setColor(colors[i++%colors.length]);
			PolygonRoi3D p3d = ParticleHullUtilities.convertToPolygon(ph, xyResolution, zResolution);

			int offsetX, offsetY;
			// Plane p goes to tile column p % width and row p / width; with width 5, plane 7 lands
			// at column 2, row 1, offset (2·maxX, 1·maxY).
			for (int plane = p3d.getPlaneOffset(); plane < (p3d.getPlaneOffset() + p3d.getNumberOfPlanes()); plane ++) {
				offsetX = (int)(maxCoordinates.get(0)*(plane%width));
				offsetY = (int)(maxCoordinates.get(1)* Math.floor(plane/width));
				Roi roi = p3d.getRoiForPlane(plane);
				// Planes with no ROI in the hull's range are skipped, so gaps inside a hull draw
				// nothing.
				if (roi != null) {
					Polygon pol = ((PolygonRoi)roi).getPolygon();
					pol.translate(offsetX, offsetY);
					iproc.fillPolygon(pol);
				}
			}
		}
		
		return iproc;
	}

	/**
	 * The stitch is converted to RGB before drawing, so the coloured fills show on a greyscale
	 * image.
	 */
	private void spawnImage(List<ImageProcessor> ips, List<ParticleHull> particles, SimpleVector maxCoordinates, float xyResolution, 
			float zResolution, int width) {

		ImagePlus originalImage = LineagingUtilities.getImageStitch(ips, width);
		
		ImageProcessor iproc = drawParticleHulls(originalImage.getProcessor().convertToRGB(), particles, maxCoordinates, 
				xyResolution, zResolution, width);
		

		ImageProcessor ip = iproc.duplicate();
		ip.setInterpolate(true);
		ImagePlus shownImage = new ImagePlus("", ip);
		JFrame jf = new JFrame();
		// Closing this window ends the whole JVM, not only the frame.
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel basisPanel = new JPanel(new BorderLayout());;
		JImagePanel iImgCanvas = new JImagePanel(shownImage);

		//Add the JImagePanel to the scroll pane
		JScrollPane js = new JScrollPane(iImgCanvas);	
		basisPanel.add(js, "Center");
		jf.setLayout(new BorderLayout());
		jf.add(basisPanel,"Center");
		jf.setVisible(true);
		jf.pack();
	}


}
