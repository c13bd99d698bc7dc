/*
 * Scores each strain's mutation load over gene sets linked to a growth condition, then measures
 * how well those scores rank strains with an observed phenotype change apart from unchanged ones.
 * The constructor loads coverage, network, phenotype, gene-set and variant data and configures the
 * observed-phenotype manager. run() sweeps a small grid of settings. For each setting, getScores
 * turns variants into per-gene scores and applies the normalization named by the `normalization`
 * field; getScoresPerStrain folds those into one value per strain according to
 * `combinatorialAlgorithm`; classify and the ranking helpers evaluate the result. Both fields and
 * the static VariationEvaluator settings are read at call time, so they must be set before scoring
 * and before getSettingsLine, which reports them in every output row.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.ArrayConverter;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.NetworkSimulator;
import rob.geno2pheno.PhenoLoader;
import rob.geno2pheno.SGDPhenoUnit;
import rob.utilities.StatisticalUtilities;

/**
 * Every run setting lives in mutable instance fields or VariationEvaluator statics that the
 * scoring methods read when called, so changing one between calls changes later scores and the
 * settings text written next to them.
 */
public class Predictor2 {

	private String coverageFilename;
	String yeastnet;
	String marcotte;
	String matchingWorkdir;
	String workdir;
	String phenoMatchingFile;
	String filter;
	String observedPhenotypes;
	String outputDirectory;
	String alignedGenomeGff;
	String sourceFile;
	int giaever;
	int dudley;
	int tan;
	int jin;
	int auesukaree;
	int huang;
	int serrano;
	int sinha;

	int selectedPapers[];

	/**
	 * Maps a phenotype name, spelled exactly as the observed-phenotype manager reports it, to the
	 * paper id passed to the gene-set lookup; conditions without an entry get no gene sets.
	 */
	Map<String, Integer> paperMap;

	public StatisticalUtilities stats;
	/**
	 * Strains listed here are excluded by filter() whatever their coverage.
	 */
	private HashSet<String> strainFilter;
	/**
	 * Strain name to the value read from the ninth column of the coverage file; filter() compares
	 * it against coverageMinimum.
	 */
	private Map<String, Double> coverage;
	public NetworkSimulator networkSimulator;
	public PhenoLoader phenoMarcotte;
	private SGDPhenoUnit sgdPhenoUnit;
	/**
	 * Genes dropped from both the variant data and every gene set, so set members and per-strain
	 * scores stay drawn from the same gene universe.
	 */
	public Set<String> filteredGenes;
	public ObservedPhenotypeManager opm;
	public MutationIntegrator mutationIntegrator;

	/**
	 * Combination algorithm codes; each value is also the index of its label in algoNames, so the
	 * two must stay aligned.
	 */
	public static final int ADDALT = 3;
	public static final int WILCOXON = 0;
	public static final int MIN = 1;

	public static final int PROD = 4;
	public static final int CHISQ = 2;
	public static final int ADD = 5;
	public static final int NETSELF = 6;
	public static final int NETONESTEP = 7;
	public static final int NETSELFANDONESTEP = 8;
	public static final int NETRANKSUM = 9;
	public static final int NETSELFPROD = 10;
	public static final int NETONESTEPPROD = 11;
	public static final int NETPRODRANKSUM = 12;
	public static final int NETMIN = 13;
	public static final int MEDIAN = 14;
	public static final int SUM = 15;
	/**
	 * Indexed by combination algorithm code 0 to 15; getSettingsLine throws
	 * ArrayIndexOutOfBoundsException for any other code.
	 */
	String[] algoNames;
	/**
	 * Normalization codes 0 to 9, declared out of order; each value indexes normNames, which holds
	 * its label at that position.
	 */
	public static final int NONORMALIZATION = 0;
	public static final int GENENORMALIZATION = 1;
	public static final int STRAINNORMALIZATION = 2;
	public static final int STRAINNORMALIZATION2 = 4;
	public static final int GENENORMALIZATION2 = 5;
	public static final int GENENORMALIZATION3 = 6;
	public static final int GENENORMALIZATION4 = 7;
	public static final int GENEANDSTRAINNORMALIZATION0 = 9;
	public static final int GENEANDSTRAINNORMALIZATION = 3;
	public static final int GENEANDSTRAINNORMALIZATION2 = 8;
	/**
	 * Labels in normalization code order: index 3 is the gene-and-strain normalization and index 9
	 * is its variant 0.
	 */
	private String[] normNames;
	private boolean considerLag;
	private boolean considerEfficiency;
	private boolean considerRate;
	private boolean atLeast2;
	private boolean atLeast3;
	private boolean considerSNPs;
	private boolean considerIndels;
	private int testMode;
	/**
	 * Strains whose coverage value is below this are excluded by filter().
	 */
	private double coverageMinimum;
	boolean produceRankingOutput;
	boolean producePerSetClassificationOutput;
	boolean produceOverallClassificationOutput;
	/**
	 * Selects the branch taken in getScores and the label written by getSettingsLine.
	 */
	public int normalization;
	private boolean normalizeToOne;

	public int getNormalization() {
		return normalization;
	}

	public void setNormalization(int normalization) {
		this.normalization = normalization;
	}

	int phenoDirection;
	int effectSize;
	/**
	 * Gene sets with fewer members than this, after filtered genes are removed, are skipped in
	 * run().
	 */
	int minGeneSetSize;

	/**
	 * A condition is scored only when at least this many strains changed and at least this many
	 * did not; with 30 strains and a value of 2, change counts from 2 to 28 qualify.
	 */
	int minChangedStrains;
	private boolean onlyWithinGroup;
	private double threshold1;
	private double threshold2;
	private double netWeight;
	private double normalizingConstant;
	int combinatorialAlgorithm;
	String runName;
	/**
	 * Zero-based position in a gene's sorted per-strain values that geneNorm3 and geneNorm4 use as
	 * their reference; the value must be smaller than the number of strains.
	 */
	int geneNormVariable;
	/**
	 * Cutoff compared with the reference value in geneNorm3.
	 */
	Double genenormalizingConstant;
	private Double genenormalizingPenalty;

	public static void main(String[] args) {
		new Predictor2().run();
	}

