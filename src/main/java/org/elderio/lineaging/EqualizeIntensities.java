/*
 * Batch ImageJ pipeline that levels the brightness of a confocal time-lapse across planes and over
 * time. loadFileList groups the TIFFs whose names match filenameP by time point and plane. run
 * then opens each time point's stack, optionally re-detects the embryo region, blurs it and
 * subtracts the background. It estimates how far a bright quantile of the middle planes lies from
 * an expected per-plane level, and smooths that over recent time points. It can rescale, filter,
 * crop and convert to 8 bit, then writes each plane as a new TIFF. The series name found while
 * loading, the region and the 8-bit bounds carry over from one time point to the next.
 */
package org.elderio.lineaging;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.Opener;
import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.GaussianBlur;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.KMeans_2;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.MathEMC;

import rob.celineaging.FFTFilterStandalone;

public class EqualizeIntensities {
	/**
	 * Both directories are joined to file names by plain string concatenation, so they must end
	 * with a separator.
	 */
	String workingDirectory = "/workdir/ceTimelapses/uprightConfocal/040609/";
	String outputDirectory = "/workdir/ceTimelapses/uprightConfocal/processed_040608/";

	boolean useROI = true;
	/**
	 * Built from workingDirectory when the object is created; changing workingDirectory afterwards
	 * does not move this path.
	 */
	String ROIfile = workingDirectory + "embryo.roi";
	boolean cropToRoi = true;

	boolean useMask = true;
	String MASKfile = workingDirectory + "mask.roi";
	/**
	 * Group 1 is the series name, group 2 the time and group 3 the plane. For example,
	 * Series010_t005_z12_ch00.tif gives time 5 and plane 12.
	 */
	Pattern filenameP = Pattern
			.compile("^(Series010)[_-]t(\\d+)[_-][zp](\\d+)[_-]?(ch00)?[.]{1}tif$");

	int minTime = 0;
	/**
	 * maxTime and maxPlane are exclusive bounds, so times 0..359 and planes 1..26 are kept.
	 */
	int maxTime = 360;
	int minPlane = 1;
	int maxPlane = 27;
	/**
	 * Inclusive range of planes used for the compensation estimate and the 8-bit bounds. Each of
	 * these planes must be present in every stack, or map.get returns null.
	 */
	int minExpPlane = 11;
	int maxExpPlane = 26;

	/**
	 * Target level for the bright quantile. The compensation is the measured quantile divided by
	 * this value times the plane weight.
	 */
	double normalizeValue = 1000;
	/**
	 * With a factor of 0, every plane weight is 1 and there is no depth correction.
	 */
	double exponentialFactor = 0.0;
	double exponentialMultiplyer = 1.0;
	String name = null;

	private int movingAverageSize = 10;
	private boolean takeroot = false;
	private int rootMultiplier = 100;
	/**
	 * When a region file is used, the embryo is detected again at times where (t + 1) % 40 == 0,
	 * for example t = 39 and t = 79.
	 */
	private int refitFrequency = 40;
	private float quantile = 0.98f;
	private float conversionquantile = (float) 0.995;
	private double blurDiameter = 2.0;
	private double rollingBallDiameter = 35.0;
	private boolean doResize = false;
	private float resize = 2.0f;

	private boolean preprocessStack = true;

	boolean convertTo8bit = false;
	boolean correctOverTime = false;

	private boolean useFFT = false;
	private double FFTminimalsize = 4.0;
	private double FFTmaximalsize = 30.0;
	/**
	 * Built once in the constructor, so changing the FFT sizes later has no effect.
	 */
	private FFTFilterStandalone fftFilter;
	private boolean flip = false;

	public EqualizeIntensities() {
		fftFilter = new FFTFilterStandalone(FFTmaximalsize, FFTminimalsize);
	}

