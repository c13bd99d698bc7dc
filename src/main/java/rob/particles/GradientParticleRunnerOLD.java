/*
 * Fits a closed mesh of particles to a stack of image slices read from one directory and shows it
 * in a Swing window. run loads the slices, stitches them side by side into one float image for
 * display, and builds the start mesh from a twice-subdivided octahedron. The mesh's triangle edges
 * fill the shared interactors map. It then calls movementHandler and setImage in a loop.
 * movementHandler moves particles by a Metropolis-style test on image energy plus pairwise
 * potentials and lowers the temperature T. When T falls by enough, expandOrShrinkHull splits long
 * edges and collapses short ones, keeping particles and interactors in step. z is stored
 * multiplied by zFactor and divided back when a slice is indexed.
 */
package rob.particles;

import ij.ImagePlus;
import ij.plugin.ContrastEnhancer;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.elderio.userinterdface.JImagePanel;
import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.utilities.SetUtilities;

import rob.lineager.ProjectDialog;

public class GradientParticleRunnerOLD extends JFrame {
	
	
	private static double distanceCutoff = 100;
	public String testImage = "/Users/labuser/Projects/CE_lineaging/test2.tif";
	private JImagePanel iImgCanvas;
	private JPanel basisPanel;

	private List<Particle> particles = new ArrayList<Particle>();
	private ImagePlus originalImage;
	private ImagePlus shownImage;
	private int r=2;
	private double randomSD = 20;
	private int dimensionality = 2;
	private Vector<Integer> maxCoordinates;

	private double omega;

	private double omega6;

	private double omega12;

	private double epsilon;

	private Random random;

	private double G = 5e-7;

	private int[] ywidth;

	private float slowdownFactor = 0.5f;



	/**
	 * Step lengths tried in this order along the noisy gradient direction; a particle gets at most
	 * eight tries per sweep and stays put if all are rejected.
	 */
	private float[] attempts = new float[] {20,5,15,3,12,1,10,20};


	/**
	 * Strength of the repulsive -c/distance potential between particles that are not mesh
	 * neighbours.
	 */
	private float c = 1500;

	/**
	 * Symmetric neighbour map of the mesh; getGradient reads it to pick spring or repulsion, and
	 * every particle in particles is expected to have an entry.
	 */
	private HashMap<Particle, Set<Particle>> interactors;

	/**
	 * Rest length of the spring between neighbours, and the unit for minDistance and maxDistance:
	 * edges shorter than 0.4*2π ≈ 2.51 are collapsed, longer than 5.5*2π ≈ 34.6 are split.
	 */
	private double e = Math.PI*2;

	/**
	 * Spring stiffness between mesh neighbours.
	 */
	private double d = 5;

	private double T = 50;

	Random rand = new Random();

	private float lamda = 10;

	/**
	 * Energy differences of accepted moves since the last temperature update; their variance
	 * drives the update.
	 */
	private ArrayList<Float> energies;

	private int counterTotal;

	private int counterAccepted;

	private String file = "/Users/labuser/Projects/CE_lineaging/imageTest/";
	
	private SortedListMap<Integer,SortedListMap<Integer,String>> fileMap;
	private ArrayList<ImagePlus> imageMap;
	
	/**
	 * Scale of stored z: a particle on slice 3 has z = 30 when zFactor is 10.
	 */
	private int zFactor;
	private double Tthreshold = 0.005;

	private double minDistance = 0.4; //relative to e
	private double maxDistance = 5.5;


	
	
		public static void main(String[] args){
			GradientParticleRunnerOLD pr = new GradientParticleRunnerOLD();
			pr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			pr.run();
		}

		public GradientParticleRunnerOLD() {
			interactors = new HashMap<Particle, Set<Particle>>();
			random = new Random();

		}

		/**
		 * Merges p2 into p1: p2 leaves the list and the map, p1 keeps its place and takes over all
		 * of p2's neighbours, and each of those neighbours is repointed from p2 to p1.
		 */
		private void edgeCollapse(Particle p1, Particle p2) {
			Set<Particle> p1Int = interactors.get(p1);
			Set<Particle> p2Int = interactors.remove(p2);			
			particles.remove(p2);
			if (p1Int != null && p2Int != null) {

				p2Int.remove(p1); //remove reference to p1
				p1Int.remove(p2); //remove reference to p2 in p1's interactor list

				for (Particle interactor : p2Int) {
					p1Int.add(interactor);
					Set<Particle> pn = interactors.get(interactor); //change p2 to p1 in neighbour interactor list
					// A neighbour with no map entry is reported and skipped, so the merge goes on.
					if (pn == null) {
						System.out.println(particles.contains(interactor));
						continue;
					}
					pn.remove(p2);
					pn.add(p1);
				}
				
			}
		}

