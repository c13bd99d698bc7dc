/*
 * Measures particles in every TIFF of one folder, using settings from an ini file. The constructor
 * parses that file, and main calls run only when a directory was set. For each image, run finds
 * particles on an enhanced, thresholded 8-bit version but reads area and mean from an untouched
 * copy. It saves each image's particles to a ROI zip and all measurements to one tab-separated
 * table.
 */
package rob;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.Opener;
import ij.plugin.ContrastEnhancer;
import ij.plugin.filter.RankFilters;
import ij.process.ImageConverter;
import ij.process.ImageStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.applications.ApplicationParameters;
import org.telvilor.utilities.TextFileUtilities;

public class WormLarynxScript {

	String directory=null;
	/**
	 * Case-insensitive; group 1 is the name without extension, so Worm3.TIF gives Worm3.
	 */
	Pattern p = Pattern.compile("^(.*)[.]{1}tif$",Pattern.CASE_INSENSITIVE);
	/**
	 * Stay null when the ini file omits them and are passed to findParticles as they are.
	 */
	private Integer minSize=null;
	private Integer maxSize=null;
	private boolean excludeEdgeParticles=false;
	private boolean useMedianFilter=false;
	/**
	 * Must be set whenever useMedianFilter is true, because run unboxes it for the median call.
	 */
	private Integer medianFilterSize=null;
	private double saturation=0.0;
	
	/**
	 * Parse errors are only printed; the object is still built with whatever values were read
	 * before the failure, except that the directory is left unset.
	 */
	public WormLarynxScript(String iniFile){
		try {
			this.parseIniFile(iniFile);
		}catch (Exception e) {e.printStackTrace(); this.directory=null;}
	}
	
	/**
	 * Each line takes only the first pattern it matches, in the order below, and a later line with
	 * the same key overrides an earlier one. Keys are case-insensitive and values may be quoted.
	 * The two boolean keys can only switch their option on. A digit string too large for int
	 * throws, and the constructor then leaves directory unset.
	 */
	private void parseIniFile(String iniFile) throws Exception{
		List<String>lines= TextFileUtilities.loadFromFile(iniFile);
		Pattern minSizeP=Pattern.compile("^minSize\\s*=\\s*\"?([0-9]+)\"?+\\s*",Pattern.CASE_INSENSITIVE);
		Pattern maxSizeP=Pattern.compile("^maxSize\\s*=\\s*\"?([0-9]+)\"?+\\s*",Pattern.CASE_INSENSITIVE);
		Pattern medianFilterSizeP=Pattern.compile("^medianFilterSize\\s*=\\s*\"?([0-9]+)\"?+\\s*",Pattern.CASE_INSENSITIVE);
		Pattern useMedianFilterP=Pattern.compile("^useMedianFilter\\s*=\\s*\"?true\"?.*",Pattern.CASE_INSENSITIVE);
		Pattern saturationP=Pattern.compile("^saturation\\s*=\\s*\"?([0-9.,]+)\"?+\\s*",Pattern.CASE_INSENSITIVE);
		Pattern excludeEdgeP=Pattern.compile("^excludeEdgeParticle\\s*=\\s*\"?true\"?.*",Pattern.CASE_INSENSITIVE);
		// The lazy group stops before an optional closing quote and trailing spaces, so directory
		// = "/data/" yields /data/; run appends file names directly, so the value needs a trailing
		// separator.
		Pattern directoryP=Pattern.compile("^directory\\s*=\\s*\"?(.+?)\"?+\\s*",Pattern.CASE_INSENSITIVE);
		
		for(String line: lines){
			if(minSizeP.matcher(line).matches()){
				Matcher m = minSizeP.matcher(line);
				m.matches();
				this.minSize=Integer.parseInt(m.group(1));
			}else
			if(maxSizeP.matcher(line).matches()){
				Matcher m = maxSizeP.matcher(line);
				m.matches();
				this.maxSize=Integer.parseInt(m.group(1));
			}else
			if(medianFilterSizeP.matcher(line).matches()){
				Matcher m = medianFilterSizeP.matcher(line);
				m.matches();
				this.medianFilterSize=Integer.parseInt(m.group(1));
			} else
			if(useMedianFilterP.matcher(line).matches()){
				useMedianFilter=true;
			}else
			if(saturationP.matcher(line).matches()){
				// A value with several separators, such as 1,5,2, becomes 1.5.2 and fails to
				// parse.
				Matcher m = saturationP.matcher(line);
				m.matches();
				// a comma is accepted as decimal separator
				this.saturation=Double.parseDouble(m.group(1).replace(',', '.'));
			}else
			if(excludeEdgeP.matcher(line).matches()){
				excludeEdgeParticles=true;
			}else
				if(directoryP.matcher(line).matches()){
					Matcher m = directoryP.matcher(line);
					m.matches();
					this.directory=m.group(1);
				}
		}
		// Throwing here makes the constructor clear directory, which stops main from calling run.
		if(this.directory==null)throw new Exception("no directory specified in ini file");
		
	}
	
	
	public static void main(String[] args) {
		
		ApplicationParameters pars= new ApplicationParameters(args);
		String iniFile=pars.get("iniFile");
		if(iniFile==null){
			System.out.println("Please provide an initiation file specifying the required parameters");
			System.out.println("Syntax: iniFile=afile.txt");
		}
		else{
			WormLarynxScript script = new WormLarynxScript(iniFile);
			if(script.directory!=null)script.run();
			// ImageJ's filter threads (median filter) are not daemons; without an exit the program would not end.
			System.exit(0);
		}


	}

