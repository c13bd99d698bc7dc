/*
 * Tests LoadYJM789Annotation on GFF files whose genes are written as comment lines. The first test
 * runs the class's GFF DocumentHandler on text held in memory. It then runs the private
 * analyzeGas, which keeps only genes whose chromosome has a loaded sequence. The second test
 * writes a FASTA and a GFF into the fixed directory the class reads. It then checks that
 * getSequence cuts each gene from its own chromosome, and gives the reverse complement for
 * minus-strand genes.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.biojava.bio.program.gff.GFFParser;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.StrandedFeature;
import org.elderio.SCresequencing.GeneAnnotation;
import org.junit.Test;

/** The paths are local to the class's methods, so this runs its GFF handler and filter on text. */
public class LoadYJM789AnnotationTest {

	@Test
	@SuppressWarnings("unchecked")
	public void genesFromGffCommentsOnLoadedSequencesOnly() throws Exception {
		String gff = "##gff-version 2\n#chrI\tSGD\tgene\t3\t17\t.\t+\t.\tYJM_A\n#chrI\tSGD\tgene\t5\t10\t.\t-\t.\tYJM_B\n"
				+ "#chrII\tSGD\tgene\t2\t9\t.\t+\t.\tYJM_C\nchrI\tSGD\tgene\t3\t17\t.\t+\t.\tYJM_A\n";
		LoadYJM789Annotation.DocumentHandler handler = new LoadYJM789Annotation.DocumentHandler();
		new GFFParser().parse(new BufferedReader(new StringReader(gff)), handler);
		// The handler collects the three commented genes and the plain feature line: four in all.
		assertEquals(4, handler.gas.size());
		Map<String, Sequence> seqs = new HashMap<String, Sequence>();
		// Only chrI gets a sequence, so YJM_C on chrII should be dropped.
		seqs.put("chrI", DNATools.createDNASequence("CCATGAAATGAGGTTAACCC", "chrI"));
		Method analyze = LoadYJM789Annotation.class.getDeclaredMethod("analyzeGas", List.class, Map.class);
		analyze.setAccessible(true);
		// Creates the instance without running LoadYJM789Annotation's own constructor.
		LoadYJM789Annotation lya = (LoadYJM789Annotation) sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(LoadYJM789Annotation.class, Object.class.getDeclaredConstructor()).newInstance();
		Map<String, GeneAnnotation> annotations = (Map<String, GeneAnnotation>) analyze.invoke(lya, handler.gas, seqs);
		// YJM_A appears twice but is keyed once by name; YJM_B is the other entry.
		assertEquals(2, annotations.size());
		assertEquals(StrandedFeature.NEGATIVE, annotations.get("YJM_B").getStrand());
		// The GFF end, 10, is kept as the maximum even on the minus strand.
		assertEquals(10, annotations.get("YJM_B").getLocation().getMax());
	}

	@Test
	public void cutsEachGeneFromItsOwnSequence() throws Exception {
		String dir = "/home/jdoe/Sacharomyces_Sequencing/";
		new java.io.File(dir).mkdirs();
		// Two chromosomes, so a gene cut from the wrong one would show up in the expected strings.
		java.nio.file.Files.write(java.nio.file.Paths.get(dir + "YJM789.assembly.fa"), ">chrI\nCCATGAAATGAGGTTAACCC\n>chrII\nGGATGCCCTAAGG\n".getBytes());
		java.nio.file.Files.write(java.nio.file.Paths.get(dir + "YJM789.chromosome.gff"), ("##gff-version 2\n#chrI\tSGD\tgene\t3\t17\t.\t+\t.\tYJM_A\n"
				+ "#chrI\tSGD\tgene\t5\t10\t.\t-\t.\tYJM_B\n#chrII\tSGD\tgene\t3\t11\t.\t+\t.\tYJM_C\n"
				+ "#chrII\tSGD\tgene\t4\t9\t.\t-\t.\tYJM_D\n").getBytes());
		LoadYJM789Annotation lya = new LoadYJM789Annotation();
		assertEquals("atgaaatgaggttaa", lya.getSequence("YJM_A").seqString());
		// Bases 5-10 of chrI are gaaatg; their reverse complement is catttc.
		assertEquals("catttc", lya.getSequence("YJM_B").seqString());
		assertEquals("atgccctaa", lya.getSequence("YJM_C").seqString());
		// Bases 4-9 of chrII are tgccct; their reverse complement is agggca.
		assertEquals("agggca", lya.getSequence("YJM_D").seqString());
	}
}
