package rob.particles;

import ij.plugin.filter.GaussianBlur;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rob.utilities.GradientOnImage;

/* Compute energy and gradient from an image giving the force on [x,y]. This computation is performed
 * on an image sampled in x, with a row-dependent offset, and has additional information in some directions.
*/

public class SampledImageGradient
{
	private ImageProcessor ip;
	private float factor;
	private int range; 
	//implicit range, x and y from - range to range
	private float[][] energy;
	private ArrayList<List<float[]> > vectorMatrix;
	private int width;
	/**
	 * yArray[y % factor] is the x offset of the sampled columns in row y. It holds a permutation
	 * of 0..factor-1, so neighbouring rows sample different columns.
	 */
	private ArrayList<Integer> yArray; 
	/* Regimes of sampled distances, allowing both short and long range edge information */
	private int[] rangeRegime1 = {1, 2, 3, 4, 5, 6, 8, 10};
	private int[] rangeRegime2 = {1, 2, 3, 4, 5, 6, 8, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};

	/* Resample ip to a factor times smaller image */
	public SampledImageGradient(ImageProcessor ip, int factor, int rangeRegime)
	{
		this.ip = ip;
		this.factor = factor;
		// Any other regime samples every distance 0..rangeRegime and sets range to match, so the
		// largest distance equals the derivative table's half width, as 100 does by default.
		if (rangeRegime != 1)
		{
			this.rangeRegime2 = new int[rangeRegime + 1];
			for (int i = 0; i <= rangeRegime; ++i)
				this.rangeRegime2[i] = i;
			this.range = rangeRegime;
		}
		else
			this.range = 100;
		//Row-dependent x offsets: fixed permutations for factors 10 and 5, random otherwise
		yArray = new ArrayList<Integer>((int)factor);
		if (factor == 10)
		{
			yArray.add(0);
			yArray.add(5);
			yArray.add(3);
			yArray.add(8);
			yArray.add(1);
			yArray.add(9);
			yArray.add(6);
			yArray.add(2);
			yArray.add(7);
			yArray.add(4);
		}
		else if (factor == 5)
		{
			yArray.add(0);
			yArray.add(2);
			yArray.add(1);
			yArray.add(4);
			yArray.add(3);
		}
		else
		{
			for(int i = 0; i < (int)factor; ++i)
				yArray.add(i);
			// With random order, the sampled columns, and so the energies, differ between
			// instances for these factors.
			Collections.shuffle(yArray);		
		}
		// run() reads yArray, so yArray must be filled first.
		run();
	}
	public ImageProcessor getWholeImage()
	{
		FloatProcessor result = new FloatProcessor(ip.getWidth(), ip.getHeight());
		for (int i = 0; i< ip.getWidth(); ++i)
			for(int j = 0; j < ip.getHeight(); ++j)
				result.setf(i,j,getEnergy(i, j));
		return result;
	}
	private float getTransformedX(int x, int y)
	{
		// For example, with factor 5 and row 1 (offset 2), x = 12 gives 2.0, an exact sample,
		// while x = 13 gives 2.2, between samples 2 and 3.
		return ((x-yArray.get((Math.abs(y))%(int)factor))/(float)factor);
	}
	private float getOriginalX(int transformedX, int y)
	{
		// This is the inverse of getTransformedX. y must be non-negative here, since y % factor
		// has no Math.abs.
		return (float)((float)transformedX*(float)factor+(float)yArray.get(y%(int)factor));
	}

	public float getEnergy(int x, int y, int z) {
		//TODO GradientOnStack
		return this.getEnergy(x,y);
	}

