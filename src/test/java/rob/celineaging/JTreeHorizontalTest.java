/*
 * Starts JTreeHorizontal.main, finds the showing frame of that class among all open frames, checks
 * where its tree sits and what its first nodes are, then disposes the frame. It also runs
 * JudgingApplication.main, which passes if it returns without throwing.
 */
package rob.celineaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

public class JTreeHorizontalTest {

	@Test
	public void opensItsTreeWindow() throws Exception {
		JTreeHorizontal.main(new String[0]);
		// An empty task run through invokeAndWait returns only after the events queued before it
		// have run, such as showing a frame.
		EventQueue.invokeAndWait(() -> { });
		JTreeHorizontal frame = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof JTreeHorizontal && f.isShowing())
				frame = (JTreeHorizontal) f;
		assertTrue(frame != null);
		JTree tree = frame.tree;
		// The tree sits directly in the content pane, not inside another container.
		assertTrue(tree.getParent() == frame.getContentPane());
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		assertEquals("CONTRY", root.getChildAt(0).toString());
		assertEquals("Book", root.getChildAt(1).toString());
		assertEquals(4, root.getChildAt(1).getChildCount());
		// Disposing the frame keeps the window from staying open for later tests.
		frame.dispose();
	}

	@Test
	public void judgingApplicationRunsAndEnds() {
		JudgingApplication.main(new String[0]);
	}
}
