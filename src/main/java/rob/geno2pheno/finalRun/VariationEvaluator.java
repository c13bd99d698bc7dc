/*
 * Scores genetic variants (premature stop codons, indels and SIFT-scored amino acid substitutions)
 * from fixed rate constants. Each allele-weighted method first computes a raw score, then may pull
 * it toward 1.0 according to the allele frequency. All state is static and shared. The static
 * initializer replaces each actualErrorRates entry before any method reads it.
 * alleleFrequencyWeightingMethod starts as NONE, so the weighted methods return raw scores until a
 * caller assigns another constant.
 */
package rob.geno2pheno.finalRun;

public class VariationEvaluator {
	//constants for indels
	static double[] actualErrorRates = {0.02304,0.04480,0.17610,0.46260,0.73280,0.79750,0.86380,0.83280,1.0,0.28};
	static int smallIndelThreshold = 15;
	static int mediumIndelThreshold = 99;
	static float smallFrameShiftBorderER = 0.52f;
	static float smallFrameShiftCenterER = 0.41f;
	static float smallInFrameER = 0.60f;
	static float mediumER = 0.49f;
	static float largeER = 0.95f;
	static float repeatErrorRate = 1;
	static float oneBPPenalty = 1.0f;
	
	//constants for premature stop codons
	private static double borderSize = 16;
	private static double borderStopErrorRate = 0.95;
	private static double centerStopErrorRate = .01;
	
	//constants for amino acid substitutions
	public static boolean overridePrior = true; //whether the evaluation method should use alternative method for non evaluated codons, default true
	private static double overridingPrior = 0.97696; //the prior to use instead of ALLROBS average, default 0.97696
	public static int alleleFrequencyWeightingMethod;
	/**
	 * Used only by the THRESHOLD case, where a frequency of 5 or more returns 1.0 outright.
	 */
	public static int alleleFrequencyThreshold = 4;
	static int totalStrainCount = 16;
	public static final int NONE = 5;
	public static final int THRESHOLD = 0;
	public static final int LINEAR = 1;
	public static final int CUBIC = 2;
	public static final int LOGITSTEAP = 3;
	public static final int LOGITRELAXED = 4;
	public static double offset = 2.0;
	final static String[] names = {"THRESHOLD","LINEAR","CUBIC","LOGITSTEAP","LOGITRELAXED","NONE"};
	
	static{
		// Each rate becomes its complement, so the last entry read by getPrior becomes
		// 1-0.28=0.72.
		for(int i = 0; i < actualErrorRates.length; i++)
			actualErrorRates[i] = 1.0-actualErrorRates[i];
		alleleFrequencyWeightingMethod = NONE;
	}
	
	/**Allele Frequency weighting
	*/
	
	public static double getAlleleWeightedStopScore(Integer relativeLocation, Integer geneLength, int alleleFrequency){
		// The Integer arguments are unboxed, so a null location or length throws
		// NullPointerException.
		double rawScore = getStopScore(relativeLocation, geneLength);
		switch(alleleFrequencyWeightingMethod){
		case THRESHOLD:
			if(alleleFrequency > alleleFrequencyThreshold){
				return 1.0;
			}
			return rawScore;
		case LINEAR:
			// With 16 strains, a frequency of 1 gives weight 1, which leaves the raw score
			// unchanged, and 16 gives weight 0, which yields 1.0. For example, frequency 6 gives
			// weight 1-5/15=0.667, so a raw 0.01 becomes 1-0.667*0.99=0.34.
			double weight = 1.0f-(float)(alleleFrequency-1)/(float)(totalStrainCount-1);
			return 1.0-weight*(1.0-rawScore);
		case CUBIC:
			weight = (float)(alleleFrequency-1)/(float)(totalStrainCount-1);
			// The weight is one minus the squared fraction. Frequency 6 gives 1-(1/3)^2=0.889.
			weight = 1.0-weight*weight;
			return 1.0-weight*(1.0-rawScore);
		case LOGITSTEAP:
			// This is a logistic curve centred where alleleFrequency+2 equals 8. Frequency 6 gives
			// weight 0.5, and higher frequencies drop it fast.
			weight = 1.0/(1.0+Math.exp(alleleFrequency+offset-(float)totalStrainCount/2.0f));
			return 1.0-weight*(1.0-rawScore);
		case LOGITRELAXED:
			// The exponent is halved, so frequency 6 still gives weight 0.5 but the curve falls
			// half as steeply.
			weight = 1.0/(1.0+Math.exp((float)alleleFrequency/2.0f+offset/2.0-(float)totalStrainCount/4.0f));
			return 1.0-weight*(1.0-rawScore);
		case NONE:
			return rawScore;
		default:
			return rawScore;
		}	
	}
	
