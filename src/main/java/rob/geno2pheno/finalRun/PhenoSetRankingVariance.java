package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.SGDPhenoDataset;
import rob.geno2pheno.SGDPhenoUnit;

/**
 * check how the patient ranking differs between phenotypes.
 *
 */
public class PhenoSetRankingVariance {

private Predictor predictor;
private Map<String, Set<String>> sets;
/** strain to its rank under each gene set */
private Map<String, List<Double>> ranks = new HashMap<String, List<Double>>();

public static void main(String [] args){
	
	new PhenoSetRankingVariance ().getGeneScore();
	
}

/**
 * Ranks the strains by their ADDALT score on every SGD gene set and writes one line per set:
 * set, size, then strain:rank in ranking order.
 */
private void getGeneScore () {
	predictor = new Predictor();
	predictor.initializeFinalSettings();
	predictor.initializeData();
	runSGDParsing();
	List<String> lines = new ArrayList<String>();
	for (Entry<String, Set<String>> e : sets.entrySet()) {
		Set<String> set = e.getValue();
		if (set.size() >= predictor.minGeneSetSize && set.size() < predictor.maxGeneSetSize) {
			SortedList<ObjectAndDoubleEntry<String>> ranking = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
			for (Entry<String, Double> s : predictor.getScoresPerStrain(set, predictor.scoresADDALT).entrySet()) {
				ranking.add(new ObjectAndDoubleEntry<String>(s.getKey(), s.getValue()));
			}
			StringBuffer sb = new StringBuffer(e.getKey() + "\t" + set.size());
			for (int i = 0; i < ranking.size(); i++) {
				String strain = ranking.get(i).key;
				sb.append("\t" + strain + ":" + (i + 1));
				if (!ranks.containsKey(strain)) ranks.put(strain, new ArrayList<Double>());
				ranks.get(strain).add(i + 1.0);
			}
			lines.add(sb.toString());
		}
	}
	TextFileUtilities.saveToFile(lines, predictor.outputDirectory + "phenoSetRankings.txt");
	strainVariance();
	predictor.stop();
}

/**
 * Prints per strain the number of ranked sets and the mean and standard deviation of its rank.
 */
private void strainVariance () {
	for (Entry<String, List<Double>> e : ranks.entrySet()) {
		System.out.println(e.getKey() + "\t" + e.getValue().size() + "\t" + MathEMC.mean(e.getValue()) + "\t" + MathEMC.getSD(e.getValue()));
	}
}

/**
 * Reads every SGD phenotype set from phenotype_data.tab, cut down to the scored genes.
 */
private void runSGDParsing () {
	Map<String, SGDPhenoDataset> map = SGDPhenoUnit.parseSGDPheno(TextFileUtilities.loadFromFile(predictor.dir + predictor.matchingWorkdir + "phenotype_data.tab"));
	sets = predictor.filterGroups(SGDPhenoUnit.evaluateSets(map, predictor.phenoDirection, predictor.effectSize, true));
}
}
