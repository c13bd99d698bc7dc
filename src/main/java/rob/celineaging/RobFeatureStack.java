/*
 * Builds a per-voxel feature set for classifying each voxel of a 3D stack as nucleus or
 * background, and exports it as a Weka data set. calculateFeatures stretches the stack's contrast
 * and blurs it once per distinct sigma. It then derives gradient, difference-of-Gaussian and
 * unsharp-mask stacks from those blurs and sets upToDate. getValue and getName map a flat feature
 * index onto these families in a fixed order: Gaussian, gradient, DoG, unsharp mask. getInstances
 * walks every voxel through that index. Each setter clears upToDate, so values read as NaN until
 * calculateFeatures runs again.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.telvilor.collections.Pair;

import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.Utils;

public class RobFeatureStack {

	private boolean enableFeatures[] = {true, true, true, true };
	public static final int GAUSSIAN = 1;
	public static final int GRADIENT = 2;
	public static final int DoG = 3;
	public static final int UMASK = 4;
	private static final int QUANTILE = 5;
	/** Class values of a voxel; index 0 is the value MakeTestSet.isInside gives inside a nucleus. */
	public static final String[] CLASSES = {"nucleus", "background"};
	
	float blurSigmas[] = {2,3};
	float gradientSigmas[] = {2,3};
	float dogSigmas[] = {2,3,6,16};
	float uMaskSigmas[] = {2,3};
	float uMaskPorcentage[] = {0.4f,0.6f};
	float quantiles[] = {};
	SimpleImageStackGradient sisg[]; 
	/**
	 * Keyed by sigma; one blurred copy of the contrast-stretched stack serves Gaussian, DoG and
	 * unsharp-mask features alike.
	 */
	private HashMap<Float, List<ImageProcessor>> smoothedImages;
	private ArrayList<List<ImageProcessor>> uMaskIPs;
	private ArrayList<List<ImageProcessor>> dogResults;
	private int[] measuredQuantiles;
	private boolean upToDate = false;
	/**
	 * The stack as given to calculateFeatures, before contrast stretching.
	 */
	private List<ImageProcessor> ips;
	private float zdistance;

	public RobFeatureStack(float[] blurSigmas, float[] gradientSigmas,
			float[] dogSigmas, float[] uMaskSigmas, float[] uMaskWeight) {
		super();
		this.blurSigmas = blurSigmas;
		this.gradientSigmas = gradientSigmas;
		this.dogSigmas = dogSigmas;
		this.uMaskSigmas = uMaskSigmas;
		this.uMaskPorcentage = uMaskWeight;
	}
	
	public RobFeatureStack()
	{}

	public boolean isUpToDate() {
		return upToDate;
	}

	public List<ImageProcessor> getIps() {
		return ips;
	}

	public int[] getMeasuredQuantiles() {
		return measuredQuantiles;
	}

	public void setMeasuredQuantiles(int[] measuredQuantiles) {
		this.measuredQuantiles = measuredQuantiles;
	}

	/**
	 * Six sigmas give one feature for each unordered pair of DoG sigmas, (n*n-n)/2. With the
	 * defaults that is 2+2+6+2*2+0 = 14 features.
	 */
	public int getNumberOfFeatures()
	{
		return blurSigmas.length + gradientSigmas.length + 
				(dogSigmas.length*dogSigmas.length - dogSigmas.length)/2 +
				uMaskSigmas.length*uMaskPorcentage.length +
				quantiles.length;
	}
	
	/**
	 * Copies the slices into one ImageStack so that ContrastEnhancerIJ treats the whole stack
	 * together, with 0.0005 as the saturation parameter. The list must be non-empty, because slice
	 * 0 sets the width and height.
	 */
	public static List<ImageProcessor> stretchHistogram(List<ImageProcessor> ips) {
		  ImageProcessor fp = ips.get(0);
		ImageStack is = new ImageStack(fp.getWidth(), fp.getHeight());
		  for (ImageProcessor ip : ips) {
			  is.addSlice(ip);
		  }
		  ImagePlus ip = new ImagePlus("", is);
		  ContrastEnhancerIJ ce = new ContrastEnhancerIJ();
		  ce.stretchHistogram(ip, 0.0005, true, true, true);
		  List<ImageProcessor> result = new ArrayList<ImageProcessor>(ips.size());
		  for (int i=1; i<=is.getSize(); i++) {
			  ImageProcessor iproc = ip.getImageStack().getProcessor(i);
			  result.add(iproc);
		  }
		  return result;
	}
	
	
	/**
	 * An empty or null list leaves every earlier result and upToDate unchanged.
	 */
	public void calculateFeatures(List<ImageProcessor> ips, float zDistance)
	{
		if (ips != null && ips.size() > 0)
		{
			this.ips = ips;
			ips = stretchHistogram(ips);
			// A set, so a sigma listed in several families is blurred only once.
			Set<Float> sigmas = new HashSet<Float>();
			for (Float f : blurSigmas)
				sigmas.add(f);
			for (Float f : dogSigmas)
				sigmas.add(f);
			for (Float f : uMaskSigmas)
				sigmas.add(f);
			smoothedImages = new HashMap<Float, List<ImageProcessor>>(sigmas.size()  *3/2);
			GaussianFilter3D gf3d = new GaussianFilter3D();
			for (Float f : sigmas) {
				smoothedImages.put(f, gf3d.blurGaussian(ips, f, zDistance, 0.002));
			}
			sisg = new SimpleImageStackGradient[gradientSigmas.length];
			for (int i=0; i<gradientSigmas.length; i++)
				sisg[i] = new SimpleImageStackGradient(ips, gradientSigmas[i], zDistance);
			// Sorts the field array in place, so an array handed to the constructor or setter is
			// reordered too. Pairs are then produced as (0,1),(0,2),(0,3),(1,2),(1,3),(2,3);
			// getDoGModifier and getDoGSigmaForModifier depend on this order.
			Arrays.sort(dogSigmas);
			dogResults = new ArrayList<List<ImageProcessor>>();
			for (int i=0; i<dogSigmas.length; i++)
			{
				List<ImageProcessor> lower = smoothedImages.get(dogSigmas[i]);
				for (int j=i+1; j<dogSigmas.length; j++)
				{
					List<ImageProcessor> upper = smoothedImages.get(dogSigmas[j]);
					List<ImageProcessor> result = new ArrayList<ImageProcessor>();
					for (int k=0; k<upper.size(); k++)
					{
						ImageProcessor lowerIP = lower.get(k);
						ImageProcessor upperIP = upper.get(k);
						ImageProcessor ipR = new FloatProcessor(lowerIP.getWidth(),lowerIP.getHeight());
						for (int x=0; x<lowerIP.getWidth(); x++)
							for (int y=0; y<lowerIP.getHeight(); y++)
							{
								float v1 = upperIP.getf(x, y);
								float v2 = lowerIP.getf(x,y);
								// The smaller-sigma blur minus the larger-sigma blur.
								ipR.setf(x, y, v2 - v1);
							}
						result.add(ipR);
					}
					dogResults.add(result);
				}
			}
			uMaskIPs = new ArrayList<List<ImageProcessor>>();
			// Sigma is the outer loop and weight the inner one, giving modifier =
			// sigmaIndex*weights + weightIndex. With the defaults (3, 0.6) lands at 3.
			for (float sigma: uMaskSigmas)
			{
				for (float weight: uMaskPorcentage)
				{
					List<ImageProcessor> smoothed = smoothedImages.get(sigma);
					List<ImageProcessor> result = new ArrayList<ImageProcessor>();
					for (int i=0; i<smoothed.size(); i++)
					{
						FloatProcessor s = (FloatProcessor) smoothed.get(i).convertToFloat();
						FloatProcessor o = (FloatProcessor) ips.get(i).convertToFloat();
						FloatProcessor newP = new FloatProcessor(s.getWidth(), s.getHeight());
						for (int x=0;x<s.getWidth(); x++)
							for (int y=0; y<s.getHeight(); y++)
							{
								float smooth = s.getf(x, y);
								float original = o.getf(x, y);
								// unsharp mask: subtract the weighted blur and rescale
								float score = (original - weight*smooth)/(1-weight);
								newP.setf(x, y, score);
							}
						
						// Converted to 8 bits without rescaling.
						result.add(newP.convertToByte(false));
					}
					uMaskIPs.add(result);
				}
			}
			
			upToDate = true;
			zdistance = zDistance;
		}
	}
	
	/**
	 * Modifier indexes within one family, as in getValue(type, modifier, ...). QUANTILE has no
	 * stored slices and yields null.
	 */
	public ImageProcessor getSlice(int mode, int modifier, int z)
	{
		switch (mode)
		{
		case GAUSSIAN:
			List<ImageProcessor> smoothed = smoothedImages.get(blurSigmas[modifier]);
			return smoothed.get(z);
		case GRADIENT:
			return sisg[modifier].getWholeImage().get(z);
		case DoG:
			return dogResults.get(modifier).get(z);
		case UMASK:
			return uMaskIPs.get(modifier).get(z);
		case QUANTILE:
			return null;		
		}
		return null;
	}
	
	/**
	 * Subtracts each family's size in turn. With the defaults, j=5 gives 5-2-2=1, which is DoG
	 * pair (2,6). Indices past the unsharp-mask block, or any index before calculateFeatures,
	 * return NaN.
	 */
	public double getValue(int j, int x, int y, int z) {
		if (upToDate)
		{
			if (blurSigmas.length > j)
				return getValue(GAUSSIAN, j, x, y, z);
			j-=blurSigmas.length;
			if (j<sisg.length)
				return getValue(GRADIENT, j, x, y, z);
			j -= sisg.length;
			int dogs = (dogSigmas.length*dogSigmas.length - dogSigmas.length)/2;
			if (j<dogs)
				return getValue(DoG, j, x, y, z);
			j-=dogs;
			if (j < uMaskPorcentage.length*uMaskSigmas.length)
				return getValue(UMASK, j, x, y, z);
		}
		return Double.NaN; 
	}	
	
	float getValue(int type, int modifier, int x, int y, int z)
	{
		if (upToDate)
		{
			switch (type)
			{
			case GAUSSIAN:
				List<ImageProcessor> smoothed = smoothedImages.get(blurSigmas[modifier]);
				return smoothed.get(z).getf(x,y);
			case GRADIENT:
				return sisg[modifier].getEnergy(x,y,z);
			case DoG:
				return dogResults.get(modifier).get(z).getf(x,y);
			case UMASK:
				return uMaskIPs.get(modifier).get(z).getf(x,y);
			}
		}
		return Float.NaN;
	}
	
	/**
	 * Both arrays must be sorted ascending for binarySearch. A value that is not present gives a
	 * negative index and a meaningless modifier.
	 */
	public int getUMaskModifier(float sigma, float weight)
	{
		int index = Arrays.binarySearch(uMaskSigmas, sigma);
		int index2 = Arrays.binarySearch(uMaskPorcentage, weight);
		int sum = (int) (index*uMaskPorcentage.length);
		return sum + index2;
	}
	
	/**
	 * Counts the pairs that start before the smaller sigma, then adds its offset to the larger
	 * one. With sorted {2,3,6,16}, (3,16) gives index 1 and index2 3: 1*4-1+2-1 = 4, matching the
	 * build order.
	 */
	public int getDoGModifier(float sigmaSmall, float sigmaBig)
	{
		int index = Arrays.binarySearch(dogSigmas, sigmaSmall);
		int index2 = Arrays.binarySearch(dogSigmas, sigmaBig);
		int sum = 0;
		for (int i=1; i<=index; i++)
			sum += i;
		return index*dogSigmas.length-sum + (index2-index) -1;
	}
	
	/**
	 * Grows temp by the number of pairs for each first sigma until it reaches modifier. With four
	 * sigmas and modifier 4, temp goes 2, then 4, so index=2 and index2=4-(4-4)=4, giving (3,16).
	 */
	public Pair<Float,Float> getDoGSigmaForModifier(int modifier)
	{
		int index = 1;
		int temp = -1;
		boolean done = false;
		while (!done)
		{
			temp += dogSigmas.length - index;
			if (modifier <= temp) 
				done = true;
			else
				index++; 
		}
		int index2 = dogSigmas.length - (temp - modifier);
		return new Pair<Float,Float>(dogSigmas[index-1], dogSigmas[index2-1]);
	}
	
	
	
	String getName(int type, int modifier)
	{
		int index;
		int index2;
		Pair<Float,Float> p;
		if (upToDate)
		{
			switch (type)
			{
			case GAUSSIAN:
				return "Gaussian_" + blurSigmas[modifier];
			case GRADIENT:
				return "Gradient_" + gradientSigmas[modifier];
			case DoG:
				p = getDoGSigmaForModifier(modifier);
				return "DoG_" + p.object1 + "_" + p.object2;
			case UMASK:
				// The reverse of getUMaskModifier. For modifier 3 and two weights, index=1 and
				// index2=1, giving "Umask_3.0_0.6".
				index = (int) Math.floor(modifier/uMaskPorcentage.length);
				index2 = modifier - (index * uMaskPorcentage.length);
				return "Umask_" + uMaskSigmas[index] + "_" + uMaskPorcentage[index2];
			case QUANTILE:
				return "Quantile_" + quantiles[modifier];
			}
		}
		return "";
	}
	
	/**
	 * Uses the same index layout as getValue(int, ...). The gradient count comes from sisg, so
	 * calculateFeatures must have run first.
	 */
	public String getName(int j)
	{
		if (blurSigmas.length > j)
			return getName(GAUSSIAN, j);
		j-=blurSigmas.length;
		if (j<sisg.length)
			return getName(GRADIENT, j);
		j -= sisg.length;
		int dogs = (dogSigmas.length*dogSigmas.length - dogSigmas.length)/2;
		if (j<dogs)
			return getName(DoG, j);
		j-=dogs;
		if (j < uMaskPorcentage.length*uMaskSigmas.length)
			return getName(UMASK, j);
		return "";
	}	
	
	/**
	 * One instance per voxel, plane by plane and row by row (index = (z*height + y)*width + x),
	 * with the features in getName order and a missing class value.
	 */
	public Instances getInstances() {
		int numberOfFeatures = getNumberOfFeatures();
		List<String> names = new ArrayList<String>();
		for (int j=0; j<numberOfFeatures; j++)
			names.add(getName(j));
		int width = ips.get(0).getWidth();
		int height = ips.get(0).getHeight();
		// One extra attribute holds the class, which is left missing so that a classifier can fill
		// it.
		Instances data = getHeader(names, true, width*height*ips.size());
		for (int z=0; z<ips.size(); z++)
			for (int y=0; y<height; y++)
				for (int x=0; x<width; x++)
				{
					double[] values = new double[numberOfFeatures + 1];
					for (int j=0; j<numberOfFeatures; j++)
						values[j] = getValue(j, x, y, z);
					values[numberOfFeatures] = Utils.missingValue();
					data.add(new DenseInstance(1, values));
				}
		return data;
	}

	/**
	 * The voxel data set: one numeric attribute per name, then, if asked, the nominal class
	 * CLASSES as class attribute.
	 */
	public static Instances getHeader(List<String> names, boolean classAttribute, int capacity) {
		FastVector attributes = new FastVector();
		for (String name : names)
			attributes.addElement(new Attribute(name));
		if (classAttribute)
		{
			FastVector classes = new FastVector();
			for (String c : CLASSES)
				classes.addElement(c);
			attributes.addElement(new Attribute("class", classes));
		}
		Instances data = new Instances("voxels", attributes, capacity);
		if (classAttribute)
			data.setClassIndex(data.numAttributes() - 1);
		return data;
	}

	public float[] getBlurSigmas() {
		return blurSigmas;
	}

	/**
	 * Every setter clears upToDate, because the cached stacks and the index layout no longer match
	 * the new sigmas.
	 */
	public void setBlurSigmas(float[] blurSigmas) {
		upToDate = false;
		this.blurSigmas = blurSigmas;
	}

	public float[] getGradientSigmas() {
		return gradientSigmas;
	}

	public void setGradientSigmas(float[] gradientSigmas) {
		upToDate = false;
		this.gradientSigmas = gradientSigmas;
	}

	public float[] getDogSigmas() {
		return dogSigmas;
	}

	public void setDogSigmas(float[] dogSigmas) {
		upToDate = false;
		this.dogSigmas = dogSigmas;
	}

	public float[] getuMaskSigmas() {
		return uMaskSigmas;
	}

	public void setuMaskSigmas(float[] uMaskSigmas) {
		upToDate = false;
		this.uMaskSigmas = uMaskSigmas;
	}

	public float[] getuMaskPorcentage() {
		return uMaskPorcentage;
	}

	public void setuMaskPorcentage(float[] uMaskPorcentage) {
		upToDate = false;
		this.uMaskPorcentage = uMaskPorcentage;
	}	
	
}
