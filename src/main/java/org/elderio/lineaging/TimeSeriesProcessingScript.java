/*
 * Reads key=value settings lines, then processes an image time series stored as one file per time
 * point and plane, writing each processed plane out as a TIFF. parseIniFile has to run before run:
 * it fills the settings fields, sets default exp plane bounds and resolves the output directory.
 * run groups the files by time point and loads each stack into a map keyed by plane. Each map then
 * goes through embryo detection (once), preprocessing, depth and time intensity correction,
 * optional FFT filtering, rotation or cropping, and 8-bit conversion before saving. Across time
 * points it keeps the roi, the crop bounding box, the moving-average list of compensation values
 * and the 8-bit min/max windows.
 */
package org.elderio.lineaging;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.io.Opener;
import ij.plugin.ContrastEnhancer;
import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.GaussianBlur;
import ij.plugin.filter.RankFilters;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.Script;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.MathEMC;

import rob.celineaging.FFTFilterStandalone;

/**
 * Settings are plain fields filled by parseIniFile. The time and plane bounds are inclusive at the
 * first value and exclusive at the last, while minExpPlane and maxExpPlane are both inclusive.
 */
public class TimeSeriesProcessingScript extends Script {

	private String workingDirectory, outputDirectory;
	private Pattern filenameP;

	/**
	 * When set, the middle-quartile plane range for the compensation estimate is taken from the
	 * exp plane bounds instead of the full plane range.
	 */
	boolean useExponentialDepthCorrection=false;
	double exponentialFactor;
	/**
	 * Inclusive plane bounds of the exponential weighting; planes outside them are clamped to the
	 * nearest bound. Both stay -1 until parseIniFile replaces unset values.
	 */
	Integer maxExpPlane, minExpPlane;
	boolean useTimeCorrection=false;
	/**
	 * Number of most recent time points whose compensation values are averaged.
	 */
	private int  movingAverageSize;
	/**
	 * minPlane is inclusive and maxPlane exclusive, as loadFileList and getPlaneWeightingArray
	 * iterate with i<maxPlane.
	 */
	int minPlane, maxPlane;
	private int minTime, maxTime;
	/**
	 * Region used for the compensation quantile and for cropping; if no roi line is given, it is
	 * detected on the first stack and then reused for every later one.
	 */
	private Roi roi;
	private boolean crop=false;
	private boolean convertTo8bit=false;
	private boolean rotate ;
	private double rotateAngle; 
	/**
	 * Pixel quantiles: the first sets the upper display limit for 8-bit conversion, the second
	 * measures stack brightness inside the roi.
	 */
	private float conversion8BitQuantile,equalizingQuantile;
	/**
	 * Taken from regex group 1 of the first file accepted by loadFileList and used in the default
	 * output name.
	 */
	private String seriesName;
	/**
	 * Target level that the compensated brightness quantile is scaled to (defaults to 1000).
	 */
	private Double  normalizeValue;
	private Roi maskRoi;
	private boolean useSmoothingAndBackgroundSubstraction=false;
	private double blurDiameter;
	private double  rollingBallDiameter;
	private boolean takeSquareRoot=false;
	private boolean useFFT=false;
	private boolean flip=false;
	private double FFTmaximalsize;
	private double  FFTminimalsize;

	private FFTFilterStandalone fftFilter;

	private String outputP;

	private boolean startCountingFrom1;

	private boolean rescale=false;
	private Double rescaleFactor=1.0;
	private boolean mirrorImages;

	/**
	 * Constant subtracted from every pixel before blurring, only when smoothing is on and the
	 * value is above zero.
	 */
	private int overallBackgroundSubstraction;

	public TimeSeriesProcessingScript(String iniFile) {
		super(iniFile);


	}

	public static void main(String[] args){

		new TimeSeriesProcessingScript(mainFunctionCallsThis(args));
		// ImageJ's filter threads would keep the program running
		System.exit(0);

	}



	/**
	 * Unnormalised depth weight e^(exponentialFactor*val); getPlaneWeightingArray divides it by
	 * the value at maxExpPlane.
	 */
	double exp(double val){
		return Math.exp(exponentialFactor*val);
	}