	public float getEnergy(int x, int y) {
		/* do not allow energy at the border! */
		float transformedX =  this.getTransformedX(x, y); 	
		// y is used unchecked as a row index and must lie within the image height.
		if (transformedX % 1 == 0) //both x and y exact in array
			return energy[(int)(transformedX)][y];
		// Columns left of the first sample or past the last take the nearest sample without
		// interpolation.
		float lowx = (float)Math.floor(transformedX);
		if (lowx < 0)
		{
			return energy[0][y];
		}
		else if (lowx+1 >= width)
		{
			return energy[(int)(lowx)][y];
		}
		float dx1 =  transformedX%1;
		// take average of at most 5 points depending
		// Average of nearest by x predicted coordinate  
		float e = (1 - dx1)*energy[(int)(lowx)][y] + dx1*energy[(int)(lowx+1)][y];
		// Add in an average of the line above and below usig the weight as in the XZ calculation
		// Start by average from the previous and next y-coordinate
		// look above  
		float lowerx = this.getTransformedX(x, y+1);
		float upperx = this.getTransformedX(x, y-1);
		// Rows y-1 and y+1 sample at other x offsets. On the first and last rows, or when their
		// samples run off the edge, only the own-row interpolation is used.
		if (lowerx < 0 || upperx < 0 || lowerx >= width - 1 || upperx >= width -1 || y == 0 || y >= ip.getHeight() - 1)
			return e;
		float q11 = energy[(int)(Math.floor(lowerx))][y+1];
		float q12 = energy[(int)(Math.floor(upperx))][y-1];
		float q21 = energy[(int)(Math.ceil(lowerx))][y+1];
		float q22 = energy[(int)(Math.ceil(upperx))][y-1];
		float deltax11 = lowerx%1;
		float deltax12 = upperx%1;
		// min2 is x's distance to the nearest sample in its own row, from 0 to 0.5. min is
		// 1/factor plus the nearest neighbour-row distance. The larger min2 is, the more the rows
		// above and below count.
		double min = 1 / factor + Math.min(1.0 - deltax12,  Math.min(1 - deltax11, Math.min(deltax11, deltax12)));
		double min2 = Math.min(dx1, 1 - dx1);
		float ep = q11*(1-deltax11) + q12*(1-deltax12)+q21*deltax11 + q22*deltax12; 
		// ep is halved because it sums the interpolations of two rows.
		ep /= 2.0f;
		e = (float)((e*(min)+ep*min2)/(min + min2));
		return e;
	}

	public float[] getGradient(int x, int y, int z) {
		//TODO GradientOnstack
		return this.getGradient(x,y);
	}
	public float[] getGradient(int x, int y) {
		/* do not allow energy at the border! */
		float transformedX =  this.getTransformedX(x, y); 	
		if (transformedX % 1 == 0) //both x and y exact in array
			return vectorMatrix.get(y).get((int) transformedX);
		float lowx = (float)Math.floor(transformedX);
		if (lowx < 0)
		{
			return vectorMatrix.get(y).get(0);
		}
		else if (lowx+1 >= width)
		{
			return vectorMatrix.get(y).get((int) lowx);
		}
		float dx1 =  transformedX%1;
		// take average of at most 5 points depending
		// Average of nearest by x predicted coordinate  
		float[] x1 = vectorMatrix.get(y).get((int) lowx);
		float[] x2 = vectorMatrix.get(y).get((int) lowx+1);
		float[] e = new float[] {(1 - dx1)*x1[0] + dx1*x2[0] ,  (1 - dx1)*x1[1] + dx1*x2[1], 0};
		// Add in an average of the line above and below usig the weight as in the x calculation
		// Start by average from the previous and next y-coordinate
		// look above  
		float lowerx = this.getTransformedX(x, y+1);
		float upperx = this.getTransformedX(x, y-1);
		if ((lowerx < 0) || (upperx < 0) || (lowerx >= width - 1) || (upperx >= width - 1) || (y == 0) || (y >= this.ip.getHeight() - 1))
			return e;
		float[] q11 = vectorMatrix.get(y+1).get((int)(Math.floor(lowerx)));
		float[] q12 = vectorMatrix.get(y-1).get((int)(Math.floor(upperx)));
		float[] q21 = vectorMatrix.get(y+1).get((int)(Math.ceil(lowerx)));
		float[] q22 = vectorMatrix.get(y-1).get((int)(Math.ceil(upperx)));
		float deltax11 = lowerx%1;
		float deltax12 = upperx%1;
		double min = 1 / factor + Math.min(1.0 - deltax12,  Math.min(1 - deltax11, Math.min(deltax11, deltax12)));
		double min2 = Math.min(dx1, 1 - dx1);
		float[] ep = new float[] {q11[0]*(1-deltax11) + q12[0]*(1-deltax12)+q21[0]*deltax11 + q22[0]*deltax12, q11[1]*(1-deltax11) + q12[1]*(1-deltax12)+q21[1]*deltax11 + q22[1]*deltax12, 0}; 
		// TODO: define Z.
		for (int i = 0; i < 3; ++i)
		{
			// This is the same blend as in getEnergy, and the z component stays 0.
			ep[i] = (float)(ep[i]*(min2/2.0f));
			e[i] = (float)(e[i]*min);
			e[i] += ep[i];
			e[i] = (float)(e[i]/(min + min2));
		}
		return e;
	}
	
