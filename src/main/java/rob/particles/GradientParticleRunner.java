/*
 * Fits a list of particle hulls to an image stack with a Metropolis search that maximizes a total
 * energy. The total is the gamma-weighted image energy at each particle plus pairwise particle
 * terms, and the inverse temperature s rises adaptively until it reaches 1. hullMovementHandler
 * shifts or rescales whole hulls as units. particleMovementHandler moves single particles and,
 * after large temperature drops, splits or collapses bonds through expandOrShrinkHull. Both keep a
 * list of hull centers in step with the hulls, let hulls interact only when their centers lie
 * within hullDistanceCutoff, and cool using the variance of recent relative energies and the
 * acceptance rate.
 */
package rob.particles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.Vector;

import rob.celineaging.SimpleImageStackGradient;
import rob.utilities.ParticleHullUtilities;

public class GradientParticleRunner {
	/**
	 * Two hulls interact only if their centers are closer than this; the default of
	 * Double.MAX_VALUE makes every other hull relevant.
	 */
	private double hullDistanceCutoff = Double.MAX_VALUE;
	/**
	 * Compared against squared distances, so it holds a squared length; the default admits every
	 * pair.
	 */
	private double sqdParticleDistanceCutoff = Double.MAX_VALUE; 
	
	/**
	 * Step lengths for single-particle trials, tried from largest to smallest; divided by
	 * xyResolutionFactor 10 they give moves of 1.0, 0.5, 0.3, 0.2 and 0.1 coordinate units.
	 */
	private float[] attemptsLength = new float[]{10, 5, 3, 2, 1};
	/**
	 * The first five entries drive rigid shift attempts and each later entry triggers a resize
	 * with a Gaussian scale, so a hull gets up to five shifts and six resizes per sweep.
	 */
	private float[] hullAttemptsLength = new float[]{10, 5, 3, 2, 1, 1.5f, 0.75f, 1.2f, 0.9f, 1.07f, 0.95f};
	private int maxTime = 15*1000;
	/**
	 * Rest length of bonded pairs; with the defaults d 5 and alpha 20 the bond energy
	 * -0.5*d*(r-e)^2 - alpha*r peaks at r = e - alpha/d, about 6.283 - 4 = 2.283.
	 */
	private double e =  2.0*Math.PI;
	private boolean helpOrientation = false;
	/**
	 * Strength of the -c/r repulsion between non-bonded particles of the same hull; cBetween plays
	 * that role for particles of different hulls.
	 */
	private float cWithin = 1000f;
	private float cBetween = 1000f;
	/**
	 * Linear pull on bonded pairs; a larger value shortens the preferred bond length.
	 */
	private double alpha = 20;
	private float gamma = 0.90f;
	private double d = 5;
	Random rand = new Random();
	/**
	 * Gain of the inverse-temperature update; larger values cool faster.
	 */
	private float lamda = 0.001f;
	private float xyResolutionFactor = 10;//Go from float to integer precision by multiply by 10: 0.1, 0.2, ... becomes 1, 2...
	private float zResolutionFactor = 1;
	/**
	 * If the temperature 1/s drops by more than this between two cooling steps in
	 * particleMovementHandler, every hull gets a bond split/collapse pass.
	 */
	private double Tthreshold = 200;
	/**
	 * Bounds on squared bond length divided by e^2: below minDistance a bond is collapsed, above
	 * maxDistance it is split.
	 */
	private double minDistance = 0.8;
	private double maxDistance = 1.5;
	/**
	 * Size of the sliding window of relative energies whose variance drives cooling in
	 * hullMovementHandler; maxMemory does the same for particleMovementHandler.
	 */
	private int maxMemoryHull = 10;
	/**
	 * Penalty per unit of distance a hull center has moved from its starting position.
	 */
	private double zeta = 100;
	/**
	 * Penalty per unit of |ln scale| when a hull is resized.
	 */
	private double eta = 1000;
	/**
	 * Minimum number of hull attempts since the last cooling step before another cooling step is
	 * allowed.
	 */
	private int minCounterHull = 50; 
	private int maxMemory = 10;
	private boolean verbose = false;
	
	/**
	 * Extra within-hull repulsion terms, -cWithin2/r^2 and -cWithin3/sqrt(r), applied only by the
	 * three-argument index-pair energy; zero leaves them out.
	 */
	public float cWithin2 = 0;
	public float cWithin3 = 0;

	

