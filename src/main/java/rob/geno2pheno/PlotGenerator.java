/*
 * Draws x-y plots to PNG files by passing the data and labels into an R session and evaluating
 * plotting commands there; the List overloads convert to primitive arrays and fill in default axis
 * labels.
 */
package rob.geno2pheno;

import java.util.List;

import org.elderio.utilities.JavaToRInterface.RInterface;
import org.telvilor.utilities.ObjectUtilities;

public class PlotGenerator extends RInterface{

	public static final int LINE = 0;
	public static final int POINT = 1;
	public static final int BOTH = 2;

	public PlotGenerator(String workdirectory) {
		super(workdirectory, true);
	}
	
	/**
	 * Plots y against x into the PNG file filename (relative to the working directory), drawn as
	 * lines, points or both.
	 */
	public void makePlot(double[] x, double[] y, String filename, int drawMode, String xLabel, String yLabel){
		assign("x", x);
		assign("y", y);
		assign("plotFile", filename);
		assign("xLabel", xLabel);
		assign("yLabel", yLabel);
		evaluate("png(plotFile)");
		// drawMode indexes the R types l, p and b, matching LINE, POINT and BOTH; any other value
		// throws ArrayIndexOutOfBoundsException.
		evaluate("plot(x, y, type = '" + new String[]{"l", "p", "b"}[drawMode] + "', xlab = xLabel, ylab = yLabel)");
		// Closing the png device is what writes the file out.
		evaluate("dev.off()");
	}
	
	public void makePlot(List<Double> x, List<Double> y, String filename, int drawMode, String x_label, String y_label){
		makePlot(ObjectUtilities.makePrimitiveArrayFromList(x), ObjectUtilities.makePrimitiveArrayFromList(y), filename, drawMode, x_label, y_label);
	}

	public void makePlot(List<Double> x, List<Double> y, String filename, int drawMode){
		makePlot(x,y,filename,drawMode, "x", "y");
	}
}
