/*
 * Builds a montage of nucleus-centred crops and saves it as a TIFF, with the row names written to
 * a text file in row order. Each row follows one named cell, taken as the first tracked nucleus
 * with that name. Each column is one time point of that cell's track, cut as a width x width tile
 * from the plane nearest the nucleus.
 */
package rob.celineaging;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.elderio.utilities.ImageUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.lineager.ImageStore;
import rob.lineager.ProjectDialog;
import rob.lineager.TimeAndPlanePair;

public class MakeImageStrips {
	
	String imageFileDirectory = "/Users/exampleuser/Projects/CE_lineaging/wildtype/030809Inv/"; 
	private String[] cellNames = new String[]{"C"}; 
	String lineagePath = "/Users/exampleuser/Projects/CE_lineaging/Lineages/wt/030809.zip"; 
	
	String target = "/Users/exampleuser/Projects/CE_lineaging/imageStitches/wt-030809-C.tif";
	String rowNames = "/Users/exampleuser/Projects/CE_lineaging/imageStitches/rows-C.txt";

	
	int width = 100;
	private ImageStore imageStore;
	
	public static void main(String[] args) throws Exception {
		new MakeImageStrips().run();
	}
	private void run() throws Exception {
		initializeImageStore(imageFileDirectory);
		LineageMeasurement lm = StarryNightFormatIO.readNuclei(lineagePath, 0.1f, 1.0f, 1.0f);
		List<TrackedNucleus> tns = new ArrayList<TrackedNucleus>();
		for (String cell: cellNames){
			tns.add(lm.retrieveTrackedNucleiByName(cell).iterator().next());
		}
		int time = 1;
		for (TrackedNucleus tn : tns){
			// The number of columns matches the longest track; a shorter track leaves its
			// remaining tiles at 0.
			time = Math.max(time, tn.getLastTimePoint() - tn.getFirstTimePoint()+ 1);
		}
		ByteProcessor fp = new ByteProcessor(width*time, width*tns.size());
		for (int r=0; r< tns.size();r++){
			int offsetR = r*width; 
			TrackedNucleus tn = tns.get(r);
			for (int z=0; z< tn.getLastTimePoint() - tn.getFirstTimePoint()+ 1;z++){
				int offsetT = z*width;
				Nucleus n = tn.getNucleusForTimePoint(tn.getFirstTimePoint() +z);
				ImagePlus ip = imageStore.get(new TimeAndPlanePair(n.getTimePoint(), (int)Math.round(n.getZ())));
				ImageProcessor imp = ip.getProcessor();
				System.out.println(imp.getMax());
				// Nucleus coordinates are divided by xyResolution to get pixels. A crop that would
				// start left of 0 gets a negative correction; only when it doesn't is the
				// overshoot past the right edge used instead. In a 512-wide image, x at pixel 490
				// gives window 440-539, correction 28, and final window 412-511; x at 30 gives
				// correction -20 and window 0-99.
				int xCorrection = Math.min((int)(n.getX()/lm.xyResolution - 0.5*width), 0);
				int yCorrection = Math.min((int)(n.getY()/lm.xyResolution - 0.5*width), 0);
				if (!(xCorrection!=0)) xCorrection = - Math.min(ip.getWidth() - (int)(n.getX()/lm.xyResolution + 0.5*width), 0);
				if (!(yCorrection!=0)) yCorrection = - Math.min(ip.getHeight() - (int)(n.getY()/lm.xyResolution + 0.5*width), 0);
				
				for (int x=0;x < width; x++){
					int faX = (int)(n.getX()/lm.xyResolution - 0.5*width + x) - xCorrection;
					for (int y=0;y < width; y++){
						int faY = (int)(n.getY()/lm.xyResolution - 0.5*width + y) - yCorrection;
						
						fp.set( offsetT + x, offsetR + y,(int)(imp.getPixel(faX, faY)));
					}
				}
			}
		}
		ImagePlus originalImage = new ImagePlus("", fp);
		ImageUtilities.saveAsTif(originalImage, target);
		List<String> cellNames = new ArrayList<String>();
		for (TrackedNucleus tn : tns){
			cellNames.add(tn.getName());
		}
		TextFileUtilities.saveToFile(cellNames, rowNames);
		
	}
	
	public void initializeImageStore(String imageFile) {
		 imageStore = new ImageStore(imageFileDirectory, ProjectDialog.initializeFileMap(imageFileDirectory));
	}

}