	/**
	 * Anneals whole hulls in place. In each sweep, every hull in turn gets shift and then resize
	 * attempts on a clone, and the first accepted attempt is written back into the list. Returns
	 * the final temperature 1/s, reached when s climbs to 1 or after maxIterations sweeps.
	 */
	public double hullMovementHandler(List<ParticleHull> particleHulls, Vector<Integer> maxCoordinates, SimpleImageStackGradient sisg , double startT, int maxIterations) {
		// Fixed reference for the movement penalty, so zeta charges the total distance from the
		// start, not just the last step.
		List<float[]> originalCenters = getParticleHullCenters(particleHulls);
		
		// s is the inverse temperature; a startT of 1 or less makes s at least 1, so no sweep runs
		// and startT comes back unchanged.
		double s = 1/startT;
		int counterTotal = 0;
		int counterAccepted = 0;		
		ArrayList<Double> energies = new ArrayList<Double>();
		// Baseline of 100 percent; later entries are the total energy as a percentage of the
		// starting energy first.
		energies.add(100d);
		List<float[]> phc = getParticleHullCenters(particleHulls);
		double first = getImageEnergy(particleHulls, sisg)+getParticleEnergy(particleHulls, phc);
		int i = 0;
		while (i++ < maxIterations && s < 1) {
			for (int z=0;z<particleHulls.size();z++) {
				// Moves are made on a clone so a rejected or out-of-bounds attempt leaves the
				// listed hull untouched.
				ParticleHull ph = (ParticleHull) particleHulls.get(z).clone();
				List<ParticleHull> relevanthulls = getRelevantHulls(z, phc, particleHulls);
				boolean done = false;
				// Current energy of this hull: its image term, its internal energy, and its
				// pairwise energy with each relevant hull.
				double energy = getImageEnergy(ph, sisg);
				double ownParticleEnergy = getParticleEnergy(ph, ph);
				energy+=ownParticleEnergy ;
				for (ParticleHull rh : relevanthulls) {
					energy+= getParticleEnergy(ph, rh);
				}
				int attemptLength = 0;
				while (!done && attemptLength < hullAttemptsLength.length) {
					float f = hullAttemptsLength[attemptLength++];
					counterTotal++;
					// attemptLength was already incremented, so this branch covers indices 5 and
					// up of hullAttemptsLength.
					if (attemptLength > 5) { //Resize hull
							// Scale is 1 plus a standard Gaussian, floored at 0.1; a draw of -2.5
							// gives 0.1.
							double scale = Math.max(0.1, rand.nextGaussian() + 1);
						ParticleHullUtilities.scaleParticleHull(ph, (float) scale, xyResolutionFactor, zResolutionFactor, maxCoordinates);
						double newImageEnergy = getImageEnergy(ph, sisg);
						double particleEnergyNew = 0;
						// Example: scale 1.5 gives |ln 1.5| of about 0.405, so with eta 1000 the
						// resize is charged about 405 energy units.
						double radDiff = Math.abs(Math.log(scale));
						double radiusChangeEnergy = eta*radDiff ; 
						for (ParticleHull rh : relevanthulls) {
							particleEnergyNew += getParticleEnergy(ph, rh);
						}
						particleEnergyNew += getParticleEnergy(ph, ph);
						double energydif = newImageEnergy + particleEnergyNew - energy - radiusChangeEnergy;
						// Higher total energy is favored: a non-negative difference gives exp(...)
						// of at least 1 and is always accepted, while a loss is accepted with
						// probability exp(energydif*s), which shrinks as s grows.
						if (Math.exp(energydif*s)>rand.nextFloat()) { //Replace 
							if (verbose)
								System.out.println("resize: " + scale);
							counterAccepted++;
							// Only the hull is replaced here; its entry in phc keeps the previous
							// center.
							particleHulls.set(z, ph);
							done = true;
						} 
					} else {
						// The direction is a Gaussian vector rescaled to length
						// sqrt(f/xyResolutionFactor): f 10 gives length 1, f 1 gives about 0.316.
						float[] direction =  redirect(new float[] {0, 0, 0}, f/xyResolutionFactor);
						int k = 0;
						boolean withinBounds = true;
						// Every particle of the clone is shifted by the same vector and snapped to
						// the grid; the loop stops at the first particle that leaves the volume,
						// and the partly moved clone is replaced below.
						List<float[]> particles = ph.getParticleIndices();
						while (k < particles.size() && withinBounds) {
							float[] particle = particles.get(k++);
							withinBounds = moveParticle(particle, direction, maxCoordinates);
						}
						if (withinBounds) { //Shift hull
							double newImageEnergy = getImageEnergy(ph, sisg);
							// The internal energy is reused from before the move rather than
							// recomputed.
							double particleEnergyNew = ownParticleEnergy;
							for (ParticleHull rh : relevanthulls) {
								particleEnergyNew += getParticleEnergy(ph, rh);
							}
							float[] location = ph.getHullLocation();
							double distance = ParticleHull.distance(originalCenters.get(z), location);
							double movementEnergy = zeta*distance;
							double energydif = newImageEnergy + particleEnergyNew - energy - movementEnergy;
							if (Math.exp(energydif*s)>rand.nextFloat()) { //Replace 
								counterAccepted++;
								particleHulls.set(z, ph);
								// An accepted shift also updates this hull's center, so later
								// hulls in the sweep pick their neighbors by the new position.
								phc.set(z, location);
								done = true;
							}
						}
					}
					// Each further attempt restarts from the listed hull, since the clone was
					// changed in place.
					if (!done) {
						ph = (ParticleHull) particleHulls.get(z).clone();
					}
				}
			}


			
			// After a sweep the total energy is recomputed from scratch and stored as a percentage
			// of the starting total, keeping at most maxMemoryHull entries.
			double imageEnergy = getImageEnergy(particleHulls, sisg);
			double particleEnergy = getParticleEnergy(particleHulls, phc);
			energies.add(100*(imageEnergy + particleEnergy)/first);
			if (energies.size()>maxMemoryHull) 
				energies.remove(0);
			// Cooling waits for more than five window entries and more than minCounterHull
			// attempts; the counters keep accumulating across sweeps until then.
			if (energies.size() > 5 && counterTotal > minCounterHull) {
				float var = (float) MathEMC.getVariance(energies);
				float acceptanceR = (float) counterAccepted/counterTotal;
				// s grows by lamda/(s^2*var^3) times 4a(1-a)^2/(2-a)^2 for acceptance rate a, so a
				// noisy window or a rate near 0 or 1 slows cooling; at a = 1/3 the factor is about
				// 0.213.
				s = s + (lamda/var * (1/(s*s*var*var)) * (4*acceptanceR*(1-acceptanceR)*(1-acceptanceR)/((2-acceptanceR)*(2-acceptanceR))));
				counterAccepted = 0;
				counterTotal = 0;
				if (verbose) System.out.println(1/s+"\t"+var+"\t"+energies.get(energies.size()-1)+"\t"+imageEnergy+"\t"+particleEnergy+"\t"+acceptanceR);
			}
		}
		return 1/s;
	}

