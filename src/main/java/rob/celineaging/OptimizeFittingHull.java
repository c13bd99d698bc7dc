/*
 * Runs the hull-fitting genetic algorithm with fixed settings, giving it only the output path. Any
 * exception from building or running it prints a stack trace and ends the process with status 1,
 * so main reaches its exit(0) only when the run succeeds. spawnImage shows a list of planes as one
 * stitched image, five tiles per row, in a scrollable window.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.elderio.userinterdface.JImagePanel;

import rob.geneticAlgorithm.GeneticAlgorithm;
import rob.geneticAlgorithm.HullFittingGeneticAlgorithm;

public class OptimizeFittingHull {
	
	String imageDir = "/home/user/Projects/Lineaging/ablations/130209c-C2/";
	String lineage = "/home/user/Projects/Lineaging/ablations/130209cN";
	String outputFile = "/home/user/Projects/Lineaging/ablations/hullOptimizationVaryD.txt"; // for geneticAlgorithm
	
	int eliteCount = 10;
	int numberOfGenerations = 100;
	/**
	 * Compared with the artificial-hull run, this uses half the actors, a lower mutation
	 * probability (0.1) and a larger mutation scale (10).
	 */
	int numberOfActors = 500;
	float mutationRate = 0.1f;
	private double mutationRateAdaptfactor = .5;
	private float crossOverFraction = 0.5f;
	private int scoreMode = GeneticAlgorithm.RANKFITNESS;
	private double mutationScale = 10;
	private int mutationMode = GeneticAlgorithm.PROBGAUSSIANMUTATION;

	
	public static void main(String[] args) {
		new OptimizeFittingHull().run();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit(0);
	}

	private void run() {
		try {
			// HullFittingGeneticAlgorithm reads the images and lineage at the same imageDir and lineage paths itself.
			HullFittingGeneticAlgorithm geneticSimulator = new HullFittingGeneticAlgorithm(outputFile);
			geneticSimulator.setEliteCount(eliteCount);
			geneticSimulator.setNumberOfGenerations(numberOfGenerations);
			geneticSimulator.setNumberActors(numberOfActors);
			geneticSimulator.setMutationProbability(mutationRate);
			geneticSimulator.setMutationRateAdaptfactor(mutationRateAdaptfactor);
			geneticSimulator.setCrossOverFraction(crossOverFraction);
			geneticSimulator.setScoringMode(scoreMode);
			geneticSimulator.setMutationScale(mutationScale);
			geneticSimulator.setMutationMode(mutationMode);
			geneticSimulator.run();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}



	private void spawnImage(List<ImageProcessor> ips) {

		// Five tiles per row; the image is duplicated so that interpolation is set on a copy, not
		// on the stitch's own processor.
		ImagePlus originalImage = LineagingUtilities.getImageStitch(ips, 5);

		ImageProcessor ip = originalImage.getProcessor().duplicate();
		ip.setInterpolate(true);
		ImagePlus shownImage = new ImagePlus("", ip);
		JFrame jf = new JFrame();
		// Closing the window exits the JVM.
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
