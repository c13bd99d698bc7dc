package org.elderio.SCresequencing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

/**
 * Test input shared by the sequence tests: chromosome chr01 aligned for the reference and the
 * strains YJM789 and S_1, and its GFF with YAL001W (+, columns 3..18) and YAL002C (-, 22..33).
 * YJM789: TGG>TGA (stop) at 12, CCC>CCA (synonymous) at 28. S_1: C inserted at 9 (frameshift), GAA
 * deleted at 25..27 (one gap written '=').
 */
public class TestGenome {
	public static final String REF = "CC" + "ATGAAA" + "-" + "TGGGGTTAA" + "CCC" + "CTATTCGGGCAT" + "GG";
	public static final String YJM = "CC" + "ATGAAA" + "-" + "TGAGGTTAA" + "CCC" + "CTATTCTGGCAT" + "GG";
	public static final String S1 = "CC" + "ATGAAA" + "c" + "TGGGGTTAA" + "CCC" + "CTA=--GGGCAT" + "GG";
	public static final String GFF = "##gff-version 2\n"
			+ "chr01\tSGD\tgene\t3\t18\t.\t+\t.\tYAL001W\n"
			+ "chr01\tSGD\tCDS\t3\t18\t.\t+\t0\tYAL001W\n"
			+ "chr01\tSGD\tgene\t22\t33\t.\t-\t.\tYAL002C\n"
			+ "chr01\tSGD\tCDS\t22\t33\t.\t-\t0\tYAL002C\n"
			+ "chr01\tSGD\tgene\tnot-a-number\t40\t.\t+\t.\tBROKEN\n";

	/** Writes dir/chr01/imputed.gz (qualities: ref 40, YJM789 30, S_1 20) and returns dir + "/". */
	public static String writeMatch(File dir) throws IOException {
		StringBuilder sb = new StringBuilder("#YJM789 S_1\n");
		for (int i = 0; i < REF.length(); i++)
			sb.append(REF.charAt(i)).append('I').append(YJM.charAt(i)).append('?').append(S1.charAt(i)).append('5').append('\n');
		File chr = new File(dir, "chr01");
		chr.mkdirs();
		try (OutputStreamWriter w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(chr, "imputed.gz"))))) {
			w.write(sb.toString());
		}
		return dir.getPath() + "/";
	}

	public static String write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	/** Calls a (private) no-argument method and returns what it printed. */
	public static String callPrinting(Object target, String method) throws Exception {
		Method m = target.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			m.invoke(target);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
