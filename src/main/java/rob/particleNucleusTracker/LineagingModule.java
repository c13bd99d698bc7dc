/*
 * Tracks nuclei through a time series of image stacks and writes the result into a
 * LineageMeasurement. Each time point's planes are loaded through a file map and segmented into
 * ParticleHulls, either by thresholding pre-classified images or with a trained Segmenter,
 * optionally followed by cluster analysis. The hulls carried over from the previous time point are
 * moved over the image gradient by a GradientParticleRunner. Hulls seen at consecutive time points
 * are linked by id into HullTracking records, and newly appearing hulls are paired into Division
 * records, all gathered in particlesOverTime, tracks and divisions. After the last time point,
 * parseToLineage turns these into nuclei and tracked nuclei, and the three collections are reset;
 * initialize must run before loading, segmenting or fitting, and run calls it first.
 */
package rob.particleNucleusTracker;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.TrackedNucleus;
import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.math.vector.Vector;

import rob.celineaging.RobFeatureStack;
import rob.celineaging.SimpleImageStackGradient;
import rob.lineager.ProjectDialog;
import rob.particles.GradientParticleRunner;
import rob.particles.NucleusClusterResolver;
import rob.particles.ParticleHull;
import rob.particles.PolygonRoi3D;
import rob.particles.Segmenter;
import rob.utilities.ParticleHullUtilities;

public class LineagingModule {

	// SETTINGS
	// SEGMENTATION
	// general
	String segmentationModel = null;

	/**
	 * When non-null, segment hands polygons to the NucleusClusterResolver instead of fitting one
	 * spherical hull per polygon; it is set only when the settings enable cluster analysis.
	 */
	String clusterModelFile = null;

	// input images
	String imageFileDirectory;

	// output stuff
	String resultOutputDirectory;

	String dirNuclei = "nuclei";

	/**
	 * Subdirectory of resultOutputDirectory for the serialized per-time-point snapshots written by
	 * saveSnapShot.
	 */
	String dirSnapShots = "snapshots";

	/**
	 * Subdirectory of resultOutputDirectory for the RGB hull overlay images written by
	 * saveHullImages.
	 */
	String dirImageOutput = "imageOutput";

	// compression factor
	float compression;

	// segmentation
	float[] blurs;

	/**
	 * Like blurs, these feature-stack sigma arrays are copied from the settings only when the
	 * images are not pre-classified, and they are handed to RobFeatureStack in initialize.
	 */
	float[] gradient;

	float[] dog;

	float[] uMask;

	float[] uMaskWeight;

	// function variables
	Random rand = new Random();

	/**
	 * Physical voxel depth: pixel z coordinates are multiplied by this to get hull coordinates,
	 * and the runner is given its reciprocal.
	 */
	private float zResolution = 1f;

	/**
	 * Physical pixel width; zResolution / xyResolution is the anisotropy factor passed to the
	 * gradient and the segmenter, e.g. 1 / 0.1 = 10 with these defaults.
	 */
	private float xyResolution = .1f;

	private float timeResolution = 1f;

	/**
	 * Smoothing sigma of the gradient image that hulls are fitted against each time point.
	 */
	private float gradientSigma = 2f;

	// stored stuff

	private Segmenter segmenter;

	/**
	 * Built in initialize only when clusterModelFile is set.
	 */
	private NucleusClusterResolver ncr;

	/**
	 * Width, height and plane count of the first stack loaded by run, used as the image bounds for
	 * every hull and particle.
	 */
	private Vector<Integer> maxCoordinates;

	/**
	 * Time point to ordered plane file names; loadTifs returns null for a time point missing here,
	 * which ends tracking.
	 */
	private SortedListMap<Integer, SortedListMap<Integer, String>> fileMap;

	/**
	 * The measurement that run fills; it is either the one passed in or a new one made by
	 * initialize.
	 */
	private LineageMeasurement lineage;

	// particle running stuff

	private GradientParticleRunner gpr;

	/**
	 * Start value handed to particleMovementHandler in fitHulls.
	 */
	private float gprStartTParticles;

	/**
	 * Start value handed to hullMovementHandler in fitHulls.
	 */
	private double gprStartTHull;

	/**
	 * The runner holds a single lambda, so fitHulls swaps this value and lambdaParticles in before
	 * each of its two passes.
	 */
	private float lamdaHulls;

	private float lambdaParticles;

	/**
	 * Segmented polygons whose size is below this are discarded in segment.
	 */
	private int minimumParticleSize = 10000;

	/**
	 * Time point to the hull list at that time; track and division indices are positions in these
	 * lists, so lists must not be reordered once stored.
	 */
	private Map<Integer, List<ParticleHull>> particlesOverTime;