	/*
	 * This function returns a dictionary with expected normalized expected summed intensity per plane.
	 * The currently used functions is:
	 * 	y_z = e^f(z) / max_z( e^f(z) )
	 * 	
	 */
	private Map<Integer, Double> getPlaneWeightingArray() {
		Map<Integer, Double> result = new HashMap<Integer, Double>();

		double max = exp(maxExpPlane);

		// Planes outside minExpPlane..maxExpPlane take the weight of the nearest edge. Because the
		// divisor is the weight of maxExpPlane, that plane gets 1. For example, with factor 0.1,
		// plane 11 gets e^(-1.5) ≈ 0.22. The multiplier cancels in the ratio.
		for (int i = minPlane; i < maxPlane; i++) {
			int plane = i;
			if (plane < minExpPlane) {
				plane = minExpPlane;
			} else if (plane > maxExpPlane) {
				plane = maxExpPlane;
			}

			result.put(i, exp(plane) / max);
		}

		return result;
	}

	double exp(double val) {
		return exponentialMultiplyer * Math.exp(exponentialFactor * val);
	}

	void convertTo8Bit(Map<Integer, ImagePlus> map, List<Double> maxVals,
	List<Double> minVals) {
		double min = Double.MAX_VALUE;
		// This starts at the smallest positive double, so any positive quantile replaces it.
		double max = Double.MIN_VALUE;
		for (int i = minExpPlane; i <= maxExpPlane; i++) {
			ImageProcessor ip = map.get(i).getProcessor();
			ip.resetMinAndMax();
			double minT = ip.getMin();
			if (minT < min) {
				min = minT;
			}

			// The upper bound is the conversionquantile (0.995) quantile rather than the maximum,
			// so the brightest pixels saturate at 255.
			double maxT = ImageUtilities
			.getQuantile(null, ip, conversionquantile);
			if (maxT > max) {
				max = maxT;
			}
		}
		maxVals.add(max);
		minVals.add(min);

		// The lists belong to run and persist across time points; only the last four bounds are
		// kept, so the display range changes smoothly.
		if (minVals.size() > 4) {
			minVals.remove(0);
			maxVals.remove(0);
		}

		double maxAveraged = MathEMC.mean(maxVals);
		double minAveraged = MathEMC.mean(minVals);
		for (ImagePlus ip : map.values()) {
			ip.getProcessor().setMinAndMax(minAveraged, maxAveraged);
			ImageConverter ic = new ImageConverter(ip);
			// setDoScaling is static and applies to every ImageConverter, not just this one.
			ImageConverter.setDoScaling(true);
			// Every plane in the map is converted, not only the expected-intensity planes used for
			// the bounds.
			ic.convertToGray8();
		}
	}

	private SortedListMap<Integer, SortedListMap<Integer, String>> loadFileList() {
		File f = new File(workingDirectory);
		String[] list = null;
		// A missing directory leaves list null, and an empty map is returned.
		if (f.exists() && f.isDirectory()) {
			list = f.list();
		}

		boolean first = true;
		// Init folder to hold files per time
		SortedListMap<Integer, SortedListMap<Integer, String>> map = new SortedListMap<Integer, SortedListMap<Integer, String>>(
		ComparatorFactory.getAscendingIntegerComparator());

		// Loop over files in file and add them to folder
		for (int i = 0; list != null && i < list.length; i++) {

			Matcher m = filenameP.matcher(list[i]);
			if (m.matches()) {
				int time = Integer.parseInt(m.group(2));
				int plane = Integer.parseInt(m.group(3));

				if (time >= minTime && time < maxTime && plane >= minPlane
						&& plane < maxPlane) {
					SortedListMap<Integer, String> sub = map.get(time);

					if (sub == null) {
						sub = new SortedListMap<Integer, String>(
						ComparatorFactory.getAscendingIntegerComparator());
						map.put(time, sub);
					}

					sub.put(plane, list[i]);
					if (first) {
						// The output name comes from the first matching file in listing order.
						name = m.group(1);
						first = false;
					}
				}
			}
		}
		return map;

	}

