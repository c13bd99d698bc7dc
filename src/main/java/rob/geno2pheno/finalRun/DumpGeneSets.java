/*
 * Writes the gene sets tied to conditions to text files in the genesets directory. alternativeRun
 * takes the sets that Predictor.retrieveGenesets gives for the condition keys of ourPhenoData and
 * writes them all to one combined file. run instead takes the genome-wide SGD phenotype datasets
 * of the positive conditions, strips the filtered genes and writes one file per dataset. The
 * phenotypes field holds the condition list of whichever of the two runs.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.SGDPhenoDataset;
import rob.geno2pheno.SGDPhenoUnit;

public class DumpGeneSets {

  public static void main(String[] args) {
    new DumpGeneSets().alternativeRun();
  }
  
  /**
   * File listing genes that run removes from every SGD gene set.
   */
  String filter = "/Users/jdoe/Projects/Geno2pheno/essentialFiles/filtered.txt";
  String matchingWorkdir = "/Users/jdoe/Projects/Geno2pheno/essentialFiles/SGDPheno/";
  String phenoMatchingFile = "SGDnewConditions.txt";
  String observedPhenotypes = "/Users/jdoe/Projects/Geno2pheno/finalRun/heatmap_List_RAW.txt";
  String outdir = "/Users/jdoe/Projects/Geno2pheno/finalRun/genesets/";
  
  /**
   * alternativeRun appends to this list while run replaces it, so calling both in one instance
   * gives run's list only.
   */
  private List<String> phenotypes = new ArrayList<>();

  /**
   * Writes combined.txt, one line per condition and set: condition, set name, then the set's genes
   * joined by tabs.
   */
  private void alternativeRun() {
    Predictor p = new Predictor();
    p.initializeFinalSettings();
    p.initializeData();
    List<String> lines = new ArrayList<>();
    phenotypes.addAll(p.ourPhenoData.keySet());
    Map<String, Map<String, Set<String>>> geneSetsOR = p.retrieveGenesets(phenotypes);
    for (String key1 : geneSetsOR.keySet()) {
      Map<String, Set<String>> map = geneSetsOR.get(key1);
      for (String key2 : map.keySet()) {
        Set<String> set = map.get(key2);
        String line = key1 + "\t" + key2 + "\t" + StringUtilities.join(set, "\t");
        lines.add(line);
      }
    }
    TextFileUtilities.saveToFile(lines, outdir + "combined.txt");
    p.stop();
  }

  /**
   * For each positive condition, writes each SGD dataset's gene set (filtered genes removed) to a
   * file named by the condition's first word, the PubMed ID and the set size.
   */
  private void run() {
    SGDPhenoUnit sgdPhenoUnit = new SGDPhenoUnit(matchingWorkdir, phenoMatchingFile);
    ObservedPhenotypeManager opm = new ObservedPhenotypeManager(observedPhenotypes);
    HashSet<String> filteredGenes = new HashSet<>(TextFileUtilities.loadFromFile(filter));
    parse2LSC o = new parse2LSC(2);
    opm.setConsiderLag(false);
    opm.setConsiderEfficiency(true);
    opm.setConsiderRate(true);
    opm.setSignificantForAtLeast2Measures(false);
    opm.setSignificantFor3Measures(false);
    opm.setTestMode(0);
    phenotypes = new ArrayList<>(o.getPositives().keySet());
    // The unit asks for datasets in the WORSE direction, while each dataset found is switched to
    // BOTH before its genes are read.
    sgdPhenoUnit.direction = sgdPhenoUnit.WORSE;
    sgdPhenoUnit.setGenomeWideStudiesOnly(true);
    // Captures the digits after "PMID:" and one whitespace character; datasets whose document ID
    // has no such match are not written.
    Pattern pmidp = Pattern.compile("PMID:\\s(\\d+)");
    for (String c : phenotypes) {
      Map<String, SGDPhenoDataset> map = sgdPhenoUnit.getSGDsetsForCondition(c);
      // The file prefix is the condition up to its first space, e.g. "NaCl 1.25M" gives "NaCl"; a
      // condition without a space is used whole.
      int i = c.indexOf(" ");
      String n = c;
      if (i > -1) {
        n = c.substring(0,i);
      }
      if (map != null) {
        for (Entry<String, SGDPhenoDataset> e : map.entrySet()) {
          e.getValue().direction = e.getValue().BOTH;
          Set<String> gs = e.getValue().getGeneSet();
          gs.removeAll(filteredGenes);
          String s = e.getValue().getDocumentID();
          Matcher m = pmidp.matcher(s);
          if (m.find()) {
            // Only sets still holding at least 4 genes after filtering are written.
            if (gs.size() > 3) {
              String name = n + "_" + m.group(1) + "_" + gs.size() + ".txt";
              TextFileUtilities.saveToFile(new ArrayList<>(gs), outdir + name);
            }
          }
        }
      }
    }
  }

}
