/*
 * Tests HeatMapParseScript by drawing made heat maps as PNG grids of 4 x 4 pixel cells and
 * checking the tab-separated matrices it writes. The first test writes twelve maps (three measures
 * by four environments) into the fixed directory the script reads, runs main, and reads one matrix
 * back. The second calls the private parser through reflection inside a temporary folder. That
 * test checks how colour maps to a signed value, and the error raised when the given grid does not
 * fit the image.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ColorProcessor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.utilities.TextFileUtilities;

/** HeatMapParseScript on heat maps drawn as PNGs of 4 x 4 pixel cells. */
public class HeatMapParseScriptTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String DIR = "/data/Projects/Geno2pheno/heatmap_rip/";

	/** Draws one cell per colour (0xRRGGBB), row by row; every cell 4 x 4 pixels. */
	static void png(String path, int[][] cells) {
		// Size comes from the first row's length, so every row must be as long; 72 columns give an
		// image 288 pixels wide.
		ColorProcessor cp = new ColorProcessor(cells[0].length * 4, cells.length * 4);
		for (int y = 0; y < cp.getHeight(); y++)
			for (int x = 0; x < cp.getWidth(); x++)
				cp.set(x, y, cells[y / 4][x / 4]);
		// Creates the fixed directory on a first run so the PNG can be saved.
		new File(path).getParentFile().mkdirs();
		new FileSaver(new ImagePlus("", cp)).saveAsPng(path);
	}

	@Test
	public void turnsTheTwelveHeatMapsIntoMatrices() throws Exception {
		String[] envir = { "drugs", "environment", "metal", "nutrition" };
		// Row counts go by index with envir, so nutrition gets 21 rows.
		int[] rows = { 16, 12, 16, 21 };
		for (String mea : new String[] { "lag", "efficiency", "rate" })
			for (int k = 0; k < 4; k++) {
				int[][] cells = new int[rows[k]][72];
				for (int y = 0; y < rows[k]; y++)
					for (int x = 0; x < 72; x++)
						cells[y][x] = x % 3 == 0 ? (x + y) << 16 : x % 3 == 1 ? (x + y) << 8 : 0xff;
				cells[0][0] = 0xffff00; // a cell both red and green: printed and read as 0
				png(DIR + mea + "_" + envir[k] + ".png", cells);
			}
		HeatMapParseScript.main(new String[0]);
		List<String> matrix = TextFileUtilities.loadFromFile(DIR + "rate_nutrition.txt");
		// 21 cell rows plus a header line; a row is its label followed by the 72 values.
		assertEquals(22, matrix.size());
		String[] row = matrix.get(4).split("\t"); // cell row 3
		assertEquals(73, row.length);
		double[] expected = { 0.03, -0.04, Double.NaN, 0.06 };
		for (int i = 0; i < 4; i++)
			assertEquals(expected[i], Double.parseDouble(row[i + 1]), 1e-6);
		assertEquals("0.0", matrix.get(1).split("\t")[1]);
		// The script also writes an adapted TIFF per map; only the first map's is checked.
		assertTrue(new File(DIR + "lag_drugs_adapted.tif").length() > 0);
	}

	@Test
	public void readsRedUpGreenDownBlueMissing() throws Exception {
		// The two ints are passed as the column and row counts of the drawn grid: 5 and 1 here.
		Method parse = HeatMapParseScript.class.getDeclaredMethod("parseFileandSave", String.class, int.class, int.class, String.class, String.class);
		parse.setAccessible(true);
		String png = tmp.getRoot() + "/h.png", txt = tmp.getRoot() + "/h.txt", tif = tmp.getRoot() + "/h.tif";
		// Red 200 reads as 2.0 and green 50 as -0.5. Black and the mixed 0x808000 both read as
		// 0.0.
		png(png, new int[][] { { 200 << 16, 50 << 8, 0x0000ff, 0, 0x808000 } });
		parse.invoke(new HeatMapParseScript(), png, 5, 1, txt, tif);
		assertEquals("0\t2.0\t-0.5\tNaN\t0.0\t0.0", TextFileUtilities.loadFromFile(txt).get(1));
		// cells read off a misaligned grid: a cell holds two values
		png(png, new int[][] { { 200 << 16, 50 << 8 } });
		try {
			// The image is two cells wide but read as one column, so the one cell spans a red and
			// a green cell.
			parse.invoke(new HeatMapParseScript(), png, 1, 1, txt, tif);
			throw new AssertionError("no error");
		} catch (InvocationTargetException e) {
			assertEquals("Inconsistent measurement: alignment of cells incorrect?", e.getCause().getMessage());
		}
	}
}
