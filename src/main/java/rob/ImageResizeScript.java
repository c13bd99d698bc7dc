/*
 * Batch-processes a directory of image slices and saves each one as a TIFF. parseIniFile fills the
 * settings fields from ini lines. run then groups matching file names into a time → plane map, in
 * one of two ways: from filenameP's capture groups, or in Zeiss mode by numbering files in order
 * and splitting that count by stackSize. Each slice goes through processSlice, and each time point
 * can be converted to 8-bit using a min/max averaged over recent time points. The processSlice
 * pipeline covers clearing, rotation, cropping, filling, convolution, median filtering and
 * rescaling. boundingBox and the maxVals/minVals lists carry state from one slice or time point to
 * the next, so run needs parseIniFile to have set workingDirectory, outputDirectory and filenameP
 * first.
 */
package rob;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.Opener;
import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.Convolver;
import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.ShortProcessor;
import ij.process.StackStatistics;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.Script;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.MathEMC;

public class ImageResizeScript extends Script {
	String workingDirectory = null;
	/**
	 * In the default mode group 1 is the name, group 2 the time and group 3 the plane, found
	 * anywhere in the file name; in Zeiss mode groups 1 and 2 are two numeric sort keys and the
	 * whole name must match.
	 */
	Pattern filenameP = null;
	int minTime;
	/**
	 * maxTime and maxPlane are exclusive bounds and minTime and minPlane are inclusive; if
	 * lastTimePoint or lastPlane is never given, the bound stays 0 and no non-negative number
	 * passes.
	 */
	int maxTime;
	int minPlane;
	int maxPlane;
	String outputDirectory = null;
	String name = null;
	/**
	 * Defaults to true, and parseIniFile only ever sets it to true.
	 */
	boolean crop = true;
	boolean rotate = false;
	/**
	 * In degrees; ImageProcessor.rotate uses it directly, and rotate() converts it to radians for
	 * the bounding box.
	 */
	double rotateAngle = 140;
	boolean convertTo8bit = true;
	private boolean ZeissFormat = false;

	/**
	 * 3x3 smoothing kernel; the square root of its length, 9, gives the side 3 passed to the
	 * Convolver.
	 */
	float[] convolutionMatrixSmooth = new float[] { 1, 1, 1, 1, 2, 1, 1, 1, 1 };
	/**
	 * 5x5 kernel whose weights sum to 6, so with normalisation on each convolved value is divided
	 * by 6.
	 */
	float[] convolutionMatrix = new float[] { -1, -1, 0, -1, -1, -1, 1, 2, 1, -1, 0, 2, 6, 2, 0, -1, 1, 2, 1, -1,
			-1, -1, 0, -1, -1 };

	/**
	 * Used only by clearOutsideROI and fillROI; cropping without rotation uses the roi field
	 * instead.
	 */
	int roiX = 36;
	int roiY = 29;
	int roiWidth = 200;
	int roiHeight = 184;
	boolean rescale = false;
	int rescaleFactor = 2;
	boolean enhanceContrast = false;
	boolean convolve = false;
	boolean fillROI = false;
	boolean clearOutsideROI = false;

	boolean medianFilter = false;
	/**
	 * Passed to RankFilters.rank as its radius argument.
	 */
	int medianFilterDiameter = 2;
	boolean subtractBackground = false;
	boolean adjustBackgroundAndContrastTwice = false;
	/**
	 * Passed as the rolling-ball radius to the background subtracter.
	 */
	int estimatedMaxObjectPixelDiameter = 65;
	/**
	 * Computed from the first rotated slice and reused for every later slice, so all slices are
	 * expected to share one size.
	 */
	Rectangle boundingBox = null;

	Roi roi = null;
	/**
	 * Each plane contributes this quantile rather than its maximum to the 8-bit range, so a few
	 * very bright pixels do not set the scale.
	 */
	private float quantile = 0.995f;
	/**
	 * Planes per time point in Zeiss mode; time = count / stackSize, so it must be positive or the
	 * division throws.
	 */
	private int stackSize;
	private boolean flip = false;

	public ImageResizeScript(String iniFile) {
		super(iniFile);
	}

