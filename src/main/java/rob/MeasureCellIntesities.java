/*
 * Measures a high intensity quantile inside the ROI from embryo.roi on each plane of one time
 * point, then fits an exponential to those values against plane number. run lists the working
 * directory and opens the TIFFs of the chosen time within the plane range into a TreeMap keyed by
 * plane. It optionally blurs and background-subtracts a copy of each plane, then collects one
 * quantile per plane in ascending plane order. Last it prints the values, the fitted pair and its
 * R². run calls none of the private helpers; they each work on the ImagePlus or ROIs passed to
 * them.
 */
package rob;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.Opener;
import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.Duplicater;
import ij.plugin.filter.GaussianBlur;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.StackConverter;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.KMeans_2;
import org.telvilor.collections.FloatList;
import org.telvilor.collections.Pair;
import org.telvilor.math.Fit;
import org.telvilor.math.MathEMC;
import org.telvilor.utilities.ArrayConverter;

public class MeasureCellIntesities {

	/**
	 * File names from the listing are appended to this directly, so it must end with a separator.
	 */
	String workingDirectory="/workdir/ceTimelapses/Spinning/RW10029wt/040609/1stPostion_20090605_164004/";
	String directory = "/media/IOMEGA_HDD/intensity/";
	/**
	 * Accepts names such as 1stPostion_t200_z15.tif or 1stPostion-t200-p15.tif, where group 2 is
	 * the time and group 3 the plane; group 1 can only be the fixed prefix.
	 */
	Pattern p = Pattern.compile("^(1stPostion)[_-]t(\\d+)[_-][zp](\\d+)[.]{1}tif$");
	int measureTime = 200;
	String name;
	
	String analysis = "analysis.txt";
	/**
	 * Inclusive plane range: 11 and 27 admit planes 11 through 27, so at most 17 images are kept.
	 */
	int lowerP = 11;
	int higherP = 27;
	float quantile = 0.99f;
	private boolean preprocessing=false;
	
	public static void main(String[] args) {
		new MeasureCellIntesities().run();

	}

	public void run() {
		
		File f = new File(workingDirectory);
		String[] list = null;

		if (f.exists() && f.isDirectory())
			list = f.list();

		boolean first = true;

		 List<PolygonRoi> rois = new ArrayList<PolygonRoi>();
		 List<Double> means = new ArrayList<Double>();
		 List<Double> planes = new ArrayList<Double>();

		// The TreeMap keeps planes sorted, so both lists come out in ascending plane order; a
		// second file with the same plane number replaces the first.
		Map<Integer,ImagePlus> map = new TreeMap<Integer,ImagePlus>();
		for (int i = 0; list != null && i < list.length; i++) {
			Matcher m = p.matcher(list[i]);

			if (m.matches()) {
				if (first) {
					name = m.group(1);
					first = false;
				}
				int time = Integer.parseInt(m.group(2));
				int plane = Integer.parseInt(m.group(3));

				if ((measureTime == time) && (plane >= lowerP && plane <= higherP)) {
					Opener o = new Opener();
					ImagePlus ipL = o.openImage(workingDirectory + list[i]);
					ImageProcessor ipr = ipL.getProcessor();
					map.put(plane, ipL);
				}
			}
		}
		// Without this ROI nothing is measured, and the fit receives empty lists.
		Roi roi=ImageUtilities.getRoiFromFile(workingDirectory + "embryo.roi");
		if (roi != null)
			System.out.println(roi.getFeretsDiameter());
		
		for (int i : map.keySet()) {
			// Filtering works on a duplicate of the processor, so the image stored in map stays
			// unfiltered.
			ImagePlus ipL = new ImagePlus("backup", map.get(i).getProcessor()
					.duplicate());
			
			if (this.preprocessing) {
			GaussianBlur gb = new GaussianBlur();
			gb.blur(ipL.getProcessor(), 1.0);
			 BackgroundSubtracter bgr = new BackgroundSubtracter();
			 // Radius 50; the flags subtract a dark background using the paraboloid, presmoothing
			 // and corner-correction options.
			 bgr.rollingBallBackground(ipL.getProcessor(), 50, false, false,
			 true, true, true);			
			}
			if (roi != null) {
				means.add(ImageUtilities.getQuantile(roi, ipL.getProcessor(),this.quantile));
				// planes and means grow together, so entry i of each describes the same plane.
				planes.add((double) i);
			}
		}

		for (int i = 0; i < means.size(); i++) {
			System.out.println(planes.get(i) + "\t" + means.get(i));
		}
		// The R² below scores this fit on the same data converted to double arrays.
		Pair<Double, Double> result = Fit.exponentialFit(planes, means);
		System.out.println(result);
		System.out.println(Fit.getRsquareForExponentialFit(ArrayConverter
				.convertTodouble(planes), ArrayConverter
				.convertTodouble(means), result)); 
		
	}

	/**
	 * Adds histogram bins of the masked pixels until the running count exceeds 95% of the masked
	 * pixel count. It returns i after its last increment, one above the crossing bin: bins 10, 50,
	 * 40 over 100 pixels give sums 10, 60, 100 and return 3.
	 */
	private double get95Quantile(Roi roi, ImagePlus ipL) {
		ipL.setRoi(roi);
		ipL.getProcessor().setMask(roi.getMask());
		int[] hist = ipL.getProcessor().getHistogram();
		double sum = 0;
		ImageStatistics stats = ImageStatistics.getStatistics(
				ipL.getProcessor(), ImageStatistics.AREA | ImageStatistics.MEAN, ipL
						.getCalibration());
		double halfCount = stats.pixelCount * 0.95;
		int i = 0;
		do {
			sum += hist[i++];
		} while (sum <= halfCount && i < hist.length);
		ipL.killRoi();
		return i;
	}

