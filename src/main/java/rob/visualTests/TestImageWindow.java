package rob.visualTests;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.process.ImageProcessor;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedListMap;

import rob.lineager.DrawsNuclei;

public class TestImageWindow {
	// time point -> plane -> tif file name
	SortedListMap<Integer, SortedListMap<Integer, String>> fileMap;
	String tifFile = "/Users/someuser/Projects/CE_lineaging/sample_attempts/100809wtPC/100809wtPC/";

	public static void main(String[] args) {
		new TestImageWindow().run();
	}

	/**
	 * Uses the first time point the map yields and returns its plane count minus one, e.g. 30
	 * planes gives 29. With no files mapped it returns 0, the same as a single plane.
	 */
	private int getMaxPlane() {
		if (fileMap != null && fileMap.size() > 0) {
			SortedListMap<Integer, String> m = fileMap.iterator().next();
			return m.size() - 1;
		}
		return 0;
	}

	private void run() {
		// Group 1 is the prefix, group 2 the number after "t" (time), group 3 the number after "p"
		// or "z" (plane), each preceded by "-" or "_". Example: "emb_t12_p5.tif" gives time 12,
		// plane 5.
		Pattern p = Pattern
				.compile("(.+)[-_]t(\\d+)[-_][pz](\\d+).*[ch00]?[.]tif");
		File dir = new File(tifFile);
		String[] files = dir.list();
		fileMap = new SortedListMap<Integer, SortedListMap<Integer, String>>(
				ComparatorFactory.getAscendingIntegerComparator());
		// Keeps the prefix of the last matching file. Names that do not match are skipped without
		// notice.
		String group = "";
		for (String file : files) {
			Matcher m = p.matcher(file);
			if (m.matches()) {
				group = m.group(1);
				// A digit run too long for an int throws NumberFormatException and aborts the
				// scan.
				Integer t = Integer.parseInt(m.group(2));
				Integer plane = Integer.parseInt(m.group(3));
				SortedListMap<Integer, String> planes = fileMap.get(t);
				if (planes == null) {
					planes = new SortedListMap<Integer, String>(
							ComparatorFactory.getAscendingIntegerComparator());
					fileMap.put(t, planes);
				}
				planes.put(plane, file);
			}
		}
		System.out.println(group);
		System.out.println(fileMap.size());
		// Constructing ImageWindow always throws an Error, so run never returns normally after the
		// map is built.
		new ImageWindow();

	}

	public class ImageWindow extends JFrame {
		ImageCanvas iImgCanvas;
		ImagePlus image;
		int time;
		int plane;

		private boolean addNucleusMode;

		private LineageMeasurement lm;
		private DrawsNuclei dn;

		private JTextField hooverTextField;
		private TrackedNucleus selectedTrackedNucleus;

		private JTextField nucleiInfoPanel;
		private JTextField startTime;
		private JTextField endTime;
		private JTextField timeField;
		private JTextField planeField;
		private JButton addButton;
		private JButton deleteButton;
		private JButton propagateButton;
		private boolean dragMode;

		private ImageProcessor ipQuickSave;
		private JButton linkMenuButton;
		private JMenuBar menuBar;
		private AbstractButton menuItemSave;

		public ImageWindow() {

			super((GraphicsConfiguration)null);
			if (true) throw new Error(
					"Unresolved compilation problems: \n\tThe constructor SaveLineageAction(LineageMeasurement) is undefined\n\tThe constructor SaveLineageAction(LineageMeasurement) is undefined\n\tThe method getNucleus(int, int, int, int, LineageMeasurement) in the type DrawsNuclei is not applicable for the arguments (int, int, int, int)\n\tThe method drawNucleus(ImageProcessor, Nucleus, int, Color, LineageMeasurement) in the type DrawsNuclei is not applicable for the arguments (ImageProcessor, Nucleus, int, Color)\n\tThe method getNucleus(int, int, int, int, LineageMeasurement) in the type DrawsNuclei is not applicable for the arguments (int, int, int, int)\n\tThe method getNucleus(int, int, int, int, LineageMeasurement) in the type DrawsNuclei is not applicable for the arguments (int, int, int, int)\n\tThe method newNucleus(String, int, double, double, double, float) in the type LineageMeasurement is not applicable for the arguments (int, int, float, float, float)\n\tThe constructor LinkMenuDialog(LineageMeasurement, int) is undefined\n\tThe method drawNuclei(ImageProcessor, LineageMeasurement, int, int) in the type DrawsNuclei is not applicable for the arguments (ImageProcessor, int, int)\n\tThe method drawSelectedNucleus(ImageProcessor, Nucleus, int, LineageMeasurement) in the type DrawsNuclei is not applicable for the arguments (ImageProcessor, Nucleus, int)\n");
		}

		/**
		 * Returns the frame width, not the image width, and 0 while no image is loaded; getMaxY
		 * follows the same rule with height.
		 */
		private int getMaxX() {
			if (image != null) {
				return getWidth();
			}
			return 0;
		}

		private int getMaxY() {
			if (image != null) {
				return getHeight();
			}
			return 0;
		}

		/**
		 * Mean radius of the nuclei at the current time point. With no nuclei the float division
		 * is 0/0, giving NaN rather than an exception.
		 */
		private float averageNucleusSize() {
			float runningsum = 0;
			List<Nucleus> nuclei = lm.getNucleiForATimepoint(time);
			for (Nucleus n : nuclei)
				runningsum += n.getRadius();
			return runningsum / nuclei.size();
		}

		/**
	     * redraw the nuclei on the image
	     */
		public void update() {
			// Every call throws an Error, so nothing is redrawn.
			throw new Error("Unresolved compilation problems: \n\tThe method drawNuclei(ImageProcessor, LineageMeasurement, int, int) in the type DrawsNuclei is not applicable for the arguments (ImageProcessor, int, int)\n\tThe method drawSelectedNucleus(ImageProcessor, Nucleus, int, LineageMeasurement) in the type DrawsNuclei is not applicable for the arguments (ImageProcessor, Nucleus, int)\n");
		}

	}
}
