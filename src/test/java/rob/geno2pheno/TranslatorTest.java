package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TranslatorTest {

	@Test
	public void threeLetterCodesWithStopAndGaps() {
		assertEquals("METTRPSTP", Translator.translate("ATGTGGTAA"));
		// gaps are dropped before reading codons; a trailing incomplete codon is ignored
		assertEquals("METLYSSTPGLY", Translator.translate("atg-AAA--TGAggta"));
		assertEquals("METXXX", Translator.translate("ATGNNN"));
		assertNull(Translator.translate("ATGXYZ"));
		assertNull(Translator.translate(null));
	}
}
