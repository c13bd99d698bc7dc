/*
 * Tunes 13 lineaging-module settings against a reference lineage. The constructor reads reference
 * nuclei and turns time point 2 into starting particle hulls with a mean radius. It also writes a
 * header to the output file and sets per-gene bounds. Each candidate becomes an ExecuteFitter task
 * that runs the tracker from those hulls over time points 2 to 10. The task scores the result by
 * Dice overlap with the reference, less a runtime penalty, and output appends every candidate's
 * genes and raw score each generation.
 */
package rob.geneticAlgorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.NucleusUtilities;
import org.elderio.lineaging.StarryNightFormatIO;
import org.telvilor.collections.Pair;
import org.telvilor.math.MathEMC;
import org.telvilor.utilities.TextFileUtilities;

import rob.celineaging.SimpleImageStackGradient;
import rob.particleNucleusTracker.LineageModuleSettings;
import rob.particleNucleusTracker.LineagingModule;
import rob.particles.ParticleHull;
import rob.utilities.ParticleHullUtilities;

public class HullFittingGeneticAlgorithm extends GeneticAlgorithm {

	

	private String outputFile;
	

	/**
	 * Base settings; every task works on its own copy, so one candidate's values never reach
	 * another's.
	 */
	private LineageModuleSettings lms;
	/**
	 * Genes 0-8, 10 and 12 go into the copied settings, with gene 3 used through the mean radius;
	 * genes 9 and 11 are set on the module in call.
	 */
	protected class ExecuteFitter implements Callable<Float> {

		float[] settings;
		String filename;
		int maxTime = 20000;
		private List<Pair<SimpleImageStackGradient, List<Nucleus>>> testset;
		private LineageModuleSettings lms;
		private String id;

		
		public ExecuteFitter(float[] settings,LineageModuleSettings settingsOriginal,  String id) {
			super();
			this.settings = settings;
			this.id = id;
		
			this.lms = new LineageModuleSettings(settingsOriginal);
			this.lms.setAlpha(settings[0]);
			this.lms.setD(settings[1]);
			this.lms.setGamma(settings[2]);
			// Reads the outer mean radius, which the constructor computes before any task is made.
			updateEandC(lms, radius,settings[3]);
			
			this.lms.setZeta(settings[4]);
			this.lms.setLamdaHulls(settings[5]);
			this.lms.setStartTHulls(settings[6]);
			this.lms.setLamdaParticles(settings[7]);
			this.lms.setStartTParticles(settings[8]);
			this.lms.setHullDistanceCutoff(settings[10]);
			this.lms.setEta(settings[12]);		}
		
