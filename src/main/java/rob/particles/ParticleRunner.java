/*
 * Simulates particles over an image shown in a window. run places 99 particles in a grid and gives
 * each a random push. It then repeats 199999 steps: pairwise forces in two passes around
 * Particle.effStage1 and effStage2, each particle's mass set from the image intensity under it, a
 * redraw every 100 steps, and every velocity multiplied by slowdownFactor every 1000 steps. Forces
 * act only between particles closer than distanceCutoff and combine a 12-6 Lennard-Jones term with
 * a gravity-like term.
 */
package rob.particles;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.elderio.userinterdface.JImagePanel;
import org.elderio.utilities.ImageUtilities;
import org.telvilor.collections.Pair;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.math.vector.Vector;

public class ParticleRunner extends JFrame {
	private static double distanceCutoff = 100;
	public String testImage = "/Users/user/Projects/CE_lineaging/test3.tif";
	private javax.swing.JPanel basisPanel;
	private JImagePanel iImgCanvas;
	private ImagePlus image;
	private List<Particle> particles = new ArrayList<Particle>();
	private ImagePlus shownImage;
	private double randomSD = 20;
	private int dimensionality = 2;
	private Vector<Integer> maxCoordinates;
	private double omega;
	private double omega6;
	private double omega12;
	private double epsilon;
	private Random random;
	private double G = 0.0000005;
	private int[] ywidth;
	private int r;
	private float slowdownFactor = 0.5f;

	public static void main(String args[]) {
		ParticleRunner pr = new ParticleRunner();
		pr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pr.run();
	}

	/**
	 * omega is the interaction length 2r. ywidth holds a chord height for each of the 2r columns
	 * across a disc of radius r, mirrored about the centre. For r = 6, column 0 gives
	 * floor(sqrt(36 - 36)) = 0 and column 5 gives floor(sqrt(35)) = 5.
	 */
	public ParticleRunner() {
		r = 6;
		omega = 2 * r;
		omega6 = Math.pow(omega, 6);
		omega12 = omega6 * omega6;
		epsilon = -0.1;
		random = new Random();
		ywidth = new int[(int) omega];
		float r2 = r * r;
		for (int i = 0; i < r; i++) {
			int y = (int) Math.floor(Math.sqrt(r2 - (r - i) * (r - i)));
			ywidth[i] = y;
			ywidth[2 * r - i - 1] = y;
		}
	}

	/**
	 * Takes care of the movement effects due to all pairwise interacting particles. Loops over all
	 * particles to handle all influences pairwise, so it might not be the faster approach to this when large numbers of
	 * particles are close together.
	 */
	public void movementHandler(List<Particle> particles, Vector<Integer> maxCoordinates) {

		// Pairs are found once per step and reused in both passes, so pairs that come within the
		// cutoff during stage 1 are not added until the next step.
		List<Pair<Particle, Particle>> l = getInteractingParticles(particles);
		for (Pair<Particle, Particle> pair : l) {
			float[] force = getForce(pair.object1, pair.object2);
			pair.object1.receiveForce(force);
			for (int i = 0; i < 3; i++)
				force[i] *= -1;
			pair.object2.receiveForce(force);
		}
		for (Particle p : particles) {
			p.effStage1(maxCoordinates);
		}

		// Second force pass on the updated positions
		for (Pair<Particle, Particle> pair : l) {

			float[] force = getForce(pair.object1, pair.object2);
			pair.object1.receiveForce(force);
			for (int i = 0; i < 3; i++)
				force[i] *= -1;
			pair.object2.receiveForce(force);
		}
		for (Particle p : particles) {
			p.effStage2();
		}

	}

	private float[] getForce(Particle p1, Particle p2) {
		float[] r21 = new float[3];
		// Starting from 1e-30 keeps the later divisions away from zero when two particles
		// coincide.
		double distance = 1e-30;
		for (int i = 0; i < 3; i++) {
			r21[i] = p2.location[i] - p1.location[i];
			distance += r21[i] * r21[i];
		}
		distance = Math.sqrt(distance);
		double d13 = Math.pow(distance, 13);
		double d7 = Math.pow(distance, 7);

		for (int i = 0; i < 3; i++)
			r21[i] /= distance;
		// The Lennard-Jones force magnitude 4ε(12σ¹²/d¹³ − 6σ⁶/d⁷) with σ = omega, plus G·m1·m2/d,
		// which falls as 1/d rather than 1/d².
		double force = 4 * epsilon * (12 * omega12 / d13 - 6 * omega6 / d7);
		force += G * p1.mass * p2.mass / distance;
		for (int i = 0; i < 3; i++)
			r21[i] *= force;
		if (Double.isNaN(force))
			System.out.println("Nan");
		return r21;
	}

	private List<Pair<Particle, Particle>> getInteractingParticles(List<Particle> particles) {
		List<Pair<Particle, Particle>> l = new ArrayList<Pair<Particle, Particle>>();
		for (int i = 0; i < particles.size(); i++) {
			Particle p1 = particles.get(i);
			for (int j = i + 1; j < particles.size(); j++) {
				Particle p2 = particles.get(j);
				if (p1.getDistance(p2) < distanceCutoff)
					l.add(new Pair(p1, p2));
			}
		}
		return l;
	}

