/*
 * Runs bl2seq on two sequences through BL2Seq and returns the resulting alignment. Eight preset
 * regimes vary gap costs, match reward, mismatch penalty and word size. Each call builds a new
 * BL2Seq and applies a regime to it, and null is returned when the run throws.
 */
package rob.geno2pheno;

import rob.geno2pheno.bl2seqWrapper.BL2Seq;

import org.biojava.bio.alignment.Alignment;
import org.biojava.bio.seq.Sequence;

public class BlastWrapper {
	
	public String BLASTexecutablepath = "/data/Projects/Geno2pheno/blast-2.2.18/bin/bl2seq";
	public String workdir = "/data/Projects/Geno2pheno/tests/";
	/**
	 * This is the only constructor, so the default paths above are always replaced.
	 */
	public BlastWrapper(String BLASTexecutablePath, String workdir2){
		BLASTexecutablepath = BLASTexecutablePath;
		workdir = workdir2;
	}
	
	private void setRegime_1(BL2Seq bl2seq){
		
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(5);
		bl2seq.setMatchReward(1);
		bl2seq.setMismatchPenalty(-3);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(11);
		bl2seq.setExpectation(1);
		// saveBlastResult is read when a regime is applied, so it must be set before
		// blastAlignment is called.
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	
	
	/**
	 * Regime 1 with word size 12.
	 */
	private void setRegime_2(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(5);
		bl2seq.setMatchReward(1);
		bl2seq.setMismatchPenalty(-3);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(12);
		bl2seq.setExpectation(1);
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	/**
	 * Regime 1 with gap opening cost 4.
	 */
	private void setRegime_3(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(4);
		bl2seq.setMatchReward(1);
		bl2seq.setMismatchPenalty(-3);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(11);
		bl2seq.setExpectation(1);
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	/**
	 * Regime 1 with match reward 2.
	 */
	private void setRegime_4(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(5);
		bl2seq.setMatchReward(2);
		bl2seq.setMismatchPenalty(-3);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(11);
		bl2seq.setExpectation(1);
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	/**
	 * Match reward 2, gap opening 4 and word size 12.
	 */
	private void setRegime_5(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(4);
		bl2seq.setMatchReward(2);
		bl2seq.setMismatchPenalty(-3);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(12);
		bl2seq.setExpectation(1);
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	/**
	 * Regime 5 with mismatch penalty -2.
	 */
	private void setRegime_6(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(4);
		bl2seq.setMatchReward(2);
		bl2seq.setMismatchPenalty(-2);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(12);
		bl2seq.setExpectation(1);
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	
	/**
	 * Regime 6 with word size 11.
	 */
	private void setRegime_7(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(2);
		bl2seq.setGapOpeningCost(4);
		bl2seq.setMatchReward(2);
		bl2seq.setMismatchPenalty(-2);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(11);
		bl2seq.setExpectation(1);
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	/**
	 * Gap extension 4, mismatch -5 and word size 12, differing from regime 1 in more settings than
	 * the other regimes.
	 */
	private void setRegime_8(BL2Seq bl2seq){
		bl2seq.setGapExtensionCost(4);
		bl2seq.setGapOpeningCost(-9);
		bl2seq.setMatchReward(2);
		bl2seq.setMismatchPenalty(-5);
		bl2seq.setRawScoreCutOff(10);
		bl2seq.setW(12);//-W
		bl2seq.setExpectation(1);//-e 
		bl2seq.setSaveBlastResult(saveBlastResult);
	}
	
	/**
	 * The best bl2seq alignment of the two (regime 1, the blastn defaults), labelled with their
	 * names; null when they do not align or bl2seq fails.
	 */
	public Alignment blastAlignment(Sequence refSequence, Sequence orfSequence){
		// A fresh instance per call, so settings never carry over between calls.
		BL2Seq bl2seq = new BL2Seq(BLASTexecutablepath, workdir);
		setRegime_1(bl2seq);
		try {
			return bl2seq.run(refSequence, orfSequence);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Takes effect on every BL2Seq built after it changes.
	 */
	public boolean saveBlastResult = false;
}