	/**
	 * Shifts the particle in place, snaps it to the grid and reports whether it still lies inside
	 * the volume; the particle stays moved even when false is returned.
	 */
	private boolean moveParticle(float[] particle, float[] direction, Vector<Integer> maxCoordinates) {
		particle[0] += direction[0];
		particle[1] += direction[1];
		particle[2] += direction[2];
		discretize(particle, xyResolutionFactor, zResolutionFactor);
		return withinBounds(particle, maxCoordinates, xyResolutionFactor, zResolutionFactor);
	}

	public double getEta() {
		return eta;
	}

	public void setEta(double eta) {
		this.eta = eta;
	}

	/**
	 * Estimated radius of each hull, in list order.
	 */
	private List<Float> getParticleHullRadii(List<ParticleHull> particleHulls) {
		List<Float> result = new ArrayList<Float>(particleHulls.size());
		for (int i=0;i<particleHulls.size();i++) {
			result.add((float) ParticleHullUtilities.estimateRadius(particleHulls.get(i)));
		}
		return result;
	}

	/**
	 * Sums the pairwise energy over each unordered pair of distinct hulls once, with no center
	 * cutoff.
	 */
	private double getBetweenParticleHullEnergy(List<ParticleHull> particleHulls) {
		double result = 0;
		for (int i=0;i<particleHulls.size()-1;i++) {
			ParticleHull p1 = particleHulls.get(i);
			for (int j=i+1;j<particleHulls.size();j++) {
				ParticleHull p2 = particleHulls.get(j);
				result+=getParticleEnergy(p1,p2);
			}
		}
		return result;
	}

