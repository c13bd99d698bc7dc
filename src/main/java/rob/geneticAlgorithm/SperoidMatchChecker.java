/*
 * Scores a thresholded image stack against an ellipsoid given by origin, radii and a z scale. The
 * score is the Dice overlap of voxels at or above each slice's minimum threshold with voxels
 * inside the ellipsoid.
 */
package rob.geneticAlgorithm;

import ij.process.ImageProcessor;

import java.util.List;

public class SperoidMatchChecker extends MatchChecker {

	
	public SperoidMatchChecker(float[] origin, float zfactor, float xRadius, float yRadius, float zRadius){
		this.origin = origin;
		this.zfactor = zfactor;
		this.xRadius = xRadius;
		this.yRadius = yRadius;
		this.zRadius = zRadius;
	}

	private float sqrd(float val){return val*val;}	
	private float[] origin; 
	private float xRadius,yRadius,zRadius,zfactor;

	private int referenceSurface;
	
	@Override
	public float checkSegmentation(List<ImageProcessor> original) {
		int assigned=0,match=0;
		float val;
		// Held as a float so the return divides in floating point. With no assigned and no inside
		// voxels, the result is NaN.
		float truth = 0;
		float zval;
		float x2 = sqrd(xRadius);
		float y2 = sqrd(yRadius);
		float z2 = sqrd(zRadius);
		for (int z = 0; z< original.size();z++){
			 zval= z*zfactor;
			 ImageProcessor ip = original.get(z);
			 
			// Coordinates are 1-based for the ellipsoid test, while pixels are read at x-1, y-1.
			for (int x=1;x<=ip.getWidth();x++){
				for (int y =1;y<=ip.getHeight();y++){
					// With origin (5,5,5) and all radii 2, the voxel x=7, y=5, zval=5 gives
					// exactly 1 and counts as inside.
					val = sqrd(x-origin[0])/x2 + sqrd(y-origin[1])/y2 + 
							sqrd(zval-origin[2])/z2;
					if (ip.getPixel(x-1,y-1) >= ip.getMinThreshold()){
						if (val <= 1) {
							match++;
						}
						assigned++;
					}
					if (val <= 1) {
						truth++;
					}
				}
			}
		}
		// Dice coefficient between the thresholded voxels and the spheroid
		return 2*match/(assigned + truth);
	}

}
