/*
 * Stand-in for the CompuCell3D simulator (a host program no registry serves), started through
 * runScript.sh beside it the way rob.geneticAlgorithm starts CompuCell3D:
 *     sh runScript.sh -i <Settings.xml> -o <output directory> -f <output frequency>
 * A plain 2-D Cellular Potts simulation. It reads the settings XML that CC3Dsim_xml writes (Potts
 * Dimensions, Steps, Temperature, Flip2DimRatio, Boundary_y; CellType with Freeze; Volume and Surface
 * energy parameters per type or global; Contact energies and NeighborOrder; PIFInitializer's PIFName)
 * and the PIFF initial lattice it names (lines "cellId type x1 x2 y1 y2 z1 z2", Medium = no cell).
 * It makes Steps * Flip2DimRatio * lattice size pixel-copy attempts with the Metropolis rule and writes
 * the final lattice as <output directory>/final.piff, one line per pixel of a cell (medium left out).
 * -f is accepted; only the final lattice is written.
 */
package cc3d;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CompuCell3D {

	public static void main(String[] args) throws Exception {
		String in = null, out = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-i")) in = args[i + 1];
			if (args[i].equals("-o")) out = args[i + 1];
		}
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(in));
		Element dim = (Element) d.getElementsByTagName("Dimensions").item(0);
		int w = Integer.parseInt(dim.getAttribute("x")), h = Integer.parseInt(dim.getAttribute("y"));
		int steps = (int) number(d, "Steps", 0);
		double temp = number(d, "Temperature", 10), flips = number(d, "Flip2DimRatio", 1);
		boolean periodicY = d.getElementsByTagName("Boundary_y").getLength() > 0 && text(d, "Boundary_y").equals("Periodic");
		// cell types by name; Medium is type 0
		Map<String, Integer> types = new HashMap<>();
		NodeList ct = d.getElementsByTagName("CellType");
		boolean[] frozen = new boolean[ct.getLength()];
		for (int i = 0; i < ct.getLength(); i++) {
			Element e = (Element) ct.item(i);
			int id = Integer.parseInt(e.getAttribute("TypeId"));
			types.put(e.getAttribute("TypeName"), id);
			frozen[id] = e.hasAttribute("Freeze");
		}
		int n = frozen.length;
		double[] tv = new double[n], lv = new double[n], ts = new double[n], ls = new double[n];
		double[][] j = new double[n][n];
		for (int t = 0; t < n; t++) {
			tv[t] = number(d, "TargetVolume", 0);
			lv[t] = number(d, "LambdaVolume", 0);
			ts[t] = number(d, "TargetSurface", 0);
			ls[t] = number(d, "LambdaSurface", 0);
		}
		NodeList p = d.getElementsByTagName("VolumeEnergyParameters");
		for (int i = 0; i < p.getLength(); i++) {
			Element e = (Element) p.item(i);
			int t = types.get(e.getAttribute("CellType"));
			tv[t] = Double.parseDouble(e.getAttribute("TargetVolume"));
			lv[t] = Double.parseDouble(e.getAttribute("LambdaVolume"));
		}
		p = d.getElementsByTagName("SurfaceEnergyParameters");
		for (int i = 0; i < p.getLength(); i++) {
			Element e = (Element) p.item(i);
			int t = types.get(e.getAttribute("CellType"));
			ts[t] = Double.parseDouble(e.getAttribute("TargetSurface"));
			ls[t] = Double.parseDouble(e.getAttribute("LambdaSurface"));
		}
		p = d.getElementsByTagName("Energy");
		for (int i = 0; i < p.getLength(); i++) {
			Element e = (Element) p.item(i);
			int a = types.get(e.getAttribute("Type1")), b = types.get(e.getAttribute("Type2"));
			j[a][b] = j[b][a] = Double.parseDouble(e.getTextContent().trim());
		}
		// contact neighbours: the offsets of the first NeighborOrder distinct distances (1, 2, 4, 5, ...)
		int order = (int) number(d, "NeighborOrder", 1);
		List<int[]> nb = new ArrayList<>();
		int maxD2 = new int[] {0, 1, 2, 4, 5, 8, 9, 10, 13, 16}[Math.min(order, 9)];
		for (int dx = -3; dx <= 3; dx++)
			for (int dy = -3; dy <= 3; dy++)
				if (dx * dx + dy * dy > 0 && dx * dx + dy * dy <= maxD2) nb.add(new int[] {dx, dy});
		int[][] first = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

		// the PIFF: cell 0 is the medium, cells keep their ids for the output
		int[][] lattice = new int[w][h];
		List<Integer> ids = new ArrayList<>(List.of(0));
		List<Integer> cellType = new ArrayList<>(List.of(0));
		Map<Integer, Integer> index = new HashMap<>();
		for (String line : Files.readAllLines(new File(text(d, "PIFName")).toPath())) {
			String[] c = line.trim().split("\\s+");
			if (c.length < 6 || types.get(c[1]) == null || types.get(c[1]) == 0) continue;
			int id = Integer.parseInt(c[0]);
			if (!index.containsKey(id)) {
				index.put(id, ids.size());
				ids.add(id);
				cellType.add(types.get(c[1]));
			}
			for (int x = Integer.parseInt(c[2]); x <= Integer.parseInt(c[3]); x++)
				for (int y = Integer.parseInt(c[4]); y <= Integer.parseInt(c[5]); y++) lattice[x][y] = index.get(id);
		}
		int[] type = cellType.stream().mapToInt(Integer::intValue).toArray();
		int[] vol = new int[type.length], sur = new int[type.length];
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {
				vol[lattice[x][y]]++;
				for (int[] o : first) {
					int nx = x + o[0], ny = periodicY ? (y + o[1] + h) % h : y + o[1];
					if (nx >= 0 && nx < w && ny >= 0 && ny < h && lattice[nx][ny] != lattice[x][y]) sur[lattice[x][y]]++;
				}
			}

		SplittableRandom r = new SplittableRandom();
		for (long a = (long) (steps * flips * w * h); a > 0; a--) {
			// a random pixel and one of its first-order neighbours as the source of the copy
			int pick = r.nextInt(4 * w * h), x = pick / 4 % w, y = pick / 4 / w;
			int[] o = first[pick % 4];
			int sx = x + o[0], sy = periodicY ? (y + o[1] + h) % h : y + o[1];
			if (sx < 0 || sx >= w || sy < 0 || sy >= h) continue;
			int t = lattice[x][y], s = lattice[sx][sy];
			if (t == s || frozen[type[t]] || frozen[type[s]]) continue;
			double dH = 0;
			for (int[] k : nb) {
				int nx = x + k[0], ny = periodicY ? (y + k[1] + h) % h : y + k[1];
				if (nx < 0 || nx >= w || ny < 0 || ny >= h) continue;
				int c = lattice[nx][ny];
				if (c != t) dH -= j[type[t]][type[c]];
				if (c != s) dH += j[type[s]][type[c]];
			}
			// m first-order neighbours in the lattice, a of them in s, b in t
			int m = 0, as = 0, bt = 0;
			for (int[] k : first) {
				int nx = x + k[0], ny = periodicY ? (y + k[1] + h) % h : y + k[1];
				if (nx < 0 || nx >= w || ny < 0 || ny >= h) continue;
				m++;
				if (lattice[nx][ny] == s) as++;
				if (lattice[nx][ny] == t) bt++;
			}
			int dSt = 2 * bt - m, dSs = m - 2 * as;
			if (t != 0) dH += lv[type[t]] * (sq(vol[t] - 1 - tv[type[t]]) - sq(vol[t] - tv[type[t]]))
					+ ls[type[t]] * (sq(sur[t] + dSt - ts[type[t]]) - sq(sur[t] - ts[type[t]]));
			if (s != 0) dH += lv[type[s]] * (sq(vol[s] + 1 - tv[type[s]]) - sq(vol[s] - tv[type[s]]))
					+ ls[type[s]] * (sq(sur[s] + dSs - ts[type[s]]) - sq(sur[s] - ts[type[s]]));
			if (dH > 0 && r.nextDouble() >= Math.exp(-dH / temp)) continue;
			lattice[x][y] = s;
			vol[t]--;
			vol[s]++;
			sur[t] += dSt;
			sur[s] += dSs;
		}

		new File(out).mkdirs();
		String[] typeName = new String[n];
		for (Map.Entry<String, Integer> e : types.entrySet()) typeName[e.getValue()] = e.getKey();
		try (PrintWriter pw = new PrintWriter(new File(out, "final.piff"))) {
			for (int x = 0; x < w; x++)
				for (int y = 0; y < h; y++)
					if (lattice[x][y] != 0)
						pw.println(ids.get(lattice[x][y]) + " " + typeName[type[lattice[x][y]]] + " " + x + " " + x + " " + y + " " + y + " 0 0");
		}
		System.out.println("CompuCell3D stand-in: " + steps + " steps on " + w + "x" + h + ", " + (ids.size() - 1) + " cells -> " + out + "/final.piff");
	}

	private static double sq(double v) {
		return v * v;
	}

	private static String text(Document d, String tag) {
		return d.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static double number(Document d, String tag, double otherwise) {
		return d.getElementsByTagName(tag).getLength() > 0 ? Double.parseDouble(text(d, tag)) : otherwise;
	}
}