	/**
	 * Builds a weight for each plane from minPlane up to maxPlane-1. Each plane is clamped into
	 * [minExpPlane, maxExpPlane] and weighted relative to maxExpPlane, so planes at or above
	 * maxExpPlane get 1. Example: factor 0.1, maxExpPlane 20, plane 10 gives e^1/e^2 ≈ 0.368.
	 */
	private Map<Integer,Double> getPlaneWeightingArray(){
		Map<Integer,Double> result=new HashMap<Integer,Double>();
		double max=exp(maxExpPlane);
		for (int i=minPlane;i<maxPlane;i++){
			int plane=i;
			if (plane<minExpPlane)plane=minExpPlane;
			else if (plane>maxExpPlane)plane=maxExpPlane;
			result.put(i, exp(plane)/max);
		}
		return result;
	}



	/**
	 * Lists workingDirectory and keeps the names that match filenameP in full, reading time from
	 * group 2 and plane from group 3. It keeps only times in [minTime,maxTime) and planes in
	 * [minPlane,maxPlane). The result maps time to planes to file names, both in ascending order.
	 * A missing directory gives an empty map.
	 */
	private SortedListMap<Integer, SortedListMap<Integer, String>> loadFileList() {
		File f=new File(workingDirectory);
		String[] list=null;
		if (f.exists()&&f.isDirectory()){
			list=f.list();
		}
		boolean first=true;
		SortedListMap<Integer, SortedListMap<Integer, String>> map=new SortedListMap<Integer, SortedListMap<Integer, String>>(ComparatorFactory.getAscendingIntegerComparator());
		for (int i=0;list!=null&&i<list.length;i++){
			Matcher m=filenameP.matcher(list[i]);
			if (m.matches()){
				int time=Integer.parseInt(m.group(2));
				int plane=Integer.parseInt(m.group(3));
				if (time>=minTime&&time<maxTime&&plane>=minPlane&&plane<maxPlane){
					SortedListMap<Integer, String> sub=map.get(time);
					if (sub==null){
						sub=new SortedListMap<Integer, String>(ComparatorFactory.getAscendingIntegerComparator());
						map.put(time, sub);
					}
					sub.put(plane, list[i]);
					if (first){seriesName=m.group(1);first=false;}
				}
			}
		}


		return map;
	}




	/**
	 * Estimates how much brighter than normalizeValue a stack is. For each plane in a central band
	 * it takes the equalizingQuantile of the pixels inside roi and divides by
	 * weight*normalizeValue, then returns the median. Every plane in the band must be present in
	 * map.
	 */
	private double getCompensationEstimate(Roi roi, Map<Integer, ImagePlus> map,Map<Integer,Double> weights) {
		List<Double> measurements=new ArrayList<Double>();
		int lower,higher;
		if (useExponentialDepthCorrection){
			double range=(maxExpPlane-minExpPlane+1);
			//use middle half of the slices to get initial estimate 
			int quartile=(int)Math.round(range/4D);
			// Example: exp planes 0..29 give range 30 and quartile round(7.5)=8, so planes 8..21
			// are measured.
			lower=minExpPlane+quartile;
			higher=maxExpPlane-quartile;
		}else{
			double range=(maxPlane-minPlane+1);
			//use middle third of the slices
			int tertile=(int)Math.round(range/3D);
			// Example: planes 0..30 give range 31 and tertile round(10.33)=10, so planes 10..20
			// are measured.
			lower=minPlane+tertile;
			higher=maxPlane-tertile;
		}
		for (int i=lower;i<=higher;i++){
			double measure=ImageUtilities.getQuantile(roi, map.get(i).getProcessor(), equalizingQuantile);
			double comp=measure/(weights.get(i)*normalizeValue);
			measurements.add(comp);
		}
		return MathEMC.median(measurements);
	}

