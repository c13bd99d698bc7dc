package org.elderio.lineaging;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.RoiEncoder;
import ij.process.ShortProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes the inputs of the lineage jobs: synthetic C. elegans lineages in StarryNite format
 * (P0 to t30: the AB cells to AB16, ABala on to ABalaapp, MS, E, C, P3 and their daughters;
 * 4-cell stage ABa, ABp, EMS, P2 at t4-6; units: x, y in pixels of 0.1, z in planes) and image
 * series with bright round nuclei. main(dir) writes every job's input at the paths the jobs read,
 * under dir (use / for the real paths).
 */
public class LineageFixture {

	public static final int LAST = 30;

	/** daughter to mother */
	static final Map<String, String> MOTHER = new LinkedHashMap<String, String>();
	private static final List<String> DIVIDING = Arrays.asList("EMS", "P2", "P3", "MS", "E", "Ea", "Ep", "C");
	private static final int[] DIVISION = { 8, 9, 18, 14, 15, 21, 21, 16 };

	/** name to {first, last, x, y, z, radius} in units; variants 1 and 2 are shifted and MS divides later */
	public static Map<String, double[]> cells(int variant) {
		Map<String, double[]> cells = new LinkedHashMap<String, double[]>();
		add(cells, "AB", 1, 2, 17 + 0.2 * variant, 15 + 0.1 * variant, 15, 1, variant);
		add(cells, "P1", 1, 3, 33 + 0.2 * variant, 15 + 0.1 * variant, 15, 1, variant);
		return cells;
	}

	private static void add(Map<String, double[]> cells, String name, int first, int last, double x, double y, double z, int depth, int variant) {
		double step = 8 * Math.pow(0.7, depth);
		if (variant > 0 && name.equals("MS")) last++;
		cells.put(name, new double[] { first, last, x, y, z, Math.max(1.2, 0.9 * step) });
		if (last >= LAST) return;
		String[] daughters = { name + (depth == 2 ? "l" : "a"), name + (depth == 2 ? "r" : "p") };
		double[][] offsets = null;
		if (name.equals("P1")) {
			daughters = new String[] { "EMS", "P2" };
			offsets = new double[][] { { -3, 5, 0 }, { 5, -3, 0 } };
		} else if (name.equals("EMS")) {
			daughters = new String[] { "MS", "E" };
			offsets = new double[][] { { -3, 1, 1 }, { 3, 1, -1 } };
		} else if (name.equals("P2")) {
			daughters = new String[] { "C", "P3" };
			offsets = new double[][] { { -2, -3, 2 }, { 2, 3, -2 } };
		} else if (name.equals("P3")) {
			daughters = new String[] { "D", "P4" };
			offsets = new double[][] { { -1, 0, -2 }, { 1, 0, 2 } };
		} else if (name.equals("Ea") || name.equals("Ep")) daughters = new String[] { name + "l", name + "r" };
		for (int i = 0; i < 2; i++) {
			String d = daughters[i];
			char c = d.charAt(d.length() - 1);
			double[] o = offsets != null ? offsets[i] : new double[] { c == 'a' ? -step : c == 'p' ? step : 0, 0, c == 'l' ? -step : c == 'r' ? step : 0 };
			int end = LAST;
			if (d.startsWith("AB") && (d.length() < 6 || "ABalaapp".startsWith(d))) end = 2 + 4 * (d.length() - 2);
			else if (DIVIDING.contains(d)) end = DIVISION[DIVIDING.indexOf(d)];
			MOTHER.put(d, name);
			add(cells, d, last + 1, end, x + o[0], y + o[1], z + o[2], depth + 1, variant);
		}
	}

	/** the nuclei of the cells at t as {x, y, z, radius} with their names */
	public static Map<String, double[]> at(Map<String, double[]> cells, int t) {
		Map<String, double[]> result = new LinkedHashMap<String, double[]>();
		for (Map.Entry<String, double[]> e : cells.entrySet()) {
			double[] c = e.getValue();
			if (c[0] <= t && t <= c[1]) result.put(e.getKey(), new double[] { c[2] + 0.05 * (t - c[0]), c[3], c[4], c[5] });
		}
		return result;
	}

