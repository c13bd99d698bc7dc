/*
 * Searches for a 16-value parameter vector for GradientParticleRunner by genetic search. The
 * constructor sets the bounds for each parameter and writes a tab-separated header to the output
 * file. getThread wraps each candidate in an ExecuteFitter, and output appends one row per
 * candidate. An ExecuteFitter starts one particle hull at the volume centre. For each test pair it
 * shifts the hull, runs a hull phase and two particle phases, draws the hull as per-slice masks
 * with drawParticleHulls, and adds up the MatchChecker scores. Fitters read the shared testset and
 * maxCoordinates but each one builds its own hull list.
 */
package rob.geneticAlgorithm;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.telvilor.collections.Pair;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.utilities.TextFileUtilities;

import rob.celineaging.SimpleImageStackGradient;
import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;
import rob.particles.PolygonRoi3D;
import rob.utilities.ParticleHullUtilities;

public class ArtificialHullFittingGeneticAlgorithm extends GeneticAlgorithm {
	
	/**
	 * Scores one candidate. Higher is better, and elapsed time counts against it.
	 */
	protected class ExecuteFitter implements Callable<Float> {

		float[] settings;
		String filename;
		/**
		 * The limit is in milliseconds. It is checked only before each test pair, so one slow pair
		 * can still run past it.
		 */
		int maxTime=20000;
		private List<Pair<SimpleImageStackGradient, MatchChecker>> testset;
		private String id;

		public ExecuteFitter(float[] settings, List<Pair<SimpleImageStackGradient, MatchChecker>> testset, String id) {
			this.settings = settings;
			
			this.testset = testset;
			this.id = id;
		}

		
		@Override
		public Float call() throws Exception {
			try {
				System.out.println("START THREAD "  + id);
				
				GradientParticleRunner gpr = new GradientParticleRunner();
				
				
				// This overload only sets E, to 0.3 times the initial radius settings[0]; a radius
				// of 2 gives E = 0.6.
				updateEandC(gpr, settings[0], settings[12]);
				gpr.setAlpha(settings[1]);
				gpr.setD(settings[2]);
				gpr.setGamma(settings[3]);
				// Both bounds for index 4 are 10, so the XY factor is always 10.
				gpr.setXyResolutionFactor(settings[4]);
				gpr.setzResolutionFactor(1);
				gpr.setZeta(settings[5]);

				gpr.setMinDistance(100);
				gpr.setMaxDistance(100);
				gpr.setTthreshold(200);
				
				gpr.setHullDistanceCutoff(Double.MAX_VALUE);
				gpr.setSqdParticleDistanceCutoff(Double.MAX_VALUE);
				gpr.setEta(settings[15]);
				gpr.setMinCounterHull(50);
				gpr.setMaxMemoryHull(50);
				
				gpr.setVerbose(false);
				gpr.setcWithin(settings[12]);
				gpr.cWithin2 = settings[13];
				gpr.cWithin3 = settings[14];
				
				double result=0;
				
				long now=System.currentTimeMillis();
				
				// x and y are halved and divided by the XY factor, and z is halved. For example,
				// (500, 400, 30) with factor 10 gives (25, 20, 15).
				float[] center={(float) (maxCoordinates.get(0)/(2*settings[4])),(float) (maxCoordinates.get(1)/(2*settings[4])),(float) (maxCoordinates.get(2)/2)};
				ParticleHull ph=ParticleHullUtilities.getParticleRepresentation
						(center, settings[0], 1/settings[4], 1, maxCoordinates);
				List<ParticleHull> list=new ArrayList<ParticleHull>();
				list.add(ph);

				// Every axis is shifted by the x extent / 150, so an extent of 600 gives 4. The
				// same hull is moved again before every pair, so the shifts add up across the test
				// set.
				float trans = (float) (maxCoordinates.get(0)/150f);
				float[] transVector={trans,trans,trans};
				for (Pair<SimpleImageStackGradient, MatchChecker> pair : testset) {
					
					if (System.currentTimeMillis()-now>=maxTime){ 
						System.out.println("FINISH THREAD took too long.");
						return -1E15f;
					}
					list.get(0).translate(transVector, maxCoordinates, 1/gpr.getXyResolutionFactor(), 1/gpr.getzResolutionFactor());
					// Each phase uses its own lambda and the step count from settings 7, 9 or 11,
					// with a fixed value of 500.
					gpr.setLamda(settings[6]);
					gpr.hullMovementHandler(list, maxCoordinates,pair.object1,settings[7],500);
					gpr.setLamda(settings[8]);
					gpr.particleMovementHandler(list, maxCoordinates, pair.object1,settings[9],500);
					gpr.setLamda(settings[10]);
					gpr.particleMovementHandler(list, maxCoordinates, pair.object1,settings[11],500);
					
					// Passing 1/settings[4] maps hull coordinates back onto the pixel grid so the
					// masks can be compared with the MatchChecker.
					List<ImageProcessor> ips = ArtificialHullFittingGeneticAlgorithm.drawParticleHulls
							(list, 1/settings[4], 1, maxCoordinates,Color.white);
					
					
					result+=pair.object2.checkSegmentation(ips);
				}
				
				// The value is in seconds. For example, 4000 ms gives 4.0, which takes 0.4 off the
				// score.
				double time=(System.currentTimeMillis()-now)/1000f;
				result -= time/10;
				
				System.out.println("FINISH THREAD " + id + " : " + time + "ms" + " score " + result);
				
				return (float) result;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed run scores like one over the time budget, so it ranks last.
			return -1E15f;
		}

		
		private void updateEandC(GradientParticleRunner gpr, float radius, float factor) {
			
			double e = 0.3 * radius;
			double c = radius * radius * radius / factor;

			gpr.setE(e);
		}

		/**
		 * Blends an estimated radius with the radius recovered from E. With weight 0.5, estimate 4
		 * and E 0.6 (old radius 2), the radius is 3, E becomes 0.9 and cWithin becomes 27/factor.
		 */
		private void updateEandC(GradientParticleRunner gpr, ParticleHull ph, float weight, float factor) {
			
			double oldRadius = gpr.getE() / 0.3;
			double radius = weight * ParticleHullUtilities.estimateRadius(ph) + (1-weight) * oldRadius;
			
			double e =  0.3 * radius;
			double c = (float) (radius * radius * radius) / factor;

			gpr.setE(e);
			gpr.setcWithin((float) c);
		}

	}