	private List<Roi> detectNuclei(ImagePlus plus) {
		throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from List<PolygonRoi> to List<Roi>\n");
	}

	Roi detectEmbryo(Map<Integer, ImagePlus> map) {
		throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from List<PolygonRoi> to List<Roi>\n");
	}

	/**
	 * Converts the image in place to 8-bit before the entropy threshold is applied to its
	 * processor.
	 */
	private void thresholdByEntropy(ImagePlus ipL) {
		ImageConverter ic = new ImageConverter(ipL);
		ic.convertToGray8();
		ImageUtilities.thresholdOnEntropy(ipL.getProcessor());
	}

	/**
	 * Converts ipL to 32-bit and clusters its stack into two groups with a fixed seed. The
	 * returned image wraps the cluster map with a 0 to 0.5 threshold, which selects only byte
	 * value 0. ipL is left converted to 8-bit.
	 */
	private ImagePlus thresholdByKmeans(ImagePlus ipL) {
		ImageConverter ic = new ImageConverter(ipL);
		ic.convertToGray32();
		KMeans_2.Config CONFIG = new org.elderio.utilities.KMeans_2.Config();
		CONFIG.setNumberOfClusters((int) Math.round(2));
		CONFIG.setTolerance(0.0001f);
		CONFIG.setRandomizationSeedEnabled(true);
		CONFIG.setRandomizationSeed((int) Math.round(48));
		CONFIG.setClusterAnimationEnabled(false);
		 CONFIG.setPrintTraceEnabled(false);
		// Run Kmeans.
		org.elderio.utilities.KMeans_2 kmeans = new org.elderio.utilities.KMeans_2(CONFIG);
		
		ByteProcessor bp = kmeans.run(ipL.getImageStack());
		bp.setThreshold(0, 0.5, ByteProcessor.BLACK_AND_WHITE_LUT);
		ImagePlus b = new ImagePlus("", bp);
		ImageConverter ic2 = new ImageConverter(ipL);
		ic.convertToGray8();
		return b;
	}

	/**
	 * Evaluates object1·e^(object2·val); object1 = 2, object2 = -0.1 and val = 10 give 2·e^-1 ≈
	 * 0.736.
	 */
	double exp(Pair<Double, Double> pair, double val) {
		return pair.object1 * Math.exp(pair.object2 * val);
	}

	/**
	 * Setting the mask as well as the ROI limits the statistics to pixels inside the outline;
	 * killRoi clears the selection afterwards.
	 */
	private double measureMean(Roi roi, ImagePlus ipL) {
		ipL.setRoi(roi);
		ipL.getProcessor().setMask(roi.getMask());
		ImageStatistics stats = ImageStatistics.getStatistics(
				ipL.getProcessor(), ImageStatistics.AREA | ImageStatistics.MEAN, ipL
						.getCalibration());
		ipL.killRoi();
		return stats.mean;
	}

	/**
	 * Each ROI counts once regardless of size: means 5 over 10 pixels and 15 over 1000 pixels give
	 * 10, not the pixel-weighted 14.9.
	 */
	private double measureMean(List<Roi> rois, ImagePlus ipL) {
		FloatList fl = new FloatList();
		for (Integer j = 0; j < rois.size(); j++) {
			Roi roi = rois.get(j);
			fl.add((float) measureMean(roi, ipL));
		}
		double mean = MathEMC.mean(fl.toFloatArray());
		return mean;
	}

	/**
	 * The top three index bits set red, the next three green and the lowest two blue, each moved
	 * to the high end of its byte; index 182 (binary 10110110) gives red 160, green 160, blue 128.
	 */
	private static ColorModel defaultColorModel() {
		byte[] reds = new byte[256];
		byte[] greens = new byte[256];
		byte[] blues = new byte[256];
		for (int i = 0; i < 256; i++) {
			reds[i] = (byte) (i & 0xe0);
			greens[i] = (byte) ((i << 3) & 0xe0);
			blues[i] = (byte) ((i << 6) & 0xc0);
		}
		return new IndexColorModel(8, 256, reds, greens, blues);
	}

	/**
	 * Works on a duplicate, so the caller's image is untouched. A single RGB image becomes a
	 * three-slice stack, which the stack branch then converts. Scaling is off during conversion,
	 * and the finally block restores the global setting even on an exception.
	 */
	private static ImagePlus convertToFloatStack(ImagePlus imp) {
		imp = duplicate(imp);
		boolean doScaling = ImageConverter.getDoScaling();
		try {
			ImageConverter.setDoScaling(false);
			if (imp.getType() == ImagePlus.COLOR_RGB) {
				if (imp.getStackSize() > 1) {
					throw new RuntimeException(
							"Unsupported image type: stack of COLOR_RGB");
				}
				ImageConverter converter = new ImageConverter(imp);
				converter.convertToRGBStack();
			}
			if (imp.getStackSize() > 1) {
				StackConverter converter = new StackConverter(imp);
				converter.convertToGray32();
			} else {
				ImageConverter converter = new ImageConverter(imp);
				converter.convertToGray32();
			}
			return imp;
		} finally {
			ImageConverter.setDoScaling(doScaling);
		}
	}

	private static ImagePlus duplicate(ImagePlus imp) {
		Duplicater duplicater = new Duplicater();
		duplicater.setup(null, imp);
		return duplicater.duplicateStack(imp,
				new StringBuilder().append(imp.getTitle())
						.append("-duplicate").toString());
	}

}