	public void run() {
		image = ImageUtilities.openImage(testImage);

		maxCoordinates = new SimpleVector(dimensionality);
		maxCoordinates.set(0, (int) image.getWidth());
		maxCoordinates.set(1, (int) image.getHeight());

		shownImage = new ImagePlus("", image.getImage());
		iImgCanvas = new JImagePanel(shownImage);
		basisPanel = new javax.swing.JPanel(new BorderLayout());
		setLayout(new BorderLayout());
		add(basisPanel, BorderLayout.CENTER);
		for (int i = 1; i < 100; i++) {
			float[] v = new float[3];
			// Ten particles per column: i = 1 gives x = 1 and a position of (220, 220), while i =
			// 10 gives x = 2 and (234, 206), with a spacing of 2r + 2 = 14.
			int x = 1 + (i / 10);
			v[0] = 200 + r + (2 * r + 2) * x;
			v[1] = 200 + r + (2 * r + 2) * (i - 10 * (x - 1));
			particles.add(new Particle(r, v));
		}
		setVisible(true);

		setImage();
		for (Particle p : particles)
			giveImpuls(p);
		for (int i = 1; i < 200000; i++) {
			movementHandler(particles, maxCoordinates);

			updateWeight(particles);
			if (i % 100 == 0)
				setImage();
			if (i % 1000 == 0) {
				slowdown(particles);
			}
		}
		System.out.println("done");
	}

	private void slowdown(List<Particle> particles2) {
		for (Particle p : particles) {
			for (int i = 0; i < 3; i++)
				p.velocity[i] *= slowdownFactor;
		}
		System.out.println("Slowdown");

	}

	/**
	 * Sets each particle's mass to the mean of 10 + 10·pixel over a disc of chords around its
	 * rounded location, so an all-zero region gives mass 10. getIntArray is indexed [x][y].
	 */
	private void updateWeight(List<Particle> particles) {
		int[][] array = image.getProcessor().getIntArray();
		for (Particle p : particles) {
			float[] location = p.getLocation();
			int x = Math.round(location[0]);
			int y = Math.round(location[1]);
			float score = 0;
			int count = 0;
			int r = (int) Math.floor(p.getRadius());
			for (int i = 0; i < omega; i++) {

				int currentX = x + r - i;
				int yStart = y - ywidth[i] / 2;
				for (int j = 0; j < ywidth[i]; j++) {

					int currentY = yStart + j;
					int value = 10 + 10 * array[currentX][currentY];
					score += value;
					count++;
				}
			}
			p.setMass(score / count);
		}
	}

	/**
	 * The Gaussian step is capped at half of max, and a result outside 0..max-1 is reflected back
	 * in. For max 100: v = 5 with delta -12 gives 7, and v = 95 with delta 10 gives 200 - 105 - 1
	 * = 94.
	 */
	public int getNewCoordinate(int v, int max) {
		int delta = (int) Math.round(randomSD * random.nextGaussian());
		if (Math.abs(delta) > 0.5 * max) {
			delta = (int) (0.5 * max * delta / Math.abs(delta));
		}
		int newC = v + delta;

		if (newC < 0)
			newC = -newC;
		else if (newC >= max)
			newC = 2 * max - newC - 1;
		return newC;
	}

	/**
	 * Only x and y get Gaussian components; z stays 0.
	 */
	public float[] getRandomForce() {
		int dimensionality = 2;
		float[] result = new float[3];
		for (int i = 0; i < dimensionality; i++) {
			double delta = randomSD * random.nextGaussian();
			result[i] = (float) delta;
		}
		return result;
	}

	/**
	 * A single stage-1 update starts the particle moving before the main loop.
	 */
	public void giveImpuls(Particle p) {
		p.receiveForce(getRandomForce());
		p.effStage1(maxCoordinates);

	}

	/**
	 * Replaces the image panel, then redraws the particles and resizes the window.
	 */
	public void setImage() {
		basisPanel.remove(iImgCanvas);
		iImgCanvas = new JImagePanel(shownImage);
		basisPanel.add(iImgCanvas, BorderLayout.CENTER);
		update();
		pack();
	}

	public void update() {
		// Draws on an RGB copy, so the image that updateWeight reads keeps its original pixel
		// values.
		ImageProcessor iproc = image.getProcessor().duplicate();
		if (!(iproc instanceof ColorProcessor))
			iproc = iproc.convertToRGB();
		iproc = drawParticles(iproc, particles);
		shownImage.setProcessor("", iproc);
		iImgCanvas.repaint();
	}

	public static ImageProcessor drawParticles(ImageProcessor iproc, List<Particle> particles) {
		iproc.setColor(Color.red);
		iproc.setLineWidth(2);
		if (particles != null) {
			for (Particle p : particles) {
				// drawOval takes the top-left corner of the bounding box, so each circle's box
				// starts at the particle location.
				iproc.drawOval((int) p.location[0], (int) p.location[1], 2 * (int) p.radius, 2 * (int) p.radius);
			}
		}
		return iproc;
	}

}
