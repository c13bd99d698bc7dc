package rob.particles;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the inputs of the particle and hull jobs at the paths they read. An embryo of classified
 * planes (400 x 360 px at 0.1 um, 10 planes of 1 um, nuclei 255 on 0) over time points 1-10: ABa
 * (dividing at 6 into ABal and ABar, which drift apart), ABp and EMS, round with radius 2.5 um;
 * and its StarryNite lineage (x, y in pixels, z in planes counted from 1). Also a plane series
 * for GradientParticleRunnerOLD and an image for ParticleRunner.
 */
public class ParticleData {

	static final String[] ROOTS = { "/home/jdoe/Projects/Lineaging/ablations/", "/home/user/Projects/Lineaging/ablations/" };

	public static void main(String[] args) throws Exception {
		for (String root : ROOTS) {
			writeEmbryo(root + "130209c-C2/", root + "130209cN/");
			new File(root + "130209x-out").mkdirs();
			new File(root + "GA").mkdirs();
		}
		for (String d : new String[] { "/home/user/Projects/Lineaging/hullFitting", "/home/researcher/Projects/Lineaging/hullFitting", "/Users/user/Projects/hullFitting" })
			new File(d).mkdirs();
		writeStack("/Users/labuser/Projects/CE_lineaging/imageTest/x_t001_", 100, 100, 8, new float[][] { { 40, 40, 4, 20 } }, 10);
		new File("/Users/user/Projects/CE_lineaging").mkdirs();
		ByteProcessor ip = new ByteProcessor(512, 512);
		ip.setColor(200);
		for (int i = 0; i < 5; i++) ip.fillOval(120 + 60 * i, 150 + 40 * i, 50, 50);
		new FileSaver(new ImagePlus("", ip)).saveAsTiff("/Users/user/Projects/CE_lineaging/test3.tif");
	}

	/** the nuclei at time t: x, y (px), z (plane from 1), radius (px), name */
	static List<Object[]> nuclei(int t) {
		List<Object[]> r = new ArrayList<Object[]>();
		if (t < 6) r.add(new Object[] { 150f + 2 * t, 180f, 5f, 25f, "ABa" });
		else {
			int d = new int[] { 30, 50, 70, 85, 100 }[t - 6];
			r.add(new Object[] { 150f - d, 180f, 5f, 25f, "ABal" });
			r.add(new Object[] { 150f + d, 180f, 5f, 25f, "ABar" });
		}
		r.add(new Object[] { 320f, 90f - t, 5f, 25f, "ABp" });
		r.add(new Object[] { 320f, 270f + t, 5f, 25f, "EMS" });
		return r;
	}

	public static void writeEmbryo(String imageDir, String lineageDir) throws Exception {
		new File(lineageDir).mkdirs();
		for (int t = 1; t <= 10; t++) {
			List<Object[]> n = nuclei(t);
			float[][] balls = new float[n.size()][];
			PrintWriter w = new PrintWriter(new File(lineageDir, String.format("t%03d-nuclei", t)));
			for (int i = 0; i < n.size(); i++) {
				Object[] o = n.get(i);
				balls[i] = new float[] { (Float) o[0], (Float) o[1], (Float) o[2] - 1, (Float) o[3] };
				int pred = t == 1 ? -1 : t == 6 ? Math.max(1, i) : i + 1;
				w.println((i + 1) + ", 1, " + pred + ", -1, -1, " + Math.round((Float) o[0]) + ", " + Math.round((Float) o[1]) + ", " + o[2] + ", "
						+ Math.round(2 * (Float) o[3]) + ", " + o[4] + ", 0");
			}
			w.close();
			writeStack(imageDir + String.format("130209c_t%03d_", t), 400, 360, 10, balls, 10);
		}
	}

	/** planes prefix + pNN.tif (from 1) with filled balls x, y, plane (from 0), radius (px); zFactor px per plane */
	static void writeStack(String prefix, int width, int height, int planes, float[][] balls, float zFactor) {
		new File(prefix.substring(0, prefix.lastIndexOf('/'))).mkdirs();
		for (int p = 0; p < planes; p++) {
			ByteProcessor ip = new ByteProcessor(width, height);
			ip.setColor(255);
			for (float[] b : balls) {
				double dz = (p - b[2]) * zFactor, r2 = b[3] * b[3] - dz * dz;
				if (r2 > 0) {
					int r = (int) Math.round(Math.sqrt(r2));
					ip.fillOval(Math.round(b[0]) - r, Math.round(b[1]) - r, 2 * r, 2 * r);
				}
			}
			new FileSaver(new ImagePlus("", ip)).saveAsTiff(prefix + String.format("p%02d.tif", p + 1));
		}
	}
}
