/*
 * Stand-in for StarryNite, the outside nucleus detection and tracking program that
 * org.elderio.lineaging.StarryNiteWrapper runs (it cannot be had here). Like StarryNite it reads an
 * image series tifPrefix-tNNN-pNN.tif and a parameter file, finds the nuclei as bright blobs and
 * links them over time, and writes outputDirectory/nuclei/tNNN-nuclei in StarryNite's nuclei
 * format. Usage: starrynite.StarryNite tifPrefix parameterFile outputDirectory
 * Parameters read ("name value" lines): start_time, end_time, neighborhood_size (pixels; the
 * window for maxima and the linking distance), noise_factor (threshold = mean + factor * SD of the
 * stack), noise_fraction (maxima below this fraction of the brightest voxel are noise),
 * nuc_density_cutoff (least fraction of the window above the threshold), nuc_size (diameter
 * written, default neighborhood_size).
 */
package starrynite;

import ij.ImagePlus;
import ij.io.Opener;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarryNite {

	public static void main(String[] args) throws Exception {
		Map<String, Double> p = new HashMap<String, Double>();
		for (String line : Files.readAllLines(new File(args[1]).toPath())) {
			String[] pair = line.trim().split("\\s+");
			if (pair.length == 2 && pair[1].matches("-?[0-9.]+")) p.put(pair[0], Double.parseDouble(pair[1]));
		}
		int first = p.getOrDefault("start_time", 1.0).intValue(), last = p.getOrDefault("end_time", 1.0).intValue();
		int window = p.getOrDefault("neighborhood_size", 10.0).intValue();
		double factor = p.getOrDefault("noise_factor", 2.0), fraction = p.getOrDefault("noise_fraction", 0.0);
		double density = p.getOrDefault("nuc_density_cutoff", 0.0);
		int size = p.getOrDefault("nuc_size", (double) window).intValue();
		File out = new File(args[2], "nuclei");
		out.mkdirs();
		List<double[]> previous = new ArrayList<double[]>();
		for (int t = first; t <= last; t++) {
			List<ImageProcessor> planes = new ArrayList<ImageProcessor>();
			for (int z = 1; new File(String.format("%s-t%03d-p%02d.tif", args[0], t, z)).exists(); z++) {
				ImagePlus imp = new Opener().openImage(String.format("%s-t%03d-p%02d.tif", args[0], t, z));
				planes.add(imp.getProcessor().convertToFloat());
			}
			List<double[]> nuclei = detect(planes, window, factor, fraction, density);
			// link each nucleus to the nearest nucleus of the previous time point within the window
			int[][] successors = new int[previous.size()][2];
			for (int[] s : successors) s[0] = s[1] = -1;
			int[] predecessors = new int[nuclei.size()];
			for (int i = 0; i < nuclei.size(); i++) {
				predecessors[i] = -1;
				double best = window;
				for (int j = 0; j < previous.size(); j++) {
					double[] a = nuclei.get(i), b = previous.get(j);
					double d = Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
					if (d < best) {
						best = d;
						predecessors[i] = j;
					}
				}
			}
			for (int i = 0; i < nuclei.size(); i++)
				if (predecessors[i] >= 0) {
					int[] s = successors[predecessors[i]];
					if (s[0] < 0) s[0] = i;
					else if (s[1] < 0) s[1] = i;
				}
			if (t > first) write(new File(out, String.format("t%03d-nuclei", t - 1)), previous, lastPredecessors, successors, size);
			lastPredecessors = predecessors;
			previous = nuclei;
		}
		int[][] none = new int[previous.size()][2];
		for (int[] s : none) s[0] = s[1] = -1;
		write(new File(out, String.format("t%03d-nuclei", last)), previous, lastPredecessors, none, size);
	}

	private static int[] lastPredecessors = new int[0];

	/** x, y, plane and value of the local maxima that pass the thresholds, brightest first */
	private static List<double[]> detect(List<ImageProcessor> planes, int window, double factor, double fraction, double density) {
		double sum = 0, sum2 = 0, max = 0;
		long n = 0;
		for (ImageProcessor ip : planes)
			for (int i = 0; i < ip.getPixelCount(); i++) {
				double v = ip.getf(i);
				sum += v;
				sum2 += v * v;
				max = Math.max(max, v);
				n++;
			}
		double mean = sum / Math.max(n, 1), threshold = mean + factor * Math.sqrt(Math.max(sum2 / Math.max(n, 1) - mean * mean, 0));
		int r = Math.max(window / 2, 1);
		List<double[]> candidates = new ArrayList<double[]>();
		for (int z = 0; z < planes.size(); z++) {
			ImageProcessor ip = planes.get(z);
			for (int y = 0; y < ip.getHeight(); y++)
				for (int x = 0; x < ip.getWidth(); x++) {
					double v = ip.getf(x, y);
					if (v <= threshold || v < fraction * max) continue;
					boolean isMax = true;
					int above = 0, all = 0;
					for (int zz = Math.max(z - 1, 0); zz <= Math.min(z + 1, planes.size() - 1); zz++)
						for (int yy = Math.max(y - r, 0); yy <= Math.min(y + r, ip.getHeight() - 1); yy++)
							for (int xx = Math.max(x - r, 0); xx <= Math.min(x + r, ip.getWidth() - 1); xx++) {
								double w = planes.get(zz).getf(xx, yy);
								if (w > v) isMax = false;
								if (w > threshold) above++;
								all++;
							}
					if (isMax && above >= density * all) candidates.add(new double[] { x, y, z + 1, v });
				}
		}
		candidates.sort((a, b) -> Double.compare(b[3], a[3]));
		List<double[]> result = new ArrayList<double[]>();
		for (double[] c : candidates) {
			boolean free = true;
			for (double[] a : result)
				if (Math.abs(a[0] - c[0]) <= r && Math.abs(a[1] - c[1]) <= r && Math.abs(a[2] - c[2]) <= 1) free = false;
			if (free) result.add(c);
		}
		return result;
	}

	private static void write(File file, List<double[]> nuclei, int[] predecessors, int[][] successors, int size) throws Exception {
		PrintWriter w = new PrintWriter(file, "UTF-8");
		for (int i = 0; i < nuclei.size(); i++) {
			double[] a = nuclei.get(i);
			w.printf("%d, 1, %d, %d, %d, %d, %d, %d.0, %d, , %d, 0, 0, 0, , 0, 0, 0, 0, 0, 0%n", i + 1,
					predecessors[i] < 0 ? -1 : predecessors[i] + 1, successors[i][0] < 0 ? -1 : successors[i][0] + 1,
					successors[i][1] < 0 ? -1 : successors[i][1] + 1, (int) a[0], (int) a[1], (int) a[2], size, (int) a[3]);
		}
		w.close();
	}
}