		/**
		 * Puts a new particle at the rounded midpoint of the edge, with z snapped to a multiple of
		 * zFactor (z 40 and 50 average to 45, then 4.5 rounds to 5, giving 50). The new particle
		 * replaces the edge and links to both ends and to their shared neighbours.
		 */
		private void vertexSplit(Particle tobeSplit, Particle splitEdge) {
			Set<Particle> p2BSplitInt = interactors.get(tobeSplit);
			Set<Particle> pSplitEdgeInt = interactors.get(splitEdge);
			float[] newL = ParticleHull.average(tobeSplit.location,splitEdge.location);
			newL[0] = Math.round(newL[0]);
			newL[1] = Math.round(newL[1]);
			newL[2] = zFactor*Math.round(newL[2]/zFactor);
			Particle newP = new Particle(tobeSplit.radius,newL);
			particles.add(newP);
			Set<Particle> newInt = new HashSet<Particle>();
			interactors.put(newP, newInt);
			newInt.add(tobeSplit);
			newInt.add(splitEdge);
			//the split edge now runs through the new particle

			pSplitEdgeInt.remove(tobeSplit);
			pSplitEdgeInt.add(newP);
			
			p2BSplitInt.remove(splitEdge);
			
			// The shared neighbours are the apexes of the triangles on this edge. newP is added to
			// tobeSplit's set only afterwards, so it cannot land in this intersection.
			Set<Particle> overlap = SetUtilities.Intersection(p2BSplitInt, pSplitEdgeInt);
			for (Particle interactor : overlap) {
				newInt.add(interactor);

				Set<Particle> intInt = interactors.get(interactor);
				intInt.add(newP);
			}
			
			p2BSplitInt.add(newP);
		}

