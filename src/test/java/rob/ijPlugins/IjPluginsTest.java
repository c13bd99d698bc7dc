/*
 * Each test builds small byte images, runs a plug-in through run, and checks the image left
 * current, a file written, or text printed. run names the thread and sets macro options so that
 * dialogs read their answers from the options. closeAll runs after each test, clearing every
 * image's changes flag and closing it so no save prompt appears.
 */
package rob.ijPlugins;

import static org.junit.Assert.*;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.gui.NewImage;
import ij.macro.Interpreter;
import ij.io.FileSaver;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Runs each plug-in as ImageJ runs it from its menu, with the dialog's answers given as macro options. */
public class IjPluginsTest {

	static ImagePlus run(String plugin, ImagePlus current, String options) {
		// ImageJ hands macro options only to threads whose name starts with Run$_, so the name is
		// set before the options.
		Thread.currentThread().setName("Run$_test");
		Macro.setOptions(options);
		if (current != null) {
			current.show();
			WindowManager.setCurrentWindow(current.getWindow());
		}
		IJ.runPlugIn(plugin, "");
		// Cleared so later dialogs on this thread do not reuse the answers.
		Macro.setOptions(null);
		// The plug-in's new image if it opened one, otherwise the image made current above.
		return WindowManager.getCurrentImage();
	}

	static ImagePlus stack(int slices) {
		// A 5 by 4 image whose slice i is filled with i * 10, so slice 3 holds 30.
		ImagePlus imp = NewImage.createByteImage("stack", 5, 4, slices, NewImage.FILL_BLACK);
		for (int i = 1; i <= slices; i++)
			imp.getStack().getProcessor(i).set(i * 10);
		return imp;
	}

	static ImagePlus plane(int value) {
		ImagePlus imp = stack(1);
		imp.getProcessor().set(value);
		return imp;
	}

	@After
	public void closeAll() {
		// Each close makes another image current, so the loop runs until none is left.
		while (WindowManager.getCurrentImage() != null) {
			WindowManager.getCurrentImage().changes = false;
			WindowManager.getCurrentImage().close();
		}
	}

	@Test
	public void asciiReaderAndWriterRoundTripAMatrix() throws Exception {
		File dir = Files.createTempDirectory("ascii").toFile();
		PrintWriter out = new PrintWriter(new File(dir, "in.txt"));
		// Spaces, commas and tabs separate values and the blank line is skipped, giving a 3 by 3
		// matrix whose pixel (x 2, y 1) is 6.
		out.print("1 2 3\n4,5,6\n\n7\t8\t9\n");
		out.close();
		ImagePlus imp = run("rob.ijPlugins.Simple_ASCII_Reader", null, "open=" + dir + "/in.txt");
		assertEquals(3, imp.getWidth());
		assertEquals(3, imp.getHeight());
		assertEquals(6, imp.getProcessor().get(2, 1));
		run("rob.ijPlugins.Simple_ASCII_Writer", imp, "save=" + dir + "/out.txt");
		assertEquals("1\t2\t3\n4\t5\t6\n7\t8\t9\n", new String(Files.readAllBytes(new File(dir, "out.txt").toPath())));
	}

	@Test
	public void stackAverageAveragesEachPixelOverTheSlices() {
		ImagePlus average = run("rob.ijPlugins.StackAverage_", stack(3), null);
		assertEquals("Average of stack", average.getTitle());
		// The mean of 10, 20 and 30 is 20 at every pixel, checked here at the far corner.
		assertEquals(20f, average.getProcessor().getf(4, 3), 1e-6);
	}

	@Test(timeout = 20000)
	public void mouseListenerReportsClicksAndTheOtherWindowsOpen() {
		ImagePlus imp = stack(1);
		run("rob.ijPlugins.Mouse_Listener", imp, null);
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		// A single click at (2, 3) on the image canvas.
		imp.getCanvas().dispatchEvent(new MouseEvent(imp.getCanvas(), MouseEvent.MOUSE_CLICKED, 0, 0, 2, 3, 1, false));
		// Batch mode is on only around Message_Test, whose message is then expected in the
		// captured standard output.
		Interpreter.batchMode = true;
		IJ.runPlugIn("rob.ijPlugins.Message_Test", "");
		Interpreter.batchMode = false;
		// Output is restored before asserting so failure messages print normally.
		System.setOut(console);
		assertTrue(log.toString(), log.toString().contains("This is a message from a plug-in."));
		assertTrue(log.toString(), log.toString().contains("Mouse clicked at 2, 3 in stack"));
		IJ.runPlugIn("rob.ijPlugins.FrameDemo_", "");
		// get fails the test when no visible FrameDemo frame exists; the frame is disposed so it
		// does not outlive the test.
		Frame demo = Arrays.stream(Frame.getFrames()).filter(f -> f.getTitle().equals("FrameDemo") && f.isVisible()).findFirst().get();
		demo.dispose();
	}

