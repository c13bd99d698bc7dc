/*
 * Runs OCUMLSHomologeneMouseRatHuman.contructOntology on a small tab-separated ontology and a
 * curation file, both written to a temporary folder, after pointing its static file paths at them.
 * It checks that the suppressed term RNF53 is dropped and that gene-like terms gain spaced and
 * hyphenated number variants.
 */
package org.telvilor.ontology.ontologyConstructors;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.ontology.Ontology;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class OCUMLSHomologeneMouseRatHumanTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void curatesThenAddsNumberVariantsOfGeneTerms() throws Exception {
		OCUMLSHomologeneMouseRatHuman.ontologyFile = new File(folder.getRoot(), "t.txt").getPath();
		OCUMLSHomologeneMouseRatHuman.curationInstructionsFile = new File(folder.getRoot(), "c.txt").getPath();
		// Each ontology line is id, name and '|'-separated terms.
		TextFileUtilities.saveToFile(Arrays.asList("1\tBRCA1\tBRCA1|RNF53", "2\tTP53\tTP-53|tumor protein"), OCUMLSHomologeneMouseRatHuman.ontologyFile);
		TextFileUtilities.saveToFile(Arrays.asList("suppress\tRNF53"), OCUMLSHomologeneMouseRatHuman.curationInstructionsFile);
		Ontology ontology = OCUMLSHomologeneMouseRatHuman.contructOntology();
		// BRCA1 gains 'BRCA 1' and 'BRCA-1', and RNF53 is gone.
		assertEquals("BRCA1|BRCA 1|BRCA-1", StringUtilities.join(ontology.getConcept(1).getTerms(), "|"));
		// TP53, from the name column, follows the listed terms, and 'TP 53' is the only variant
		// added.
		assertEquals("TP-53|tumor protein|TP53|TP 53", StringUtilities.join(ontology.getConcept(2).getTerms(), "|"));
	}
}