	private double measureMean(Roi roi, ImagePlus ipL) {
		ipL.setRoi(roi);
		ipL.getProcessor().setMask(roi.getMask());
		ImageStatistics stats = ImageStatistics.getStatistics(
		ipL.getProcessor(), ImageStatistics.AREA | ImageStatistics.MEAN, ipL.getCalibration());
		ipL.killRoi();

		return stats.mean;
	}

	public void run() {

		Map<Integer, Double> weights = getPlaneWeightingArray();
		SortedListMap<Integer, SortedListMap<Integer, String>> imageURL = loadFileList();

		Roi roi = null;
		List<Double> maxVals = new ArrayList<Double>();
		List<Double> minVals = new ArrayList<Double>();

		if (useROI) {
			// This region is used for every time point until a refit time replaces it.
			roi = ImageUtilities.getRoiFromFile(ROIfile);
		}
		Roi mask = null;
		if (useMask)
			mask = ImageUtilities.getRoiFromFile(MASKfile);

		// Loop over timePoints in the folder structure above
		Iterator<SortedListMap<Integer, SortedListMap<Integer, String>>.MapEntry<Integer, SortedListMap<Integer, String>>> it = imageURL
		.entryIterator();
		List<Double> meanVals = new ArrayList<Double>();
		while (it.hasNext()) {
			SortedListMap<Integer, SortedListMap<Integer, String>>.MapEntry<Integer, SortedListMap<Integer, String>> entry = it.next();

			// Iterator over the files in the folder
			Iterator<SortedListMap<Integer, String>.MapEntry<Integer, String>> it2 = entry.getValue()
			.entryIterator();

			// Initialize zstack hash
			Map<Integer, ImagePlus> map = new HashMap<Integer, ImagePlus>();

			// Descend file per file, and add to the zstack
			int j = 0;
			while (it2.hasNext()) {
				SortedListMap<Integer, String>.MapEntry<Integer, String> entry2 = it2.next();
				Opener o = new Opener();

				ImagePlus ipL = o.openImage(workingDirectory
						+ entry2.getValue());
				map.put(entry2.getKey(), ipL);

			}

			// Find the embryo, and use this in all other images.
			// This parameter should be set if ROI is in use and your ROI
			// doesn't fit in the images properly.
			if (!useROI || (entry.getKey() + 1) % refitFrequency == 0) {
				roi = detectEmbryo(map);
			}

			if (preprocessStack)
				preprocessStack(map, roi, mask);

			double comp = getCompensationEstimate(roi, map, weights);
			System.out.println(comp);

			meanVals.add(comp);
			// Keeps the last movingAverageSize estimates, so the applied compensation is their
			// mean.
			if (meanVals.size() > movingAverageSize)
				meanVals.remove(0);

			comp = MathEMC.mean(meanVals);

			// Check for each plane whether it falls within the weighted array.
			for (int i : map.keySet()) {
				ImagePlus ipL = map.get(i);
				// For example, comp 1.25 and weight 1 give a factor of 0.8, which brings the
				// quantile back toward normalizeValue. The factor is applied only when
				// correctOverTime is set.
				double factor = 1 / (comp * weights.get(i));

				if (takeroot && correctOverTime) {
					processWithRootCorrection(ipL.getProcessor(), factor);
				} else if (correctOverTime) {
					ipL.getProcessor().multiply(factor);
				}

				if (useFFT) {
					fftFilter.run(ipL.getProcessor());
					BackgroundSubtracter bgr = new BackgroundSubtracter();
					bgr.rollingBallBackground(ipL.getProcessor(),
							rollingBallDiameter, false, false, false, false,
							true);
				}
				// The crop keeps the bounding box of the region.
				if (useROI && cropToRoi) {
					ipL.setRoi(roi);
					ipL.setProcessor(ipL.getTitle(), ipL.getProcessor()
							.crop());
				}
			}
			if (convertTo8bit)
				convertTo8Bit(map, maxVals, minVals);

			List<Integer> order = new ArrayList<Integer>(map.keySet());
			Collections.sort(order);

			// Save the data with nicer sorting
			for (int i = 0; i < order.size(); i++) {
				ImagePlus ipL = map.get(order.get(i));

				Formatter form1 = new Formatter();
				// Produces outputDirectory + name + "-t" + a three-digit time + "-p" + a two-digit
				// plane + ".tif", for example Series010-t005-p12.tif.
				String file = form1.format("%1$2s%2$2s-t%3$03d%4$2s%5$02d.tif",
						outputDirectory, name, entry.getKey(), "-p",
				order.get(i)).toString();

				// flip images for confocal
				if (flip) {
					ipL.getProcessor().flipVertical();
					// Plane numbering is reversed along with the flip. With planes 1..26, plane 1
					// is saved as p26.
					Integer id = order.get(order.size() - i - 1);
					file = new Formatter().format("%1$2s%2$2s-t%3$03d%4$2s%5$02d.tif",
							outputDirectory, name, entry.getKey(), "-p", id)
					.toString();
				}

				FileSaver fs = new FileSaver(ipL);
				fs.saveAsTiff(file);
			}
		}
	}

