/*
 * Starts the JavaFX runtime once for the class and drives a Viewer3DFX on the FX thread through
 * onFX. It reads the viewer's private fields by reflection to check its spheres, slider, text
 * fields and step buttons. Both tests load the lineage that EmbryoViewerTest.writeLineage writes
 * into a temporary zip. The second test builds an Embryo3DFX directly and checks colours, radius
 * and placement along the axes.
 */
package rob.javaFX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.SubScene;
import javafx.scene.control.Button;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.stage.Stage;

import org.elderio.embryoViewer.EmbryoViewerTest;
import org.elderio.lineaging.StarryNightFormatIO;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs under a display (xvfb-run); prism.forceGPU lets JavaFX draw 3D with Mesa's software OpenGL. */
public class Viewer3DFXTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startJavaFX() {
		// Set before startup, because the graphics pipeline reads it when the toolkit starts.
		System.setProperty("prism.forceGPU", "true");
		// Keeps the runtime alive after the viewer's stage closes.
		Platform.setImplicitExit(false);
		// Platform.startup may run only once per JVM, hence its place in BeforeClass.
		Platform.startup(() -> {
		});
	}

	/**
	 * Runs c on the FX thread and blocks until it ends; an exception from c comes back from get
	 * wrapped in an ExecutionException.
	 */
	static <T> T onFX(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		Platform.runLater(task);
		return task.get();
	}

	/**
	 * Looks only at fields declared by the object's own class, not by its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Map<String, NamedSphereFX> spheres(Group box) {
		Map<String, NamedSphereFX> result = new HashMap<String, NamedSphereFX>();
		// Every child of box must be a NamedSphereFX or the cast fails; a repeated name keeps the
		// last sphere.
		for (Node n : box.getChildren()) result.put(((NamedSphereFX) n).getName(), (NamedSphereFX) n);
		return result;
	}

	@Test
	public void viewerShowsALineageStepsAndNamesAClickedSphere() throws Exception {
		Viewer3DFX viewer = new Viewer3DFX();
		// The lineage path is set by reflection before start runs.
		Field path = Viewer3DFX.class.getDeclaredField("lineagePath");
		path.setAccessible(true);
		path.set(viewer, EmbryoViewerTest.writeLineage(tmp.newFile("e.zip")).getPath());
		Stage stage = onFX(() -> {
			Stage s = new Stage();
			viewer.start(s);
			return s;
		});
		Group box = (Group) field(viewer, "box");
		// time 10 counts from the end of the four-cell stage (time point 4): time point 14
		assertEquals(9, box.getChildren().size());
		assertEquals(16.0, ((Slider) field(viewer, "slider")).getMax(), 0);
		NamedSphereFX ms = spheres(box).get("MSa");
		// A primary-button press whose pick result is the MSa sphere, as if the user clicked it.
		String name = onFX(() -> {
			((SubScene) field(viewer, "scene3D")).fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false,
					false, false, false, true, false, false, false, false, false, new PickResult(ms, Point3D.ZERO, 1)));
			return ((TextField) field(viewer, "tf")).getText();
		});
		assertEquals("MSa", name);
		Button forward = (Button) field(viewer, "forward"), backward = (Button) field(viewer, "backward");
		// Forward at the last time, 16, stays there and backward then goes to 15. Backward at 1
		// stays at 1, and the slider follows to 1.
		int[] times = onFX(() -> {
			viewer.setTime(16);
			forward.fire();
			int last = viewer.getTime();
			backward.fire();
			int before = viewer.getTime();
			viewer.setTime(1);
			backward.fire();
			int[] result = { last, before, viewer.getTime(), (int) ((Slider) field(viewer, "slider")).getValue(), 0, 0 };
			// up and down step in time whichever control has the focus
			((TextField) field(viewer, "jtf")).fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.UP, false, false, false, false));
			result[4] = viewer.getTime();
			forward.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.DOWN, false, false, false, false));
			result[5] = viewer.getTime();
			// Time 1 is set again before closing, so box holds the six spheres the last assertion
			// counts.
			viewer.setTime(1);
			stage.close();
			return result;
		});
		assertEquals(16, times[0]);
		assertEquals(15, times[1]);
		assertEquals(1, times[2]);
		assertEquals(1, times[3]);
		assertEquals(2, times[4]);
		assertEquals(1, times[5]);
		assertEquals(6, box.getChildren().size());
	}

	@Test
	public void spheresSitInTheAlignedEmbryoColouredByTheirLongestSubLineage() throws Exception {
		Map<String, Color> colors = new HashMap<String, Color>();
		colors.put("AB", Color.RED);
		colors.put("ABp", Color.BLUE);
		// AB and ABp map to colours and GREEN is the default. ABpl matches both prefixes and takes
		// the longer one's blue, while MSa matches neither and gets green.
		Embryo3DFX embryo = new Embryo3DFX(StarryNightFormatIO.readNuclei(EmbryoViewerTest.writeLineage(tmp.newFile("e.zip")).getPath(), 0.1f,
				1f, 1f), colors, Color.GREEN, 10);
		Map<String, NamedSphereFX> s = spheres(embryo);
		assertEquals(Color.RED, ((PhongMaterial) s.get("ABal").getMaterial()).getDiffuseColor());
		assertEquals(Color.BLUE, ((PhongMaterial) s.get("ABpl").getMaterial()).getDiffuseColor());
		assertEquals(Color.GREEN, ((PhongMaterial) s.get("MSa").getMaterial()).getDiffuseColor());
		assertEquals(2.0, s.get("ABal").getRadius(), 1e-6);
		// posterior (C) at +x, ventral (MS cells) at +y, right (ABpr) at +z; ABal and ABar 10 µm apart
		assertTrue(s.get("C").getTranslateX() - s.get("ABal").getTranslateX() > 20);
		assertTrue(s.get("MSa").getTranslateY() - s.get("ABpl").getTranslateY() > 8);
		assertEquals(10, s.get("ABpr").getTranslateZ() - s.get("ABpl").getTranslateZ(), 1);
		// Distances are measured between sphere centres, which are the translate values.
		Point3D al = new Point3D(s.get("ABal").getTranslateX(), s.get("ABal").getTranslateY(), s.get("ABal").getTranslateZ());
		assertEquals(10, al.distance(s.get("ABar").getTranslateX(), s.get("ABar").getTranslateY(), s.get("ABar").getTranslateZ()), 1e-6);
		assertEquals(35, embryo.getAPLength(), 2);
	}
}
