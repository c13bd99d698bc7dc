package rob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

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
}