	/**
	 * Pairs of a gradient stack and the checker that scores the fit on it.
	 */
	private List<Pair<SimpleImageStackGradient, MatchChecker>> testset;

	/**
	 * Extent of the volume as x, y and slice count, in pixels.
	 */
	private SimpleVector maxCoordinates;

	private String outputFile;

	public ArtificialHullFittingGeneticAlgorithm(
			List<Pair<SimpleImageStackGradient, MatchChecker>> testset, SimpleVector maxCoordinates, String outputFile) {
		
		this.outputFile = outputFile;

		List<String> lines = new ArrayList<String>();
		// Shuffles the caller's own list in place. Every candidate then uses this one order.
		Collections.shuffle(testset);
		String headers="gen\tactor\tEinitial\tAlpha\tD\tGamma\tXYResFactor\tZeta\tLambdaHull\tThull\tLambdaParticles1\tTParticles1\tLambdaParticles2\t"
				+ "TParticles2\tcweight\tcweight2\tcweight3\teta\tscore";
		lines.add(headers);
		// Writes only the header here; output appends the rows later.
		TextFileUtilities.saveToFile(lines,outputFile);

		this.testset = testset;
		
		// Each index matches a settings index in ExecuteFitter. Where the lower and upper bounds
		// are equal, that parameter is fixed.
		lowerBounds = new float[16];
		
		lowerBounds[0] = 0.1f;
		
		lowerBounds[1] = 0f; //alfa
		lowerBounds[2] = 1; //D
		lowerBounds[3] = 1; //gamma
		lowerBounds[4] = 10; //Xyresolution
		lowerBounds[5] =  1000; //zeta
		lowerBounds[6] = 0.000000000001f; //lamdaHull
		lowerBounds[7] = 20;  // tHull
		lowerBounds[8] = 0.000000001f;  //lambdaParticles1
		lowerBounds[9] = 20;  // tParticles1
		lowerBounds[10] = 0.000000001f;  //lambdaParticles2
		lowerBounds[11] = 20;  // tParticles2
		lowerBounds[12] = 0f;  //cWithin
		lowerBounds[13] = 0;  //cWithin2
		lowerBounds[14] = 0;  //cWithin3
		lowerBounds[15] = 0; //eta
		
		upperBounds = new float[16];
		
		
		upperBounds[0] = 3.5f;

		upperBounds[1] = 50; //alfa
		upperBounds[2] = 50; //D
		upperBounds[3] = 100; //gamma
		upperBounds[4] = 10; //Xyresolution
		upperBounds[5] = 5000; //zeta
		upperBounds[6] = 100; //lamdaHull
		upperBounds[7] = 100;  // tHull
		upperBounds[8] = 100;  //lambdaParticles1
		upperBounds[9] = 100;  // tParticles1
		upperBounds[10] = 100;  //lambdaParticles2
		upperBounds[11] = 100;  // tParticles2
		upperBounds[12] = 0;  //cWithin
		upperBounds[13] = 200;  //cWithin2
		upperBounds[14] = 200;  //cWithin3
		upperBounds[15] = 10000; //eta
		

		setLowerbounds(lowerBounds);
		setUpperbounds(upperBounds);
		
		
		this.maxCoordinates = maxCoordinates;
		
	}

	
	@Override
	protected void terminate() {
	}

	

