/*
 * Scores strains for each phenotype condition from predicted binding-site scores, then measures
 * how well those scores rank the strains that show a phenotype change. run calls initialize,
 * loadData and filterData in that order, because filterData needs the coverage table and gene
 * filter from initialize and the strain map from loadData. normalizeAndPrepare then turns each
 * strain's per-gene site lists into gene scores. For every condition's gene sets, strain scores
 * are summed over the set's genes and ranked against the condition's changed strains, giving
 * per-set AUC lines, pooled Wilcoxon rank data and per-strain ranking lines, each saved as a
 * tab-separated file.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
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
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.ArrayConverter;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.PhenoLoader;
import rob.geno2pheno.SGDPhenoUnit;
import rob.utilities.StatisticalUtilities;

public class BSpredictions {

	
	/**
	 * Base directory for the binding-site prediction inputs and for every file that run writes.
	 */
	String dir = "/Users/user/Projects/Geno2pheno/BSpredictions/";
	String files = "/Users/user/Projects/Geno2pheno/essentialFiles/";

	/**
	 * Parsed by loadData, while allSites is read only by loadSiteCount to count sites per gene.
	 */
	String dataFile = "predictios_for_rob.txt";
	String allSites = "predictios_for_rob_all.txt";
	
	String marcotte = "phenotypes/";
    public PhenoLoader phenoMarcotte;
	
    private String coverageFilename = "supTable2_coverage.txt";

	/**
	 * Gene to the set of site identifiers (first column of each data line), filled by loadData;
	 * evaluateCoverage treats its keys as the genes with at least one predicted site.
	 */
	private HashMap<String, Set<String>> genes2Sites;

	/**
	 * Gene to the second token of the site identifier to the site identifiers, filled by loadData.
	 */
	private HashMap<String, Map<String, Set<String>>> genes2TF;
	
	/**
	 * Strain to gene to binding-site records; filterData drops filtered strains and filtered genes
	 * from it, and normalizeAndPrepare reads what is left.
	 */
	private HashMap<String, Map<String, List<BS>>> map;

	private Map<String, Double> coverage;

	private HashSet<String> strainFilter;

	/**
	 * Coverage is compared with a strict less-than, so a strain at exactly 75.0 is kept.
	 */
	private double coverageMinimum = 75.0;

	
	String filterFile = "filtered.txt";
	/**
	 * Gene names taken from filterFile plus the "inviable" gene set, removed from both the strain
	 * gene maps and the gene sets.
	 */
	private HashSet<String> filter;
	
	
	private Map<String, int[]> paperMap;
	/**
	 * Condition to the strains showing a change there; these strains are the positive labels.
	 */
	public Map<String,Set<String>> ourPhenoData;

	private parse2LSC parser;
	public SGDPhenoUnit sgdPhenoUnitOURData;
	private String matchingWorkdir = "SGDPheno/";
	String newphenoMatchingFile = "SGDnewConditions.txt";

	/**
	 * Gene to its number of distinct lines in the allSites file, used as the divisor when
	 * normalizePerGene is set.
	 */
	private Map<String, Double> siteCount;

	/**
	 * Captures the digits after "PMID: " so a gene-set description shrinks to the bare identifier;
	 * without a match the whole description is kept.
	 */
	Pattern pmidp = Pattern.compile("PMID:\\s(\\d+)");

	/**
	 * When true, all gene sets from one paper are merged into one set under a single description.
	 */
	private boolean collapseGeneSets = true;
	/**
	 * When false, loadData keeps only lines whose third column equals "FALSE"; run sets it to
	 * false.
	 */
	boolean considerDuplicates = true;

	private StatisticalUtilities stats;

	/**
	 * Read by normalizeAndPrepare; run overrides all three before loading.
	 */
	private boolean useProduct = false;
	private boolean normalizePerGene = false;
	private boolean normalizePerStrain;
	
	public static void main(String[] args){
		new BSpredictions().run();
	}
	

	/**
	 * Labels every strain in map true when ourPhenoData lists it under the condition; an unknown
	 * condition gives false for every strain. Because it walks map, strains removed by filterData
	 * get no label.
	 */
	public Map<String, Boolean> getConditionOutput(String condition) {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for(String strain : map.keySet()){
			if(ourPhenoData.containsKey(condition)){
				Boolean aChange = new Boolean (ourPhenoData.get(condition).contains(strain));
				result.put(strain, aChange);
			}else{
				result.put(strain, false);
			}
		}
		return result;
	}
	
	/**
	 * Prints, for each gene set, the fraction of its genes that have any predicted site, then the
	 * mean over all sets. Example: 3 of 4 genes found gives 0.75. An empty set, or no sets at all,
	 * divides zero by zero and prints NaN.
	 */
	private void evaluateCoverage() {
		initialize();
		loadData();
		filterData();
		normalizeAndPrepare();
		
		List<String> phenotypes = new ArrayList<String>(ourPhenoData.keySet());
		Map<String, Map<String, Set<String>>> geneSets = retrieveGenesets(phenotypes);
		
		double overall = 0.0;
		double counter = 0.0;
		for(String c : geneSets.keySet()){
			Map<String, Set<String>> geneSets2 = geneSets.get(c);
			for(String c2 : geneSets2.keySet()){
				Set<String> set = geneSets2.get(c2);
				Set<String> newSet = new HashSet<String>(set);
				newSet.retainAll(genes2Sites.keySet());
				double coverage = (double)newSet.size() / set.size();
				System.out.println(c + "\t"+ coverage+"\t"+ newSet);
				overall += coverage;
				counter++;
			}
		}
		System.out.println("mean:\t" + overall/counter);
		
		stats.stop();
	}

	
	/**
	 * Fixed settings: site scores are summed, not normalized per gene, then divided by each
	 * strain's total; duplicate-flagged lines are dropped.
	 */
	private void run() {
		considerDuplicates  = false;
		useProduct = false;
		normalizePerGene = false;
		normalizePerStrain = true;
		
		initialize();
		loadData();
		filterData();
		
		String runName = "add";
		
		String outputFile = (dir + runName + ".txt");
		String wilcoxonOutputFile = (dir + runName + "_wilcoxon.txt");
		String rankingOutputFile = (dir + runName + "_rankings.txt");
		
		//scores and sums
		Map<String, Map<String, Double>> normalized = normalizeAndPrepare();
		
		List<String> phenotypes = new ArrayList<String>(ourPhenoData.keySet());
		Map<String, Map<String, Set<String>>> geneSets = retrieveGenesets(phenotypes);
		
		Map<String,Pair<List<Double>,List<Double>>> wilcoxonMap = new HashMap<String, Pair<List<Double>,List<Double>>>();
		
		List<String> lines = new ArrayList<String>();
		List<String> rankingOutput = new ArrayList<String>();
		
		for(String condition : phenotypes){
			Map<String, Set<String>> p = geneSets.get(condition);
			if(p != null){
				for(Entry<String, Set<String>> e : p.entrySet()){
					Set<String> set = e.getValue();
					String description = e.getKey();
					
					Map<String, Boolean> conditionMap = getConditionOutput(condition);
					int changedStrains = getChangedStrainsCount(conditionMap);
					// Only sets whose condition has at least two changed strains that pass filter
					// are scored.
					if(changedStrains >= 2){
						//get predictions of strains linked to gene sets
						Map<String, Double> strainScores = getScoresPerStrain(set, normalized);
						//parse pubmed IDs
						Matcher m = pmidp.matcher(description);
						String PMID = description;
						if(m.find()){
							PMID = m.group(1);
						}
						//get the AUC scores
						ClassificationResultEvaluator cre = classify(set, conditionMap,strainScores);
						lines.add(getPerSetOutput(condition,PMID,set.size(),cre));
						//get the Wilcoxon data
						Pair<List<Double>,List<Double>> wilEntry = wilcoxonMap.get("set1");
						if(wilEntry == null){ 
							wilEntry  = new Pair<List<Double>,List<Double>>(new ArrayList<Double>(),new ArrayList<Double>()); 
							wilcoxonMap.put("set1", wilEntry );
						}
						Pair<List<Double>,List<Double>> wilOut = getWilcoxonOutput(set,conditionMap,strainScores,condition);
						wilEntry.object1.addAll(wilOut.object1);
						wilEntry.object2.addAll(wilOut.object2);
						//get ranking per strain for gene set
						rankingOutput.addAll(produceRankingOutput(set,conditionMap,strainScores, condition, PMID));
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, outputFile);
		
		List<String> out = new ArrayList<String>();
		for(String key : wilcoxonMap.keySet()){
			Pair<List<Double>, List<Double>> entry = wilcoxonMap.get(key);
			// Negative ranks are passed first, then positive ranks. auc divides the statistic's
			// second value by the product of the two counts, e.g. 3 positives and 7 negatives give
			// a divisor of 21.
			Pair<Double,Double> statistic = stats.getWilcoxonStatistic(ArrayConverter.convertTodouble(entry.object2), ArrayConverter.convertTodouble(entry.object1));
			double auc = statistic.object2/ (entry.object1.size() * entry.object2.size());
			Pair<Double, Double> aucStats = stats.getAUCStats(ArrayConverter.convertTodouble(entry.object2), ArrayConverter.convertTodouble(entry.object1));
			out.add(key + "\t"+statistic.object1+"\t"+ statistic.object2 +"\t"+auc+"\t"+aucStats.object1+"\t"+aucStats.object2);
		}
		TextFileUtilities.saveToFile(out, wilcoxonOutputFile);
		stats.stop();
		
		TextFileUtilities.saveToFile(rankingOutput, rankingOutputFile);
	}

	/**
	 * Writes one line per strain in descending score order: strain, rank from 1, score, condition,
	 * set size, label, coverage, PMID.
	 */
	public List<String> produceRankingOutput(Set<String> geneSet, Map<String, Boolean> conditionMap, Map<String, Double> strainScores, String condition, String PMID) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<String> result = new ArrayList<String>();
		int i = 1;
		
		for(ObjectAndDoubleEntry<String> key : list){
			result.add(key.key + "\t"+(i++)+"\t"+key.value+"\t"+condition+"\t"+geneSet.size()+"\t"+conditionMap.get(key.key)+"\t"+coverage.get(key.key)+"\t"+PMID);
		}
		return result;
	}


	/**
	 * Ranks strains by descending score starting at 1 and splits the ranks by label. Example: A
	 * 0.5 true, B 0.3 false, C 0.1 true gives positives [1, 3] and negatives [2]. Labels and
	 * scores share keys because both come from map.
	 */
	public Pair<List<Double>,List<Double>> getWilcoxonOutput(Set<String> geneSet, Map<String, Boolean> conditionMap, Map<String, Double> strainScores, String condition) {
		SortedList<ObjectAndDoubleEntry<String>> list = getRanking(geneSet, strainScores);
		List<Double> positives = new ArrayList<Double>();
		List<Double> negatives = new ArrayList<Double>();
		double i = 1.0;
		for(ObjectAndDoubleEntry<String> key : list){
			if(conditionMap.get(key.key)){
				positives.add(i++);
			}else{
				negatives.add(i++);
			}
		}
		return  new Pair<List<Double>,List<Double>>(positives,negatives);
	}


	/**
	 * The order of tied scores depends on the comparator from ComparatorFactory.
	 */
	private SortedList<ObjectAndDoubleEntry<String>> getRanking(Set<String> geneset, Map<String, Double> strainScores) {
		SortedList<ObjectAndDoubleEntry<String>> sortedList = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
		for(Entry<String, Double> strain : strainScores.entrySet()){
			sortedList.add(new ObjectAndDoubleEntry<String>(strain.getKey(),strain.getValue()));
		}
		return sortedList;
	}



	/**
	 * Builds a tab-separated line of condition, PMID, set size, number of positives and AUC.
	 */
	private String getPerSetOutput(String condition, String PMID, int size, ClassificationResultEvaluator cre) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(condition);
		sb.append("\t");
		sb.append(PMID);
		sb.append("\t");
		sb.append(size);
		sb.append("\t");
		sb.append(cre.getNumberOfPositives());
		sb.append("\t");
		sb.append(cre.calculateAUC());
		
		return sb.toString();
	}


	/**
	 * Pairs each strain's label with its score in a descending sorted list, from which
	 * ClassificationResultEvaluator derives positives and AUC; strains without a label are
	 * reported and left out.
	 */
	public ClassificationResultEvaluator classify(Set<String> geneset, Map<String, Boolean> conditionMap, Map<String, Double> strainScores) {
		SortedList<ObjectAndDoubleEntry<Boolean>> sortedList = new SortedList<ObjectAndDoubleEntry<Boolean>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
		for(Entry<String, Double> strain : strainScores.entrySet()){
			Boolean result = conditionMap.get(strain.getKey());
			if(result == null){
				System.out.println("what?");
			}else{
				sortedList.add(new ObjectAndDoubleEntry<Boolean>(result,strain.getValue()));
			}
		}

		return new ClassificationResultEvaluator(sortedList);
	}
	
	/**
	 * A strain's score is the sum of its gene scores over the set, with absent genes adding 0;
	 * e.g. set {g1, g2, g3} with g1=0.2 and g3=0.1 gives 0.3. Every strain gets an entry, even if
	 * it is 0.
	 */
	private Map<String, Double> getScoresPerStrain(Set<String> set, Map<String, Map<String, Double>> geneScores) {
		Map<String, Double> strainMap = new HashMap<String, Double>();
		for(Map.Entry<String, Map<String, Double>> strainEntry : geneScores.entrySet()){
			double score = 0.0;
			for(String gene : set){
				Double v = strainEntry.getValue().get(gene);
				if(v != null){
					score += v;
				}
			}
			strainMap.put(strainEntry.getKey(), score);
		}
		return strainMap;
	}


	/**
	 * Counts true labels but skips strains that filter rejects.
	 */
	int getChangedStrainsCount(Map<String, Boolean> strainScores) {
		int count = 0;
		for(Entry<String, Boolean> e : strainScores.entrySet()){
			if(e.getValue() && !filter(e.getKey())){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Conditions that yield null or no sets are left out, so callers can get null from the result.
	 */
	public Map<String, Map<String, Set<String>>> retrieveGenesets(List<String> phenotypes) {
		Map<String, Map<String, Set<String>>> result = new HashMap<String, Map<String, Set<String>>>();
		for(String phenotype : phenotypes){

			Map<String, Set<String>> sets = retrieveGenesets(phenotype);		

			if((sets != null) && (sets.size() > 0))
				result.put(phenotype, sets);
		}
		return result;
	}

	
	/**
	 * Copies each set minus the filtered genes, turning a null set into an empty one; a null input
	 * returns null. Returned sets may be empty.
	 */
	public Map<String, Set<String>> filterGroups(Map<String, Set<String>> loadPhenotype) {
		if(loadPhenotype != null){
			Map<String, Set<String>> result = new HashMap<String, Set<String>>();
			for(Entry<String, Set<String>> entryset : loadPhenotype.entrySet()){
				Set<String> set;
				if(entryset.getValue() != null){
					set = new HashSet<String>(entryset.getValue());
				}else{
					set = new HashSet<String>();
				}
				set.removeAll(filter);
				result.put(entryset.getKey(), set);
			}
			return result;
		}
		return null;
	}

	/**
	 * Merges gene sets across all papers listed for the phenotype and returns null when none are
	 * listed. It first sets direction BOTH and effect size MODERATE on the shared unit, so those
	 * settings stay in place after the call.
	 */
	public Map<String, Set<String>> retrieveGenesets(String phenotype) {
		Map<String, Set<String>> genesets = null;

		sgdPhenoUnitOURData.direction = SGDPhenoUnit.BOTH;
		sgdPhenoUnitOURData.effectSize = SGDPhenoUnit.MODERATE;

		int[] papers = paperMap.get(phenotype);
		if(papers != null){
			for(int paper : papers){

				Map<String, Set<String>> temp = filterGroups(sgdPhenoUnitOURData.getGeneSetsForConditionAndPaper(phenotype, paper));

				if((temp != null) && (temp.size() > 0) && collapseGeneSets ){
					// The description kept is the first key in HashMap iteration order, so which
					// one survives is not fixed.
					String description = temp.keySet().iterator().next();
					Set<String> main = new HashSet<String>();
					for(Entry<String, Set<String>> set : temp.entrySet()){
						main.addAll(set.getValue());
					}
					temp = new HashMap<String, Set<String>>();
					temp.put(description, main);
				}

				// Later papers overwrite earlier sets with the same description. A null result
				// from the first paper leaves genesets null, so the next paper's map takes its
				// place.
				if(temp != null && genesets != null){
					genesets.putAll(temp);
				}else if(genesets == null){
					genesets = temp;
				}

			}

		}

		return genesets;
	}
	
	/**
	 * Per strain, a gene's score is the sum of its site scores, or the sum of -ln(1-score) under
	 * useProduct (a score of 1 gives infinity). It is optionally divided by the gene's site count,
	 * then optionally by the strain total so the scores sum to 1. Example: g1 sites 0.5 and 0.5
	 * and g2 site 0.5 give a total of 1.5 and final scores 0.667 and 0.333. A zero total gives
	 * NaN.
	 */
	private Map<String, Map<String, Double>> normalizeAndPrepare() {
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>();
		for(Entry<String, Map<String, List<BS>>> strainEntry : map.entrySet()){
			Map<String, Double> submap = new HashMap<String, Double>();
			double overall = 0;
			for(Entry<String, List<BS>> geneEntry : strainEntry.getValue().entrySet()){
				Double score = 0.0;
				if(useProduct){
					for(BS bs : geneEntry.getValue()){
						score += -Math.log(1-bs.score);
					}
				}else{
					for(BS bs : geneEntry.getValue()){
						score += bs.score;
					}
				}
				if(normalizePerGene){
					score = score / siteCount.get(geneEntry.getKey());
				}
				submap.put(geneEntry.getKey(), score);
				overall += score;
			}
			if(normalizePerStrain){
				for (Iterator<Entry<String, Double>> it = submap.entrySet().iterator(); it.hasNext();){
					Entry<String, Double> scoreEntry = it.next();
					// setValue changes values in place without structural change, so iterating
					// stays valid.
					scoreEntry.setValue(scoreEntry.getValue()/overall);
				}
			}
			System.out.println(strainEntry.getKey() + " " + overall+ " " + strainEntry.getValue().size());
			result.put(strainEntry.getKey(), submap);
		}
		return result;
	}

	/**
	 * Must run before loadData and filterData, which read coverage, filter and strainFilter.
	 */
	private void initialize() {
		stats = new StatisticalUtilities(dir);
		
		parser = new parse2LSC(2);	
		paperMap = Predictor.getCondition2PapersMapSelected();
		
		//load condition data of our phenotypic data
		ourPhenoData = parser.getPositives();
	
		sgdPhenoUnitOURData = new SGDPhenoUnit(files + matchingWorkdir, newphenoMatchingFile);
		phenoMarcotte = new PhenoLoader(files + marcotte);
	
		coverage = Predictor.getCoverage( files + coverageFilename);
		strainFilter = new HashSet<String>();
		strainFilter.add("YJM789");
		strainFilter.add("RM11.1A");
		strainFilter.add("MRCA");
		strainFilter.add("ref");
		strainFilter.add("S288C");
		strainFilter.add("UWOPS05.227.2");
		strainFilter.add("UWOPS05.217.3");
		
		// Each line of the filter file is taken as one gene name.
		filter = new HashSet<String>(TextFileUtilities.loadFromFile(files+filterFile));
		filter.addAll(phenoMarcotte.genesets.get("inviable"));
		
		siteCount = loadSiteCount();
	}

	/**
	 * Every strain checked needs a coverage entry, because unboxing a missing one throws
	 * NullPointerException.
	 */
	public boolean filter(String strain) {
		if(strainFilter.contains(strain) || coverage.get(strain) < coverageMinimum)
			return true;

		return false;
	}
	
	/**
	 * Removes strains through the iterator to avoid concurrent modification. For kept strains,
	 * removing from the keySet view deletes the filtered genes' entries from that strain's map.
	 */
	private void filterData() {
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			if(filter(key)){
		
				it.remove();
			}else{
				map.get(key).keySet().removeAll(filter);
			}
		}
	}

	/**
	 * Skips the header and counts lines per gene from the first column; identical lines count once
	 * because they are held in a set.
	 */
	private Map<String,Double> loadSiteCount() {
		Map<String,Double> result = new HashMap<String, Double>();
		List<String> lines = TextFileUtilities.loadFromFile(dir+allSites);
		lines.remove(0);
		Map<String, Set<String>> genes2Sites = new HashMap<String, Set<String>>();
		for(String line : lines){
			String cells[] = line.split("\t");
			String gene = cells[0];
			Set<String> set = genes2Sites.get(gene);
			if(set == null){
				set = new HashSet<String>();
				genes2Sites.put(gene, set);
			}
			set.add(line);
		}
		for(Entry<String, Set<String>> e : genes2Sites.entrySet()){
			result.put(e.getKey(), (double)e.getValue().size());
		}
		return result;
	}

	/**
	 * Skips the header. Column 0 is the site identifier; dropping its first character and last two
	 * and splitting on spaces gives the gene and then the factor. Column 1 is the score, column 2
	 * a TRUE/FALSE flag, and column 3 a '/'-separated strain list with one enclosing character at
	 * each end.
	 */
	private void loadData() {
		List<String> lines = TextFileUtilities.loadFromFile(dir + dataFile);
	
		lines.remove(0);
		genes2Sites = new HashMap<String, Set<String>>();
		genes2TF = new HashMap<String, Map<String, Set<String>>>();
		map = new HashMap<String, Map<String,List<BS>>>();
		
		for(String line : lines){
			String cells[] = line.split("\t");
			String details[] = cells[0].substring(1, cells[0].length()-2).split(" ");
			Set<String> sites = genes2Sites.get(details[0]);
			if(sites == null){
				sites = new HashSet<String>();
				genes2Sites.put(details[0], sites);
			}
			sites.add(cells[0]);
			
			Map<String, Set<String>> sitespTF = genes2TF.get(details[0]);
			if(sitespTF == null){
				sitespTF = new HashMap<String, Set<String>>();
				genes2TF.put(details[0], sitespTF);
			}
			Set<String> sites2 = sitespTF.get(details[1]);
			if(sites2 == null){
				sites2 = new HashSet<String>();
				sitespTF.put(details[1], sites2);
			}
			sites2.add(cells[0]);
			
			
			String strains [] = cells[3].substring(1, cells[3].length()-1).split("/");
			
			// genes2Sites and genes2TF record every line, but site records are built only when
			// this test passes.
			if(considerDuplicates || cells[2].equals("FALSE")){
			for(String strain : strains){
				// Keys in map are the names returned by parseStrainName, not the raw tokens.
				String strain2 = SequenceManager.parseStrainName(strain);
				BS bs = new BS(strain2,details[0],details[1],cells[0],cells[2].equals("TRUE"),Double.parseDouble(cells[1]));
				
				Map<String, List<BS>> subMap = map.get(strain2);
				if(subMap == null){
					subMap = new HashMap<String, List<BS>>();
					map.put(strain2, subMap);
				}
				List<BS> list = subMap.get(details[0]);
				if(list == null){
					list = new ArrayList<BS>();
					subMap.put(details[0], list);
				}
				list.add(bs);				
				}
			}
			
		}	
	
	}


}
