/*
 * Tests the ontology tools on small files written to a temporary folder. HomonymAnalyzer counts
 * and compares terms shared between concepts regardless of case. OntologyCurator suppresses, maps
 * and filters terms following curation instructions, and LVGNormaliser lowers case, drops small
 * words, makes plurals singular and sorts the words.
 */
package org.telvilor.ontology.ontologyUtilities;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.ontology.Concept;
import org.telvilor.ontology.DatabaseID;
import org.telvilor.ontology.OntologyStore;
import org.telvilor.utilities.LVGNormaliser;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class OntologyToolsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the lines to a file of that name in the temporary folder and returns its path.
	 */
	private String file(String name, String... lines) throws Exception {
		File file = new File(folder.getRoot(), name);
		TextFileUtilities.saveToFile(Arrays.asList(lines), file.getPath());
		return file.getPath();
	}

	/**
	 * Joins a concept's terms with '|', or gives null when the concept is no longer in the store.
	 */
	private static String terms(OntologyStore ontology, int id) {
		Concept concept = ontology.getConcept(id);
		return concept == null ? null : StringUtilities.join(concept.getTerms(), "|");
	}

	@Test
	public void homonymsAreTermsOfMoreThanOneConceptWhateverTheirCase() throws Exception {
		String thesaurus = file("t.txt", "1\tcatalase\tCAT|catalase", "2\tcationic transporter\tcat|SLC7A1", "3\tcatenin\tcatenin|Cat");
		HomonymAnalyzer analyzer = new HomonymAnalyzer();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// countHomonyms prints its result, so System.out is captured and restored in finally, even
		// if the call throws.
		System.setOut(new PrintStream(printed));
		try {
			analyzer.countHomonyms(thesaurus);
		} finally {
			System.setOut(out);
		}
		// Ignoring case, the distinct terms are cat, catalase, slc7a1 and catenin, and only cat
		// belongs to more than one concept.
		assertEquals("Terms: 4, homonyms: 1", printed.toString().trim());
		// Each lower concept id maps to the higher ids it shares terms with, and to those shared
		// terms.
		assertEquals("{1={2=[cat], 3=[cat]}, 2={3=[cat]}}", analyzer.compareConcepts().toString());
		// compareConceptsLight holds counts: concepts 2 and 3 share one term.
		assertEquals(1.0, analyzer.compareConceptsLight().get(2).get(3), 0);
		analyzer.compareConceptsAndPrint2File(folder.getRoot() + "/h.txt");
		// Index 2 of the written file is the pair of concepts 2 and 3 with their names and the
		// shared term.
		assertEquals("2\tcationic transporter\t3\tcatenin\tcat", TextFileUtilities.loadFromFile(folder.getRoot() + "/h.txt").get(2));
	}

	@Test
	public void curationSuppressesMapsAndFiltersGeneTerms() throws Exception {
		OntologyStore ontology = OntologyStore.loadFromFile(file("t.txt", "1\tTP53\tTP53|p53|LFS1|the gene\tEG_7157|OMIM_191170",
				"2\tBRCA1\tBRCA1|RNF53|BRCC1\tEG_672", "3\tp53 copy\tTP53 copy\tEG_7157b", "4\told\told", "5\tenzyme\t1.11.1.6|similar to kinase|EC 2.7.1.1|x"));
		// suppress drops a term everywhere; suppressVoc drops LFS1 from a concept with an OMIM id;
		// suppressCUI drops BRCC1 from concept 2 and suppressDBID drops RNF53 from the EG_672
		// concept; suppressConcept removes concept 4; mapCUI merges concept 3 into 1 and mapDBID
		// renames its id.
		OntologyCurator curator = new OntologyCurator(file("c.txt", "suppress\tthe gene", "suppressVoc\tOMIM\tLFS1", "suppressCUI\t2\tBRCC1",
				"suppressDBID\tEG_672\tRNF53", "suppressConcept\t4", "mapCUI\t3\t1", "mapDBID\tEG_7157b\tEG_7157"));
		curator.curateAndPrepare(ontology);
		// p53 is dropped as well, though no instruction names it, and the merge adds 'TP53 copy'
		// from concept 3.
		assertEquals("TP53|TP53 copy", terms(ontology, 1));
		assertEquals("BRCA1", terms(ontology, 2));
		assertEquals(null, terms(ontology, 3));
		assertEquals(null, terms(ontology, 4));
		// Concept 5 stays but has no terms left, so the join is empty.
		assertEquals("", terms(ontology, 5));
		// The mapped EG_7157b becomes EG_7157, which concept 1 already has, so it lists just two
		// ids.
		assertEquals(Arrays.asList(new DatabaseID("EG_7157"), new DatabaseID("OMIM_191170")), ontology.getDatabaseIDsForConcept(1));
		// Gene-specific filtering only applies from minGeneID on; EC numbers may be allowed.
		OntologyStore genes = OntologyStore.loadFromFile(file("g.txt", "5\tp21\tp21|CDKN1A", "9\tp27\tp27|1.1.1.1"));
		// These are static settings, so they are reset in finally to leave the other tests
		// unaffected.
		OntologyCurator.minGeneID = 9;
		OntologyCurator.allowECnumbers = true;
		try {
			new OntologyCurator().curateAndPrepare(genes);
		} finally {
			OntologyCurator.minGeneID = 0;
			OntologyCurator.allowECnumbers = false;
		}
		assertEquals("p21|CDKN1A", terms(genes, 5));
		assertEquals("1.1.1.1", terms(genes, 9));
	}

	@Test
	public void termsAreNormalisedForCaseWordOrderAndPlurals() throws Exception {
		LVGNormaliser normaliser = new LVGNormaliser();
		// Case is lowered, 'The', 'of' and the possessive go, plurals become singular and the
		// words are sorted.
		assertEquals("cell protein tumour", normaliser.normalise("The Tumour's Proteins of Cells"));
		assertEquals("box class family kinase", normaliser.normalise("kinase families, classes & boxes"));
		OntologyCurator curator = new OntologyCurator(file("c.txt", "suppress\tKinases of Cells"));
		// With both flags true the text is normalised; with both false it comes back unchanged.
		assertEquals("protein tumor", curator.implementMatchingFlags("Tumor PROTEIN", true, true));
		assertEquals("Tumor PROTEIN", curator.implementMatchingFlags("Tumor PROTEIN", false, false));
		// The static cache path points into the temporary folder and is set back to null in
		// finally.
		OntologyCurator.normaliserCacheFile = folder.getRoot() + "/normaliser.ser";
		try {
			curator.loadNormaliser();
			OntologyStore ontology = OntologyStore.loadFromFile(file("t.txt", "1\tkinase\tcell kinase|kinase"));
			curator.curateAndPrepare(ontology);
			// 'cell kinase' normalises like the suppressed 'Kinases of Cells', so it is removed.
			assertEquals("kinase", terms(ontology, 1));
			// The normaliser is cached with its answers, and read back from the cache.
			curator.normaliser = null;
			curator.loadNormaliser();
			assertEquals("cell kinase", curator.normaliser.normalise("Kinases of cells"));
		} finally {
			OntologyCurator.normaliserCacheFile = null;
		}
	}
}