	@Override
	protected void output(List<float[]> settingArrays, float[] scores) {
		


		List<String> lines= new ArrayList<String>();
		// The maximum is only printed.
		float max= MathEMC.max(scores);
		System.out.println(max);
		for (int i=0;i<settingArrays.size();i++){
			float[] array=settingArrays.get(i);
			StringBuffer buffer=new StringBuffer();
			// Each row is generation, candidate index, the settings, then the score, in the same
			// order as the header.
			buffer.append(currentRun);
			buffer.append("\t");
			buffer.append(i);
			buffer.append("\t");
			buffer.append(array[0]);
			for (int k=1;k<array.length;k++){
				buffer.append("\t");
				buffer.append(Float.toString(array[k]));
			}
			buffer.append("\t");
			
			buffer.append(Float.toString(scores[i]));
			
			lines.add(buffer.toString());
		}
		TextFileUtilities.appendToFile(lines,outputFile);
	}

	@Override
	protected Callable<Float> getThread(float[] settings, String id) {

		// Each candidate gets a new fitter, and all fitters share the testset list.
		ExecuteFitter ef = new ExecuteFitter(settings,testset, id);
		return ef;
	}
	
	

	
	/**
	 * Returns the square of d.
	 */
	private double sqd(double d) {
		return d*d;
	}
	
	public static List<ImageProcessor> drawParticleHulls(List<ParticleHull> particleHulls, float xyResolution,
			float zResolution, SimpleVector maxCoordinates, java.awt.Color color) {
		// Builds one blank 8-bit image for each z slice, sized to the x and y extent.
		List<ImageProcessor> result=new ArrayList<ImageProcessor>((int) maxCoordinates.get(Integer.valueOf(2)));
		
				for (int i=0;i<maxCoordinates.get(2);i++) {
					ImageProcessor iproc = new ByteProcessor((int) maxCoordinates.get(0),(int) maxCoordinates.get(1));
					iproc.setColor(color);
					// Marks pixels of value 5 or more, which is where the filled polygons are.
					iproc.setThreshold(5, Integer.MAX_VALUE, 0);

					result.add(iproc);
				}
			
				int i=0;
				for (ParticleHull ph : particleHulls) {
					// Keeps the hull inside the volume before conversion, so its planes stay
					// within the list of slices.
					ParticleHullUtilities.boundsChecking(ph, maxCoordinates, 1/xyResolution,1/zResolution);

					PolygonRoi3D p3d = ParticleHullUtilities.convertToPolygon(ph, xyResolution, zResolution);

					// Plane numbers index the list of slices directly, from the offset through the
					// number of planes.
					for (int plane = p3d.getPlaneOffset(); plane<p3d.getPlaneOffset()+p3d.getNumberOfPlanes(); plane++) {
						ImageProcessor iproc = result.get(plane);
						
						Roi roi = p3d.getRoiForPlane(plane);
						// A plane with no outline returns null and is left blank.
						if (roi!=null) {
							Polygon pol = ((PolygonRoi) roi).getPolygon();
							iproc.fillPolygon(pol);
						}
					}
					// Counts the hulls drawn; nothing reads it.
					i++;
				}
			
				
		return result;
	}
	
}