	/**
	 * Sets file locations and default settings, then loads every data source once; later runs
	 * reuse these objects, and some of them are changed in place, for example the mutation data
	 * trimmed by getVariants.
	 */
	public Predictor2() {
		String dir = "/Users/user/Projects/Geno2pheno/essentialFiles/";
		coverageFilename = dir + "supTable2_coverage.txt";
		yeastnet = dir + "yeastnet2.orf.txt";
		marcotte = dir + "phenotypes/";
		matchingWorkdir = dir + "SGDPheno/";
		workdir = "/Users/user/Projects/Geno2pheno/finalRun/";
		phenoMatchingFile = "SGDstrictmatching_max.txt";
		filter = dir + "filtered.txt";
		observedPhenotypes = dir + "heatmap_List_RAW.txt";
		outputDirectory = "/Users/user/Projects/Geno2pheno/finalRun/run/";
		alignedGenomeGff = dir + "genomeAligned.gff";
		sourceFile = dir + "variants.txt";
		giaever = 12140549;
		dudley = 16729036;
		tan = 19129474;
		jin = 18437200;
		auesukaree = 19638689;
		huang = 15994967;
		serrano = 14993228;
		sinha = 18780730;
		selectedPapers = new int[] { dudley, tan, jin, auesukaree, huang, serrano, sinha };
		// the paper ids above must be set before the map is built
		paperMap = getCondition2PaperMap();
		algoNames = new String[] { "Wilcoxon", "min", "CHISQ", "addalt", "prod", "add", "ran-add", "ONESTEP",
				"selfAndOneStep", "NETRANKRSUM", "ran-prod", "NETONESTEPPROD", "NETPRODRANKSUM", "ran-min", "MEDIAN", "sum" };
		normNames = new String[] { "NONORM", "GENENORM", "STRAINNORM", "GANDSNORM", "S2", "G2", "G3", "G4", "GANDSNORM2",
				"GANDSNORM0" };
		considerLag = false;
		considerEfficiency = true;
		considerRate = true;
		atLeast2 = false;
		atLeast3 = false;
		considerSNPs = true;
		considerIndels = false;
		testMode = 0;
		coverageMinimum = 75;
		produceRankingOutput = true;
		producePerSetClassificationOutput = true;
		produceOverallClassificationOutput = true;
		normalization = NONORMALIZATION;
		normalizeToOne = true;
		phenoDirection = SGDPhenoUnit.BOTH;
		effectSize = SGDPhenoUnit.MODERATE;
		minGeneSetSize = 5;
		minChangedStrains = 2;
		onlyWithinGroup = true;
		threshold1 = 0.7;
		threshold2 = 0.1;
		netWeight = 1.0;
		normalizingConstant = 0.002;
		combinatorialAlgorithm = NETSELFPROD;
		runName = "4SD";
		geneNormVariable = 11;
		genenormalizingConstant = 10.0;
		genenormalizingPenalty = 0.0;

		// Strains excluded from every analysis by name, in addition to the coverage cutoff.
		strainFilter = new HashSet<String>();
		strainFilter.add("YJM789");
		strainFilter.add("RM11.1A");
		strainFilter.add("MRCA");
		strainFilter.add("ref");
		strainFilter.add("S288C");
		strainFilter.add("UWOPS05.227.2");
		strainFilter.add("UWOPS05.217.3");
		stats = new StatisticalUtilities(workdir);
		// Must be loaded before filter() is first called, because filter() unboxes the coverage
		// value of any strain not in strainFilter.
		coverage = getCoverage(coverageFilename);
		networkSimulator = new NetworkSimulator(yeastnet);
		phenoMarcotte = new PhenoLoader(marcotte);
		sgdPhenoUnit = new SGDPhenoUnit(matchingWorkdir, phenoMatchingFile);
		// The genes of the inviable phenotype set are added to the file's gene list, so they are
		// removed from scores and gene sets as well.
		filteredGenes = new HashSet<String>(TextFileUtilities.loadFromFile(filter));
		filteredGenes.addAll(phenoMarcotte.genesets.get("inviable"));
		opm = new ObservedPhenotypeManager(observedPhenotypes);
		opm.setConsiderLag(considerLag);
		opm.setConsiderEfficiency(considerEfficiency);
		opm.setConsiderRate(considerRate);
		opm.setSignificantForAtLeast2Measures(atLeast2);
		opm.setSignificantFor3Measures(atLeast3);
		opm.setTestMode(testMode);
		// The network receives the same gene exclusion as the scores, so simulations run over the
		// same gene set.
		networkSimulator.applyFilter(filteredGenes);
		networkSimulator.onlyWithinGroupStep = onlyWithinGroup;
		mutationIntegrator = new MutationIntegrator(alignedGenomeGff, sourceFile);
	}

	/**
	 * Dry run that prints, for each observed phenotype, the number of changed strains and the size
	 * of each mapped gene set, without scoring anything; it ends by stopping the statistics
	 * helper.
	 */
	private void checkRun() {
		opm.setTestMode(0);
		opm.setVariationCutoff(0);
		opm.setSignificantForAtLeast2Measures(atLeast2);
		opm.setConsiderLag(considerLag);
		opm.setConsiderRate(considerRate);
		opm.setConsiderEfficiency(considerEfficiency);
		networkSimulator.onlyWithinGroupStep = onlyWithinGroup;
		for (String condition : opm.getPhenotypes()) {
			Map<String, Boolean> conditionMap = getConditionOutput(condition);
			int changedStrains = getChangedStrainsCount(conditionMap);
			System.out.println(condition + "\t" + changedStrains);
			Map<String, Set<String>> sets = retrieveGenesets(condition);
			if (sets != null) {
				for (Entry<String, Set<String>> setE : sets.entrySet()) {
					System.out.println(condition + "\t" + setE.getKey() + "\t" + setE.getValue().size());
				}
			}
		}
		stop();
	}

