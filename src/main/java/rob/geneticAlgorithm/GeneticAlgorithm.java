/*
 * Runs a real-valued genetic algorithm over float vectors whose genes each lie between per-index
 * bounds, while subclasses supply the fitness task, per-generation output and a final hook. run
 * seeds a random population. Each generation then scores every vector in parallel on a four-thread
 * pool, passes vectors and raw scores to output, and lets update build the next population from
 * elites, blended pairs and mutants. update rewrites the shared score array in place into
 * cumulative selection probabilities, so output has to see it first. The pool is shut down when
 * run ends, so an instance runs once.
 */
package rob.geneticAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.RandomUtilities;

/**
 * The length of lowerBounds fixes the vector length, and upperBounds must match it. Every setting
 * should be in place before run.
 */
public abstract class GeneticAlgorithm {
	//scoring
	public static int RANKFITNESS = 0;
	/**
	 * Any scoring mode other than RANKFITNESS makes update use score-proportional selection.
	 */
	public static int SCOREFITNESS = 1;
	
	//mutationModes
	public static int GAUSSIANMUTATION =0;
	/**
	 * Any mutation mode other than 0 or 2 falls through to mutate in update.
	 */
	public static int PROBGAUSSIANMUTATION =2;
	public static int WEIGHTEDUNIFORMMUTATION =1;
	
	int scoringMode =RANKFITNESS;
	public int getMutationMode() {
		return mutationMode;
	}

	public void setMutationMode(int mutationMode) {
		this.mutationMode = mutationMode;
	}

	public double getMutationScale() {
		return mutationScale;
	}

	public void setMutationScale(double mutationScale) {
		this.mutationScale = mutationScale;
	}

	public int getScoringMode() {
		return scoringMode;
	}

	public void setScoringMode(int scoringMode) {
		this.scoringMode = scoringMode;
	}
	int mutationMode =GAUSSIANMUTATION;

	/**
	 * The current population, null until initialize and replaced wholesale by update each
	 * generation.
	 */
	List<float[]> settingArrays = null;
	int numberActors = 100;
	float[] lowerBounds = null;
	float[] upperBounds = null;
	float crossOverProbability = 0.1f;
	float mutationProbability=0.1f;
	/**
	 * Share of the population made by recombination; the rest after the elites comes from
	 * mutation.
	 */
	float crossOverFraction = 0.8f;
	public float getCrossOverFraction() {
		return crossOverFraction;
	}

	public void setCrossOverFraction(float crossOverFraction) {
		this.crossOverFraction = crossOverFraction;
	}
	Random r = new Random();

	private float[] beta;
	private int betaIndex=0;
	protected int eliteCount = 2;
	protected int numberOfGenerations = 10;
	/**
	 * Four fixed threads cap how many fitness tasks run at once.
	 */
	ExecutorService exec = Executors.newFixedThreadPool(4);
	protected int currentRun;
	/**
	 * At 1 mutation stays constant over generations. Below 1, the Gaussian width shrinks linearly
	 * to this fraction by the last generation, and the uniform-mutation chance decays
	 * geometrically.
	 */
	private double mutationRateAdaptfactor =1;
	/**
	 * The Gaussian step SD is range/(2*mutationScale), e.g. a range of 100 with scale 3 gives
	 * about 16.7.
	 */
	private double mutationScale = 3;
	
	
	/**
	 * Without both bounds nothing runs, but the pool is still shut down.
	 */
	public void run() {

			if(lowerBounds!=null && upperBounds != null) {
				initialize();
				for(int i =0;i<numberOfGenerations;i++) {
					this.currentRun=i;
					float[] scores = retrieveFitnessScores(settingArrays);
					// output must come before update, because update overwrites scores with
					// cumulative probabilities.
					output(settingArrays,scores);
					update(scores);
				}
				terminate();
			}
			exec.shutdownNow();
		
	}
	protected abstract void terminate();

