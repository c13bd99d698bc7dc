package rob.particles;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.elderio.userinterdface.JImagePanel;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.utilities.TextFileUtilities;

import rob.celineaging.LineagingUtilities;
import rob.celineaging.SimpleImageStackGradient;
import rob.geneticAlgorithm.ArtificialHullFittingGeneticAlgorithm;
import rob.utilities.ParticleHullUtilities;

public class HullAnalyzer
{
	public static void main( String[] args )
	{
		new HullAnalyzer().runEstimateR();
		// ImageJ's filter threads (Gaussian blur) are not daemons; without an exit the program would not end.
		System.exit( 0 );
	}
	
	float zRes = 1f;
	
	private void run()
	{
		List<ImageProcessor> ips = LineagingUtilities.getTruthShape( 200, 1, 40, 40, 40 );
		// get the blurred stack
		SimpleImageStackGradient sisg = new SimpleImageStackGradient( ips, 2, 1 );

		// get the image size
		SimpleVector maxCoordinates = LineagingUtilities.getMaxCoordinates( ips );
		
		// get the runner for the particles
		GradientParticleRunner gpr = new GradientParticleRunner();
		gpr.setAlpha( 0 );
		gpr.setcBetween( 0 );
		gpr.setGamma( 0 );
		gpr.setXyResolutionFactor( 1 );
		// The hull is built with the inverse of this factor, so both sides follow zRes.
		gpr.setzResolutionFactor( 1 / zRes );
		gpr.setZeta( 0 );
		gpr.setMinDistance( 100 );
		gpr.setMaxDistance( 100 );
		gpr.setTthreshold( 200 );
		gpr.setSqdParticleDistanceCutoff( Double.MAX_VALUE );
		gpr.setHullDistanceCutoff( 800 );
		gpr.setVerbose( false );
		gpr.setMaxTime( Integer.MAX_VALUE );
		
		// simulation parameters
		
		float lambda = 0.00000001f; // lambda
		float startT = 100; // T -- starting temperature
		int steps = 100;
		// E parameter
		float startE = 1; // start point E
		float endE = 20; // end point E
		// Dividing by steps - 1 makes the last iteration land exactly on endE. Here the step is 19
		// / 99, about 0.192.
		float eStep = (endE - startE) / (steps - 1);
		// c parameter
		float startC = 1f; // start point c
		float endC = 100f; // end point c
		// Same spacing as E, so c runs from 1 to 100 in steps of 1.
		float cStep = (endC - startC) / (steps - 1);
		// d parameter
		float startD = 1; // start point d
		float endD = 20; // end point d
		float dStep = (endD - startD) / (steps - 1);

		// create a list in which to store the data
		List<String> lines = new ArrayList<String>();
		
		// iterating over different E parameter settings
		for ( int i = 0; i < steps; i++ )
		{
			// update the E
			float e = startE + ( i * eStep);
			gpr.setE( e );
			
			// iterating over c parameters
			for ( int j = 0; j < steps; j++ )
			{
				// update the c
				float c = startC + ( j * cStep);
				gpr.setcWithin( c );
				
				// d is held at 10 for every combination, so the third output column is constant.
				float d = 10;
				gpr.setD( d );
			
				// create an initial particle
				float[] center = new float[] { (float)( maxCoordinates.get( 0 ) / 2 ), (float)( maxCoordinates.get( 1 ) / 2 ), (float)( maxCoordinates.get( 2 ) / 2 ) };
				// This reads the resolution factors back from the runner, so their setters must
				// run first. The hull starts centred with a radius of a quarter of the x extent.
				ParticleHull ph = ParticleHullUtilities.getParticleRepresentation( center, ((float)maxCoordinates.get( Integer.valueOf( 0 ) )) / 4f, 1f / gpr.getXyResolutionFactor(), 1f / gpr.getzResolutionFactor(), maxCoordinates );
				List<ParticleHull> list = new ArrayList<ParticleHull>();
				System.out.println( ph.getParticleCount() );
				list.add( ph);
				// init the lambda parameter
				gpr.setLamda( lambda );
				// initiate the simulation
				gpr.particleMovementHandler( list, maxCoordinates, sisg, startT, 5000 );
				// Measurements are taken from the hull in the list after the run, so they describe
				// its state as the simulation left it.
				double edgeLength = list.get( 0 ).getAverageEdgeLength();
				double[] energies = gpr.getInternalParticleEnergyProfile( list.get( 0 ) );
				double radius = ParticleHullUtilities.estimateRadius( list.get( 0 ) );
				// Tab-separated columns are E, c, d, estimated radius, average edge length, and
				// the two energy profile values.
				String line = e + "\t" + c + "\t" + d + "\t" + radius+ "\t" + edgeLength + "\t" + energies[ 0 ] + "\t" + energies[ 1 ];
				System.out.println( line );
				lines.add( line );
			}
		}
		
		// print the data to file
		TextFileUtilities.saveToFile( lines, "/Users/user/Projects/hullFitting/evalEffectParameters-10e.txt" );
	}
	
