/*
 * Measures intensity inside ImageJ regions of interest across a directory of TIFF images and
 * writes a table of planes by images, which R then plots. The constructor loads the ROI sets from
 * zip archives: one set per plane or one shared set, plus background ROIs when background division
 * is on. altRun scans the images, measures background ROIs first and then the plane's ROIs, and
 * passes the nested plane-to-image statistics to printOutput, which trims planes and writes the
 * table. generateRPlots reads that table, so it has to run after altRun. run and processImage
 * detect regions with the particle analyzer instead and read them back from the ROI Manager
 * window.
 */
package rob;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;
import ij.io.Opener;
import ij.io.RoiDecoder;
import ij.measure.ResultsTable;
import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.Duplicater;
import ij.plugin.filter.ParticleAnalyzer;
import ij.plugin.filter.RankFilters;
import ij.plugin.frame.RoiManager;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;
import ij.process.StackConverter;

import java.awt.Frame;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.JavaToRInterface.RInterface;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedListMap;
import org.telvilor.math.MathEMC;
import org.telvilor.math.matrix.ColumnArrayMatrix;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.space.ListSpace;
import org.telvilor.math.space.Space;
import org.rosuda.JRI.REXP;

public class Measure {

    String workingDirectory = "/data/Projects/CE_lineaging/IScreen/";
 
    /**
     * Group 2 is the image id and group 3 the plane, so "512_3_LA1_12.tif" gives id 3 and plane 12
     * (the trailing group may be empty).
     */
    Pattern imagePattern = Pattern.compile("^(512)_(\\d+)_LA1_(\\d+)(.*)[.]{1}tif$");
    /**
     * Group 2 is the plane key, so "series0-11_p5_set.zip" supplies the ROIs for plane 5.
     */
    Pattern roiPattern = Pattern.compile("^(series0-11)_p(\\d+)_set[.]{1}zip$");
    String roiFileName = "background.zip";
    String roiDir = "roi/";
    String name;

    String outputFile = "planesDivB1-11.txt";
    String outputDir = "plots/";
    String backgroundFileName = "background.zip";
    /**
     * Selects whether roiPerPlaneList or roiList is filled; the constructor loads only the
     * selected one.
     */
    private boolean planeDependence;
    private List<Roi> roiList;
    private Map<Integer, List<Roi>> roiPerPlaneList;
    /**
     * Never null after construction: it is empty when divBackground is false, and its size decides
     * how many leading statistics printOutput treats as background.
     */
    private List<Roi> roiBackground;
	private boolean divBackground;

    public static void main(String[] args){
    	
    	// calculate everything
    	boolean planeDependency = true;
    	boolean divBg = true;
    	// The constructor loads every archive up front, so a missing or empty background archive
    	// fails here before any image is read.
    	Measure m = new Measure(planeDependency,divBg);
    	m.altRun();
    	
    	// create R plots
    	m.generateRPlots();
    }

	/**
	 * Plots the table that altRun wrote (planes by images) with R into outputDir: all images over
	 * the planes, the mean per plane with its standard deviation, and one plot per image.
	 */
	public void generateRPlots() {
		RInterface re = new RInterface(workingDirectory+outputDir);
		// input is the bare file name, so the R calls that follow read and write relative to it,
		// without the directory prefix.
		re.assign("input", outputFile);
		REXP exists = re.evaluate("file.exists(input)");
		// A null result or FALSE means there is nothing to read; the engine is stopped before
		// returning, as on the normal path.
		if (exists == null || !exists.asBool().isTRUE()) {
			System.err.println("No measurements to plot: " + workingDirectory + outputDir + outputFile);
			re.stop();
			return;
		}
		// Expects the first column to hold plane numbers and the header to hold image ids;
		// check.names = FALSE keeps the numeric ids as column names.
		re.evaluate("m <- read.table(input, header = TRUE, sep = '\\t', row.names = 1, check.names = FALSE)");
		re.evaluate("planes <- as.numeric(rownames(m))");
		// Strips the extension, so "planesDivB1-11.txt" yields plots named like
		// "planesDivB1-11_all.png".
		re.evaluate("name <- sub('[.][^.]*$', '', input)");
		re.evaluate("png(paste(name, '_all.png', sep = ''))");
		re.evaluate("matplot(planes, m, type = 'l', lty = 1, xlab = 'plane', ylab = 'intensity', main = name)");
		re.evaluate("dev.off()");
		re.evaluate("mu <- rowMeans(m)");
		re.evaluate("s <- apply(m, 1, sd)");
		re.evaluate("png(paste(name, '_mean.png', sep = ''))");
		// na.rm is needed because sd of a single image column is NA.
		re.evaluate("plot(planes, mu, type = 'b', ylim = range(c(mu - s, mu + s, mu), na.rm = TRUE), xlab = 'plane', ylab = 'mean intensity', main = name)");
		// Warnings are suppressed because planes whose deviation is zero or NA produce zero-length
		// arrows.
		re.evaluate("suppressWarnings(arrows(planes, mu - s, planes, mu + s, angle = 90, code = 3, length = 0.05))");
		re.evaluate("dev.off()");
		// One PNG per image column, named after the column id.
		re.evaluate("for (id in colnames(m)) { png(paste(name, '_', id, '.png', sep = '')); plot(planes, m[[id]], type = 'b', xlab = 'plane', ylab = 'intensity', main = id); dev.off() }");
		System.out.println("Plots of " + (int) re.evaluate("as.numeric(ncol(m))").asDouble() + " images over " + (int) re.evaluate("as.numeric(length(planes))").asDouble() + " planes in " + workingDirectory + outputDir);
		re.stop();
	}
    