	/**
	 * Hands out the precomputed beta values in turn, wrapping to the start after the last.
	 */
	public double nextDouble() {
		return beta[betaIndex++%beta.length];
	}
	public  GeneticAlgorithm() {
		beta = RandomUtilities.getBetaDistribution(2,2, 1000);
	}
	/**
	 * Each gene is drawn uniformly between its bounds, e.g. bounds 10 and 100 with a draw of 0.25
	 * give 32.5.
	 */
	protected  void initialize() {
		currentRun = 0;
		settingArrays = new ArrayList<float[]>(numberActors);
		for(int k =0;k<numberActors;k++) {
			float[] result = new float[lowerBounds.length];
			for(int i =0;i<result.length;i++) {
				
				double val = r.nextDouble();
				float range = upperBounds[i]-lowerBounds[i];
				val = range*val + lowerBounds[i];
				result[i] = (float) val;
			} 
			settingArrays.add(result);
		}
	}
	
	/**
	 * Keeps the population size. Elites come first, then recombined children, then mutants. With
	 * 100 actors, 10 elites and crossOverFraction 0.5, mutationChildren is floor(100*0.5)=50, so
	 * slots 10-49 are blended pairs and 50-99 are mutants.
	 */
	protected void update(float[] scores) {
		int[] order = null;
		// Both orderings return indices best-first and turn scores into the running totals that
		// selectIndex reads.
		if(scoringMode ==RANKFITNESS)
			order = rankFitness(scores);
		else
			order = normalizeAndOrder(scores);
		
		
		List<float[]> newSettings = new ArrayList<float[]>();
		for(int i =0;i<eliteCount;i++) {
			// Elites carry over as the same array objects; later mutation and recombination build
			// new arrays instead of changing them.
			newSettings.add(settingArrays.get(order[i]));
		}
		int mutationChildren =  (int) Math.floor(settingArrays.size()*(1-crossOverFraction));
		for(int j = eliteCount;j<settingArrays.size()-mutationChildren;j++) {
			// Parents are drawn independently, so both can be the same vector and the child then
			// equals it.
			int index1 = selectIndex(scores, order);
			int index2 = selectIndex(scores, order);
			float[] daughter = recombine(settingArrays.get(index1),settingArrays.get(index2));
			newSettings.add(daughter);
		}
		for(int k = settingArrays.size()-mutationChildren;k<settingArrays.size();k++) {
			int index1 = selectIndex(scores, order);
			float[] mutatedDaughter = null;
			if(this.mutationMode ==GAUSSIANMUTATION) mutatedDaughter= mutateGaussian(settingArrays.get(index1));
			else if(this.mutationMode ==PROBGAUSSIANMUTATION) mutatedDaughter= stochasticMutateGaussian(settingArrays.get(index1));
			else mutatedDaughter= mutate(settingArrays.get(index1));
			newSettings.add(mutatedDaughter);
		}
		this.settingArrays = newSettings;
	}
	protected abstract  void output(List<float[]> settingArrays, float[] scores) ;
	// scores hold cumulative selection probabilities in the given order
	protected int selectIndex(float[] scores, int[] order) {
		Float drawn = r.nextFloat();
		int index = 0;
		// Walks best-first until the running total reaches the draw; e.g. totals 0.5, 0.8, 1.0
		// with a draw of 0.6 stop at the second entry. The walk halts at the last entry, so a
		// total rounding below 1 still yields an index.
		while(index<scores.length-1&& scores[order[index]]<drawn) {
			index++;
		}
		return order[index];
	}
	protected int[] rankOrder(float[] scores) {
		List<ObjectAndDoubleEntry<Integer>> values = new ArrayList<ObjectAndDoubleEntry<Integer>>();
		
		int index =0;
		double sum =0;
		for(Float f:scores) {
			values.add(new ObjectAndDoubleEntry<Integer> (index, f));
			sum = sum+Math.sqrt(index++);
		}
		Collections.sort(values, ObjectAndDoubleEntry.mapEntryComparatorDescending());
		int[] order = new int[scores.length];
		float runningSum =0;
		for(int i =0;i<values.size();i++) {
			ObjectAndDoubleEntry<Integer> val = values.get(i);
			double score = val.value/sum;
			runningSum= (float) (runningSum+score);
			order[i]= val.key;
			scores[val.key] = runningSum;
			val.value = runningSum;
		}
		return order;
	}
	/**
	 * The k-th best vector (k from 1) gets weight 1/sqrt(k) divided by the sum over 1..n. For n=3
	 * the sum is about 2.2845, giving shares 0.438, 0.310, 0.253 and totals 0.438, 0.747, 1.0.
	 * Only the order of scores matters, so negative scores work.
	 */
	protected int[] rankFitness(float[] scores) {
		List<ObjectAndDoubleEntry<Integer>> values = new ArrayList<ObjectAndDoubleEntry<Integer>>();
		
		int index =0;
		double sum =0;
		for(Float f:scores) {
			values.add(new ObjectAndDoubleEntry<Integer> (index++, f));
			// index has already been incremented, so the sum covers 1/sqrt(1) through 1/sqrt(n),
			// matching the 1/sqrt(i+1) weights below.
			sum = sum+(1/Math.sqrt((index)));
		}
		Collections.sort(values, ObjectAndDoubleEntry.mapEntryComparatorDescending());
		int[] order = new int[scores.length];
		float runningSum =0;
		for(int i =0;i<values.size();i++) {
			ObjectAndDoubleEntry<Integer> val = values.get(i);

			double score = (1/(Math.sqrt(i+1)*(sum)));
			runningSum= (float) (runningSum+score);
			order[i]= val.key;
			// Overwrites the caller's array, keyed by original index.
			scores[val.key] = runningSum;
			val.value = runningSum;
		}
		return order;
	}
	/**
	 * Each vector's share is score/sum, e.g. scores 2, 1, 1 give totals 0.5, 0.75, 1.0 in sorted
	 * order. This needs non-negative scores with a positive sum, and a zero score is never
	 * selected.
	 */
	protected int[] normalizeAndOrder(float[] scores) {
		List<ObjectAndDoubleEntry<Integer>> values = new ArrayList<ObjectAndDoubleEntry<Integer>>();
		
		int index =0;
		double sum =0;
		for(Float f:scores) {
			values.add(new ObjectAndDoubleEntry<Integer> (index++, f));
			sum = sum+f;
			
		}
		Collections.sort(values, ObjectAndDoubleEntry.mapEntryComparatorDescending());
		int[] order = new int[scores.length];
		float runningSum =0;
		for(int i =0;i<values.size();i++) {
			ObjectAndDoubleEntry<Integer> val = values.get(i);

			double score = (val.value/ sum);
			runningSum= (float) (runningSum+score);
			order[i]= val.key;
			scores[val.key] = runningSum;
			val.value = runningSum;
		}
		return order;
	}
	/**
	 * Builds one task per vector. invokeAll blocks until all finish and returns futures in task
	 * order, so result[i] matches settingArrays.get(i).
	 */
	protected float[] retrieveFitnessScores(List<float[]> settingArrays) {
		
		float[] result = new float[settingArrays.size()];
		List<Callable<Float>> tasks = new ArrayList<Callable<Float>>();
		for(int i =0;i<settingArrays.size();i++) {
			// The id is generation then index, e.g. "3-17".
			Callable<Float> r  = getThread(settingArrays.get(i),this.currentRun+"-"+i);
			tasks.add(r);
		}
		try {
			List<Future<Float>> values = exec.invokeAll(tasks);
			for(int i =0;i<settingArrays.size();i++) {
				// Tasks must return a non-null value: unboxing null into result throws
				// NullPointerException, which neither catch handles. After an interruption,
				// unfilled entries stay 0. A task that throws gets the lowest score.
				try {
					result[i] = values.get(i).get();
				} catch (ExecutionException e) {
					e.printStackTrace();
					result[i] = scoringMode == RANKFITNESS ? Float.NEGATIVE_INFINITY : 0;
				}
			}
			return result;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}
	protected abstract Callable<Float> getThread(float[] settings, String id);
	protected float[] mutateGaussian(float[] start) {
		float[] result = new float[start.length];
		// shrink falls linearly from 1 at generation 0 to mutationRateAdaptfactor at the last;
		// with factor 0.5 at generation 33 of 100 it is 1-0.5*33/99 ≈ 0.833.
		double shrink = 1- (1-mutationRateAdaptfactor)*(float)this.currentRun/(float)(this.numberOfGenerations-1);
		for(int i =0;i<start.length;i++) {
			float range = upperBounds[i]-lowerBounds[i];
			float SD = (float) (range/(2*mutationScale));
			SD = (float) (SD*shrink);
			double val = r.nextGaussian()*SD;
			val+= start[i];
			// Clamping keeps every gene inside its bounds, however large the step.
			val = Math.min(val, upperBounds[i]);
			val = Math.max(val, lowerBounds[i]);
			result[i] = (float)val;
		}
		return result;
	}
	/**
	 * Uses the same step as mutateGaussian, but each gene changes only with probability
	 * mutationProbability; the others are copied.
	 */
	protected float[] stochasticMutateGaussian(float[] start) {
		float[] result = new float[start.length];
		double shrink = 1- (1-mutationRateAdaptfactor)*(float)this.currentRun/(float)(this.numberOfGenerations-1);
		for(int i =0;i<start.length;i++) {
			if(r.nextDouble()<mutationProbability) {
				float range = upperBounds[i]-lowerBounds[i];
				float SD = (float) (range/(2*mutationScale));
				SD = (float) (SD*shrink);
				double val = r.nextGaussian()*SD;
				val+= start[i];
				val = Math.min(val, upperBounds[i]);
				val = Math.max(val, lowerBounds[i]);
				result[i] = (float)val;
			} else result[i]=start[i];
		}
		return result;
	}
	protected float[] mutate(float[] start) {
		//mutation
		float[] result = new float[start.length];
		for(int i =0;i<start.length;i++) {
			// The per-gene chance is mutationProbability times the factor to the power of the
			// generation, e.g. 0.1*0.5^3=0.0125 at generation 3.
			float currentMutationProb = (float) (Math.pow(mutationRateAdaptfactor, this.currentRun)*mutationProbability);
			if(r.nextDouble()<currentMutationProb) {
				double val = r.nextDouble();
				float range = upperBounds[i]-lowerBounds[i];
				val = range*val+ lowerBounds[i];
				// Takes the midpoint of the old value and a uniform draw, so a gene that started
				// within bounds stays within them.
				val = (start[i]+val)/2;
				result[i] = (float) val;
			} else result[i] = start[i];
		}
		return result;
	}

	
	/**
	 * Copies runs of genes from one parent, starting with a random parent and switching with
	 * chance crossOverProbability before each gene.
	 */
	private float[] recombineCrossover(float[] v1, float[] v2) {
		//recombine
		float[] result = new float[v1.length];
		boolean mode = r.nextBoolean();
		for(int i =0;i<result.length;i++) {
			if(r.nextDouble()<crossOverProbability) mode = !mode;
			if(mode) result[i] = v1[i];
			else 
				result[i] = v2[i];
		} 
		
		return result;
	}
	/**
	 * Each gene gets its own weight, so the child lies in the box spanned by its parents, e.g.
	 * parents 2 and 6 with weight 0.25 give 5.
	 */
	protected float[] recombine(float[] v1, float[] v2) {
		//recombine
		float[] result = new float[v1.length];
		float weight;
		for(int i =0;i<result.length;i++) {
			weight = r.nextFloat();
			result[i] = weight*v1[i];
			result[i]+=(1-weight)*v2[i];
			
		} 
		
		return result;
	}
	public int getNumberActors() {
		return numberActors;
	}
	public  void setNumberActors(int numberActors) {
		this.numberActors = numberActors;
	}
	public  float[] getLowerbounds() {
		return lowerBounds;
	}
	public  void setLowerbounds(float[] lowerbounds) {
		this.lowerBounds = lowerbounds;
	}
	public  float[] getUpperbounds() {
		return upperBounds;
	}
	public  void setUpperbounds(float[] upperbounds) {
		this.upperBounds = upperbounds;
	}
	public  float getCrossOverProbability() {
		return crossOverProbability;
	}
	public  void setCrossOverProbability(float crossOverProbability) {
		this.crossOverProbability = crossOverProbability;
	}
	public  float getMutationProbability() {
		return mutationProbability;
	}
	public  void setMutationProbability(float mutationProbability) {
		this.mutationProbability = mutationProbability;
	}
	public  int getEliteCount() {
		return eliteCount;
	}
	public void setEliteCount(int eliteCount) {
		this.eliteCount = eliteCount;
	}
	public  int getNumberOfGenerations() {
		return numberOfGenerations;
	}
	public  void setNumberOfGenerations(int numberOfGenerations) {
		this.numberOfGenerations = numberOfGenerations;
	}
	public  List<float[]> getSettingArrays() {
		return settingArrays;
	}
	public double getMutationRateAdaptfactor() {
		return mutationRateAdaptfactor;
	}
	public void setMutationRateAdaptfactor(double mutationRateAdaptfactor) {
		this.mutationRateAdaptfactor = mutationRateAdaptfactor;
	}
	


}
