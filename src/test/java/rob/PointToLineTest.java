/*
 * Captures what test.main prints to System.out and checks that its first and last lines give the
 * same point-to-line distance.
 */
package rob;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PointToLineTest {

	@Test
	public void distanceAndClosestPointAgree() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The autoflushing stream puts each println into the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			test.main(new String[0]);
		} finally {
			// Restored in finally, so a main that throws does not leave later output going to the
			// buffer.
			System.setOut(old);
		}
		String[] lines = out.toString().trim().split("\\R");
		// \R splits on any line break, so the parse works whatever the platform's line ending.
		double first = Double.parseDouble(lines[0]), last = Double.parseDouble(lines[lines.length - 1]);
		// line through (1,0,3) and (0,1,1), point (0,0,1): |(-1,0,-2)x(0,-1,0)| / |(-1,1,-2)| = sqrt(5/6)
		assertEquals(Math.sqrt(5.0 / 6), first, 1e-9);
		assertEquals(first, last, 1e-9);
	}
}