	/**
	 * Hulls are coloured by list position, cycling through these 15 colours, so hull 15 reuses
	 * red.
	 */
	Color[] colors = { Color.red, Color.blue, Color.cyan, Color.magenta,
			Color.orange, Color.pink, Color.darkGray, Color.yellow,
			Color.green, Color.lightGray, new Color(148, 0, 211),
			new Color(160, 82, 45), new Color(85, 107, 47),
			new Color(178, 34, 34), new Color(238, 203, 173) };

	/**
	 * Zero-pads time and plane numbers to three digits in image file names, e.g. 7 gives "007".
	 */
	NumberFormat formatter = new DecimalFormat("000");

	/**
	 * Links from one time point to the next, accumulated during run and consumed by
	 * parseToLineage.
	 */
	private List<HullTracking> tracks;

	/**
	 * Divisions found during run, consumed by parseToLineage.
	 */
	private List<Division> divisions;

	/**
	 * When true, segment thresholds each plane at 128 to 255 instead of using the trained
	 * segmenter.
	 */
	private boolean imagesAreClassified;

	/**
	 * Scale passed to blankRegionsCoveredByHulls when blanking image regions already covered by
	 * hulls.
	 */
	private float blankingScale = 2;

	public float getBlankingScale() {
		return blankingScale;
	}

	public void setBlankingScale(float blankingScale) {
		this.blankingScale = blankingScale;
	}

	/**
	 * When true, run serializes the whole tracking history after each time point.
	 */
	private boolean saveSnapShot = true;

	/**
	 * When true, run writes coloured hull overlays for each time point.
	 */
	private boolean saveHullImages = true;

	/**
	 * Copies the settings into fields and configures the runner; the arrays are cloned so that
	 * later changes to lms do not reach the module. Segmentation parameters are read only for
	 * unclassified images, otherwise they stay null and gradientSigma keeps its default of 2.
	 */
	public LineagingModule(LineageModuleSettings lms) {
		imagesAreClassified = lms.isImagesAreClassified();
		imageFileDirectory = new String(lms.getImageFileDirectory());
		resultOutputDirectory = new String(lms.getResultOutputDirectory());
		compression = lms.getCompression();

		if (!imagesAreClassified) {
			segmentationModel = new String(lms.getSegmentationModel());
			blurs = lms.getBlurs().clone();
			gradient = lms.getGradient().clone();
			dog = lms.getDog().clone();
			uMask = lms.getuMask().clone();
			uMaskWeight = lms.getuMaskWeight().clone();
			gradientSigma = lms.getGradientSigma();
		}
		if (lms.isUseClusterAnalysis()) {
			clusterModelFile = new String(lms.getClusterModelFile());
		}
		xyResolution = lms.getXyResolution();
		zResolution = lms.getzResolution();
		timeResolution = lms.getTimeResolution();

		gpr = new GradientParticleRunner();
		gpr.setE(lms.getE());
		gpr.setAlpha(lms.getAlpha());
		gpr.setcWithin(lms.getcWithin());
		gpr.setcBetween(lms.getcWithin());

		lamdaHulls = lms.getLamdaHulls();
		lambdaParticles = lms.getLamdaParticles();
		gpr.setLamda(lms.getLamdaHulls());

		gpr.setD(lms.getD());
		gpr.setGamma(lms.getGamma());
		// The runner works in pixels per physical unit, e.g. an xyResolution of 0.1 gives a factor
		// of 10.
		gpr.setXyResolutionFactor(1f / xyResolution);
		gpr.setzResolutionFactor(1f / zResolution);
		gpr.setZeta(lms.getZeta());
		gpr.setEta(lms.getEta());
		gpr.setHullDistanceCutoff(lms.getHullDistanceCutoff());
		gprStartTParticles = lms.getStartTParticles();
		gprStartTHull = lms.getStartTHulls();
		long now = System.currentTimeMillis();
		gpr.setVerbose(false);

		particlesOverTime = new HashMap<Integer, List<ParticleHull>>();
		tracks = new ArrayList<HullTracking>();
		divisions = new ArrayList<LineagingModule.Division>();
	}

	/**
	 * Continues an existing lineage from start: the nuclei at start - 1 become seed hulls, are
	 * tracked to end, and each seed's tracked nucleus is then merged with the one its hull became
	 * at start.
	 */
	public void run(int start, int end, LineageMeasurement lineage) {
		List<Nucleus> nuclei = lineage.getNucleiForATimepoint(start - 1);
		List<ParticleHull> phStart = new ArrayList<ParticleHull>();

		for (int i = 0; i < nuclei.size(); i++) {
			Nucleus nucleus = nuclei.get(i);

			phStart.add(ParticleHullUtilities.getParticleRepresentation(nucleus, lineage.getXyResolution(), lineage.getzResolution(),null));
		}

		run(start, end, phStart, lineage);
		// connect sections

		List<Nucleus> next = lineage.getNucleiForATimepoint(start);
		// The seeds head the hull list stored for start, and parseToLineage passes each hull's
		// list position as the index argument when building nuclei, so the nucleus at start with
		// index i comes from seed i.
		for (int index = 0; index < nuclei.size(); index++) {

			Nucleus selected = null;
			int i = 0;
			// Linear search that takes the first nucleus at start with a matching index; a seed
			// with no match is left unmerged.
			while (selected == null && i < next.size()) {
				Nucleus nucI = next.get(i++);
				if (nucI.getIndex() == index) {
					selected = nucI;
				}
			}

			if (selected != null) {
				TrackedNucleus parent = lineage.getTrackedNucleusForNucleus(nuclei.get(index));

				TrackedNucleus child = lineage.getTrackedNucleusForNucleus(selected);

				lineage.mergeConsecutiveNuclei(parent, child);

			}
		}
	}

