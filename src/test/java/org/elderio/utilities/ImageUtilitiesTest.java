/*
 * Tests ImageUtilities on a synthetic 80×60 byte image with two bright 20-row blocks. It covers
 * tif round trips, reading a roi file, entropy thresholding followed by particle finding with and
 * without the edge flag, saving rois to a zip, quantiles inside a roi or over the whole image, and
 * growing a roi that is clipped at the border.
 */
package org.elderio.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.RoiDecoder;
import ij.io.RoiEncoder;
import ij.process.ByteProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * dark background (levels 10..14 if noisy) with a bright block inside and one touching the
	 * left edge
	 */
	private static ImagePlus blobs(boolean noisy) {
		ByteProcessor bp = new ByteProcessor(80, 60);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 80; x++) bp.set(x, y, 10 + (noisy ? (x * 7 + y * 3) % 5 : 0));
		for (int y = 20; y < 40; y++) {
			for (int x = 40; x < 60; x++) bp.set(x, y, 200);
			for (int x = 0; x < 12; x++) bp.set(x, y, 200);
		}
		return new ImagePlus("blobs", bp);
	}

	@Test
	public void tifSavedAndOpenedKeepsItsPixels() throws Exception {
		ImagePlus imp = blobs(true);
		String path = new File(tmp.getRoot(), "blobs.tif").getPath();
		ImageUtilities.saveAsTif(imp, path);
		ImagePlus back = ImageUtilities.openImage(path);
		assertEquals(80, back.getWidth());
		assertArrayEquals((byte[]) imp.getProcessor().getPixels(), (byte[]) back.getProcessor().getPixels());
	}

	@Test
	public void roiFileReadsBack() throws Exception {
		String path = new File(tmp.getRoot(), "embryo.roi").getPath();
		RoiEncoder.save(new OvalRoi(5, 6, 30, 20), path);
		Roi roi = ImageUtilities.getRoiFromFile(path);
		assertEquals(new Rectangle(5, 6, 30, 20), roi.getBounds());
	}

	@Test
	public void particlesAreFoundAndSavedToZip() throws Exception {
		ImagePlus imp = blobs(false);
		ImageUtilities.thresholdOnEntropy(imp.getProcessor());
		// Both blocks are found when the last argument is false. With true, the block touching x =
		// 0 is dropped and only the one at 40..59 remains.
		List<PolygonRoi> all = ImageUtilities.findParticles(imp, 0, 1, 10, Integer.MAX_VALUE, false);
		assertEquals(2, all.size());
		List<PolygonRoi> inner = ImageUtilities.findParticles(imp, 0, 1, 10, Integer.MAX_VALUE, true);
		assertEquals(1, inner.size());
		assertEquals(new Rectangle(40, 20, 20, 20), inner.get(0).getBounds());

		String zip = new File(tmp.getRoot(), "rois.zip").getPath();
		ImageUtilities.saveRoiListToZip(all, zip);
		ZipFile zf = new ZipFile(zip);
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(zf.entries())) {
			names.add(e.getName());
			byte[] bytes = zf.getInputStream(e).readAllBytes();
			Roi roi = new RoiDecoder(bytes, e.getName()).getRoi();
			// Each entry is named after its list index, and decoding it gives the same bounds as
			// the roi at that index.
			assertEquals(all.get(Integer.parseInt(e.getName().replace(".roi", ""))).getBounds(), roi.getBounds());
		}
		zf.close();
		// Entries are written in list order, one per roi.
		assertEquals(List.of("0.roi", "1.roi"), names);
	}

	@Test
	public void quantileIsTakenInsideTheRoi() {
		ImagePlus imp = blobs(true);
		// The 10×10 roi lies wholly inside the bright block, so its median is 200.
		assertEquals(200, ImageUtilities.getQuantile(new Roi(40, 20, 10, 10), imp.getProcessor(), 0.5f), 0);
		// With a null roi the whole image counts. Bright pixels are 640 of 4800, about 13%, so the
		// 0.98 quantile is 200 while the median falls on the middle noise level, 12.
		assertEquals(200, ImageUtilities.getQuantile(null, imp.getProcessor(), 0.98f), 0);
		assertEquals(12, ImageUtilities.getQuantile(null, imp.getProcessor(), 0.5f), 0);
	}

	@Test
	public void grownRoiStaysInsideTheImage() {
		ImagePlus imp = blobs(true);
		// Growing by 5 moves each edge out by 5: x 40 becomes 35 and width 20 becomes 30. At the
		// left border x stops at 0, so width 12 becomes only 17.
		assertEquals(new Rectangle(35, 15, 30, 30), ImageUtilities.growRoi(new Roi(40, 20, 20, 20), imp, 5).getBounds());
		assertEquals(new Rectangle(0, 15, 17, 30), ImageUtilities.growRoi(new Roi(0, 20, 12, 20), imp, 5).getBounds());
	}
}
