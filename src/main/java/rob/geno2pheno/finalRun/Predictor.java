/*
 * Scores yeast strains against phenotype gene sets, then ranks or classifies them. The constructor
 * loads coverage, network, phenotype, variant and gene-length inputs. It drops excluded strains
 * and filtered genes, and keeps the per-strain, per-gene variant reports in data. initializeData
 * turns those reports into several differently normalized score tables. run walks each condition's
 * gene sets, reduces a table to one score per strain with the chosen combination algorithm, and
 * writes rankings, per-set AUC lines and pooled rank statistics. Mode flags and the static
 * VariationEvaluator settings are shared state, so run sets them before each initializeData call
 * that rebuilds the tables.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.ArrayConverter;
import org.telvilor.utilities.RandomUtilities;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.NetworkSimulator;
import rob.geno2pheno.PhenoLoader;
import rob.geno2pheno.SGDPhenoDataset;
import rob.geno2pheno.SGDPhenoUnit;
import rob.utilities.StatisticalUtilities;

public class Predictor {

	
	/**
	 * Base directory for the input files; the constructor and getLengthPerGene prepend it to the
	 * plain file names below.
	 */
	String dir = "/Users/user/Projects/Geno2pheno/essentialFiles/";
	private String coverageFilename = "supTable2_coverage.txt";


	/**
	 * Network file name passed to NetworkSimulator, resolved under dir.
	 */
	String yeastnet = "yeastnet2.orf.txt";

	String marcotte = "phenotypes/";
	String matchingWorkdir = "SGDPheno/";

	String workdir = "/Users/user/Projects/Geno2pheno/finalRun/";
	/**
	 * Matching file for sgdPhenoUnit, used when ourDataMode is off; newphenoMatchingFile feeds
	 * sgdPhenoUnitOURData for ourDataMode.
	 */
	String phenoMatchingFile = "SGDstrictmatching_max.txt";

	
	String newphenoMatchingFile = "SGDnewConditions.txt";


	/**
	 * List of genes to exclude, read in the constructor and widened with the "inviable" gene set
	 * before it is applied to the network and the variant data.
	 */
	String filter = "filtered.txt";

	String observedPhenotypes = "heatmap_List_RAW.txt";

	/**
	 * Directory that receives the ranking, per-set and pooled rank-sum output files; each name is
	 * built as runName plus a suffix.
	 */
	String outputDirectory = "/Users/user/Projects/Geno2pheno/finalRun/run/";

	String alignedGenomeGff = "genomeAligned.gff";

	String sourceFile = "variants.txt";

	int giaever = 12140549;
	int dudley = 16729036;
	int tan = 19129474;
	int jin = 18437200;
	int auesukaree = 19638689;
	int huang = 15994967;
	int serrano = 14993228;
	int sinha = 18780730;
	int[] selectedPapers = new int[]{dudley,tan,jin,auesukaree,huang,serrano,sinha};

	/**
	 * Built by a field initializer that reads the int paper fields above. Java runs initializers
	 * top to bottom, so those fields must stay declared before this one or they would still read 0
	 * here. run and initializeFinalSettings later replace this map with
	 * getCondition2PapersMapSelected.
	 */
	public Map<String, int[]> paperMap =getCondition2PapersMap();
	
	public StatisticalUtilities stats;

	/**
	 * Strain names that filter always excludes, regardless of coverage; filled in the constructor.
	 */
	private HashSet<String> strainFilter;

	/**
	 * Strain name to the value read from the coverage table; filter compares it with
	 * coverageMinimum and coverageMaximum.
	 */
	private Map<String, Double> coverage;

	public NetworkSimulator networkSimulator;

	public PhenoLoader phenoMarcotte;

	private SGDPhenoUnit sgdPhenoUnit;

	public SGDPhenoUnit sgdPhenoUnitOURData;

	/**
	 * Genes removed from every strain's variant map in filterLowCoverage, unless useBoone is set.
	 */
	public Set<String> filteredGenes;
	
	public Set<String> selectedGenes; // boone genes

	public ObservedPhenotypeManager opm;

	public MutationIntegrator mutationIntegrator;

	/**
	 * Captures the digits after "PMID:" and one whitespace character; run uses group 1 as the PMID
	 * column and falls back to the whole set description when nothing matches.
	 */
	Pattern pmidp = Pattern.compile("PMID:\\s(\\d+)");
	/**
	 * Combination algorithm codes used by the switches in getScoresPerStrain; each value is also
	 * the index of its label in algoNames.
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
	public static final int MEDIAN=14;
	public static final int SUM = 15;

	public static final int RAISE=16;
	/**
	 * Labels indexed by the algorithm code, so the array order must match the constants: e.g.
	 * NETSELF (6) prints as "ran-add" and RAISE (16) as "POW".
	 */
	String[] algoNames = new String[]{"Wilcoxon","min", "CHISQ","addalt","prod","add","ran-add","ONESTEP","selfAndOneStep","NETRANKRSUM","ran-prod","NETONESTEPPROD","NETPRODRANKSUM","ran-min","MEDIAN","sum","POW"};
	/**
	 * Normalization codes chosen in getScores; each value is also the index of its label in
	 * normNames.
	 */
	public static final int NONORMALIZATION = 0;
	public static final int GENENORMALIZATION =1;
	public static final int STRAINNORMALIZATION =2;
	public static final int STRAINNORMALIZATION2 =4;
	public static final int GENENORMALIZATION2 =5;
	public static final int GENENORMALIZATION3=6;
	public static final int GENENORMALIZATION4=7;
	public static final int GENEANDSTRAINNORMALIZATION0 = 9;
	public static final int STRAINNORMALIZATIONNOTLOG = 3;
	public static final int STRAINNORMALIZATIONMEAN = 8;
	public static final int STRAINNORMALIZATIONMEANANDSD = 10;
	public static final int RAISETOPOWEROFF = 11;
	/**
	 * Labels indexed by the normalization code, e.g. STRAINNORMALIZATIONMEAN (8) prints as
	 * "GANDSNORM2" and RAISETOPOWEROFF (11) as "RAISETOPOWER".
	 */
	private String[] normNames = new String[]{"NONORM","GENENORM","STRAINNORM","GANDSNORM","S2","G2","G3","G4","GANDSNORM2","GANDSNORM0","GANDSNORM3","RAISETOPOWER"};

	/**
	 * Initial measurement switches, copied into opm by the constructor; initializeFinalSettings
	 * and checkRun set opm again later.
	 */
	boolean considerLag=false;
	boolean considerEfficiency = true;
	boolean considerRate=true;	
	boolean atLeast2 = false;
	private boolean atLeast3=false;
	private boolean considerSNPs=true;
	private boolean considerIndels =false;
	private int testMode=0; 
	/**
	 * filter excludes a strain whose coverage is strictly below the minimum or strictly above the
	 * maximum, so a coverage of exactly 75 or exactly 175 is kept.
	 */
	private double coverageMinimum=75;
	private double coverageMaximum=175;
	boolean produceRankingOutput=true;
	boolean producePerSetClassificationOutput=true;
	boolean produceOverallClassificationOutput=true;
	public Map<String, Set<String>> ourPhenoData;
	/**
	 * Chooses the transform applied in getScores. initializeData changes it several times and
	 * leaves it at RAISETOPOWEROFF, which is the value getSettingsLine then reports.
	 */
	public int normalization=NONORMALIZATION;
	private boolean normalizeToOne=true;
	
	/**
	 * Direction and effect size are pushed into both SGD units in retrieveGenesets and passed to
	 * evaluateSets in getAllSGD.
	 */
	int phenoDirection=SGDPhenoUnit.BOTH;
	int effectSize=SGDPhenoUnit.MODERATE;
	/**
	 * run accepts a gene set whose size is at least 5 and below maxGeneSetSize (800 by default).
	 */
	int minGeneSetSize = 5;
	/**
	 * Outside prediction mode, a condition is used only if the number of changed strains is at
	 * least this value and at most the unfiltered total minus this value; e.g. 30 strains allows 2
	 * to 28 changed.
	 */
	int minChangedStrains=2;
	boolean onlyWithinGroup=true;
	/**
	 * Cutoffs passed to orderedDoubleCutoff by the CHISQ algorithm.
	 */
	private double threshold1=0.7;
	private double threshold2 =0.1;
	/**
	 * Weight on the self-only network rank in NETRANKSUM; it also appears in that algorithm's
	 * settings label.
	 */
	private double netWeight = 1.0;

	private double normalizingConstant = 0.002;

	int combinatorialAlgorithm=NETSELFPROD;

	String runName = "4SD";

	/**
	 * Index into each gene's sorted values across strains, used by geneNorm3 and geneNorm4. There
	 * must be more strains than this index; initializeFinalSettings sets it to 0, which picks the
	 * smallest value.
	 */
	int geneNormVariable = 11;
	/**
	 * geneNorm3 resets a gene to 1.0 in every strain when the value it picks exceeds this
	 * constant.
	 */
	public Double genenormalizingConstant=10.0;
	/**
	 * Only written into the settings line; run sets it to the current repeat number.
	 */
	private Double genenormalizingPenalty=0.0;
	
	/**
	 * Strain to gene to variant report, after filterLowCoverage has removed excluded strains and
	 * genes. getRawScores reads it each time it is called.
	 */
	private Map<String, Map<String, GeneMutReport>> data;
	public boolean ourDataMode = false;

	/**
	 * When set, retrieveGenesets merges all sets from one paper into a single set under one
	 * description.
	 */
	private boolean collapseGeneSets = true;
	private String boone ="/Users/user/Projects/Geno2pheno/finalRun/boone.txt";
	String geneLengthFile = "geneLength.txt";
	private boolean useBoone = false;
	/**
	 * Gene key set of the first strain in data; filterGroups trims every gene set to it, so the
	 * sets only name genes that the score tables hold for that strain.
	 */
	private Set<String> genes;
	/**
	 * Condition to strain to measurement array from the parser, read by getScore with the parser's
	 * RATE2 and EFF2 indexes; ourPhenoData holds the strains the parser marks as changed per
	 * condition.
	 */
	private Map<String, Map<String, Double[]>> ourPhenoDataR;
	public List<String> phenotypes ;
	private Map<String, Integer> geneLength;
	private parse2LSC ourDataParser;
	private boolean predictionMode=false;
	
	public Predictor() {
		// These names are excluded by filter before any coverage check, so they never enter data
		// or a condition map.
		strainFilter = new HashSet<String>();
		strainFilter.add("YJM789");
		strainFilter.add("RM11.1A");
		strainFilter.add("MRCA");
		strainFilter.add("ref");
		strainFilter.add("S288C");
		strainFilter.add("UWOPS05.227.2");
		strainFilter.add("UWOPS05.217.3");
		stats = new StatisticalUtilities(workdir);
		// Coverage must be loaded before getVariants runs, because filterLowCoverage calls filter,
		// which reads this map.
		coverage = getCoverage(dir + coverageFilename);
		networkSimulator = new NetworkSimulator(dir + yeastnet);
		phenoMarcotte = new PhenoLoader(dir + marcotte);
		sgdPhenoUnit = new SGDPhenoUnit(dir + matchingWorkdir,
				phenoMatchingFile);
		
		sgdPhenoUnitOURData = new SGDPhenoUnit(dir + matchingWorkdir,
				newphenoMatchingFile);

		filteredGenes = new HashSet<String>(
				TextFileUtilities.loadFromFile(dir + filter));
		// Genes in the "inviable" set are excluded along with the listed ones; the combined set is
		// then written back to a dump file.
		filteredGenes.addAll(phenoMarcotte.genesets.get("inviable"));
		TextFileUtilities.saveToFile(new ArrayList<String>(filteredGenes),
				dir + "filterDump.txt");
		opm = new ObservedPhenotypeManager(dir + observedPhenotypes);
		opm.setConsiderLag(considerLag);
		opm.setConsiderEfficiency(considerEfficiency);
		opm.setConsiderRate(considerRate);
		opm.setSignificantForAtLeast2Measures(atLeast2);
		opm.setSignificantFor3Measures(atLeast3);
		opm.setTestMode(testMode);
		// The same gene exclusion is applied to the network and, through getVariants, to the
		// variant data.
		networkSimulator.applyFilter(filteredGenes);
		networkSimulator.onlyWithinGroupStep=this.onlyWithinGroup;
		mutationIntegrator = new MutationIntegrator(dir + sourceFile);
		// Needs strainFilter, coverage and filteredGenes already set, since filtering strains and
		// genes happens inside this call.
		data = getVariants();
		// Takes the first strain's gene keys; this throws NoSuchElementException if every strain
		// was filtered out.
		genes = data.entrySet().iterator().next().getValue().keySet();
		
		
		this.ourDataParser = new parse2LSC(4);
		
		// Caches the parser's positives and raw measurements; the setters further down refresh
		// both after each parser setting changes.
		this.ourPhenoData = ourDataParser.getPositives();
		this.ourPhenoDataR = ourDataParser.getData();
		
		this.phenotypes = new ArrayList<String>();
		
		// Gene lengths are only read by geneNorm5.
		this.geneLength = getLengthPerGene();
		
	
	}

	/**
	 * Runs the prediction pass. Settings are fixed first, gene sets and conditions are chosen by
	 * mode, the score tables are rebuilt for each variant setting, and each qualifying gene set
	 * then produces ranking lines and, outside prediction mode, classification and pooled rank
	 * lines.
	 */
	private void run() {

		// initializeFinalSettings turns ourDataMode on and predictionMode off; the lines after it
		// switch prediction mode back on, so the predictionMode branch below is the one taken.
		initializeFinalSettings();
		powerFactor=-0.5;
		
		paperMap =getCondition2PapersMapSelected();
		runName ="predictions";
		predictionMode=true;
		expressionSets = false;
		// One-element sweep arrays, so the nested loops below run once, with indels on, weighting
		// method 0 and allele frequency threshold 11.
		boolean[] indels = new boolean[]{true}; 
		int[] combinatorialAlgorithms = new int[]{ADDALT};
		int[] alleleWeighting = new int[]{0};
		double[] alleleWeights = new double[]{11};
		int repeats=1;

		String outputFile = outputDirectory + runName + ".txt";
		String wilcoxonOutputFile = outputDirectory + runName + "_wilcoxon.txt";
		String rankingOutputFile = outputDirectory + runName + "_rankings.txt";
		List<String> rankingOutput = new ArrayList<String>();
		rankingOutput.add(getRankingHeader());

		List<String> lines = new ArrayList<String>();
		lines.add(getHeadings());
		Map<String, Pair<List<Double>, List<Double>>> wilcoxonMap = new HashMap<String, Pair<List<Double>, List<Double>>>();
		Map<String, Map<String, Set<String>>> geneSetsOR;

		List<String> conditions;
		
		// In prediction mode, gene sets come from all SGD phenotype data keyed by their own
		// description, and phenotypes becomes the parser's condition names. That list decides
		// whether ranking lines carry measured rate and efficiency values.
		if (expressionSets){
			ExpressionGeneSetsLoader egs = new ExpressionGeneSetsLoader();
			geneSetsOR = egs.getGeneSets();
			for (String key:geneSetsOR.keySet()){
				Map<String, Set<String>> map = geneSetsOR.get(key);
				geneSetsOR.put(key, this.filterGroups(map));
			}
			this.phenotypes.addAll(this.ourPhenoData.keySet());
			conditions = new ArrayList<String>(ourPhenoData.keySet());
		}
		else if (ourDataMode & !predictionMode){
			this.phenotypes.addAll(this.ourPhenoData.keySet());
			geneSetsOR = retrieveGenesets(phenotypes);
			conditions = new ArrayList<String>(ourPhenoData.keySet());
		}
		else if (predictionMode){
			geneSetsOR = getAllSGD();
			conditions = new ArrayList<String>(geneSetsOR.keySet());
			phenotypes = new ArrayList(ourPhenoData.keySet());
		}else{
			phenotypes = opm.getPhenotypes();
			geneSetsOR = retrieveGenesets(phenotypes);
			conditions = opm.getPhenotypes();
			
		}
		for (boolean indel : indels) {
			this.considerIndels = indel;
			for (int alleleWeight: alleleWeighting){
				VariationEvaluator.alleleFrequencyWeightingMethod = alleleWeight;
				for (double nWeight : alleleWeights) {
					VariationEvaluator.alleleFrequencyThreshold = (int)nWeight ;
					// Rebuilt inside the loops because getRawScores reads considerIndels and the
					// static VariationEvaluator settings assigned just above.
					initializeData();
					for (int repeat = 1; repeat<=repeats;repeat++){
					genenormalizingPenalty = (double) repeat;

					Map<String, Map<String, Set<String>>> geneSets = geneSetsOR; 

					for (String condition : conditions) {
						Map<String, Set<String>> geneSetsByDescription = geneSets.get(condition);
						
						if (geneSetsByDescription != null) {
							for (Entry<String, Set<String>> e : geneSetsByDescription.entrySet()) {
								Set<String> set = e.getValue();
								String description = e.getKey();
								if (set.size() >= minGeneSetSize) {
									// Sets of maxGeneSetSize genes or more are skipped, as are
									// sets smaller than minGeneSetSize.
									if (set.size() < maxGeneSetSize){
									Map<String, Boolean> conditionMap = null;
									System.out.println(set.size());
									int changedStrains=0;
									conditionMap =getConditionOutput(condition);
									changedStrains = getChangedStrainsCount(conditionMap);
									// In prediction mode every set is scored. Otherwise the
									// changed-strain count must leave at least minChangedStrains
									// strains on each side, matching the bound that classify
									// checks again.
									if (predictionMode || (!(changedStrains < minChangedStrains) && !(changedStrains > (getTotalStrains(conditionMap)-minChangedStrains)))) {
										
										for (int algorithm : combinatorialAlgorithms) {
				
											this.combinatorialAlgorithm = algorithm;
											// With ADDALT this sums, for each strain, the
											// scoresADDALT values of the set's genes.
											Map<String, Double> strainScores=getScoresPerStrain(set);
											
											Matcher m = pmidp.matcher(description);
											String PMID = description;
											if (m.find()) {
												PMID = m.group(1);
											}
											if (produceRankingOutput){
												rankingOutput.addAll(produceRankingOutput(set, conditionMap,strainScores, condition, PMID));
											}

											// The plain & on two booleans gives the same result as
											// && here, since both operands are simple field reads.
											if (!predictionMode & producePerSetClassificationOutput){
												ClassificationResultEvaluator cre = classify(set, conditionMap,strainScores);
												stats.evaluateClassificationOutcome(cre);
												lines.add(getPerSetOutput(condition,PMID, set.size(),cre));
											}

											if (!predictionMode & produceOverallClassificationOutput){
												String key = getSettingsLine();
												// Rank lists are pooled per settings line, so all
												// gene sets scored under identical settings feed one
												// rank-sum test.
												Pair<List<Double>, List<Double>> wilEntry = wilcoxonMap.get(key);
												if (wilEntry == null) {
													wilEntry = new Pair<List<Double>, List<Double>>(new ArrayList<Double>(), new ArrayList<Double>());
													wilcoxonMap.put(key, wilEntry);
												}
												Pair<List<Double>, List<Double>> wilOut = getWilcoxonOutput(set, conditionMap,strainScores, condition);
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
		if (!predictionMode & producePerSetClassificationOutput){
			TextFileUtilities.saveToFile(lines, outputFile);
		}
		if (produceRankingOutput){
			TextFileUtilities.saveToFile(rankingOutput, rankingOutputFile);
		}

		if (!predictionMode & produceOverallClassificationOutput){
			List<String> out = new ArrayList<String>();

			for (String key : wilcoxonMap.keySet()) {
				Pair<List<Double>, List<Double>> entry = wilcoxonMap.get(key);
				Pair<Double, Double> statistic = stats.getWilcoxonStatistic(
						ArrayConverter.convertTodouble(entry.object2),
						ArrayConverter.convertTodouble(entry.object1));
				// The second value returned by the statistic, divided by the product of the two
				// list sizes; e.g. 12 with 3 positive and 5 negative ranks gives 12 / 15 = 0.8.
				double auc = statistic.object2 / (entry.object1.size() * entry.object2.size());

				Pair<Double, Double> aucStats = stats.getAUCStats(ArrayConverter
						.convertTodouble(entry.object2), ArrayConverter
						.convertTodouble(entry.object1));
				out.add(key + "\t" + statistic.object1 + "\t"
						+ statistic.object2 + "\t" + auc + "\t" + aucStats.object1
						+ "\t" + aucStats.object2);
			}
			TextFileUtilities.saveToFile(out, wilcoxonOutputFile);
		}
		// Shuts down the statistics helper once all outputs are written.
		stop();

	}
	

	/**
	 * Fixes the measurement, parser, mode and allele-frequency settings for a final run. The
	 * parser setters each reload ourPhenoData and ourPhenoDataR, so those maps match the settings
	 * made here. It also sets the algorithm to ADDALT (3) and normalization to 8, although
	 * initializeData changes normalization again.
	 */
	public void initializeFinalSettings() {

		
		
		this.opm.setTestMode(0);
		this.opm.setVariationCutoff(0);
		this.opm.setSignificantForAtLeast2Measures(true);
		this.opm.setConsiderLag(this.considerLag);
		this.opm.setConsiderRate(true);
		this.opm.setConsiderEfficiency(true);
		this.networkSimulator.onlyWithinGroupStep=onlyWithinGroup;
		this.ourDataMode = true;
		this.predictionMode=false;
		this.setAtLeast2(false);
		this.setUseEff(true);
		this.setUseRate(true);
		this.setSDfactor(2);
		this.paperMap =getCondition2PapersMapSelected();
		this.considerIndels=true;
		genenormalizingPenalty=0.0;
		geneNormVariable=0;
		combinatorialAlgorithm=3;
		normalization=8;
		VariationEvaluator.alleleFrequencyWeightingMethod = 0;
		VariationEvaluator.alleleFrequencyThreshold = 11;

		
	}

	/**
	 * Builds one tab-separated per-set line; its column order must stay aligned with getHeadings.
	 */
	private String getPerSetOutput(String condition,String PMID, int size,ClassificationResultEvaluator cre) {
		StringBuffer sb = new StringBuffer();
	
		sb.append(condition);
		sb.append("\t");
		sb.append(PMID);
		sb.append("\t");

		sb.append(size);
		sb.append("\t");
		sb.append(this.getSettingsLine());
		sb.append("\t");
		sb.append(cre.getNumberOfPositives());
		sb.append("\t");
		sb.append(cre.calculateAUC());
		sb.append("\t");
		sb.append(cre.p);
		sb.append("\t");
		sb.append(cre.CI[0]);
		sb.append("\t");
		sb.append(cre.CI[1]);
		
		return sb.toString();
	}
	
	
	private Map<String, Map<String, Double>> raw ;
	public Map<String, Map<String, Double>> errorRatesADD;
	private Map<String, Map<String, Double>> errorRatesRAN;
	public Map<String, Map<String, Double>> scoresADDALT;
	public int maxGeneSetSize = 800;
	private Map<String, Map<String, Double>> errorRatesPOW;
	public double powerFactor=-1;
	private boolean expressionSets;

	/**
	 * Builds the four score tables in a fixed order by setting normalization before each getScores
	 * call. Each call starts from fresh getRawScores maps, so the in-place normalizers do not
	 * touch the earlier tables. The tables are: errorRatesADD, 1 minus strainNorm2 scores; raw,
	 * geneNorm3 scores, with errorRatesRAN as 1 minus raw; scoresADDALT, log scores scaled by
	 * strainNorm3; errorRatesPOW, power-transformed scores scaled by strainNorm3.
	 */
	public void initializeData() {
		normalization=STRAINNORMALIZATIONNOTLOG;
		errorRatesADD = toErrorRates(getScores());
		normalization=GENENORMALIZATION3;
		raw = getScores();		
		errorRatesRAN = toErrorRates(raw);

		normalization=STRAINNORMALIZATIONMEAN;
		scoresADDALT=getScores();
		// Prints the gene count of the first strain in scoresADDALT.
		System.out.println(scoresADDALT.values().iterator().next().size());
		normalization=RAISETOPOWEROFF;
		errorRatesPOW = getScores();
	}

	/**
	 * Loads all SGD phenotype records and turns them into gene sets for the current direction and
	 * effect size, trimmed to known genes. Each set is wrapped in its own one-entry map, so
	 * condition and description are the same key.
	 */
	private Map<String, Map<String, Set<String>>> getAllSGD() {
		String matchingWorkdir="/Users/user/Projects/Geno2pheno/essentialFiles/SGDPheno/";
		Map<String, SGDPhenoDataset> map = SGDPhenoUnit.parseSGDPheno(TextFileUtilities.loadFromFile(matchingWorkdir + "phenotype_data.tab"));
		Map<String, Set<String>> result = SGDPhenoUnit.evaluateSets(map,this.phenoDirection,this.effectSize,true);
		result = this.filterGroups(result);
		Map<String, Map<String, Set<String>>> geneSetsOR = new HashMap<String, Map<String, Set<String>>>();
		for (Entry<String, Set<String>> e:result.entrySet()){
			Map<String, Set<String>> val = new HashMap<String, Set<String>>();
			val.put(e.getKey(), e.getValue());
			geneSetsOR.put(e.getKey(), val);
		}
		return geneSetsOR;
	}

	/**
	 * Pairs each condition key with a gene-set map drawn at random with replacement from all
	 * conditions' maps, so a map may repeat and another may be dropped.
	 */
	private Map<String, Map<String, Set<String>>> randomize(Map<String, Map<String, Set<String>>> geneSetsOR) {
		HashMap<String, Map<String, Set<String>>> result = new HashMap<String, Map<String, Set<String>>>();
		List<String> keys = new ArrayList(geneSetsOR.keySet());
		List<Map<String, Set<String>>> values = new ArrayList(geneSetsOR.values());
		values = RandomUtilities.randomSelectorWithReplacement(values, values.size());
		for (int i=0; i< keys.size(); i++){
			result.put(keys.get(i), values.get(i));
		}
		return result;
	}

	/**
	 * Keeps only phenotypes that yield at least one gene set; a phenotype without a paper entry
	 * gives null and is left out.
	 */
	public Map<String, Map<String, Set<String>>> retrieveGenesets(
			List<String> phenotypes) {
		Map<String, Map<String, Set<String>>> result = new HashMap<String, Map<String, Set<String>>>();
		for (String phenotype: phenotypes){
			Map<String, Set<String>> sets = retrieveGenesets(phenotype);
			if (sets!= null && sets.size()>0){
				result.put(phenotype, sets);
			}
		}
	
		return result;
	}

	/**
	 * Header for the ranking file; its columns must match the line layout in produceRankingOutput.
	 */
	private String getRankingHeader() {
		return "strain" + "\t" +  "rank"+ "\t" +  "score"+ "\t" +  "condition"+ "\t" +   "geneSetSize"+ "\t" + "phenotype"+ "\t" + "coverage"+ "\t" + "rate"+ "\t" + "efficiency"+ "\t" + getSettingsHeader()+ "\t" + "PMID";
	}
	/**
	 * @param conditionMap deviates from WT?
	 */
	public List<String> produceRankingOutput(Set<String> geneSet, Map<String, Boolean> conditionMap, Map<String, Double> strainScores,String condition,String PMID) {
		// Ranks strains by score; rank numbers start at 1 in the order the sorted list yields
		// them.
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<String> result = new ArrayList<String>();
		// Measured rate and efficiency are looked up only for conditions in phenotypes; other
		// conditions get -1 in both columns and a false phenotype when no condition map is given.
		if (phenotypes.contains(condition)){
		int i = 1;
		for (ObjectAndDoubleEntry<String> key : list) {
			result.add(key.key + "\t" +  i++ + "\t" +  key.value  + "\t" +  condition + "\t" + geneSet.size()+ "\t" + conditionMap.get(key.key)+ "\t" + coverage.get(key.key)+ "\t" + getRateScore(condition, key.key)+ "\t" +getEfficiencyScore(condition, key.key) + "\t" + getSettingsLine() + "\t" + PMID);
		}
		return result;
		}else{
			int i = 1;
			for (ObjectAndDoubleEntry<String> key : list) {
				Boolean val = false;
				if (conditionMap != null) val = conditionMap.get(key.key);
				result.add(key.key + "\t" +  i++ + "\t" +  key.value  + "\t" +  condition + "\t" + geneSet.size()+ "\t" + val+ "\t" + coverage.get(key.key)+ "\t" + -1+ "\t" +-1 + "\t" + getSettingsLine() + "\t" + PMID);
		}
		return result;
		}
	}

	
	
	/**
	 * In ourDataMode the column comes from the parser's EFF2 constant, otherwise from index 1 of
	 * opm's scores.
	 */
	private Double getEfficiencyScore(String condition, String strain) {
		int index;
		if (ourDataMode){
			index = parse2LSC.EFF2;
		}
		else{
			index = 1;
		}
		return getScore(condition, strain, index);
	}

	/**
	 * In ourDataMode the condition must be present in ourPhenoDataR; a strain without a
	 * measurement array yields 0.0 after printing a notice.
	 */
	private Double getScore(String condition, String strain, int index) {
		if (ourDataMode){
			Double[] d = this.ourPhenoDataR.get(condition).get(strain);
			if (d!= null){
			return d[index];
			}
			else{ // no measurement for this strain in this condition
				System.out.println("no data for " +condition + " "+ strain);
				return 0.0;
			}
		} else{
		return opm.getScore(condition, strain, index);
		}
	}


	/**
	 * In ourDataMode the column comes from the parser's RATE2 constant, otherwise from index 0 of
	 * opm's scores.
	 */
	private Double getRateScore(String condition, String strain) {
		int index;
		if (ourDataMode){
			index = parse2LSC.RATE2;
		}
		else{
			index = 0;
		}
		return getScore(condition, strain,index);
	}

	 /** returns a classification result.
	 * @param geneset the geneset that came out of the retrieveGenesets() function. 
	 * @param conditionMap A map with strains as Strings and true/false denoting the environmental result
	 * @param strainScores the scores for all viable strains
	 * @return the classification result or null when fewer than minChangedStrains strains are changed or unchanged
	 */
	public ClassificationResultEvaluator classify(Set<String> geneset, Map<String, Boolean> conditionMap, Map<String, Double> strainScores) {
		
		// conditionMap comes from getConditionOutput, which already leaves out filtered strains,
		// so its size equals the unfiltered total that run checks against.
		int positives = getChangedStrainsCount(conditionMap);
		if (positives >= this.minChangedStrains && positives <= (conditionMap.size()-this.minChangedStrains)){
		SortedList<ObjectAndDoubleEntry<Boolean>> sortedList = new SortedList<ObjectAndDoubleEntry<Boolean>>(
				ComparatorFactory
						.ObjectAndDoubleEntryBooleanComparatorAscending());
		
		for (Entry<String, Double> strain : strainScores.entrySet()) {
			// Strains scored but absent from the condition map are reported and left out of the
			// evaluated list.
			Boolean result=conditionMap.get(strain.getKey());
			if (result != null){
			sortedList.add(new ObjectAndDoubleEntry<Boolean>(
					result,
					strain.getValue()));
			}
			else{
				System.out.println("what?");
			}
			
		}
		return new ClassificationResultEvaluator(sortedList);
		}else{
			return null;
		}
	}



	/**calculates the classification score per strain for the current combinatorial algorithm.
	 */
	public Map<String, Double> getScoresPerStrain(Set<String> set) {
		// Any algorithm code without a case here, such as CHISQ or NETONESTEP, leaves the result
		// null.
		Map<String, Double> strainScores = null;
		switch (this.combinatorialAlgorithm) {
		case WILCOXON:
			strainScores = getScoresPerStrain(set, raw);
			break;
		case MIN:
			strainScores = getScoresPerStrain(set, scoresADDALT);
			break;
		case ADDALT:
			strainScores =  getScoresPerStrain(set, scoresADDALT);
			break;
		case PROD:
			strainScores =  getScoresPerStrain(set, errorRatesADD);
			break;
		case ADD:
			strainScores =  getScoresPerStrain(set, errorRatesADD);
			break;
		case NETSELF:
			strainScores =  getScoresPerStrain(set, errorRatesRAN);
			break;
		case NETSELFPROD:
			strainScores =  getScoresPerStrain(set, errorRatesRAN);
			break;
		case RAISE:
			strainScores =  getScoresPerStrain(set,  this.errorRatesPOW);
			break;
		default:
			break;
		}
		return strainScores;
	}
	
	/**
	 * Reduces a gene-by-strain table to one score per strain for the current algorithm. Most cases
	 * read only the group's genes from each strain's map, so every group gene must be a key there;
	 * unboxing a missing value throws NullPointerException. filterGroups limits groups to the
	 * first strain's genes for this reason. MEDIAN and SUM use every gene of the strain instead.
	 * An empty group returns null.
	 */
	public Map<String, Double> getScoresPerStrain(Set<String> geneGroup, Map<String, Map<String, Double>> geneScores) {
		if (geneGroup.size() >= 1){
		Map<String, Double> strainMap = new HashMap<String, Double>();
		Map<String,Double> medians = null;
		Map<String, Double> sums = null;
		if (this.combinatorialAlgorithm == MEDIAN) {
			medians = getMedian(geneScores, 0, true);
		} else if (this.combinatorialAlgorithm == SUM){
			sums = getSum(geneScores);
		}
		getSettingsLine();
		for (Entry<String, Map<String, Double>> strainEntry : geneScores.entrySet()) {
			double score =1.0;
			switch (this.combinatorialAlgorithm) {
			case WILCOXON: {
				// separateGroup returns the background first and the group second, so the group's
				// values go in as the first sample.
				Pair<double[], double[]> sep = separateGroup(geneGroup, strainEntry.getValue());
				if (sep.object2.length >= 1) {
					Double inbetween = stats.testWilcoxon(sep.object2, sep.object1);
					if (!inbetween.isNaN() && score >= 0 && score <= 1){
						score = inbetween;
					}
				}
				break;
			}
			case MIN:
				// Starting from 0 means the result is the group's smallest value, or 0 when all
				// values are positive.
				score = 0;
				for (String gene : geneGroup) {
					double val = strainEntry.getValue().get(gene);
					score = Math.min(val, score);
				}
				break;
			case CHISQ: {
				Pair<double[], double[]> orderedSep = separateGroup(geneGroup, strainEntry.getValue());
				score = this.stats.orderedDoubleCutoff(orderedSep.object2, orderedSep.object1, this.threshold1,this.threshold2);
				break;
			}
			case ADDALT:
				score = 0;
				for (String gene : geneGroup) {
					// With scoresADDALT each strain's values sum to -1, so this is minus the
					// group's share of that strain's total; e.g. values -0.25 and -0.75 for a
					// two-gene group sum to -1.
					score += strainEntry.getValue().get(gene);
				}
				break;
			case PROD:
				score = 1;
				for (String gene : geneGroup) {
					// Multiplies (1 - value) over the group; e.g. error rates 0.2 and 0.5 give 0.8
					// × 0.5 = 0.4.
					score = score * (1 - strainEntry.getValue().get(gene));
				}
				break;
			case ADD:
				score = 0;
				for (String gene : geneGroup) {
					score = score - strainEntry.getValue().get(gene);
				}
				break;
			case NETSELF:
				// The last argument selects the simulation mode in NetworkSimulator (0, 1, 2, 3, 4
				// or -1); its meaning lies in that class.
				score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
				break;
			case NETONESTEP:
				score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 1);
				break;
			case NETSELFANDONESTEP:
				score = networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 2);
				break;
			case NETRANKSUM:
				score = this.netWeight * networkSimulator.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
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
			case MEDIAN:
				// medians is keyed by strain, because getMedian was called with 0, so this uses
				// the median over all of the strain's genes.
				score = 1 - medians.get(strainEntry.getKey());
				break;
			case SUM:
				score = - sums.get(strainEntry.getKey());
				break;
			case RAISE:
				score = 0;
				for (String gene : geneGroup) {
					score += strainEntry.getValue().get(gene);
				}
				break;
			default:
				break;
			}

			strainMap.put(strainEntry.getKey(), score);
		}
		return strainMap;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Sums each strain's values over all of its genes; the result is keyed by strain.
	 */
	private Map<String, Double> getSum(Map<String, Map<String, Double>> geneScores) {
		Map<String, Double> sums = new HashMap<String, Double>(6000);
		for (Entry<String, Map<String, Double>> entry : geneScores.entrySet()) {
			double sum=0;
			for (Entry<String, Double> entry2 : entry.getValue().entrySet()) {
				sum += entry2.getValue();
			}
			sums.put(entry.getKey(),sum);
		}
		return sums;	}


	/**
	 * returns two lists with the ranks of the changed strains and of the unchanged strains
	 */
	public Pair<List<Double>,List<Double>> getWilcoxonOutput(Set<String> geneSet, Map<String, Boolean> conditionMap, Map<String, Double> strainScores,String condition) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<Double> positives = new ArrayList<Double>();
		List<Double> negatives = new ArrayList<Double>();
		double i = 1;
		for (ObjectAndDoubleEntry<String> key : list) {
			
			// Unboxing requires every ranked strain to be a key in conditionMap; rank i counts up
			// across both lists, so together they hold ranks 1 to n.
			if (conditionMap.get(key.key)) {
				positives.add(i++);
			} else {
				negatives.add(i++);
			}
		}
		return new Pair<List<Double>, List<Double>>(positives,negatives);
	}

	/** calculates the ranking of strains based on their combined scores
	 * @param geneset not used as input
	 * @param strainScores
	 * @return a sorted list 
	 */
	private SortedList<ObjectAndDoubleEntry<String>> getRanking(Set<String> geneset, Map<String, Double> strainScores) {
		// Orders strain names by score with the ComparatorFactory comparator; the gene set does
		// not affect the order.
		SortedList<ObjectAndDoubleEntry<String>> sortedList = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		for (Entry<String, Double> strain : strainScores.entrySet()) {
			sortedList.add(new ObjectAndDoubleEntry<String>(strain.getKey(),(strain.getValue())));
		}
		return sortedList;
	}


	public Map<String, Map<String, Double>> getScores() {
		// Each case starts from new raw scores, so one call never sees another call's in-place
		// changes. Codes outside 0 to 11 fall through and return null.
		switch (normalization) {
		case NONORMALIZATION: return getRawScores();
		case GENENORMALIZATION: return divideByMedian(getRawScores(),1,normalizeToOne);
		case STRAINNORMALIZATION: {
			Map<String, Map<String, Double>> result = divideByMedian(getRawScores(),0,normalizeToOne);
			return result;}
		case GENEANDSTRAINNORMALIZATION0: return strainNorm2(geneNorm2(getRawScores()));
		case STRAINNORMALIZATIONNOTLOG: return strainNorm2(getRawScores());
		case STRAINNORMALIZATION2: return strainNorm2(getRawScores());
		case GENENORMALIZATION2: return geneNorm2(getRawScores());
		case GENENORMALIZATION3: return geneNorm3(getRawScores());
		case GENENORMALIZATION4: return geneNorm4(getRawScores());
		case STRAINNORMALIZATIONMEAN: return strainNorm3(transform(getRawScores()));
		case STRAINNORMALIZATIONMEANANDSD: return strainNorm4(transform(getRawScores()));

		case RAISETOPOWEROFF: return strainNorm3(getScoresToPOW());
		}
		return null;
	}


	/**
	 * Applies strainNorm2, then a power transform. A negative powerFactor maps v to 1 - v^p, a
	 * positive one to v^p - 1, so a value of 1 maps to 0 either way. With p = -0.5, v = 0.25 gives
	 * 1 - 2 = -1. A powerFactor of 0 maps every value to 0.
	 */
	private Map<String, Map<String, Double>> getScoresToPOW() {
		Map<String, Map<String, Double>> scores = strainNorm2(getRawScores());
		for (Map<String, Double> map:scores.values()){
			for (Entry<String, Double> e:map.entrySet()){
				if (powerFactor<0){
					double val = Math.pow(e.getValue(), powerFactor);
					e.setValue(1-val);
				}else{
					double val = Math.pow(e.getValue(), powerFactor);
					e.setValue(val-1);
				}
			}
		}
		return scores;
	}

	/**
	 * Divides each strain's values by minus that strain's total, in place, so afterwards each
	 * strain sums to -1. E.g. logs -0.5 and -1.5 have total -2, factor 0.5, and become -0.25 and
	 * -0.75.
	 */
	private Map<String, Map<String, Double>> strainNorm3(Map<String, Map<String, Double>> logTransform) {
		Map<String, Double> strainSum = new HashMap<String, Double>();

		for (Entry<String, Map<String, Double>> e:logTransform.entrySet()){
			Double sum=0.0;
			for (Double v:e.getValue().values()){
				sum = sum+v;
			}
			strainSum.put(e.getKey(),sum);
		}

		for (Entry<String, Map<String, Double>> e:logTransform.entrySet()){
		Double score = -1/strainSum.get(e.getKey());

		System.out.println(e.getKey()+"\t"+score);

		for (Entry<String, Double> v:e.getValue().entrySet()){
			Double d = v.getValue();
			d = d*score;
			v.setValue(d);
		}

	}
	return logTransform;
}
	
	/**
	 * Rescales each strain in place by 1/SD and shifts it so that its sum equals the smallest
	 * strain sum, or 0 when no sum is negative.
	 */
	private Map<String, Map<String, Double>> strainNorm4(Map<String, Map<String, Double>> logTransform) {
		Map<String, Double> strainSum = new HashMap<String, Double>();
		Map<String, Double> strainRSSum = new HashMap<String, Double>();
		Map<String, Double> strainSD = new HashMap<String, Double>();
		double lowest=0;
		double lowestRunningSumSum=0;
		for (Entry<String, Map<String, Double>> e:logTransform.entrySet()){
			Double sum=0.0;
			Double runningSumSum=0.0;
			List<Double> l = new ArrayList<Double>(e.getValue().values());
			Collections.sort(l);
			for (Double d:l){
			sum = sum+d;
			runningSumSum = runningSumSum + sum;
			}
			
			lowest = Math.min(sum, lowest);
			double sd = MathEMC.getSD(l);
			lowestRunningSumSum = Math.min(runningSumSum, lowestRunningSumSum);
			strainSum.put(e.getKey(),sum);
			strainRSSum.put(e.getKey(), runningSumSum);
			strainSD.put(e.getKey(), sd);
			
		}
		if (lowest>=0) System.out.println(strainSum);
		
		
		for (Entry<String, Map<String, Double>> e:logTransform.entrySet()){
		Double r1 = strainSum.get(e.getKey());
		
		Double r2 = strainRSSum.get(e.getKey());
		Double r3 = strainSD.get(e.getKey());
		double n  = e.getValue().size();
		double c2 = (n*n/2) + (n/2);
		double c3 = lowestRunningSumSum/lowest;
		
		double alpha = 1/r3;
		// With value' = alpha(v + c), the new sum is alpha×sum + n×alpha×c = alpha×sum + (lowest -
		// alpha×sum) = lowest, which is why c is chosen this way.
		double c = (lowest - alpha*r1)/(n*alpha);
		
		for (Entry<String, Double> v:e.getValue().entrySet()){
			Double d = v.getValue();
			d = alpha*(d+c);
			v.setValue(d);
		}
		
		// Recomputes the sum and running sum after rescaling only to print them next to the strain
		// name.
		Double sum=0.0;
		Double runningSumSum=0.0;
		List<Double> l = new ArrayList<Double>(e.getValue().values());
		Collections.sort(l);
		for (Double d:l){
		sum = sum+d;
		runningSumSum = runningSumSum + sum;
		}
		
		
		System.out.println(e.getKey()+"\t"+sum + "\t"+ runningSumSum );
		}
			
		return logTransform;
	}
		
		
	/**
	 * Replaces every value with its natural log in place; Math.log gives -Infinity for 0 and NaN
	 * for negatives.
	 */
	private Map<String, Map<String, Double>> transform(
			Map<String, Map<String, Double>> scores) {
		for (Entry<String, Map<String, Double>> e : scores.entrySet()) {
			for (Entry<String, Double> e2 : e.getValue().entrySet()) {
				e2.setValue(Math.log(e2.getValue()));
			}
		}
		return scores;
	}


	/**
	 * For each gene, divides all strains' values by the value at sorted index geneNormVariable and
	 * caps the result at 1. E.g. with index 1 and values 0.2, 0.4, 0.8, the divisor is 0.4 and the
	 * results are 0.5, 1 and 1 (2 capped).
	 */
	private Map<String, Map<String, Double>> geneNorm4(Map<String, Map<String, Double>> rawScores) {
		Set<String> genes = rawScores.values().iterator().next().keySet();
		Map<String,Double> meanscores = new HashMap<String, Double>();
		for (String g:genes){
			Double score = 0.0;
			List<Double> l= new ArrayList<Double>();
			for (Map<String, Double> e:rawScores.values()){
				l.add(e.get(g));
			}
			Collections.sort(l);
			score = l.get(geneNormVariable);

			for (Map<String, Double> e:rawScores.values()){
				Double d= e.get(g);
				d = d / score;
				if (d > 1) d = 1.0;
				e.put(g, d);
			}
		}
		
		return rawScores;
		
	}

	/**
	 * For each gene, divides by that gene's median across strains and caps at 1. E.g. 0.2, 0.4,
	 * 0.8 have median 0.4 and become 0.5, 1 and 1.
	 */
	private Map<String, Map<String, Double>> geneNorm2(Map<String, Map<String, Double>> rawScores) {
		Map<String,Double> meanscores = new HashMap<String, Double>();
		Set<String> genes = rawScores.values().iterator().next().keySet();
		for (String g:genes){
			Double score = 0.0;
			List<Double> l= new ArrayList<Double>();
			for (Map<String, Double> e:rawScores.values()){
				l.add(e.get(g));
			}
		
			double m = MathEMC.median(l);
			score = m; 
			for (Map<String, Double> e:rawScores.values()){
				Double d= e.get(g);
				d = d / score;
				if (d > 1) d = 1.0;
				e.put(g, d);
			}
		}
		
		return rawScores;
		
	}

	/**
	 * For each gene, sorts 1 - value across strains and picks index geneNormVariable. If that
	 * number exceeds genenormalizingConstant, the gene is set to 1.0 in every strain; otherwise
	 * the gene is left as it is. With the constant at 10, only a picked value below -9 triggers
	 * the reset.
	 */
	private Map<String, Map<String, Double>> geneNorm3(Map<String, Map<String, Double>> rawScores) {
		Set<String> genes = rawScores.values().iterator().next().keySet();

		for (String g:genes){
			Double score = 0.0;
			List<Double> l= new ArrayList<Double>();
			for (Map<String, Double> e:rawScores.values()){
				l.add(1-e.get(g));
			}
			Collections.sort(l);
			score = l.get(geneNormVariable);

			if (score > genenormalizingConstant){
				System.out.println(g+"\t"+score+"\t"+geneNormVariable +"\t"+ genenormalizingConstant);
				score =1.0;
				for (Map<String, Double> e:rawScores.values()){
					e.put(g, score);
				}
				
			}
		}
		
		return rawScores;
		
	}

	/**
	 * Subtracts from every score a straight-line fit of each gene's mean score against its gene
	 * length, using the fit's first element as intercept and second as slope. E.g. a fit of 0.1
	 * and 0.0001 with a length of 1000 gives 0.2, so 0.5 becomes 0.3. Each gene must have an entry
	 * in geneLength, or unboxing throws.
	 */
	private Map<String, Map<String, Double>> geneNorm5(Map<String, Map<String, Double>> scores) {
		Set<String> genes = scores.values().iterator().next().keySet();
		Map<String,Double> meanscores = new HashMap<String, Double>();
		for (String g:genes){
			List<Double> l= new ArrayList<Double>();
			for (Map<String, Double> e:scores.values()){
				l.add(e.get(g));
			}
			double mean = MathEMC.mean(l);
			meanscores.put(g, mean);
		}
		double[] x=new double[meanscores.size()];
		double[] y= new double[meanscores.size()];
		int i =0;
		for (Entry<String, Double> g:meanscores.entrySet()){
			x[i] = this.geneLength.get(g.getKey());
			y[i] = g.getValue();
			i++;
		}
		
		// linear fit of the mean score against gene length
		double[] fit = this.stats.getLinearFit(x, y);
		
		
		for (String g:genes){
			double length = this.geneLength.get(g);
			double corr = (fit[0]+fit[1]*length);
			
			for (Map<String, Double> e:scores.values()){
				Double score = e.get(g);
				score = score - corr;

				e.put(g, score);
			}
		}
		
		
		return scores;
		
	}

	/**
	 * Scales each strain's error (1 - v) by the ratio of the second-smallest mean error among
	 * strains to the strain's own mean error, capped at 1. At least two strains are required. E.g.
	 * a reference of 0.1 and a strain mean of 0.2 give factor 0.5, so v = 0.6 becomes 1 - 0.4×0.5
	 * = 0.8. Strains whose mean is at or below the reference keep their values.
	 */
	private Map<String, Map<String, Double>> strainNorm2(Map<String, Map<String, Double>> rawScores) {
		
		Map<String, Double> strainSum = new HashMap<String, Double>();
		double lowest=1;
		for (Entry<String, Map<String, Double>> e:rawScores.entrySet()){
			Double sum=0.0;
			for (Double v:e.getValue().values()){
				sum = sum+(1-v);
			}
			sum = sum/e.getValue().values().size();
			strainSum.put(e.getKey(),sum);
		}
		List<Double> sums = new ArrayList<Double>(strainSum.values());
		Collections.sort(sums);
		lowest = sums.get(1);
	
		for (Entry<String, Map<String, Double>> e:rawScores.entrySet()){
		Double score = lowest/strainSum.get(e.getKey());
		if (score > 1) score = 1.0;
		Double sum=0.0;
		for (Entry<String, Double> v:e.getValue().entrySet()){
			Double d = v.getValue();
			d = 1-d;
			d = d*score;
			v.setValue(1-d);
			sum = sum + (1- v.getValue());
		}
		System.out.println(e.getKey() + "\t" + score + "\t" + sum);

	}
	return rawScores;
}

	/**
	 * Algorithm codes below 6 use the scores directly; codes 6 and up, the network ones and
	 * MEDIAN, SUM and RAISE, use 1 minus the scores.
	 */
	public Map<String, Map<String, Double>> getScoresForCurrentSettings() {
		if (combinatorialAlgorithm < 6) {
			return getScores();
		}
		return getErrorRates();
	}

	/**
	 * Builds the changed/unchanged label for every unfiltered strain known to opm. In ourDataMode
	 * a strain is changed if the parser listed it for the condition, and a condition the parser
	 * does not know marks every strain unchanged. Otherwise opm.test decides.
	 */
	public Map<String, Boolean> getConditionOutput(String condition) {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for (String strain : opm.getStrains()) {
			if (!filter(strain)) {
				if (ourDataMode){
					if (ourPhenoData.containsKey(condition)){
					Boolean aChange = new Boolean(ourPhenoData.get(condition).contains(strain));
					result.put(strain, aChange);
					}else{
						result.put(strain, false);
					}
				}
				else{
					Boolean aChange = new Boolean(opm.test(condition, strain));
					result.put(strain, aChange);
				}
			}
		}
		return result;
	}

	/**
	 * Counts strains marked true that filter keeps; the values must not be null, because they are
	 * unboxed.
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

	int getTotalStrains(Map<String, Boolean> strains) {
		int count = 0;
		for (Entry<String, Boolean> e : strains.entrySet()) {
			if (!filter(e.getKey())) {
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * Groups all values by strain (geneORstrain 0) or by gene (any other value), then takes the
	 * median or the mean of each group.
	 */
	public Map<String, Double> getMedian(
			Map<String, Map<String, Double>> filtered, int geneORstrain,
			boolean median) {
		Map<String, List<Double>> reindexed = new HashMap<String, List<Double>>(
				5000);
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
		for (Entry<String, List<Double>> entry : reindexed.entrySet()) {
			if (median) {
				medians.put(entry.getKey(), MathEMC.median(entry.getValue()));
			} else {
				medians.put(entry.getKey(), MathEMC.mean(entry.getValue()));
			}
		}
		return medians;
	}
	
	/**
	 * divides all scores by the median score per strain (geneORstrain == 0)
	 * or per gene over all strains, capped at 1 when maximizeOn1 is set.
	 */
	public Map<String, Map<String, Double>> divideByMedian(
			Map<String, Map<String, Double>> filtered, int geneORstrain,
			boolean maximizeOn1) {
		// Updates the table in place; the denominator is keyed the same way as the medians, by
		// strain for 0 and by gene otherwise. E.g. a median of 0.4 turns 0.2 into 0.5 and 0.8 into
		// 2, capped to 1 when the flag is set.
		Map<String, Double> medians = getMedian(filtered, geneORstrain, true);
		for (Entry<String, Map<String, Double>> entry : filtered.entrySet()) {
			for (Entry<String, Double> entry2 : entry.getValue().entrySet()) {
				Double denominator;
				if (geneORstrain == 0)
					denominator = medians.get(entry.getKey());
				else
					denominator = medians.get(entry2.getKey());
				Double inbetween = entry2.getValue() / denominator;
				if (inbetween > 1 && maximizeOn1) {
					inbetween = 1.0; // cap the value at 1
				} 
				entry2.setValue(inbetween);
			}
		}
		return filtered;
	}

	public Map<String, Map<String, GeneMutReport>> getVariants() {
		// Filters the integrator's own map and stores it back, so data and the integrator share
		// the filtered map.
		Map<String, Map<String, GeneMutReport>> filtered = filterLowCoverage(this.mutationIntegrator
				.getData());
		this.mutationIntegrator.setData(filtered);
		return this.mutationIntegrator.getData();
	}

	public Map<String, Map<String, GeneMutReport>> filterLowCoverage(
			Map<String, Map<String, GeneMutReport>> data) {
		// Strains are removed through the iterator, which is the standard way to delete from a key
		// set while iterating it.
		Iterator<String> it = data.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (filter(key)) {
				it.remove();
			}
		}
		for (Map<String, GeneMutReport> map : data.values()) {
			if (useBoone) map.keySet().retainAll(this.selectedGenes);
			else map.keySet().removeAll(filteredGenes);

			System.out.println(map.keySet().size());
		}
		return data;
	}


	/**
	 * Builds new maps on every call. Each gene's score starts at 1 and is multiplied by the indel
	 * score and the SNP score when each is switched on, so with both off every gene scores 1. The
	 * result depends on considerIndels, considerSNPs and the static VariationEvaluator settings at
	 * call time.
	 */
	public Map<String, Map<String, Double>> getRawScores() {

		System.out.println(VariationEvaluator.getCurrentSettings());
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>(
				(int) Math.round(1.5 * data.size()));

		for (Entry<String, Map<String, GeneMutReport>> strainEntry : data
				.entrySet()) {

			Map<String, Double> genesScores = new HashMap<String, Double>(
					(int) Math.round(1.5 * strainEntry.getValue().size()));
			result.put(strainEntry.getKey(), genesScores);

			for (Entry<String, GeneMutReport> geneEntry : strainEntry
					.getValue().entrySet()) {
				double score = 1;
				if (considerIndels) {
					score *= geneEntry.getValue()
							.calculateIndelScore();
				}
				if (considerSNPs) {
					score *= geneEntry.getValue()
							.calculateSNPScore();

				}
				genesScores.put(geneEntry.getKey(), score);
			}
		}
		return result;
	}


	/**
	 * Copies the outer map and each inner map before writing 1 - v, so the table passed in is left
	 * unchanged, unlike the normalizers above.
	 */
	Map<String, Map<String, Double>> toErrorRates(
			Map<String, Map<String, Double>> scores) {
		scores = new HashMap<String, Map<String, Double>>(scores);
		for (Entry<String, Map<String, Double>> entry : scores.entrySet()) {
			entry.setValue(new HashMap<String, Double>(entry.getValue()));
			for (Entry<String, Double> entry2 : entry.getValue().entrySet()) {
				entry2.setValue(1 - entry2.getValue());
			}
		}
		return scores;
	}

	public Map<String, Map<String, Double>> getErrorRates() {
		Map<String, Map<String, Double>> scores = toErrorRates(getScores());
		return scores;
	}


	/**
	 * Every strain passed here must be in strainFilter or in the coverage table, because unboxing
	 * a missing coverage value throws NullPointerException.
	 */
	public boolean filter(String strain) {
		
		if (this.strainFilter.contains(strain)
				|| coverage.get(strain) < coverageMinimum
				|| coverage.get(strain) > coverageMaximum) {
			return true;
		}
		return false;
	}

	/**
	 * Collects gene sets for a phenotype across its papers in paperMap and returns null when the
	 * phenotype has no entry. Both SGD units get the current direction and effect size first, and
	 * ourDataMode picks which one to query.
	 */
	public Map<String, Set<String>> retrieveGenesets(String phenotype) {
		Map<String, Set<String>> genesets = null;
		
		
		sgdPhenoUnit.direction=this.phenoDirection;
		sgdPhenoUnit.effectSize=effectSize;
		sgdPhenoUnitOURData.direction=this.phenoDirection;
		sgdPhenoUnitOURData.effectSize=effectSize;

		
		int[] papers = paperMap.get(phenotype);
		if (papers != null) {
			
				for (int paper : papers) {
					Map<String, Set<String>> temp;
					if (this.ourDataMode){
						temp = filterGroups(sgdPhenoUnitOURData.getGeneSetsForConditionAndPaper(phenotype, paper));
					}else{
						temp = filterGroups(sgdPhenoUnit.getGeneSetsForConditionAndPaper(phenotype, paper));
					}

					if (temp != null && temp.size()>0 && collapseGeneSets){
						// The merged set is stored under whichever description the map iterates
						// first.
						String description = temp.keySet().iterator().next();
						Set<String> main = new HashSet<String>();
						for (Entry<String, Set<String>> set:temp.entrySet()){
							main.addAll(set.getValue());
						}
						temp = new HashMap<String, Set<String>>();
						temp.put(description, main);
					}
					// The first non-null result becomes the returned map itself. Later papers are
					// added with putAll, so a description that repeats replaces the earlier set.
					if (temp != null && genesets != null) {
						genesets.putAll(temp);
					} else if (genesets == null) {
						genesets = temp;
					}
				}
			
		}
		return genesets;
	}

	/**
	 * Returns copies trimmed to the genes in genes, turning a null set into an empty one; a null
	 * input map gives null.
	 */
	public Map<String, Set<String>> filterGroups(
			Map<String, Set<String>> loadPhenotype) {
		if (loadPhenotype != null) {
			Map<String, Set<String>> result = new HashMap<String, Set<String>>();

			for (Entry<String, Set<String>> entryset : loadPhenotype.entrySet()) {
				Set<String> set;
				if (entryset.getValue() != null) {
					set = new HashSet<String>(entryset.getValue());
				} else {
					set = new HashSet<String>();
				}
				set.retainAll(this.genes);
				result.put(entryset.getKey(), set);

			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Header for the per-set file; it must list columns in the order getPerSetOutput writes them.
	 */
	public String getHeadings() {
		String header;
		header = "condition" + "\t" + "setDescription" + "\t" + "setSize" + "\t";
		header = header + getSettingsHeader() + "\t" + "positiveStrains" + "\t"
				+ "AUC" + "\t" + "p"
				+ "\t" + "lower" + "\t" + "upper";
		return header;
	}

	public static Map<String, Double> getCoverage(String filename) {
		// The first line is treated as a header and dropped. The strain name comes from column 0
		// through SequenceManager.parseStrainName and the value from column 8, so each line needs
		// at least nine tab-separated cells.
		List<String> lines = TextFileUtilities.loadFromFile(filename);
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
	 * Splits one strain's gene scores into background (first) and group members (second).
	 */
	public static Pair<double[], double[]> separateGroup(Set<String> group,
			Map<String, Double> data) {
		List<Double> background = new ArrayList<Double>();
		List<Double> subSet = new ArrayList<Double>();
		for (Entry<String, Double> score : data.entrySet()) {
			if (group.contains(score.getKey())) {
				subSet.add(score.getValue());
			} else {
				background.add(score.getValue());
			}
		}
		return new Pair<double[], double[]>(ArrayConverter
				.convertTodouble(background), ArrayConverter
				.convertTodouble(subSet));
	}

	

	/**
	 * Test table that maps a single condition to three paper identifiers.
	 */
	private Map<String, int[]> getCondition2PapersTest() {
		Map<String, int[]> result = new HashMap<String, int[]>();
		
		
		int[] tuni = new int[]{14661025,16380504,19129474};
		result.put("Tunicamycin 1.5ug/ml", tuni);
		
		return result;
	}

	/**
	 * Maps each condition name to the paper identifiers passed to getGeneSetsForConditionAndPaper.
	 * Lookups are exact string matches, so a key must be spelled exactly as the phenotype names it
	 * is looked up with.
	 */
	public Map<String, int[]> getCondition2PapersMap() {
		Map<String, int[]> result = new HashMap<String, int[]>();
		
		int[] gal = new int[]{giaever,dudley};
		result.put("Galactose", gal );
		
		int[] gly = new int[]{11907266,dudley,12134146,19751518,15509654};
		result.put("Glycerol", gly );
		
		int[] cyclo = new int[]{dudley,14661025};
		result.put("Cykloheximide 0.05ug/ml", cyclo);
		result.put("Cykloheximide 0.1ug/ml", cyclo);
		
		int[] hydro = new int[]{dudley,15239834,14661025};
		result.put("Hydroxyurea 15mg/ml", hydro);
		result.put("Hydroxyurea 10mg/ml", hydro);
		
		int[] ph2 = new int[]{dudley};
		result.put("pH 3", ph2 );
		
		int[] paraquat = new int[]{dudley};
		result.put("Superoxide (paraquat) 400 ug/ml", paraquat );
		
		int[] NaCl = new int[]{dudley,auesukaree,12140549,19054128};
		result.put("NaCl 1.25M", NaCl);
 		result.put("NaCl 0.85M", NaCl);

 		int[] LiCl = new int[]{20206679};
		result.put("LiCl 225mM", LiCl);
 		result.put("LiCl 150mM", LiCl);
 		
		int[] MMS = new int[]{12482937,12149442};
		result.put("MMS 0.01%", MMS);

 		int[] cis = new int[]{17093137};
		result.put("Cisplatin 100ug/ml", cis);
 		result.put("Cisplatin 150ug/ml", cis);

		int[] tuni = new int[]{16380504};
		result.put("Tunicamycin 1.5ug/ml", tuni);
		result.put("Tunicamycin 1ug/ml", tuni);

		
		int[] ph7 = new int[]{serrano};
 		result.put("pH 7.5", ph7);
 		
		int[] heat = new int[]{auesukaree,18936161};
 		result.put("Heat 40C", heat);
		
 		
		int[] ars = new int[]{19631266};
 		result.put("Arsenite 5mM", ars);
 		result.put("Arsenite 3.5mM", ars);
		int[] CdCL2 = new int[]{dudley};
 		result.put("CdCl2 100uM", CdCL2);
 		result.put("CdCl2 150uM", CdCL2);
		int[] myco = new int[]{dudley};
 		result.put("Mycophenolic acid 20ug/ml", myco);
		int[] cacl2 = new int[]{dudley};
 		result.put("CaCl2 0.7M", cacl2);
		int[] batho = new int[]{dudley};
 		result.put("Bathophenanthroline 200uM", batho);
		int[] mico = new int[]{17553796};
 		result.put("Micronazol 1.25ug/ml", mico);
 		result.put("Miconazole 4ug/ml", mico);
		int[] amio = new int[]{17314395};
 		result.put("Amiodarone 50uM", amio);
		int[] doxo = new int[]{18056469,19503795};
 		result.put("Doxorubicin 20ug/ml", doxo);
		int[] sulfa = new int[]{17873082};
 		result.put("Sulfanilamide 300ug/ml", sulfa);
		int[] aceta = new int[]{19061187};
 		result.put("Acetaldehyde 70mM", aceta );

 		int[] dtt = new int[]{16380504,16251355};
 		result.put("DTT 2.5mM", dtt );
		int[] methanol = new int[]{auesukaree};
 		result.put("Methanol 15%", methanol );
		int[] fiveFU = new int[]{18314501};
 		result.put("5FU 15ug/ml", fiveFU );
		int[] mon = new int[]{18612650};
 		result.put("Monensin 200uM", mon );

		return result;
	}
	
	/**
	 * Has the same condition keys as getCondition2PapersMap but keeps only the first identifier of
	 * each list. It is static, so it declares its own copies of the paper values.
	 */
	public static Map<String, int[]> getCondition2PapersMapSelected() {

		
		
		int giaever = 12140549;
		int dudley = 16729036;
		int tan = 19129474;
		int jin = 18437200;
		int auesukaree = 19638689;
		int huang = 15994967;
		int serrano = 14993228;
		int sinha = 18780730;
		
		Map<String, int[]> result = new HashMap<String, int[]>();
		
		int[] gal = new int[]{giaever};
		result.put("Galactose", gal );
		
		int[] gly = new int[]{11907266};
		result.put("Glycerol", gly );
		
		int[] cyclo = new int[]{dudley};
		result.put("Cykloheximide 0.05ug/ml", cyclo);
		result.put("Cykloheximide 0.1ug/ml", cyclo);
		
		int[] hydro = new int[]{dudley};
		result.put("Hydroxyurea 15mg/ml", hydro);
		result.put("Hydroxyurea 10mg/ml", hydro);
		
		int[] ph2 = new int[]{dudley};
		result.put("pH 3", ph2 );
		
		int[] paraquat = new int[]{dudley};
		result.put("Superoxide (paraquat) 400 ug/ml", paraquat );
		
		int[] NaCl = new int[]{dudley};
		result.put("NaCl 1.25M", NaCl);
 		result.put("NaCl 0.85M", NaCl);

 		int[] LiCl = new int[]{20206679};
		result.put("LiCl 225mM", LiCl);
 		result.put("LiCl 150mM", LiCl);
 		
		int[] MMS = new int[]{12482937};
		result.put("MMS 0.01%", MMS);

 		int[] cis = new int[]{17093137};
		result.put("Cisplatin 100ug/ml", cis);
 		result.put("Cisplatin 150ug/ml", cis);

		int[] tuni = new int[]{16380504};
		result.put("Tunicamycin 1.5ug/ml", tuni);
		result.put("Tunicamycin 1ug/ml", tuni);
		
		int[] ph7 = new int[]{serrano};
 		result.put("pH 7.5", ph7);
 		
		int[] heat = new int[]{auesukaree};
 		result.put("Heat 40C", heat);
		
 		
		int[] ars = new int[]{19631266};
 		result.put("Arsenite 5mM", ars);
 		result.put("Arsenite 3.5mM", ars);
		int[] CdCL2 = new int[]{dudley};
 		result.put("CdCl2 100uM", CdCL2);
 		result.put("CdCl2 150uM", CdCL2);
		int[] myco = new int[]{dudley};
 		result.put("Mycophenolic acid 20ug/ml", myco);
		int[] cacl2 = new int[]{dudley};
 		result.put("CaCl2 0.7M", cacl2);
		int[] batho = new int[]{dudley};
 		result.put("Bathophenanthroline 200uM", batho);
		int[] mico = new int[]{17553796};
 		result.put("Micronazol 1.25ug/ml", mico);
 		result.put("Miconazole 4ug/ml", mico);
		int[] amio = new int[]{17314395};
 		result.put("Amiodarone 50uM", amio);
		int[] doxo = new int[]{18056469};
 		result.put("Doxorubicin 20ug/ml", doxo);
		int[] sulfa = new int[]{17873082};
 		result.put("Sulfanilamide 300ug/ml", sulfa);
		int[] aceta = new int[]{19061187};
 		result.put("Acetaldehyde 70mM", aceta );

 		int[] dtt = new int[]{16380504};
 		result.put("DTT 2.5mM", dtt );
		int[] methanol = new int[]{auesukaree};
 		result.put("Methanol 15%", methanol );
		int[] fiveFU = new int[]{18314501};
 		result.put("5FU 15ug/ml", fiveFU );
		int[] mon = new int[]{18612650};
 		result.put("Monensin 200uM", mon );

		return result;
	}
	
	/**
	 * Column names for getSettingsLine, in the same order. The "variationCutoff" column holds the
	 * parser's SD factor, and the efficiency, rate and at-least-two columns hold the parser's
	 * flags.
	 */
	public String getSettingsHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append("algorithm");
		sb.append("\t");		
		sb.append("considerSNPs");
		sb.append("\t");
		sb.append("considerIndels");
		sb.append("\t");
		sb.append("testModus");
		sb.append("\t");
		sb.append("variationCutoff");
		sb.append("\t");
		sb.append("considerLag");
		sb.append("\t");
		sb.append("considerEfficiency");
		sb.append("\t");
		sb.append("considerRate");
		sb.append("\t"); 
		sb.append("atleastTwoMeasures");
		sb.append("\t");
		sb.append("onlyWithingGroupNetworkSimulation");
		sb.append("\t");
		sb.append("coverageMinimum");
		sb.append("\t");
		sb.append("normalization");
		sb.append("\t");
		sb.append("alleleFrequencyThreshold");
		sb.append("\t");
		sb.append("variationWeightingScheme");
		sb.append("\t");
		sb.append("geneNormVariable");
		sb.append("\t");
		sb.append("geneNormConstant");
		sb.append("\t");
		sb.append("geneNormPenalty");
		return sb.toString();
	}
	
	public String getSettingsLine() {
		StringBuffer sb = new StringBuffer();
		// Only NETRANKSUM has the network weight appended to its label, e.g. "NETRANKRSUM_1.0".
		if (combinatorialAlgorithm == NETRANKSUM){
			sb.append(algoNames[combinatorialAlgorithm]+"_"+this.netWeight);
		} else 
			sb.append(algoNames[combinatorialAlgorithm]);
		sb.append("\t");
		sb.append(considerSNPs);
		sb.append("\t");
		sb.append(considerIndels);
		sb.append("\t");
		sb.append(opm.getTestModeString());
		sb.append("\t");
		sb.append(ourDataParser.getSDfactor());
		sb.append("\t");
		sb.append(opm.isConsiderLag());
		sb.append("\t");
		sb.append(ourDataParser.isUseEff());
		sb.append("\t");
		sb.append(ourDataParser.isUseRate());
		sb.append("\t");
		sb.append(ourDataParser.isPassAtLeast2());
		sb.append("\t");
		sb.append(this.networkSimulator.onlyWithinGroupStep);
		sb.append("\t");
		sb.append(coverageMinimum);
		sb.append("\t");
		sb.append(this.normNames[normalization]);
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
	 * Prints, for each opm phenotype, the changed-strain count and the size of each gene set,
	 * after applying the measurement settings to opm.
	 */
	private void checkRun() {
		opm.setTestMode(0);
		opm.setVariationCutoff(0);
		opm.setSignificantForAtLeast2Measures(atLeast2);
		opm.setConsiderLag(considerLag);
		opm.setConsiderRate(considerRate);
		opm.setConsiderEfficiency(considerEfficiency);
		networkSimulator.onlyWithinGroupStep=onlyWithinGroup;
		for (String condition : opm.getPhenotypes()) {
			Map<String, Boolean> conditionMap = getConditionOutput(condition);
			int changedStrains = getChangedStrainsCount(conditionMap);
			System.out.println(condition + "\t" + changedStrains);
			Map<String, Set<String>> sets = retrieveGenesets(condition);
			if (sets != null) {
				for (Entry<String, Set<String>> setE : sets.entrySet()) {

					System.out.println(condition + "\t" + setE.getKey() + "\t"
							+ setE.getValue().size());
				}
			}
		}
		stop();

	}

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

	/**
	 * Each parser setter below re-reads positives and raw data, so ourPhenoData and ourPhenoDataR
	 * match the new setting.
	 */
	void setSDfactor(int SDfactor){
		this.ourDataParser.setSDfactor(SDfactor);
		this.ourPhenoData = ourDataParser.getPositives();
		this.ourPhenoDataR = ourDataParser.getData();
	}
	
	void setUseEff(boolean useEff){
		this.ourDataParser.setUseEff(useEff);
		this.ourPhenoData = ourDataParser.getPositives();
		this.ourPhenoDataR = ourDataParser.getData();
	}
	
	
	void setUseRate(boolean useRate){
		this.ourDataParser.setUseRate(useRate);
		this.ourPhenoData = ourDataParser.getPositives();
		this.ourPhenoDataR = ourDataParser.getData();
	}
	
	void setAtLeast2(boolean atLeast2){
		this.ourDataParser.setPassAtLeast2(atLeast2);
		this.ourPhenoData = ourDataParser.getPositives();
		this.ourPhenoDataR = ourDataParser.getData();
	}

	/**
	 * Keeps only lines with exactly two tab-separated cells whose second cell is an integer; other
	 * lines are skipped.
	 */
	private Map<String, Integer> getLengthPerGene() {
		List<String> lines = TextFileUtilities.loadFromFile(dir + geneLengthFile);
		Map<String,Integer> result = new HashMap<String, Integer>();
		
		for (String line:lines){
			String[] cells = line.split("\t");
			if (cells.length == 2 && StringUtilities.isInteger(cells[1])){
				Integer count = Integer.parseInt(cells[1]);
				result.put(cells[0], count);
			}
		}
		return result;
	}

	public int getNormalization() {
		return normalization;
	}

	public void setNormalization(int normalization) {
		this.normalization = normalization;
	}

	public Map<String, Map<String, Double>> getErrorRatesPOW() {
		
		return this.errorRatesPOW;
	}

	public parse2LSC getOurDataParser() {
		return ourDataParser;
	}
	
	/**
	 * Builds a Predictor, which loads all inputs in its constructor, and runs the prediction pass.
	 */
	public static void main(String[] args) {
		new Predictor().run();
	}

}
