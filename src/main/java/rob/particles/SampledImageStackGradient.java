package rob.particles;

import ij.plugin.filter.GaussianBlur;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rob.utilities.GradientOnImage;

/***
 * A class that computes the gradient of sample points of an image stack
 * and computes hyperpixel energies where each hyperpixel's energy is the integral
 * of the image stack around the point it represents.
 */


public class SampledImageStackGradient {

	/**
	 * Integer division: with range 100 and zFactor 3 this is 33. It is the number of slices on
	 * each side that receive the in-plane results of a grid point.
	 */
	private int zRange;
	private float factor;
	private int range;
	private float[][][] energy;
	private List<List<List<float[]>>> vectorMatrix;


	private int width;
	private int height;
	private ArrayList<Integer> yArray;
	/**
	 * Default offsets used when rangeRegime is 1. The largest entry equals range, which keeps
	 * every offset inside partialDerivatives.
	 */
	private int[] rangeRegime1 = new int[] {1, 2, 3, 4, 5, 6, 8, 10};
	private int[] rangeR = new int[] {1, 2, 3, 4, 5, 6, 8, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
	int[] posneg = new int[] {-1, 1};
	private List<ImageProcessor> ips;
	private int transwidth;
	private int zFactor;
	private float[][][] partialDerivatives;
	private float[] zScalingConstants;
	private int transheight;
	private int xskip;
	private int yskip;


	/***
	 * Constructor which populates data fields and calls run method
	 * @param ips the image stack to be described by hyper pixels
	 * @param factor the hyperpixel sampling factor (how coarse the sampling is)
	 * @param zFactor a way to change the z ranges
	 * @param rangeRegime the range regime considered by hyperpixel
	 */	
	public SampledImageStackGradient(final List<ImageProcessor> ips, int factor, int rangeRegime, int zFactor) {
		// zFactor divides range and is also passed as a z offset to updatePlane, so it must be at
		// least 1 and no larger than range.
		this.zFactor = zFactor;
		this.ips = ips;
		// An empty stack leaves width and height at 0.
		if (ips.size() > 0) {
			width = ips.get(0).getWidth();
			height = ips.get(0).getHeight();
		}
		this.factor = factor;
		if (rangeRegime != 1) {
			// Offsets become 0..rangeRegime. Index 0 holds offset 0, which run visits only once.
			rangeR = new int[rangeRegime + 1];
			for (int i = 0; i <= rangeRegime; i++) {
				rangeR[i] = i;
			} 
			range = rangeRegime;
		} else {
			range = 100;
		}
		yArray = new ArrayList<Integer>(factor);
		if (factor == 10) {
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
		} else if (factor == 5) {
			yArray.add(0);
			yArray.add(2);
			yArray.add(1);
			yArray.add(4);
			yArray.add(3);
		} else {
			for (int i = 0; i < factor; i++) {
				yArray.add(i);
			}
			Collections.shuffle(yArray);
		}
		// The table is indexed as range + offset, so every offset used later must lie in [-range,
		// range].
		partialDerivatives = GradientOnImage.getPartialDerivatives3d(range);
		// Centres the sample grid. With width 103 and factor 10 the skip is 1, so samples sit at x
		// = 1, 11, ..., 101.
		xskip = (width % factor) / 2;
		yskip = (height % factor) / 2;
		zRange = range / this.zFactor;
		setZScalingConstants();
		run();
	}


	/***
	 * Sets the z-scaling constants, which reweights the z-information so it more or less faithfully resymbolizes the z information
	 */
	private void setZScalingConstants() {
		// No entries when zFactor exceeds range; updateEnergiesInZ then does nothing.
		zScalingConstants = new float[zRange];
		for (int z = 1; z <= zRange; z++) {
			int zDistance = z * zFactor; 
			for (int r = 0; r < rangeR.length; r++) {
				int rad = rangeR[r];
				int numberOfPixels = rad * 8;
				float weight = numberOfPixels * (1 - (float) Math.exp(-1 / (float) ((rad*rad) + (zDistance * zDistance))));
				zScalingConstants[z - 1] += weight;
			}
		}
		for (int z = zRange - 1; z >= 0; z--) {
			zScalingConstants[z] /= zScalingConstants[0];
		}
		
	}


	/***
	 * This method returns an image stack whose area corresponds to the original image,
	 * but whose energy values are to be found in the sampled points rather than the integrated ones. 
	 * @return the list of image processors
	 */
	public List<ImageProcessor> getWholeImage() {
		final List<ImageProcessor> result = new ArrayList<ImageProcessor>();
		int width = 0;
		int height = 0;
		if (ips.size() > 0) {
			width = ips.get(0).getWidth();
			height = ips.get(0).getHeight();
		}
		for (int z = 0; z < ips.size(); z++) {
			ImageProcessor resultIP = new FloatProcessor(width, height);
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					resultIP.setf(i, j, getEnergy(i, j, z));
				}
			}
			result.add(resultIP);
		}
		return result;
	}


	/***
	 * Returns the x-value of a hyperpixel in the grid of hyperpixel samplings
	 * @param x the x-value of the location in the original image
	 * @return transformed x-value
	 */
	private float getTransformedX(int x) {
		return ((float) (x - xskip)) / (float) factor;
	}


	/***
	 * Returns the y-value of a hyperpixel in the grid of hyperpixel samplings
	 * @param y the y-value of the location in the original image
	 * @return transformed y-value
	 */
	private float getTransformedY(int y) {
		return ((float) (y - yskip))  / (float) factor;
	}


	/***
	 * Returns the y-value in the original image given a value in the grid of the hyperpixel
	 * structure
	 * @param transformedY y value in grid
	 * @return the original y value
	 */
	private float getOriginalY(int transformedY) {
		return transformedY * factor + yskip;
	}


	/***
	 * Returns the x-value in the original image given a value in the grid of the hyperpixel
	 * structure
	 * @param transformedX x value in grid
	 * @return the original x value
	 */
	private float getOriginalX(int transformedX) {
		return transformedX * factor + xskip;
	}


	/***
	 * Returns the energy at the sampled position x, y, z by the
	 * skipping factor.
	 * Uses bilinear interpolation to get the value between hyper pixel sample points
	 * @param x, the x position in the original stack 
	 * @param y, the y position in the original stack
	 * @param z, the z position in the original stack
	 * @return the energy sum of all pixels given as a multiple of 
	 * /the factor that is the multiple of each pixel
	 */
	public float getEnergy(int x, int y, int z) {
		// Grid coordinates. Pixels between samples give fractions, which are interpolated from the
		// neighbouring grid points.
		float transformedX = getTransformedX(x);
		float transformedY = getTransformedY(y);
		// Exact grid hit. energy is indexed [x][y][z], unlike vectorMatrix, which is [z][y][x].
		if (transformedX % 1 == 0 && transformedY % 1 == 0) {
			return energy[(int) transformedX][(int) transformedY][z];
		}
		int lowx = (int) Math.max(0, (float) Math.floor(transformedX));
		int lowy = (int) Math.max(0, (float) Math.floor(transformedY));
		// Clamped so pixels past the last sample reuse the edge column or row.
		int upperx = Math.min(transwidth - 1, lowx + 1);
		int uppery = Math.min(transheight - 1, lowy + 1);
		float q11 =  energy[lowx][uppery][z];
		float q12 = energy[lowx][lowy][z];
		float q21 = energy[upperx][uppery][z];
		float q22 = energy[upperx][lowy][z];
		float deltax = Math.max(0, transformedX % 1);
		float deltay = Math.max(0, transformedY % 1);
		// Each corner is weighted by the area of the opposite sub-rectangle. With deltax 0.25 and
		// deltay 0.5, q12 (low x, low y) gets 0.75 * 0.5 = 0.375.
		return (q11 * (1.0f - deltax) * deltay) + (q12 * (1.0f - deltax) * (1.0f - deltay)) +
				(q21 * deltax * deltay) + (q22 * deltax * (1.0f - deltay));
	}


	/***
	 * Returns the gradient vector at the sampled position x, y, z by the
	 * skipping factor.
	 * Uses bilinear interpolation to get the value between hyper pixel sample points
	 * @param x, the x position in the original stack 
	 * @param y, the y position in the original stack
	 * @param z, the z position in the original stack
	 * @return the three-component gradient vector
	 */
	public float[] getGradient(int x, int y, int z) {
		float transformedX = getTransformedX(x);
		float transformedY = getTransformedY(y);
		if (transformedX % 1 == 0 && transformedY % 1 == 0) {
			// Returns the stored array itself, so writing to the result changes the grid.
			return vectorMatrix.get(z).get((int) transformedY).get((int) transformedX);
		}
		int lowx = (int) Math.max(0, (float) Math.floor(transformedX));
		int lowy = (int) Math.max(0, (float) Math.floor(transformedY));
		int upperx = Math.min(transwidth - 1, lowx + 1);
		int uppery = Math.min(transheight - 1, lowy + 1);
		float[] q11 =  vectorMatrix.get(z).get(uppery).get(lowx);
		float[] q12 = vectorMatrix.get(z).get(lowy).get(lowx);
		float[] q21 = vectorMatrix.get(z).get(uppery).get(upperx);
		float[] q22 = vectorMatrix.get(z).get(lowy).get(upperx);
		float deltax = transformedX % 1;
		float deltay = transformedY % 1;
		float[] ep = new float[] 
				{(q11[0] * (1.0f - deltax) * deltay) + (q12[0] * (1.0f - deltax) * (1.0f - deltay)) +
						(q21[0] * deltax * deltay) + (q22[0] * deltax * (1.0f - deltay)), 
						(q11[1] * (1.0f - deltax) * deltay) + (q12[1] * (1.0f - deltax) * (1.0f - deltay)) +
						(q21[1] * deltax * deltay) + (q22[1] * deltax * (1.0f - deltay)), 
						(q11[2] * (1.0f - deltax) * deltay) + (q12[2] * (1.0f - deltax) * (1.0f - deltay)) +
						(q21[2] * deltax * deltay) + (q22[2] * deltax * (1.0f - deltay))};
		return ep;
	}



	void matrixRun() {

	}

	/***
	 * The numbers here work as follows. First, setup centers of mass. Start here by making a vector of centers of mass,
	 * one vector each for each transformed hyperpixel - the entire field. Then, for each element, calculate its energy
	 * and compute the centers of mass for every field, and add it as a vector on its surface. Use the vector sum for the
	 * final 
	 * 
	 * There is also a z-factor which changes the expected distance in a given direction. When this is 1 (or less)
	 * the z distances are sampled at every slice. When this is larger (like 2) the z slices are skipped by this factor
	 * (2 in this example). This is in order to make it possible to compensate for anisotropic images
	 * 
	 */
	void run() {
		// Number of samples per row. Width 103 and factor 10 give 1 + 102 / 10 = 11.
		transwidth = 1  + (width - 1) / (int) factor;
		transheight =  1 + (height - 1) / (int) factor;
		energy = new float[transwidth][transheight][ips.size()];
		// Must come after transwidth and transheight are set, because it sizes every plane from
		// them.
		vectorMatrix = makeVectorMatrix();
		for (int z = 0; z < ips.size(); z++) {
			List<List<float[]>> plane = vectorMatrix.get(z);
			// Blurring and edge finding run on a copy, so the caller's stack is not changed.
			ImageProcessor ip2 = ips.get(z).duplicate();
			GaussianBlur gb = new GaussianBlur();
			gb.blurGaussian(ip2, 2, 2, 0.002);
			ip2.findEdges();
			for (int j = 0; j < transheight; j++) {
				List<float[]> row = plane.get(j);
				int indexY = (int) getOriginalY(j);
				for (int i = 0; i < transwidth; i++) {
					int index = (int) getOriginalX(i);
					float[] rVec = row.get(i);
					float[] rVecZ1 = new float[3];
					Double result = 0.0;
					Double resultZ1 = 0.0;
					for (int x = 0; x < rangeR.length; x++) {
						for (int signx : posneg) {
							int deltax = signx * rangeR[x];
							int xval = deltax + index;
							// At index 0 only the positive sign is taken, so an offset of 0 is not
							// counted twice.
							if (xval < 0 || xval >= width || signx == -1 && x == 0) {
								continue;
							}
							for (int y = 0; y < rangeR.length; y++) {
								for (int signy : posneg) {
									int deltay = signy * rangeR[y];
									int yval = deltay + indexY;
									// The centre is skipped here and added once below with weight
									// 1.
									if (yval < 0 || yval >= height || (deltay == 0 && deltax == 0) || signy == -1 && y == 0) {
										continue;
									}
									result += updatePlane(xval, yval, deltax, deltay, 0, rVec, ip2);
									// The same in-plane neighbourhood, weighted as if seen from
									// zFactor slices away. It is pushed to other slices by
									// updateEnergiesInZ.
									resultZ1 += updatePlane(xval, yval, deltax, deltay, zFactor, rVecZ1, ip2);
								}
							}
						}
					}
					result += ip2.get(index, indexY);
					energy[i][j][z] = result.floatValue();
					// May add to vectors in later slices. Those slices keep these additions
					// because updatePlane accumulates with += rather than overwriting.
					updateEnergiesInZ(i, j, z, resultZ1, rVecZ1);
				}
			}
		}
	}

	/**
	 * Adds the scaled off-plane vector to the grid point at each slice z ± dz that lies in range.
	 * The z component is flipped for slices below. For each such slice it also adds the scaled sum
	 * to this slice's energy.
	 */
	private void updateEnergiesInZ(int i, int j, int z, Double result2, float[] rVec2) {
		for (int dz = 1; dz <= zRange; dz++) {
			for (int signx : posneg) {
				int deltaz = signx * dz;
				int currentz = z + deltaz;
				if (currentz < 0 || currentz >= ips.size()) {
					continue;
				}
				float[] vector = vectorMatrix.get(currentz).get(j).get(i);
				vector[0] += rVec2[0] * zScalingConstants[dz - 1];
				vector[1] += rVec2[1] * zScalingConstants[dz - 1];
				vector[2] += signx * rVec2[2] * zScalingConstants[dz - 1];
				energy[i][j][z] += zScalingConstants[dz - 1] * result2;
			}
		}
	}


	private double updatePlane(int xval, int yval, int deltax, int deltay, int deltaz, float[] rVec, ImageProcessor ip2) {
		// Falls off with squared distance: a distance of 1 gives 1 - e^-1 ≈ 0.632, and a distance
		// of 2 gives 1 - e^-0.25 ≈ 0.221.
		double weight = 1 - Math.exp(-1.0 / (deltax * deltax + deltay * deltay + deltaz * deltaz));
		double inbetween = weight * ip2.get(xval, yval);
		// Each component reads the table with its own axis first, so one table serves x, y and z.
		rVec[0] +=  partialDerivatives[range + deltax][range + deltay][range + deltaz] * inbetween;
		rVec[1] +=  partialDerivatives[range + deltay][range + deltax][range + deltaz] * inbetween;
		rVec[2] +=  partialDerivatives[range + deltaz][range + deltax][range + deltay] * inbetween;
		return inbetween;
	}

	/**
	 * Holds [z][y][x] zeroed 3-vectors. They are created before any slice is processed, because
	 * each slice also writes into its neighbours.
	 */
	private List<List<List<float[]>>> makeVectorMatrix() {
		List<List<List<float[]>>> result = new ArrayList<List<List<float[]>>>();
		for (int z = 0; z < ips.size(); z++) {
			List<List<float[]>> plane = new ArrayList<List<float[]>>();
			result.add(plane);
			for (int j = 0; j < transheight; j++) {
				List<float[]> row = new ArrayList<float[]>();
				plane.add(row);
				for (int i = 0; i < transwidth; i++) {
					float[] rVec = new float[3];
					row.add(rVec);
				}
			}
		}
		return result;
	}
}