	//moves each particle along its summed gradient, accepting moves by a Metropolis criterion and adapting the temperature
	public void movementHandler(List<Particle> particles, Vector<Integer> maxCoordinates,SampledImageStackGradient sisg) {
		// Inverse temperature, updated during the sweep; T is written back from it after each
		// adaptation.
		double s = 1/T;

			boolean doShrink = false;
			for (Particle p : particles) {
				float[] loc = p.getLocation();
				// Total energy before the move: image energy at the particle's slice plus the sum
				// over all pairs.
				float energy = sisg.getEnergy((int)loc[0],(int)loc[1],(int)loc[2]/zFactor) + getParticleEnergy(particles);
				float[] gradient = new float[] {0,0,0};
				for (Particle p2 : particles) {
					if (p == p2) continue;
					float[] g = getGradient(p, p2).object2;
					for (int k = 0; k < 3; k++) {
						gradient[k] += g[k];
					}

				}	
				
				boolean done = false;
				int attempt = 0;
				// Length of the summed force, used to turn it into a unit direction before noise
				// is added.
				float normalizer = (float)Math.sqrt(gradient[0] * gradient [0] + gradient[1] * gradient [1] + gradient[2]*gradient[2]);
				while (!done && attempt < attempts.length) {
					float f = attempts[attempt++];
					float[] newArray = new float[] {gradient[0]/normalizer,gradient[1]/normalizer,gradient[2]/normalizer};
					redirect(newArray);
					// x and y move by whole pixels; z is snapped to a multiple of zFactor so it
					// always maps to a slice.
					float[] newL = new float[] {
							loc[0] + Math.round(newArray[0] * f),
							loc[1] + Math.round(newArray[1] * f),
							zFactor*Math.round((loc[2] + newArray[2] * f)/zFactor)}; 
					// Clamp into the stack: x in [0, width-1], y in [0, height-1], z in [0,
					// (slices-1)*zFactor], e.g. 0 to 20 for three slices with zFactor 10.
					newL[0] = Math.max(0,newL[0]); 
					newL[1] = Math.max(0,newL[1]);
					newL[0] = Math.min((float)maxCoordinates.get(0)-1, newL[0]);
					newL[1] = Math.min((float)maxCoordinates.get(1)-1, newL[1]);
					newL[2] = Math.max(0,newL[2]);
					newL[2] = Math.min((float)(maxCoordinates.get(2)-1.0)*zFactor, newL[2]);
					float[] oldL = p.getLocation();
					p.setLocation(newL);
					// New total energy minus old total; the particle is already at newL while the
					// pair sum is recomputed.
					float energydif = getParticleEnergy(particles) - energy + sisg.getEnergy((int)newL[0], (int)newL[1], (int)newL[2]/zFactor);
					counterTotal++;
					float x = rand.nextFloat();
					// Accepted when exp(energydif*s) beats a uniform draw; any energydif of zero
					// or more always passes, and a rejected move restores oldL below.
					if (Math.exp(energydif*s) > x) {
						counterAccepted++;
						energies.add(energydif);
						// Every 20 accepted moves, s grows by a step set by lamda, the variance of
						// the accepted energies and the acceptance ratio. With a ratio of 0.5 the
						// last factor is 4*0.5*0.25/2.25 ≈ 0.222. The counters then restart.
						if (counterAccepted%20 == 0) {
							float var = (float)MathEMC.getVariance(energies);
							float acceptanceR = (float)counterAccepted / counterTotal; 
							s+=(lamda/var) * (1/(s*s*var*var)) * ((4*acceptanceR*(1-acceptanceR)*(1-acceptanceR))/((2-acceptanceR)*(2-acceptanceR)));
							counterAccepted = 0;
							counterTotal = 0;
							energies.clear();
							// Mesh restructuring is requested only when T drops by more than
							// Tthreshold in one update.
							if (T -(1/s) > Tthreshold) doShrink = true;
							T =1/s;
							
							System.out.println(T +"\t" + energy + "\t" + getParticleEnergy(particles));
						}
						
						
						done = true;
						continue;
					}
					p.setLocation(oldL);
				}
			}
			// Restructuring waits until the loop over particles ends, because splits and collapses
			// change the list being iterated.
			if (doShrink) expandOrShrinkHull(particles);
	}
	private void redirect(float[] newArray) { //add random noise to the direction and renormalise
		 // Noise per component has standard deviation T/100, e.g. 0.5 at T = 50, so the steps grow
		 // more directed as T falls.
		 newArray[0] += (rand.nextGaussian()*T/100);
		 newArray[1] += (rand.nextGaussian()*T/100);
		 newArray[2] += (rand.nextGaussian()*T/100);
		 float length = (float) Math.sqrt(newArray[0] * newArray[0] + newArray[1] * newArray[1] + newArray[2]*newArray[2]);
		 newArray[0]/=length;
		 newArray[1]/=length;
		 newArray[2]/=length;
	}
	
	
	/**
	 * Collects each neighbour pair whose length lies outside the allowed band. The map is
	 * symmetric, so a pair can be queued from both ends.
	 */
	private void expandOrShrinkHull(List<Particle> particles2) {
		Set<Pair<Particle, Particle>> shrink = new HashSet<Pair<Particle, Particle>>();
		Set<Pair<Particle, Particle>> expand = new HashSet<Pair<Particle, Particle>>();
		for (int i = 0; i < particles2.size()-1; i++) {
			Particle p1 = particles2.get(i);
			Set<Particle> ints = interactors.get(p1);
			for (Particle p2 : ints) {
				
				double distanceSQT = 0;
				for (int k = 0; k < 3; k++) {
					double t = p2.location[k] - p1.location[k];
					distanceSQT += (t*t);
				}
				double distance = Math.sqrt(distanceSQT);
				if (distance < minDistance*e) {
					shrink.add(new Pair<Particle, Particle>(p1,p2));
				} else if (distance > maxDistance*e) {
					expand.add(new Pair<Particle, Particle>(p1, p2));
				}
			}

		}
		// Splits run before collapses, and each queued pair is checked again because an earlier
		// change may already have removed its edge.
		for (Pair<Particle,Particle> p : expand) {
			if (!interactors.get(p.object1).contains(p.object2)) continue; //edge already split
			vertexSplit(p.object1,p.object2);
		}
		for (Pair<Particle,Particle> p : shrink) {
			Set<Particle> s1 = interactors.get(p.object1);
			// s1 is null once p.object1 itself has been merged away by an earlier collapse.
			if (s1 == null || !s1.contains(p.object2)) continue; //edge already collapsed
			edgeCollapse(p.object1,p.object2);
		}
		System.out.println("Shrink: " + shrink.size() + "\texpand: " + expand.size());
	}
	/**
	 * Each unordered pair is counted once through j > i.
	 */
	private float getParticleEnergy(List<Particle> particles2) { //sum of the pairwise potential energies
		float sum = 0;
		for (int i = 0; i < particles2.size() - 1; i++) {
			Particle p1 = particles2.get(i);
			for (int j = i+1; j < particles2.size(); j++) {
				Particle p2 = particles2.get(j);
				sum += getGradient(p1,p2).object1;
			}
		}
		
		return sum;
	}
	
