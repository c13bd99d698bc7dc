/*
 * Loads per-time-point TIFF plane stacks from a directory and provides helpers for lineaging: a
 * filename index keyed by time and then plane, a tiled mosaic image, a hull mesh placed around a
 * nucleus, stack dimensions, and a synthetic ellipsoid stack. The loaders first build the index
 * and then open each plane file it lists, shrinking every plane by an optional compression factor.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.plugin.ContrastEnhancer;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.lineaging.Nucleus;
import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.vector.SimpleVector;
import org.telvilor.math.vector.Vector;

import rob.lineager.ProjectDialog;
import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;
import rob.utilities.WekaUtilities;

import weka.classifiers.Classifier;

public class LineagingUtilities {

	/**
	 * Group 1 is the name prefix, group 2 the time digits after "t", and group 3 the plane digits
	 * after "p" or "z"; the name must end in ".tif". For example, "embryo-t12-p5.tif" gives time
	 * 12 and plane 5.
	 */
	private static Pattern filenameP = Pattern.compile("(.+)[-_]t(\\d+)[-_][pz](\\d+).*[ch00]?[.]tif");
	
	
	/**
	 * Returns null both when the directory has no files for this time and when anything throws, so
	 * callers must check for null. The index comes from ProjectDialog.initializeFileMap, not from
	 * this class's copy.
	 */
	public static List<ImageProcessor> loadTifs(String file, int time, Float compression){
		if (compression == null) compression = 1f; 
		File f = new File(file);
		try {
			String imageFileDirectory = f.getAbsolutePath() + ProcessUtilities.getDirectorySeparator();
			SortedListMap<Integer, SortedListMap<Integer, String>> fileMap = ProjectDialog.initializeFileMap(imageFileDirectory);
			if (fileMap.containsKey(time)){
				List<ImageProcessor> imageMap = new ArrayList<ImageProcessor>();
				SortedListMap<Integer, String> map = fileMap.get(time);
				for (String plane: map){
					ImageProcessor ip = ImageUtilities.openImage(imageFileDirectory + plane).getProcessor();
					/* resize image */
					ip = ip.resize((int)(ip.getWidth() / compression)); 
					imageMap.add(ip);
				}
				return imageMap;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Opens and resizes planes the same way as the method above, but from a plane-to-filename map
	 * the caller already has. A trailing separator is added to the directory when it is missing.
	 */
	public static List<ImageProcessor> loadTifs(String directory, SortedListMap<Integer, String> map, Float compression){
		if (compression == null) compression = 1f; 
		if (!directory.endsWith(ProcessUtilities.getDirectorySeparator())){
			directory = directory + ProcessUtilities.getDirectorySeparator();
		}
		List<ImageProcessor> imageMap = new ArrayList<ImageProcessor>();
		for (String plane: map){
			ImageProcessor ip = ImageUtilities.openImage(directory + plane).getProcessor();
			/* resize image */
			ip = ip.resize((int)(ip.getWidth() / compression)); 
			imageMap.add(ip);
		}
		return imageMap;
	}
	
	
	/**
	 * Compares every pair of points by squared distance and takes one square root at the end; an
	 * empty or single-point list gives 0.
	 */
	public static float getMaxDistance(List<float[]> convexPoints){
		double maxDis = 0;
		for (int i=0; i< convexPoints.size() -1;i++){
			for (int j = i+1; j< convexPoints.size();j++){
				maxDis = Math.max(maxDis, ParticleHull.distanceSQD(convexPoints.get(i),convexPoints.get(j)));
			}

		}
		return (float)Math.sqrt(maxDis);
	}
	
	/**
	 * Starts from an octahedron refined twice, then moves each vertex array in place to the
	 * nucleus centre, scaled by the nucleus radius on all three axes, and passes it to
	 * boundsChecking with the stack limits.
	 */
	public static ParticleHull getParticleRepresentation(Nucleus n, Vector<Integer> maxCoordinates, float xyResolutionFactor, float zResolutionFactor){
		ParticleHull ph = ParticleHull.getOctaHedron();
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		ParticleHull.expandTriangulationOfOrigenCenteredObject(ph);
		double scalingConstantXY = n.getRadius() ;
		for (float[] v: ph.getParticleIndices()){
			v[0] = (float)(n.getX() + scalingConstantXY * v[0]);
			v[1] = (float)(n.getY() + scalingConstantXY * v[1]);
			v[2] = (float)(n.getZ()  + scalingConstantXY * v[2]);
			GradientParticleRunner.boundsChecking(v, maxCoordinates, xyResolutionFactor, zResolutionFactor);
		}
		ph.setMode(ParticleHull.INTERACTOR);
		return ph;
	}

	private static float sqrd(float val){
		return val * val;
	}
	public static ImagePlus getImageStitch(List<ImageProcessor> ips, int width){
		if (ips.size() > 0){
			ImageProcessor ip = ips.get(0);
			// Rows needed for width tiles per row, rounded up: 10 planes with width 4 give 3 rows.
			// Every tile takes the first plane's size.
			int height = (int)Math.ceil(((float) ips.size() / width));
			float[][] imageStitch = new float[ip.getWidth()*width][ip.getHeight()*height];
			for (int z=0; z<ips.size();z++){
				// Plane z goes to column z mod width and row z / width; with width 4, plane 5
				// lands at column 1, row 1.
				int offsetX = ip.getWidth() * (z%width);
				int offsetY = (int)(ip.getHeight() * Math.floor(z/width));
				ImageProcessor processor = ips.get(z);
				float[][] curr = processor.getFloatArray();
				for (int x=0; x<ip.getWidth();x++){
					for (int y=0; y<ip.getHeight();y++){
						imageStitch[offsetX+x][offsetY+y] = curr[x][y];
					}
				}
			}
			FloatProcessor fp = new FloatProcessor(imageStitch);
			ImagePlus result = new ImagePlus("", fp);
			ContrastEnhancer ce = new ContrastEnhancer();
			ce.stretchHistogram(result, 0.01);
			return result;
		}
		return new ImagePlus();
	}
	
	public static Classifier getClassifier(String name){
		return WekaUtilities.getClassifier(name);
	}
	
	
	/**
	 * Builds a time -> (plane -> filename) map from the names in the directory that fully match
	 * filenameP, ignoring all other names; both levels sort integers in ascending order.
	 */
	public static SortedListMap<Integer, SortedListMap<Integer, String>> initializeFileMap(String imageFileDirectory) {
		File f = new File(imageFileDirectory);
		String[] files = f.list();
		SortedListMap<Integer, SortedListMap<Integer, String>> fileMap = new SortedListMap<Integer, SortedListMap<Integer, String>>(ComparatorFactory.getAscendingIntegerComparator());
		String group = "";
		for (String file: files){
			Matcher m = filenameP.matcher(file);
			if (m.matches()){
				group = m.group(1);
				Integer t = Integer.parseInt(m.group(2));
				Integer plane = Integer.parseInt(m.group(3));
				SortedListMap<Integer, String > planes = fileMap.get(t);
				if (planes == null){
					planes = new SortedListMap<Integer,String >(ComparatorFactory.getAscendingIntegerComparator());
					fileMap.put(t, planes);
				}
				planes.put(plane, file);
			 }
		}
		return fileMap;
	}
	
	
	/**
	 * Width and height come from the first plane and depth from the plane count, so the list must
	 * not be empty.
	 */
	public static SimpleVector getMaxCoordinates(List<ImageProcessor> ips){
		SimpleVector maxCoordinates = new SimpleVector( 3 );
		maxCoordinates.set( 0, ips.get( 0).getWidth());
		maxCoordinates.set( 1, ips.get( 0).getHeight());
		maxCoordinates.set( 2, ips.size());
		return maxCoordinates;
	}
	
	/**
	 * Makes stackSize = round(width/zFactor) planes of width x width pixels. Each plane is filled
	 * with 255 where it cuts an ellipsoid with the given semi-axes, centred in the volume, with z
	 * measured in the same units as plane*zFactor.
	 */
	public static List<ImageProcessor> getTruthShape(int width, float zFactor, float radiusx, float radiusy, float radiusz ){
		int stackSize = Math.round(width / zFactor);
		List<ImageProcessor> ips = new ArrayList<ImageProcessor>();
		float[] center = new float[] { width/2, width/2, stackSize*zFactor/2};
		for (int plane = 0; plane < stackSize; plane++){
			float pZ = (float) (plane * zFactor);
			ImageProcessor iproc = new ByteProcessor(width, width);
			iproc.setColor(255);
			if (center[2] + radiusz >= pZ
					&& center[2] - radiusz <= pZ) {
				double zrel = pZ- center[2];
				// cos(asin(zrel/radiusz)) shrinks the semi-axes to the cross-section at this
				// height. With width 100, zFactor 5 and radiusz 20, the centre is at 50: plane 10
				// gets the full radii and plane 14 (pZ 70) gets zero.
				double u = Math.asin(zrel / radiusz);
				double radiusxP = radiusx * Math.cos(u);
				double radiusyP = radiusy * Math.cos(u);
				iproc.fillOval(	(int)Math.round(-radiusxP +  center[0]),
						(int)Math.round(-radiusyP +  center[1]),
						(int) (2 * radiusxP),
						(int) (2 * radiusyP));
			}
			iproc.setThreshold(5, Integer.MAX_VALUE, 0);
			ips.add(iproc);
		}
		return ips;
	}
}