	public void run() {

		// If the path is not an existing directory, list stays null, every loop is skipped and
		// nothing is written.
		File f = new File(workingDirectory);
		String[] list = null;
		if (f.exists() && f.isDirectory()) {
			list = f.list();
		}

		// The output name is taken from the first accepted file only; File.list gives no fixed
		// order, so with several prefixes the chosen one can vary.
		boolean first = true;
		SortedListMap<Integer, SortedListMap<Integer, String>> map = null;
		if (ZeissFormat) {
			map = retrieveZeissFileMap(list);
		} else {
			map = new SortedListMap<Integer, SortedListMap<Integer, String>>(
					ComparatorFactory.getAscendingIntegerComparator());

			for (int i = 0; list != null && i < list.length; i++) {
				String line = list[i];

				Matcher m = filenameP.matcher(line);

				// find() lets the pattern match anywhere in the name; groups 2 and 3 must hold
				// plain integers, or parseInt throws.
				if (m.find()) {
					int time = Integer.parseInt(m.group(2));
					int plane = Integer.parseInt(m.group(3));

					// Example: firstTimePoint 1 and lastTimePoint 3 accept times 1 and 2 only.
					if (time >= minTime && time < maxTime && plane >= minPlane && plane < maxPlane) {
						SortedListMap<Integer, String> sub = map.get(time);
						if (sub == null) {
							sub = new SortedListMap<Integer, String>(ComparatorFactory
									.getAscendingIntegerComparator());
							map.put(time, sub);
						}
						sub.put(plane, list[i]);

						if (first) {
							name = m.group(1);
							first = false;
						}
					}
				}
			}
		}

		// Time points are visited in ascending order, which the running average over time relies
		// on.
		Iterator<SortedListMap<Integer, SortedListMap<Integer, String>>.MapEntry<Integer, SortedListMap<Integer, String>>> it = map
				.entryIterator();

		List<Double> maxVals = new ArrayList<Double>();
		List<Double> minVals = new ArrayList<Double>();
		while (it.hasNext()) {
			SortedListMap<Integer, SortedListMap<Integer, String>>.MapEntry<Integer, SortedListMap<Integer, String>> entry = it
					.next();
			Iterator<SortedListMap<Integer, String>.MapEntry<Integer, String>> it2 = entry.getValue().entryIterator();
			ImageStack is = null;

			int j = 0;
			ImagePlus[] images = new ImagePlus[entry.getValue().size()];

			while (it2.hasNext()) {
				SortedListMap<Integer, String>.MapEntry<Integer, String> entry2 = it2.next();

				Opener o = new Opener();
				// The directory string is joined directly to the file name, so it has to end with
				// a separator.
				ImagePlus ipL = o.openImage(workingDirectory + entry2.getValue());

				// processSlice may return a new processor (crop, float/byte conversion, resize),
				// so the result is set back on the image.
				ipL.setProcessor("", processSlice(ipL.getProcessor()));

				// The stack is created from the first processed slice so its size matches the
				// cropped or rescaled slices.
				if(is==null){
					is = ipL.createEmptyStack();
				}
				
				
				// A duplicate is stacked, so the statistics below read a copy while the 8-bit
				// conversion changes the processors in images; the slice label is the plane
				// number.
				is.addSlice(entry2.getKey().toString(), ipL.getProcessor().duplicate());
				images[j++] = ipL;
			}
			if (convertTo8bit) {
				ImagePlus TEMPIPL = new ImagePlus("hello", is);
				ImageStack istack = TEMPIPL.getStack();
				double min = Double.MAX_VALUE;
				double max = Double.MIN_VALUE;
				for (int i = 1; i <= istack.getSize(); i++) {
					ImageProcessor ip = istack.getProcessor(i);
					// Resets any earlier display range so getMin returns the real pixel minimum.
					ip.resetMinAndMax();
					double minT = ip.getMin();
					if (minT < min) {
						min = minT;
					}
					double maxT = ImageUtilities.getQuantile(null, ip, quantile);
					if (maxT > max) {
						max = maxT;
					}
				}

				// running average over the last three time points
				maxVals.add(max);
				minVals.add(min);

				// Example: maxima 100, 130, 160 and 190 for four time points leave 130, 160 and
				// 190 in the list, giving an upper bound of 160.
				if (minVals.size() > 3) {
					minVals.remove(0);
					maxVals.remove(0);
				}
				double maxAveraged = MathEMC.mean(maxVals);
				double minAveraged = MathEMC.mean(minVals);
				// Every plane of this time point gets the same display range; convertToGray8 with
				// scaling maps minAveraged..maxAveraged onto 0..255 and clips values outside it.
				for (ImagePlus ip : images) {
					ip.getProcessor().setMinAndMax(minAveraged, maxAveraged);
					ImageConverter ic = new ImageConverter(ip);
					ic.setDoScaling(true);
					ic.convertToGray8();
				}
			}

			// i is the position in ascending plane order, starting at 0, not the plane number from
			// the file name.
			for (Integer i = 0; i < images.length; i++) {
				ImagePlus ip = images[i];

				Formatter form1 = new Formatter();
				// Example: output "out/", name "emb", time 7 and i 4 give "out/emb-t007-p04.tif";
				// %2s only pads strings shorter than two characters.
				String file = form1.format("%1$2s%2$2s-t%3$03d%4$2s%5$02d.tif", outputDirectory, name, entry.getKey(),
						"-p", i).toString();
				if (flip) {
					ip.getProcessor().flipVertical();
					// Reverses the plane index: with 10 images, position 0 is saved as p09.
					int iNew = images.length - i - 1;
					file = new Formatter().format("%1$2s%2$2s-t%3$03d%4$2s%5$02d.tif", outputDirectory, name, entry.getKey(),
							"-p", iNew).toString();
				}
				FileSaver fs = new FileSaver(ip);
				fs.saveAsTiff(file);
			}
		}
	}

