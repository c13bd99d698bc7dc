/*
 * Checks how Predictor turns per-gene scores into per-strain scores, ranks strains against a
 * changed/unchanged labelling, and computes an AUC and a rank-sum p-value. It also checks each
 * normalization on the FinalRunData strains. All tests share one Predictor built in install, with
 * indels considered. install also sets the static allele-frequency weighting on VariationEvaluator
 * to NONE, and uninstall restores it. The predictor's public settings persist between tests, so
 * each test sets normalization, and any parameter it uses, before calling getScores; raw() resets
 * normalization to NONORMALIZATION.
 */
package rob.geno2pheno.finalRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.collections.Pair;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.MathEMC;

/**
 * The strain ranking with its AUC for a case worked by hand, and the normalizations Predictor
 * offers, on the data of FinalRunData. Needs R through JRI.
 */
public class PredictorRulesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static Predictor p;
	/**
	 * Previous value of the static weighting method, kept so uninstall can put it back for any
	 * later test class in the same JVM.
	 */
	static int weighting;

	@BeforeClass
	public static void install() throws Exception {
		FinalRunData.install(tmp);
		p = new Predictor();
		p.setConsiderIndels(true);
		weighting = VariationEvaluator.alleleFrequencyWeightingMethod;
		VariationEvaluator.alleleFrequencyWeightingMethod = VariationEvaluator.NONE;
	}

	@AfterClass
	public static void uninstall() throws Exception {
		p.stop();
		VariationEvaluator.alleleFrequencyWeightingMethod = weighting;
		FinalRunData.unlink();
	}

	@Test
	public void rankingOfAGeneSetAndItsAUC() {
		// ADDALT adds the scores of the set's genes: SK1 -0.9, W303 -0.5, Y55 -0.4, YPS128 -0.1,
		// NCYC110 0, DBVPG6044 0.2; g3 is not in the set
		Map<String, Map<String, Double>> geneScores = new HashMap<String, Map<String, Double>>();
		// Row k belongs to FinalRunData.SCORED[k]. g3's score falls by 5 per strain, so adding it
		// would reorder the strains and the asserted totals would fail.
		double[][] values = { { -0.5, -0.4 }, { -0.3, -0.2 }, { -0.2, -0.2 }, { -0.1, 0 }, { 0, 0 }, { 0.1, 0.1 } };
		for (int k = 0; k < 6; k++) {
			Map<String, Double> genes = new HashMap<String, Double>();
			genes.put("g1", values[k][0]);
			genes.put("g2", values[k][1]);
			genes.put("g3", -5.0 * k);
			geneScores.put(FinalRunData.SCORED[k], genes);
		}
		Set<String> set = new HashSet<String>(Arrays.asList("g1", "g2"));
		p.combinatorialAlgorithm = Predictor.ADDALT;
		Map<String, Double> scores = p.getScoresPerStrain(set, geneScores);
		assertEquals(-0.9, scores.get("SK1"), 1e-12);
		assertEquals(0.2, scores.get("DBVPG6044"), 1e-12);
		Map<String, Boolean> changed = new HashMap<String, Boolean>();
		// Only SK1 and Y55 are labelled changed, giving two positives against four negatives; with
		// one positive, classify returns null, as the last assertion shows.
		for (String strain : FinalRunData.SCORED)
			changed.put(strain, strain.equals("SK1") || strain.equals("Y55"));
		// ranked SK1+ W303 Y55+ YPS128 NCYC110 DBVPG6044: the positives come before 4 and 3 of
		// the 4 negatives
		Pair<List<Double>, List<Double>> ranks = p.getWilcoxonOutput(set, changed, scores, "c");
		// Ranks count upward from the lowest score, so SK1 at -0.9 is 1 and Y55 at -0.4 is 3.
		// object1 holds the changed strains' ranks and object2 holds the others'.
		assertEquals(Arrays.asList(1.0, 3.0), ranks.object1);
		assertEquals(Arrays.asList(2.0, 4.0, 5.0, 6.0), ranks.object2);
		ClassificationResultEvaluator cre = p.classify(set, changed, scores);
		assertEquals(7 / 8.0, cre.calculateAUC(), 1e-12);
		// the rank sum test: 2 of the 15 placings of two positives reach 7 of 8 pairs, two-sided
		p.stats.evaluateClassificationOutcome(cre);
		assertEquals(4 / 15.0, cre.p, 1e-9);
		// Given the two rank lists with the negatives first, the statistic comes out as 7, the
		// number of positive–negative pairs in the positives' favour.
		assertEquals(7.0, p.stats.getWilcoxonStatistic(new double[] { 2, 4, 5, 6 }, new double[] { 1, 3 }).object2, 0);
		// one changed strain is too few to classify
		changed.put("Y55", false);
		assertEquals(null, p.classify(set, changed, scores));
	}

	/** the raw scores: product of SNP and indel scores, 1 without variants */
	private Map<String, Map<String, Double>> raw() {
		// raw() overwrites the shared normalization, so a test that needs both must call raw()
		// before setting its own normalization, or after its getScores call as the power test
		// does.
		p.normalization = Predictor.NONORMALIZATION;
		return p.getScores();
	}

	@Test
	public void rawScoresAreProductsOfVariantScores() {
		Map<String, Map<String, Double>> raw = raw();
		assertEquals(6, raw.size());
		// Six strains, and SK1 carries a score for each of 60 genes.
		assertEquals(60, raw.get("SK1").size());
		// a central stop
		assertEquals(0.01, raw.get("SK1").get("YBR001W"), 1e-12);
		// a substitution with SIFT score 0.01
		assertEquals(0.4121666, raw.get("W303").get("YBR003W"), 1e-6);
		// The neutral score 1, which genes without variants keep.
		assertEquals(1.0, raw.get("NCYC110").get("YBR001W"), 0);
	}

	@Test
	public void logScoresSumToMinusOnePerStrain() {
		Map<String, Map<String, Double>> raw = raw();
		p.normalization = Predictor.STRAINNORMALIZATIONMEAN;
		Map<String, Map<String, Double>> scores = p.getScores();
		for (String strain : scores.keySet()) {
			// Each gene's share of the strain's summed log is negated, so the shares add to -1.
			// With raw scores 0.1 and 0.01 the logs total -3 ln 10, giving -1/3 and -2/3, and a
			// raw 1 gives 0.
			assertEquals(-1, sum(scores.get(strain)), 1e-9);
			// the log of the raw score over minus the strain's sum of logs
			double logs = 0;
			for (double v : raw.get(strain).values())
				logs += Math.log(v);
			for (Entry<String, Double> e : scores.get(strain).entrySet())
				assertEquals(-Math.log(raw.get(strain).get(e.getKey())) / logs, e.getValue(), 1e-9);
		}
	}

	@Test
	public void meanAndSDNormalizationGivesUnitSpreadAndEqualSums() {
		p.normalization = Predictor.STRAINNORMALIZATIONMEANANDSD;
		Map<String, Map<String, Double>> scores = p.getScores();
		// Every strain's sum is compared to SK1's, so all strains must end with the same total as
		// well as an SD of 1.
		double first = sum(scores.get("SK1"));
		for (Map<String, Double> strain : scores.values()) {
			assertEquals(1, MathEMC.getSD(new ArrayList<Double>(strain.values())), 1e-9);
			assertEquals(first, sum(strain), 1e-9);
		}
	}

	@Test
	public void strainNormalizationCapsTheMeanErrorAtTheSecondLowest() {
		List<Double> means = new ArrayList<Double>();
		Map<String, Double> before = new HashMap<String, Double>();
		for (Entry<String, Map<String, Double>> e : raw().entrySet()) {
			before.put(e.getKey(), meanError(e.getValue()));
			means.add(meanError(e.getValue()));
		}
		// After sorting, means.get(1) is the second-lowest mean error among the strains.
		Collections.sort(means);
		p.normalization = Predictor.STRAINNORMALIZATIONNOTLOG;
		// A strain at or below the second-lowest mean error keeps it, and any other strain is
		// brought down to it. With errors 0.01, 0.02 and 0.05, the last becomes 0.02.
		for (Entry<String, Map<String, Double>> e : p.getScores().entrySet())
			assertEquals(Math.min(before.get(e.getKey()), means.get(1)), meanError(e.getValue()), 1e-12);
	}

	@Test
	public void geneNormalizationNeutralizesGenesMutatedInSeveralStrains() {
		Map<String, Map<String, Double>> raw = raw();
		// with the fifth lowest error rate of six strains and a constant of 0, a gene mutated in
		// two or more strains scores 1 everywhere
		p.geneNormVariable = 4;
		p.genenormalizingConstant = 0.0;
		p.normalization = Predictor.GENENORMALIZATION3;
		Map<String, Map<String, Double>> scores = p.getScores();
		int neutralized = 0;
		for (String gene : raw.get("SK1").keySet()) {
			int mutated = 0;
			// A raw score below 1 marks the gene as carrying a scoring variant in that strain.
			for (Map<String, Double> strain : raw.values())
				if (strain.get(gene) < 1) mutated++;
			for (String strain : raw.keySet())
				assertEquals(mutated >= 2 ? 1.0 : raw.get(strain).get(gene), scores.get(strain).get(gene), 0);
			if (mutated >= 2) neutralized++;
		}
		// Both branches must occur: at least one gene neutralized and at least one left raw.
		assertTrue(neutralized > 0 && neutralized < 60);
		// Reset so later tests on the shared predictor start from 0 again.
		p.geneNormVariable = 0;
	}

	@Test
	public void powerScoresSumToMinusOneAndLeaveUnmutatedGenesAtZero() {
		p.powerFactor = -0.5;
		p.normalization = Predictor.RAISETOPOWEROFF;
		Map<String, Map<String, Double>> scores = p.getScores();
		// raw() is called only after getScores, since it switches the normalization back to none.
		Map<String, Map<String, Double>> raw = raw();
		for (String strain : scores.keySet()) {
			assertEquals(-1, sum(scores.get(strain)), 1e-9);
			// A gene with a raw score of exactly 1 must score 0, so only mutated genes share the
			// -1 total.
			for (String gene : scores.get(strain).keySet())
				if (raw.get(strain).get(gene) == 1)
					assertEquals(0, scores.get(strain).get(gene), 1e-12);
		}
	}

	@Test
	public void geneMedianNormalizationCapsAtOne() {
		Map<String, Map<String, Double>> raw = raw();
		p.normalization = Predictor.GENENORMALIZATION;
		Map<String, Map<String, Double>> scores = p.getScores();
		Map<String, Double> medians = p.getMedian(raw, 1, true);
		// The expected score divides by the gene's median across strains and caps at 1. A raw 0.2
		// against a median of 0.4 gives 0.5, and a raw 1 against a median of 0.5 gives 1, not 2.
		for (String strain : raw.keySet())
			for (String gene : raw.get(strain).keySet())
				assertEquals(Math.min(1, raw.get(strain).get(gene) / medians.get(gene)), scores.get(strain).get(gene), 1e-12);
	}

	private static double sum(Map<String, Double> values) {
		double sum = 0;
		for (double v : values.values())
			sum += v;
		return sum;
	}

	private static double meanError(Map<String, Double> values) {
		// Mean shortfall below 1 per gene: scores 1, 1, 0.4 and 0.6 sum to 3, giving (4 - 3) / 4 =
		// 0.25.
		return (values.size() - sum(values)) / values.size();
	}
}
