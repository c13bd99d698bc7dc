package org.elderio.utilities;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.io.FileSaver;
import ij.io.RoiDecoder;
import ij.io.RoiEncoder;
import ij.measure.ResultsTable;
import ij.plugin.RoiEnlarger;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Image helpers on ImageJ, usable without a display.
 */
public class ImageUtilities {

	/** the image at path, null if it cannot be opened */
	public static ImagePlus openImage(String path) {
		return IJ.openImage(path);
	}

	/** saves the image (or stack) as tif */
	public static void saveAsTif(ImagePlus imp, String path) {
		FileSaver fs = new FileSaver(imp);
		if (imp.getStackSize() > 1) fs.saveAsTiffStack(path);
		else fs.saveAsTiff(path);
	}

	/** the roi in an ImageJ .roi file, null if it cannot be read */
	public static Roi getRoiFromFile(String path) {
		try {
			return RoiDecoder.open(path);
		} catch (Exception e) {
			System.out.println("cannot read roi " + path + ": " + e);
			return null;
		}
	}

	/**
	 * The value below which the fraction quantile of the pixels inside roi lies; a null roi
	 * stands for the whole image.
	 */
	public static double getQuantile(Roi roi, ImageProcessor ip, float quantile) {
		Rectangle r = roi == null ? new Rectangle(0, 0, ip.getWidth(), ip.getHeight()) : roi.getBounds();
		ImageProcessor mask = roi == null ? null : roi.getMask();
		float[] values = new float[r.width * r.height];
		int n = 0;
		for (int y = Math.max(0, r.y); y < Math.min(ip.getHeight(), r.y + r.height); y++)
			for (int x = Math.max(0, r.x); x < Math.min(ip.getWidth(), r.x + r.width); x++)
				if (mask == null || mask.get(x - r.x, y - r.y) != 0) values[n++] = ip.getPixelValue(x, y);
		if (n == 0) return Double.NaN;
		Arrays.sort(values, 0, n);
		return values[Math.min(n - 1, (int) Math.floor(quantile * (n - 1)))];
	}

	/**
	 * Sets the threshold of an 8-bit processor above its maximum entropy level, so the bright
	 * pixels are the foreground for the particle analysis.
	 */
	public static void thresholdOnEntropy(ImageProcessor ip) {
		int level = new AutoThresholder().getThreshold(AutoThresholder.Method.MaxEntropy, ip.getHistogram());
		ip.setThreshold(level + 1, 255, ImageProcessor.NO_LUT_UPDATE);
	}

	/**
	 * The outlines of the thresholded particles of imp with circularity in
	 * [minCircularity, maxCircularity] and area in [minSize, maxSize] pixels, leaving out those
	 * touching the edge if asked.
	 */
	public static List<PolygonRoi> findParticles(ImagePlus imp, double minCircularity, double maxCircularity, double minSize,
			double maxSize, boolean excludeEdges) {
		final List<PolygonRoi> result = new ArrayList<PolygonRoi>();
		int options = ParticleAnalyzer.SHOW_NONE | (excludeEdges ? ParticleAnalyzer.EXCLUDE_EDGE_PARTICLES : 0);
		ParticleAnalyzer pa = new ParticleAnalyzer(options, 0, new ResultsTable(), minSize, maxSize, minCircularity, maxCircularity) {
			@Override
			protected void saveResults(ImageStatistics stats, Roi roi) {
				// the analyser reuses its outline arrays for the next particle
				if (roi instanceof PolygonRoi) result.add((PolygonRoi) roi.clone());
			}
		};
		pa.setHideOutputImage(true);
		pa.analyze(imp, imp.getProcessor());
		return result;
	}

	/** roi grown by pixels on all sides, kept within the image */
	public static Roi growRoi(Roi roi, ImagePlus imp, int pixels) {
		if (roi == null) return null;
		Roi grown = RoiEnlarger.enlarge(roi, pixels);
		Rectangle image = new Rectangle(0, 0, imp.getWidth(), imp.getHeight());
		if (image.contains(grown.getBounds())) return grown;
		return new ShapeRoi(grown).and(new ShapeRoi(new Roi(image)));
	}

	/**
	 * The bounding box of roi after rotating it angle degrees clockwise about the image centre,
	 * as ImageProcessor.rotate does, clipped to the image.
	 */
	public static Rectangle getBoundingBox(ImageProcessor ip, Roi roi, double angle) {
		Polygon p = roi.getPolygon();
		double a = Math.toRadians(angle), cx = (ip.getWidth() - 1) / 2.0, cy = (ip.getHeight() - 1) / 2.0;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < p.npoints; i++) {
			double dx = p.xpoints[i] - cx, dy = p.ypoints[i] - cy;
			double x = cx + dx * Math.cos(a) - dy * Math.sin(a), y = cy + dx * Math.sin(a) + dy * Math.cos(a);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		Rectangle r = new Rectangle((int) Math.floor(minX), (int) Math.floor(minY), (int) Math.ceil(maxX - Math.floor(minX)),
				(int) Math.ceil(maxY - Math.floor(minY)));
		return r.intersection(new Rectangle(0, 0, ip.getWidth(), ip.getHeight()));
	}

	/** saves the rois to a zip, entry j.roi for the roi at position j */
	public static void saveRoiListToZip(List<PolygonRoi> rois, String path) {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(path))) {
			DataOutputStream out = new DataOutputStream(zos);
			RoiEncoder re = new RoiEncoder(out);
			for (int j = 0; j < rois.size(); j++) {
				zos.putNextEntry(new ZipEntry(j + ".roi"));
				re.write(rois.get(j));
				out.flush();
			}
			out.close();
		} catch (IOException e) {
			System.out.println("cannot save rois to " + path + ": " + e);
		}
	}
}