	/**
	 * Builds the same time → plane map as run, but from file order alone: files are sorted by the
	 * two numeric groups and numbered consecutively.
	 */
	private SortedListMap<Integer, SortedListMap<Integer, String>> retrieveZeissFileMap(String[] list) {
		SortedListMap<Integer, SortedListMap<Integer, String>> map = new SortedListMap<Integer, SortedListMap<Integer, String>>(
				ComparatorFactory.getAscendingIntegerComparator());
		name = "ZEISS";
		for (int i = 0; list != null && i < list.length; i++) {
			Matcher m = filenameP.matcher(list[i]);
			// Unlike run, the whole file name must match the pattern.
			if (m.matches()) {
				int group = Integer.parseInt(m.group(1));
				int index = Integer.parseInt(m.group(2));

				SortedListMap<Integer, String> sub = map.get(group);
				if (sub == null) {
					sub = new SortedListMap<Integer, String>(ComparatorFactory.getAscendingIntegerComparator());
					map.put(group, sub);
				}
				sub.put(index, list[i]);
			}
		}
		SortedListMap<Integer, SortedListMap<Integer, String>> result = new SortedListMap<Integer, SortedListMap<Integer, String>>(
				ComparatorFactory.getAscendingIntegerComparator());
		int counter = 0;
		String hack = "Image 1.lsm - Ch1 - 1.tif";
		int offset = 3;
		for (Integer key : map.keySet()) {
			SortedListMap<Integer, String> sub = map.get(key);

			for (Integer key2 : sub.keySet()) {
				String entry = sub.get(key2);

				// Example with stackSize 5: counts 0–4 become time 0, planes 1–5, and count 5
				// becomes time 1, plane 1; times start at 0 and planes at 1.
				int time = counter / stackSize;
				int plane = counter % stackSize + 1;

				// The count advances even for files filtered out below, so skipped files still use
				// up their slots.
				counter++;

				if (time >= minTime && time < maxTime && plane >= minPlane && plane < maxPlane) {
					SortedListMap<Integer, String> subMap = result.get(time);
					if (subMap == null) {
						subMap = new SortedListMap<Integer, String>(ComparatorFactory
								.getAscendingIntegerComparator());
						result.put(time, subMap);
					}
					subMap.put(plane, entry);
				}
			}

		}
		// pad every time point with extra planes taken from a fixed file
		for (Integer time : result.keySet()) {
			SortedListMap<Integer, String> subMap = result.get(time);
			// Example: stackSize 5 and offset 3 add planes 6, 7 and 8, which bypass the plane
			// filter.
			for (int i = stackSize + 1; i <= (stackSize + offset); i++) {
				subMap.put(i, hack);
			}
		}
		return result;
	}

