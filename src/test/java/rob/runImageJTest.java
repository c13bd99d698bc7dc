package rob;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;

import java.awt.EventQueue;

import org.junit.Test;

/** Both ImageJ launchers open the ImageJ main window (needs a display: CI runs under Xvfb). */
public class runImageJTest {

	private static ImageJ start(Runnable main) throws Exception {
		ImageJ before = IJ.getInstance();
		main.run();
		EventQueue.invokeAndWait(() -> { });
		ImageJ ij = IJ.getInstance();
		assertTrue(ij != null && ij.isShowing());
		assertNotSame(before, ij);
		ij.setVisible(false);
		ij.dispose();
		return ij;
	}

	@Test
	public void bothLaunchersOpenTheImageJWindow() throws Exception {
		start(() -> runImageJ.main(new String[0]));
		start(() -> angela.runImageJ.main(new String[0]));
	}
}