		@Override
		public Float call() throws Exception {
			try {
				System.out.println("START THREAD "+this.id);
				long  now = System.currentTimeMillis();
				List<ParticleHull> startCopy = new ArrayList<ParticleHull>();
				// Clones the shared start hulls so concurrent tasks never modify the same objects.
				for(ParticleHull ph:phStart) 
					startCopy.add((ParticleHull) ph.clone());
				LineagingModule lm  = new LineagingModule(lms);
				lm.setSaveHullImages(false);
				lm.setSaveSnapShot(false);
				lm.setBlankingScale(settings[9]);
				// Gene 11 is truncated, e.g. 2500.9 becomes 2500.
				lm.setMinimumParticleSize((int) settings[11]);
				LineageMeasurement linResult =lm.run(timeRange[0],timeRange[1], startCopy, null);
				float result =0;
				// The range is inclusive, nine time points for 2 to 10, so the Dice part is at
				// most 9.
				for(int i = timeRange[0];i<=timeRange[1];i++) {
					List<Nucleus> nuc = linResult.getNucleiForATimepoint(i);
					List<Nucleus> nucOr = lmStart.getNucleiForATimepoint(i);
					// Works on a copy so matched nuclei can be removed without altering lmStart.
					List<Nucleus> nucRef = new ArrayList<Nucleus>(nucOr);
					float score=0;
					// greedily match each found nucleus to the best-overlapping unmatched reference nucleus
					for(Nucleus nucleus:nuc) {
						// Starting at 0 means a found nucleus that overlaps nothing adds 0 and
						// removes no reference.
						float maxDice=0;
						int index = -1;
						for(int k =0;k<nucRef.size();k++) {
							Nucleus nucleusRef  = nucRef.get(k);
							float dice = NucleusUtilities.getDiceForOverlapNuclei(nucleus, nucleusRef, lms.getXyResolution(), lms.getzResolution());
							if(dice>maxDice) {
								index =k;
								maxDice = dice;
							}
						}
						if(index>=0)
							nucRef.remove(index);
						score = score+maxDice;
					}
					// Dividing by the larger count penalizes both missed and extra nuclei: 10
					// found, 12 reference and a Dice sum of 8 give 8/12 ≈ 0.667.
					score /=Math.max(nuc.size(),nucOr.size());
					result = result+score;
					
				}
				double runTime = (System.currentTimeMillis() - now)/1000f;
				// Each 20 seconds of wall time costs one point, so a 60-second run loses 3.
				result = (float) (result-runTime/20f);
				System.out.println("FINISH THREAD "+id+":\t"+runTime+"\t"+result);
				return result;
			} catch(Exception e) {
				e.printStackTrace();
			}
			// A failed run scores far below any finished run so it ranks last.
			return -1E15f;
		}

		
	}
	/**
	 * The first time point must match the one the constructor turns into start hulls.
	 */
	private int[] timeRange    = new int[]{2,10};
	private LineageMeasurement lmStart;
	
	public static void main(String[] args) throws Exception {
		String outputFile = "/home/user/Projects/Lineaging/ablations/lineagingOptimization2.txt";
		int eliteCount = 10;
		int numberOfGenerations = 100;
		int numberOfActors = 100;
		float mutationProbability = 0.1f;
		double mutationRateAdaptfactor = 0.5f;
		// Splits the non-elite slots: with 100 actors and 10 elites, 40 are recombined and 50
		// mutated.
		float crossOverFraction = 0.5f;
		int scoreMode = GeneticAlgorithm.RANKFITNESS;
		double mutationScale = 10;
		int mutationMode = GeneticAlgorithm.PROBGAUSSIANMUTATION;

		HullFittingGeneticAlgorithm hfga = new HullFittingGeneticAlgorithm(outputFile);
		hfga.setEliteCount(eliteCount);
		hfga.setNumberOfGenerations(numberOfGenerations);
		hfga.setNumberActors(numberOfActors);
		hfga.setMutationProbability(mutationProbability);
		hfga.setMutationRateAdaptfactor(mutationRateAdaptfactor );
		hfga.setCrossOverFraction(crossOverFraction);
		hfga.setScoringMode(scoreMode );
		hfga.setMutationScale(mutationScale);
		hfga.setMutationMode(mutationMode );
		hfga.run();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit(0);
	}
	private ArrayList<ParticleHull> phStart;
	private float radius;
	public HullFittingGeneticAlgorithm(String outputFile) throws Exception {
		super();
		this.outputFile = outputFile;
		List<String> lines = new ArrayList<String>();
		lms = new LineageModuleSettings();
		String imageDir = "/home/user/Projects/Lineaging/ablations/130209c-C2/";

		String lineage  = "/home/user/Projects/Lineaging/ablations/130209cN";
		
		lms.setImageFileDirectory(imageDir);
		lms.setResultOutputDirectory("/home/user/Projects/Lineaging/ablations/GA/");
		
		
		lms.setXyResolution(0.1f);
		lms.setzResolution(1);
		lms.setTimeResolution(1);
		lms.setGradientSigma(4);
		
		lms.setAlpha(422);
		lms.setcWithin(400);
		lms.setLamdaParticles(1.9643074E1f);
		lms.setLamdaHulls(2.38f);
		lms.setD(933f);
		lms.setGamma(137);
		lms.setStartTParticles(43);
		lms.setStartTHulls(69.8f);
		lms.setZeta(14509);
		lms.setImagesAreClassified(true);
		lms.useClusterAnalysis(false);
		// Shared by all tasks, which only look up nuclei per time point.
		lmStart = StarryNightFormatIO.  readNuclei(lineage, lms.getXyResolution(), lms.getzResolution(), 1);
		List<Nucleus> nuclei = lmStart.getNucleiForATimepoint(2);
		phStart= new ArrayList<ParticleHull>();
		radius =0;
		for(int i =0;i<nuclei.size();i++) {
			Nucleus nucleus = nuclei.get(i);
			radius+=nucleus.getRadius();
			phStart.add(ParticleHullUtilities.getParticleRepresentation(nucleus, lms.getXyResolution(), lms.getzResolution(), null));
		}
		// Mean radius of the time-2 nuclei, later used to derive e and cWithin from gene 3.
		radius /=nuclei.size();
		// Column order matches each output row: generation, actor, the 13 genes in index order,
		// then score.
		String headers = "gen\tactor\tAlpha\tD\tGamma\tcFactor\tZeta\tLambdaHull\tThull\tLambdaParticles1\tTParticles1\tblankingScale\thullDistanceCutoff\tminObjectSize\teta\tscore";
		lines.add(headers);
		TextFileUtilities.saveToFile(lines, outputFile);
		
		
		// Bound index equals gene index, in the same order as the header columns.
		lowerBounds = new float[13];
		lowerBounds[0] =0;
		lowerBounds[1] =10;
		lowerBounds[2] = 10;
		lowerBounds[3] =0.1f;
		lowerBounds[4] =0;
		lowerBounds[5] =1e-12f;
		lowerBounds[6] =50;
		lowerBounds[7] =1e-9f;
		lowerBounds[8] =20;
		lowerBounds[9] =1;
		lowerBounds[10] =3;
		lowerBounds[11] =2000;
		lowerBounds[12] =0;
		
		upperBounds = new float[13];
		upperBounds[0] =50;
		upperBounds[1] =100;
		upperBounds[2] = 200;
		upperBounds[3] =10;
		upperBounds[4] =5000;
		upperBounds[5] =100;
		upperBounds[6] =100;
		upperBounds[7] =100;
		upperBounds[8] =100;
		upperBounds[9] =3;
		upperBounds[10] =6;
		upperBounds[11] = 15000;
		upperBounds[12] =10000;
		
		setLowerbounds(lowerBounds);
		setUpperbounds(upperBounds);
	}

