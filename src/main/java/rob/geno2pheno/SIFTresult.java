/*
 * Holds one substitution from AAsubstitution together with the SIFT values that readSIFToutput
 * fills from one output line; toString prints the description, score, residue count and
 * prediction, separated by tabs.
 */
package rob.geno2pheno;

import org.biojava.bio.symbol.AtomicSymbol;

public class SIFTresult extends AAsubstitution {

	public String prediction;
	public double SIFTscore;
	public double medianInformation;
	public int usedSeqs;
	public int allSeqsInMatch;
	public int uniqueAAs;

	public SIFTresult(AtomicSymbol wildType, Integer position,
			AtomicSymbol mutant, String id) {
		super(wildType, position, mutant, id);
	}

   @Override
   public String toString(){
	   String out="";
	  try {
		  out=this.getDescription()+"\t"+SIFTscore+"\t"+uniqueAAs+"\t"+prediction;
       }catch(Exception e){
	       e.printStackTrace();
       }
       return out;
   }
}