	/**
	 * 
	 * @param particleHulls
	 * @param maxCoordinates
	 * @param sisg
	 * @param startT
	 * @param maxIterations
	 * @return number of iterations performed
	 */
	public double particleMovementHandler(List<ParticleHull> particleHulls, Vector<Integer> maxCoordinates, SimpleImageStackGradient sisg , double startT, int maxIterations) {
		double s = 1/startT;
		// lastT holds the temperature at the previous cooling step, for the Tthreshold test.
		double lastT = startT;
		boolean doShrink = false;
		int counterTotal = 0;
		int counterAccepted = 0;		
		ArrayList<Double> energies = new ArrayList<Double>();
		energies.add(100d);
		// Hull centers, refreshed after each hull's particles have moved.
		List<float[]> phc = getParticleHullCenters(particleHulls);
		double first = getImageEnergy(particleHulls, sisg)+getParticleEnergy(particleHulls, phc);
		int run = 0;
		double start = System.currentTimeMillis();
		
		// Per sweep, each particle of each hull tries up to five random steps of shrinking length
		// and keeps the first accepted one; the time budget is checked per sweep and per attempt.
		while (run++ < maxIterations && s < 1 && System.currentTimeMillis() - start < maxTime) {
			double imageEnergy = 0;
			for (int z=0;z<particleHulls.size();z++) {
				ParticleHull p = particleHulls.get(z);
				List<ParticleHull> relevanthulls = getRelevantHulls(z, phc, particleHulls);		
				for (int i=0;i<p.getParticleCount();i++) {
					float[] toChange = p.getParticle(i);
					// Starting position, used to build every trial and to restore the particle
					// after a rejection.
					float[] backup = toChange.clone();
					double tempImageEnergy = getImageEnergyLaxZ(backup, sisg);
					imageEnergy+=tempImageEnergy; 
					// Filled as a side effect of the energy call below with the particles inside
					// the squared cutoff: non-bonded ones of the same hull and any from the
					// relevant hulls.
					List<float[]> nearbyParticles = new ArrayList<float[]>(50);
					SortedIntListSet interactors = p.getInteractors(i);
					// Baseline pair energy of this particle: bonds, within-hull repulsion and
					// between-hull terms.
					double particleEnergy = getParticleEnergy(i, p, relevanthulls, nearbyParticles);
					boolean done = false;
					int attemptLength = 0;
					while (!done && attemptLength < attemptsLength.length && System.currentTimeMillis() - start < maxTime) {
						float f = attemptsLength[attemptLength++];
						float[] direction =  randomDirection();
						// Each trial starts from the backup, not from the last rejected trial, and
						// moves 1.0, 0.5, 0.3, 0.2 or 0.1 along a unit random direction.
						toChange[0] = backup[0] + direction[0]*f/xyResolutionFactor;
						toChange[1] = backup[1] + direction[1]*f/xyResolutionFactor;
						toChange[2] = backup[2] + direction[2]*f/xyResolutionFactor;
						// x and y are clamped and snapped to the xy grid; z is clamped and snapped
						// to the same 0.1 steps instead of whole slices.
						boundsCheckingLaxZ(toChange, maxCoordinates, xyResolutionFactor, zResolutionFactor);
						p.setParticle(i, toChange);
						double tempImageEnergy2 = getImageEnergyLaxZ(toChange, sisg);

						double particleEnergyTemp = 0;
						// The trial energy re-evaluates only the bond partners and the particles
						// collected into nearbyParticles before the move, so particles that were
						// beyond the cutoff are not counted.
						for (int interactor : interactors) {
							double distance = ParticleHull.distance(p.getParticle(interactor), toChange);
							particleEnergyTemp+= getEnergyForInteractingParticleS(distance);
						}
						for (float[] particle : nearbyParticles) {
							double distance = ParticleHull.distance(particle, toChange);
							// List.contains compares float arrays by identity, so same-hull
							// particles are told apart by object, not by coordinates.
							if (p.particleIndices.contains(particle))
								particleEnergyTemp+= getRepulsionEnergyForParticles(distance);
							else
								particleEnergyTemp+= (float) (-cBetween/distance);
						}

						double energydif = tempImageEnergy2+particleEnergyTemp-tempImageEnergy-particleEnergy;
						counterTotal++;
						if (Math.exp(energydif*s)>rand.nextFloat()) {
							imageEnergy = imageEnergy - tempImageEnergy + tempImageEnergy2;
							counterAccepted++;
							done = true;
						} else {
							// A rejected trial puts the saved position back before the next,
							// shorter step.
							p.setParticle(i, backup);
						}
					}
				}
				phc.set(z, getHullLocation(p));
			}
			imageEnergy = getImageEnergy(particleHulls, sisg);
			double particleEnergy = getParticleEnergy(particleHulls, phc);
			double energy = imageEnergy + particleEnergy ;
			// While only the baseline is stored, a relative energy below 2 percent replaces the
			// reference energy and records nothing, so the window restarts from the new reference.
			if (energies.size() == 1 && 2 > 100*energy/first) {
				first = energy;
			} else {
				energies.add(100*energy/first);
				if (energies.size()>maxMemory)
					energies.remove(0);
				// Unlike hullMovementHandler, cooling here needs only more than five entries, not
				// a minimum attempt count.
				if (energies.size() > 5) {
					double var = MathEMC.getVariance(energies);
					float acceptanceR = (float) counterAccepted/counterTotal;
					s = s + (lamda/var * (1/(s*s*var*var)) * (4*acceptanceR*(1-acceptanceR)*(1-acceptanceR)/((2-acceptanceR)*(2-acceptanceR))));
					counterAccepted = 0;
					counterTotal = 0;
					// Example: a drop from T 1000 to 750 exceeds the default Tthreshold of 200 and
					// schedules one split/collapse pass over every hull.
					if (lastT - (1/s) > Tthreshold) {
						doShrink = true;
						if (verbose) System.out.println("do shrink");
					}
					lastT = 1/s;
					if (verbose) System.out.println(1/s+"\t"+var+"\t"+energies.get(energies.size()-1)+"\t"+imageEnergy+"\t"+particleEnergy+"\t"+acceptanceR);	
					if (doShrink) {
						for (ParticleHull ph : particleHulls) {
							expandOrShrinkHull(ph, sisg, getMinDistance(),getMaxDistance(), s, maxCoordinates);
						}
						doShrink = false;
					}
				}
			}
		}
		if (System.currentTimeMillis() - start > maxTime ) {
			System.out.println("movementhandler aborted due to excessive processing time");
		}
		// The final loop test still incremented run, so run - 1 is the number of sweeps started.
		return run - 1;
	}

	/**
	 * Returns the hulls other than z whose centers in phc lie closer than hullDistanceCutoff to
	 * hull z's center, without recomputing the centers.
	 */
	private List<ParticleHull> getRelevantHulls(int z, List<float[]> phc, List<ParticleHull> hulls) {
		float[] zLoc = phc.get(z);
		List<ParticleHull> result = new ArrayList<ParticleHull>();
		for (int i=0;i<phc.size() ;i++) {
			if (i!=z && ParticleHull.distance(zLoc, phc.get(i)) < hullDistanceCutoff) {
				result.add(hulls.get(i));
			}
		}
		return result;
	}

	/**
	 * Center of each hull as the average of its particle coordinates, in list order.
	 */
	private List<float[]> getParticleHullCenters(List<ParticleHull> particleHulls) {
		List<float[]> result = new ArrayList<float[]>();
		for (ParticleHull ph : particleHulls) {
			result.add(getHullLocation(ph));
		}
		return result;
	}

	/**
	 * Looks up the voxel by scaling each coordinate and truncating; for example (3.17, 2.0, 4.0)
	 * reads voxel (31, 20, 4).
	 */
	public double getImageEnergy(float[] backup, SimpleImageStackGradient sisg) {
		return gamma*sisg.getEnergy((int) (xyResolutionFactor*backup[0]), (int) (xyResolutionFactor*backup[1]), (int) (zResolutionFactor*backup[2]));
	}

	private double getImageEnergyLaxZ(float[] backup, SimpleImageStackGradient sisg) {
		// Rounds z to the nearest slice instead of truncating, so z 4.6 reads slice 5; used where
		// z keeps sub-slice steps.
		return gamma*sisg.getEnergy((int) (xyResolutionFactor*backup[0]), (int) (xyResolutionFactor*backup[1]), Math.round((zResolutionFactor*backup[2])));
	}

	private double getImageEnergy(ParticleHull p, SimpleImageStackGradient sisg) {
		double result = 0;
		List<float[]> particles = p.getParticleIndices();
		for (int i=0;i<particles.size();i++) {
			result+= getImageEnergyLaxZ(particles.get(i), sisg);
		}
		return result;
	}