	private void runEstimateR()
	{
		float zFactor = 1;
		// The same zFactor must reach the truth shape and the gradient stack so their z scaling
		// agrees.
		List<ImageProcessor> ips = LineagingUtilities.getTruthShape( 100, zFactor, 40, 40, 40 );
		// get the blurred stack
		SimpleImageStackGradient sisg = new SimpleImageStackGradient( ips, 2, zFactor );

		// get the image size
		SimpleVector maxCoordinates = LineagingUtilities.getMaxCoordinates( ips );
		
		// get the runner for the particles
		GradientParticleRunner gpr = new GradientParticleRunner();
		gpr.setAlpha( 0 );
		gpr.setcBetween( 0 );
		gpr.setGamma( 0 );
		gpr.setXyResolutionFactor( zFactor );
		gpr.setzResolutionFactor( 1 );
		gpr.setZeta( 0 );
		gpr.setMinDistance( 100 );
		gpr.setMaxDistance( 100 );
		gpr.setTthreshold( 200 );
		gpr.setSqdParticleDistanceCutoff( Double.MAX_VALUE );
		gpr.setHullDistanceCutoff( 800 );
		gpr.setVerbose( false );
		gpr.setMaxTime( Integer.MAX_VALUE );
		
		// simulation parameters
		float lambda = 0.00000001f; // lambda
		float startT = 100f; // T -- starting temperature
		int steps = 2;
		
		float eFraction = 0.30f;
		float d = 10;
		
		float startR = 10;
		float endR = 40;
		// With steps = 2 the step is 30, so only r = 10 and r = 40 are run. steps must be at least
		// 2, or the division yields infinity and r becomes NaN.
		float rStep = ( endR - startR ) / ( steps - 1 );

		// create a list in which to store the data
		List<String> lines = new ArrayList<String>();
		
		// iterating over different radius settings
		for ( int i = 0; i < steps; i++ )
		{
			// update the radius and the parameters derived from it
			float r = startR + ( i * rStep);
			// E scales linearly with r, so r = 10 gives E = 3 and r = 40 gives E = 12.
			gpr.setE( eFraction * r );
			// c grows with the cube of r. For example, r = 10 gives about 105 and r = 40 gives
			// about 6718.
			float c = ( r * r * r ) / 9.526f;
			gpr.setcWithin( c );
			gpr.setD( d );
				
			// create an initial particle
			float[] center = new float[] { (float)( maxCoordinates.get( 0 ) / 2 ), (float)( maxCoordinates.get( 1 ) / 2 ), (float)( maxCoordinates.get( 2 ) / 2 ) };
			ParticleHull ph = ParticleHullUtilities.getParticleRepresentation( center, ((float)maxCoordinates.get( Integer.valueOf( 0 ) )) / 4f, 1f / gpr.getXyResolutionFactor(), 1f / gpr.getzResolutionFactor(), maxCoordinates );
			List<ParticleHull> list = new ArrayList<ParticleHull>();
			System.out.println( ph.getParticleCount() );
			list.add( ph);
			// init the lambda parameter
			gpr.setLamda( lambda );
			// initiate the simulation
			gpr.particleMovementHandler( list, maxCoordinates, sisg, startT, 5000 );
			double edgeLength = list.get( 0 ).getAverageEdgeLength();
			double[] energies = gpr.getInternalParticleEnergyProfile( list.get( 0 ) );
			double radius = ParticleHullUtilities.estimateRadius( list.get( 0 ) );
			// Values are read back from the runner, so the file records exactly what was set.
			String line = gpr.getE() + "\t" + gpr.getcWithin() + "\t" + gpr.getD() + "\t" + radius+ "\t" + edgeLength + "\t" + energies[ 0 ] + "\t" + energies[ 1 ];
			System.out.println( line );
			lines.add( line );
		}
		
		// print the data to file
		TextFileUtilities.saveToFile( lines, "/home/user/Projects/Lineaging/hullFitting/r-predict2.txt" );
	}
	