	private void run(){
		File f = new File(directory);
		String[] list = null;

		// A missing folder leaves list null, so the loop is skipped and only the header line is
		// saved.
		if (f.exists() && f.isDirectory())
			list = f.list();

		List<String> lines = new ArrayList<String>();
		String first="file\troi\tarea\tmean intensity\tarea*mean";
		lines.add(first);
		
		for (int i = 0; list != null && i < list.length; i++) {
			Matcher m = p.matcher(list[i]);
			if (m.matches()) {
				String filename=m.group(1);
				Opener o = new Opener();
				ImagePlus ipL = o.openImage(directory + list[i]);
				// The copy is taken before any enhancement; the statistics below read it, while
				// detection uses the processed ipL.
				ImagePlus backup = new ImagePlus("backup", ipL.getProcessor().duplicate());
				ContrastEnhancer ce= new ContrastEnhancer();
				ce.stretchHistogram(ipL, saturation);
				if(useMedianFilter){
					RankFilters rf = new RankFilters();
					rf.rank(ipL.getProcessor(), medianFilterSize, RankFilters.MEDIAN);
					
				}
				ImageConverter ic = new ImageConverter(ipL);
				ic.convertToGray8();
				
				
				ImageUtilities.thresholdOnEntropy(ipL.getProcessor());
				List<PolygonRoi> rois=ImageUtilities.findParticles(ipL, 0, 1, minSize, maxSize, this.excludeEdgeParticles);
				

				for (Integer j = 0; j < rois.size(); j++) {
					Roi roi = rois.get(j);
					backup.setRoi(roi);
					// Setting the mask as well as the ROI restricts the statistics to pixels
					// inside the particle outline.
					backup.getProcessor().setMask(roi.getMask());
					ImageStatistics stats = ImageStatistics.getStatistics(
						backup.getProcessor(), ImageStatistics.AREA | ImageStatistics.MEAN, ipL
								.getCalibration());
					
					// j is the particle's index within this file, matching its order in the saved
					// zip; with uncalibrated area, area*mean is the summed pixel intensity.
					String line= filename + "\t" + j + "\t" + stats.area + "\t" +stats.mean +"\t"+ stats.area*stats.mean ;
					lines.add(line);
				}
				ImageUtilities.saveRoiListToZip(rois, directory + filename+"_rois.zip");
		}
	}
		// Written once after the loop, so an exception while processing any image leaves no table.
		TextFileUtilities.saveToFile(lines, directory + "analysis.txt");
	}
}
