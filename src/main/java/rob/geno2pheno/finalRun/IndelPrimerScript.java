/*
 * Designs primers around listed indels. run reads variant lines from indels/makePrimers.txt, turns
 * each into the strain's Morph through GeneMutReport.mapLine2Morph, fetches that strain's ORF for
 * the same gene and passes both to PrimerPickingScript.dumpMutationAnnotations. Lines that cannot
 * be mapped are printed and skipped.
 */
package rob.geno2pheno.finalRun;

import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.PrimerPickingScript;

public class IndelPrimerScript {
  
  public static void main(String[] args) {
    new IndelPrimerScript().run();
  }
  
  /**
   * Folder of the input list; the other two fields give the sequence data and the aligned genome
   * annotation.
   */
  String workdir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
  String dataDirectory = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
  String alignedGenomeGff = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
  
  /**
   * Reads indel lines of the variant table from indels/makePrimers.txt, maps each to its morph and
   * has primer3 pick primers around it (PrimerPickingScript.dumpMutationAnnotations).
   */
  private void run() {
    SequenceManager sm = new SequenceManager(dataDirectory);
    ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
    for (String line : TextFileUtilities.loadFromFile(workdir + "indels/makePrimers.txt")) {
      String[] cells = line.split("\t");
      // Lines of fewer than 8 columns are not mapped, since mapLine2Morph reads column 7.
      Morph m = cells.length > 7 ? GeneMutReport.mapLine2Morph(sm, ram, line) : null;
      if (m == null) {
        System.out.println("no morph for\t" + line);
        continue;
      }
      String strain = MutationIntegrator.parseStrainName(cells[0]);
      // The strain key is parsed the same way mapLine2Morph parses it, so the ORF belongs to the
      // strain whose morph was found.
      ORF orf = sm.getORF(ram.getAnnotationByName(cells[1]), 0).get(strain);
      PrimerPickingScript.dumpMutationAnnotations(sm, orf, strain, m);
    }
  }

}
