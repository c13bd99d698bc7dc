package rob.geno2pheno;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes a small data set at the fixed paths StrainSorter and ErrorRateForAListOfGenes read:
 * eight strains with enough coverage, two conditions (NaCl: four strains grow worse, MMS: three),
 * one SGD gene set of five genes for each, and variants that hit the sets in the affected strains.
 * Also holds the harmless mistakes the code checks for: a gene set file named in the matching file
 * that does not exist, a variant of an effect code that is not scored, a network line without a
 * weight, a NOT annotation and a GO mapping code that is no GO id.
 */
public class StrainSorterFixture {

	static final String PROJECT = "/Users/researcher/Projects/Geno2pheno/";
	static final String ANALYSIS = PROJECT + "Sacharomyces_Resequencing/analysis/";
	static final String VARIANTS = "/Users/someuser/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/genevariations9_a.txt";
	static final String PARTNER = "/Users/user/Projects/Geno2pheno/partner/";

	static final String[] GOOD = { "W303", "SK1", "Y55", "DBVPG6765", "DBVPG6044", "YPS128", "YPS606", "NCYC110" };
	/** The strains MutationIntegrator gives a gene map each; every one needs a coverage. */
	static final String[] ALL = { "S288C", "W303", "SK1", "Y55", "YJM789", "RM11.1A", "DBVPG6765", "DBVPG6044", "YPS128",
			"YPS606", "NCYC110", "UWOPS05.227.2", "UWOPS03.461.4", "YJM975", "YJM978", "DBVPG1373", "DBVPG1788", "UWOPS05.217.3",
			"L.1528", "L.1374", "Y12", "Y9", "YIIC17.E5", "378604X", "YS4", "K11", "UWOPS87.2421", "273614N", "DBVPG1853", "BC187",
			"YS9", "322134S", "UWOPS83.787.3", "DBVPG6040", "YJM981", "DBVPG1106", "YS2", "NCYC361", "MRCA" };
	static final String[] NACL = { "YAL001C", "YAL002W", "YAL003W", "YAL004W", "YAL005C" };
	static final String[] MMS = { "YAL005C", "YAL007C", "YAL008W", "YAL009W", "YAL010C" };

