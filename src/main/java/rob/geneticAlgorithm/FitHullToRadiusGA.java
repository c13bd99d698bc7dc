/*
 * Uses the GeneticAlgorithm base to tune two GradientParticleRunner inputs, D and a divisor for c,
 * so that a particle hull settles at requested radii. The constructor builds a synthetic truth
 * image stack and its gradient, sets gene bounds, actor and generation counts, and writes a header
 * row to the output file. getThread hands each candidate's genes to a FittingThread, which builds
 * a hull at the stack center, runs the particle simulation once per target radius, and scores the
 * candidate by minus the summed absolute log ratio of reached to desired radius, so 0 is a perfect
 * fit. output appends one row per actor to the same file.
 */
package rob.geneticAlgorithm;

import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.utilities.TextFileUtilities;

import rob.celineaging.LineagingUtilities;
import rob.celineaging.SimpleImageStackGradient;
import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;
import rob.utilities.ParticleHullUtilities;

public class FitHullToRadiusGA extends GeneticAlgorithm {

	/**
	 * Desired radii; every candidate is run once for each, in this order, on the same hull list.
	 */
	float[] targets = { 1.f, 2.f, 3.f };
	private SimpleVector maxCoordinates;
	private List<ImageProcessor> ips;
	private SimpleImageStackGradient sisg;
	/**
	 * Used both for the truth stack and as the runner's XyResolutionFactor, with the z resolution
	 * factor fixed at 1.
	 */
	private float zFactor = 10.f;
	float lambda = 0.1f;
	float T = 60;
	/**
	 * The constructor starts this file with a header row; output then appends one row per actor
	 * per generation.
	 */
	String out = "/home/researcher/Projects/Lineaging/hullFitting/getDesiredRadius.txt";
	public static void main( String[] args ) {
		new FitHullToRadiusGA().run();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit( 0 );
	}
	
	class FittingThread implements Callable<Float> {

		private float[] settings;
		
		public FittingThread ( float[] settings ) {
			this.settings = settings;
		}

		@Override
		public Float call() throws Exception {
			// Center of the volume: half of each maximum coordinate.
			float[] center = new float[] { 
					(float)(maxCoordinates.get(0) / 2.D),
					(float)(maxCoordinates.get(1) / 2.D),
					(float)(maxCoordinates.get(2) / 2.D) 
			};
			// a runner of its own: the GA scores four actors at once
			GradientParticleRunner gpr = newRunner();
			
			// Initial hull radius is a quarter of the x extent.
			ParticleHull ph = ParticleHullUtilities.getParticleRepresentation( center, (float)maxCoordinates.get(0) / 4.f, 1 / gpr.getXyResolutionFactor(), 1 / gpr.getzResolutionFactor(), maxCoordinates);
			List<ParticleHull> list = new ArrayList<ParticleHull>();
			list.add( ph );
			
			gpr.setLamda( lambda );
			
			float result = 0.f;
			
			gpr.setD( settings[0] ); // adapt D.
		
			for ( float target : targets ) {
			
				float e = 0.3f * target; // keep E equal to 30% of desired radius!
				// E.g. target 2 with settings[1] = 5 gives c = 8 / 5 = 1.6; larger divisors give
				// smaller c.
				double c = target * target * target / settings[1]; // (adapt c.)
				
				gpr.setE( e ); 
				gpr.setcWithin( (float)c );
				
				gpr.particleMovementHandler( list, maxCoordinates, sisg, T , 5000 );
				
				
				Double r = ParticleHullUtilities.estimateRadius( list.get(0) );
				// The log ratio is symmetric: reaching 2 times or half the target both cost ln 2,
				// about 0.693, so result is at most 0.
				result -= Math.abs( Math.log( r / target ) );
			}
			
			System.out.println( result );
			return result;
		
		}
		
	}
	public FitHullToRadiusGA () {
		ips = LineagingUtilities.getTruthShape( 100, zFactor, 40.f, 40.f, 40.f );
		sisg = new SimpleImageStackGradient( ips, 2., zFactor );
		maxCoordinates = LineagingUtilities.getMaxCoordinates( ips );
		// Gene 0 is D and gene 1 the c divisor, matching the D and cAdapt header columns.
		float[] lowerbounds = new float[]{ 40.f, 3.f };
		float[] upperbounds = new float[]{ 60.f, 10.f };
		
		setLowerbounds( lowerbounds );
		setUpperbounds( upperbounds );
		setNumberActors( 100 );
		setNumberOfGenerations( 100 );
		
		List<String> lines = new ArrayList<String>();
		String headers = "gen\tactor\tD\tcAdapt\tscore";
		lines.add( headers );
		TextFileUtilities.saveToFile( lines, out );
		

	}
	
	private GradientParticleRunner newRunner () {
		GradientParticleRunner gpr = new GradientParticleRunner ();
		gpr.setAlpha( 10. );
		gpr.setD( 50. );
		gpr.setcBetween( 0.f );
		gpr.setGamma( 0.f );
		gpr.setXyResolutionFactor( zFactor );
		gpr.setzResolutionFactor( 1.f );
		gpr.setZeta( Float.MAX_VALUE );
		gpr.setMinDistance( 100. );
		gpr.setMaxDistance( 100.);
		gpr.setTthreshold( 200. );
		gpr.setSqdParticleDistanceCutoff( Double.MAX_VALUE );
		gpr.setHullDistanceCutoff( 800. );
		gpr.setVerbose( false );
		gpr.setMaxTime( Integer.MAX_VALUE );
		return gpr;
	}
	@Override
	protected void terminate() {

	}

	@Override
	protected void output( List<float[]> settingArrays2, float[] scores ) {
		List<String> lines = new ArrayList<String>();
		// Prints the generation number with the value MathEMC.max returns for the scores, then
		// builds one tab row per actor: generation, actor index, genes, score.
		float max = MathEMC.max( scores );
		System.out.println( currentRun + "\t" + max );		
		for (int i = 0; i < settingArrays2.size(); i++ ) {
			float[] array = settingArrays2.get( i );
			StringBuffer buffer = new StringBuffer();
			buffer.append( currentRun );
			buffer.append( "\t" );
			buffer.append( i );
			buffer.append( "\t" );
			buffer.append( array[0] );
			for ( int k = 1; k < array.length; k++ ) {
				buffer.append( "\t" );
				buffer.append( Float.toString( array[k] ) );
			}
			buffer.append( "\t" );
			buffer.append( Float.toString( scores[ i ] ) );
			lines.add( buffer.toString() );
		}
		
		TextFileUtilities.appendToFile( lines, out );
	}

	@Override
	protected Callable<Float> getThread( float[] settings, String id ) {
		// The id is not used; each call returns a new task bound to its own settings array.
		return new FittingThread( settings );
		
	}

}
