package rob.geno2pheno.finalRun;

public class IndelPrimerScript {
  
  public static void main(String[] args) {
    new IndelPrimerScript().run();
  }
  
  /**
   * Always throws an Error, so main never completes normally.
   */
  private void run() {
    throw new Error("Unresolved compilation problem: \n\tThe method mapLine2Morph(SequenceManager, ReferenceAnnotationManager, String) is undefined for the type GeneMutReport\n");
  }

}