    private List<Roi> getRoiListFromZip() {
		return getRoiListFromZip(workingDirectory+roiDir+roiFileName);
	} 
    
    /**
     * Decodes every zip entry into a Roi in archive order; that order matters, because printOutput
     * splits statistics by position. On an IOException it prints the trace and returns the ROIs
     * read so far.
     */
    private List<Roi> getRoiListFromZip(String filename) {
    	List<Roi> rois = new ArrayList<Roi>();
    	try {
	        ZipFile zf = new ZipFile(filename);
	        try {
	        Enumeration<? extends ZipEntry> e = zf.entries();
	        while (e.hasMoreElements()) {
	            ZipEntry ze =  e.nextElement();
	            InputStream inputStream = zf.getInputStream(ze);
	            try {
	            int size = (int)ze.getSize();
	            byte[] data = new byte[size];
	            int count = 0;
	            // A single read may return fewer bytes than asked, so reading repeats until the
	            // entry is complete.
	            while (count < size)
	                count += inputStream.read(data, count, size-count);
	            RoiDecoder roi = new RoiDecoder(data, ze.getName());
	            rois.add(roi.getRoi());
	            } finally {
	                inputStream.close();
	            }
	        }
	        } finally {
	            zf.close();
	        }
	    } catch (IOException e1) {
		e1.printStackTrace();
	}
		return rois;
    }
    
    /**
     * Returns an ascending map from plane number to ROI list; a missing directory gives an empty
     * map, and two archives with the same plane number leave whichever was listed last.
     */
    private Map<Integer,List<Roi>> getRois(){
    	File f = new File(workingDirectory+roiDir);
    	String[] list = null;
    	Map<Integer,List<Roi>> result = new TreeMap<Integer,List<Roi>>();
    	if (f.exists() && f.isDirectory()){
    		list = f.list();
    	}
    	if (list == null) {
    		return result;
    	}
    	for (String file: list) {
    		Matcher m = roiPattern.matcher(file);
        	if (m.matches()) {
        		int id = Integer.parseInt(m.group(2));
        		List<Roi> rois = getRoiListFromZip(workingDirectory+roiDir+file);
    			result.put(id, rois);
        	}
    	}
    	return result;
    }
    