	void run() {
		// There is one column per factor pixels, rounded up; for example, width 100 and factor 10
		// give 10 columns.
		width =  1+ (ip.getWidth() - 1 ) / (int)factor;
		// energy is indexed [column][row], while vectorMatrix is indexed [row][column].
		energy = new float[width][ip.getHeight()];
		vectorMatrix = new ArrayList<List<float[]>>();
		// Edge finding and blurring work on a copy, leaving ip unchanged.
		ImageProcessor ip2 = ip.duplicate();

		ip2.findEdges();
		// The table is indexed from -range to range around its centre, so every sampled distance
		// must stay within range.
		float[][] partialDerivatives = GradientOnImage.getPartialDerivatives(range);
		GaussianBlur gb = new GaussianBlur();
		gb.blurGaussian(ip2, 2, 2,0.002);
		int[] rangeR = rangeRegime2;
		int max = rangeR[rangeR.length-1];
		int[] posneg = {-1, 1};
		for(int j = 0; j < ip.getHeight(); ++j)
		{
			List<float[]> row = new ArrayList<float[]>();
			vectorMatrix.add(row);
			for(int i = 0; i < width; ++i)
			{
				int index = Math.min((int) getOriginalX(i,j), ip.getWidth() - 1);
				float[] rVec = new float[3];
				int minx = index-max;
				double result = 0.0;
				for (int rx = 0; rx < rangeR.length; ++rx)
				{
					for (int sx : posneg)
					{
						int deltax = sx*rangeR[rx];
						int xval = deltax + index;
						// The first distance is taken with the positive sign only, so a zero
						// distance in a custom regime is not counted twice.
						if ((xval < 0) || (xval >= ip2.getWidth()) || ((sx == -1) && (rangeR[rx] == 0))) continue;
						for(int ry = 0; ry < rangeR.length; ++ry)
						{
							for (int sy : posneg)
							{
								int deltay = sy*rangeR[ry];
								int yval = deltay + j;
								// The same rule applies for y. The centre pixel itself is excluded
								// here and added once with weight 1 below.
								if ((yval >= 0) && (yval < ip.getHeight()) && (((deltay != 0) || (deltax != 0)) && ((sy != -1) || (rangeR[ry] != 0))))
								{
									// weight decreases with the squared distance
									double weight = 1-Math.exp(-1.0/(deltax*deltax+deltay*deltay));
									double inbetween = weight * (ip2.get(xval, yval));
									result+= inbetween;
									rVec[0]+= partialDerivatives[range+deltax][range+deltay]*inbetween;
									// Reading the same table transposed gives the y component.
									float pd = partialDerivatives[range+deltay][range+deltax];
									rVec[1]+= pd*inbetween;
								}
							}
						}
					}
				}
				result += ip2.get(index, j);
				row.add(rVec);
				energy[i][j] = (float) result; 
			}
		}
	}

}