	/**
	 * e is 0.3*radius and cWithin is radius^3/factor, e.g. radius 20 with factor 2 gives 6 and
	 * 4000. The lower bound of 0.1 on gene 3 keeps the divisor above zero.
	 */
	private void updateEandC(LineageModuleSettings lms2, float radius, float factor) {
		double e = 0.3*radius;
		double c = radius*radius*radius/factor;
		lms2.setE((float) e);
		lms2.setcWithin((float) c);
	}
	@Override
	protected void terminate() {
		
	}

	@Override
	protected  void output(List<float[]> settingArrays, float[] scores) {
		List<String> lines  = new ArrayList<String>();
		float max = MathEMC.max(scores);
		System.out.println(max);
		for(int i =0;i<settingArrays.size();i++) {
			float[] array = settingArrays.get(i);
			StringBuffer buffer = new StringBuffer();
			buffer.append(currentRun);buffer.append("\t");buffer.append(i);buffer.append("\t");
			buffer.append(array[0]);
			for(int k =1;k<array.length;k++) {
				buffer.append("\t");
				buffer.append(Float.toString(array[k]));
			}
			buffer.append("\t");
			buffer.append(Float.toString(scores[i]));
			lines.add(buffer.toString());
		}
		TextFileUtilities.appendToFile(lines, this.outputFile);
	}
	
	@Override
	protected Callable<Float> getThread(float[] settings, String id) {
		// Each call builds a fresh task, which copies the base settings itself.
		ExecuteFitter ef = new ExecuteFitter(settings,lms,id);
		return ef;
	}

	private double sqd(double d) {
		return d*d;
	}

}