	/**
	 * Returns the pair energy and the force on p1 along r21. Neighbours feel a spring, weight
	 * d*(distance-e)/distance. At distance 10 with d = 5 that is 5*3.717/10 ≈ 1.86, pulling p1
	 * toward p2. Others feel -c/distance³, -1.5 at distance 10, pushing p1 away.
	 */
	private Pair<Float,float[]> getGradient(Particle p1, Particle p2) {
		float[] r21 = new float[3];
		float energy = 0;
		float distanceSQT = 0.000000000000000000000000000001f; //keeps the distance non-zero for coinciding particles
		for (int i = 0; i < 3; i++) {
			 r21[i] = p2.location[i] - p1.location[i];
			distanceSQT += r21[i] * r21[i];
		}
		double distance = Math.sqrt(distanceSQT);
		if (distance > 0) {
			float weight = 0;
			// Only p1's set is checked, which matches p2's as long as the map stays symmetric.
			if (interactors.containsKey(p1) && interactors.get(p1).contains(p2)) {
				weight += d*(distance-e);
				energy+= (d*e*distance-(0.5*d*distanceSQT));

			} else {
				weight = -c / distanceSQT;
				energy = (float)(-c/distance);
			}
			
			weight/=distance;

			for (int i = 0; i < 3; i++) r21[i]*=weight;
		}
		
		return new Pair<Float, float[]>(energy,r21);
	}
	
	
	
	/**
	 * Lists each unordered pair closer than distanceCutoff.
	 */
	private List<Pair<Particle, Particle>> getInteractingParticles(List<Particle> particles) {
		List<Pair<Particle,Particle>> l = new ArrayList<Pair<Particle,Particle>>();
		for (int i = 0; i < particles.size(); i++) {
			Particle p1 = particles.get(i);
			for (int j = i+1; j < particles.size(); j++) {
				Particle p2 = particles.get(j);
				if (p1.getDistance(p2) < distanceCutoff) {
					l.add(new Pair(p1,p2));
				}
			}
		}
		return l;
	}

	public void run() {
		// Fills imageMap, which everything below reads.
		loadTifs();
		zFactor = 10;
		energies = new ArrayList<Float>();
		counterTotal = 0;
		counterAccepted = 0;
		List<ImageProcessor> procG = new ArrayList<ImageProcessor>();
		for (ImagePlus ip : imageMap) {
			procG.add(ip.getProcessor().duplicate());	
		}
		
		SampledImageStackGradient sisg = new SampledImageStackGradient(procG,12,1,10);
		ImageProcessor ip = procG.get(0);
		// Slice z fills columns z*width to z*width+width-1 of the stitched image; drawParticles
		// uses the same offset.
		float[][] imageStitch = new float[ip.getWidth()*procG.size()][ip.getHeight()];
		for (int z = 0; z < procG.size(); z++) {
			int offset = z*ip.getWidth();
			float[][] curr = procG.get(z).getFloatArray();
			for (int x = 0; x < ip.getWidth(); x++) {
				for (int y = 0; y < ip.getHeight(); y++) {
					imageStitch[offset+x][y] = curr[x][y];
				}
			}
		}
		
		FloatProcessor fp = new FloatProcessor(imageStitch);

		originalImage = new ImagePlus("",fp);	

		shownImage = new ImagePlus("",fp);
		ContrastEnhancer ce = new ContrastEnhancer();
		ce.stretchHistogram(shownImage, 1.0);		
		
		maxCoordinates = new SimpleVector(3);
		maxCoordinates.set(0,ip.getWidth()); // 0=x
		maxCoordinates.set(1,ip.getHeight()); //1=y
		maxCoordinates.set(2,(procG.size())); //2=z
		iImgCanvas = new JImagePanel(shownImage);
		basisPanel = new JPanel(new BorderLayout());
		setLayout(new BorderLayout());

		add(basisPanel, BorderLayout.CENTER);
		
		
		
		// x and y are scaled by 20 about (40,40); z is rounded before scaling, so it lands on 20,
		// 40 or 60, all multiples of zFactor.
		ParticleHull ph = ParticleHull.getOctaHedron();
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		for (float[] v : ph.getParticleIndices()) {
			v[0] = Math.round(40+20*v[0]);
			v[1] = Math.round(40+20*v[1]);
			v[2] = 40+20*Math.round(v[2]);
			
			Particle p = new Particle(r, v);
			System.out.println(p);
			particles.add(p);
			interactors.put(p,new HashSet<Particle>());
		}
		// Each triangle adds its three edges in both directions; edges shared by two triangles are
		// merged by the sets.
		for (int[] triangle : ph.getTriangleIndices()) {
			Particle p1 = particles.get(triangle[0]);
			Particle p2 = particles.get(triangle[1]);
			Particle p3 = particles.get(triangle[2]);
			interactors.get(p1).add(p2);
			interactors.get(p2).add(p1);
			interactors.get(p2).add(p3);
			interactors.get(p3).add(p2);
			interactors.get(p1).add(p3);
			interactors.get(p3).add(p1);
		}
		// Particles 0 and 19 get double radius, which drawParticles shows as larger circles.
		Particle p1 = particles.get(0);
		p1.setRadius(2*r);
		Particle p2 = particles.get(19);
		p2.setRadius(2*r);
		setVisible(true);
		setImage();
		// 999 sweeps, each after a 10 ms pause and followed by a redraw.
		for (int i = 1; i < 1000; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			movementHandler(particles,maxCoordinates,sisg);
			setImage();
		}
		
		setImage();
		
		System.out.println("done");
	}
	
