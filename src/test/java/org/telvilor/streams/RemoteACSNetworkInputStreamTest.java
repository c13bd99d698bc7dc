/*
 * Reads a network through RemoteACSNetworkInputStream backed by an in-memory LocalBioSemanticsPort
 * with a part size of 3. The stream must return the bytes in order across part boundaries as
 * unsigned values, then -1 at the end, and skip must advance the position.
 */
package org.telvilor.streams;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.telvilor.webservice.LocalBioSemanticsPort;

public class RemoteACSNetworkInputStreamTest {

	private static RemoteACSNetworkInputStream stream(byte[] network) {
		RemoteACSNetworkInputStream stream = new RemoteACSNetworkInputStream();
		stream.setBioSemanticsPort(new LocalBioSemanticsPort(network));
		// A part size of 3 splits seven bytes into parts of 3, 3 and 1.
		stream.setPartSize(3);
		return stream;
	}

	@Test
	public void readsTheBytesThePortServesInOrderAcrossParts() throws Exception {
		RemoteACSNetworkInputStream stream = stream(new byte[] { 'A', 'B', 'C', 'D', 'E', (byte) 200, 'G' });
		assertEquals(7, stream.available());
		StringBuilder read = new StringBuilder();
		for (int i = 0; i < 7; i++)
			read.append(stream.read()).append(' ');
		// (byte) 200 reads back as 200, not -56, since InputStream.read returns 0 to 255.
		assertEquals("65 66 67 68 69 200 71 ", read.toString());
		assertEquals(-1, stream.read());
	}

	@Test
	public void anEmptyNetworkEndsAtOnceAndSkipGoesToThePort() throws Exception {
		assertEquals(-1, stream(new byte[0]).read());
		RemoteACSNetworkInputStream stream = stream(new byte[] { 1, 2, 3, 4 });
		// After skipping the bytes 1 and 2, the next byte read is 3.
		assertEquals(2, stream.skip(2));
		assertEquals(3, stream.read());
	}
}
