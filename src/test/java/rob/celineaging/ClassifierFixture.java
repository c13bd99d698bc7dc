package rob.celineaging;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Random;

/**
 * Makes the inputs of the pixel classification jobs: 8-bit planes 130209c-tTTT-pPP.tif (t 1-5,
 * planes 0-5, 96x96 pixels of 0.1, planes 1 apart) with three bright round nuclei (150) on a dim
 * noisy background (40), and their StarryNite lineage (tNNN-nuclei; x, y in pixels, z in planes).
 * main(imageDir, lineageDir).
 */
public class ClassifierFixture {

	/** x, y, z (plane), radius (pixels) at t1; each moves 1 pixel in x per time point */
	static final double[][] NUCLEI = { { 25, 30, 2, 15 }, { 68, 35, 3, 15 }, { 45, 70, 2.5, 14 } };

	/** whether voxel x, y, plane lies within a nucleus at t */
	static boolean inside(int x, int y, int plane, int t) {
		for (double[] n : NUCLEI) {
			double dx = x - n[0] - (t - 1), dy = y - n[1], dz = (plane - n[2]) * 10;
			if (dx * dx + dy * dy + dz * dz < n[3] * n[3]) return true;
		}
		return false;
	}

	public static void write(File imageDir, File lineageDir) throws Exception {
		imageDir.mkdirs();
		lineageDir.mkdirs();
		Random random = new Random(1);
		for (int t = 1; t <= 5; t++) {
			for (int plane = 0; plane < 6; plane++) {
				ByteProcessor ip = new ByteProcessor(96, 96);
				for (int y = 0; y < 96; y++)
					for (int x = 0; x < 96; x++)
						ip.set(x, y, (int) ((inside(x, y, plane, t) ? 150 : 40) + 8 * random.nextGaussian()));
				new FileSaver(new ImagePlus("", ip)).saveAsTiff(new File(imageDir, String.format("130209c-t%03d-p%02d.tif", t, plane)).getPath());
			}
			PrintWriter w = new PrintWriter(new File(lineageDir, String.format("t%03d-nuclei", t)), "UTF-8");
			for (int i = 0; i < NUCLEI.length; i++) {
				double[] n = NUCLEI[i];
				w.println(String.format(Locale.ROOT, "%d, 1, %d, -1, -1, %d, %d, %.1f, %d, N%d, 1", i + 1, t == 1 ? -1 : i + 1, (int) n[0] + t - 1,
						(int) n[1], n[2], (int) (2 * n[3]), i));
			}
			w.close();
		}
	}

	public static void main(String[] args) throws Exception {
		write(new File(args[0]), new File(args[1]));
	}
}