	/**
	 * Picks an 8-bit display range for the stack from the lowest plane minimum and the highest
	 * conversion8BitQuantile across the exp planes. It averages that range with the ranges of up
	 * to three earlier stacks so the contrast changes smoothly over time. It then converts every
	 * plane with scaling, so minAveraged maps to 0 and maxAveraged to 255.
	 */
	void convertTo8Bit(Map<Integer,ImagePlus> map,List<Double> maxVals,	List<Double> minVals){
		double min=Double.MAX_VALUE;
		double max=Double.MIN_VALUE;
		for (int i=minExpPlane;i<=maxExpPlane;i++){
			ImageProcessor ip=map.get(i).getProcessor();
			ip.resetMinAndMax();
			double minT=ip.getMin();
			if (minT<min)min=minT;
			double maxT=ImageUtilities.getQuantile(null, ip, conversion8BitQuantile);
			if (maxT>max)max=maxT;
		}
		maxVals.add(max); minVals.add(min);
		// maxVals and minVals persist across calls from run; trimming after the fifth entry keeps
		// a window of the last four stacks.
		if (minVals.size()>4){
			minVals.remove(0);
			maxVals.remove(0);
		}
		double maxAveraged=MathEMC.mean(maxVals);
		double minAveraged=MathEMC.mean(minVals);
		for (ImagePlus ip:map.values()){
			ip.getProcessor().setMinAndMax(minAveraged, maxAveraged);
			ImageConverter ic=new ImageConverter(ip);
			// This is a static ImageConverter setting, so it also affects conversions made
			// elsewhere, including those in detectEmbryo.
			ImageConverter.setDoScaling(true);
			ic.convertToGray8();

		}
	}

	/**
	 * Detects the embryo as the particle with the largest Feret diameter over all planes
	 * and returns its Roi grown by 5 pixels.
	 */
	Roi detectEmbryo(Map<Integer,ImagePlus> map){
		Roi result=null;
		for (int i:map.keySet()){
			// Works on a duplicate so that contrast stretching, the median filter and thresholding
			// never alter the stack that is saved.
			ImagePlus ipL=new ImagePlus("backup",map.get(i).getProcessor().duplicate());
			ContrastEnhancer ce=new ContrastEnhancer();
			// Stretches contrast with 1% saturated pixels, then median-filters with radius 30 to
			// suppress detail before the entropy threshold.
			ce.stretchHistogram(ipL, 1);
			RankFilters rf=new RankFilters();
			rf.rank(ipL.getProcessor(), 30, RankFilters.MEDIAN);

			ImageConverter ic=new ImageConverter(ipL);
			ic.convertToGray8();
			ImageUtilities.thresholdOnEntropy(ipL.getProcessor());

			List<PolygonRoi> rois=ImageUtilities.findParticles(ipL, 0, 1, 100, Integer.MAX_VALUE, true);
			if (rois!=null)for (Roi roi:rois){
				if (result==null||result.getFeretsDiameter()<roi.getFeretsDiameter())result=roi;
			}
		}
		// The image of whichever plane the key iterator yields first is only the reference image
		// for growing the roi by 5 pixels.
		ImagePlus ipl=map.get(map.keySet().iterator().next());
		return ImageUtilities.growRoi(result, ipl, 5);
	}

	/**
	 * Prepares each plane in place before intensity correction. Optional constant subtraction,
	 * Gaussian blur (sigma blurDiameter) and rolling-ball background removal (radius
	 * rollingBallDiameter) are followed by zeroing every pixel inside maskRoi.
	 */
	private void preprocessStack(Map<Integer,ImagePlus>map) {
		for (ImagePlus ipL:map.values()){
			if (useSmoothingAndBackgroundSubstraction){

				if (overallBackgroundSubstraction>0)ipL.getProcessor().subtract(overallBackgroundSubstraction);


				GaussianBlur gb=new GaussianBlur();

				gb.blurGaussian(ipL.getProcessor(), blurDiameter, blurDiameter, 0.002);

				BackgroundSubtracter bgr=new BackgroundSubtracter();

				// The flags turn off background output, light background, paraboloid and
				// presmoothing, and turn on corner correction.
				bgr.rollingBallBackground(ipL.getProcessor(), rollingBallDiameter,false, false, false, false, true);


			}
			if (maskRoi!=null){
				ImageProcessor ipR=ipL.getProcessor();
				ipR.setRoi(maskRoi);
				ipR.setValue(0);
				// Filling through the roi's mask zeroes only pixels inside the mask shape, not its
				// whole bounding rectangle; the roi is cleared afterwards so later filters act on
				// the full image.
				ipR.fill(maskRoi.getMask());
				ipR.resetRoi();
				ipL.killRoi();
			}
		}
	}




