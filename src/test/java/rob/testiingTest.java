/*
 * Captures what testiing.main prints to standard output and checks it is exactly funciona once
 * trimmed.
 */
package rob;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class testiingTest {

	@Test
	public void printsFunciona() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			testiing.main(new String[0]);
		} finally {
			// Restored even when main throws, so later tests print normally.
			System.setOut(old);
		}
		assertEquals("funciona", out.toString().trim());
	}
}