	/** writes the lineage as a StarryNite zip (nuclei/tNNN-nuclei), extra adds a nameless nucleus at t20-22 */
	public static File writeLineage(File zip, int variant, boolean extra) throws Exception {
		zip.getParentFile().mkdirs();
		Map<String, double[]> cells = cells(variant);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		List<String> previous = new ArrayList<String>();
		for (int t = 1; t <= LAST; t++) {
			Map<String, double[]> nuclei = at(cells, t);
			if (extra && t >= 20 && t <= 22) nuclei.put("Nuc", new double[] { 5, 5, 5, 1.2 });
			List<String> names = new ArrayList<String>(nuclei.keySet());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i), mother = name.equals("Nuc") || cells.get(name)[0] < t ? name : MOTHER.get(name);
				double[] n = nuclei.get(name);
				sb.append(String.format(Locale.ROOT, "%d, 1, %d, -1, -1, %d, %d, %.1f, %d, %s, 1%n", i + 1, previous.indexOf(mother) < 0 ? -1 : previous.indexOf(mother) + 1,
						Math.round(n[0] * 10), Math.round(n[1] * 10), n[2], Math.round(n[3] * 20), name.equals("Nuc") ? "" : name));
			}
			out.putNextEntry(new ZipEntry(String.format("nuclei/t%03d-nuclei", t)));
			out.write(sb.toString().getBytes("UTF-8"));
			previous = names;
		}
		out.close();
		return zip;
	}

	/**
	 * 16-bit planes name-tTTT-zPP.tif (format with name, t, plane) for lineage times: background
	 * 100, an embryo ellipse of 300 and the nuclei of up to 1000 (brightest in their centre), all dimmed with depth; bin lineage
	 * pixels per image pixel.
	 */
	public static void writeImages(File dir, String format, int[] times, int firstTime, int[] planes, int bin) {
		dir.mkdirs();
		Map<String, double[]> cells = cells(0);
		int w = 500 / bin, h = 300 / bin;
		for (int i = 0; i < times.length; i++)
			for (int plane : planes) {
				ShortProcessor ip = new ShortProcessor(w, h);
				double dim = Math.exp(-0.05 * plane), dz = (plane - 15) / 13.0;
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++) {
						double ex = (x * bin / 10.0 - 25) / 22, ey = (y * bin / 10.0 - 15) / 12;
						ip.set(x, y, (int) ((ex * ex + ey * ey + dz * dz < 1 ? 300 : 100) * dim) + (x * 7 + y * 3) % 5);
					}
				for (double[] n : at(cells, times[i]).values()) {
					double r = Math.sqrt(Math.max(0, n[3] * n[3] - (n[2] - plane) * (n[2] - plane))) * 10 / bin;
					for (int y = (int) (n[1] * 10 / bin - r); y <= n[1] * 10 / bin + r; y++)
						for (int x = (int) (n[0] * 10 / bin - r); x <= n[0] * 10 / bin + r; x++) {
							double d2 = (x - n[0] * 10 / bin) * (x - n[0] * 10 / bin) + (y - n[1] * 10 / bin) * (y - n[1] * 10 / bin);
							if (d2 <= r * r) ip.set(x, y, (int) (1000 * dim * (1 - 0.3 * d2 / r / r)));
						}
				}
				new FileSaver(new ImagePlus("", ip)).saveAsTiff(new File(dir, String.format(format, firstTime + i, plane)).getPath());
			}
	}

	public static void writeRoi(Roi roi, File file) {
		file.getParentFile().mkdirs();
		RoiEncoder.save(roi, file.getPath());
	}

	/** the lineage cells as .ostxml: nuc, pos (frame f = ((t - 1) * 6 + 100) * 10) and child lines */
	public static void writeOstxml(File file) throws Exception {
		file.getParentFile().mkdirs();
		Map<String, double[]> cells = cells(0);
		PrintWriter w = new PrintWriter(file, "UTF-8");
		w.println("<ost>");
		for (Map.Entry<String, double[]> e : cells.entrySet()) {
			w.println(" <nuc name=\"" + e.getKey() + "\">");
			double[] c = e.getValue();
			for (int t = (int) c[0]; t <= c[1]; t++)
				w.println(String.format(Locale.ROOT, "  <pos f=\"%d\" x=\"%.1f\" y=\"%.1f\" z=\"%.1f\" r=\"%.1f\"/>", ((t - 1) * 6 + 100) * 10,
						c[2] - 25, c[3] - 15, c[4] - 15, c[5]));
			for (String d : cells.keySet())
				if (e.getKey().equals(MOTHER.get(d)))
					w.println("  <child name=\"" + d + "\"/>");
			w.println(" </nuc>");
		}
		w.println("</ost>");
		w.close();
	}

	/** the 16-bit 4-cell stage (lineage t4-6) as Series010_tTTT_zPP.tif, t37-39, planes 1-26 */
	public static void writeSeries(File dir) {
		int[] planes = new int[26];
		for (int i = 0; i < 26; i++) planes[i] = i + 1;
		writeImages(dir, "Series010_t%03d_z%02d.tif", new int[] { 4, 5, 6 }, 37, planes, 5);
	}

	public static File write(File file, String... lines) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	/** every job's input under root (/ for the paths the jobs read) */
	public static void main(String[] args) throws Exception {
		String root = args.length > 0 ? args[0] : "/";
		File wt = new File(root, "Users/user/Projects/CE_lineaging/Lineages/wt");
		for (int v = 0; v < 3; v++) writeLineage(new File(wt, "emb" + v + ".zip"), v, false);
		File wt2 = new File(root, "Users/researcher/Projects/CE_lineaging/Lineages/wtLineages-2");
		String[] names = { "corr090709.zip", "corr060809wt.zip", "nuc100809wt.zip" };
		for (int v = 0; v < 3; v++) writeLineage(new File(wt2, names[v]), v, v == 2);
		for (String user : new String[] { "researcher", "exampleuser" })
			for (int v = 0; v < 2; v++) writeLineage(new File(root, "Users/" + user + "/Projects/ChromatinRNAiScreen/newComparison/wt/emb" + v + ".zip"), v, v == 1);
		new File(root, "Users/researcher/Projects/RotationPaper/newAnalyses/ABalaapp").mkdirs();
		new File(root, "Users/user/Projects/RotationPaper/analyses").mkdirs();
		new File(root, "Users/exampleuser/Projects/RotationPaper/E.projection").mkdirs();
		File ce = new File(root, "Users/exampleuser/Projects/CE_lineaging");
		writeLineage(new File(ce, "Lineages/wt/030809.zip"), 0, false);
		writeImages(new File(ce, "wildtype/030809Inv"), "030809-t%03d-p%02d.tif", new int[] { 10, 11, 12, 13, 14, 15, 16 }, 10, new int[] { 17 }, 1);
		new File(ce, "imageStitches").mkdirs();
		writeImages(new File(ce, "compressionMovementsModelling"), "compressedStartImage_small_MS.tif", new int[] { 6 }, 6, new int[] { 15 }, 25);
		writeOstxml(new File(root, "Users/user/Projects/CE_lineaging/celegans2008.2.ost/rmd.ostxml"));
		File series = new File(root, "workdir/ceTimelapses/uprightConfocal/040609");
		writeSeries(series);
		writeRoi(new OvalRoi(8, 8, 84, 44), new File(series, "embryo.roi"));
		writeRoi(new Roi(0, 0, 6, 6), new File(series, "mask.roi"));
		new File(root, "workdir/ceTimelapses/uprightConfocal/processed_040608").mkdirs();
		File spinning = new File(root, "workdir/ceTimelapses/Spinning/RW10029wt/040609/1stPostion_20090605_164004");
		int[] planes = new int[17];
		for (int i = 0; i < 17; i++) planes[i] = i + 11;
		writeImages(spinning, "1stPostion_t%03d_z%02d.tif", new int[] { 6 }, 200, planes, 5);
		writeRoi(new OvalRoi(8, 8, 84, 44), new File(spinning, "embryo.roi"));
	}
}
