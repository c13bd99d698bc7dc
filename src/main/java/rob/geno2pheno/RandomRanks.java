/*
 * Entry point whose run only constructs a Predictor and takes no further steps.
 */
package rob.geno2pheno;

import rob.geno2pheno.finalRun.Predictor;

public class RandomRanks {

	public static void main(String[] args) {
		RandomRanks rr = new RandomRanks();
		rr.run();
	}
	
	private void run(){
		Predictor pred = new Predictor();
	}
	
}