	/**
	 * Shifts the corners of roi's bounds so the image centre is the origin, rotates each corner,
	 * and shifts the min/max of the rotated corners back to get an axis-aligned box that encloses
	 * them.
	 */
	private Rectangle getBoundingBox(ImageProcessor ipL) {
		double centerx = 0.5 * ipL.getWidth();
		double centery = 0.5 * ipL.getHeight();
		int newroiX = (int) Math.round(roi.getBounds().getMinX() - centerx);
		int newroiY = (int) Math.round(roi.getBounds().getMinY() - centery);
		List<Pair<Integer, Integer>> coordinates = new ArrayList<Pair<Integer, Integer>>();
		Pair<Integer, Integer> pair = rotate(new Pair<Integer, Integer>(newroiX, newroiY));
		int minX = pair.object1;
		int maxX = pair.object1;
		int minY = pair.object2;
		int maxY = pair.object2;
		coordinates.add(rotate(new Pair<Integer, Integer>(newroiX + (int) roi.getBounds().getWidth(), newroiY)));
		coordinates.add(rotate(new Pair<Integer, Integer>(newroiX + (int) roi.getBounds().getWidth(), newroiY
				+ (int) roi.getBounds().getHeight())));
		coordinates.add(rotate(new Pair<Integer, Integer>(newroiX, newroiY + (int) roi.getBounds().getHeight())));

		for (Pair<Integer, Integer> coord : coordinates) {

			if (minX > coord.object1) {
				minX = coord.object1;
			}
			if (minY > coord.object2) {
				minY = coord.object2;
			}
			if (maxY < coord.object2) {
				maxY = coord.object2;
			}
			if (maxX < coord.object1) {
				maxX = coord.object1;
			}
		}

		newroiX = (int) Math.round(minX + centerx);
		newroiY = (int) Math.round(minY + centery);
		int newroiWidth = maxX - minX;
		int newroiHeight = maxY - minY;
		Rectangle rec2 = new Rectangle(newroiX, newroiY, newroiWidth, newroiHeight);
		return rec2;
	}

	/**
	 * Converts the point to a radius and an angle; because asin only returns −π/2..π/2, the sign
	 * branches choose the full angle, rotateAngle is added, and the result is rounded. Example:
	 * (10, 0) at 140° becomes (−8, 6).
	 */
	private Pair<Integer, Integer> rotate(Pair<Integer, Integer> pair) {
		double hypothenusa = Math.sqrt(pair.object1 * pair.object1 + pair.object2 * pair.object2);
		double addedrotation = 2 * Math.PI * rotateAngle / 360;
		double rotation = Math.asin(pair.object2 / hypothenusa);
		if (pair.object1 >= 0 && pair.object2 >= 0) {
			rotation = rotation + addedrotation;
		}

		if (pair.object1 < 0 && pair.object2 > 0) {
			rotation = addedrotation + Math.PI - rotation;
		} else if (pair.object1 <= 0 && pair.object2 <= 0) {
			rotation = addedrotation - rotation + Math.PI;
		} else if (pair.object1 > 0 && pair.object2 < 0) {
			rotation = addedrotation + rotation - 2 * Math.PI;
		}
		int newx = (int) Math.round(Math.cos(rotation) * hypothenusa);
		int newy = (int) Math.round(Math.sin(rotation) * hypothenusa);
		return new Pair<Integer, Integer>(newx, newy);
	}

