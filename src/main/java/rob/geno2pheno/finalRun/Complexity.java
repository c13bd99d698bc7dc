/*
 * Command-line jobs that each build a Predictor, compute gene sets per condition and dump gene
 * scores, scores per strain or gene lists as tab-separated rows or files. Each method creates its
 * own Predictor, sets its options, runs one pass over conditions, then sets, then genes or
 * strains, and calls stop on the Predictor when done. Conditions are kept only when their gene set
 * has at least minGeneSetSize genes and enough strains changed, though run and run2 skip these
 * filters. main runs only dumpComplexityData.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.TextFileUtilities;

public class Complexity {

  public static void main(String[] args) {
    new Complexity().dumpComplexityData();
  }

  /**
   * Writes one row per condition, set, strain and gene: condition, strain, gene, set name and that
   * gene's score for the strain in scoresADDALT. Settings are initialized before data, and
   * phenotypes are filled before retrieveGenesets receives them.
   */
  private void dumpComplexityData() {
    Predictor p = new Predictor();
    p.initializeFinalSettings();
    p.initializeData();
    String filename = "/Users/jdoe/Projects/Geno2pheno/finalRun/scoresPerGene.txt";
    List<String> lines = new ArrayList<>();
    // retrieveGenesets is given p.phenotypes, so it must hold every condition key of ourPhenoData
    // first.
    p.phenotypes.addAll((p.ourPhenoData.keySet()));
    Map<String, Map<String, Set<String>>> geneSetsOR = p.retrieveGenesets(p.phenotypes);
    List<String> conditions = new ArrayList<>(p.ourPhenoData.keySet());
    for (String condition : conditions) {
      Map<String, Set<String>> sets = geneSetsOR.get(condition);
      if (sets != null) {
        for (Entry<String, Set<String>> set : sets.entrySet()) {
          Map<String, Boolean> conditionMap = p.getConditionOutput(condition);
          // Sets below minGeneSetSize are skipped; unlike getComplexityScore, only a lower bound
          // is put on the changed-strain count.
          if (set.getValue().size() >= p.minGeneSetSize) {
            if (p.getChangedStrainsCount(conditionMap) >= p.minChangedStrains) {
              // Rows run over every strain in scoresADDALT, not just the strains of the
              // condition's output map.
              for (Entry<String, Map<String, Double>> strainEntry : p.scoresADDALT.entrySet()) {
                for (String gene : set.getValue()) {
                  String line = condition + "\t" + strainEntry.getKey() + "\t" + gene + "\t" + set.getKey() + "\t" + strainEntry.getValue().get(gene);
                  lines.add(line);
                }
              }
            }
          }
        }
      }
    }
    TextFileUtilities.saveToFile(lines, filename);
    p.stop();
  }

  /**
   * For each strain scoring below the median of its set, counts how many of the set's genes must
   * be added to close the gap to the median and prints that count with the condition, median,
   * strain score, outcome flag and strain.
   */
  private void getComplexityScore() {
    Predictor p = new Predictor();
    String outputDirectory = "/Users/jdoe/Projects/Geno2pheno/finalRun/";
    p.normalization = 8;
    VariationEvaluator.alleleFrequencyWeightingMethod = 0;
    VariationEvaluator.alleleFrequencyThreshold = 11;
    p.geneNormVariable = 0;
    p.genenormalizingConstant = 10.0;
    p.combinatorialAlgorithm = 3;
    p.ourDataMode = true;
    p.setAtLeast2(false);
    p.setUseEff(true);
    p.setUseRate(true);
    p.setSDfactor(2);
    p.setConsiderIndels(true);
    Map<String, Map<String, Double>> scores = p.getScores();
    Map<String, Map<String, Double>> errorRates = p.getErrorRates();
    List<String> lines = new ArrayList<>();
    for (String condition : p.opm.getPhenotypes()) {
      Map<String, Set<String>> sets = p.retrieveGenesets(condition);
      if (sets != null) {
        for (Entry<String, Set<String>> set : sets.entrySet()) {
          Map<String, Boolean> conditionMap = p.getConditionOutput(condition);
          if (set.getValue().size() >= p.minGeneSetSize) {
            int changedStrains = p.getChangedStrainsCount(conditionMap);
            // Keeps conditions where both the changed and the unchanged strains number at least
            // minChangedStrains; e.g. 20 strains with a minimum of 3 accept 3 to 17 changed
            // strains.
            if (changedStrains >= p.minChangedStrains && changedStrains <= p.getTotalStrains(conditionMap) - p.minChangedStrains) {
              Map<String, Double> strainScores;
              if (p.combinatorialAlgorithm < 4){
                strainScores = p.getScoresPerStrain(set.getValue(), scores);
              } else {
                strainScores = p.getScoresPerStrain(set.getValue(), errorRates);
              }
              // Only strains strictly below this median are examined; a strain equal to the median
              // is skipped.
              double m = MathEMC.median(new ArrayList<>(strainScores.values()));
              for (Entry<String, Double> e : strainScores.entrySet()) {
                if (e.getValue() < m) {
                  // The set's gene scores for this strain are kept in the order the comparator
                  // gives, and the loops below take them from index 0 upward.
                  SortedList<ObjectAndDoubleEntry<String>> l = new SortedList<>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
                  for (String gene : set.getValue()) {
                    double score = scores.get(e.getKey()).get(gene);
                    l.add(new ObjectAndDoubleEntry<String>(gene, score));
                  }
                  int i = 0;
                  if (p.combinatorialAlgorithm == 3) {
                    double sum = 0;
                    // For algorithm 3 the gap e - m is negative, and scores are summed until the
                    // running sum is no longer above it.
                    while (sum > e.getValue() - m) {
                      sum += l.get(i).value;
                      i++;
                    }
                    System.out.println(i + "\t" + condition + "\t" + m + "\t" + e.getValue() +
                        "\t" + conditionMap.get(e.getKey()) + "\t" + e.getKey());
                  } else {
                    double add = 0;
                    // Otherwise each gene adds 1 minus its score until the gap m - e is reached;
                    // e.g. median 0.8, strain 0.5 and a first gene score of 0.7 give 0.3, so i
                    // ends at 1.
                    while (add < m - e.getValue()) {
                      add += (1 - l.get(i).value);
                      i++;
                    }
                    System.out.println(i + "\t" + condition + "\t" + m + "\t" + e.getValue() +
                        "\t" + conditionMap.get(e.getKey()) + "\t" + e.getKey());
                  }
                }
              }
            }
          }
        }
      }
    }
    p.stop();
  }

  /**
   * Writes one row per condition, set, gene and strain in the condition output: condition, strain,
   * outcome flag, gene and score, to STRAIN_complexityS2Var7.txt.
   */
  private void run() {
    Predictor p = new Predictor();
    String outputDirectory = "/Users/jdoe/Projects/Geno2pheno/finalRun/";
    p.normalization = 3;
    VariationEvaluator.alleleFrequencyWeightingMethod = 0;
    VariationEvaluator.alleleFrequencyThreshold = 4;
    p.combinatorialAlgorithm = 4;
    Map<String, Map<String, Double>> s = p.getScores();
    List<String> lines = new ArrayList<>();
    for (String condition : p.opm.getPhenotypes()) {
      Map<String, Set<String>> sets = p.retrieveGenesets(condition);
      if (sets != null) {
        for (Entry<String, Set<String>> set : sets.entrySet()) {
          Map<String, Boolean> conditionMap = p.getConditionOutput(condition);
          for (String gene : set.getValue()) {
            for (Entry<String, Boolean> e : conditionMap.entrySet()) {
              // Every strain in the condition output needs a score map in s, or get(gene) is
              // called on null.
              lines.add(condition + "\t" + e.getKey() + "\t" + e.getValue() + "\t" + gene + "\t" + s.get(e.getKey()).get(gene));
            }
          }
        }
      }
    }
    TextFileUtilities.saveToFile(lines, outputDirectory + "STRAIN_complexityS2Var7.txt");
    p.stop();
  }

  /**
   * Writes each gene set with at least minGeneSetSize genes to its own file in genesets/, one gene
   * per line.
   */
  private void getGenesets() {
    Predictor p = new Predictor();
    String outputDirectory = "/Users/jdoe/Projects/Geno2pheno/finalRun/genesets/";
    for (String condition : p.opm.getPhenotypes()) {
      Map<String, Set<String>> sets = p.retrieveGenesets(condition);
      if (sets != null) {
        for (Entry<String, Set<String>> set : sets.entrySet()) {
          if ( set.getValue().size() >= p.minGeneSetSize) {
            List<String> lines = new ArrayList<>();
            for (String gene : set.getValue()) {
              lines.add(gene);
            }
            // The name combines the condition and the set name, so each qualifying set of one
            // condition gets its own file name. "/", "." and spaces become "_".
            String filename = new String(condition + "_" + set.getKey());
            filename = filename.replace("/", "_");
            filename = filename.replace(".", "_");
            filename = filename.replace(" ", "_");
            TextFileUtilities.saveToFile(lines, outputDirectory + filename + ".txt");
          }
        }
      }
    }
    p.stop();
  }

  /**
   * Sets the same flags as getComplexityScore plus the selected condition-to-paper map, all before
   * retrieveGenesets is called on the phenotypes.
   */
  private void run2() {
    Predictor p = new Predictor();
    p.ourDataMode = true;
    p.setAtLeast2(false);
    p.setUseEff(true);
    p.setUseRate(true);
    p.setSDfactor(2);
    p.paperMap = Predictor.getCondition2PapersMapSelected();
    p.phenotypes.addAll(p.ourPhenoData.keySet());
    p.retrieveGenesets(p.phenotypes);

  }
}
