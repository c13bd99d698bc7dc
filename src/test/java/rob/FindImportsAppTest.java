/*
 * Runs FindImportsApp in a separate JVM, starting in a fresh folder beside a small Java/ source
 * tree. It checks that the app prints one sorted javaElement line for each tree class reached
 * through imports from CC3D_GA_script. It does not print the starting class itself or imports from
 * outside the tree.
 */
package rob;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FindImportsAppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the lines to a path under the temporary root, creating parent folders first.
	 */
	private void write(String path, String... lines) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines));
	}

	@Test
	public void printsImportedClassesSorted() throws Exception {
		// The starting file also imports java.util.List, which has no source in the tree and must
		// not appear in the output.
		write("Java/rob/geneticAlgorithm/CC3D_GA_script.java", "package rob.geneticAlgorithm;", "",
				"import java.util.List;", "import rob.particles.ParticleHull;", "import org.telvilor.collections.Pair;");
		write("Java/rob/particles/ParticleHull.java", "package rob.particles;", "",
				"import org.telvilor.collections.Pair;", "import org.telvilor.utilities.TextFileUtilities;");
		write("Java/org/telvilor/collections/Pair.java", "package org.telvilor.collections;");
		write("Java/org/telvilor/utilities/TextFileUtilities.java", "package org.telvilor.utilities;");
		// The child runs in run/, a sibling of the Java/ tree, with this test's own class path.
		File cwd = tmp.newFolder("run");
		// the main reads a path relative to the working directory
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "rob.FindImportsApp").directory(cwd).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, and stderr is merged into it, so a failure
		// message would show up in the compared list.
		List<String> out = Arrays.asList(new String(p.getInputStream().readAllBytes()).trim().split("\n"));
		assertEquals(0, p.waitFor());
		// TextFileUtilities is imported only by ParticleHull, so imports are followed beyond the
		// first file. Pair, reached twice, is listed once.
		assertEquals(Arrays.asList(
				"<javaElement handleIdentifier=\"=Java/&lt;org.telvilor.collections{Pair.java\"/>",
				"<javaElement handleIdentifier=\"=Java/&lt;org.telvilor.utilities{TextFileUtilities.java\"/>",
				"<javaElement handleIdentifier=\"=Java/&lt;rob.particles{ParticleHull.java\"/>"), out);
	}
}