	/**
	 * Multiplies each pixel inside the processor's roi rectangle by factor and compresses it with
	 * a square root. 16-bit: value 400 with factor 2.5 gives 1000, sqrt 31.62, so 3162. 8-bit: the
	 * result is scaled by 255/sqrt(255*factor) so that an input of 255 stays near 255; value 64
	 * with factor 1 gives 15.97*8 ≈ 128. Other processor types are left unchanged.
	 */
	private void processWithRootCorrection(ImageProcessor processor, double factor) {
		if (processor instanceof ShortProcessor){
			ShortProcessor sp=(ShortProcessor)processor;
			short pixels[]=(short[])sp.getPixels();
			Rectangle roi=processor.getRoi(); 
			for (int y=roi.y; y<roi.y+roi.height; y++) {
				// Pixels are stored row by row, so the first index of row y inside the roi is
				// y*width+roi.x.
				int i = y * processor.getWidth() + roi.x;
				for (int x=roi.x; x<roi.x+roi.width; x++) {
					int value=(pixels[i]&0xffff);
					// Truncating to int before the square root drops the fractional part of the
					// scaled value.
					value=(int)(value*factor);
					int scaled=(int)Math.round(100D*Math.sqrt(value));
					if (scaled<0)scaled=0;
					else if (scaled>65535)scaled=65535;
					pixels[i++]=(short)scaled;
				}
			}
		}else if (processor instanceof ByteProcessor){
			ByteProcessor sp=(ByteProcessor)processor;
			byte pixels[]=(byte[])sp.getPixels();
			Rectangle roi=processor.getRoi(); 
			for (int y=roi.y; y<roi.y+roi.height; y++) {
				int i = y * processor.getWidth() + roi.x;
				for (int x=roi.x; x<roi.x+roi.width; x++) {
					int value=(pixels[i]&0xff);
					value=(int)(value*factor);
					double bound=255D/Math.sqrt((255D*factor));					
					int scaled=(int)Math.round(bound*(Math.sqrt(value)));
					if (scaled<0)scaled=0;
					else if (scaled>255)scaled=255;
					pixels[i++]=(byte)scaled;
				}
			}

		}

	}


