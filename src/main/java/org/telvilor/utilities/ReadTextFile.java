package org.telvilor.utilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads a text file line by line as it is iterated, so large files need not fit in memory. The
 * file is closed when its end is reached.
 */
public class ReadTextFile {
	private final String filename;

	public ReadTextFile(String filename) {
		this.filename = filename;
	}

	public Iterator<String> getIterator() {
		final BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(filename));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Iterator<String>() {
			String next = read();

			private String read() {
				try {
					String line = reader.readLine();
					if (line == null)
						reader.close();
					return line;
				} catch (IOException e) {
					try {
						reader.close();
					} catch (IOException suppressed) {
						e.addSuppressed(suppressed);
					}
					throw new UncheckedIOException(e);
				}
			}

			public boolean hasNext() {
				return next != null;
			}

			public String next() {
				if (next == null)
					throw new NoSuchElementException();
				String result = next;
				next = read();
				return result;
			}
		};
	}
}
