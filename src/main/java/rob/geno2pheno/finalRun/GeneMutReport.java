/*
 * Collects the variant lines of one gene in one strain and turns them into scores. parseline sorts
 * each tab-separated line by its effect code in column 3 into indels (1, 2), non-synonymous SNPs
 * (6, 7) or synonymous SNPs (5). The scoring methods read columns of these lines and pass them to
 * VariationEvaluator, looking up an allele frequency under getKeyFromLine's key, so
 * setAlleleFrequency must be called first. The static helpers map a line back to its Morph.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.StringUtilities;

public class GeneMutReport {
  
  /**
   * Lines are stored with column 0 already replaced by the parsed strain name.
   */
  public List<String> indels = new ArrayList<String>();
  public List<String> nsSNPs = new ArrayList<String>();
  public List<String> synonymousSNPs = new ArrayList<String>();
  
  public String genename;
  public String strain;
  /**
   * Keyed by getKeyFromLine; every scored line needs an entry here, since a missing key fails on
   * unboxing.
   */
  private Map<String, Integer> alleleFrequency ;
  
  public GeneMutReport(String genename, String strain){
    this.genename = genename;
    this.strain = strain;
  }
  
  /**
   * Lines with other effect codes are dropped without being stored.
   */
  public void parseline(String line) {
    String[] cells = line.split("\t");
    cells[0] = MutationIntegrator.parseStrainName(cells[0]);
    line = StringUtilities.join(cells, "\t");
    if (cells[3].equals("1") || cells[3].equals("2")) indels.add(line);
    else if (cells[3].equals("6") ||cells[3].equals("7")) nsSNPs.add(line);
    else if (cells[3].equals("5")) synonymousSNPs.add(line);
  }
  
  public Set<String> getInFrameIndels() {
    Set<String> result = new HashSet<String>();
    for (String indel : indels) {
      String[] cells = indel.split("\t");
      if (cells[3].equals("2")) result.add(indel);
    }
    return result;
  }
  
  public Set<String> getFrameShiftIndels() {
    Set<String> result = new HashSet<String>();
    for (String indel : indels) {
      String[] cells = indel.split("\t");
      if (cells[3].equals("1")) result.add(indel);
    }
    return result;
  }
  
  /**
   * Returns column 11 minus its first two characters for code-6 lines; values of two characters or
   * fewer are left out.
   */
  public Set<String> getSubstitutions() {
    Set<String> result = new HashSet<String>();
    for (String SNP : nsSNPs) {
      String[] cells = SNP.split("\t");
      if (cells[3].equals("6")  && cells[11].length() > 2) {
        result.add(cells[11].substring(2));
      }
    }
    return result;
  }
  
  public Set<String> getStops() {
    Set<String> result = new HashSet<String>();
    for (String SNP : nsSNPs) {
      String[] cells = SNP.split("\t");
      if (cells[3].equals("7")) {
        result.add(SNP);
      }
    }
    return result;
  }
  
  public int getSynonymousSNPcount() {
    return synonymousSNPs.size();
  }
  
  /**
   * Code-6 lines are keyed by column 11 alone, others by code, column 2, column 7 and column 11,
   * e.g. code 1, "3", "120" and "x" give "1_3_120_x".
   */
  public static String getKeyFromLine(String line) {
    String[] cells = line.split("\t");
    if (cells[3].equalsIgnoreCase("6")) return cells[11];
    else return cells[3] +"_"+cells[2] + "_" + cells[7] + "_" + cells[11];
  }
  
  public double getSNPScore(String SNP) {
    // The -1 limit keeps trailing empty columns, so column 12 exists even when blank.
    String[] cells = SNP.split("\t", -1);
    Integer relLoc = Integer.parseInt(cells[7]);
    Integer geneLength = Integer.parseInt(cells[8]);
    int alleleFreq = alleleFrequency.get(GeneMutReport.getKeyFromLine(SNP));
    if (cells[3].equals("7")) {
      return VariationEvaluator.getAlleleWeightedStopScore(relLoc, geneLength, alleleFreq);
    } else {
      // An empty SIFT value in column 12 falls back to the fixed score for unevaluated
      // substitutions.
      if (!cells[12].equals("")) return VariationEvaluator.getAlleleWeightedSIFTscore(Double.parseDouble(cells[12]), alleleFreq); 
      else return VariationEvaluator.getScoreForUnevaluatedSubstitution();
    }
  }
  
  public double getIndelScore(String indel) {
    String[] cells = indel.split("\t");
    Double position = Double.parseDouble(cells[5]);
    int length = Integer.parseInt(cells[2]);
    // The indel counts as a repeat when column 13 is "overlap" or "close".
    boolean repeat = (cells[13].equals("overlap") || cells[13].equals("close")) ? true : false ;
    int alleleFreq = alleleFrequency.get(GeneMutReport.getKeyFromLine(indel));
    return VariationEvaluator.getAlleleWeightedIndelScore(repeat, length, position, alleleFreq);
  }
  
  /**
   * Multiplies the scores of the non-synonymous lines, starting from 1, and scores each label only
   * once.
   */
  public double calculateSNPScore() {
    Set<String> aminoacidLocations = new HashSet();
    double result = 1;
    for (String snp : nsSNPs) {
      String[] cells = snp.split("\t");
      Integer position = Integer.parseInt(cells[7]);
      // Codon number of the position: 7 gives 1 + 6/3 = 3, and 9 gives 1 + 8/3 = 3 by integer
      // division.
      Integer aa = 1 + (position - 1) / 3;
      String label = cells[11];
      // An "S" label gets its codon number appended, so two "S" lines at positions 7 and 9 both
      // become "S3" and only the first is scored.
      if (cells[11].equalsIgnoreCase("S")) {
        label += aa.toString();
      }
      if (!aminoacidLocations.contains(label)) {
        result *= getSNPScore(snp);
      aminoacidLocations.add(label);
      }
    }
    return result;
  }
  
  /**
   * Product of all indel scores; 1 when the gene has no indels.
   */
  public double calculateIndelScore() {
    double result = 1;
    for (String indel : indels) {
      result *= getIndelScore(indel);
    }
    return result;
  }
  
  /**
   * Finds the Morph a variant line stands for: the strain's morph in the line's gene with the
   * line's effect code (column 3) at the line's position (column 7), the 1-based place in the
   * reference's coding sequence (see getCodingPosition). Returns null when the gene or the morph
   * is not found.
   */
  public static Morph mapLine2Morph(SequenceManager sm, ReferenceAnnotationManager ram, String line) {
    String[] cells = line.split("\t");
    GeneAnnotation ga = ram.getAnnotationByName(cells[1]);
    if (ga == null) return null;
    // The ORF map is keyed by strain name, and "ref" picks the reference sequence used for the
    // position.
    ORF reference = sm.getORF(ga, 0).get("ref");
    for (Morph m : sm.getMorphsForGeneAndStrain(MutationIntegrator.parseStrainName(cells[0]), ga)) {
      if (m.getEffect() == Integer.parseInt(cells[3]) && getCodingPosition(reference, m) == Integer.parseInt(cells[7])) return m;
    }
    return null;
  }
  
  /**
   * The 1-based place of the morph's start in the reference's coding sequence; 0 outside it.
   */
  public static int getCodingPosition(ORF reference, Morph m) {
    float relative = reference.locateMorphinCDSrelative(m);
    // E.g. a relative place of 0.25 in a 300-base coding sequence gives 75 + 1 = 76.
    return relative < 0 ? 0 : Math.round(relative * reference.getCodingSequence().length()) + 1;
  }
  
  public void setAlleleFrequency(Map<String, Integer> map) {
    this.alleleFrequency = map;
  }

}