	/**
	 * Tracks hulls from start up to and including end, stopping before the first time point
	 * without images, seeding with startSegmentation or, when that is null, with a fresh
	 * segmentation. Returns the lineage field, which is lm when lm is given.
	 */
	public LineageMeasurement run(int start, int end, List<ParticleHull> startSegmentation, LineageMeasurement lm) {
		// initialize
		initialize(lm);
		// load first timepoint
		List<ImageProcessor> currentImages = loadTifs(start);
		// The start time point must have files in fileMap, since the bounds are read from its
		// first processor.
		maxCoordinates = getMaxCoordinates(currentImages);

		int time = start;

		Map<Long, ParticleHull> snapMap = new HashMap<Long, ParticleHull>();

		List<ParticleHull> segmentation;
		if (startSegmentation != null) {
			segmentation = startSegmentation;
			for (ParticleHull ph : segmentation) {
				for (float[] particle : ph.getParticleIndices()) {
					// Seeds come from outside this run, so each particle is checked against the
					// bounds of the images now loaded.
					GradientParticleRunner.boundsChecking(particle,
							maxCoordinates, 1f / xyResolution, 1f / zResolution);
				}
			}
			// snapMap marks which hulls have a predecessor; it is seeded only when the stored
			// history already holds this exact list at start - 1, otherwise the first time point
			// starts no tracks back to start - 1.
			if (particlesOverTime.containsKey(start-1)) {
				if (particlesOverTime.get(start-1).equals(startSegmentation)) {
					for (ParticleHull ph : segmentation) {
						snapMap.put(ph.getId(), ph);
					}
				}
			}
		} else {
			// Here startSegmentation is null, so nothing is blanked and the whole stack is
			// searched.
			segmentation = segment(currentImages, startSegmentation); // this function takes startsegmentation to detect which blankings to apply.
		}

		boolean done = false;

		while (!done && time <= end) {
			// gradient of image
			SimpleImageStackGradient sisg = new SimpleImageStackGradient(
					currentImages, gradientSigma, zResolution / xyResolution);

			// move hulls
			fitHulls(sisg, segmentation);

			// segment the images and add new
			// particles to the list
			List<ParticleHull> newHulls = segment(currentImages, segmentation);
			// New hulls go after the carried ones, so carried hulls keep the list positions used
			// for tracks.
			segmentation.addAll(newHulls);

			// SAVE HULL IMAGES
			if (saveHullImages) {
				saveHullImages(currentImages, segmentation, newHulls, time);
			}

			// The live list is stored, so the second fitting below also changes what is stored for
			// this time point.
			particlesOverTime.put(time, segmentation);

			// detect divisions from the new hulls

			SortedIntListSet divided = new SortedIntListSet();

			if (newHulls.size() > 0) {
				// All hulls, new ones included, are refitted before divisions are judged by hull
				// location.
				fitHulls(sisg, segmentation);


				// Divisions link hulls at time - 1 to pairs at time, by position in the stored
				// lists.
				List<Division> div = detectDivisions(particlesOverTime, time, newHulls);

				for (Division d : div) {
					divided.add(d.index2a);
					divided.add(d.index2b);
				}
				divisions.addAll(div);
			}

			// make tracks

			List<ParticleHull> lastT = particlesOverTime.get(time - 1);

			// add tracks
			List<ParticleHull> newSegmentation = new ArrayList<ParticleHull>(segmentation.size());
			// A hull whose id is in snapMap was carried from time - 1; its track ends (index2 -1)
			// if it now holds two particles or fewer, or if it is one of a dividing pair.
			for (int i = 0; i < segmentation.size(); i++) {
				ParticleHull ph = segmentation.get(i);
				ParticleHull mum = snapMap.get(ph.getId());

				if (mum != null) {
					// make a track
					HullTracking ht = new HullTracking();
					ht.time1 = (time - 1);
					ht.index1 = lastT.indexOf(ph);
					if (isValid(ph) && !divided.contains(i)) {
						ht.index2 = i;
					} else {
						ht.index2 = -1; // merge with nothingness - hull vanished or divided
					}

					tracks.add(ht);
				}

				// Only valid hulls are carried on, as clones, so fitting at the next time point
				// does not move the hulls stored for this one.
				if (isValid(ph)) {
					newSegmentation.add((ParticleHull) ph.clone());
				}
			}

			// snapMap is rebuilt from the clones so the next iteration can recognise carried hulls
			// by id.
			snapMap.clear();
			for (ParticleHull ph : newSegmentation) {
				snapMap.put(ph.getId(), ph);
			}
			segmentation = newSegmentation;

			if (saveSnapShot) {
				saveSnapShot(particlesOverTime, tracks, divisions, time);
			}
			time++;
			// The loop stops when the next time point has no files or time passes end; either way
			// time ends one past the last processed time point.
			currentImages = loadTifs(time);
			done = currentImages == null;
		}

		// post tracking

		List<ParticleHull> lastT = particlesOverTime.get(time - 1);

		// close the remaining tracks

		for (int i = 0; i < segmentation.size(); i++) {
			// Every hull still carried at the end gets a track that ends at the last processed
			// time point.
			ParticleHull mum = segmentation.get(i);

			if (isValid(mum)) {
				// make a track
				HullTracking ht = new HullTracking();
				ht.time1 = (time - 1);
				ht.index1 = lastT.indexOf(mum);
				ht.index2 = -1;
				tracks.add(ht);
			}
		}
		// convert data to lineage tree and merge, divide
		parseToLineage(particlesOverTime, tracks, divisions, lineage);

		// Fresh collections so a later run starts without this run's history; the results remain
		// in the lineage.
		particlesOverTime = new HashMap<Integer, List<ParticleHull>>();
		tracks = new ArrayList<LineagingModule.HullTracking>();
		divisions = new ArrayList<LineagingModule.Division>();

		return lineage;
	}