	@Override
	protected void run() {
		// Both the weights and the file list depend on settings from parseIniFile, so run needs
		// parsing to have finished.
		Map<Integer,Double> weights=getPlaneWeightingArray();
		SortedListMap<Integer, SortedListMap<Integer, String>> imageURL=loadFileList();

		List<Double> maxVals=new ArrayList<Double>();
		List<Double> minVals=new ArrayList<Double>();

		Iterator<SortedListMap<Integer, SortedListMap<Integer, String>>.MapEntry<Integer, SortedListMap<Integer, String>>> it=imageURL.entryIterator();
		List<Double> stackMeansOverTime=new ArrayList<Double>();
		Roi boundingBox=null;
		while(it.hasNext()){
			SortedListMap<Integer, SortedListMap<Integer, String>>.MapEntry<Integer, SortedListMap<Integer, String>> entry=it.next();
			System.out.println("Processing stack at t="+entry.getKey());
			Iterator<SortedListMap<Integer,String>.MapEntry<Integer,String>> it2=entry.getValue().entryIterator();
			Map<Integer,ImagePlus> map=new HashMap<Integer, ImagePlus>();
			int j=0;
			while(it2.hasNext()){
				SortedListMap<Integer,String>.MapEntry<Integer,String> entry2=it2.next();
				Opener o=new Opener();
				ImagePlus ipL=o.openImage(workingDirectory,entry2.getValue());
				// Indexed-colour images are converted to 8-bit gray so that all later filters see
				// grayscale pixels.
				if (ipL.getType()==ImagePlus.COLOR_256){
					ImageConverter ic=new ImageConverter(ipL);
					ic.convertToGray8();
				}
				map.put(entry2.getKey(), ipL);

			}
			// Detection runs only for the first time point without a configured roi; the stored
			// result is used for all later stacks.
			if (roi==null){
				System.out.println("Detecting embryo...");
				roi=detectEmbryo(map);
			}


			preprocessStack(map);
			double comp = 0;
			if (useTimeCorrection){
				// The stack's compensation value joins a moving window of at most
				// movingAverageSize values, and the mean of that window is used, which damps
				// brightness jumps between time points.
				comp=getCompensationEstimate(roi,map,weights);
				stackMeansOverTime.add(comp);
				if (stackMeansOverTime.size()>movingAverageSize)stackMeansOverTime.remove(0);
				comp=MathEMC.mean(stackMeansOverTime);
			}

			for (int i:map.keySet()){
				ImagePlus ipL=map.get(i);

				if (useTimeCorrection){
					// Since comp = quantile/(weight*normalizeValue), multiplying by
					// 1/(comp*weight) brings the measured quantile of a representative plane to
					// about normalizeValue.
					double factor=1D/(comp *weights.get(i));
					if (takeSquareRoot){
						processWithRootCorrection(ipL.getProcessor(), factor);
					}else ipL.getProcessor().multiply(factor);
				}

				if (useFFT){

					fftFilter.run(ipL.getProcessor());
					BackgroundSubtracter bgr=new BackgroundSubtracter();

					// After the FFT bandpass the rolling-ball step is repeated with the same
					// radius and flags as in preprocessStack.
					bgr.rollingBallBackground(ipL.getProcessor(), rollingBallDiameter,false, false, false, false, true);
				}

				if (rotate){
					ImageProcessor ipr=ipL.getProcessor();
					// The roi is cleared so the rotation, with background 0, covers the whole
					// image rather than a previous selection.
					ipr.resetRoi();
					ipr.setBackgroundValue(0);
					ipr.rotate(rotateAngle);

					if (crop){
						//fix bounding box on the first frame
						if (boundingBox==null){
							// The box is computed once from the first rotated plane and stored in
							// boundingBox, so every plane of every time point is cropped to the
							// same size.
							Rectangle rec=ImageUtilities.getBoundingBox(ipr, roi, rotateAngle);
							boundingBox=new Roi(rec);
						} 
						ipr.setRoi(boundingBox);

						ipr=ipr.crop();
						ipr.resetRoi();
					}
					//apply same ROI to all
					ipL.setProcessor("", ipr);
				}else  if (crop){
					// Without rotation, each plane is cropped to the roi's bounding rectangle.
					ipL.setRoi(roi);
					ipL.setProcessor(ipL.getTitle(), ipL.getProcessor().crop());
					ipL.getProcessor().resetRoi();
				}
			}

			// Conversion follows all floating corrections so that the 8-bit range reflects the
			// final 16-bit values.
			if (convertTo8bit)convertTo8Bit(map,maxVals,minVals);

			List<Integer> list=new ArrayList<Integer>(map.keySet());

			// Sorting gives ascending plane order, which the flip renumbering below relies on.
			Collections.sort(list);

			//save images
			for (int i=0;i<list.size();i++){
				int plane=list.get(i);
				int time=entry.getKey();
				ImagePlus ipL=map.get(plane);

				if (flip){
					ipL.getProcessor().flipVertical();
					// Flipping also reverses plane numbering. With counting from 1 and three
					// planes, i=0 becomes plane 3 after the offset below and i=2 becomes plane 1.
					// Otherwise plane i takes the number of the mirrored entry in the sorted list.
					if (startCountingFrom1)plane=list.size()-i+minPlane-1;
					else plane=list.get(list.size()-i-1);
				}
				if (mirrorImages)ipL.getProcessor().flipHorizontal();

				if (startCountingFrom1){
					// Renumbers so that minPlane and minTime become 1 in the output names.
					plane=plane-minPlane+1;
					time=time-minTime+1;
				}

				//rescaling should come as last processing step
				if (rescale){
					ipL.getProcessor().setInterpolate(true);

					// resize with one width argument keeps the aspect ratio, so the height scales
					// by the same factor.
					ipL.setProcessor("", ipL.getProcessor().resize((int)Math.ceil(rescaleFactor*ipL.getWidth())));
				}

				ipL.getProcessor().resetRoi();
				ipL.killRoi();
				FileSaver fs=new FileSaver(ipL);
				Formatter form1=new Formatter();
				String file;
				// A custom outputPattern receives the output directory, time and plane as format
				// arguments 1 to 3. The default yields names such as /out/Emb-t007-p03.tif for
				// directory /out/, series Emb, time 7 and plane 3.
				if (outputP!=null)file=form1.format(outputP,outputDirectory,time,plane).toString();
				else file=form1.format("%1$2s%2$2s-t%3$03d%4$2s%5$02d.tif", outputDirectory,seriesName,time,"-p",plane).toString();
				fs.saveAsTiff(file);
			}

		}

	}