	private double getImageEnergy(List<ParticleHull> particleHulls, SimpleImageStackGradient sisg) {
		double result = 0;
		for (ParticleHull ph : particleHulls) {
			result+=getImageEnergy(ph, sisg);
		}
		return result;
	}
	/**
	 * Adds Gaussian noise to the given vector and rescales so the squared length equals
	 * targetLength, which makes the length sqrt(targetLength).
	 */
	private float[] redirect(float[] newArray, float targetLength) {
		float[] out = new float[3];
		out[0] += newArray[0] + rand.nextGaussian();
		out[1] += newArray[1] + rand.nextGaussian();
		out[2] += newArray[2] + rand.nextGaussian();
		float factor = (float) Math.sqrt(targetLength/(out[0]*out[0] + out[1]*out[1] + out[2]*out[2]));
		out[0]*=factor;
		out[1]*=factor;
		out[2]*=factor;
		return out;

	}
	/**
	 * Unit vector in a random direction, from three Gaussian draws divided by their length.
	 */
	private float[] randomDirection() {
		float[] out = new float[3];
		out[0] += rand.nextGaussian();
		out[1] += rand.nextGaussian();
		out[2] += rand.nextGaussian();
		float length = (float) Math.sqrt(out[0]*out[0] + out[1]*out[1] + out[2]*out[2]);
		out[0]/=length;
		out[1]/=length;
		out[2]/=length;
		return out;
	}

	/**
	 * Total pairwise energy: each hull's internal energy once, plus each unordered pair of
	 * distinct hulls whose centers are closer than hullDistanceCutoff, counted once because j
	 * starts at i.
	 */
	public double  getParticleEnergy(List<ParticleHull> particleHulls, List<float[]> particleCenters) {
		double sum = 0;
		for (int i=0;i<particleHulls.size();i++) {
			ParticleHull p1 = particleHulls.get(i);
			float[] location1 = particleCenters.get(i);
			for (int j=i;j<particleHulls.size();j++) {
				ParticleHull p2 = particleHulls.get(j);
				float[] location2 = particleCenters.get(j);
				if (i == j || ParticleHull.distance(location1, location2) < hullDistanceCutoff) 
					sum += getParticleEnergy(p1, p2);
			}
		}
		return sum;
	}

	/**
	 * Splits a hull's internal energy into bonded pairs (index 0) and non-bonded pairs (index 1);
	 * no distance cutoff is applied to non-bonded pairs here.
	 */
	public double[] getInternalParticleEnergyProfile(ParticleHull p) {
		double[] result = new double[2];
		for (int i=0;i<p.particleIndices.size();i++) {
			float[] location1 = p.particleIndices.get(i);
			for (int j=i+1;j<p.particleIndices.size();j++) {
				float[] location2 = p.particleIndices.get(j);
				double distanceSQD = 1e-10f;
				double distance = 1e-5f;
				for (int k=0;k<3;k++) {
					float inbetween = location1[k] - location2[k];
					distanceSQD += inbetween*inbetween;
				}
				distance = Math.sqrt(distanceSQD);
				if (p.getInteractors(i).contains(j)) {
					result[0] += getEnergyForInteractingParticleS(distance);
				} else {
					result[1] += getRepulsionEnergyForParticles(distance);
				}
			}
		}
		return result;

	}



	/**
	 * Energy of particle i alone, against every other particle of its hull and every particle of
	 * the given hulls, appending those inside the squared cutoff to nearbyParticles; callers pass
	 * relevant hulls that exclude p.
	 */
	public double getParticleEnergy(int i, ParticleHull p, List<ParticleHull> particleHulls,List<float[]> nearbyParticles) {
		double result = 0;
		for (int j=0; j<p.particleIndices.size();j++) {
			if (i!=j) {
				result+=getParticleEnergy(i, j, p, nearbyParticles);
			}
		}
		float[] particle = p.getParticleIndices().get(i);
		
		for (ParticleHull ph : particleHulls) {
			for (float[] particle2 : ph.getParticleIndices()) {
				result+=getParticleEnergy(particle, particle2, nearbyParticles);
			}
		}

		return result;
	}

	/**
	 * Sums pair terms on particle i: indices 0 to 2 hold the weighted difference vector, 3 the
	 * energy and 4 the bond energy, which only bonded pairs of the same hull add to.
	 */
	public float[] getGradientEnergy(int i, ParticleHull p, List<ParticleHull> particleHulls) {

		float[] gradient = new float[5];
		for (int j=0;j<p.particleIndices.size();j++) {
			if (i!=j) {
				float[] g = getGradient(i, j, p);
				for (int k=0;k<5;k++) {
					gradient[k]+=g[k];
				}
			}
		}

		for (ParticleHull ph : particleHulls) {
			float[] particle = p.getParticleIndices().get(i);
			for (float[] particle2 : ph.getParticleIndices()) {
				float[] g = getGradient(particle, particle2);
				for (int k=0;k<4;k++) {
					gradient[k]+=g[k];
				}
			}
		}

		return gradient;
	}

