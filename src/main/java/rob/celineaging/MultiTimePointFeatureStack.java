/*
 * Combines three RobFeatureStacks, for the main, before and after images, into one feature space
 * of three times the per-stack count. A combined index j maps to stack j / n and feature j % n,
 * where n is numberofFeaturesPerStack. getInstances walks every voxel through that mapping into
 * Weka Instances. The updated flag gates getName, getValue and the size getters: calculateFeatures
 * or the three-stack constructor sets it, and every setter clears it.
 */
package rob.celineaging;

import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import weka.core.DenseInstance;
import weka.core.Instances;
import weka.core.Utils;

public class MultiTimePointFeatureStack{
	private float[] blurs;
	private float[] dog;
	private float[] gradient;
	private float[] uMaskWeight;
	private float[] uMaskSigmas;
	float[] quantiles = new float[0];
	private RobFeatureStack main;
	private RobFeatureStack before;
	private RobFeatureStack after;
	private int numberofFeaturesPerStack;
	/**
	 * True only once all three stacks are computed with the current parameters.
	 */
	boolean updated=false;

	public boolean isUpdated(){
		return updated;
	}

	/**
	 * Stores parameters only; the stacks stay null until calculateFeatures.
	 */
	public MultiTimePointFeatureStack(float[] blurSigmas, float[] dogSigmas,
			float[] gradientSigmas, float[] uMaskPorcentage, float[] uMaskSigmas) {
		this.blurs=blurSigmas;
		this.dog=dogSigmas;
		this.gradient=gradientSigmas;
		this.uMaskSigmas=uMaskSigmas;
		this.uMaskWeight=uMaskPorcentage;
	}
	/**
	 * Parameters are copied from main. If any stack is not up to date, updated stays false and
	 * numberofFeaturesPerStack stays 0, so the getters return null or NaN.
	 */
	public MultiTimePointFeatureStack(RobFeatureStack before, RobFeatureStack main, RobFeatureStack after) {
		this.main = main;
		this.before=before;
		this.after=after;
		this.blurs=main.getBlurSigmas();
		this.dog=main.getDogSigmas();
		this.gradient=main.getGradientSigmas();
		this.uMaskSigmas=main.uMaskSigmas;
		this.uMaskWeight=main.getuMaskPorcentage();
		if(main.isUpToDate() && before.isUpToDate() && after.isUpToDate()){
			updated=true;
			numberofFeaturesPerStack = main.getNumberOfFeatures();
		}
	}

	public MultiTimePointFeatureStack() {
	}

	/**
	 * Each setter marks the stacks stale; they are not recomputed until calculateFeatures runs.
	 */
	public void setBlurSigmas(float[] blurs) {
		this.blurs = blurs;
		updated=false;
	}
	
	
	public void setDogSigmas(float[] dog) {
		this.dog = dog;
		updated=false;
	}
	
	public void setGradientSigmas(float[] gradient) {
		this.gradient = gradient;
		updated=false;
	}
	public void setuMaskPorcentage(float[] uMaskWeight) {
		this.uMaskWeight = uMaskWeight;
		updated=false;
	}
	public void setuMaskSigmas(float[] uMask) {
		this.uMaskSigmas = uMask;
		updated=false;
	}
	
	/**
	 * All three stacks are built with the same parameters, so they share main's feature count.
	 */
	public void calculateFeatures(List<ImageProcessor> ips, List<ImageProcessor> before, List<ImageProcessor> after, float zDistance) {
		this.main = getFeatureStack(ips, zDistance);
		this.before = getFeatureStack(before, zDistance);
		this.after = getFeatureStack(after, zDistance);
		numberofFeaturesPerStack = main.getNumberOfFeatures();
		updated=true;
	}


	private RobFeatureStack getFeatureStack(List<ImageProcessor> ips,float zDistance) {
		RobFeatureStack fs = new RobFeatureStack();
		fs.setBlurSigmas(blurs);
		fs.setDogSigmas(dog);	
		fs.setGradientSigmas(gradient);
		fs.setuMaskPorcentage(uMaskWeight);
		fs.setuMaskSigmas(uMaskSigmas );
		
		fs.calculateFeatures(ips, zDistance);
		return fs;
	}

	/**
	 * Not gated by updated, so it needs main to exist.
	 */
	public int getNumberOfFeatures() {
		int val=3*main.getNumberOfFeatures();
		return val;
	}
	/**
	 * With n = 10, i = 23 gives stack index 2 and base 3, so "After_" plus main's name for feature
	 * 3; an index of 3n or more returns "error".
	 */
	public String getName(int i) {
		if(updated){

			String base = main.getName(i%numberofFeaturesPerStack);
			int index = i/numberofFeaturesPerStack;
			switch(index){
			case 0: return "Main_"+base;
			case 1: return "Before_"+base;
			case 2: return "After_"+base;

			}
			return "error";
		}
		return null;
	}

	/**
	 * Same index mapping as getName; an out-of-range index or stale stacks give NaN.
	 */
	public double getValue(int j, int x,int y, int plane) {
		if(updated){
			int base = j%numberofFeaturesPerStack;
			int index = j/numberofFeaturesPerStack;
			switch(index){
			case 0: return main.getValue(base, x,y,plane);
			case 1: return before.getValue(base, x,y,plane);
			case 2: return after.getValue(base, x,y,plane);
			}

		}
		return Double.NaN;
	}

	/**
	 * One instance per voxel in RobFeatureStack.getInstances order, with the features in getName
	 * order and, if asked, a missing class value.
	 */
	public Instances getInstances(boolean classAttribute) {
		int numberOfFeatures = getNumberOfFeatures();
		List<String> names = new ArrayList<String>();
		for (int j=0; j<numberOfFeatures; j++)
			names.add(getName(j));
		// These return null when stale, and unboxing null into int throws NullPointerException.
		int width = getWidth();
		int height = getHeight();
		int planes = getNumberOfPlanes();
		Instances data = RobFeatureStack.getHeader(names, classAttribute, width*height*planes);
		for (int z=0; z<planes; z++)
			for (int y=0; y<height; y++)
				for (int x=0; x<width; x++){
					// Sized to numAttributes so the extra class slot, when present, sits at index
					// numberOfFeatures.
					double[] values = new double[data.numAttributes()];
					for (int j=0; j<numberOfFeatures; j++)
						values[j] = getValue(j, x, y, z);
					if (classAttribute)
						values[numberOfFeatures] = Utils.missingValue();
					data.add(new DenseInstance(1, values));
				}
		return data;
	}
	/**
	 * The plane count is main's processor list size, and width and height come from its first
	 * processor.
	 */
	public Integer getNumberOfPlanes() {
		if(updated){
			return main.getIps().size();
		}
		return null;
	}
	public Integer getWidth() {
		if(updated){
			return main.getIps().get(0).getWidth();		
		}
		return null;
	}
	public Integer getHeight() {
		if(updated){
			return main.getIps().get(0).getHeight();		
		}
		return null;
	}	

}