    public Measure(boolean planeDependency, boolean divBackground){
    	this.planeDependence = planeDependency;
    	this.divBackground = divBackground;
    	if (planeDependency){
    		this.roiPerPlaneList = getRois();
    	}
    	else {
    		this.roiList = getRoiListFromZip();
    	}
  
    	if (divBackground){
    		this.roiBackground = getRoiListFromZip(workingDirectory+roiDir+backgroundFileName);
    		// printOutput divides by the background level, so an empty background set is rejected
    		// here rather than producing meaningless ratios.
    		if (this.roiBackground.isEmpty()) {
    			throw new IllegalStateException("No background ROIs loaded from " + workingDirectory+roiDir+backgroundFileName);
    		}
    	}
    	else {
    		this.roiBackground = new ArrayList<Roi>();
    	}
    	
    }
    private void altRun(){
    	
    	SortedListMap<Integer,SortedListMap<Integer,List<ImageStatistics>>> results = new SortedListMap<Integer,SortedListMap<Integer,List<ImageStatistics>>>(ComparatorFactory.getAscendingIntegerComparator());
		File f = new File(workingDirectory);
    	String[] list = f.list();
	     
    	// f.list() is null when the directory is missing; the loop then does nothing and
    	// printOutput receives an empty map.
    	for (int i=0;list!=null && i<list.length;i++) {
    		Matcher m = imagePattern.matcher(list[i]);
    		
    		if (m.matches()) {

    			Integer plane = Integer.parseInt(m.group(3));
    			Integer id = Integer.parseInt(m.group(2));
	    		// Results are keyed by plane, then by image id; a repeated id on the same plane
	    		// replaces the earlier statistics.
	    		SortedListMap<Integer, List<ImageStatistics>> map = results.get(plane); // list of results for plane
	    		if (map==null){
	    			map = new SortedListMap<Integer, List<ImageStatistics>>(ComparatorFactory.getAscendingIntegerComparator());
	    			results.put(plane, map);
	    		}
	    		List<ImageStatistics> stats = new ArrayList<ImageStatistics>();
		         
	    		ImagePlus image = ImageUtilities.openImage(workingDirectory+list[i]);
	    		
		         // Get ROIs from separate file
		         List<Roi> rois = getRoiList(plane);
		         if (rois!=null && rois.size()>0){
		        	 for(Roi roi: rois) {
		        		 image.setRoi(roi);					// indicated ROI
		        		 // AREA and MEAN are separate flag bits, so adding them requests both
		        		 // measurements.
		        		 ImageStatistics im = image.getStatistics(ij.measure.Measurements.AREA + ij.measure.Measurements.MEAN);
		
		        		 stats.add(im);
		        	}
		         }
		         
		         map.put(id, stats);
    		}
    	}

    	printOutput(results,roiBackground.size());//nr of background ROIs to ignore for averaging intensity
    }

	/**
	 * Returns background ROIs first, then the plane's own ROIs (or the shared set). A plane
	 * without its own set gets only the background ROIs, and the result is never null.
	 */
	private List<Roi> getRoiList(Integer plane) {
		ArrayList<Roi> result = new ArrayList<Roi>();
		if (this.roiBackground != null){
			result.addAll(roiBackground);
		}
		if (planeDependence){
			List<Roi> rois = roiPerPlaneList.get(plane);
			if (rois!=null){
				result.addAll(rois);
			}
		}
		else {
			result.addAll(roiList);
		}
		return result;
	}