	private void preprocessStack(Map<Integer, ImagePlus> map, Roi roi, Roi mask) {
		for (ImagePlus ipL : map.values()) {

			// Cut out mask around embryo.
			if (useMask) {
				ImageProcessor ipR = ipL.getProcessor();
				ipR.setRoi(mask);
				ipR.setValue(0);
				// Pixels inside the mask region are set to 0. The mask must have loaded whenever
				// useMask is set.
				ipR.fill(mask.getMask());
				ipR.resetRoi();
				ipL.setProcessor("", ipR);
			}

			// Filter out noise using blurring and rolling ball.
			if (doResize) {
				ipL.getProcessor().setInterpolate(true);

				Integer width = ipL.getProcessor().getWidth();
				// The one-argument resize scales the width by resize and keeps the aspect ratio.
				ipL.setProcessor("",
						ipL.getProcessor().resize(
								Math.round(resize * width)));
			}

			GaussianBlur gb = new GaussianBlur();

			gb.blurGaussian(ipL.getProcessor(), blurDiameter, blurDiameter, 0.002 );
			BackgroundSubtracter bgr = new BackgroundSubtracter();
			// The arguments are: the radius, no background image, a dark background, a rolling
			// ball rather than a paraboloid, no presmoothing, and corner correction.
			bgr.rollingBallBackground(ipL.getProcessor(), rollingBallDiameter,
					false, false, false, false, true);
		}
	}

	private void processWithRootCorrection(ImageProcessor processor,
	double factor) {
		/*
		 * Scales the pixels inside the ROI by the factor and compresses them
		 * with a square root, for 16-bit and 8-bit images.
		 */
		if (processor instanceof ShortProcessor) {
			ShortProcessor sp = (ShortProcessor) processor;
			short[] pixels = (short[]) sp.getPixels();

			Rectangle roi = processor.getRoi();

			// Only pixels inside the processor's ROI rectangle change. For 16 bits the new value
			// is round(rootMultiplier·√(v·factor)), clamped; for example v = 400 and factor 1 give
			// 100·20 = 2000.
			for (int y = roi.y; y < roi.y + roi.height; y++) {
				int i = y * processor.getWidth() + roi.x;
				for (int x = roi.x; x < roi.x + roi.width; x++) {
					int v1 = pixels[i] & 0xffff;
					v1 = (int) (v1 * factor);

					int v2 = (int) Math.round((rootMultiplier * Math
							.sqrt(v1)));
					if (v2 < 0)
						v2 = 0;
					else if (v2 > 65535)
						v2 = 65535;

					pixels[i++] = (short) v2;
				}
			}
		} else if (processor instanceof ByteProcessor) {
			ByteProcessor sp = (ByteProcessor) processor;
			byte[] pixels = (byte[]) sp.getPixels();

			Rectangle roi = processor.getRoi();

			for (int y = roi.y; y < roi.y + roi.height; y++) {
				for (int x = roi.x, i = y * processor.getWidth() + x; x < roi.x
				+ roi.width; x++) {
					int v1 = (pixels[i] & 0xff);

					v1 = (int) (v1 * factor);
					// bound is chosen so that a full 255 input maps back to about 255. For
					// example, with factor 1, v = 64 gives 15.97·8 ≈ 128.
					double bound = 255 / Math.sqrt(factor * 255);
					int v2 = (int) Math.round(bound * Math.sqrt(v1));

					if (v2 < 0)
						v2 = 0;
					else if (v2 > 255)
						v2 = 255;

					pixels[i++] = (byte) v2;
				}
			}
		}
	}