	@Override
	protected void parseIniFile(List<String> lines) throws Exception {
		conversion8BitQuantile=0.999F;
		equalizingQuantile=0.98F;
		normalizeValue=1000D;
		blurDiameter=2D;
		rollingBallDiameter=35D;
		FFTmaximalsize=30D;
		FFTminimalsize=4D;
		movingAverageSize=10;
		mirrorImages=false;
		overallBackgroundSubstraction=0;
		
		// -1 marks an unset exp plane; after parsing it falls back to the first or the last plane.
		minExpPlane=-1; maxExpPlane=-1;
		// Directory values may contain only letters, digits, dot, space, underscore, plus, slash,
		// colon, backslash and hyphen, with optional surrounding quotes.
		Pattern workingDirectoryP=Pattern.compile("^workingDirectory\\s*=\\s*\"?([a-zA-Z0-9. _+/:\\\\-]+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern outputDirectoryP=Pattern.compile("^outputDirectory\\s*=\\s*\"?([a-zA-Z0-9. _+/:\\\\-]+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern filenamePatternP=Pattern.compile("^filenamePattern\\s*=\\s*\"?(.+?)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern outputPatternP=Pattern.compile("^outputPattern\\s*=\\s*\"?(.+?)\"?\\s*",Pattern.CASE_INSENSITIVE);

		Pattern firstTimePointP=Pattern.compile("^firstTimePoint\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern lastTimePointP=Pattern.compile("^lastTimePoint\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern firstPlaneP=Pattern.compile("^firstPlane\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern lastPlaneP=Pattern.compile("^lastPlane\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);

		Pattern minExpPlaneP=Pattern.compile("^minExpPlane\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern maxExpPlaneP=Pattern.compile("^maxExpPlane\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);

		Pattern FFTmaxSizeP=Pattern.compile("^FFTmaxSize\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern FFTminSizeP=Pattern.compile("^FFTminSize\\s*=\\s*\"?(\\d+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern roiP=Pattern.compile("^roi\\s*=\\s*\"?(.+?)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern maskRoiP=Pattern.compile("^mask\\s*=\\s*\"?(.+?)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern crop2roiP=Pattern.compile("^cropToRoi\\s*=.*true",Pattern.CASE_INSENSITIVE);

		Pattern mirrorImagesP=Pattern.compile("^mirrorImages\\s*=.*true",Pattern.CASE_INSENSITIVE);
		
		Pattern reScaleP=Pattern.compile("^rescale\\s*=.*true",Pattern.CASE_INSENSITIVE);
		// Unlike most keys, rescaleFactor and exponentialFactor are matched case-sensitively.
		Pattern rescaleFactorP=Pattern.compile("^rescaleFactor\\s*=\\s*\"?\\s*([0-9.,]+)\\s*\"?");

		Pattern convertTo8BitP=Pattern.compile("^convertTo8Bit\\s*=.*true",Pattern.CASE_INSENSITIVE);

		Pattern useExpDepthCorrectionP=Pattern.compile("^useExpDepthCorrection\\s*=.*true",Pattern.CASE_INSENSITIVE);
		Pattern useTimeCorrectionP=Pattern.compile("^useTimeCorrection\\s*=.*true",Pattern.CASE_INSENSITIVE);
		Pattern overallBackgroundSubstractionP=Pattern.compile("^overallBackgroundSubstraction\\s*=\\s*\"?\\s*([0-9.,]+)\\s*\"?",Pattern.CASE_INSENSITIVE);
		Pattern useSmoothingAndBackgroundSubstractionP=Pattern.compile("^useSmoothingAndBackgroundSubstraction\\s*=.*true",Pattern.CASE_INSENSITIVE);
		Pattern useSquareRootConversionP=Pattern.compile("^useSquareRootConversion\\s*=.*true",Pattern.CASE_INSENSITIVE);
		Pattern useFFTP=Pattern.compile("^useFFT\\s*=.*true",Pattern.CASE_INSENSITIVE);
		Pattern rotateP=Pattern.compile("^rotate\\s*=.*true",Pattern.CASE_INSENSITIVE);
		
		Pattern flipP=Pattern.compile("^flip\\s*=.*true",Pattern.CASE_INSENSITIVE);

		Pattern rotateAngleP=Pattern.compile("^rotateAngle\\s*=\\s*\"?([0-9.,]+)\"?\\s*",Pattern.CASE_INSENSITIVE);
		Pattern startCountingFrom1P=Pattern.compile("^startCountingFrom1\\s*=.*true",Pattern.CASE_INSENSITIVE);

		Pattern exponentialFactorP=Pattern.compile("^exponentialFactor\\s*=\\s*\"?\\s*([0-9.,]+)\\s*\"?");


		for (String line:lines){


			if (workingDirectoryP.matcher(line).matches()){
				Matcher m=workingDirectoryP.matcher(line);
				m.matches();
				workingDirectory=m.group(1);
			}else if (outputDirectoryP.matcher(line).matches()){
				Matcher m=outputDirectoryP.matcher(line);
				m.matches();
				outputDirectory=m.group(1);
			}
			else if (filenamePatternP.matcher(line).matches()){
				Matcher m=filenamePatternP.matcher(line);
				m.matches();


				String match=m.group(1);
				String p="(Series001)_t(\\d+)_z(\\d+)_ch00.tif";
				// The pattern must provide three groups in order, series name, time point and
				// plane number, because loadFileList reads groups 1 to 3.
				filenameP=Pattern.compile(match);
				String file="Series001_t000_z00_ch00.tif";
				// Prints to the console whether the compiled pattern matches the sample name;
				// parsing continues either way.
				System.out.println(filenameP.matcher(file).matches());
			}else if (outputPatternP.matcher(line).matches()){
				Matcher m=outputPatternP.matcher(line);
				m.matches();
				outputP=m.group(1);
			}else if (firstTimePointP.matcher(line).matches()){
				Matcher m=firstTimePointP.matcher(line);
				m.matches();
				minTime=Integer.parseInt(m.group(1));
			}else if (lastTimePointP.matcher(line).matches()){
				Matcher m=lastTimePointP.matcher(line);
				m.matches();
				maxTime=Integer.parseInt(m.group(1));
			}else if (firstPlaneP.matcher(line).matches()){
				Matcher m=firstPlaneP.matcher(line);
				m.matches();
				minPlane=Integer.parseInt(m.group(1));
			}else if (lastPlaneP.matcher(line).matches()){
				Matcher m=lastPlaneP.matcher(line);
				m.matches();
				maxPlane=Integer.parseInt(m.group(1));
			}else if (FFTmaxSizeP.matcher(line).matches()){
				Matcher m=FFTmaxSizeP.matcher(line);
				m.matches();
				FFTmaximalsize=Integer.parseInt(m.group(1));
			}else if (FFTminSizeP.matcher(line).matches()){
				Matcher m=FFTminSizeP.matcher(line);
				m.matches();
				FFTminimalsize=Integer.parseInt(m.group(1));
			}else if (minExpPlaneP.matcher(line).matches()){
				Matcher m=minExpPlaneP.matcher(line);
				m.matches();
				minExpPlane=Integer.parseInt(m.group(1));
			}else if (maxExpPlaneP.matcher(line).matches()){
				Matcher m=maxExpPlaneP.matcher(line);
				m.matches();
				maxExpPlane=Integer.parseInt(m.group(1));
			}else if (roiP.matcher(line).matches()){
				Matcher m=roiP.matcher(line);
				m.matches();
				roi=ImageUtilities.getRoiFromFile(m.group(1));
			}else if (maskRoiP.matcher(line).matches()){
				Matcher m=maskRoiP.matcher(line);
				m.matches();
				maskRoi=ImageUtilities.getRoiFromFile(m.group(1));
			}else if (crop2roiP.matcher(line).matches()){
				crop=true;
			}else if (reScaleP.matcher(line).matches()){
				rescale=true;
			}else if (rescaleFactorP.matcher(line).matches()){
				Matcher m=rescaleFactorP.matcher(line);
				m.matches();
				// Commas are accepted as decimal separators, so 1,5 parses as 1.5.
				rescaleFactor=Double.parseDouble(m.group(1).replace(',', '.'));
			}else if (convertTo8BitP.matcher(line).matches()){
				convertTo8bit=true;
			}else if (rotateP.matcher(line).matches()){
				rotate=true;
			}else if (flipP.matcher(line).matches()){
				flip=true;
			}else if (startCountingFrom1P.matcher(line).matches()){
				startCountingFrom1=true;
			}else if (useSquareRootConversionP.matcher(line).matches()){
				takeSquareRoot=true;
			}else if (useFFTP.matcher(line).matches()){
				// The filter is built with the FFT sizes parsed so far, so FFTmaxSize and
				// FFTminSize lines must come before the useFFT line to take effect.
				fftFilter=new FFTFilterStandalone(FFTmaximalsize, FFTminimalsize);
				useFFT=true;
			}else if (useExpDepthCorrectionP.matcher(line).matches()){
				useExponentialDepthCorrection=true;
			}else if (overallBackgroundSubstractionP.matcher(line).matches()){
				Matcher m=overallBackgroundSubstractionP.matcher(line);
				m.matches();
				// The value is parsed as a decimal and rounded, so 12,6 becomes 13.
				overallBackgroundSubstraction=(int)Math.round(Double.parseDouble(m.group(1).replace(',', '.')));
			}
			else if (useSmoothingAndBackgroundSubstractionP.matcher(line).matches()){
				useSmoothingAndBackgroundSubstraction=true;
			}
			else if (useTimeCorrectionP.matcher(line).matches()){
				useTimeCorrection=true;
			}
			else if (rotateAngleP.matcher(line).matches()){
				Matcher m=rotateAngleP.matcher(line);
				m.matches();
				rotateAngle=Double.parseDouble(m.group(1).replace(',', '.'))	;
			}else if (exponentialFactorP.matcher(line).matches()){
				Matcher m=exponentialFactorP.matcher(line);
				m.matches();
				exponentialFactor=Double.parseDouble(m.group(1).replace(',', '.'))	;
			} 
			else if (mirrorImagesP.matcher(line).matches()){
				mirrorImages=true;
			}	    
		}

		if (workingDirectory==null) throw new Exception("no workingDirectory specified in ini file");
		if (outputDirectory!=null){
			File f=new File(outputDirectory);
			if (f.exists()){
				String s=f.getAbsolutePath();
				if (s.startsWith("/")){
					// A directory without a trailing separator is replaced by its absolute path
					// plus a separator, chosen as slash when that path starts with a slash and
					// backslash otherwise.
					if (!outputDirectory.endsWith("/"))outputDirectory=s+"/";
				}else if (!outputDirectory.endsWith("\\"))outputDirectory=s+"\\";
			}else throw new Exception("wrong outputDirectory specified in ini file");
		}else throw new Exception("no outputDirectory specified in ini file");
		if (filenameP==null) throw new Exception("no filenamePattern specified in ini file");
		// minPlane is used as is because it is inclusive, but maxPlane is exclusive, so the
		// default upper exp plane is maxPlane-1.
		if (minExpPlane==-1)minExpPlane=minPlane;
		if (maxExpPlane==-1)maxExpPlane=maxPlane-1;
		reportSettings();

	}


	/**
	 * Prints the parsed settings to standard output so a run's configuration can be checked from
	 * its console log.
	 */
	private void reportSettings() {
		System.out.println("SETTINGS");
		System.out.println("workingDirectory="+workingDirectory);
		System.out.println("outputDirectory="+outputDirectory);
		System.out.println("filenamePattern="+filenameP.toString());
		System.out.println("useExpDepthCorrection="+useExponentialDepthCorrection);
		System.out.println("exponentialFactor="+exponentialFactor);
		System.out.println("maxExpPlane="+maxExpPlane);
		System.out.println("minExpPlane="+minExpPlane);
		System.out.println("useTimeCorrection="+useTimeCorrection);

		System.out.println("firstPlane="+minPlane);
		System.out.println("lastPlane="+maxPlane);
		System.out.println("firstTimePoint="+minTime);
		System.out.println("lastTimePoint="+maxTime);
		if (roi!=null)System.out.println("roi="+roi.toString());
		else System.out.println("roi not specified");
		if (outputP!=null)System.out.println("outputPattern="+outputP);
		else System.out.println("outputPattern not specified");
		System.out.println("crop="+crop);
		System.out.println("convertTo8bit="+convertTo8bit);
		System.out.println("rotate="+rotate);
		System.out.println("flip="+flip);
		System.out.println("mirrorImages="+mirrorImages);

		System.out.println("rotateAngle="+rotateAngle);
		System.out.println("rescale="+rescale);
		System.out.println("rescaleFactor="+rescaleFactor);

		if (maskRoi!=null)System.out.println("mask="+maskRoi.toString());
		else System.out.println("mask unspecified");

		System.out.println("overallBackgroundSubstraction="+overallBackgroundSubstraction);	
		System.out.println("useSmoothingAndBackgroundSubstraction="+useSmoothingAndBackgroundSubstraction);
		System.out.println("takeSquareRoot="+takeSquareRoot);
		System.out.println("useFFT="+useFFT);
		System.out.println("startCountingFrom1\t="+startCountingFrom1);

	}

}
