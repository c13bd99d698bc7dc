package rob.geno2pheno;

import org.elderio.utilities.JavaToRInterface.RInterface;

import org.rosuda.JRI.REXP;

/**
 * Class that handles access to R-Statistics to create histograms
 *
 */
public class HistogramGenerator {
	private RInterface ri;
	
	/**
	 * Create an instance of HistogramGenerator that needs to be used to access the methods
	 * @param homeDirectory The home directory from which the folders for the R sessions can be initialized
	 */
	public HistogramGenerator(String homeDirectory){
		ri = new RInterface(homeDirectory, true);
	}
	
	/**
	 * Change the home directory of RInterface object
	 * @param newHomeDirectory The new home directory for the R- interface (<b>not</b> a R-session etc)
	 */
	public void changeHomeDirectory(String newHomeDirectory){
		// The graphics devices are closed; the new interface shares the one R engine.
		ri.stop();
		ri = new RInterface(newHomeDirectory, true);
	}
	
	/**
	 * Make a histogram from the values in values (stored in the variable under that name in R session)
 	 * @param values The values to be made a histrogramm of
	 * @param title  title that should be printed at the top of the histogram
	 */
	public void makeHistogram(double[] values, String title){
		assign("values", values);
		// The title is escaped so a quote cannot end the R string. A null title is inserted as the
		// text "null".
		evaluate("hist(values, main = '"+escape(title)+"')");
	}
	
	/**
	 * Make a histogram from the values in values (stored in the variable under that name in R session)
 	 * @param values The values to be made a histrogramm of
	 * @param title  title that should be printed at the top of the histogram
	 * @param bins The number of bins that the data should be cut into. 
	 */
	public void makeHistogram(double[] values, String title, int bins){
		assign("values", values);
		double min = evaluate("min(values)").asDouble();
		double max = evaluate("max(values)").asDouble();
		
		// bins must be positive. For example, min 0, max 10 and 5 bins give the breaks
		// 0,2,4,6,8,10. The last break is set to max exactly.
		double width = (max-min)/bins;
		
		double[] breaks = new double[bins+1];
		
		for (int i = 0; i<breaks.length; i++){
			breaks[i] = min+(i*width);
		}
		breaks[bins] = max;
		makeHistogram(values, title, breaks);
	}
	
	/**
	 * Make a histogram from the values in values (stored in the variable under that name in R session)
	 * @param values The values to be made a histrogramm of
	 * @param title  title that should be printed at the top of the histogram
	 * @param breaks an ascending vector of values giving the breakpoints between histogram cells.
	 */
	public void makeHistogram(double[] values, String title, double[] breaks){
		assign("values", values);
		// Each call overwrites the R variables values and breaks.
		assign("breaks", breaks);
		evaluate("hist(values, main = '"+ escape(title) +"', breaks=breaks)");
	}

	/**
	 * Escape a text so it can be placed safely inside a single quoted R string
	 */
	private static String escape(String text){
		if (text == null) return null;
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled
		// again.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	/******** basic methods for communication  ********/
	
	private void assign(String variable, String value){
		ri.assign(variable, value);
	}
	
	private void assign(String variable, double[] value){
		ri.assign(variable, value);
	}
	
	private REXP evaluate(String s){
		return ri.evaluate(s);
	}
	
	/**
	 * Forces stopping the interaction with the current R Session. Call only at the end of usage.
	 */
	public void done(){
		ri.stop();
	}

}