	/**
	 * equals picks the case: for the same hull, each internal pair is summed once with bonds and
	 * within-hull repulsion; otherwise cBetween repulsion is summed over all cross pairs.
	 */
	public double getParticleEnergy(ParticleHull p1, ParticleHull p2) {
		float result = 0;
		if (p1.equals(p2)) {
			List<float[]> particles = p1.particleIndices;
			for (int i=0;i < particles.size()-1;i++) {
				for (int j=i+1;j < particles.size();j++) {
					result+=getParticleEnergy(i, j, p1);
				}
			}
		}  else {
			List<float[]> particles1 = p1.particleIndices;
			List<float[]> particles2 = p2.particleIndices;
			for (int i=0;i < particles1.size();i++) {
				float[] loc1 = particles1.get(i);
				for (int j=0;j < particles2.size();j++) {
					result+=getParticleEnergy(loc1, particles2.get(j));
				}
			}

		}
		return result;
	}

	private float[] getHullLocation(ParticleHull p1) {
		return ParticleHull.average(p1.particleIndices);
	}

	/**
	 * Example: two identical points give distanceSQD 1e-5, a distance of about 0.00316 and an
	 * energy of about -316,000 with cBetween 1000; pairs at or beyond the squared cutoff give 0.
	 */
	private double getParticleEnergy(float[] location1, float[] location2) {		
		double result = 0;
		double distanceSQD = 1e-5f; //offset to prevent divide by zero
		for (int k=0;k<3;k++) {
			float inbetween = location1[k] - location2[k];
			distanceSQD += inbetween*inbetween;
		}
		if (distanceSQD < sqdParticleDistanceCutoff) {
			double distance = Math.sqrt(distanceSQD);
			result = (float) (-cBetween/distance);
		}
		return result;
	}

	/**
	 * Same as the two-point energy, but records location2 in nearbyParticles when it lies inside
	 * the cutoff.
	 */
	private double getParticleEnergy(float[] location1, float[] location2, List<float[]> nearbyParticles) {		
		double result = 0;
		double distanceSQD = 1e-5f; //offset to prevent divide by zero
		for (int k=0;k<3;k++) {
			float inbetween = (float) (location1[k] - location2[k]);
			distanceSQD += inbetween*inbetween;
		}
		if (distanceSQD < sqdParticleDistanceCutoff) {
			nearbyParticles.add(location2);
			double distance = Math.sqrt(distanceSQD);
			result =  (float) (-cBetween/distance);
		}
		return result;
	}




	/**
	 * Inside the cutoff each difference component is scaled by -cBetween/distance^3 and index 3
	 * holds the energy; otherwise index 3 stays 0.
	 */
	private float[] getGradient(float[] location1, float[] location2) {		
		float[] r21 = new float[4];
		double distanceSQT = 1e-5f; //offset to prevent divide by zero
		for (int k=0;k<3;k++) {
			r21[k] = location1[k] - location2[k];
			distanceSQT += r21[k]*r21[k];
		}
		if (distanceSQT < sqdParticleDistanceCutoff) {
			double distance = Math.sqrt(distanceSQT);
			double weight = -cBetween/(distanceSQT);
			double energy = (float) (-cBetween/distance);
			weight = weight/(distance);

			for (int k=0;k<3;k++) {
				r21[k] =  (float) (r21[k] * weight);
			}
			r21[3] = (float) energy;
			return r21;
		} else return r21;
	}

	/**
	 * Pairs in p1's interactor set get the bond energy at any distance; other pairs get the
	 * cWithin, cWithin2 and cWithin3 repulsion only inside the squared cutoff.
	 */
	private double getParticleEnergy(int p1, int p2, ParticleHull ph) {		
		float[] location1 = ph.particleIndices.get(p1);
		float[] location2 = ph.particleIndices.get(p2);
		double energy = 0; 
		double distanceSQD = 1e-10f; //offset to prevent divide by zero
		double distance = 1e-5f;
		for (int k=0;k<3;k++) {
			float inbetween = location1[k] - location2[k];
			distanceSQD += inbetween*inbetween;
		}
		if (ph.getInteractors(p1).contains(p2)) {
			distance = Math.sqrt(distanceSQD);
			double disDif = distance - e;
			energy-=0.5*d*disDif*disDif;
			energy -= alpha * distance;
		} else if (distanceSQD < sqdParticleDistanceCutoff) {
			distance = Math.sqrt(distanceSQD);
			energy = -cWithin/distance;
			energy -= cWithin2/distanceSQD;
			energy -= cWithin3/Math.sqrt(distance);
		}
		return energy;
	}