	/**
	 * Draws each hull onto RGB copies of the planes, filled with its colour, with new hulls also
	 * outlined in black and then white, and saves one tif per plane, e.g. t007-p001.tif.
	 */
	private void saveHullImages(List<ImageProcessor> iproc, List<ParticleHull> particles, List<ParticleHull> newHulls,
			int time) {
		String dir = resultOutputDirectory + ProcessUtilities.getDirectorySeparator() + dirImageOutput;
		File dirF = new File(dir);
		if (!dirF.exists() && !dirF.isDirectory()) {
			dirF.mkdir();
		}

		List<ImageProcessor> proc = new ArrayList<ImageProcessor>();
		for (ImageProcessor ip : iproc) {
			proc.add(ip.convertToRGB());
		}

		int i = 0;
		for (ParticleHull ph1 : particles) {
			boolean newHull = newHulls.contains(ph1);
			Color c = colors[(i++) % colors.length];

			PolygonRoi3D p3d = ParticleHullUtilities.convertToPolygon(ph1, xyResolution, zResolution);

			// Polygon planes index proc from 0, while file names number planes from 1.
			for (int plane = p3d.getPlaneOffset(); plane < p3d.getPlaneOffset() + p3d.getNumberOfPlanes(); plane++) {
				Roi roi = p3d.getRoiForPlane(plane);
				if (roi != null) {
					ImageProcessor ip = proc.get(plane);
					ip.setColor(c);

					Polygon pol = ((PolygonRoi) roi).getPolygon();
					ip.fillPolygon(pol);

					if (newHull) {
						// draw outline
						ip.setLineWidth(2);
						ip.setColor(Color.BLACK);
						ip.drawPolygon(pol);
						ip.setLineWidth(1);
						ip.setColor(Color.WHITE);
						ip.drawPolygon(pol);
					}
				}
			}

		}

		// save images
		String timeS = formatter.format(time);
		String filename = dir + ProcessUtilities.getDirectorySeparator() + "t" + timeS + "-p";

		for (int plane = 1; plane <= iproc.size(); plane++) {
			String planeS = formatter.format(plane);
			ImageUtilities.saveAsTif(new ImagePlus("", proc.get(plane - 1)), filename + planeS + ".tif");
		}

	}