	private double getCompensationEstimate(Roi roi,
	Map<Integer, ImagePlus> map, Map<Integer, Double> weights) {
		// Estimate the difference between the actual and the expected
		// intensity for this time.
		List<Double> measurements = new ArrayList<Double>();
		double range = (maxExpPlane - minExpPlane + 1);
		// Only the middle half of the expected range is measured. For planes 11..26, the range is
		// 16 and the quarter is 4, so planes 15..22 are used.
		int quartile = (int) Math.round(range / 4);
		for (int i = minExpPlane + quartile; i <= maxExpPlane - quartile; i++) {

			// Get the intensity quantile for that plane in this zstack.
			double measure = ImageUtilities.getQuantile(roi,
					map.get(i).getProcessor(), quantile) ;
			// For example, a quantile of 1250 with weight 1 and normalizeValue 1000 gives 1.25.
			// The median of these ratios is robust against a single odd plane.
			double comp = measure / (weights.get(i) * normalizeValue);

			measurements.add(comp);
		}

		return MathEMC.median(measurements);
	}

	Roi detectEmbryo(Map<Integer, ImagePlus> map) {
		// Delegates to TimeSeriesProcessingScript with a null argument.
		return new TimeSeriesProcessingScript(null).detectEmbryo(map);
	}

	private void thresholdByEntropy(ImagePlus ipL) {
		ImageConverter ic = new ImageConverter(ipL);
		ic.convertToGray8();
		ImageUtilities.thresholdOnEntropy(ipL.getProcessor());
	}

	private ImagePlus thresholdByKmeans(ImagePlus ipL) {
		// Convert to grayscale
		ImageConverter ic = new ImageConverter(ipL);
		ic.convertToGray32();

		/**
		 * KMEANS optimizes a set of points into several clusters. Setup this
		 * configuration object.
		 */

		/** Configuration object */
		KMeans_2.Config CONFIG = new KMeans_2.Config();
		/** Specify the number of clusters to use */
		CONFIG.setNumberOfClusters(Math.round(2));
		/**
		 * Specify a value between (0,1] for comparing the distances between
		 * cluster means
		 */
		CONFIG.setTolerance(0.0001f);
		/** Check to use randomized seed */
		CONFIG.setRandomizationSeedEnabled(true);
		/** Randomize seed */
		CONFIG.setRandomizationSeed(Math.round(48));
		/** Check to enable real-time cluster animated updates */
		CONFIG.setClusterAnimationEnabled(false);
		/** Print trace reports to console */
		CONFIG.setPrintTraceEnabled(false);

		/** Construct the solver */
		KMeans_2 kmeans = new KMeans_2(CONFIG);
		ByteProcessor bp = kmeans.run(ipL.getImageStack());
		bp.setThreshold(0, 0.5, ImageProcessor.BLACK_AND_WHITE_LUT);
		ImagePlus b = new ImagePlus("", bp);

		// Convert to 8 bit again.

		ic = new ImageConverter(ipL);
		ic.convertToGray8();

		return b;
	}

	public static void main(String[] args) {
		new EqualizeIntensities().run();
		// ImageJ's filter threads would keep the program running
		System.exit(0);
	}

}