	public static double getStopScore(Integer relativeLocation, Integer geneLength){
		// The border is 48 positions from either end. Location 40 in a 1000-long gene returns
		// 0.95, and location 500 returns 0.01.
		if(relativeLocation <= 3*borderSize || geneLength-relativeLocation <= 3*borderSize){
			return borderStopErrorRate;
		}else
			return centerStopErrorRate;
	}
	
	
	public static double getAlleleWeightedIndelScore(boolean repeat,int length, double position, int alleleFrequency){
		double rawScore = getIndelScore(repeat, length, position);
		double weight;
		switch(alleleFrequencyWeightingMethod){
		case THRESHOLD:
			if(alleleFrequency > alleleFrequencyThreshold){
				return 1.0;
			}
			return rawScore;
		case LINEAR:
			weight = 1.0f-(float)(alleleFrequency-1)/(float)(totalStrainCount-1);
			return 1.0-weight*(1.0-rawScore);
		case CUBIC:
			weight = (float)(alleleFrequency-1)/(float)(totalStrainCount-1);
			weight = 1.0-weight*weight;
			return 1.0-weight*(1.0-rawScore);
		case LOGITSTEAP:
			weight = 1.0/(1.0+Math.exp(alleleFrequency+offset-(float)totalStrainCount/2.0f));
			return 1.0-weight*(1.0-rawScore);
		case LOGITRELAXED:
			weight = 1.0/(1.0+Math.exp((float)alleleFrequency/2.0f+offset/2.0-(float)totalStrainCount/4.0f));
			return 1.0-weight*(1.0-rawScore);
		case NONE:
			return rawScore;
		default:
			return rawScore;
		}	
	}
	
	/**
	 * A repeat returns repeatErrorRate (1). Otherwise, lengths up to 15 give 0.41 when not
	 * divisible by 3 and 0.60 when divisible, 16 to 99 give 0.49, and longer ones give 0.95.
	 */
	public static double getIndelScore(boolean repeat, int length, double position){
		double result = 1.0;
		if(!repeat){
			if(length <= smallIndelThreshold){
				if(length % 3 != 0){
					result *= smallFrameShiftCenterER;
				}else
					result *= smallInFrameER;
			}else if(length <= mediumIndelThreshold){
				result *= mediumER;
			}else
				result *= largeER;
			if(length == 1)
				result *= oneBPPenalty;
		}else
			result *= repeatErrorRate;
		return result;
	}
	
	public static int transform(double val){
		if(val<=0)
			return -1;
		// Negated log10 in half-decade steps, rounded. For example, 0.01 gives -(-2/0.5)=4, and
		// non-positive input gives -1.
		return (int)(-Math.round(Math.log10(val)/0.5));
	}
	
	public static double newTransform(double val){
		// The 9 returned for non-positive input lies outside the clamped range, and
		// getScoreForSIFTnew detects it by that value.
		if(val<=0)
			return 9;
		double result = -Math.log(val);
		// This clamps -ln(val) to [1.3, 6]. For example, 0.05 gives 2.996.
		if(result > 6)
			return 6;
		if(result < 1.3)
			return 1.3;
		return result;
	}
	
	public static String getWeightingSchemeName(){
		// The array order matches the constant values 0 to 5. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return names[alleleFrequencyWeightingMethod];
	}
	
	public static String getCurrentSettings(){
		// This reports the numeric method code, not its name.
		return alleleFrequencyWeightingMethod+"\t"+alleleFrequencyThreshold+"\t"+totalStrainCount;
	}

	public static double getAlleleWeightedSIFTscore(double SIFTscore, int alleleFrequency){
		double rawScore = getScoreForSIFTnew(SIFTscore);
		double weight;
		switch(alleleFrequencyWeightingMethod){
		case THRESHOLD:
			if(alleleFrequency > alleleFrequencyThreshold){
				return 1.0;
			}
			return rawScore;
		case LINEAR:
			weight = 1.0f-(float)(alleleFrequency-1)/(float)(totalStrainCount-1);
			return 1.0-weight*(1.0-rawScore);
		case CUBIC:
			weight = (float)(alleleFrequency-1)/(float)(totalStrainCount-1);
			weight = 1.0-weight*weight;
			return 1.0-weight*(1.0-rawScore);
		case LOGITSTEAP:
			weight = 1.0/(1.0+Math.exp(alleleFrequency+offset-(float)totalStrainCount/2.0f));
			return 1.0-weight*(1.0-rawScore);
		case LOGITRELAXED:
			weight = 1.0/(1.0+Math.exp((float)alleleFrequency/2.0f+offset/2.0-(float)totalStrainCount/4.0f));
			return 1.0-weight*(1.0-rawScore);
		case NONE:
			return rawScore;
		default:
			return rawScore;
		}	
	}
	
	public static double getScoreForSIFTnew(double SIFTscore){//aggregated analysis
		double score = newTransform(SIFTscore);
		if(score == 9)
			return 0.15000000000000002;
		// The clamped range maps to about 0.919 at 1.3 and 0.198 at 6.
		return 1-(-0.1186 + 0.1534*score);//y = 0.1534x - 0.1186
	}
	
	public static double getPrior(){
		return actualErrorRates[actualErrorRates.length-1];
	}
	
	public static double getScoreForUnevaluatedSubstitution(){
		// This is true by default, which returns 0.97696. Otherwise it returns the flipped table
		// value 0.72.
		if(overridePrior){
			return overridingPrior;
		}else{
			return actualErrorRates[actualErrorRates.length-1];
		}
	}
}