	/**
	 * Resets the phenotype-manager settings, then loops over the settings grid. For each condition
	 * with qualifying gene sets it scores strains, classifies them and gathers three outputs: one
	 * row per gene set, a per-strain ranking, and ranks pooled by settings line for one Wilcoxon
	 * statistic per setting. Files are written only after every loop has finished.
	 */
	private void run() {
		opm.setTestMode(0);
		opm.setVariationCutoff(0);
		opm.setSignificantForAtLeast2Measures(atLeast2);
		opm.setConsiderLag(considerLag);
		opm.setConsiderRate(considerRate);
		opm.setConsiderEfficiency(considerEfficiency);
		networkSimulator.onlyWithinGroupStep = onlyWithinGroup;
		// Each array is one axis of the settings grid; with one value per axis the loops run
		// exactly once, and adding values multiplies the number of scored combinations.
		boolean indels[] = new boolean[] { true };
		int[] combinatorialAlgorithms = new int[] { ADDALT };
		int[] allelWeighting = new int[] { 0 };
		double[] allelFrequencyThresholds = new double[] { 8d };
		geneNormVariable = 0;
		double[] genenormalizationConstants = new double[] { 10d };
		double[] genenormalizationPenalties = new double[] { 0d };
		String outputFile = outputDirectory + runName + ".txt";
		String wilcoxonOutputFile = outputDirectory + runName + "_wilcoxon.txt";
		List<String> rankingOutput = new ArrayList<String>();
		Map<String, Pair<List<Double>, List<Double>>> wilcoxonMap = new HashMap<String, Pair<List<Double>, List<Double>>>();
		String rankingOutputFile = outputDirectory + runName + "_rankings.txt";
		List<String> lines = new ArrayList<String>();
		lines.add(getHeadings());
		for (boolean indel : indels) {
			considerIndels = indel;
			for (int alleleWeight : allelWeighting) {

				// These are static fields, so the values stay in place after run() and are seen by
				// every user of VariationEvaluator and by getSettingsLine.
				VariationEvaluator.alleleFrequencyWeightingMethod = alleleWeight;
				for (double alleleThreshold : allelFrequencyThresholds) {
					VariationEvaluator.alleleFrequencyThreshold = (int) alleleThreshold;
					for (double normConstant : genenormalizationConstants) {
						for (double penalty : genenormalizationPenalties) {
							genenormalizingConstant = normConstant;
							genenormalizingPenalty = penalty;
							// Algorithm constants are assigned to the normalization field here. By
							// value, 3 selects GENEANDSTRAINNORMALIZATION, 6 selects
							// GENENORMALIZATION3 and 8 selects GENEANDSTRAINNORMALIZATION2 in
							// getScores, and the last assignment is the one getSettingsLine
							// reports. Each getScores call rebuilds its raw scores, so the three
							// maps do not share values.
							normalization = ADDALT;
							Map<String, Map<String, Double>> errorRatesADD = toErrorRates(getScores());
							normalization = NETSELF;
							Map<String, Map<String, Double>> errorRatesRAN = toErrorRates(getScores());
							normalization = NETSELFANDONESTEP;
							// The normalized scores, not converted to error rates, are what the
							// ADDALT branch below sums.
							Map<String, Map<String, Double>> scoresADDALT = getScores();
							for (String condition : opm.getPhenotypes()) {
								Map<String, Set<String>> sets = retrieveGenesets(condition);
								if (sets != null) {
									for (Entry<String, Set<String>> set : sets.entrySet()) {
										// The size test uses the set after filtered genes were
										// removed by retrieveGenesets.
										if (set.getValue().size() >= minGeneSetSize) {
											Set<String> selectedSet = new HashSet<String>(set.getValue());
											Map<String, Boolean> conditionMap = getConditionOutput(condition);
											int changedStrains = getChangedStrainsCount(conditionMap);
											// Needs enough changed and unchanged strains among
											// those that pass the filter, and skips this one
											// condition by exact name.
											if (changedStrains >= minChangedStrains
													&& changedStrains <= getTotalStrains(conditionMap)
													- minChangedStrains
													&& !condition.equals("Superoxide (paraquat) 400 ug/ml")) {
												for (int algorithm : combinatorialAlgorithms) {

													combinatorialAlgorithm = algorithm;
													Map<String, Double> strainScores = null;
													// Only the PROD, ADD, NETSELF, NETSELFPROD and
													// ADDALT cases compute scores, each from the map
													// listed; the other cases leave strainScores null.
													switch (combinatorialAlgorithm) {
													case WILCOXON:
														break;
													case MIN:
														break;
													case CHISQ:
														break;
													case PROD:
														strainScores = getScoresPerStrain(selectedSet, errorRatesADD);
														break;
													case ADD:
														strainScores = getScoresPerStrain(selectedSet, errorRatesADD);
														break;
													case NETONESTEP:
														break;
													case NETONESTEPPROD:
														break;
													case NETSELF:
														strainScores = getScoresPerStrain(selectedSet, errorRatesRAN);
														break;
													case NETSELFPROD:
														strainScores = getScoresPerStrain(selectedSet, errorRatesRAN);
														break;
													case NETMIN:
														break;
													case MEDIAN:
														break;
													case ADDALT:

														strainScores = getScoresPerStrain(selectedSet, scoresADDALT);
														break;
													case SUM:

														break;

													}
													// classify repeats the positive-count check against
													// the full map size and returns null when it fails,
													// so null results add nothing to any output.
													ClassificationResultEvaluator cre = classify(selectedSet,
															conditionMap, strainScores);
													if (cre != null) {
														stats.evaluateClassificationOutcome(cre);

														if (produceRankingOutput)
															rankingOutput.addAll(produceRankingOutput(selectedSet,
																	conditionMap, strainScores, condition));
														if (producePerSetClassificationOutput) {
															StringBuffer sb = new StringBuffer();
															sb.append(condition);
															sb.append("\t");
															sb.append(set.getKey());
															sb.append("\t");
															sb.append(selectedSet.size());
															sb.append("\t");
															sb.append(getSettingsLine());
															sb.append("\t");
															sb.append(cre.getNumberOfPositives());
															sb.append("\t");
															sb.append(cre.calculateAUC());
															sb.append("\t");
															sb.append(cre.p);
															lines.add(sb.toString());

														}
														// Ranks are pooled under the settings line, so every
														// gene set scored with the same settings adds to one
														// pair of lists; ranks restart at 1 for each set.
														if (produceOverallClassificationOutput) {
															String key = getSettingsLine();
															Pair<List<Double>, List<Double>> wilEntry = wilcoxonMap
																	.get(key);
															if (wilEntry == null) {
																wilEntry = new Pair<List<Double>, List<Double>>(
																		new ArrayList<Double>(),
																		new ArrayList<Double>());
																wilcoxonMap.put(key, wilEntry);
															}
															// The returned lists hold the ranks of changed and
															// unchanged strains in this set's score order.
															Pair<List<Double>, List<Double>> wilOut = getWilcoxonOutput(
																	selectedSet, conditionMap, strainScores, condition);
															wilEntry.object1.addAll(wilOut.object1);
															wilEntry.object2.addAll(wilOut.object2);
														}
													}

												}
											}

										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Output files are written only after the whole grid has run, so an exception mid-run
		// leaves nothing on disk.
		if (producePerSetClassificationOutput)
			TextFileUtilities.saveToFile(lines, outputFile);
		if (produceRankingOutput)
			TextFileUtilities.saveToFile(rankingOutput, rankingOutputFile);
		if (produceOverallClassificationOutput) {
			List<String> out = new ArrayList<String>();
			for (String key : wilcoxonMap.keySet()) {
				Pair<List<Double>, List<Double>> entry = wilcoxonMap.get(key);
				// Unchanged-strain ranks are passed first and changed-strain ranks second.
				Pair<Double, Double> statistic = stats.getWilcoxonStatistic(
						ArrayConverter.convertTodouble(entry.object2), ArrayConverter.convertTodouble(entry.object1));
				// The second statistic is divided by the product of the two pooled list sizes; for
				// example, 10 changed and 20 unchanged ranks give a divisor of 200.
				out.add(key + "\t" + statistic.object1 + "\t" + statistic.object2 + "\t"
						+ (statistic.object2 / (double) (entry.object1.size() * entry.object2.size())));
			}
			TextFileUtilities.saveToFile(out, wilcoxonOutputFile);
		}
		// Releases the statistics helper after the files are saved.
		stop();
	}

	/**
	 * Emits one tab-separated line per scored strain in ranking order, with a 1-based rank, the
	 * condition, the observed change (null for a strain absent from conditionMap), coverage and
	 * the current settings line.
	 */
	public List<String> produceRankingOutput(Set<String> geneSet, Map<String, Boolean> conditionMap,
			Map<String, Double> strainScores, String condition) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<String> result = new ArrayList<String>();

		int i = 1;
		for (ObjectAndDoubleEntry<String> key : list) {
			result.add(key.key + "\t" + (i++) + "\t" + condition + "\t" + conditionMap.get(key.key) + "\t"
					+ coverage.get(key.key) + "\t" + getSettingsLine());
		}
		return result;
	}

	/**
	 * Returns null unless the number of changed strains in conditionMap leaves at least
	 * minChangedStrains on each side; here the bound uses the map size. Otherwise it pairs each
	 * scored strain's observed change with its score, keeps them sorted by score, and gives the
	 * list to the evaluator that later supplies AUC, p-value and positive count.
	 */
	public ClassificationResultEvaluator classify(Set<String> geneset, Map<String, Boolean> conditionMap,
			Map<String, Double> strainScores) {
		int positives = getChangedStrainsCount(conditionMap);
		if (positives >= minChangedStrains && positives <= conditionMap.size() - minChangedStrains) {

			SortedList<ObjectAndDoubleEntry<Boolean>> sortedList = new SortedList<ObjectAndDoubleEntry<Boolean>>(
					ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
			// Strains that have a score but no entry in conditionMap, such as filtered strains,
			// are left out of the evaluation.
			for (Entry<String, Double> strain : strainScores.entrySet()) {
				Boolean result = conditionMap.get(strain.getKey());
				if (result == null)
					System.out.println("what?");
				else
					sortedList.add(new ObjectAndDoubleEntry<Boolean>(result, strain.getValue()));
			}
			return new ClassificationResultEvaluator(sortedList);
		}
		return null;
	}

	/**
	 * Returns one score per strain in geneScores, combining that strain's gene values according to
	 * combinatorialAlgorithm, or null for an empty group. Branches that read genes directly need
	 * every group gene present in every strain's map; a missing gene makes unboxing throw
	 * NullPointerException.
	 */
	public Map<String, Double> getScoresPerStrain(Set<String> geneGroup, Map<String, Map<String, Double>> geneScores) {
		if (geneGroup.size() >= 1) {
			Map<String, Double> strainMap = new HashMap<String, Double>();
			Map<String, Double> medians = null;
			Map<String, Double> sums = null;
			// The MEDIAN and SUM aggregates are computed once over all strains before the loop,
			// and they ignore the gene group.
			if (combinatorialAlgorithm == MEDIAN)
				medians = getMedian(geneScores, 0);
			else if (combinatorialAlgorithm == SUM)
				sums = getSum(geneScores);
			String description = getSettingsLine();
			// Each branch writes into score, which starts at 1; a code that matches no case
			// therefore gives every strain 1.
			for (Entry<String, Map<String, Double>> strainEntry : geneScores.entrySet()) {
				double score = 1;
				Pair<double[], double[]> sep;
				Double inbetween;
				switch (combinatorialAlgorithm) {
				// Compares the group genes' values against the background genes' values for this
				// strain; when the group has no values or the test returns NaN, the score stays 1.
				case WILCOXON:
					sep = separateGroup(geneGroup, strainEntry.getValue());
					if (sep.object2.length >= 1) {
						inbetween = stats.testWilcoxon(sep.object2, sep.object1);
						if (!inbetween.isNaN() && score >= 0 && score <= 1)
							score = inbetween;
					}
					break;
				case MIN:
					// Smallest value among group genes, capped at the start value of 1; for values
					// 0.4 and 0.9 the score is 0.4, and a strain with none of the group's genes
					// scores 1.
					for (Entry<String, Double> geneEntry : strainEntry.getValue().entrySet()) {
						if (geneGroup.contains(geneEntry.getKey()))
							score = Math.min(geneEntry.getValue(), score);
					}
					break;
				case CHISQ:
					sep = separateGroup(geneGroup, strainEntry.getValue());
					score = stats.orderedDoubleCutoff(sep.object2, sep.object1, threshold1, threshold2);
					break;
				// Plain sum of the group's values; for 0.2 and 0.5 the score is 0.7.
				case ADDALT:
					score = 0;
					for (String gene : geneGroup)
						score += strainEntry.getValue().get(gene);
					break;
				// Product of one minus each value; for 0.2 and 0.5 that is 0.8 × 0.5 = 0.4.
				case PROD:
					score = 1;
					for (String gene : geneGroup)
						score *= 1 - strainEntry.getValue().get(gene);
					break;
				// Negated sum, so for 0.2 and 0.5 the score is -0.7 and larger sums give lower
				// scores.
				case ADD:
					score = 0;
					for (String gene : geneGroup)
						score -= strainEntry.getValue().get(gene);
					break;
				// The network branches differ only in the mode integer passed to the simulator;
				// the rank-sum branches add two simulations, and NETRANKSUM weights the mode-0
				// result by netWeight.
				case NETSELF:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
					break;
				case NETONESTEP:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 1);
					break;
				case NETSELFANDONESTEP:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 2);
					break;
				case NETRANKSUM:
					score = netWeight * networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
					score += networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 1);
					break;
				case NETSELFPROD:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 3);
					break;
				case NETONESTEPPROD:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 4);
					break;
				case NETPRODRANKSUM:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 3);
					score += networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 4);
					break;
				case NETMIN:
					score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, -1);
					break;
				// One minus the median of all of this strain's gene values, so every gene group
				// gets the same strain scores.
				case MEDIAN:
					score = 1 - medians.get(strainEntry.getKey());
					break;
				// Negated total over all of this strain's genes, which is likewise independent of
				// the group.
				case SUM:
					score = -sums.get(strainEntry.getKey());
					break;
				}
				strainMap.put(strainEntry.getKey(), score);
			}
			return strainMap;
		}
		return null;
	}

	/**
	 * Adds up every gene value per strain; an empty strain map sums to 0.
	 */
	private Map<String, Double> getSum(Map<String, Map<String, Double>> geneScores) {
		Map<String, Double> sums = new HashMap<String, Double>(6000);
		for (Entry<String, Map<String, Double>> e : geneScores.entrySet()) {
			double sum = 0;
			for (Entry<String, Double> f : e.getValue().entrySet())
				sum += f.getValue();
			sums.put(e.getKey(), sum);
		}
		return sums;
	}

	/**
	 * Walks the score ranking and gives consecutive 1-based ranks to the strains present in
	 * conditionMap, sorting each rank into the changed list or the unchanged list.
	 */
	public Pair<List<Double>, List<Double>> getWilcoxonOutput(Set<String> geneSet, Map<String, Boolean> conditionMap,
			Map<String, Double> strainScores, String condition) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<Double> positives = new ArrayList<Double>();
		List<Double> negatives = new ArrayList<Double>();
		double rank = 1;
		for (ObjectAndDoubleEntry<String> key : list) {
			// Strains missing from conditionMap do not use up a rank; for the order A changed, B
			// absent, C unchanged, the result is changed [1] and unchanged [2].
			if (conditionMap.containsKey(key.key)) {
				if (conditionMap.get(key.key))
					positives.add(rank++);
				else
					negatives.add(rank++);
			}
		}
		return new Pair<List<Double>, List<Double>>(positives, negatives);
	}