	/**
	 * Each snapshot holds the whole history up to this time point plus the current settings,
	 * written as t<time>.bin without padding; write errors are printed and tracking goes on.
	 */
	private void saveSnapShot(Map<Integer, List<ParticleHull>> particlesOverTime, List<HullTracking> tracks,
			List<Division> divisions, int time) {
		// write particle hulls
		SettingsAndHullsObject saho = new SettingsAndHullsObject(particlesOverTime, tracks, divisions, retrieveSettings());

		String dir = resultOutputDirectory + ProcessUtilities.getDirectorySeparator() + dirSnapShots;
		File dirF = new File(dir);
		if (!dirF.exists() && !dirF.isDirectory()) {
			dirF.mkdir();
		}

		String filename = dir + ProcessUtilities.getDirectorySeparator() + "t" + time + ".bin";

		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			fos = new FileOutputStream(filename);
			out = new ObjectOutputStream(fos);
			out.writeObject(saho);

			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works on duplicates so that blanking and thresholding leave the originals intact for drawing
	 * and later steps.
	 */
	private List<ParticleHull> segment(List<ImageProcessor> originals, List<ParticleHull> existingHulls) {

		List<ImageProcessor> ips = new ArrayList<ImageProcessor>();

		for (ImageProcessor original : originals) {
			ips.add(original.duplicate());
		}
		// blank all previous explored regions
		if (existingHulls != null) {
			Segmenter.blankRegionsCoveredByHulls(ips, existingHulls, xyResolution, zResolution, blankingScale);
		}
		// analyze the images
		List<PolygonRoi3D> polygons = null;
		if (imagesAreClassified) { // if classified just set to 128 - 255
									// otherwise do the algorithm
			for (Iterator<ImageProcessor> it = ips.iterator(); it.hasNext();) {
				ImageProcessor ip = it.next();
				ip.setThreshold(128.0, 255, 0);
			}
			List<List<PolygonRoi>> particles = Segmenter.getParticlesOfThresholdImages(ips);
			// parse to 3D
			polygons = Segmenter.parseTo3Droi(particles);
		} else {
			polygons = segmenter.getParticles(ips, zResolution / xyResolution);
		}
		// Small polygons are dropped; the sizes of those kept are printed.
		for (Iterator<PolygonRoi3D> it = polygons.iterator(); it.hasNext();) {
			PolygonRoi3D pol3d = it.next();
			int pol3dSize = pol3d.size();

			if (pol3dSize < minimumParticleSize) {
				it.remove();
			} else {
				System.out.println(pol3d.size());
			}
		}

		List<ParticleHull> ph = null;
		if (clusterModelFile == null) {
			// fit particles to hulls, without attempting cluster analysis
			ph = new ArrayList<ParticleHull>();

			// Without cluster analysis each polygon becomes one hull: e.g. a centroid of (100, 50,
			// 4) pixels with xy 0.1 and z 1 becomes (10, 5, 4), and an 80-pixel diameter gives a
			// radius of 4.
			for (Iterator<PolygonRoi3D> it = polygons.iterator(); it.hasNext();) {
				PolygonRoi3D pol3d = it.next();
				List<float[]> points = pol3d.getPoints();
				float[] centroid = pol3d.getCentroid(points);
				float diameter = pol3d.estimateMaxDiameter(centroid,
						points, (zResolution / xyResolution));

				centroid[0] = centroid[0] * xyResolution;
				centroid[1] = centroid[1] * xyResolution;
				centroid[2] = centroid[2] * zResolution;
				diameter = diameter * xyResolution;

				ParticleHull hull = ParticleHullUtilities.getParticleRepresentation(
								centroid, diameter / 2, xyResolution,
								zResolution, maxCoordinates);

				ph.add(hull);
			}

			return ph;
		} else {
			ph = ncr.getParticleHulls(polygons, maxCoordinates);
		}

		return ph;
	}

	/**
	 * Hulls with two particles or fewer count as vanished: they end their track and are not
	 * carried forward.
	 */
	private boolean isValid(ParticleHull ph) {
		if (ph.getParticleCount() > 2) {
			return true;
		}
		return false;
	}

	/**
	 * Greedy matching: each new hull pairs with the nearest unused other hull at time, e.g. a new
	 * hull at (0,0,0) takes a hull at distance 3 over one at distance 5, and both are marked used.
	 * Each pair's midpoint is then matched in pair order to the nearest unused hull at time - 1,
	 * which becomes the parent.
	 */
	private List<Division> detectDivisions(Map<Integer, List<ParticleHull>> nucleiOverTime,
			int time, List<ParticleHull> newHulls) {

		List<Division> divisions = new ArrayList<Division>();

		if (newHulls.size() > 0) {
			List<ParticleHull> now = nucleiOverTime.get(time);
			List<ParticleHull> last = nucleiOverTime.get(time - 1);

			List<Pair<Integer, Integer>> pairs = new ArrayList<Pair<Integer, Integer>>();

			if ((now != null) && (last != null)) {

				// pair each new hull with the closest unused other hull
				// of the current timepoint
				List<float[]> locationsNow = new ArrayList<float[]>(now.size());
				for (ParticleHull seed : now) {
					locationsNow.add(seed.getHullLocation());
				}

				SortedIntListSet used = new SortedIntListSet();

				for (ParticleHull newHull : newHulls) {
					int index = now.indexOf(newHull);

					if (index == -1) {
						System.out.println(index);
					}

					if (!used.contains(index)) {
						float[] location = newHull.getHullLocation();

						int selectedIndex = -1;
						float selectedDistance = Float.POSITIVE_INFINITY;

						for (int i = 0; i < now.size(); i++) {
							ParticleHull ph = now.get(i);

							if (!ph.equals(newHull)) {
								if (!used.contains(i)) {
									float distance = (float) ParticleHull
											.distance(locationsNow.get(i), location);
									if (distance < selectedDistance) {
										selectedDistance = distance;
										selectedIndex = i;
									}
								}
							}
						}

						// No unused partner remains, so this new hull is not treated as a
						// division.
						if (selectedIndex == -1) {
							continue;
						}
						used.add(selectedIndex);
						used.add(index);

						pairs.add(new Pair<Integer, Integer>(index, selectedIndex));
					}
				}

				// identify the parent of each pair
				// (closest hull at the previous timepoint to the pair's average location)

				List<float[]> locationsBefore = new ArrayList<float[]>(now.size());
				for (ParticleHull seed : last) {
					locationsBefore.add(seed.getHullLocation());
				}

				used.clear();

				for (Pair<Integer, Integer> pair : pairs) {
					float[] location = ParticleHull.average(locationsNow.get(pair.object1),
							locationsNow.get(pair.object2));

					int selectedIndex = -1;
					float selectedDistance = Float.POSITIVE_INFINITY;

					for (int i = 0; i < last.size(); i++) {

						if (!used.contains(i)) {
							float distance = (float) ParticleHull.distance(
									locationsBefore.get(i), location);

							if (distance < selectedDistance) {
								selectedDistance = distance;
								selectedIndex = i;
							}
						}
					}

					// More pairs than hulls at time - 1: the remaining pairs get no parent and no
					// division.
					if (selectedIndex == -1) {
						continue;
					}
					used.add(selectedIndex);

					Division div = new Division();

					div.index1 = selectedIndex;
					div.time1 = time - 1;
					div.index2a = pair.object1;
					div.index2b = pair.object2;

					divisions.add(div);
				}

				return divisions;
			}
		}
		return divisions;
	}

	/**
	 * Two passes over the same gradient, first moving whole hulls and then their particles, each
	 * with its own lambda.
	 */
	private void fitHulls(SimpleImageStackGradient sisg,
			List<ParticleHull> hulls) {
		gpr.setLamda(lamdaHulls);
		gpr.hullMovementHandler(hulls, maxCoordinates, sisg, gprStartTHull,
				1000);

		gpr.setLamda(lambdaParticles);
		gpr.particleMovementHandler(hulls, maxCoordinates, sisg,
				gprStartTParticles, 1000);
	}

	/**
	 * Plane paths are imageFileDirectory plus the file name with no separator added, so the
	 * directory string must end with one. Each plane is resized to width / compression with ImageJ
	 * keeping the aspect ratio, e.g. 1024 / 2 gives 512.
	 */
	private List<ImageProcessor> loadTifs(int time) {
		if (fileMap.containsKey(time)) { // load and compress images
			List<ImageProcessor> imageMap = new ArrayList<ImageProcessor>();
			SortedListMap<Integer, String> map = fileMap.get(time);
			for (Iterator<String> it = map.iterator(); it.hasNext();) {
				ImageProcessor ip = ImageUtilities
						.openImage(imageFileDirectory + it.next()).getProcessor();

				ip = ip.resize((int) (ip.getWidth() / compression));

				imageMap.add(ip);
			}
			return imageMap;
		}
		return null;
	}

	/**
	 * Link from hull index1 at time1 to hull index2 at time1 + 1; index2 of -1 means the track
	 * ends at time1.
	 */
	public static class HullTracking implements Serializable {

		private static final long serialVersionUID = 7634800094243276661L;
		int time1;
		int index1;
		int index2 = -1;

		@Override
		public String toString() {
			return "time: " + time1 + " index 1: " + index1 + " index 2 "
					+ index2 + "\n";
		}
	}

	/**
	 * A parent hull index1 at time1 and its two daughters index2a and index2b at time1 + 1.
	 */
	public static class Division implements Serializable {
		private static final long serialVersionUID = 4175121310536877199L;
		int time1;
		int index1;
		int index2a;
		int index2b;

		@Override
		public String toString() {
			return "time1: " + time1 + "\tindex1: " + index1 + "\tindex2a: "
					+ index2a + "\tindex2b: " + index2b + "\n";
		}
	}

	/**
	 * Builds one Nucleus per stored hull, named Nucleus_<time>_<position>, then grows tracked
	 * nuclei along the tracks, adds parent-child links for divisions, merges the nuclei per time
	 * point into the lineage and hangs unparented tracked nuclei under the root.
	 */
	private void parseToLineage(Map<Integer, List<ParticleHull>> particlesOverTime,
			List<HullTracking> tracks,
			List<Division> divisions, LineageMeasurement lineage) {
		Map<Nucleus, TrackedNucleus> result = new HashMap<Nucleus, TrackedNucleus>();

		// put all values in the starting value map just in case we lose data
		result.putAll(lineage.nucleusMap);

		// convert ParticleHulls to nuclei
		Map<Integer, List<Nucleus>> nucleiOverTime = new HashMap<Integer, List<Nucleus>>();

		for (Map.Entry<Integer, List<ParticleHull>> hullsAtT : particlesOverTime
				.entrySet()) {

			List<Nucleus> nuclei = new ArrayList<Nucleus>();
			int i = 0;
			for (ParticleHull ph : hullsAtT.getValue()) {
				Nucleus nucleus = ParticleHullUtilities.getNucleusApproximation(ph, i,
						"Nucleus_" + hullsAtT.getKey() + "_" + i,
						hullsAtT.getKey());
				nuclei.add(nucleus);
				i++;
			}
			nucleiOverTime.put(hullsAtT.getKey(), nuclei);
		}

		// go through the tracks for linking and merging!!
		for (HullTracking nt : tracks) {
			// The first nucleus of a track joins the tracked nucleus it already belongs to, or
			// starts a new one.
			Nucleus n1 = nucleiOverTime.get(nt.time1).get(nt.index1);
			TrackedNucleus tn1 = result.get(n1);

			if (tn1 == null) {
				tn1 = new TrackedNucleus();
				tn1.addNucleus(n1);
			}

			if (nt.index2 >= 0) { // there are 2 nuclei involved if this
									// condition is met
				List<Nucleus> Tmap = nucleiOverTime.get(nt.time1 + 1);
				if (Tmap != null && nt.index2 < Tmap.size()) {

					Nucleus n2 = Tmap.get(nt.index2);

					// Following a track adds the next nucleus and absorbs any tracked nucleus that
					// already held it, so chains of tracks merge into one.
					tn1.addNucleus(n2);

					TrackedNucleus tn2 = result.get(n2);
					if (tn2 != null) {
						tn1.mergeTrackedNucleus(tn2);
					}
				} else {
					System.out
							.println("nucleus "
									+ nt.toString()
									+ " claims to exist in the next timepoint but does not appear to?");
				}
			}
			// place tracked nucleus in tree
			for (Nucleus n : tn1.getNuclei()) {
				result.put(n, tn1);
			}
		}

		// add divisions!!
		for (Division de : divisions) {
			TrackedNucleus tnMum = result.get(nucleiOverTime.get(de.time1).get(de.index1));
			if (nucleiOverTime.containsKey(de.time1 + 1)) {

				Nucleus nDaughter1 = nucleiOverTime.get(de.time1 + 1).get(de.index2a);
				Nucleus nDaughter2 = nucleiOverTime.get(de.time1 + 1).get(de.index2b);

				// Divisions whose parent cannot be found are printed and skipped.
				if (tnMum == null || nDaughter1 == null || nDaughter2 == null) {
					System.out.println((tnMum != null ? tnMum.getName() : null) + "\t " + de.time1
							+ "\t " + de.index1 + "\t " + de.index2a + "\t "
							+ de.index2b);
				} else {

					TrackedNucleus tnDaughter1 = result.get(nDaughter1);
					TrackedNucleus tnDaughter2 = result.get(nDaughter2);

					lineage.lineage.addParentChildRelation(tnMum, tnDaughter1);
					lineage.lineage.addParentChildRelation(tnMum, tnDaughter2);
				}
			} else {
				System.out.println((tnMum != null ? tnMum.getName() : null) + "\t " + de.time1 + "\t "
						+ de.index1 + "\t " + de.index2a + "\t " + de.index2b);
			}

		}

		// add everything to the nuclei over time map

		Map<Integer, Set<Nucleus>> NoT = lineage.getNucleiOverTime();
		// Time points from this run replace any entries the lineage already had for the same
		// times.
		NoT.putAll(parseNucleiOverTime(nucleiOverTime));
		lineage.setNucleiOverTime(NoT);

		// place tracked nuclei without a parent under the root of the genealogy tree

		Set<TrackedNucleus> tnsA = new HashSet<TrackedNucleus>(result.values());

		lineage.lineage.removeReduncancy(); // make sure the tree is useable

		// Only tracked nuclei not already below some node are attached under the root.
		tnsA.removeAll(lineage.lineage.getAllChildrenBelowNode());
		for (TrackedNucleus tns : tnsA) {
			lineage.lineage.addParentChildRelation((TrackedNucleus) lineage.lineage.getID(),
					tns);
		}
		lineage.lineage.removeReduncancy();

		// Replaces the lineage's nucleus map with the merged map, which began as a copy of the old
		// one.
		lineage.nucleusMap = result;
		lineage.lineage.initializeIndices();

	}

	/**
	 * Converts each time point's list to a set, in a map sorted by ascending time.
	 */
	private static Map<Integer, Set<Nucleus>> parseNucleiOverTime(
			Map<Integer, List<Nucleus>> nucleiOverTime) {
		Map<Integer, Set<Nucleus>> result = new SortedListMap<Integer, Set<Nucleus>>(
				ComparatorFactory.getAscendingIntegerComparator());
		for (Map.Entry<Integer, List<Nucleus>> e : nucleiOverTime.entrySet()) {

			result.put(e.getKey(), new HashSet<Nucleus>(e.getValue()));
		}

		return result;
	}

	/**
	 * Builds the segmenter only for unclassified images and rebuilds fileMap from the image
	 * directory on every call. A given lineage is used as is; otherwise a new one gets this
	 * module's resolutions.
	 */
	private void initialize(LineageMeasurement lm) {
		// initialize the segmenter
		if (!imagesAreClassified) {
			RobFeatureStack fs = new RobFeatureStack();
			fs.setBlurSigmas(blurs);
			fs.setDogSigmas(dog);
			fs.setGradientSigmas(gradient);
			fs.setuMaskPorcentage(uMaskWeight);
			fs.setuMaskSigmas(uMask);

			segmenter = new Segmenter(segmentationModel, fs);
		}

		// initialize the cluster analysis

		if (clusterModelFile != null) {
			ncr = new NucleusClusterResolver(clusterModelFile, xyResolution,
					zResolution, 3);
		}

		// initialize file reading

		fileMap = ProjectDialog.initializeFileMap(imageFileDirectory);

		if (lm != null) {
			lineage = lm;
		} else {
			// initialize lineage collection
			lineage = new LineageMeasurement();

			lineage.xyResolution = xyResolution;
			lineage.zResolution = zResolution;
			lineage.timeresolution = timeResolution;

		}
	}

	/**
	 * Bounds in x, y, z order, e.g. 40 planes of 512 × 512 give (512, 512, 40).
	 */
	private SimpleVector getMaxCoordinates(List<ImageProcessor> ips) {
		SimpleVector maxCoordinates = new SimpleVector(3);
		maxCoordinates.set(0, ips.get(0).getWidth());
		maxCoordinates.set(1, ips.get(0).getHeight());
		maxCoordinates.set(2, ips.size());

		return maxCoordinates;
	}

	/**
	 * Builds settings from the module fields and the runner's current values, so each snapshot
	 * records the parameters it was made with.
	 */
	private LineageModuleSettings retrieveSettings() {
		LineageModuleSettings r = new LineageModuleSettings();

		r.setImagesAreClassified(imagesAreClassified);
		r.useClusterAnalysis(clusterModelFile != null);

		// SEGMENTATION
		r.setSegmentationModel(segmentationModel);

		r.setClusterModelFile(clusterModelFile);

		r.setImageFileDirectory(imageFileDirectory);
		r.setResultOutputDirectory(resultOutputDirectory);

		r.setCompression(compression);

		r.setBlurs(blurs);
		r.setGradient(gradient);
		r.setDog(dog);

		r.setuMask(uMask);
		r.setuMaskWeight(uMaskWeight);

		r.setXyResolution(xyResolution);
		r.setzResolution(zResolution);
		r.setTimeResolution(timeResolution);

		r.setGradientSigma(gradientSigma);

		// TRACKER
		r.setAlpha((float) gpr.getAlpha());

		r.setcWithin(gpr.getcWithin());

		r.setLamdaHulls(lamdaHulls);
		r.setLamdaParticles(lambdaParticles);

		r.setE((float) gpr.getE());

		r.setD((float) gpr.getD());

		r.setGamma(gpr.getGamma());

		r.setZeta((float) gpr.getZeta());

		r.setEta((float) gpr.getEta());

		r.setHullDistanceCutoff((float) gpr.getHullDistanceCutoff());

		r.setStartTParticles(gprStartTParticles);

		r.setStartTHulls((float) gprStartTHull);

		return r;
	}

	public Map<Integer, List<ParticleHull>> getParticlesOverTime() {
		return particlesOverTime;
	}

	/**
	 * Setting a history that holds the seed list at start - 1 lets run start tracks from the first
	 * tracked time point.
	 */
	public void setParticlesOverTime(
			Map<Integer, List<ParticleHull>> particlesOverTime) {
		this.particlesOverTime = particlesOverTime;
	}

	public List<HullTracking> getTracks() {
		return tracks;
	}

	public void setTracks(List<HullTracking> tracks) {
		this.tracks = tracks;
	}

	public List<Division> getDivisions() {
		return divisions;
	}

	public void setDivisions(List<Division> divisions) {
		this.divisions = divisions;
	}

	public boolean isSaveSnapShot() {
		return saveSnapShot;
	}

	public void setSaveSnapShot(boolean saveSnapShot) {
		this.saveSnapShot = saveSnapShot;
	}

	public boolean isSaveHullImages() {
		return saveHullImages;
	}

	public void setSaveHullImages(boolean saveHullImages) {
		this.saveHullImages = saveHullImages;
	}

	public int getMinimumParticleSize() {
		return minimumParticleSize;
	}

	public void setMinimumParticleSize(int minimumParticleSize) {
		this.minimumParticleSize = minimumParticleSize;
	}

}
