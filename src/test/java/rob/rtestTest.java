package rob;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.elderio.utilities.JavaToRInterface.RInterface;
import org.junit.Test;

public class rtestTest {

	@Test
	public void printsTheValuesRGivesBack() throws Exception {
		// R runs once per process: with an engine running (as when other R tests share this
		// JVM), rtest uses it and leaves it running
		new RInterface(System.getProperty("java.io.tmpdir"));
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			rtest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		assertTrue(printed, printed.contains("= 1.4142135623730951"));
		assertTrue(printed, printed.contains("vector: 3.0 5.0 8.0"));
		assertTrue(printed, printed.contains("strain = [STRING \"Y55\"]"));
		assertTrue(printed, printed.contains("scores = [REAL* (0.25, 0.75)]"));
		assertTrue(printed, printed.contains("pairlist b = [STRING \"two\"]"));
		assertTrue(printed, printed.contains("an expression R cannot evaluate gives no value"));
	}
}
