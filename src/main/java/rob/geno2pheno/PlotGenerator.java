package rob.geno2pheno;

import java.util.List;

import org.elderio.utilities.JavaToRInterface.RInterface;
import org.telvilor.utilities.ObjectUtilities;

public class PlotGenerator extends RInterface{

	/**
	 * These are the values expected for the drawMode argument of makePlot.
	 */
	public static final int LINE = 0;
	public static final int POINT = 1;
	public static final int BOTH = 2;

	public PlotGenerator(String workdirectory) {
		super(workdirectory, true);
	}
	
	public void makePlot(double[] x, double[] y, String filename, int drawMode, String xLabel, String yLabel){
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
	
	/**
	 * The lists are converted to primitive arrays, so null elements cannot be passed through.
	 */
	public void makePlot(List<Double> x, List<Double> y, String filename, int drawMode, String x_label, String y_label){
		makePlot(ObjectUtilities.makePrimitiveArrayFromList(x), ObjectUtilities.makePrimitiveArrayFromList(y), filename, drawMode, x_label, y_label);
	}

	/**
	 * The axis labels default to "x" and "y".
	 */
	public void makePlot(List<Double> x, List<Double> y, String filename, int drawMode){
		makePlot(x,y,filename,drawMode, "x", "y");
	}
}
