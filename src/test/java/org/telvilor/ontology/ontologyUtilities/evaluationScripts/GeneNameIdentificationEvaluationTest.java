package org.telvilor.ontology.ontologyUtilities.evaluationScripts;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GeneNameIdentificationEvaluationTest {

	@Test
	public void countsTruePositivesAndFalseNegativesOfTheExample() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GeneNameIdentificationEvaluation.main(new String[] { "src/main/resources/org/telvilor/examples/genes/settings.txt" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// doc1: TP53 and BRCA1 found, CAT dropped (a homonym of two genes); doc2: catalase makes CAT
		// unambiguous; doc3: p53 (a protein weight name) and RNF53 (suppressed) are curated away.
		assertTrue(text, text.contains("847\tin set: 2\ttrue positives: 1\tfalse negatives: 1"));
		assertTrue(text, text.contains("7157\tin set: 2\ttrue positives: 1\tfalse negatives: 1"));
		assertTrue(text, text.contains("example\tin set: 7\ttrue positives: 4\tfalse negatives: 3"));
	}
}