	@Test
	public void image5dPluginsChangeChannelsLabelsPositionAndDisplay() {
		// Six slices become 2 channels by 3 slices with channel varying fastest, so (channel 2,
		// slice 3) is stack index 6 and holds 60.
		ImagePlus imp = run("rob.ijPlugins.image5d.Stack_to_Image5D", stack(6), "channels=2 slices=3 frames=1");
		assertTrue(imp.isComposite());
		assertEquals(3, imp.getNSlices());
		run("rob.ijPlugins.image5d.Set_Channel_Labels", imp, "channel=DNA channel_0=Membrane");
		assertEquals("Membrane", imp.getStack().getSliceLabel(imp.getStackIndex(2, 3, 1)));
		run("rob.ijPlugins.image5d.Set_Position", imp, "channel=2 slice=3 frame=1");
		assertEquals(60, imp.getProcessor().get(0, 0));
		run("rob.ijPlugins.image5d.Set_Channel_Display", imp, "display=gray");
		assertEquals(IJ.GRAYSCALE, ((CompositeImage) imp).getMode());
		run("rob.ijPlugins.image5d.Spacer_Image5D", imp, "pixel=0.5 pixel_0=0.5 slice=2 frame=30 unit=um");
		assertEquals(2, imp.getCalibration().pixelDepth, 1e-9);
		// Named so that the transfer option can pick it as the target.
		ImagePlus target = run("rob.ijPlugins.image5d.Stack_to_Image5D", stack(4), "channels=2 slices=2 frames=1");
		target.setTitle("target");
		run("rob.ijPlugins.image5d.Transfer_Channel_Settings", imp, "transfer=target colors labels calibration");
		assertEquals("Membrane", target.getStack().getSliceLabel(target.getStackIndex(2, 2, 1)));
		assertEquals(2, target.getCalibration().pixelDepth, 1e-9);
		((CompositeImage) imp).setChannelLut(ij.process.LUT.createLutFromColor(java.awt.Color.MAGENTA), 1);
		// Channel 1 was made magenta just before this, so the asserts below can check that adding
		// a channel keeps its colour.
		ImagePlus more = run("rob.ijPlugins.image5d.Add_Empty_Channel", imp, null);
		assertEquals(3, more.getNChannels());
		// the old channels keep their colours and the display mode
		assertEquals(java.awt.Color.MAGENTA.getRGB(), ((CompositeImage) more).getChannelLut(1).getRGB(255));
		assertEquals(IJ.GRAYSCALE, ((CompositeImage) more).getMode());
		// Channel 1, slice 3 was plane 5 of the original and still holds 50; the new channel 3 is
		// empty.
		assertEquals(50, more.getStack().getProcessor(more.getStackIndex(1, 3, 1)).get(0, 0));
		assertEquals(0, more.getStack().getProcessor(more.getStackIndex(3, 3, 1)).get(0, 0));
	}

	@Test
	public void hypervolumeOpenerStacksAFolderOfPlanesAsChannelsSlicesAndFrames() throws Exception {
		File dir = Files.createTempDirectory("planes").toFile();
		// Planes p1 to p8 hold 10 to 80, and the ninth file, x9, holds 90 under another prefix.
		for (int i = 1; i <= 9; i++)
			new FileSaver(plane(i * 10)).saveAsTiff(new File(dir, (i == 9 ? "x" : "p") + i + ".tif").getPath());
		ImagePlus imp = run("rob.ijPlugins.image5d.Hypervolume_Opener", null, "open=" + dir + " number=9 starting=1 increment=1 file=p scale=100 channels=2 slices=2");
		assertEquals(2, imp.getNFrames());
		imp.setPosition(2, 1, 2);
		// With channel varying fastest, then slice, then frame over 2 by 2 by 2, position (2, 1,
		// 2) is the sixth plane, 60.
		assertEquals(60, imp.getProcessor().get(0, 0));
	}
}