	/**
	 * Fills the fill colour set below everywhere outside the current ROI rectangle (and, if a mask
	 * exists, outside the mask within it). Inside the rectangle, reset(mask) restores from the
	 * snapshot the pixels the inverted mask leaves unset; without a mask, the double invert leaves
	 * an all-zero mask, so the whole rectangle is restored.
	 */
	private void clearOutside(ImageProcessor ip) {
		Rectangle r = ip.getRoi();

		ImageProcessor mask = ip.getMask();

		if (mask == null) {
			mask = new ByteProcessor(r.width, r.height);
			mask.invert();
		} else {
			mask = mask.duplicate();
		}
		mask.invert();
		ip.setColor(1);
		ip.snapshot();
		ip.fill();
		ip.reset(mask);
		int width = ip.getWidth();
		int height = ip.getHeight();
		// The four strips cover the full-height left and right sides and the parts above and below
		// the rectangle.
		ip.setRoi(0, 0, r.x, height);
		ip.fill();
		ip.setRoi(r.x, 0, r.width, r.y);
		ip.fill();
		ip.setRoi(r.x, r.y + r.height, r.width, height - (r.y + r.height));
		ip.fill();
		ip.setRoi(r.x + r.width, 0, width - (r.x + r.width), height);
		ip.fill();
		// Restores the rectangle so the caller still sees its ROI.
		ip.setRoi(r);
	}

	/**
	 * Steps run in a fixed order: clear, rotate/crop or fill, convolve, median, rescale. Callers
	 * must use the returned processor.
	 */
	public ImageProcessor processSlice(ImageProcessor ipr) {

		if (clearOutsideROI) {
			ipr.setRoi(roiX, roiY, roiWidth, roiHeight);
			clearOutside(ipr);
		}
		if (rotate) {
			// clearOutside leaves a ROI set, so it is cleared to rotate the whole image.
			ipr.resetRoi();
			ipr.rotate(rotateAngle);
			if (crop) {
				if (boundingBox == null) {
					boundingBox = getBoundingBox(ipr);
				}
				ipr.setRoi(boundingBox);

				ipr = ipr.crop();
			}
		} else if (crop) {
			ipr.setRoi(roi);

			ipr = ipr.crop();
		} else if (fillROI) {
			ipr.setRoi(roiX, roiY, roiWidth, roiHeight);

			ipr.setValue(0);
			ipr.fill();
			ipr.resetRoi();
		}

		if (convolve) {

			Convolver c = new Convolver();
			c.setNormalize(true);
			// Convolving in float keeps the negative kernel weights from clipping;
			// convertToByte(false) then clamps to 0..255 without rescaling.
			ipr = ipr.convertToFloat();
			int val = new Double(Math.sqrt(convolutionMatrix.length)).intValue();
			int valSmooth = new Double(Math.sqrt(convolutionMatrixSmooth.length)).intValue();

			c.convolve(ipr, convolutionMatrixSmooth, valSmooth, valSmooth);
			c.convolve(ipr, convolutionMatrix, val, val);

			ipr = ipr.convertToByte(false);
		}

		if (medianFilter) {
			RankFilters rf = new RankFilters();
			rf.rank(ipr, medianFilterDiameter, RankFilters.MEDIAN);
		}
		if (rescale) {
			ipr.setInterpolate(true);

			// resize(width) keeps the aspect ratio: 200x184 with factor 2 becomes 400x368.
			ipr = ipr.resize(rescaleFactor * ipr.getWidth());

		}

		return ipr;
	}

	/**
	 * Changes slices in place and returns the same image; statistics are taken from the whole
	 * stack before any slice changes, so every slice is stretched with one shared range.
	 */
	public ImagePlus processStack(ImagePlus ip) {

		ImageStack output = null;

		StackStatistics stats = new StackStatistics(ip);

		int stackSize = ip.getImageStackSize();

		for (Integer i = 1; i <= stackSize; i++) {
			ImageProcessor ipr = ip.getStack().getProcessor(i);

			enhanceContrastAndSubtractBackground(ipr, stats);
		}

		return ip;
	}

	private void enhanceContrastAndSubtractBackground(ImageProcessor ipr, StackStatistics stats) {
		if (subtractBackground) {
			BackgroundSubtracter bgr = new BackgroundSubtracter();
			// Arguments after the radius: no background output, dark background, paraboloid,
			// presmoothing, corner correction.
			bgr.rollingBallBackground(ipr, estimatedMaxObjectPixelDiameter, false, false, true, true, true);
		}
		if (enhanceContrast) {
			// 0.01 percent saturation, split between the two ends.
			stretchHistogram(ipr, 0.01, stats);
		}
	}

