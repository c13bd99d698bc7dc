/*
 * Runs GeneticAlgorithm on a toy problem: five genes in [-25, 25] whose fitness depends only on
 * their sum. main sets 400 actors, 10000 generations, Gaussian mutation, rank fitness and an adapt
 * factor of 0, then starts the run. output keeps a copy of the latest scores and prints the
 * generation every 100 runs; terminate prints each actor's genes next to those stored scores.
 */
package rob.geneticAlgorithm;

import java.util.List;
import java.util.concurrent.Callable;

public class GeneticAlgoTester extends GeneticAlgorithm {
	/**
	 * Target value for the sum of the genes.
	 */
	float reference = 0.f;
	protected class TestingClass implements Callable<Float> {
		
		float[] settings;
		public TestingClass( float[] settings, String id ) {
			this.settings = settings;
		}
		
		
		@Override
		public Float call() throws Exception {
			float sum = 0.f;
			for ( float value : settings ) {
				sum += value;
			}
			// score is highest when the sum of the settings equals the reference
			return ( 12500.f - ( reference - sum ) * ( reference - sum ) ) / 10.f; 
		}
		
	}

	public static void main( String[] args ) {
		GeneticAlgoTester gat = new GeneticAlgoTester();
		float[] lowerbounds = new float[]{ -25.f, -25.f, -25.f, -25.f, -25.f };
		float[] upperbounds = new float[]{ 25.f, 25.f, 25.f, 25.f, 25.f };
		gat.setLowerbounds( lowerbounds );
		gat.setUpperbounds( upperbounds );
		gat.setNumberActors( 400 );
		gat.setNumberOfGenerations( 10000 );
		gat.setMutationMode( GAUSSIANMUTATION );
		gat.setScoringMode( RANKFITNESS );
		gat.setMutationRateAdaptfactor( 0.0 );
		gat.run();

	}


	/**
	 * Null until output runs; terminate reads it by actor index.
	 */
	private float[] scores;


	@Override
	protected void terminate() {
		for ( int i = 0; i < settingArrays.size(); i++) {
			float[] objects = settingArrays.get( i );
			StringBuffer buffer = new StringBuffer();
			// An empty gene array leaves the buffer empty.
			if ( objects.length != 0 )
				buffer.append( Float.toString( objects[0] ) );
			for ( int l = 1; l < objects.length; l++ ) {
				buffer.append( "\t" );
				buffer.append( Float.toString( objects[ l ] ) );

			}
			System.out.println( currentRun + "\t" + i + "\t" + buffer.toString() + "\t" + scores[i] );
		}
				
	}

	@Override
	protected void output( List<float[]> settingArrays2, float[] scores ) {
		// Stores a copy, so later changes to the caller's array do not affect what terminate
		// prints.
		this.scores = scores.clone();
		if ( currentRun % 100 == 0)
			System.out.println( currentRun );
	}

	@Override
	protected Callable<Float> getThread( float[] settings, String id ) {
		return new TestingClass( settings, id );
	}

}
