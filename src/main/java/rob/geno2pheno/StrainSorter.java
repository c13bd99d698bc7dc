/*
 * Scores yeast strains against phenotype gene sets and measures how well those scores separate
 * strains with a changed phenotype from the rest. Per-strain, per-gene mutation scores come from
 * mutationIntegrator, are cut down by strain coverage and a gene filter, optionally divided by
 * medians, and for the network rules turned into error rates. retrieveGenesets picks gene sets
 * from the source chosen by testToggle, and getScoresPerStrain folds each set into one score per
 * strain. classify pairs those scores with the labels from opm and builds a
 * ClassificationResultEvaluator whose AUC and p are written out. Most steps read shared fields
 * such as combinatorialAlgorithm, normalization, prune and expand, so these must be set before the
 * calls that use them.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

import rob.geno2pheno.archive.GiaeverUnit;
import rob.geno2pheno.finalRun.GeneMutReport;
import rob.geno2pheno.finalRun.MutationIntegrator;
import rob.geno2pheno.finalRun.ObservedPhenotypeManagerOLD;
import rob.utilities.StatisticalUtilities;

public class StrainSorter {
	
	/**
	 * Base directory: the filter file, the GO association files, the phenotype folder and all
	 * output files are resolved against it.
	 */
	String workdir = "/Users/researcher/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
	String marcotte = "phenotypes/";
	String matchingWorkdir = "/Users/researcher/Projects/Geno2pheno/giaever/";
	String phenoMatchingFile = "SGDstrictmatching.txt";
	String giaeverMatchingFile = "giaever_matching.txt";
	String giaeverDataFile = "hom.z_tdist_pval_nm.pub";
	String GOmatchingFile = "go_match.txt";
	String observedPhenotypes = "/Users/researcher/Projects/Geno2pheno/heatmap_rip/";
	String filter = "dubious_uncharacterized_silenced_merged_deleted_ORFs.csv";
	String yeastnet = "/Users/researcher/Projects/Geno2pheno/yeastnet2.orf.txt";
	/**
	 * Built from workdir when the field is initialised, so reassigning workdir later does not move
	 * the output directory.
	 */
	String outputDirectory = workdir + "predictions/";
	String outputFile = "StrainSorter_min2.txt";
	
	private Map<String, String> phenomap;
	/**
	 * Phenotype gene sets loaded from the phenotype folder in the constructor, already passed
	 * through filterGroups.
	 */
	private Map<String, Set<String>> nullPheno;
	/**
	 * Source of per-strain, per-gene mutation reports; getRawScores, getsSNP and
	 * getGeneSetsForCondition read its data as strain to gene to report.
	 */
	public MutationIntegrator mutationIntegrator;
	/**
	 * Genes removed from every gene set in filterGroups and from every strain's score map in
	 * filterLowCoverage, filterlight and filter; the constructor also hands them to ns.
	 */
	public Set<String> filteredGenes;
	/**
	 * Decides per condition and strain whether the phenotype changed; its measure switches alter
	 * those labels, so they are set before getConditionOutput is called.
	 */
	public ObservedPhenotypeManagerOLD opm; 
	/**
	 * Only read by the constructor to configure opm; run declares local arrays with the same names
	 * that shadow these fields.
	 */
	private boolean considerLag = true;
	private boolean considerEfficiency = true;
	private boolean considerRate = true;
	private boolean atLeast2 = false;
	private boolean atLeast3 = false;
	public PhenoLoader phenoMarcotte;
	String file = "gene_association.sgd";
	String names = "go_terms.tab";
	private GOMappingUnit goMappingUnit;
	public SGDPhenoUnit sgdPhenoUnit;
	/**
	 * Index of the gene-set source: retrieveGenesets dispatches on it and getSettingsLine uses it
	 * to index sourceName, so it must stay within 0 to 4.
	 */
	private int testToggle = 1;
	private GiaeverUnit giaeverUnit;
	
	/**
	 * Copied into giaeverUnit once in the constructor; changing these fields afterwards does not
	 * reach the unit.
	 */
	float giaeverDivisionFactor = 1.0F;
	boolean giaeverOnlyGenesAboveDivisionFactor = true;
	double giaverThreshold = 0.00001;
	
	/**
	 * Gene-set source codes; each value is also the index of its label in sourceName.
	 */
	static final int GO = 0;
	static final int SGD = 1;
	static final int MARCOTTE = 2;
	static final int GIAEVER = 3;
	static final int MANUAL = 4;
	static final String[] sourceName = {"GO","PHENO","MARCOTTE","GIAEVER","MANUAL"};
	
	/**
	 * Pushed into sgdPhenoUnit before every SGD query in retrieveGenesets and written into each
	 * settings line.
	 */
	int phenoDirection = SGDPhenoUnit.WORSE;
	int effectSize = SGDPhenoUnit.MODERATE;
	
	/**
	 * Selects the combination rule in getScoresPerStrain and its label in algoNames; values below
	 * 5 work on normalised scores, 5 and above on error rates.
	 */
	int combinatorialAlgorithm = 3;
	
	/**
	 * Combination rules for getScoresPerStrain; each value indexes algoNames, so a new rule needs
	 * a name at the same position.
	 */
	public static final int WILCOXON = 0;
	public static final int MIN = 1;
	public static final int PROD = 2;
	public static final int CHISQ = 3;
	public static final int ADD = 4;
	public static final int NETSELF = 5;
	public static final int NETONESTEP = 6;
	public static final int NETSELFANDONESTEP = 7;
	public static final int NETRANKSUM = 8;
	public static final int NETSELFPROD = 9;
	public static final int NETONESTEPPROD = 10;
	public static final int NETPRODRANKSUM = 11;
	public static final int NETMIN = 12;
	
	/**
	 * Normalisation modes for getScores; each value indexes normNames.
	 */
	private static final int NONORMALIZATION = 0;
	private static final int GENENORMALIZATION = 1;
	private static final int STRAINNORMALIZATION = 2;
	private static final int GENEANDSTRAINNORMALIZATION = 3;

	String[] algoNames = new String[]{"WILCOXON","MIN","PROD","CHISQ","ADD","SELF","ONESTEP","selfAndOneStep","NETRANKSUM","NETSELFPROD","NETONESTEPPROD","NETPRODRANKSUM","NETMIN"};
	
	int giaever = 12140549;
	int dudley = 16729036;
	int tan = 19129474;
	int jin = 18437200;
	/**
	 * Paper identifiers whose SGD gene sets are merged per condition in retrieveGenesets.
	 */
	int[] selectedPapers = new int[]{dudley,tan,jin};
	/**
	 * Gene sets smaller than this are skipped in run and dumpStrainAndGeneRankInfo; filterGroups
	 * has already dropped sets under 2.
	 */
	int minGeneSetSize = 4;
	/**
	 * A condition is used only when at least this many kept strains changed and at least this many
	 * did not; with 20 strains passing filter, 3 to 17 changed strains are accepted.
	 */
	int minChangedStrains = 3; 
	boolean considerIndels = true;
	boolean considerSNPs = true;
	private Map<String, Map<String, Set<String>>> manual;
	/**
	 * When true, divideByMedian caps each normalised value at 1.0.
	 */
	private boolean normalizeToOne = true;
	public NetworkSimulator ns;
	/**
	 * Strain name to coverage value, read from coverageFilename; filter compares it with
	 * coverageMinimum and the ranking output prints it.
	 */
	private Map<String, Double> coverage;
	private String coverageFilename = "/Users/researcher/Projects/Geno2pheno/supTable2_coverage.txt";
	private double coverageMinimum = 0.75;
	private StatisticalUtilities stats;
	/**
	 * Cut-offs handed to stats.orderedDoubleCutoff by the CHISQ rule only.
	 */
	private double threshold1 = 0.7d;
	private double threshold2 = 0.1d;
	/**
	 * Strain names that filter rejects whatever their coverage.
	 */
	private HashSet<String> strainFilter;
	private int normalization = 1;
	private String[] normNames = new String[]{"NONORM","GENENORM","STRAINNORM","GANDSNORM"};
	/**
	 * Passed to ns.prune inside filterGroups, so they must hold the wanted values before
	 * retrieveGenesets runs; run assigns them just before that call.
	 */
	private Double prune = 0.0d;
	private Double expand = 100.0d;
	private boolean useWeightedPruning = true;
	/**
	 * Weight of the mode 0 rank in NETRANKSUM, and an argument to ns.prune.
	 */
	private double netWeight = 1.0;
	private String[] chromosomes = 	new String[]{"chr01","chr02","chr03","chr04","chr05","chr06","chr07","chr08","chr09","chr10","chr11","chr12","chr13","chr14","chr15","chr16"};
 
	/**
	 * Building the instance loads every input in the constructor; run then performs the configured
	 * sweep.
	 */
	public static void main(String[] args){
		StrainSorter ss = new StrainSorter();
		ss.run();
	}
	
	private void dumpGeneInfo() {
	}
	/**
	 * Returns true as soon as any strain's value for the gene exceeds threshold; every strain map
	 * must contain the gene, since a missing entry unboxes null and throws.
	 */
	private boolean hasMutated(Double threshold, Map<String, Map<String, Double>> errorRates, String gene) {
		for(Map.Entry<String, Map<String, Double>> e : errorRates.entrySet()){
			if(e.getValue().get(gene) > threshold){
				return true;
			}
		}
		return false;
	}
	/**
	 * Writes, for each usable condition and gene set, one row per strain and gene: strains ordered
	 * by their NETSELFPROD score, lowest first, and within each strain the set's genes ordered by
	 * error rate, highest first, both with 1-based ranks.
	 */
	private void dumpStrainAndGeneRankInfo() {
		testToggle = 1;
		considerSNPs = true;
		considerIndels = true;
		coverageMinimum = 75.0d;
		normalization = 1;
		combinatorialAlgorithm = 9; // selfprod
		opm.setTestMode(0);
		opm.setVariationCutoff(0);
		opm.setSignificantForAtLeast2Measures(false);
		opm.setConsiderLag(true);
		opm.setConsiderRate(true);
		opm.setConsiderEfficiency(true);
		getScores();
		// Error rates are 1 minus the normalised scores; the network rule chosen above works on
		// them.
		Map<String, Map<String, Double>> errorRates = toErrorRates(getScores());
		List<String> lines = new ArrayList<String>();
		lines.add("Condition\tStrain\tStrainRank\tStrainScore\tgrowthDefect?\tgeneName\tGeneScore\tGeneRank");
		for(String condition : opm.getPhenotypes()){
			Map<String, Set<String>> sets = retrieveGenesets(condition);
			if(sets == null) continue;
			for(Map.Entry<String, Set<String>> set : sets.entrySet()){
				if(set.getValue().size() < minGeneSetSize){
					continue;
				}
				Map<String, Boolean> conditionMap = getConditionOutput(condition);
				int changedStrains = getChangedStrainsCount(conditionMap);
				// Because getTotalStrains never exceeds conditionMap.size(), passing this check
				// also passes the same bound inside classify, so classify returns an evaluator
				// here.
				if(changedStrains < minChangedStrains || changedStrains > (getTotalStrains(conditionMap)-minChangedStrains)) {
					continue;
				}
				Map<String, Double> strainScores = getScoresPerStrain(set.getValue(),errorRates);				
				ClassificationResultEvaluator cre = classify(set.getValue(), conditionMap, strainScores);
				System.out.println(condition + "\t" + cre.calculateAUC());
				SortedList<ObjectAndDoubleEntry<String>> list = getRanking(set.getValue(), strainScores);
				for(int i = 0; i < list.size(); i++){
					ObjectAndDoubleEntry<String> e = list.get(i);
					// A new list per strain, so each strain ranks the set's genes by its own error
					// rates; the gene with the highest error rate gets rank 1.
					SortedList<ObjectAndDoubleEntry<String>> geneRanks = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
					Map<String, Double> map = errorRates.get(e.key);
					for(String key : set.getValue()){
						geneRanks.add(new ObjectAndDoubleEntry<String>(key, map.get(key)));
					}
					int i2 =i+1;
					for(int j = 0; j < geneRanks.size(); j++){
						int j2 =j+1;
						ObjectAndDoubleEntry<String> geneRank = geneRanks.get(j);
						String line = condition + "\t" + e.key + "\t" + i2  + "\t"+ e.value + "\t" + conditionMap.get(e.key) + "\t" + geneRank.key + "\t" + geneRank.value + "\t" + j2 ;
						lines.add(line);					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir + "SELFPROD_SetAndGeneRank.txt");
		stop();
	}
	
	/**
	 * Writes a table of GO terms by strains, each cell the Wilcoxon score of the term's genes
	 * against the other genes of that strain, on unnormalised scores with only three fixed strains
	 * and the filtered genes removed.
	 */
	private void test() {
		testToggle = 0;
		Map<String, Map<String, Double>> scores = filterlight(getRawScores());
		GOwrapper go = new GOwrapper(workdir+file,workdir+names);
		
		combinatorialAlgorithm = 0; // wilcoxon
		List<String> lines = new ArrayList<String>();
		List<String> order = new ArrayList<String>();
		for(Map.Entry<Integer, Set<String>> entry : go.getID2GeneSet().entrySet()){
			// Only the first name of each term is written.
			String name = go.getGOCodeNames().get(entry.getKey()).iterator().next();
			Map<String, Double> strainScores = getScoresPerStrain(entry.getValue(),scores);
			// The column order comes from the first term's strain keys and is reused for every
			// later row, so each column stays one strain.
			if(order.size() == 0){
				order.addAll(strainScores.keySet());
				lines.add("\t\t" + StringUtilities.join(order,"\t"));
			}
			String line = entry.getKey() + "\t" + name;
			for(String strain : order) line += "\t" + strainScores.get(strain);
			lines.add(line);
		}
		TextFileUtilities.saveToFile(lines, outputDirectory + "GO.txt");
		stop();
	}
	
	/**
	 * Runs a parameter sweep: for each combination of the arrays below it scores every usable
	 * condition and gene set, classifies the strains, and gathers classification rows, strain
	 * rankings and pooled Wilcoxon ranks, writing the three files at the end.
	 */
	private void run(){
		testToggle = 1;		
		considerSNPs = true;
		
		// Each array lists the values to sweep; with one value per array, as here, every loop runs
		// once.
		boolean[] indels = new boolean[]{true};
		// This local array shadows the combinatorialAlgorithm field; the loop copies each value
		// into the field, which getScoresPerStrain and getSettingsLine read.
		int[] combinatorialAlgorithm = new int[]{9};
		int[] testModes = new int[]{0};
		int[] thresholds = new int[]{0};
		int[] normalizations = new int[]{1};
		boolean[] min2 = new boolean[]{false};
		boolean[] considerLag = new boolean[]{true};
		boolean[] considerRate = new boolean[]{true};
		boolean[] considerEff = new boolean[]{true};
		
		double[] coverage = new double[]{75};
		// Fraction of each gene set to swap for random genes in randomizeSet; repeat sets how many
		// random draws are made per fraction.
		double[] replace = new double[]{0};
		int repeat = 1;
		boolean[] withinGroup = new boolean[]{false};
		double[] pruneThresholds = new double[]{-1D};
		double[] expandThresholds = new double[]{100.0d};
		useWeightedPruning = false;
		ns.setUseExpected(false);
		
		String runName = "rerun2";
		this.outputFile = outputDirectory + runName + ".txt";
		String wilcoxonOutputFile = outputDirectory + runName + "_wilcoxon.txt";
		List<String> rankingOutput = new ArrayList<String>();
		boolean produceRankingOutput = true;
		boolean produceClassificationOutput = true;
		boolean produceWilcoxonOutput = true;
		// Keyed by repeat, fraction and settings line, so ranks are pooled across all conditions
		// and gene sets that share those settings.
		Map<String, Pair<List<Double>,List<Double>>> wilcoxonMap = new HashMap<String, Pair<List<Double>,List<Double>>>();
		String rankingOutputFile = outputDirectory + runName + "_rankings.txt";
		List<String> lines = new ArrayList<String>();
		lines.add(getHeadings());
		for(boolean indel : indels){
			this.considerIndels = indel;
		for(double cov : coverage){
			this.coverageMinimum = cov;
		for(int norm : normalizations){
			this.normalization = norm;
			// Scores depend on considerIndels, coverageMinimum and normalization, so they are
			// rebuilt inside those three loops and reused by every inner loop.
			Map<String, Map<String, Double>> scores = getScores();
			Map<String, Map<String, Double>> errorRates = toErrorRates(getScores());
			// Gene universe for randomizeSet, taken from whichever strain map the iteration yields
			// first.
			Set<String> genes = scores.values().iterator().next().keySet();
		for(String condition : opm.getPhenotypes()){
		for(Double pruneT : pruneThresholds){
			// Assigned before retrieveGenesets, whose filterGroups call prunes each set with these
			// values.
			this.prune = pruneT;
		for(Double expandT : expandThresholds){
			this.expand = expandT;
			Map<String, Set<String>> sets = retrieveGenesets(condition);
			if(sets == null) continue;
			for(Map.Entry<String, Set<String>> set : sets.entrySet()){
				if(set.getValue().size() < minGeneSetSize){
					continue;
				}
				for(double repFrac : replace){
				for(int repeatIndex = 1; repeatIndex <= repeat; repeatIndex++){
					// A fresh copy per repeat, so each repeat draws new replacements while the
					// original set stays intact.
					Set<String> selectedSet = randomizeSet(set.getValue(),genes,repFrac);
					
				for (int algorithm : combinatorialAlgorithm){
					this.combinatorialAlgorithm = algorithm;
				for(boolean inset : withinGroup){
					ns.onlyWithinGroupStep = inset;
				for(int testMode : testModes){
					// The opm settings change the labels, so getConditionOutput is rebuilt inside
					// the innermost loop.
					opm.setTestMode(testMode);
				for(int threshold : thresholds){
					opm.setVariationCutoff(threshold);
				for(boolean conMin2 : min2){
					opm.setSignificantForAtLeast2Measures(conMin2);
				for(boolean lag : considerLag){
					opm.setConsiderLag(lag);
				for(boolean rate : considerRate){
					opm.setConsiderRate(rate);
				for(boolean eff: considerEff){
					opm.setConsiderEfficiency(eff);
						
				Map<String, Boolean> conditionMap = getConditionOutput(condition);
				int changedStrains = getChangedStrainsCount(conditionMap);
				if(changedStrains < minChangedStrains || changedStrains > getTotalStrains(conditionMap)-minChangedStrains || condition.equals("Superoxide (paraquat) 400 ug/ml")) {
						continue;
				}
				
				Map<String, Double> strainScores = null;
				// Rules below NETSELF combine the scores directly; the network rules take error
				// rates, and getGenesPerStrain prints each strain's contributing genes.
				if(algorithm < 5){
					strainScores = getScoresPerStrain(selectedSet,scores);
				}
				else{
					strainScores = getScoresPerStrain(selectedSet, errorRates);		
					getGenesPerStrain(selectedSet, errorRates, conditionMap, condition);
					
				}
				ClassificationResultEvaluator cre = classify(selectedSet, conditionMap, strainScores);
				if(cre != null) {
					stats.evaluateClassificationOutcome(cre);
				
					if(produceRankingOutput) rankingOutput.addAll(produceRankingOutput(selectedSet,conditionMap,strainScores,condition));
					if(produceClassificationOutput){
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
						sb.append("\t");
						sb.append(repeatIndex);
						sb.append("\t");
						sb.append(repFrac);
		 				lines.add(sb.toString());
					}
					if(produceWilcoxonOutput){
						String key = "" + repeatIndex + "\t" + repFrac + "\t" + getSettingsLine();
						Pair<List<Double>, List<Double>> wilEntry = wilcoxonMap.get(key);
						if(wilEntry == null){
							wilEntry = new Pair<List<Double>,List<Double>>(new ArrayList<Double>(),new ArrayList<Double>());
							wilcoxonMap.put(key, wilEntry);
						}
						// Positive ranks go to object1 and negative ranks to object2 of the pooled
						// pair.
						Pair<List<Double>, List<Double>> wilOut = getWilcoxonOutput(selectedSet,conditionMap,strainScores,condition);
						wilEntry.object1.addAll(wilOut.object1);
						wilEntry.object2.addAll(wilOut.object2);
					}
				}
				}}}}}}}
			}}}
		}}}}}}}
		if(produceClassificationOutput) TextFileUtilities.saveToFile(lines,outputFile);
		if(produceRankingOutput) TextFileUtilities.saveToFile(rankingOutput, rankingOutputFile);
		if(produceWilcoxonOutput){
			List<String> out = new ArrayList<String>();
			for(String key : wilcoxonMap.keySet()){
				Pair<List<Double>, List<Double>> entry = wilcoxonMap.get(key);
				// Negatives are passed first and positives second; the last column divides the
				// second statistic by the number of positive-negative pairs, so 5 positives and 15
				// negatives divide it by 75.
				Pair<Double,Double> statistic = stats.getWilcoxonStatistic(ArrayConverter.convertTodouble(entry.object2), ArrayConverter.convertTodouble(entry.object1));
				out.add(key + "\t" + statistic.object1 + "\t" + statistic.object2 + "\t" + (statistic.object2/(entry.object1.size() * entry.object2.size())));
			}
			TextFileUtilities.saveToFile(out, wilcoxonOutputFile);
		}
		stop();
	}

		
	/**
	 * Prints condition, strain, label and the genes ns.getContributingGenes reports for that
	 * strain's error rates; the returned map stays empty, and an empty set returns null.
	 */
	private Map<String, Integer> getGenesPerStrain(Set<String> selectedSet, Map<String, Map<String, Double>> errorRates, Map<String, Boolean> conditionMap, String condition) {
		if(selectedSet.size() < 1) return null;
		Map<String, Integer> strainMap = new HashMap<String, Integer>();
		for(Map.Entry<String, Map<String, Double>> strainEntry : errorRates.entrySet()){
			System.out.println(condition+ "\t" + strainEntry.getKey() + "\t" + conditionMap.get(strainEntry.getKey()) + "\t" + ns.getContributingGenes(strainEntry.getValue(),selectedSet));
		}
		return strainMap;		
	}


	/**
	 * Reverses the ascending ranks as n minus rank plus 1: four genes ranked 1, 3, 3, 4 become 4,
	 * 2, 2, 1, so the highest value gets rank 1.
	 */
	private Map<String, Map<String, Double>> rankitDescending(Map<String, Map<String, Double>> scores) {
		Map<String, Map<String, Double>> result =  rankitAscending(scores);
		for(Map.Entry<String, Map<String, Double>> entry : result.entrySet()){
			for(Map.Entry<String, Double> entry2 : entry.getValue().entrySet()){
				entry2.setValue(entry.getValue().size() - entry2.getValue() + 1);
			}
		}
		return result;
	}


	/**
	 * Replaces each strain's gene values with 1-based ascending ranks in new maps; the input maps
	 * are not changed.
	 */
	private Map<String, Map<String, Double>> rankitAscending(Map<String, Map<String, Double>> scores) {
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String,Double>>();
		for(Map.Entry<String, Map<String, Double>> entry : scores.entrySet()){
			Map<String, Double> genes = new HashMap<String, Double>((int) Math.round(entry.getValue().size() * 1.5));
			result.put(entry.getKey(), genes);
			SortedList<ObjectAndDoubleEntry<String>> list = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
			for(Map.Entry<String, Double> entry2 : entry.getValue().entrySet()){
				ObjectAndDoubleEntry<String> e = new ObjectAndDoubleEntry<String>(entry2.getKey(), entry2.getValue());
				list.add(e);
			}
			// tied values all get the rank of the last entry of the tie
			int j = 0;
			// j counts the entries with value at most the current one and only advances when i has
			// caught up with it. With 0.2, 0.5, 0.5, 0.9, j becomes 1, then 3, stays 3 for the
			// second 0.5, then 4, giving ranks 1, 3, 3, 4.
			for(double i = 0; i < list.size(); i++){
				double val = list.get((int) i).value;
				if(j <= i){
				for(; j < list.size() && (list.get(j).value <= val); j++){ }
				}
				genes.put(list.get((int) i).key, 0D + j);
			}
		}
		
		return result;
	}


	/**
	 * Returns a copy in which round(repFrac times size) genes are replaced by genes drawn from
	 * outside the remaining set; with 10 genes and repFrac 0.3, 3 are removed and 3 drawn. Only
	 * the remaining genes are excluded from the draw, so a removed gene can come back.
	 */
	private Set<String> randomizeSet(Set<String> set, Set<String> genes, double repFrac) {
		set = new HashSet<String>(set);
		int fraction = (int) Math.round(repFrac * set.size());
		set.removeAll(RandomUtilities.randomSelector(set, fraction));
		genes = new HashSet<String>(genes);
		genes.removeAll(set);
		set.addAll(RandomUtilities.randomSelector(genes, fraction));
		return set;
	}


	/**
	 * Walks the strains lowest score first and files each 1-based position under positives or
	 * negatives by its label; every ranked strain needs a label, since a missing one unboxes null.
	 */
	private	Pair<List<Double>,List<Double>> getWilcoxonOutput(Set<String> geneSet, Map<String, Boolean> conditionMap, Map<String, Double> strainScores, String condition) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<Double> positives = new ArrayList<Double>();
		List<Double> negatives = new ArrayList<Double>();
		double i = 1.0d;
		for (ObjectAndDoubleEntry<String> key : list){
			if(conditionMap.get(key.key)){
				positives.add(i++);
			}
			else{
				negatives.add(i++);
			}
		}
		return new Pair<List<Double>, List<Double>>(positives,negatives);
	}


	/**
	 * One line per strain, lowest score first: strain, 1-based rank, condition, label and
	 * coverage.
	 */
	private List<String> produceRankingOutput(Set<String> geneSet, Map<String, Boolean> conditionMap, Map<String, Double> strainScores, String condition) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<String> result = new ArrayList<String>();
		int i = 1;
		for (ObjectAndDoubleEntry<String> key : list){
			result.add(key.key + "\t" + (i++) + "\t" + condition + "\t" + conditionMap.get(key.key)+ "\t" + coverage.get(key.key));
		}
		return result;
	}


	/**
	 * Returns 1 minus each value in fresh outer and inner maps, so the caller's scores stay
	 * unchanged; a score of 0.8 becomes 0.2.
	 */
	private Map<String, Map<String, Double>> toErrorRates(Map<String, Map<String, Double>> scores) {
		scores = new HashMap<String, Map<String, Double>>(scores);
		for(Map.Entry<String, Map<String, Double>> entry : scores.entrySet()){
			entry.setValue(new HashMap<String, Double>(entry.getValue()));
			for(Map.Entry<String, Double> entry2 : entry.getValue().entrySet()){
				entry2.setValue(1D - entry2.getValue());
			}
		}
		return scores;
	}


	/**
	 * Its fifteen fields line up with the headings from GeneSetSource through expand; testToggle,
	 * combinatorialAlgorithm and normalization must be valid indexes into their name arrays.
	 */
	private String getSettingsLine() {
		return sourceName[testToggle] + "\t" + algoNames[combinatorialAlgorithm] + "\t" + considerSNPs + "\t" + considerIndels + "\t" + phenoDirection + "\t" + effectSize + "\t" + opm.isConsiderLag() + "\t" + opm.isConsiderEfficiency() + "\t" + opm.isConsiderRate() + "\t" + opm.isSignificantForAtLeast2Measures() + "\t" + ns.onlyWithinGroupStep + "\t" + coverageMinimum + "\t" + normNames[normalization] + "\t" + prune + "\t" + expand;
	}

	/**
	 * Column names for the classification rows built in run: condition, set name and size, the
	 * settings line, then positives, AUC, p, repeat and fraction.
	 */
	public static String getHeadings(){
		return "condition\tsetDescription\tsetSize\tGeneSetSource\tcombinationAlgorithm\tSNPs\tIndels\tConditionDeviationDirection\tConditionDeviationSize\tlag\tefficiency\trate\tminimal2Conditions\tonlyWithinGroup\tcoverageMininmum\tnormalization\tprune\texpand\tpositiveStrains\tAUC\tp\trepeat\trandomFraction";
	}

	/**
	 * Called at the end of each entry method to stop stats.
	 */
	public void stop(){
		if(stats != null) stats.stop();
	}
	
	/**
	 * Loads every input at once. ns is built before filterGroups is first used for nullPheno,
	 * because filterGroups prunes through ns, and coverage and filteredGenes are loaded before
	 * anything filters strains or genes.
	 */
	public StrainSorter(){

		strainFilter = new HashSet<String>();
		strainFilter.add("YJM789");
		strainFilter.add("RM11.1A");
		strainFilter.add("MRCA");
		strainFilter.add("ref");
		strainFilter.add("S288C");
		
		coverage = SomeScripting.getCoverage(coverageFilename);
		stats = new StatisticalUtilities(workdir);
		ns = new NetworkSimulator(yeastnet);
		phenoMarcotte = new PhenoLoader(workdir + marcotte);
		sgdPhenoUnit = new SGDPhenoUnit(matchingWorkdir, phenoMatchingFile);
		giaeverUnit = new GiaeverUnit(matchingWorkdir + giaeverMatchingFile, matchingWorkdir + giaeverDataFile);
		goMappingUnit = new GOMappingUnit(workdir + file, workdir + names, matchingWorkdir + GOmatchingFile);
		giaeverUnit.divisionFactor = giaeverDivisionFactor;
		giaeverUnit.onlyGenesSignificantAboveDivFactor = giaeverOnlyGenesAboveDivisionFactor ;
		giaeverUnit.threshold = giaverThreshold;
		filteredGenes = SomeScripting.loadFilter(workdir + filter);
		nullPheno = filterGroups(PhenoLoader.loadPhenotype(workdir + "phenotypes/"),filteredGenes);
		mutationIntegrator = new MutationIntegrator();
		opm = new ObservedPhenotypeManagerOLD(observedPhenotypes);
		opm.setConsiderLag(considerLag);
		opm.setConsiderEfficiency(considerEfficiency);
		opm.setConsiderRate(considerRate);
		opm.setSignificantForAtLeast2Measures(atLeast2);
		opm.setSignificantFor3Measures(atLeast3);
		ns.applyFilter(filteredGenes);
	}

	
	/**
	 * Returns the condition's gene sets from the source picked by testToggle, each passed through
	 * filterGroups, or null when the source has none or the toggle matches no case. For SGD the
	 * sets of each paper in selectedPapers are merged, and a later paper's set replaces an earlier
	 * one with the same name.
	 */
	public Map<String, Set<String>> retrieveGenesets(String phenotype){
		Map<String, Set<String>> genesets = null;	
		switch(testToggle){	
		case GO: 
				genesets = filterGroups(goMappingUnit.getGeneSetsForCondition(phenotype), filteredGenes);
				break;
		case SGD:
				sgdPhenoUnit.direction = phenoDirection;
				sgdPhenoUnit.effectSize = effectSize;
				Map<String, Set<String>> temp;
				for(Integer sel : selectedPapers){
					temp = filterGroups(sgdPhenoUnit.getGeneSetsForConditionAndPaper(phenotype, sel), filteredGenes);
					if(temp == null) continue;
					if(genesets == null){
						genesets = temp;
					} 
					else genesets.putAll(temp);
				}
				break;
		case MARCOTTE: 
				genesets = filterGroups(phenoMarcotte.getGeneSetsForCondition(phenotype),filteredGenes);							
				break;
		case GIAEVER: 
				genesets = filterGroups(giaeverUnit.getGeneSetsForCondition(phenotype),filteredGenes);							
				break;
		case MANUAL: // random control sets, see getGeneSetsForCondition
				genesets = filterGroups(getGeneSetsForCondition(phenotype), filteredGenes);
				break;
		}
		return  genesets;

	}


	/**
	 * Sorts all strains by score, lowest first; the output methods give the first entry rank 1.
	 */
	private SortedList<ObjectAndDoubleEntry<String>> getRanking(Set<String> geneset, Map<String, Double> strainScores) {
		SortedList<ObjectAndDoubleEntry<String>> sortedList = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		for(Map.Entry<String, Double> strain : strainScores.entrySet()){
			sortedList.add(new ObjectAndDoubleEntry<String>(strain.getKey(), strain.getValue()));
		}
		return sortedList;
	}


	/**
	 * Returns null when the changed-strain count falls outside minChangedStrains to size minus
	 * minChangedStrains; otherwise pairs each strain's label with its score, sorted ascending, for
	 * ClassificationResultEvaluator. Strains with a score but no label are printed and skipped.
	 */
	public ClassificationResultEvaluator classify(Set<String> geneset, Map<String, Boolean> conditionMap, Map<String, Double> strainScores) {
		// Counts only changed strains that pass filter, while the upper bound uses the full map
		// size.
		int positives = getChangedStrainsCount(conditionMap);
		if(positives < minChangedStrains || positives > conditionMap.size()-minChangedStrains) return null;
		SortedList<ObjectAndDoubleEntry<Boolean>> sortedList = new SortedList<ObjectAndDoubleEntry<Boolean>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
		for(Map.Entry<String, Double> strain : strainScores.entrySet()){
			Boolean result = conditionMap.get(strain.getKey());
			if(result == null){
				System.out.println("what?");
				continue;
			}
			sortedList.add(new ObjectAndDoubleEntry<Boolean>(result, strain.getValue()));
		}
		return new ClassificationResultEvaluator(sortedList);
	}

	
	/**
	 * Divides each value in place by the median of its group, where geneORstrain 0 groups by
	 * strain and any other value by gene, and returns the same map. For one gene across three
	 * strains, 0.2, 0.4 and 0.8 have median 0.4 and become 0.5, 1.0 and 2.0, and with maximizeOn1
	 * the last becomes 1.0.
	 */
	public Map<String, Map<String, Double>> divideByMedian(Map<String, Map<String, Double>> filtered, int geneORstrain,boolean maximizeOn1) {
		Map<String, List<Double>> reindexed = new HashMap<String, List<Double>>(5000);
		for(Map.Entry<String, Map<String, Double>> entry : filtered.entrySet()){
			for(Map.Entry<String, Double> entry2 : entry.getValue().entrySet()){
				String key;
				if(geneORstrain == 0){
					key = entry.getKey();
				}
				else{
					key = entry2.getKey();
				}
				List<Double> list = reindexed.get(key);
				if(list == null){
					list = new ArrayList<Double>();
					reindexed.put(key, list);
				}
				list.add(entry2.getValue());
			}
		}
		// All medians are computed before any division, so the division loop never reads a value
		// it has already changed.
		Map<String, Double> medians = new HashMap<String, Double>(6000);
		for(Map.Entry<String, List<Double>> entry : reindexed.entrySet()){
			medians.put(entry.getKey(), MathEMC.median(entry.getValue()));
		}

		for(Map.Entry<String, Map<String, Double>> entry : filtered.entrySet()){
			for(Map.Entry<String, Double> entry2 : entry.getValue().entrySet()){
				Double denominator;
				if(geneORstrain == 0){
					denominator = medians.get(entry.getKey());
				}
				else{ 
					denominator = medians.get(entry2.getKey());
				}
				
				// A zero median gives Infinity, which the cap turns into 1.0, or NaN for a zero
				// value, which the cap leaves as it is.
				Double inbetween = entry2.getValue()/denominator;
				if(inbetween > 1.0 && maximizeOn1) inbetween = 1.0;
				entry2.setValue(inbetween);
			}
		}
		
		return filtered;
	}

	/**
	 * Builds a control: one random set, named after the phenotype, drawn from the first strain's
	 * gene list with the size of the first filtered SGD set for that phenotype; null when there is
	 * no SGD set.
	 */
	private Map<String, Set<String>> getGeneSetsForCondition(String phenotype) {
		// a random gene set of the size of the SGD gene set for this condition
		testToggle = StrainSorter.SGD;
		Map<String, Set<String>> ma = retrieveGenesets(phenotype);
		testToggle = StrainSorter.MANUAL;
		Map<String, Set<String>> map;
		List<String> genes = new ArrayList<String>(mutationIntegrator.getData().values().iterator().next().keySet());
		map = null;
		if(ma != null){
		map = new HashMap<String, Set<String>>();
		int s = ma.values().iterator().next().size();
		Collections.shuffle(genes);
		// subList needs s no larger than the gene count; after the shuffle the first s genes are a
		// random sample.
		Set<String> res = new HashSet<String>(genes.subList(0, s));
		map.put(phenotype, res);
		return map;
		}
		return null;
	}

	/**
	 * Changes the given map in place: removes filtered genes from each set, replaces the set with
	 * ns.prune's result for the current prune, expand, weighting and netWeight, then drops sets
	 * left with fewer than 2 genes; null passes through.
	 */
	public Map<String,Set<String>> filterGroups(Map<String,Set<String>> map, Set<String> filter){
		if(map == null) return null;
		for(Iterator<Map.Entry<String,Set<String>>> it = map.entrySet().iterator(); it.hasNext(); ){
			Map.Entry<String, Set<String>> element = it.next();
			element.getValue().removeAll(filter);
			element.setValue(ns.prune(prune, expand,element.getValue(),useWeightedPruning,netWeight));
			if(element.getValue().size() < 2) it.remove();
		}
		return map;	
	}

	/**
	 * Product of the group's gene values per strain, starting at 1.0, so a strain with none of the
	 * group's genes scores 1.0; an empty group returns null.
	 */
	public Map<String, Double> getAlternativeScoresPerStrain(Set<String> geneGroup, Map<String, Map<String, Double>> geneScores) {
		if(geneGroup.size() < 1) return null;
		Map<String, Double> strainMap = new HashMap<String, Double>();		
		for(Map.Entry<String, Map<String, Double>> strainEntry : geneScores.entrySet()){
			double score = 1.0;
			for(Map.Entry<String, Double> geneEntry : strainEntry.getValue().entrySet()){
				if(geneGroup.contains(geneEntry.getKey())){
					score =  geneEntry.getValue() * score; 
				}
			}
			strainMap.put(strainEntry.getKey(), score);
		}
		return strainMap;
	}
	
	/**
	 * 
	 * @param geneGroup
	 * @param geneScores
	 * @return a map with for every strain the 'correctness'-score
	 */
	public Map<String, Double> getScoresPerStrain(Set<String> geneGroup, Map<String, Map<String, Double>> geneScores) {
		// Every strain in geneScores gets one score from the rule in combinatorialAlgorithm; an
		// empty group returns null.
		if(geneGroup.size() < 1) return null;
		Map<String, Double> strainMap = new HashMap<String, Double>();		
		for(Map.Entry<String, Map<String, Double>> strainEntry : geneScores.entrySet()){
			double score = 1.0;
			switch(combinatorialAlgorithm){
				// separateGroup returns the background first and the group second; the group is
				// tested against the background, and the score stays 1.0 when the group has no
				// values or the test gives NaN.
				case WILCOXON: Pair<double[], double[]> sep = separateGroup(geneGroup, strainEntry.getValue());
								if(sep.object2.length >= 1){ 
									Double inbetween = stats.testWilcoxon(sep.object2, sep.object1);
									if(!inbetween.isNaN() && (score >= 0.0d && score <= 1.0d)) score = inbetween;
								}
								break;
				// Lowest group value, never above the starting 1.0.
				case MIN: 
						for(Map.Entry<String, Double> geneEntry : strainEntry.getValue().entrySet()){
							if(geneGroup.contains(geneEntry.getKey())){
								score = Math.min(geneEntry.getValue(),score);
							}
						}
						break;
				// Adds logs to the starting 1.0: values 0.5 and 0.5 give 1 + 2 ln 0.5, about
				// -0.39, and a zero value gives -Infinity. Group genes missing from the strain are
				// skipped.
				case PROD: 
						for(String key : geneGroup){
							if(strainEntry.getValue().containsKey(key)){
								score =  Math.log(strainEntry.getValue().get(key)) + score; 
							}
						}
						break;					
				case CHISQ :
								sep = separateGroup(geneGroup,strainEntry.getValue());
								score = stats.orderedDoubleCutoff(sep.object2,sep.object1,threshold1,threshold2);
								break;
				// Adds the group values to the starting 1.0, so 0.2 and 0.3 give 1.5.
				case ADD:
							for(Map.Entry<String, Double> geneEntry : strainEntry.getValue().entrySet()){
								if(geneGroup.contains(geneEntry.getKey())){
									score = geneEntry.getValue() + score; 
								}
							}
						break;
				// The network rules pass the strain's error rates and the group to
				// ns.getRankAfterSimulation; NETSELF, NETONESTEP, NETSELFANDONESTEP, NETSELFPROD
				// and NETONESTEPPROD use modes 0 to 4 in that order.
				case NETSELF : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
						break;
				case NETONESTEP : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 1);
						break;
			
				case NETSELFANDONESTEP : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 2);
						break;
											
				// Weighted sum of the mode 0 and mode 1 ranks; with netWeight 1.0, ranks 120 and
				// 80 give 200.
				case NETRANKSUM : score = netWeight * ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
										score += ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 1);
										break;
				case NETSELFPROD : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 3);
									break;
				case NETONESTEPPROD : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 4);
										break;	
				// Plain sum of the mode 3 and mode 4 ranks.
				case NETPRODRANKSUM : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 3);
										score +=  ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 4);
										break;
				// Averages the mode 0 and mode 1 ranks only when the mode 1 rank is below 500: 100
				// and 300 give 200, while 100 and 600 keep 100.
				case NETMIN : score = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 0);
								int n = ns.getRankAfterSimulation(strainEntry.getValue(), geneGroup, 1);
								if(n < 500 ) score = (score + n) / 2.0;
								break;
			}
			strainMap.put(strainEntry.getKey(), score);
		}
		return strainMap;
	}
	
	
	/**
	 * Counts the strains that pass filter, whatever their label.
	 */
	private int getTotalStrains(Map<String, Boolean> strains) {
		int count = 0;
		for(Map.Entry<String, Boolean> e : strains.entrySet()){
			if(filter(e.getKey())) continue;
			count++;
		}
		return count;
	}

	/**
	 * Counts strains labelled true that pass filter; this is the positives count that the
	 * usability checks use.
	 */
	private int getChangedStrainsCount(Map<String, Boolean> strainScores) {
		int count = 0;
		for(Map.Entry<String, Boolean> e : strainScores.entrySet()){
			if(e.getValue() && !filter(e.getKey())) count++;
		}
		return count;
	}
	
	/**
	 * 
	 * @param strainScores data that was used as calculation
	 * @param condition 
	 * @return the number of strains that differ significantly from wildtype
	 */
	private int getChangedStrainsCount(Map<String, Double> strainScores, String condition) {
		// Unlike the Boolean overload, this asks opm directly for each scored strain and applies
		// no strain filter.
		int count = 0;
		for(Map.Entry<String, Double> strain : strainScores.entrySet()){
			Boolean result = new Boolean(opm.test(condition, strain.getKey()));
			if(result) count++;
		}
		return count;
	}
	
	/**
	 * 
	 * @param condition
	 * @return
	 * a map with true if significantDifferent from wildtype (denominator)
	 */
	public Map<String, Boolean> getConditionOutput(String condition){
		// One label per strain known to opm, including strains that filter would reject; the
		// counting methods apply filter afterwards.
		Map<String, Boolean> result =  new HashMap<String, Boolean>();
		for(String strain: this.opm.getStrains()){
			Boolean aChange = new Boolean(opm.test(condition, strain));
			result.put(strain, aChange);
		}
		return result;
	}
	
	/**
	 * Scores each gene by the negative of its synonymous SNP count, so more synonymous SNPs give a
	 * lower score; no filtering is applied.
	 */
	public Map<String, Map<String, Double>> getsSNP() {
		Map<String, Map<String, GeneMutReport>> data = mutationIntegrator.getData();
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>();
		for(Map.Entry<String, Map<String, GeneMutReport>> strainEntry : data.entrySet()){
			Map<String, Double> genesScores = new HashMap<String, Double>();
			result.put(strainEntry.getKey(), genesScores);						
			for(Map.Entry<String, GeneMutReport> geneEntry : strainEntry.getValue().entrySet()){
				double score = -geneEntry.getValue().getSynonymousSNPcount();
				genesScores.put(geneEntry.getKey(),score);
			}
		}
		return result;
	}

	
	/**
	 * Uses the same split as run: rules below 5 get scores, the network rules get error rates.
	 */
	public Map<String, Map<String, Double>> getScoresForCurrentSettings() {
		if(combinatorialAlgorithm < 5) return getScores();
		return getErrorRates();
	}
	
	/**
	 * Builds fresh raw scores on each call, removes rejected strains and filtered genes, then
	 * normalises by the mode in normalization; an unknown mode returns null.
	 */
	public Map<String, Map<String, Double>> getScores() {
		switch(normalization){
		case NONORMALIZATION: return filterLowCoverage(getRawScores());
		case GENENORMALIZATION: return divideByMedian(filterLowCoverage(getRawScores()), 1, normalizeToOne);
		case STRAINNORMALIZATION: return divideByMedian(filterLowCoverage(getRawScores()), 0,normalizeToOne);
		case GENEANDSTRAINNORMALIZATION: 
					Map<String, Map<String, Double>> data = filterLowCoverage(getRawScores());
					// The strain medians are taken on values already divided, and possibly capped,
					// by gene medians, so swapping the two calls gives different results.
					data = divideByMedian(data, 1,normalizeToOne); // order matters in this case!
					data = divideByMedian(data, 0,normalizeToOne);
					return data;
		}
		return null;
	}


	public Map<String, Map<String, Double>> getErrorRates(){
		Map<String, Map<String, Double>> scores = toErrorRates(getScores());
		return scores;
	}
	
	/**
	 * Each gene's score starts at 1.0 and is multiplied by the indel score and the SNP score when
	 * each is switched on; with both off every gene scores 1.0.
	 */
	public Map<String, Map<String, Double>> getRawScores() {
		Map<String, Map<String, GeneMutReport>> data = mutationIntegrator.getData();
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>((int) Math.round(1.5*data.size()));
		for(Map.Entry<String, Map<String, GeneMutReport>> strainEntry : data.entrySet()){
			Map<String, Double> genesScores = new HashMap<String, Double>((int) Math.round(1.5*strainEntry.getValue().size()));
			result.put(strainEntry.getKey(), genesScores);						
			for(Map.Entry<String, GeneMutReport> geneEntry : strainEntry.getValue().entrySet()){
				double score = 1.0;
				if(considerIndels) score *= geneEntry.getValue().calculateIndelScore();
				if(considerSNPs) score *= geneEntry.getValue().calculateSNPScore();
				genesScores.put(geneEntry.getKey(),score);
			}
		}
		return result;			
		
	}
	
	/**
	 * Removes three fixed strain keys and the filtered genes in place, without the coverage check
	 * that filterLowCoverage applies.
	 */
	public Map<String, Map<String, Double>> filterlight(Map<String, Map<String, Double>> data) {
		data.remove("MRCA");
		data.remove("ref");
		data.remove("S288c");
		for(Map<String, Double> map : data.values()){
			for(String gene : filteredGenes){
				map.remove(gene);
			}
		}
		return data;			
		
	}
	
	/**
	 * The strainFilter test comes first; any other strain must have a coverage entry, since a
	 * missing one unboxes null and throws.
	 */
	public boolean filter(String strain){
		if(strainFilter.contains(strain) || coverage.get(strain) < coverageMinimum) return true;
		return false;
	}
	
	/**
	 * Deletes rejected strains through the key-set iterator, the supported way to remove while
	 * iterating, then strips filtered genes from the rest; the map is changed in place and
	 * returned.
	 */
	public Map<String, Map<String, Double>> filterLowCoverage(Map<String, Map<String, Double>> data) {
		for(Iterator<String> it = data.keySet().iterator(); it.hasNext(); ){
			String key = it.next();
			if(filter(key)) it.remove();
		}
		for(Map<String, Double> map : data.values()){
			for(String gene : filteredGenes){
				map.remove(gene);
			}
		}
		return data;			
		
	}


	/**
	 * Removes the five strain names also held in strainFilter, regardless of coverage, plus the
	 * filtered genes, in place.
	 */
	public Map<String, Map<String, Double>> filter(Map<String, Map<String, Double>> stringMapMap) {
		stringMapMap.remove("YJM789");
		stringMapMap.remove("RM11.1A");
		stringMapMap.remove("MRCA");
		stringMapMap.remove("ref");
		stringMapMap.remove("S288C");

		for(Map<String, Double> map : stringMapMap.values()){
			for(String gene : filteredGenes){
				map.remove(gene);
			}
		}
		return stringMapMap;			
	}
	
	/**
	 * Splits one strain's gene values into background (object1) and group members (object2); group
	 * genes absent from the data are not counted.
	 */
	public static Pair<double[], double[]> separateGroup(Set<String> group, Map<String, Double> data) {
		List<Double> background = new ArrayList<Double>();
		List<Double> subSet = new ArrayList<Double>();
		for(Map.Entry<String, Double> score : data.entrySet()){
			if(group.contains(score.getKey())){
				subSet.add(score.getValue());
			}
			else background.add(score.getValue());
		}
		return new Pair<double[], double[]>(ArrayConverter.convertTodouble(background),ArrayConverter.convertTodouble(subSet));
	}

	/**
	 * Gives every condition a single set, named after the condition, holding all genes scored for
	 * strain Y55; the same set instance is shared by every condition, and Y55 must survive
	 * filtering.
	 */
	private Map<String, Map<String, Set<String>>> manual() {
		Map<String, Map<String, Set<String>>> result = new HashMap<String, Map<String,Set<String>>>();
		Map<String, Map<String, Double>> scores = getScores();
		Set<String> genes = scores.get("Y55").keySet();
		for(String condition : opm.getPhenotypes()){
			Map<String, Set<String>> map = new HashMap<String, Set<String>>();
			map.put(condition, genes);
			result.put(condition, map);
		}
		return result;
	}

	public Set<String> getFilteredGenes() {
		return filteredGenes;
	}

	public int getCombinatorialAlgorithm() {
		return combinatorialAlgorithm;
	}

	public void setCombinatorialAlgorithm(int combinatorialAlgorithm) {
		this.combinatorialAlgorithm = combinatorialAlgorithm;
	}

	public boolean isConsiderIndels() {
		return considerIndels;
	}

	public void setConsiderIndels(boolean considerIndels) {
		this.considerIndels = considerIndels;
	}
	
	public boolean isConsiderSNPs() {
		return considerSNPs;
	}

	public void setConsiderSNPs(boolean considerSNPs) {
		this.considerSNPs = considerSNPs;
	}

	public double getCoverageMinimum() {
		return coverageMinimum;
	}

	public void setCoverageMinimum(double coverageMinimum) {
		this.coverageMinimum = coverageMinimum;
	}
	
}