	/**
	 * Same rules as the pair energy above but without the cWithin2 and cWithin3 terms; non-bonded
	 * partners inside the cutoff are appended to nearbyParticles.
	 */
	private double getParticleEnergy(int p1, int p2, ParticleHull ph, List<float[]> nearbyParticles) {		
		float[] location1 = ph.particleIndices.get(p1);
		float[] location2 = ph.particleIndices.get(p2);
		double energy = 0; 
		double distanceSQD = 1e-10f; //offset to prevent divide by zero
		double distance = 1e-5f;
		for (int k=0;k<3;k++) {
			float inbetween = location1[k] - location2[k];
			distanceSQD += inbetween*inbetween;
		}
		if (ph.getInteractors(p1).contains(p2)) {
			distance = Math.sqrt(distanceSQD);
			energy = getEnergyForInteractingParticleS(distance);
		} else if (distanceSQD < sqdParticleDistanceCutoff) {
			nearbyParticles.add(location2);
			distance = Math.sqrt(distanceSQD);
			energy = getRepulsionEnergyForParticles(distance);
		}
		return energy;
	}	
	/**
	 * Example: a distance of 2 with cWithin 1000 gives -500.
	 */
	public double getRepulsionEnergyForParticles(double distance) {
		return (float) (-cWithin/distance);
	}
	/**
	 * Example with the defaults: at r = e the result is -alpha*e, about -125.7; at r = 5 it is
	 * -0.5*5*1.283^2 - 100, about -104.1.
	 */
	private double getEnergyForInteractingParticleS(double distance) {
		double disDif = distance - e;
		double energy = -0.5*d*disDif*disDif;
		energy -= alpha * distance;
		return energy;
	}
	/**
	 * Bonded pairs use weight d*(r-e)+alpha and store their energy in index 4, and non-bonded
	 * pairs inside the cutoff use -cWithin/r^2; the weight is divided by r before it scales the
	 * difference vector, and pairs matching neither case give zeros.
	 */
	private float[] getGradient(int p1, int p2, ParticleHull ph) {		
		float[] location1 = ph.particleIndices.get(p1);
		float[] location2 = ph.particleIndices.get(p2);
		float[] r21 = new float[5];
		double energy = 0; 
		double weight = 0; 
		double distanceSQD = 1e-10f; //offset to prevent divide by zero
		double distance = 1e-5f;
		for (int k=0;k<3;k++) {
			r21[k] = location1[k] - location2[k];
			distanceSQD += r21[k]*r21[k];
		}
		if (ph.getInteractors(p1).contains(p2)) {
			distance = Math.sqrt(distanceSQD);
			double disDif = distance - e;
			energy-=0.5*d*disDif*disDif;
			energy -= alpha * distance;
			r21[4] = (float) energy;
			weight = d*disDif + alpha;
		} else if (distanceSQD < sqdParticleDistanceCutoff) {
			distance = Math.sqrt(distanceSQD);
			energy = (float) (-cWithin/distance);
			weight = -cWithin/distanceSQD;
		}
		weight = weight/(distance);
		for (int k=0;k<3;k++) {
			r21[k] =  (float) (r21[k] * weight);
		}
		r21[3] = (float) energy;
		return r21;
	}
	/**
	 * Checks each bond once (j > i) and keeps only the last too-short and the last too-long bond,
	 * so a call changes at most one bond each way, split before collapse. With e = 2*pi (e^2 about
	 * 39.48), a length of 5 gives 0.63 and is collapsed, and a length of 8 gives 1.62 and is
	 * split.
	 */
	private void expandOrShrinkHull(ParticleHull ph, SimpleImageStackGradient sisg, double minDistance, double maxDistance, double S, Vector<Integer> maxCoordinates)  {
		new Random();
		int[] shrink = null;
		int[] expand = null;
		ArrayList<float[]> particleIndices = ph.getParticleIndices();
		double e2 = getE()*getE();
		for (int i=0;i<particleIndices.size()-1;i++) {
			float[] p1 = particleIndices.get(i);
			SortedIntListSet ints = ph.getInteractors(i);
			for (Integer j : ints) {
				if (j > i) {
					float[] p2 = particleIndices.get(j);
					double distance = ParticleHull.distanceSQD(p1, p2)/e2;
					if (distance < minDistance) {
						int[] val = {i,j}; 
						shrink = val;
					} else if (distance > maxDistance) {
						int[] val = {i,j}; 
						expand = val;
					}
				}
			}
		}
		if (expand != null) 
			ph.vertexSplit(expand[0], expand[1]);
		if (shrink != null) 
			ph.edgeCollapse(shrink[0], shrink[1]);
		if (verbose && (expand!=null || shrink !=null ))System.out.println("shrunk or expanded");
	}

	/**
	 * Collects each unordered pair of particles closer than hullDistanceCutoff.
	 */
	private List<Pair<Particle, Particle>> getInteractingParticles(List<Particle> particles) {
		List<Pair<Particle, Particle>> l = new ArrayList<Pair<Particle,Particle>>();
		for (int i=0;i<particles.size();i++) {
			Particle p1 = particles.get(i);
			for (int j=i+1;j<particles.size();j++) {
				Particle p2 = particles.get(j);
				if (p1.getDistance(p2) < hullDistanceCutoff) {
					l.add(new Pair<Particle, Particle>(p1, p2));
				}
			}
		}
		return l;

	}