	/**
	 * Holds every scored strain with its score in the order set by the library comparator; the
	 * gene set does not affect the order.
	 */
	private SortedList<ObjectAndDoubleEntry<String>> getRanking(Set<String> geneset, Map<String, Double> strainScores) {
		SortedList<ObjectAndDoubleEntry<String>> sortedList = new SortedList<ObjectAndDoubleEntry<String>>(
				ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		for (Entry<String, Double> strain : strainScores.entrySet()) {
			sortedList.add(new ObjectAndDoubleEntry<String>(strain.getKey(), strain.getValue()));
		}

		return sortedList;

	}

	/**
	 * Builds fresh raw scores on each call and applies the transform chosen by normalization. Most
	 * transforms change that new map in place and return it, so the caller owns the result.
	 */
	public Map<String, Map<String, Double>> getScores() {
		switch (normalization) {

		case NONORMALIZATION:
			return getRawScores();
		case STRAINNORMALIZATION:
			return divideByMedian(getRawScores(), 0, normalizeToOne);
		case STRAINNORMALIZATION2:
			return strainNorm2(getRawScores());
		case GENEANDSTRAINNORMALIZATION:

			return strainNorm2(geneNorm3(getRawScores()));
		case GENEANDSTRAINNORMALIZATION2:
			return strainNorm3(geneNorm3(getRawScores()));
		case GENENORMALIZATION2:
			return geneNorm2(getRawScores());
		case GENENORMALIZATION3:
			return geneNorm3(getRawScores());
		case GENENORMALIZATION4:
			return geneNorm4(getRawScores());
		case GENENORMALIZATION:
			return divideByMedian(getRawScores(), 1, normalizeToOne);
		case GENEANDSTRAINNORMALIZATION0:
			return strainNorm2(geneNorm2(getRawScores()));

		}

		// Reached only for a normalization code outside 0 to 9.
		return null;
	}

	/**
	 * Takes the natural log of every value in place, then scales each strain's logs by one common
	 * factor per strain so that all strains end with the same log total.
	 */
	private Map<String, Map<String, Double>> strainNorm3(Map<String, Map<String, Double>> geneNorm3) {
		Map<String, Map<String, Double>> logTransform = transform(geneNorm3);
		Map<String, Double> strainSum = new HashMap<String, Double>();
		// The test below keeps the largest per-strain sum in this variable; for sums -10 and -20
		// it ends at -10.
		double lowest = Double.NEGATIVE_INFINITY;
		for (Entry<String, Map<String, Double>> e : logTransform.entrySet()) {
			Double sum = 0d;
			for (Double v : e.getValue().values()) {
					sum += v;
			}
			if (sum > lowest)
				lowest = sum;
			strainSum.put(e.getKey(), sum);
		}
		if (lowest >= 0)
			System.out.println(strainSum);
		// The factor is that sum divided by the strain's own sum; the -20 strain gets 0.5, which
		// halves each of its logs and brings its total to -10.
		for (Entry<String, Map<String, Double>> e : logTransform.entrySet()) {
			Double score = lowest / strainSum.get(e.getKey());
			Double sum = 0d;
			for (Entry<String, Double> v : e.getValue().entrySet()) {
				Double d = v.getValue();
				d = d * score;
				sum += d;
				v.setValue(d);

			}
		}
		return logTransform;
	}

	/**
	 * Replaces each value with its natural log in place and returns the same map; a value of 0
	 * becomes negative infinity.
	 */
	private Map<String, Map<String, Double>> transform(Map<String, Map<String, Double>> geneNorm3) {
		for (Entry<String, Map<String, Double>> e : geneNorm3.entrySet()) {
			for (Entry<String, Double> e2 : e.getValue().entrySet()) {
				e2.setValue(Math.log(e2.getValue()));
			}
		}
		return (geneNorm3);
	}

	/**
	 * Divides each gene's value in every strain by that gene's value at sorted position
	 * geneNormVariable across strains, then caps the result at 1. The gene list comes from the
	 * first strain, so every strain must have those genes.
	 */
	private Map<String, Map<String, Double>> geneNorm4(Map<String, Map<String, Double>> rawScores) {
		Set<String> genes = rawScores.values().iterator().next().keySet();

		Map<String, Double> medians = new HashMap<String, Double>();
		for (String g : genes) {
			Double score = 0d;
			List<Double> l = new ArrayList<Double>();
			for (Map<String, Double> e : rawScores.values()) {
				l.add(e.get(g));
			}
			Collections.sort(l);
			// With geneNormVariable 11 this is the 12th smallest value; fewer than 12 strains
			// throws IndexOutOfBoundsException.
			score = l.get(geneNormVariable);
			for (Map<String, Double> e : rawScores.values()) {
				Double d = e.get(g);
				d = d / score;
				if (d > 1)
					d = 1d;
				e.put(g, d);
			}
		}
		return rawScores;
	}

	/**
	 * Divides each gene's value in every strain by that gene's median across strains, capping at
	 * 1; for values 0.2, 0.4 and 0.8 the median is 0.4, giving 0.5, 1 and 1.
	 */
	private Map<String, Map<String, Double>> geneNorm2(Map<String, Map<String, Double>> rawScores) {
		Map<String, Double> medians = new HashMap<String, Double>();
		Set<String> genes = rawScores.values().iterator().next().keySet();
		for (String g : genes) {
			Double score = 0d;
			List<Double> l = new ArrayList<Double>();
			for (Map<String, Double> e : rawScores.values()) {
				l.add(e.get(g));
			}
			double m = MathEMC.median(l);
			score = m;

			for (Map<String, Double> e : rawScores.values()) {
				Double d = e.get(g);
				d = d / score;
				if (d > 1)
					d = 1d;
				e.put(g, d);
			}
		}
		return rawScores;
	}

	/**
	 * For each gene, sorts one minus its value over all strains and takes the entry at
	 * geneNormVariable. Only genes whose entry exceeds the constant change: they are set to 1 in
	 * every strain. Other genes are left as they are.
	 */
	private Map<String, Map<String, Double>> geneNorm3(Map<String, Map<String, Double>> rawScores) {
		Set<String> genes = rawScores.values().iterator().next().keySet();
		for (String g : genes) {
			Double score = 0d;
			List<Double> l = new ArrayList<Double>();
			for (Map<String, Double> e : rawScores.values()) {
				l.add(1 - e.get(g));
			}
			Collections.sort(l);
			// With geneNormVariable 0, as run() sets it, this is the smallest entry, which belongs
			// to the strain with the gene's highest value.
			score = l.get(geneNormVariable);
			// genes above the constant at the chosen rank get a neutral score in every strain
			if (score > genenormalizingConstant) {
				System.out.println(g + "\t" + score + "\t" + geneNormVariable + "\t" + genenormalizingConstant);
				score = 1d;
				for (Map<String, Double> e : rawScores.values()) {
					e.put(g, score);
				}
			}

		}
		return rawScores;
	}

	/**
	 * Scales each strain's deviations (one minus value) so every strain ends with the same mean
	 * deviation, equal to the smallest strain mean capped at 1, and then stores one minus the
	 * scaled deviation.
	 */
	private Map<String, Map<String, Double>> strainNorm2(Map<String, Map<String, Double>> rawScores) {
		Map<String, Double> strainSum = new HashMap<String, Double>();
		double lowest = 1;
		for (Entry<String, Map<String, Double>> e : rawScores.entrySet()) {
			Double sum = 0d;
			for (Double v : e.getValue().values()) {
					sum += 1 - v;
			}
			// Mean deviation for this strain; a strain with no genes divides by zero and gives
			// NaN.
			sum = sum / (double) e.getValue().values().size();
			if (sum < lowest)
				lowest = sum;
			strainSum.put(e.getKey(), sum);
		}
		if (lowest <= 0)
			System.out.println(strainSum);
		// Example: strain means 0.2 and 0.4 give a factor of 0.5 for the second strain, so its
		// value 0.6, a deviation of 0.4, becomes 1 - 0.2 = 0.8. A strain mean of zero makes the
		// factor non-finite.
		for (Entry<String, Map<String, Double>> e : rawScores.entrySet()) {
			Double score = lowest / strainSum.get(e.getKey());
			Double sum = 0d;
			for (Entry<String, Double> v : e.getValue().entrySet()) {
				Double d = v.getValue();
				d = 1 - d;
				d = d * score;
				v.setValue(1 - d);
				sum += 1 - v.getValue();
			}
		}
		return rawScores;
	}

	/**
	 * Codes 0 to 5 combine normalized scores and codes from NETSELF upward combine error rates,
	 * one minus each normalized score.
	 */
	public Map<String, Map<String, Double>> getScoresForCurrentSettings() {
		if (combinatorialAlgorithm < NETSELF)
			return getScores();
		else
			return getErrorRates();
	}

	/**
	 * Counts the strains in the map that pass filter(), whatever their values.
	 */
	int getTotalStrains(Map<String, Boolean> strains) {
		int count = 0;
		for (Entry<String, Boolean> e : strains.entrySet()) {
			if (!filter(e.getKey()))
				count++;
		}
		return count;
	}

	/**
	 * Gives each strain from the phenotype manager that passes filter() its change flag for the
	 * condition.
	 */
	public Map<String, Boolean> getConditionOutput(String condition) {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for (String strain : opm.getStrains())
			if (!filter(strain)) {
				Boolean aChange = new Boolean(opm.test(condition, strain));
				result.put(strain, aChange);
			}
		return result;
	}

	/**
	 * Counts strains flagged as changed that pass filter(); a null flag throws
	 * NullPointerException on unboxing.
	 */
	int getChangedStrainsCount(Map<String, Boolean> strainScores) {
		int count = 0;
		for (Entry<String, Boolean> e : strainScores.entrySet()) {
			if (e.getValue() && !filter(e.getKey())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Collects values by the outer key (strain) when geneORstrain is 0, or by the inner key (gene)
	 * otherwise, and returns the median of each group.
	 */
	public Map<String, Double> getMedian(Map<String, Map<String, Double>> filtered, int geneORstrain) {
		Map<String, List<Double>> reindexed = new HashMap<String, List<Double>>(5000);
		for (Entry<String, Map<String, Double>> entry : filtered.entrySet()) {
			for (Entry<String, Double> entry2 : entry.getValue().entrySet()) {
				String key;
				if (geneORstrain == 0)
					key = entry.getKey();
				else
					key = entry2.getKey();
				List<Double> list = reindexed.get(key);
				if (list == null) {
					list = new ArrayList<Double>();
					reindexed.put(key, list);
				}
				list.add(entry2.getValue());
			}
		}
		Map<String, Double> medians = new HashMap<String, Double>(6000);
		for (Entry<String, List<Double>> entry : reindexed.entrySet())
			medians.put(entry.getKey(), MathEMC.median(entry.getValue()));
		return medians;
	}

	/**
	 * Divides each value in place by the median of its strain (mode 0) or its gene (other modes),
	 * capping at 1 when maximizeOn1 is set. With a gene median of 0.5, the value 0.8 becomes 1.6
	 * and is capped to 1. A zero median gives infinity, which is capped, or NaN for a zero value.
	 */
	public Map<String, Map<String, Double>> divideByMedian(Map<String, Map<String, Double>> filtered,
			int geneORstrain, boolean maximizeOn1) {
		Map<String, Double> medians = getMedian(filtered, geneORstrain);
		for (Entry<String, Map<String, Double>> entry : filtered.entrySet()) {
			for (Entry<String, Double> entry2 : entry.getValue().entrySet()) {
				Double denominator;
				if (geneORstrain == 0)
					denominator = medians.get(entry.getKey());
				else
					denominator = medians.get(entry2.getKey());
				Double inbetween = entry2.getValue() / denominator;
				if (inbetween > 1 && maximizeOn1)
					inbetween = 1d;
				entry2.setValue(inbetween);
			}
		}
		return filtered;
	}

	/**
	 * Writes the filtered data back into the integrator, so later getData calls, and therefore
	 * every later getRawScores, see only the kept strains and genes.
	 */
	private Map<String, Map<String, GeneMutReport>> getVariants() {
		Map<String, Map<String, GeneMutReport>> filtered = filterLowCoverage(mutationIntegrator.getData());
		mutationIntegrator.setData(filtered);
		return mutationIntegrator.getData();
	}

	/**
	 * Changes the given map in place: drops filtered strains, then removes the excluded genes from
	 * every remaining strain.
	 */
	public Map<String, Map<String, GeneMutReport>> filterLowCoverage(Map<String, Map<String, GeneMutReport>> data) {
		// Uses the iterator's remove so that deleting keys during the walk does not throw
		// ConcurrentModificationException.
		for (Iterator<String> it = data.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if (filter(key))
				it.remove();
		}
		for (Map<String, GeneMutReport> map : data.values()) {
			for (String gene : filteredGenes)
				map.remove(gene);
		}
		return data;
	}

	/**
	 * Gives each gene of each kept strain a score that starts at 1 and is multiplied by the indel
	 * and SNP scores for the types that are switched on; with both off, every gene scores 1.
	 */
	public Map<String, Map<String, Double>> getRawScores() {
		Map<String, Map<String, GeneMutReport>> data = getVariants();
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>(
				(int) Math.round(1.5 * data.size()));
		for (Entry<String, Map<String, GeneMutReport>> strainEntry : data.entrySet()) {
			Map<String, Double> genesScores = new HashMap<String, Double>(
					(int) Math.round(1.5 * strainEntry.getValue().size()));
			result.put(strainEntry.getKey(), genesScores);
			for (Entry<String, GeneMutReport> geneEntry : strainEntry.getValue().entrySet()) {
				double score = 1;
				if (considerIndels)
					score *= geneEntry.getValue().calculateIndelScore();
				if (considerSNPs)
					score *= geneEntry.getValue().calculateSNPScore();
				genesScores.put(geneEntry.getKey(), score);
			}

		}
		return result;
	}

	/**
	 * Copies the outer map and each inner map before changing values, so the caller's scores stay
	 * as they were; each value v becomes 1 - v, so 0.3 becomes 0.7.
	 */
	Map<String, Map<String, Double>> toErrorRates(Map<String, Map<String, Double>> scores) {
		scores = new HashMap<String, Map<String, Double>>(scores);
		for (Entry<String, Map<String, Double>> entry : scores.entrySet()) {
			entry.setValue(new HashMap<String, Double>(entry.getValue()));
			for (Entry<String, Double> entry2 : entry.getValue().entrySet()) {
				entry2.setValue(1 - entry2.getValue());
			}
		}
		return scores;
	}

	/**
	 * Normalized scores for the current settings, converted to error rates.
	 */
	public Map<String, Map<String, Double>> getErrorRates() {
		Map<String, Map<String, Double>> scores = toErrorRates(getScores());
		return scores;
	}

	/**
	 * True for named strains and for strains below coverageMinimum; because of the short-circuit,
	 * a strain missing from the coverage file throws NullPointerException unless it is in
	 * strainFilter.
	 */
	public boolean filter(String strain) {
		if (strainFilter.contains(strain) || coverage.get(strain) < coverageMinimum)
			return true;
		return false;
	}

	/**
	 * Returns the gene sets for the phenotype's mapped paper with excluded genes removed, or null
	 * when the phenotype has no paper entry or the lookup returns null.
	 */
	public Map<String, Set<String>> retrieveGenesets(String phenotype) {
		Map<String, Set<String>> genesets = null;
		// Direction and effect size are written into the shared unit before the lookup, so they
		// apply to this call and every later one.
		sgdPhenoUnit.direction = phenoDirection;
		sgdPhenoUnit.effectSize = effectSize;
		Integer paper = paperMap.get(phenotype);
		if (paper != null) {
			Map<String, Set<String>> temp = filterGroups(
					sgdPhenoUnit.getGeneSetsForConditionAndPaper(phenotype, paper), filteredGenes);
			if (temp != null && genesets != null)
				genesets.putAll(temp);
			else
				genesets = temp;
		}
		return genesets;
	}

	/**
	 * Returns new sets, so the caller's sets stay unchanged; a null set becomes empty, and a null
	 * map gives null.
	 */
	public Map<String, Set<String>> filterGroups(Map<String, Set<String>> loadPhenotype, Set<String> excludedGenes) {
		if (loadPhenotype != null) {
			Map<String, Set<String>> result = new HashMap<String, Set<String>>();
			for (Entry<String, Set<String>> e : loadPhenotype.entrySet()) {
				Set<String> set;
				if (e.getValue() != null)
					set = new HashSet<String>(e.getValue());
				else
					set = new HashSet<String>();
				set.removeAll(excludedGenes);
				result.put(e.getKey(), set);
			}
			return result;
		}
		return null;
	}

	/**
	 * Column order must match the per-set rows built in run(): condition, set name and set size,
	 * then the 17 fields of getSettingsLine, then positives, AUC and p.
	 */
	public static String getHeadings() {
		return "condition\tsetDescription\tsetSize\tcombinationAlgorithm\tSNPs\tIndels\tConditionDeviationDirection\tConditionDeviationSize\tlag\tefficiency\trate\tminimal2Conditions\tonlyWithinGroup\tcoverageMininmum\tnormalization\talleleFrequencyThreshold\tvariationWeightingScheme\tgeneNormVariable\tgeneNormConstant\tgeneNormPenalty\tpositiveStrains\tAUC\tp";
	}

	/**
	 * Reads the tab-separated coverage table, taking the strain name from column one and the value
	 * from column nine; a later line for the same strain overwrites the earlier one.
	 */
	private Map<String, Double> getCoverage(String filename) {
		List<String> lines = TextFileUtilities.loadFromFile(filename);
		// The first line is a header and is removed before parsing.
		lines.remove(0);
		Map<String, Double> result = new HashMap<String, Double>();
		for (String line : lines) {
			String[] cells = line.split("\t");
			String strain = SequenceManager.parseStrainName(cells[0]);
			Double placedReads = Double.parseDouble(cells[8]);
			result.put(strain, placedReads);
		}
		return result;
	}

	/**
	 * Splits a strain's gene values into background (first element) and group members (second
	 * element) by whether the gene is in the group.
	 */
	public static Pair<double[], double[]> separateGroup(Set<String> group, Map<String, Double> data) {
		List<Double> background = new ArrayList<Double>();
		List<Double> subSet = new ArrayList<Double>();
		for (Entry<String, Double> score : data.entrySet()) {
			if (group.contains(score.getKey()))
				subSet.add(score.getValue());
			else
				background.add(score.getValue());
		}
		return new Pair<double[], double[]>(ArrayConverter.convertTodouble(background),
				ArrayConverter.convertTodouble(subSet));
	}

	/**
	 * Keys must match phenotype names exactly as the manager reports them; two entries use numeric
	 * literals equal to ids assigned in the constructor.
	 */
	private Map<String, Integer> getCondition2PaperMap() {
		Map<String, Integer> result = new HashMap<String, Integer>();
		result.put("Galactose", dudley);
		result.put("Glycerol", dudley);
		result.put("Rapamycin 0.5ug/ml", dudley);
		result.put("Rapamycin 1ug/ml", dudley);
		result.put("Paramomycin 15mg/ml", dudley);
		result.put("Paramomycin 10mg/ml", dudley);
		result.put("Cykloheximide 0.05ug/ml", dudley);
		result.put("Cykloheximide 0.1ug/ml", dudley);
		result.put("Hydroxyurea 15mg/ml", dudley);
		result.put("Hydroxyurea 10mg/ml", dudley);
		result.put("NaCl 1.25M", dudley);
		result.put("NaCl 0.85M", dudley);
		result.put("Cisplatin 100ug/ml", huang);
		result.put("Cisplatin 150ug/ml", huang);
		result.put("Tunicamyxin 1.5ug/ml", tan);
		result.put("Tunicamyxin 1ug/ml", tan);
		result.put("pH 7", serrano);
		result.put("Heat 40C", auesukaree);
		result.put("CdCl2 100uM", 16729036);
		result.put("CdCl2 150uM", 16729036);
		result.put("myco", dudley);
		result.put("CaCl2", dudley);
		result.put("batho", dudley);
		result.put("DTT", 19129474);
		result.put("hygro", dudley);
		return result;
	}

	/**
	 * Tab-joins the 17 current settings in the order the headings expect, reading instance fields,
	 * the phenotype manager, the network flag and VariationEvaluator statics.
	 */
	public String getSettingsLine() {
		StringBuffer sb = new StringBuffer();
		// Only NETRANKSUM adds its network weight, because only that branch uses it.
		if (combinatorialAlgorithm == NETRANKSUM)
			sb.append(algoNames[combinatorialAlgorithm] + "_" + netWeight);
		else
			sb.append(algoNames[combinatorialAlgorithm]);
		sb.append("\t");
		sb.append(considerSNPs);
		sb.append("\t");
		sb.append(considerIndels);
		sb.append("\t");
		sb.append(opm.getTestModeString());
		sb.append("\t");
		sb.append(opm.getVariationCutoffString());
		sb.append("\t");
		sb.append(opm.isConsiderLag());
		sb.append("\t");
		sb.append(opm.isConsiderEfficiency());
		sb.append("\t");
		sb.append(opm.isConsiderRate());
		sb.append("\t");
		sb.append(opm.isSignificantForAtLeast2Measures());
		sb.append("\t");
		sb.append(networkSimulator.onlyWithinGroupStep);
		sb.append("\t");
		sb.append(coverageMinimum);
		sb.append("\t");
		sb.append(normNames[normalization]);
		sb.append("\t");
		sb.append(VariationEvaluator.alleleFrequencyThreshold);
		sb.append("\t");
		sb.append(VariationEvaluator.getWeightingSchemeName());
		sb.append("\t");
		sb.append(geneNormVariable);
		sb.append("\t");
		sb.append(genenormalizingConstant);
		sb.append("\t");
		sb.append(genenormalizingPenalty);
		return sb.toString();
	}

	/**
	 * Safe to call more than once from run() or checkRun(), since it only checks that stats is not
	 * null.
	 */
	public void stop() {
		if (stats != null)
			stats.stop();
	}

	public boolean isConsiderSNPs() {
		return considerSNPs;
	}

	public void setConsiderSNPs(boolean considerSNPs) {
		this.considerSNPs = considerSNPs;
	}

	public boolean isConsiderIndels() {
		return considerIndels;
	}

	public void setConsiderIndels(boolean considerIndels) {
		this.considerIndels = considerIndels;
	}

	public double getCoverageMinimum() {
		return coverageMinimum;
	}

	public void setCoverageMinimum(double coverageMinimum) {
		this.coverageMinimum = coverageMinimum;
	}

	public int getCombinatorialAlgorithm() {
		return combinatorialAlgorithm;
	}

	public void setCombinatorialAlgorithm(int combinatorialAlgorithm) {
		this.combinatorialAlgorithm = combinatorialAlgorithm;
	}

	public Set<String> getFilteredGenes() {
		return filteredGenes;
	}

	public void setFilteredGenes(Set<String> filteredGenes) {
		this.filteredGenes = filteredGenes;
	}
}
