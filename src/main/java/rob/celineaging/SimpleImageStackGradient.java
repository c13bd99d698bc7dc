/*
 * Computes an edge-strength stack: the stack is contrast-stretched, Gaussian-blurred, passed
 * through ImageJ's findEdges slice by slice, and blurred again with the same sigma.
 */
package rob.celineaging;

import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

public class SimpleImageStackGradient {

	double zFactor;
	private List<ImageProcessor> stack;  

	public SimpleImageStackGradient(List<ImageProcessor> ips, double sigma, double zFactor) 
	{ 
		ips = RobFeatureStack.stretchHistogram(ips);
		GaussianFilter3D gf3d = new GaussianFilter3D();		
		List<ImageProcessor> blurred = gf3d.blurGaussian(ips, sigma, zFactor, 0.002); 
		for (ImageProcessor fp: blurred)
			fp.findEdges();
		this.stack = gf3d.blurGaussian(blurred, sigma, zFactor, 0.002);
		this.zFactor = zFactor;
	} 


	/**
	 * Returns copies, so callers cannot change the stored stack.
	 */
	public List<ImageProcessor> getWholeImage()
	{
		List<ImageProcessor> result = new ArrayList<ImageProcessor>();
		for (ImageProcessor fp: stack)
			result.add(fp.duplicate());
		return result;
	}
	
	
	public Float getEnergy(int x, int y, int z)
	{
		return stack.get(z).getPixelValue(x, y);
	}
}