	public void show( List<ParticleHull> list, SimpleVector vector )
	{
		List<ImageProcessor> ips = ArtificialHullFittingGeneticAlgorithm.drawParticleHulls( list, 1, zRes, vector, Color.white );
		spawnImage( ips, list, vector, 5 );
	}
	
	private void spawnImage( List<ImageProcessor> ips, List<ParticleHull> particles, SimpleVector maxCoordinates, int width )
	{
		ImagePlus originalImage = LineagingUtilities.getImageStitch( ips, width );
		ImageProcessor iproc = drawParticleHulls( originalImage.getProcessor().convertToRGB(), particles, maxCoordinates, 1, zRes, width );
		
		ImageProcessor ip = iproc.duplicate();
		ip.setInterpolate( true );
		ImagePlus shownImage = new ImagePlus( "", ip );
		
		final JFrame jf = new JFrame();
		// Closing this window ends the whole JVM.
		jf.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		JPanel basisPanel = new JPanel( new BorderLayout() );
		JImagePanel iImgCanvas = new JImagePanel( shownImage );
		JScrollPane js = new JScrollPane( iImgCanvas );
		basisPanel.add( js, BorderLayout.CENTER );
		jf.setLayout( new BorderLayout() );
		jf.add( basisPanel, BorderLayout.CENTER );
		jf.setVisible( true );
		jf.pack();
	}
	
	private ImageProcessor drawParticleHulls( ImageProcessor iproc, List<ParticleHull> particles, SimpleVector maxCoordinates, float xyResolution, float zResolution, int width )
	{
		int i = 0;
		for ( ParticleHull ph : particles )
		{
			// Colours cycle, so the sixteenth hull reuses red.
			iproc.setColor( colors[ i++ % colors.length ] );
			PolygonRoi3D p3d = ParticleHullUtilities.convertToPolygon( ph, xyResolution, zResolution );
			// Only planes from the offset to offset + count - 1 are drawn.
			for ( int plane = p3d.getPlaneOffset(); plane < p3d.getPlaneOffset() + p3d.getNumberOfPlanes(); plane++ )
			{
				// planes are laid out in a grid of the given width
				int offsetX = (int)(maxCoordinates.get( 0 ) * ( plane % width ));
				// Plane 6 with width 4 lands in column 2, row 1, at offset (2 × max x, 1 × max y).
				int offsetY = (int)(maxCoordinates.get( 1 ) * Math.floor( plane / width ));

				Roi roi = p3d.getRoiForPlane( plane );
				// Planes the hull does not cross have no ROI and are skipped.
				if ( roi != null )
				{
					Polygon pol = ((PolygonRoi)roi).getPolygon();
					pol.translate( offsetX, offsetY );
					iproc.fillPolygon( pol );
				}
			}
		}
		return iproc;
	}
	
	Color[] colors = new Color[] {
			Color.red, Color.blue, Color.cyan, Color.magenta,
			Color.orange, Color.pink, Color.white, Color.yellow, Color.green,
			Color.lightGray, new Color( 148, 0, 211), new Color(160, 82, 45), new Color(85, 107, 47),
			new Color(178,34,34), new Color(238,203,173)
	};
}
