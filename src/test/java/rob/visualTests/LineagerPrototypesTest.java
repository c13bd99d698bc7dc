/*
 * Drives two lineage-editing windows end to end under a display. Each test writes fixture data
 * where the launcher reads it, starts the program, acts through synthetic mouse and action events
 * on the event thread, then saves through the window's menu and reads the lineage back to check
 * the edit. The tree test reads TreeViewer's private nodeLines, nodes and root fields through
 * field(), which drag() also uses to find where each node is painted.
 */
package rob.visualTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static rob.lineager.WormDeluxTest.all;
import static rob.lineager.WormDeluxTest.button;
import static rob.lineager.WormDeluxTest.saveAndRead;
import static rob.lineager.WormDeluxTest.paint;
import static rob.lineager.WormDeluxTest.window;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.elderio.lineaging.LineageFixture;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.telvilor.collections.Node;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rob.celineaging.ClassifierFixture;
import rob.lineager.TreeViewer;

/** Runs under a display (xvfb-run); writes the inputs at the paths MiniTree and TestImageWindow read. */
public class LineagerPrototypesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void miniTreeRenamesMovesANodeAndSaves() throws Exception {
		LineageFixture.writeLineage(new File("/Users/someuser/Projects/CE_lineaging/060111lin53.zip"), 0, false);
		MiniTree.main(new String[0]);
		JFrame frame = window(JFrame.class, TreeViewer.class);
		TreeViewer<?> tree = all(frame, TreeViewer.class).get(0);
		JTextField name = all(frame, JTextField.class).get(0);
		BufferedImage image = paint(tree);
		// click the first black pixel on a cell's line below the root
		for (int y = 20; y < image.getHeight() && tree.getSelectedCluster() == null; y++)
			for (int x = 0; x < image.getWidth() && tree.getSelectedCluster() == null; x++)
				if (image.getRGB(x, y) == 0xff000000) {
					MouseEvent click = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
					// invokeAndWait has the click handled before the loop checks
					// getSelectedCluster again, so the search stops at the first black pixel that
					// selects a cluster.
					EventQueue.invokeAndWait(() -> tree.dispatchEvent(click));
				}
		String old = name.getText();
		assertEquals(old, tree.getSelectedCluster().getID().toString());
		EventQueue.invokeAndWait(() -> {
			name.setText("Renamed");
			// postActionEvent fires the field's action listeners as pressing Enter would, which
			// applies the rename.
			name.postActionEvent();
		});
		LineageMeasurement back = saveAndRead(button(frame.getJMenuBar(), "Save lineage"), new File(tmp.getRoot(), "out"));
		assertNotNull(back.retrieveTrackedNucleusByName("Renamed"));
		assertNull(back.retrieveTrackedNucleusByName(old));
		// drag a daughter onto a leaf of another branch: it leaves its mother
		Map<Object, ?> lines = new HashMap<Object, Object>(field(tree, "nodeLines"));
		Function<Object, Node<?>> nodes = field(tree, "nodes");
		Object root = field(tree, "root"), leaf = null, mother = null;
		Map<Object, Object> mothers = new HashMap<Object, Object>();
		for (Object id : lines.keySet())
			for (Object child : nodes.apply(id).getChildren()) mothers.put(child, id);
		for (Object id : lines.keySet())
			if (nodes.apply(id).getChildren().isEmpty()) leaf = id;
		Set<Object> above = new HashSet<Object>();
		// The leaf and all its ancestors up to the root, whose missing mother ends the loop with
		// null.
		for (Object id = leaf; id != null; id = mothers.get(id)) above.add(id);
		for (Object id : lines.keySet())
			if (id != root && !above.contains(id) && !nodes.apply(id).getChildren().isEmpty()) mother = id;
		Object daughter = nodes.apply(mother).getChildren().iterator().next();
		drag(tree, daughter, leaf);
		assertTrue(!nodes.apply(mother).getChildren().contains(daughter));
		assertTrue(nodes.apply(leaf).getChildren().contains(daughter));
		frame.dispose();
	}

	@Test
	public void testImageWindowBrowsesAddsAndDeletes() throws Exception {
		File images = new File("/Users/someuser/Projects/CE_lineaging/sample_attempts/100809wtPC/100809wtPC/");
		ClassifierFixture.write(images, new File(images.getParentFile(), "nuclei"));
		TestImageWindow.main(new String[0]);
		TestImageWindow.ImageWindow w = window(TestImageWindow.ImageWindow.class);
		EventQueue.invokeAndWait(() -> {
			all(w, JTextField.class).get(0).setText("2");
			all(w, JTextField.class).get(1).setText("3");
			all(w, JTextField.class).get(1).postActionEvent();
		});
		assertEquals(2, w.time);
		assertEquals(3, w.plane);
		assertEquals(0x00ff00, w.image.getProcessor().get(26 + 11, 30) & 0xffffff); // N0 (r 15, 10 above) cut at r 11
		EventQueue.invokeAndWait(() -> {
			// Add mode makes the next canvas click create a nucleus; the click on N0's centre then
			// selects it for Delete.
			button(w, "Add").doClick();
			click(w, 80, 80); // a new nucleus here
			click(w, 26, 30); // select N0
			button(w, "Delete").doClick();
		});
		LineageMeasurement back = saveAndRead(button(w.getJMenuBar(), "Save lineage"), new File(tmp.getRoot(), "out"));
		Set<String> names = new HashSet<String>();
		for (Nucleus n : back.getNucleiForATimepoint(2)) {
			names.add(n.getName());
			// The added nucleus has an empty name, and the click at x 80 is stored as 8.0.
			if (n.getName().isEmpty()) assertEquals(8.0, n.getX(), 1e-6);
		}
		assertEquals(Set.of("", "N1", "N2"), names);
		assertEquals(2, back.retrieveTrackedNucleiByName("N0").size()); // t1, and t3 on
		w.dispose();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(TreeViewer<?> tree, String name) throws Exception {
		Field f = TreeViewer.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(tree);
	}

	/** presses on the line of one node and releases on another's, as they are painted now */
	static void drag(TreeViewer<?> tree, Object from, Object to) throws Exception {
		EventQueue.invokeAndWait(() -> {
			try {
				Map<Object, TreeViewer<?>.NodeLine> lines = field(tree, "nodeLines");
				// The press goes to from's line and the release to to's, at the line's x and
				// vertical midpoint; which event is sent is chosen by comparing ids with ==.
				for (TreeViewer<?>.NodeLine line : new TreeViewer<?>.NodeLine[] { lines.get(from), lines.get(to) })
					tree.dispatchEvent(new MouseEvent(tree, line.node.getID() == from ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_RELEASED,
							0, 0, line.x, (line.y1 + line.y2) / 2, 1, false, MouseEvent.BUTTON1));
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so reflection failures are rethrown
				// unchecked and reach the caller wrapped by invokeAndWait.
				throw new RuntimeException(e);
			}
		});
	}

	static void click(TestImageWindow.ImageWindow w, int x, int y) {
		// Dispatches straight to the canvas without switching to the event thread, so callers run
		// it inside invokeAndWait.
		w.iImgCanvas.dispatchEvent(new MouseEvent(w.iImgCanvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
