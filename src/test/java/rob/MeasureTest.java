package rob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import ij.gui.OvalRoi;

import org.junit.Test;
import org.telvilor.utilities.TextFileUtilities;

/**
 * Measure.main on the images of MeasureFixture at its fixed path: ROI intensities per plane over
 * the background, then the R plots. Needs R.
 */
public class MeasureTest {

	@Test
	public void measuresPlanesAndPlotsThem() throws Exception {
		MeasureFixture.write(true);
		Measure.main(new String[0]);
		List<String> table = TextFileUtilities.loadFromFile(MeasureFixture.DIR + "plots/planesDivB1-11.txt");
		// plane 0 has no ROIs of its own and is left out; square (100 (plane + 1) + 10 id) over
		// background 10
		assertEquals("\t1\t2", table.get(0));
		assertEquals("1\t21.0\t22.0", table.get(1));
		assertEquals("2\t31.0\t32.0", table.get(2));
		for (String plot : new String[] { "_all", "_mean", "_1", "_2" })
			assertTrue(plot, new File(MeasureFixture.DIR + "plots/planesDivB1-11" + plot + ".png").length() > 0);
	}

	@Test
	public void measuresTheRoiNotItsBoundingBox() throws Exception {
		MeasureFixture.write(true);
		// an 8 x 8 oval over the square's lower right corner: 33 of its 52 pixels lie on the
		// square (of its bounding box: 36 of 64)
		for (int plane = 1; plane <= 2; plane++)
			MeasureFixture.zip(MeasureFixture.DIR + "roi/series0-11_p" + plane + "_set.zip", new OvalRoi(10, 10, 8, 8));
		Measure.main(new String[0]);
		String[] row = TextFileUtilities.loadFromFile(MeasureFixture.DIR + "plots/planesDivB1-11.txt").get(1).split("\t");
		assertEquals((33 * 210 + 19 * 10) / 520d, Double.parseDouble(row[1]), 1e-12);
		assertEquals((33 * 220 + 19 * 10) / 520d, Double.parseDouble(row[2]), 1e-12);
	}

	@Test
	public void startsAtTheFirstPlaneThere() throws Exception {
		MeasureFixture.write(true);
		for (int id = 1; id <= 2; id++)
			new File(MeasureFixture.DIR + "512_" + id + "_LA1_0.tif").delete();
		Measure.main(new String[0]);
		List<String> table = TextFileUtilities.loadFromFile(MeasureFixture.DIR + "plots/planesDivB1-11.txt");
		assertEquals("[\t1\t2, 1\t21.0\t22.0, 2\t31.0\t32.0]", table.toString());
	}
}