	/**
	 * Snaps coordinates to the grid: with xyResolutionFactor 10, x 3.14159 becomes
	 * round(31.4159)/10 = 3.1.
	 */
	public static void discretize(float[] particle, float xyResolutionFactor, float zResolutionFactor) {
		particle[0]= Math.round(particle[0]*xyResolutionFactor)/xyResolutionFactor;
		particle[1]= Math.round(particle[1]*xyResolutionFactor)/xyResolutionFactor;
		particle[2]= Math.round(particle[2]*zResolutionFactor)/zResolutionFactor;
	}
	/**
	 * False if any coordinate is negative or its scaled value exceeds the axis size minus 1; with
	 * an x size of 512, x 51.1 passes and 51.2 fails.
	 */
	public static boolean withinBounds(float[] particle, Vector<Integer> maxCoordinates, float xyResolutionFactor, float zResolutionFactor) {
		if (particle[0] < 0 || particle[1] < 0 || particle[2] < 0) {
			return false;
		} else if (particle[0]*xyResolutionFactor > maxCoordinates.get(0) - 1.0 || 
				particle[1]*xyResolutionFactor > maxCoordinates.get(1) - 1.0 ||
				particle[2]*zResolutionFactor > maxCoordinates.get(2) - 1.0) {
			return false;
		} return true;

	}
	/**
	 * Clamps into the volume and snaps to the grid in place, never rejecting; with an x size of
	 * 512, x 60 becomes min(511, 600)/10 = 51.1.
	 */
	public static void boundsChecking(float[] particle, Vector<Integer> maxCoordinates, float xyResolutionFactor, float zResolutionFactor) {
		particle[0]= Math.max(0, particle[0]);
		particle[1]= Math.max(0, particle[1]);		
		particle[0]= Math.min((float) maxCoordinates.get(0) - 1, Math.round(particle[0]*xyResolutionFactor))/xyResolutionFactor;
		particle[1]= Math.round(Math.min((float) maxCoordinates.get(1) - 1, particle[1]*xyResolutionFactor))/xyResolutionFactor;
		particle[2]= Math.max(0, particle[2]);
		particle[2]= Math.min((float) (maxCoordinates.get(2) - 1.0), Math.round(particle[2]*zResolutionFactor))/zResolutionFactor;
	}
	/**
	 * Like boundsChecking, but z is snapped with xyResolutionFactor so it keeps 0.1 steps; with a
	 * z size of 20 and the default factors, maxZ is 10*19/1 = 190 and z is capped at 19.0.
	 */
	public static void boundsCheckingLaxZ(float[] particle, Vector<Integer> maxCoordinates, float xyResolutionFactor, float zResolutionFactor) {
		particle[0]= Math.max(0, particle[0]);
		particle[1]= Math.max(0, particle[1]);		
		particle[0]= Math.min((float) maxCoordinates.get(0) - 1, Math.round(particle[0]*xyResolutionFactor))/xyResolutionFactor;
		particle[1]= Math.round(Math.min((float) maxCoordinates.get(1) - 1, particle[1]*xyResolutionFactor))/xyResolutionFactor;
		particle[2]= Math.max(0, particle[2]);
		double maxZ = xyResolutionFactor * (maxCoordinates.get(2) - 1.0)/zResolutionFactor;
		particle[2]= Math.min((float) maxZ, Math.round(particle[2]*xyResolutionFactor))/xyResolutionFactor;
	}



	public int getMaxTime() {
		return maxTime;
	}



	public void setMaxTime(int maxTime) {
		this.maxTime = maxTime;
	}



	public double getHullDistanceCutoff() {
		return hullDistanceCutoff;
	}



	/**
	 * A plain, not squared, distance between hull centers.
	 */
	public void setHullDistanceCutoff(double hullDistanceCutoff) {
		this.hullDistanceCutoff = hullDistanceCutoff;
	}



	public double getSqdParticleDistanceCutoff() {
		return sqdParticleDistanceCutoff;
	}



	/**
	 * Takes a squared distance: to cut off at 5 units pass 25.
	 */
	public void setSqdParticleDistanceCutoff(double sqdParticleDistanceCutoff) {
		this.sqdParticleDistanceCutoff = sqdParticleDistanceCutoff;
	}



	public double getTthreshold() {
		return Tthreshold;
	}



	public void setTthreshold(double tthreshold) {
		Tthreshold = tthreshold;
	}



	public double getMinDistance() {
		return minDistance;
	}



	public void setMinDistance(double minDistance) {
		this.minDistance = minDistance;
	}



	public double getMaxDistance() {
		return maxDistance;
	}



	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}



	public int getMaxMemoryHull() {
		return maxMemoryHull;
	}



	public void setMaxMemoryHull(int maxMemoryHull) {
		this.maxMemoryHull = maxMemoryHull;
	}



	public int getMaxMemory() {
		return maxMemory;
	}



	public void setMaxMemory(int maxMemory) {
		this.maxMemory = maxMemory;
	}



	public boolean isVerbose() {
		return verbose;
	}



	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}



	public int getMinCounterHull() {
		return minCounterHull;
	}



	public void setMinCounterHull(int minCounterHull) {
		this.minCounterHull = minCounterHull;
	}



	public double getZeta() {
		return zeta;
	}



	public void setZeta(double zeta) {
		this.zeta = zeta;
	}



	public double getE() {
		return e;
	}

	public float getcWithin() {
		return cWithin;
	}



	public void setcWithin(float cWithin) {
		this.cWithin = cWithin;
	}



	public float getcBetween() {
		return cBetween;
	}



	public void setcBetween(float cBetween) {
		this.cBetween = cBetween;
	}



	public double getAlpha() {
		return alpha;
	}



	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}



	public float getGamma() {
		return gamma;
	}



	public void setGamma(float gamma) {
		this.gamma = gamma;
	}



	public double getD() {
		return d;
	}



	public void setD(double d) {
		this.d = d;
	}



	
	/**
	 * The min and max distance stay as they are: expandOrShrinkHull compares them with squared
	 * bond lengths divided by e^2.
	 */
	public void setE(double e) {
		this.e = e;
	}



	public float getLamda() {
		return lamda;
	}



	public void setLamda(float lamda) {
		this.lamda = lamda;
	}



	public float getXyResolutionFactor() {
		return xyResolutionFactor;
	}



	/**
	 * Changes both the voxel mapping and the grid that positions are snapped to.
	 */
	public void setXyResolutionFactor(float xyResolutionFactor) {
		this.xyResolutionFactor = xyResolutionFactor;
	}



	public float getzResolutionFactor() {
		return zResolutionFactor;
	}



	public void setzResolutionFactor(float zResolutionFactor) {
		this.zResolutionFactor = zResolutionFactor;
	}

}
