/*
 * Launches three Java3D programs and checks the scene each one shows. After a launcher runs,
 * scene() finds each displayable window holding a Canvas3D, climbs from its view platform to the
 * ViewingPlatform to reach the SimpleUniverse, and walks all of that universe's branch graphs
 * depth-first into one list, which of() filters by type. scene() also stores the universe, which
 * close() cleans up after each test before disposing every window.
 */
package rob.visualTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Group;
import javax.media.j3d.Node;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

/** Runs under a display (xvfb-run) with Debian's Java3D jars in front of the class path. */
public class Java3DWindowsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SimpleUniverse universe;

	/** every node of the scene shown in the Java3D window of the test (the others are closed) */
	private List<Node> scene() {
		List<Node> nodes = new ArrayList<Node>();
		for (Window w : Window.getWindows()) {
			// Windows disposed by an earlier test's close() still appear in Window.getWindows()
			// but are no longer displayable, so they are skipped.
			Canvas3D canvas = w.isDisplayable() ? canvas(w) : null;
			if (canvas == null) continue;
			Node n = canvas.getView().getViewPlatform();
			while (!(n instanceof ViewingPlatform)) n = n.getParent();
			// If several windows hold a canvas, the universe of the last one found is the one kept
			// for close().
			universe = ((ViewingPlatform) n).getUniverse();
			for (Enumeration<?> e = universe.getLocale().getAllBranchGraphs(); e.hasMoreElements();) collect((Node) e.nextElement(), nodes);
		}
		return nodes;
	}

	private static Canvas3D canvas(Component c) {
		if (c instanceof Canvas3D) return (Canvas3D) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (canvas(child) != null) return canvas(child);
		return null;
	}

	private static void collect(Node n, List<Node> nodes) {
		nodes.add(n);
		// A Sphere is a Group, but its own children are left out, so only the Sphere node itself
		// is listed.
		if (n instanceof Group && !(n instanceof Sphere))
			for (Enumeration<?> e = ((Group) n).getAllChildren(); e.hasMoreElements();) collect((Node) e.nextElement(), nodes);
	}

	private static <T> List<T> of(List<Node> nodes, Class<T> type) {
		List<T> result = new ArrayList<T>();
		// Keeps the depth-first order of collect, so get(0) is the first node of that type met in
		// the walk.
		for (Node n : nodes) if (type.isInstance(n)) result.add(type.cast(n));
		return result;
	}

	@After
	public void close() {
		// JUnit builds a new instance per test, so universe is null here unless scene() ran in
		// this test.
		if (universe != null) universe.cleanup();
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test
	public void hello3DShowsAColourCube() {
		new Hello3D();
		assertEquals(0.3, of(scene(), ColorCube.class).get(0).getScale(), 1e-9);
	}

	@Test
	public void ballShowsATexturedBallAndASmallOneInTwoLights() throws Exception {
		File texture = tmp.newFile("ball.png");
		// A blank 64x64 PNG gives Ball a readable texture file; its path goes into Ball's static
		// textureFile before the ball is built.
		ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", texture);
		Ball.textureFile = texture.getPath();
		new Ball();
		List<Node> scene = scene();
		List<Sphere> spheres = of(scene, Sphere.class);
		assertEquals(2, spheres.size());
		assertEquals(0.5f, spheres.get(0).getRadius(), 1e-6);
		assertNotNull(spheres.get(0).getAppearance().getTexture());
		assertEquals(0.15f, spheres.get(1).getRadius(), 1e-6);
		assertEquals(2, of(scene, DirectionalLight.class).size());
	}

	@Test
	public void visualtest1ShowsTheAppletFrameAndAColourCube() {
		visualtest1.main(new String[0]);
		List<Node> scene = scene();
		assertEquals(0.4, of(scene, ColorCube.class).get(0).getScale(), 1e-9);
		boolean appletFrame = false;
		for (Window w : Window.getWindows())
			appletFrame |= w.isDisplayable() && w instanceof Frame && ((Frame) w).getComponent(0) instanceof visualtest1;
		assertTrue(appletFrame);
	}
}