	private void loadTifs() {
		File f = new File(file);
		try {
			String imageFileDirectory = f.getAbsolutePath()+ProcessUtilities.getDirectorySeparator();
			// Only the first group of the file map is used; its file names are opened in map order
			// as slices 0, 1, 2 and so on.
			SortedListMap<Integer, SortedListMap<Integer, String>> fileMap = ProjectDialog.initializeFileMap(imageFileDirectory);
			if (fileMap.size() != 0) {
				imageMap = new ArrayList<ImagePlus>();
				SortedListMap<Integer, String> map = fileMap.iterator().next();
				for (String st : map) {
					imageMap.add(ImageUtilities.openImage(imageFileDirectory+st));
				}
				this.fileMap = fileMap;
			} else {
				fileMap = null;
			}
		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	/**
	 * Multiplies each velocity component by slowdownFactor.
	 */
	private void slowdown(List<Particle> particles2) {
		for (Particle p : particles) {
			for (int i = 0; i < 3; i++) p.velocity[i]*=slowdownFactor;
		}	
		System.out.println("Slowdown");
	}

	/**
	 * Adds a Gaussian step and reflects at the borders: v = 95, max = 100 and a step of 10 give
	 * 105, which reflects to 2*100-105-1 = 94.
	 */
	public int getNewCoordinate(int v, int max) {
		int delta = (int)Math.round(randomSD*random.nextGaussian());
		if (Math.abs(delta) > 0.5*max) delta = (int)(0.5*max*delta/(-delta));
		int newC = v + delta;
		if (newC < 0) newC = -newC; else if (newC >= max) newC = (2*max-newC-1);
		return newC;
	}

	/**
	 * Only x and y get Gaussian components with standard deviation randomSD; z stays 0.
	 */
	public float[] getRandomForce() {
		int dimensionality = 2;
		float[] result = new float[3];
		for (int i =0; i < dimensionality; i++) {
			double delta = randomSD*random.nextGaussian();
			result[i] = (float)delta;
		}
		return result;
	}
	public void giveImpuls(Particle p) {
		p.receiveForce(getRandomForce());
		p.effStage1(maxCoordinates);
	}

	/**
	 * A fresh panel is built for each redraw, then pack resizes the window to fit it.
	 */
	public void setImage() {
		basisPanel.remove(iImgCanvas);
		iImgCanvas = new JImagePanel(shownImage);
		basisPanel.add(iImgCanvas, BorderLayout.CENTER);
		update();
		pack();
	}
	
	
	public void update(){
		//draw the particles on a copy of originalImage and put that in shownImage
		ImageProcessor iproc = originalImage.getProcessor().duplicate();
		if (!(iproc instanceof ColorProcessor)) {
			iproc = iproc.convertToRGB();
		}
		iproc = drawParticles(iproc,particles);
		shownImage.setProcessor("",iproc);
		iImgCanvas.repaint();
	}

	public ImageProcessor drawParticles(ImageProcessor iproc, List<Particle> particles) {
		iproc.setColor(Color.red);
		iproc.setLineWidth(2);
		if (particles == null) return iproc;
		for (Particle p : particles) {
			// x is shifted by slice index times width so the circle lands in its slice's panel: z
			// = 20 with zFactor 10 and width 100 moves it right by 200.
			iproc.drawOval((int)p.location[0]+(int)(p.location[2]/zFactor*maxCoordinates.get(0)), (int)p.location[1], 2*(int)p.radius, 2*(int)p.radius);
		}
		return iproc;
	}

}
