package rob.geneticAlgorithm;

import ij.process.ColorProcessor;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Scores a CC3D simulation against a reference picture. The simulation leaves its final lattice in
 * its output directory as final.piff (one line per pixel range: cell id, type, x1, x2, y1, y2, z1,
 * z2); the reference colours stand for cell ids by the map of map-<embryo>.txt.
 */
public class ModellingEvaluation {

	/**
	 * The overlap of simulated cells and reference regions: pixels where the simulated cell is the
	 * reference cell, divided by the pixels that belong to a mapped cell in either. 1 is the same
	 * layout, 0 no pixel in place. Throws an IOException when the directory holds no final lattice.
	 */
	public static float evaluate(String resultDirectory, ColorProcessor ref, Map<Color, Integer> colorMap) throws IOException {
		int[][] sim = new int[ref.getWidth()][ref.getHeight()];
		for (String line : Files.readAllLines(Paths.get(resultDirectory, "final.piff"))) {
			String[] cells = line.trim().split("\\s+");
			for (int x = Integer.parseInt(cells[2]); x <= Integer.parseInt(cells[3]) && x < sim.length; x++)
				for (int y = Integer.parseInt(cells[4]); y <= Integer.parseInt(cells[5]) && y < sim[x].length; y++)
					sim[x][y] = Integer.parseInt(cells[0]);
		}
		Set<Integer> ids = new HashSet<Integer>(colorMap.values());
		int match = 0, refPixels = 0, simPixels = 0;
		for (int x = 0; x < sim.length; x++)
			for (int y = 0; y < sim[x].length; y++) {
				Integer refId = colorMap.get(ref.getColor(x, y));
				if (refId != null) refPixels++;
				if (ids.contains(sim[x][y])) simPixels++;
				if (refId != null && refId == sim[x][y]) match++;
			}
		return match / (float) (refPixels + simPixels - match);
	}
}
