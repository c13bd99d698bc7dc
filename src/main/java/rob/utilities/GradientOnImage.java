package rob.utilities;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides utility functions for deciding on pictures.
 *
 */
public class GradientOnImage {
	
	
	/**
	 * These are 3x3 kernels listed row by row. derivateY is the transpose of derivateX, and -0
	 * equals 0.
	 */
	public static int[] derivateX = new int[]{1,2,1,0,0,0,-1,-2,-1};	
	public static int[] derivateY = new int[]{1,0,-1,2,0,-2,1,-0,-1};
	/**
	 * Returns an edge-filtered copy of the given image.
	 * @param orig
	 * @return
	 */
	public static ImageProcessor getGradient(ImageProcessor orig){
		// The image is duplicated so that findEdges leaves the caller's image unchanged.
		ImageProcessor result = orig.duplicate();
		result.findEdges();		
		return result;
	}
	
	/**
	 * Gets a certain float[3]-vector for each pixel representing its derivation to the
	 * direction of the largest gradient (weighted by the distance).
	 * 
	 * @param ip - The image processor of the image to analyze.
	 * @param radius - A radius to consider pixels when computing the direction of highest gradient.
	 * @return
	 */
	public static List<List<float[]>> getGradientVectors(ImageProcessor ip, int radius){
		List<List<float[]>> vectorMatrix = new ArrayList<List<float[]>>(); 
		float[][] partialDerivatives = getPartialDerivatives(radius);
		ImageProcessor grad = GradientOnImage.getGradient(ip);
		
		// The outer list is indexed by x and the inner list by y, so access is get(x).get(y).
		for(int i = 0; i < ip.getWidth(); i++){
			List<float[]> row = new ArrayList<float[]>();
			vectorMatrix.add(row);			
			for(int j = 0; j < ip.getHeight(); j++){
				int minx = Math.max(0, i-radius);
				int maxX = Math.min(ip.getWidth() - 1, i + radius);
				int miny = Math.max(0, j-radius);
				int maxy = Math.min(ip.getHeight() - 1, j + radius);				
				// Only rVec[0] and rVec[1] are accumulated, so rVec[2] stays 0.
				float[] rVec = new float[3];				
				
				for(int x = minx; x <= maxX; x++){
					int deltax = x-i;
					for(int y = miny; y <= maxy; y++){
						int deltay = y-j;
						// At the centre 1/0 gives Infinity, which makes the weight 1. Other
						// offsets give smaller weights: (1,0) gives 0.632, (1,1) gives 0.393 and
						// (2,0) gives 0.221.
						double weight = (1-Math.exp(-1.0/(deltax*deltax+deltay*deltay)));
						float result = (float) (weight*grad.getf(x, y));
						
						// Index [r+dx][r+dy] yields dx/distance. Swapping the indices on the next
						// line yields dy/distance. Because |delta| is at most radius, both indices
						// stay within 0..2*radius.
						rVec[0] += ((float) (partialDerivatives[radius + deltax][radius + deltay]))*result;
						float pd = (float) (partialDerivatives[radius + deltay][radius + deltax]);
						rVec[1] += (pd)*result;
					}
				}				
				row.add(rVec);				
			}
		}
		
		return vectorMatrix;
	}
	
	/**
	 * Helper-function: computes the partial derivations for the angles themselves.
	 * This is 2D so returns a 2D-Array.
	 * @return
	 */
	public static float[][] getPartialDerivatives(int radius){
		// Entry [r+i][r+j] holds i/sqrt(i²+j²), and its sign follows the sign of i. For radius 1:
		// [2][1]=1, [2][2]≈0.707, [1][2]=0 and [0][1]=-1.
		float[][] result = new float[2*radius+1][2*radius+1];
		for (int i = 0; i<=radius; i++){
			for (int j = 0; j<=radius; j++){
				float value = (float)i / (float)Math.sqrt(i*i+j*j);
				result[i+radius][ j+radius] = value;
				result[i+radius][radius - j] = value;
				result[radius - i][j+radius] = - value;
				result[radius - i][radius - j] = - value;
			}
		}
		// At i=j=0 the value is 0/0, which is NaN, so the centre is reset here.
		result[radius][radius] = 0;
		
		return result;
	}
	
	/**
	 * Helper-function: computes the partial derivations for the angles themselves.
	 * This is 3D and also computes the Z-axis.
	 * @return
	 */
	public static float[][][] getPartialDerivatives3d(int radius){
		float[][][] result = new float[2*radius+1][2*radius+1][2*radius+1];
		for (int i = 0; i<=radius; i++){
			for (int j = 0; j<=radius; j++){
				for (int z = 0; z<=radius; z++){
					float value = (float)i / (float)Math.sqrt(i*i+j*j+z*z);
					result[i+radius][j+radius][z+radius] = value;
					result[i+radius][radius - j][z+radius] = value;
					result[i+radius][j+radius][radius - z] = value;
					result[i+radius][radius - j][radius - z] = value;
					
					result[radius - i][j+radius][z+radius] = - value;
					result[radius - i][radius - j][z+radius] = - value;					
					result[radius - i][j+radius][radius - z] = - value;
					result[radius - i][radius - j][radius - z] = - value;
				}
			}
		}
		// The centre is 0/0, which is NaN, so it is reset as in the 2D version.
		result[radius][radius][radius] = 0;
		
		return result;
	}
	/**
	 * returns ImageProcessor representing an energy map, where "deep energy" resides 
	 * within "black"/high gradient lines.
	 * @param orig
	 * @return
	 */
	public static ImageProcessor getEnergy(ImageProcessor orig, int radius){
		/*
		 * The energy of a pixel is the distance-weighted sum of the gradient in its neighbourhood.
		 */
		ImageProcessor result = new FloatProcessor(orig.getWidth(), orig.getHeight());
		ImageProcessor grad = GradientOnImage.getGradient(orig); 
		orig.getIntArray();				
		for (int i=0; i<orig.getWidth(); i++){
			for (int j=0; j<orig.getHeight(); j++){
				int minx = Math.max(0, i-radius);
				int maxX = Math.min(orig.getWidth() - 1, i + radius);
				int miny = Math.max(0, j-radius);
				int maxy = Math.min(orig.getHeight() - 1, j + radius);				
				double result1 = 0;
				for(int x = minx; x <= maxX; x++){
					int deltax = x-i;
					for(int y = miny; y <= maxy; y++){						
						int deltay = y-j;
						if(deltay == 0 && deltax == 0){
							result1 +=  grad.getf(x, y);					
						}else{
							double weight = (1-Math.exp(-1.0/(deltax*deltax+deltay*deltay)));
							result1 +=  weight*grad.getf(x, y);
						}
					}
        		}				
				// Windows are clipped at the image border, so border pixels sum fewer terms.
				result.setf(i, j, (float)result1);				
			}
		}		
		return result;
	}
	
}
