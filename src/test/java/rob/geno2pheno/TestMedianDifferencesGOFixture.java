package rob.geno2pheno;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the input TestMedianDifferencesGO.main reads at its fixed paths: stop counts per gene for
 * two strains (W303 with stops in two of the three genes of KEGG map 10, SK1 with one stop in map
 * 20), the KEGG map, a phenotype set, and GO annotations of six genes to one term. Harmless
 * mistakes the readers skip: a row of the variant table with too few cells, a GAF 2 row (17
 * cells), a NOT annotation and a term line with too few cells.
 */
public class TestMedianDifferencesGOFixture {

	static final String ANALYSIS = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
	static final String KEGG = "/data/Projects/Geno2pheno/Kegg/sce/";

	static final String[] GENES = { "YAL001C", "YAL002W", "YAL003W", "YAL004W", "YAL005C", "YAL007C", "YAL008W", "YAL009W", "YAL010C", "YAL011W" };

	public static void write() throws IOException {
		List<String> data = new ArrayList<String>();
		data.add("strain\tgene\tc2\tc3\tc4\tnsSNPFraction\tSIFT\tstops\tc8\tc9\tdeletion\tframeshifts\tc12");
		for (String strain : new String[] { "W303", "SK1" })
			for (String gene : GENES) {
				boolean stop = strain.equals("W303") ? gene.equals("YAL001C") || gene.equals("YAL002W") : gene.equals("YAL007C");
				data.add(strain + "\t" + gene + "\t0\t0\t0\t0.1\t0.5\t" + (stop ? 1 : 0) + "\t0\t0\t0\t0\t0");
			}
		data.add("W303\tYAL004W\t0\t0\t0\t0.1\t0.5\t1\t0\t0\t0\t0");
		StrainSorterFixture.save(ANALYSIS + "MutPerGene_SIFT2.txt", data);

		StrainSorterFixture.save(KEGG + "sce_gene_map.tab", Arrays.asList("YAL001C 10 20", "YAL002W 10", "YAL003W 10", "YAL007C 20", "YAL008W 20", "YAL009W 20"));
		StrainSorterFixture.save(KEGG + "map_title.tab", Arrays.asList("10\tGlycolysis", "20\tDNA repair"));

		StrainSorterFixture.save(ANALYSIS + "phenotypes/nacl.set", Arrays.asList("##Sensitivity to NaCl.", "YAL001C", "YAL002W", "YAL005C"));
		StrainSorterFixture.save(ANALYSIS + "dubious_uncharacterized_silenced_merged_deleted_ORFs.csv",
				Arrays.asList("orf\ta\tb\tc\td\te", "\"YAL011W\"\ta\tb\tc\td\te"));

		List<String> gaf = new ArrayList<String>();
		for (int i = 0; i < 6; i++)
			gaf.add(gaf(GENES[i], "", "GO:0000010"));
		gaf.add(gaf("YAL009W", "NOT", "GO:0000010"));
		gaf.add(gaf("YAL010C", "", "GO:0000010") + "\textra\tcolumns");
		StrainSorterFixture.save(ANALYSIS + "gene_association.sgd", gaf);
		StrainSorterFixture.save(ANALYSIS + "go_terms.tab", Arrays.asList("10\tcell wall organization\tP\tdefinition", "20\tbroken"));
	}

	static String gaf(String gene, String qualifier, String go) {
		return "SGD\tS0001\t" + gene + "\t" + qualifier + "\t" + go + "\tPMID:1\tIMP\t\tP\tname\t" + gene + "|ALIAS\tgene\ttaxon:4932\t20090101\tSGD";
	}
}