	/**
	 * Scales the image so that the fraction of saturated pixels is as close
	 * as possible to the given value.
	 * 
	 * @param ip
	 *            the image
	 * @param saturated
	 *            expressed as a percentage
	 * @param stats
	 *            statistics providing the histogram
	 */
	public static void stretchHistogram(ImageProcessor ip, double saturated, ImageStatistics stats) {
		// The search below reads exactly 256 bins.
		int[] histogram = stats.histogram;

		// Find left and right
		int threshold;

		// Half the percentage goes to each end. Example: 100000 pixels at 0.01 give a threshold of
		// 5, so hmin is the first bin where the running count exceeds 5.
		if (saturated > 0.0)
			threshold = (int) (stats.pixelCount * saturated / 200.0);
		else
			threshold = 0;
		int i = -1;
		boolean found = false;
		int count = 0;
		do {
			i++;
			count += histogram[i];
			found = count > threshold;
		} while (!found && i < 255);
		int hmin = i;

		i = 256;
		count = 0;
		do {
			i--;
			count += histogram[i];
			found = count > threshold;
		} while (!found && i > 0);
		int hmax = i;

		// If both searches land in the same bin or cross, the image is left unchanged.
		if (hmax > hmin) {

			// Converts bin indices to pixel values using the histogram's start and bin width.
			double min = stats.histMin + hmin * stats.binSize;
			double max = stats.histMin + hmax * stats.binSize;

			// normalize
			ip.resetRoi();
			normalize(ip, min, max);
		}

	}

	/**
	 * Maps min..max linearly onto 0..max2 through a lookup table, sending values at or below min
	 * to 0 and values at or above max to max2. Example for bytes: min 20 and max 220 send 120 to
	 * 127.
	 */
	static void normalize(ImageProcessor ip, double min, double max) {

		int min2 = 0;
		int max2 = 255;
		int range = 256;
		if (ip instanceof ShortProcessor) {
			max2 = 65535;
			range = 65536;
		} else if (ip instanceof FloatProcessor) {
			normalizeFloat(ip, min, max);
		}
		int[] lut = new int[range];
		for (int i = 0; i < range; i++) {
			if (i <= min)
				lut[i] = min2;
			else if (i >= max)
				lut[i] = max2;
			else
				lut[i] = (int) (((double) (i - min) / (max - min)) * max2);
		}
		ip.applyTable(lut);
	}

	/**
	 * Maps pixels onto 0..1 in place. Example: min 10 and max 30 send 20 to 0.5, 5 to 0 and 40 to
	 * 1; if max ≤ min, the scale stays 1 and values are only shifted and clamped.
	 */
	static void normalizeFloat(ImageProcessor ip, double min, double max) {
		double scale = 1.0;
		if (max > min)
			scale = 1.0 / (max - min);
		int i;
		int size = ip.getWidth() * ip.getHeight();
		float[] pixels = (float[]) ip.getPixels();
		double v;
		for (i = 0; i < size; i++) {
			v = pixels[i] - min;
			if (v < 0.0)
				v = 0.0;
			v *= scale;
			if (v > 1.0)
				v = 1.0;
			pixels[i] = (float) v;
		}
	}

	public static void main(String[] args) {

		new ImageResizeScript(mainFunctionCallsThis(args));

	}