	public static void write() throws IOException {
		List<String> coverage = new ArrayList<String>();
		coverage.add("strain\tc1\tc2\tc3\tc4\tc5\tc6\tc7\tplacedReads");
		for (String strain : ALL)
			coverage.add(strain.replace('.', '_') + "\t0\t0\t0\t0\t0\t0\t0\t" + (Arrays.asList(GOOD).contains(strain) ? 90 : 10));
		save(PROJECT + "supTable2_coverage.txt", coverage);

		save(PROJECT + "yeastnet2.orf.txt", Arrays.asList("YAL001C\tYAL002W\t2.5", "YAL002W\tYAL003W\t1.5",
				"YAL004W\tYAL005C\t2.0", "YAL007C\tYAL008W\t3.0", "YAL009W\tYAL010C\t1.0", "YAL005C\tYAL011W\t0.5", "YAL003W\tYAL004W"));

		List<String> header = new ArrayList<String>(Arrays.asList(GOOD));
		header.add("YJM789");
		header.add("K11");
		String[] nacl = { "-1", "-3", "-2", "-7", "0", "0", "0", "0", "-1", "0" };
		String[] mms = { "0", "0", "0", "0", "0", "-4", "-5", "-1", "0", "0" };
		for (String sd : new String[] { "SD1", "SD2", "SD3" })
			save(PROJECT + "heatmap_rip/" + sd + ".txt", Arrays.asList("\t" + String.join("\t", header),
					"NaCl 1.25M\t" + String.join("\t", nacl), "MMS 0.01%\t" + String.join("\t", mms)));

		save(PROJECT + "giaever/SGDstrictmatching.txt", Arrays.asList("NaCl 1.25M\tsgd_nacl.txt", "MMS 0.01%\tsgd_mms.txt", "Galactose\tsgd_galactose.txt"));
		save(PROJECT + "giaever/sgd_nacl.txt", sgd(NACL, "16729036", "sodium chloride"));
		save(PROJECT + "giaever/sgd_mms.txt", sgd(MMS, "19129474", "methyl methanesulfonate"));
		save(PROJECT + "giaever/giaever_matching.txt", Arrays.asList("NaCl 1.25M\tNACL"));
		save(PROJECT + "giaever/hom.z_tdist_pval_nm.pub", Arrays.asList("orf\tNACL", "YAL001C:chrI\t0.000001", "YAL002W:chrI\tNA"));

		// GO terms of the conditions: 10 for the NaCl genes (one annotation NOT), 20 for two MMS
		// genes; a code in the mapping that is no GO id
		save(ANALYSIS + "gene_association.sgd", Arrays.asList(TestMedianDifferencesGOFixture.gaf("YAL001C", "", "GO:0000010"),
				TestMedianDifferencesGOFixture.gaf("YAL002W", "", "GO:0000010"), TestMedianDifferencesGOFixture.gaf("YAL003W", "NOT", "GO:0000010"),
				TestMedianDifferencesGOFixture.gaf("YAL007C", "", "GO:0000020"), TestMedianDifferencesGOFixture.gaf("YAL008W", "", "GO:0000020")));
		save(ANALYSIS + "go_terms.tab", Arrays.asList("10\tresponse to salt\tP\tdef", "20\tDNA repair\tP\tdef"));
		save(PROJECT + "giaever/go_match.txt", Arrays.asList("NaCl 1.25M\tGO:0000010;salt", "MMS 0.01%\tGO:0000020"));
		save(ANALYSIS + "phenotypes/nacl.set", Arrays.asList("##Sensitivity to NaCl.", "YAL001C", "#comment", "YAL002W"));
		save(ANALYSIS + "dubious_uncharacterized_silenced_merged_deleted_ORFs.csv",
				Arrays.asList("orf\ta\tb\tc\td\te", "\"YAL099W\"\ta\tb\tc\td\te"));
		new File(ANALYSIS + "predictions").mkdirs();

		List<String> variants = new ArrayList<String>();
		variants.add("strain\tgene\tlength\teffect\tx\trelPos\tx\tpos\tgeneLength\tx\tx\tlabel\tsift\trepeat");
		// strains that grow worse in NaCl carry stops or frameshifts in the NaCl set
		variants.add(variant("W303", "YAL001C", 0, 7, 0.1, 90, "Q30*", "", "none"));
		variants.add(variant("W303", "YAL003W", 0, 6, 0, 151, "A51V", "0.01", "none"));
		variants.add(variant("SK1", "YAL002W", 1, 1, 0.2, 240, "fs", "", "none"));
		variants.add(variant("Y55", "YAL004W", 0, 7, 0.3, 270, "W90*", "", "none"));
		variants.add(variant("DBVPG6765", "YAL001C", 0, 7, 0.1, 90, "Q30*", "", "none"));
		// the MMS set in the strains that grow worse in MMS
		variants.add(variant("YPS128", "YAL007C", 0, 7, 0.2, 180, "R60*", "", "none"));
		variants.add(variant("YPS606", "YAL009W", 1, 1, 0.1, 120, "fs", "", "none"));
		variants.add(variant("NCYC110", "YAL010C", 0, 6, 0, 301, "G101D", "0.0", "none"));
		// tolerated substitutions elsewhere, an indel in a repeat, and an effect code not scored
		variants.add(variant("DBVPG6044", "YAL011W", 0, 6, 0, 31, "L11F", "0.8", "none"));
		variants.add(variant("YPS128", "YAL005C", 3, 2, 0.5, 450, "del", "", "overlap"));
		variants.add(variant("SK1", "YAL008W", 0, 3, 0, 60, "x", "", "none"));
		// synonymous changes (not scored) put 40 more genes into the background the network
		// scores are drawn from
		for (int i = 20; i < 60; i++)
			variants.add(variant("Y55", "YBR0" + i + "W", 0, 5, 0, 3, "S", "", "none"));
		save(VARIANTS, variants);

		save(PARTNER + "TF.txt", Arrays.asList("\"\"\t\"gene\"", "\"1\"\t\"YAL001C\"", "\"2\"\t\"YAL007C\""));
	}

	private static String variant(String strain, String gene, int length, int effect, double relPos, int pos, String label, String sift, String repeat) {
		return strain + "\t" + gene + "\t" + length + "\t" + effect + "\t-\t" + relPos + "\t-\t" + pos + "\t900\t-\t-\t" + label + "\t" + sift + "\t" + repeat;
	}

	private static List<String> sgd(String[] genes, String pmid, String chemical) {
		List<String> lines = new ArrayList<String>();
		for (String gene : genes)
			lines.add(gene + "\t" + gene + "\tS0001\tORF\tPMID: " + pmid + "\tsystematic mutation set\tnull\t-\t-\tresistance to chemicals: decreased\t" + chemical + "\t\t");
		return lines;
	}

	static void save(String path, List<String> lines) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines);
	}
}