	private void printOutput(SortedListMap<Integer,SortedListMap<Integer,List<ImageStatistics>>> results, int backgroundSlices) {
		List<Integer> planes = results.getKeySet().getSortedList();
		List<Integer> intensities = new ArrayList<Integer>();
		if (planes.size()>0){
			// Column keys come from the image ids of the first plane; every kept plane is read with
			// these same ids, so each needs an entry for each of them.
			intensities = results.get(planes.get(0)).getKeySet().getSortedList();
		}
		// skip leading planes that have no ROIs besides the background ones
		boolean include = false;
		// k ends at the first plane where some image has more statistics than background ROIs. For
		// planes [1,2,3] where only plane 2 has extra ROIs, k becomes 1 and plane 1 is dropped. If
		// no plane qualifies, k equals the plane count and every plane is removed.
		int k = -1;
		while (!include && ++k <planes.size()){
			SortedListMap<Integer, List<ImageStatistics>> slm = results.get(planes.get(k));
			for (int index=0;!include && index<intensities.size();index++){
				if (slm.get(intensities.get(index)).size()>this.roiBackground.size()){
					include = true;
				}
			}
		}
		for (int l=0;l<k;l++){
			planes.remove(0);
		}
		
		// Matrix rows are the kept planes and columns are the image ids taken from the first
		// plane.
		Space<Integer> rows = new ListSpace<Integer>(planes);
		Space<Integer> cols = new ListSpace<Integer>(intensities);
		Matrix<Integer,Integer> m = new ColumnArrayMatrix<Integer,Integer>(rows, cols);
		
		for (Integer plane: planes){
			SortedListMap<Integer, List<ImageStatistics>> intensmap = results.get(plane);
			for (Integer intens: intensities){
				List<ImageStatistics> ises = intensmap.get(intens);
				List<Double> intensPerArea = new ArrayList<Double>();
				List<Double> backgroundPerArea = new ArrayList<Double>();
				// The first backgroundSlices entries come from the background ROIs because of
				// getRoiList's ordering.
				for (int i=0;i<backgroundSlices;i++){
					// background slices should exist...
					ImageStatistics is = ises.get(i);
					backgroundPerArea.add(is.mean);
				}
				double area = 0.00;
				for (int i=backgroundSlices;i<ises.size();i++){
					ImageStatistics is = ises.get(i);
					// ROIs with area of 1 or less are left out of the intensity values.
					if (is.area>1){
						intensPerArea.add(is.mean);
						area += is.area;
					}
				}
				if (divBackground){
					// Each cell is the MathEMC.mean of the ROI means divided by the MathEMC.mean
					// of the background means.
					m.set(plane, intens, MathEMC.mean(intensPerArea)/MathEMC.mean(backgroundPerArea));
				}
				else {
					m.set(plane, intens, MathEMC.mean(intensPerArea));
				}
			}
		}
		
		try {
			// If the output directory is missing, the trace is printed and no table is written, so
			// generateRPlots then reports that there is nothing to plot.
			m.dumpToFile(new FileOutputStream(new File(workingDirectory+outputDir+outputFile)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Packs image id and plane into one key as plane + 100 * id, so "512_3_LA1_12.tif" gives 312,
     * which the loop at the end splits back into 3 and 12. The split holds only while plane
     * numbers stay below 100.
     */
    private void run() {
        File f = new File(workingDirectory);
    	String[] list = null;
        if (f.exists() && f.isDirectory()) {
            list = f.list();
        }
        boolean first = true;
        SortedListMap<Integer,List<ImageStatistics>> results = new SortedListMap<Integer,List<ImageStatistics>>(ComparatorFactory.getAscendingIntegerComparator());
	     
        for (int i=0;list!=null && i<list.length;i++) {
        	Matcher m = imagePattern.matcher(list[i]);
        	if (m.matches()) {
        		if (first){
        			name = m.group(1);
        			first = false;
        		}
	    		Integer id = Integer.parseInt(m.group(3));
	    		id = id+100*Integer.parseInt(m.group(2));
	    		Opener o  = new Opener();
	             
		        ImagePlus ipL = o.openImage(workingDirectory+list[i]);
		         
		        List<ImageStatistics> stats = new ArrayList<ImageStatistics>();
		        ImageProcessor org1 = ipL.getProcessor();// original image
		        ImageProcessor proc = org1.duplicate();
		         
		        ImagePlus temp = new ImagePlus("", proc);
		         
		        String analyseStr = "minimum=50 maximum=1000 bins=256 show=";
		        analyseStr += "Outlines";
		        analyseStr+=" display";
		        analyseStr+=" exclude clear";

				ResultsTable rt = new ResultsTable(); 
				// Adds particles of size 80 to 1600 and circularity 0.15 to 1 to the ROI Manager;
				// the statistics are then taken on the original processor, not on the analysed
				// copy.
				ParticleAnalyzer pa = new ParticleAnalyzer( ParticleAnalyzer.ADD_TO_MANAGER, 0, rt, 80, 1600, 0.15, 1); 
				pa.analyze(temp);

		        // Get ROIs found by the particle analyzer
		        Frame frame = WindowManager.getFrame("ROI Manager");
		        RoiManager rm = (RoiManager) frame;
		        
		        if (rm !=null){
			         Roi[] rois = rm.getRoisAsArray();
			        for(Roi roi: rois) {
			            org1.setRoi(roi);					// indicated ROI
			            ImageStatistics im = ImageStatistics.getStatistics(org1, ImagePlus.AREA + ImagePlus.MEDIAN, ipL.getCalibration());
			             
			            stats.add(im);
			        }
		             
		            // clear the ROI Manager for the next image
		            if(rois.length!=0) {
		                rm.runCommand("Select All");
		                rm.runCommand("Delete");
		                results.put(id, stats);
		            }
		             
		        }
     		
        	}
        }
        
        WindowManager.closeAllWindows();
        Iterator<SortedListMap<Integer, List<ImageStatistics>>.MapEntry<Integer, List<ImageStatistics>>> it2 = results.entryIterator();
        while (it2.hasNext()){
        	SortedListMap<Integer, List<ImageStatistics>>.MapEntry<Integer, List<ImageStatistics>> me = it2.next();
        	int val = me.getKey()/100;
        	int rem = me.getKey()-100*val;
        	List<Double> intensPerArea = new ArrayList<Double>();
        	double area = 0.00;
        	for (ImageStatistics is: me.getValue()){
        		// Each ROI contributes its median divided by its area; the printed line holds id,
        		// plane, the MathEMC.mean of those values, and the total area.
        		intensPerArea.add(is.median/is.area);
        		area += is.area;
        	}
        	System.out.println(val+"\t"+rem+"\t"+MathEMC.mean(intensPerArea)+"\t"+ area);
        }
    }

    /**
     * Detects particles in the given processor and returns their ROIs.
     *
     * @param proc
     * @return
     */
    private List<Roi> processImage(ImageProcessor proc) {
		// Subtracts a rolling-ball background of radius 30, median-filters with radius 3, then
		// thresholds and inverts so particles can be analysed. The ROI Manager is not cleared
		// here, so ROIs left from earlier calls are also returned.
		BackgroundSubtracter bgr = new BackgroundSubtracter();
	    bgr.rollingBallBackground(proc, 30.0, false, false, false, true, true); 
	    
	    RankFilters rf = new RankFilters();
	    rf.rank(proc, 3, RankFilters.MEDIAN);
		proc.autoThreshold();
		proc.invert();
		
		String analyseStr = "minimum=50 maximum=1000 bins=256 show=";
        analyseStr += "Outlines";
        analyseStr+=" display";
        analyseStr+=" exclude clear";

		ResultsTable rt = new ResultsTable(); 
		ParticleAnalyzer pa = new ParticleAnalyzer( ParticleAnalyzer.ADD_TO_MANAGER, 0, rt, 80, 1600, 0.15, 1); 
		pa.analyze(new ImagePlus("",proc));
		
		// Get ROIs found by the particle analyzer
        Frame frame = WindowManager.getFrame("ROI Manager");
        RoiManager rm = (RoiManager) frame;
		List<Roi> result = new ArrayList<Roi>();
        if (rm !=null){
         Roi[] roisArray = rm.getRoisAsArray();
        for(Roi r: roisArray) {           
        	result.add(r);
        }
        }
		
     return result;

    }
    
    /**
     * Builds a 3-3-2 palette: red from the top three bits, green from the next three and blue from
     * the low two. For example, index 187 maps to red 0xA0, green 0xC0 and blue 0xC0.
     */
    private static ColorModel defaultColorModel() {
        byte r[] = new byte[256];
        byte g[] = new byte[256];
        byte b[] = new byte[256];
        for (int i = 0; i < 256; ++i) {
            r[i] = (byte) ((i) & 0xE0);
            g[i] = (byte) ((i << 3) & 0xE0);
            b[i] = (byte) ((i << 6) & 0xC0);
        }
        return new IndexColorModel(8, 256, r, g, b);
    }
    
    /**
     * Converts a duplicate to 32-bit float with scaling switched off so pixel values stay
     * unchanged; the finally block restores the global scaling flag even when an exception is
     * thrown. A single RGB image first becomes a three-slice stack, and an RGB stack is rejected.
     */
    private static ImagePlus convertToFloatStack(ImagePlus imp) {
        imp = duplicate(imp);
        boolean doScaling = ImageConverter.getDoScaling();
        try {
            ImageConverter.setDoScaling(false);
            if (imp.getType() == ImagePlus.COLOR_RGB) {
                if (imp.getStackSize() > 1) {
                    throw new RuntimeException("Unsupported image type: stack of COLOR_RGB");
                }
                ImageConverter ic = new ImageConverter(imp);
                ic.convertToRGBStack();
            }
            if (imp.getStackSize() > 1) {
                StackConverter sc = new StackConverter(imp);
                sc.convertToGray32();
            } else {
                ImageConverter ic = new ImageConverter(imp);
                ic.convertToGray32();
            }
            return imp;
        } finally {
            ImageConverter.setDoScaling(doScaling);
        }
    }
    private static ImagePlus duplicate(ImagePlus imp) {
        Duplicater duplicater = new Duplicater();
        duplicater.setup(null, imp);
        // The copy is titled with "-duplicate" appended to the original title.
        return duplicater.duplicateStack(imp, imp.getTitle() + "-duplicate");
        
    }
}