	/**
	 * Lines are tested against the keys in order and the first match wins; keys are
	 * case-insensitive and values may be quoted. Directory values may only contain letters,
	 * digits, space, underscore, slash and hyphen, so other paths are ignored and then fail the
	 * checks below.
	 */
	@Override
	protected void parseIniFile(List<String> lines) throws Exception {

		Pattern workingDirectoryP = Pattern.compile("^workingDirectory\\s*=\\s*\"?([a-zA-Z0-9 _/-]+)\"?\\s*",
				Pattern.CASE_INSENSITIVE);
		Pattern outputDirectoryP = Pattern
				.compile("^outputDirectory\\s*=\\s*\"?([a-zA-Z0-9 _/-]+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		// The lazy group plus matches() makes the capture stop before an optional closing quote
		// and trailing spaces, so a quoted pattern is kept without its quotes.
		Pattern filenamePatternP = Pattern.compile("^filenamePattern\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern firstTimePointP = Pattern.compile("^firstTimePoint\\s*=\\s*\"?(\\d+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern lastTimePointP = Pattern.compile("^lastTimePoint\\s*=\\s*\"?(\\d+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern firstPlaneP = Pattern.compile("^firstPlane\\s*=\\s*\"?(\\d+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern lastPlaneP = Pattern.compile("^lastPlane\\s*=\\s*\"?(\\d+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern roiP = Pattern.compile("^roi\\s*=\\s*\"?(.+?)\"?\\s*", Pattern.CASE_INSENSITIVE);
		// Flag keys are set to true by any value containing "true"; no line can set them to false.
		Pattern crop2roiP = Pattern.compile("^cropToRoi\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern convertTo8BitP = Pattern.compile("^convertTo8Bit\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern rotateP = Pattern.compile("^rotate\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern rotateAngleP = Pattern.compile("^rotateAngle\\s*=\\s*\"?([0-9.,]+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern ZeissFormatP = Pattern.compile("^ZeissFileFormat\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern stackSizeP = Pattern.compile("^stackSize\\s*=\\s*\"?(\\d+)\"?\\s*", Pattern.CASE_INSENSITIVE);

		for (String line : lines) {
			Matcher m;

			if (workingDirectoryP.matcher(line).matches()) {
				m = workingDirectoryP.matcher(line);
				m.matches();
				workingDirectory = m.group(1);
			}

			else if (outputDirectoryP.matcher(line).matches()) {
				m = outputDirectoryP.matcher(line);
				m.matches();
				outputDirectory = m.group(1);
			}

			else if (filenamePatternP.matcher(line).matches()) {
				m = filenamePatternP.matcher(line);
				m.matches();

				String match = m.group(1);
				// The bars show any leading or trailing spaces that would become part of the
				// compiled pattern.
				System.out.println("|" + match + "|");
				filenameP = Pattern.compile(match);

			}

			else if (firstTimePointP.matcher(line).matches()) {
				m = firstTimePointP.matcher(line);
				m.matches();
				minTime = Integer.parseInt(m.group(1));
			}

			else if (stackSizeP.matcher(line).matches()) {
				m = stackSizeP.matcher(line);
				m.matches();
				stackSize = Integer.parseInt(m.group(1));
			}

			else if (lastTimePointP.matcher(line).matches()) {
				m = lastTimePointP.matcher(line);
				m.matches();
				maxTime = Integer.parseInt(m.group(1));
			}

			else if (firstPlaneP.matcher(line).matches()) {
				m = firstPlaneP.matcher(line);
				m.matches();
				minPlane = Integer.parseInt(m.group(1));
			}

			else if (lastPlaneP.matcher(line).matches()) {
				m = lastPlaneP.matcher(line);
				m.matches();
				maxPlane = Integer.parseInt(m.group(1));

			}

			else if (roiP.matcher(line).matches()) {
				m = roiP.matcher(line);
				m.matches();
				roi = ImageUtilities.getRoiFromFile(m.group(1));

			}

			else if (crop2roiP.matcher(line).matches()) {
				crop = true;
			}

			else if (convertTo8BitP.matcher(line).matches()) {
				convertTo8bit = true;
			}

			else if (ZeissFormatP.matcher(line).matches()) {
				ZeissFormat = true;
			}

			else if (rotateP.matcher(line).matches()) {
				rotate = true;
			}

			else if (rotateAngleP.matcher(line).matches()) {
				m = rotateAngleP.matcher(line);
				m.matches();
				// A comma is accepted as the decimal separator: "12,5" becomes 12.5.
				rotateAngle = Double.parseDouble(m.group(1).replace(',', '.'));
			}

		}

		// ensure variables are all set
		if (workingDirectory == null) {
			throw new Exception("no workingDirectory specified in ini file");
		}
		if (outputDirectory == null) {
			throw new Exception("no outputDirectory specified in ini file");
		}
		if (filenameP == null) {
			throw new Exception("no filenamePattern specified in ini file");
		}
		// Any quantile value is overwritten here, so every run uses 0.995.
		quantile = 0.995f;
	}
}
