/*
 * Measures how well gene sets predict a phenotype when the sets are degraded or the strain scores
 * are resampled. For each condition and each gene set that meets Predictor's size and
 * changed-strain minimums, run alters the set many times with applyFraction (or network pruning).
 * It then scores the strains, classifies them, writes one line per classification and pools values
 * for a Wilcoxon statistic per settings key. randomizeStrainsRun does the same over bootstrapped
 * strain scores. Both initialise Predictor first and stop it at the end, and applyFraction draws
 * from one shared static Random.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.MathEMC;
import org.telvilor.utilities.ArrayConverter;
import org.telvilor.utilities.RandomUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class ReplaceOrRemove{
	
	public static void main(String[] args){
		new ReplaceOrRemove().run();
	}
	
	/**
	 * Galactose only: for each qualifying gene set and each threshold, ten times removes half of
	 * the set (mode 2, REMOVE) and passes the reduced and full sets to the simulator's
	 * getIdealThreshold.
	 */
	private void test(){
		Predictor p = new Predictor();	
		String condition = "Galactose";
		Map<String,Set<String>> sets = p.retrieveGenesets(condition);
	
		//Load the error rates per positions per strain into memory
		Map<String,Map<String,Double>>s = p.getErrorRates();
		// Takes the gene list from the first strain's map, so every strain is expected to carry
		// the same gene keys; an empty score map makes next() throw.
		Set<String> genes = s.values().iterator().next().keySet();
		
		double[] threshold2 = {0,1,1.5,2,2.5,3,3.5};
		double fraction = 0.5;
		
		if (sets!=null){
			System.out.println(condition);
			for (Map.Entry<String,Set<String>> set:sets.entrySet()){
				if (set.getValue().size() >= p.minGeneSetSize){ 

					for (double t:threshold2){
						System.out.println(t);
						for (int i=0;i<10;i++){
							Set<String> selectedSet = applyFraction(set.getValue(),genes,fraction,2);
							selectedSet = p.networkSimulator.getIdealThreshold(selectedSet, set.getValue(), genes, true, t);

						}
					}
				}
			}
		}
		p.stop();
	}


	/**
	 * Mode codes for applyFraction and for run's switch. They are final fields with literal
	 * initialisers, which makes them constant expressions usable as case labels.
	 * REMOVEANDNETWORKREPLACE is handled only in run; applyFraction returns an unchanged copy for
	 * it.
	 */
	private final int REMOVEANDREPLACE = 1;
	private final int REMOVE = 2;
	private final int REMOVEANDNETWORKREPLACE = 3;
	private final int REPLACE = 4;

	/**
	 * Null model for the classifier: each of the 1000 rounds resamples strain scores with
	 * bootstrap and reclassifies every qualifying gene set on them, while the strain labels stay
	 * fixed.
	 */
	private void randomizeStrainsRun(){
		Predictor p = new Predictor();	
		p.initializeFinalSettings();
		p.initializeData();
		
		String outputFile = "/Users/analyst/Projects/Geno2pheno/finalRun/strainRandomizationMean11.txt";

		int repeats = 1000;
		
		//Load the scores per strain into memory
		Map<String,Map<String,Double>> original = p.getScores();
	
		Map<String,Pair<List<Double>,List<Double>>> wilcoxonMap = new HashMap<String,Pair<List<Double>,List<Double>>>();

		List<String> lines2 = new ArrayList<String>();
		
		//Curate the data based on the on inclusion criteria
		p.phenotypes.addAll(p.ourPhenoData.keySet());
		Map<String,Map<String,Set<String>>> geneSetsOR = p.retrieveGenesets(p.phenotypes);
		
		List<String> conditions = new ArrayList<String>(p.ourPhenoData.keySet());
		
		for (Integer i = 1;i<=repeats;i++){
			System.out.println(i);
			// One fresh resample per round, shared by all conditions and sets in that round.
			Map<String,Map<String,Double>> bootstrapped = bootstrap(original);
			for (String condition:conditions){
	
				Map<String,Set<String>> sets = geneSetsOR.get(condition);
				if (sets!=null){
					for (Map.Entry<String,Set<String>> set:sets.entrySet()){
						Map<String,Boolean>conditionMap =  p.getConditionOutput(condition);

						//If gene set and strains meet the post processing criteria
						if (set.getValue().size() >= p.minGeneSetSize && p.getChangedStrainsCount(conditionMap) >= p.minChangedStrains){
							// The key holds only the settings and the round, so wilcoxonMap pools
							// the values of all conditions and gene sets within one round into one
							// test.
							String key = p.getSettingsLine()+"\t"+i.toString();
							
							Set<String> selectedSet = set.getValue();
							//Create a mean error value per negative strain based on a selected set of genes
							Map<String,Double> strainScores = p.getScoresPerStrain(selectedSet,bootstrapped);
							
								
							//Turn error values into predictions
							ClassificationResultEvaluator cre = p.classify(selectedSet, conditionMap, strainScores);
							if (cre!=null){
								p.stats.evaluateClassificationOutcome(cre);


								StringBuffer sb = new StringBuffer();
								sb.append(condition);sb.append("\t");
								sb.append(set.getKey());sb.append("\t");
								sb.append(selectedSet.size());sb.append("\t");
								sb.append(p.getSettingsLine());sb.append("\t"+i.toString()+"\t");
								
								sb.append(cre.getNumberOfPositives());sb.append("\t");
								sb.append(cre.calculateAUC());sb.append("\t");

								sb.append(cre.p);
								lines2.add(sb.toString());
									
								//Create the outputline for differential error statistics 
								Pair<List<Double>, List<Double>> wilEntry = wilcoxonMap.get(key);
								if (wilEntry == null){
									wilEntry = new Pair<List<Double>,List<Double>>(new ArrayList<Double>(),new ArrayList<Double>());
									wilcoxonMap.put(key, wilEntry);
								}

								//collect output for determining differential error statistics 
								Pair<List<Double>, List<Double>> wilOut = p.getWilcoxonOutput(selectedSet, conditionMap, strainScores, condition);
								wilEntry.object1.addAll(wilOut.object1);											
								wilEntry.object2.addAll(wilOut.object2);
							}
						}
					}
				}
				
			}
		}
		
		List<String> out = new ArrayList<String>();
		// For each key, compares the pooled lists (object2 passed first) and writes both values of
		// the statistic plus the second divided by n1*n2, the number of cross pairs; with 30 and
		// 40 pooled values the divisor is 1200.
		for (String key:wilcoxonMap.keySet()){
			Pair<List<Double>, List<Double>> entry = wilcoxonMap.get(key);
			Pair<Double, Double> statistic = p.stats.getWilcoxonStatistic(ArrayConverter.convertTodouble((List<Number>)(Object)entry.object2), ArrayConverter.convertTodouble((List<Number>)(Object)entry.object1));
			out.add(key+"\t"+statistic.object1+"\t"+statistic.object2+"\t"+(statistic.object2/(entry.object1.size()*entry.object2.size())));
		}
		TextFileUtilities.saveToFile(out, outputFile);
		p.stop();
	}

	
	/**
	 * Resamples strains with replacement: every original strain key keeps its name but receives
	 * the score map of a randomly drawn strain, so some profiles appear twice and others drop out.
	 * The value maps are the same objects as in original, not copies, so changing one changes the
	 * source. A capacity of 1.5 times the key count keeps the HashMap under its default 0.75 load
	 * factor, so it does not rehash.
	 */
	private Map<String,Map<String,Double>> bootstrap(Map<String,Map<String,Double>> original){
		List<String> newkeys = RandomUtilities.randomSelectorWithReplacement(original.keySet(), original.keySet().size());
		Map<String,Map<String,Double>> result = new HashMap<String,Map<String,Double>>((int) (newkeys.size()*(3d/2d)));
		int i = 0;
		for (Map.Entry<String,Map<String,Double>> e:original.entrySet()){
			// Pairs the i-th entry in iteration order with the i-th drawn key.
			result.put(e.getKey(), original.get(newkeys.get(i++)));
		}
		return result;		
	}
	
	
	
	
	/**
	 * Main experiment: with the settings below, each qualifying gene set is altered 1000 times by
	 * the chosen mode and fraction, then classified. Results go to name.txt (one Wilcoxon line and
	 * median AUC per key) and name_perSetX.txt (one line per classification).
	 */
	private void run(){
		Predictor p = new Predictor();	
		p.initializeFinalSettings();
		p.initializeData();
		
		String name = "34REMOVE";
	
		
		String dir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
		
		
		
		
		String outputFile = dir+name+".txt";
		String outputFile2 = dir+name+"_perSetX.txt";
		
		//Load the scores per strain into memory
		Map<String,Map<String,Double>>s = p.getScores();
		
		int repeats = 1000;
		double pct = .2;
		Map<String,Pair<List<Double>,List<Double>>> wilcoxonMap = new HashMap<String,Pair<List<Double>,List<Double>>>();
		Map<String,List<Double>> aucMap = new HashMap<String,List<Double>>();

		Set<String> genes = s.values().iterator().next().keySet();
		System.out.println(genes.size());
		//Determine the number of genes to randomly switch
		double[] fractions = {0.34};
		double[] threshold2 = {0};
		double[] threshold = {0};
		// Chooses the mode for the switch below; the sweep arrays above hold one value each, so
		// the nested loops run a single combination.
		int type = REMOVE;
		
		
		List<String> lines2 = new ArrayList<String>();


		p.networkSimulator.expandmethod = 3;
		p.networkSimulator.prunemethod = 2;
		p.networkSimulator.setUseExpected(false);

		List<String> conditions = new ArrayList<String>(p.ourPhenoData.keySet());
		Map<String,Map<String,Set<String>>> geneSetsOR = p.retrieveGenesets(conditions);
		
			

		for (String condition:conditions){

			Map<String,Set<String>> sets = geneSetsOR.get(condition);
			if (sets!=null){

				for (Map.Entry<String,Set<String>> set:sets.entrySet()){
			
					String description = set.getKey();
					// Shortens the set description to its PubMed id when it contains "PMID:"
					// followed by one whitespace character and digits; otherwise the whole
					// description is written. For "... PMID: 12345" the column reads 12345.
					Matcher m = pmidp.matcher(description);
					
					String PMID = description;
					if (m.find()){
						PMID = m.group(1);
					}
					Map<String,Boolean>conditionMap =  p.getConditionOutput(condition);
					//If gene set and strains meet the post processing criteria
					if (set.getValue().size() >= p.minGeneSetSize && p.getChangedStrainsCount(conditionMap) >= p.minChangedStrains){
						System.out.println(condition);


						for (Double fraction:fractions){
							for (Double t:threshold){
								for (Double t2:threshold2){
									System.out.println(t);

									for (Integer repeat = 1;repeat<=repeats;repeat++){
										// As in randomizeStrainsRun, the key lacks condition and
										// set, so each repeat pools all sets of all conditions
										// into one Wilcoxon test and one AUC median.
										String key = p.getSettingsLine()+"\t"+fraction.toString()+"\t"+t2+"\t"+t+"\t"+repeat.toString();
	
										Set<String> selectedSet = null;
										switch(type){
										case REMOVEANDREPLACE:
											selectedSet = applyFraction(set.getValue(),genes,fraction,type);
											break;
										case REMOVE:
											selectedSet = applyFraction(set.getValue(),genes,fraction,type);											
											break;
										case REMOVEANDNETWORKREPLACE:
											selectedSet = set.getValue();
											// A negative t2 skips pruning and keeps the full set.
											if (t2>=0){
												selectedSet = p.networkSimulator.pruneNoConnections(t2, selectedSet);
											}
											
											break;
										case REPLACE:
											selectedSet = applyFraction(set.getValue(),genes,fraction,type);
											
										}
										// Sets emptied by removal are skipped, so they add no line
										// and no pooled values.
										if (selectedSet.size()>0){
								
											//Create a mean error value per negative strain based on a selected set of genes
											Map<String,Double> strainScores = p.getScoresPerStrain(selectedSet,s);
										
											//Turn error values into predictions
											ClassificationResultEvaluator cre = p.classify(selectedSet, conditionMap, strainScores);
										
											if (cre!=null){
												p.stats.evaluateClassificationOutcome(cre);

												StringBuffer sb = new StringBuffer();
												sb.append(condition);sb.append("\t");
												sb.append(PMID);sb.append("\t");
												sb.append(selectedSet.size());sb.append("\t");
												sb.append(p.getSettingsLine());sb.append("\t"+fraction.toString()+"\t"+t2+"\t"+t+"\t"+repeat.toString()+"\t");
											
												sb.append(cre.getNumberOfPositives());sb.append("\t");
												sb.append(cre.calculateAUC());sb.append("\t");

												sb.append(cre.p);
												lines2.add(sb.toString());
												
												//Create the outputline for differential error statistics 
												Pair<List<Double>, List<Double>> wilEntry = wilcoxonMap.get(key);
												if (wilEntry == null){
													wilEntry = new Pair<List<Double>,List<Double>>(new ArrayList<Double>(),new ArrayList<Double>());
													wilcoxonMap.put(key, wilEntry);
												}

												//collect output for determining differential error statistics 
												Pair<List<Double>, List<Double>> wilOut = p.getWilcoxonOutput(selectedSet, conditionMap, strainScores, condition);
												wilEntry.object1.addAll(wilOut.object1);											
												wilEntry.object2.addAll(wilOut.object2);
												
												// AUCs are pooled under the same key as the Wilcoxon
												// values, so the median on each output line covers
												// all sets of that repeat.
												List<Double> aucs = aucMap.get(key);
												if (aucs == null){
													aucs = new ArrayList<Double>();
													aucMap.put(key, aucs);
												}
												aucs.add(cre.calculateAUC());

											}
										}
									}//randomizations
								}//t2
							}//t1
						}//fraction
					}
				}
			}
		}
		
		List<String> out = new ArrayList<String>();
		for (String key:wilcoxonMap.keySet()){
			Pair<List<Double>, List<Double>> entry = wilcoxonMap.get(key);
			Pair<Double, Double> statistic = p.stats.getWilcoxonStatistic(ArrayConverter.convertTodouble((List<Number>)(Object)entry.object2), ArrayConverter.convertTodouble((List<Number>)(Object)entry.object1));
			List<Double> aucs= aucMap.get(key);
			out.add(key+"\t"+statistic.object1+"\t"+statistic.object2+"\t"+(statistic.object2/(entry.object1.size()*entry.object2.size()))+"\t"+MathEMC.median(aucs));
		}
		TextFileUtilities.saveToFile(out, outputFile);
		TextFileUtilities.saveToFile(lines2, outputFile2);

		p.stop();
	}
	
		
	/**
	 * Needs exactly one whitespace character between the colon and the digits; group 1 is the
	 * digits.
	 */
	Pattern pmidp = Pattern.compile("PMID:\\s(\\d+)");

	/**
	 * Works on copies, so the caller's gene set and gene universe stay untouched. The count is
	 * round(repFrac*size): with 20 genes and 0.34, 6.8 rounds to 7. REMOVE drops that many members
	 * chosen by RandomUtilities.randomSelector, leaving 13. REMOVEANDREPLACE drops them and adds
	 * the same number of genes absent from the reduced set; the dropped genes are not excluded, so
	 * they can be drawn again. Any other mode returns the copy unchanged.
	 */
	private Set<String> applyFraction(Set<String> set,Set<String>genes,double repFrac,int mode){
		set = new HashSet<String>(set);
		genes = new HashSet<String>(genes);
		int fraction = (int) Math.round(repFrac*set.size());
		switch(mode){
		case REMOVEANDREPLACE:
			set.removeAll(RandomUtilities.randomSelector(set, fraction));
			set.addAll(randomSelector(genes,fraction,set));
			break;
		case REMOVE:
			set.removeAll(RandomUtilities.randomSelector(set, fraction));
			break;
		// REPLACE only adds, and it sizes the addition so that added genes make up repFrac of the
		// new set: 10 genes at 0.34 give round(10*0.34/0.66) = round(5.15) = 5, and 5 of 15 is
		// about 0.33.
		case REPLACE:
			fraction = (int) Math.round(set.size()*repFrac/(1-repFrac));
			set.addAll(randomSelector(genes,fraction,set));
			break;
		}
		return set;
	}
	/**
	 * Shared, unseeded generator, so each run draws different genes.
	 */
	public static Random random  = new Random();
	
	/**
	 * Draws numberOfSelected distinct indexes into the array form of input, discarding any whose
	 * element is in excluded; the Set ignores repeated draws, so the loop continues until enough
	 * admissible indexes are found. Elements come out in the iteration order of SortedIntListSet.
	 * Asking for more than input holds prints a stack trace and returns an empty list; asking for
	 * zero returns an empty list at once.
	 */
	private Collection<? extends String> randomSelector(Set<String> input, int numberOfSelected, Set<String> excluded) {
		List<String> result = new ArrayList<String>();
		try{
			if (numberOfSelected > input.size())throw new Exception("Illegal number of Selected requested in randomIdSelector");
			Object[] objects = input.toArray();
			Set<Integer> temp = new SortedIntListSet(numberOfSelected);
			while (temp.size() < numberOfSelected){
				Integer s = random.nextInt(input.size());
				if (!excluded.contains(objects[s]))temp.add(s);
			}
			for (Integer id:temp){
				result.add((String) objects[id]);
			}
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
