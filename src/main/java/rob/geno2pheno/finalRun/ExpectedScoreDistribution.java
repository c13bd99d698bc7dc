/*
 * Builds a background distribution of set scores per strain for error-rate scores computed with a
 * power factor. run draws 5000 random 50-gene sets from the genes scored for strain SK1, scores
 * each per strain with getScoresPerStrain and gathers the produceRankingOutput lines into one
 * file. testrun does the same for one fixed two-gene set and prints the values. In both,
 * powerFactor is set before initializeData, and normalization and the algorithm after it.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.utilities.RandomUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class ExpectedScoreDistribution {
  
  public static void main(String[] args) {
    new ExpectedScoreDistribution().run();
  }
  
  /**
   * Prints per-strain scores for a fixed pair of genes, then each gene's value in strains NCYC110
   * and UWOPS03.461.4.
   */
  private void testrun() {
    Predictor p = new Predictor();
    p.initializeFinalSettings();
    p.powerFactor = 1;
    p.initializeData();
    p.normalization = 11;
    p.combinatorialAlgorithm = 16;
    List<String> lines = new ArrayList<>();
    Map<String, Map<String, Double>> scores = p.getErrorRatesPOW();
    Set<String> genes = scores.get("SK1").keySet();
    Set<String> set = new HashSet<>();
    set.add("YDR009W");
    set.add("YJL176C");
    Map<String, Double> strainScores = p.getScoresPerStrain(set, scores);
    System.out.println(strainScores);
    for (String id : set) {
      System.out.println(id + "\t" + scores.get("NCYC110").get(id) + "\t" + scores.get("UWOPS03.461.4").get(id));
    }
    p.stop();
  }

  private void run() {
    Predictor p = new Predictor();
    p.initializeFinalSettings();
    p.powerFactor = -0.5;
    p.initializeData();
    p.normalization = 11;
    p.combinatorialAlgorithm = 16;
    List<String> lines = new ArrayList<>();
    Map<String, Map<String, Double>> scores = p.getErrorRatesPOW();
    // The pool of genes to draw from is the key set of SK1's score map.
    Set<String> genes = scores.get("SK1").keySet();
    for (int i = 0; i < 5000; i++) {
      Set<String> set = new HashSet<>(RandomUtilities.randomSelector(genes, 50));
      System.out.println(i);
      Map<String, Double> strainScores = p.getScoresPerStrain(set, scores);
      // Random sets have no real outcomes, so every scored strain is marked true to fill the
      // outcome map produceRankingOutput takes.
      Map<String, Boolean> dummy = new HashMap<>();
      for (Entry<String, Double> e : strainScores.entrySet()) {
        dummy.put(e.getKey(), true);
      }
      // Each draw is labelled attempt_i so rows from different draws can be told apart in the
      // single output file.
      lines.addAll(p.produceRankingOutput(set, dummy, strainScores, "attempt_" + i, ""));
    }
    TextFileUtilities.saveToFile(lines, "/Users/jdoe/Projects/Geno2pheno/finalRun/run/expectedScorePOW.txt");
    p.stop();
  }
}
