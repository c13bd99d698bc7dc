package rob.utilities;

import org.elderio.utilities.JavaToRInterface.RInterface;
import org.telvilor.collections.Pair;
import org.telvilor.math.ClassificationResultEvaluator;

/**
 * Statistics helpers that hold one RInterface in re. stop() hands straight on to re.stop().
 */
public class StatisticalUtilities {
	
	private RInterface re;
	
	public StatisticalUtilities(String rArguments) {
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}

	public double testWilcoxon(double[] x, double[] y) {
		throw new Error("Unresolved compilation problem: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}

	public Pair<Double, Double> getWilcoxonStatistic(double[] x, double[] y) {
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}

	
	public double orderedDoubleCutoff(double[] x, double[] y, double lower, double upper) {
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
	
	
	public double testDoubleCutoff(double[] x, double[] y, double lower, double upper) {
		throw new Error("Unresolved compilation problem: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
	
	
	public double[] getLinearFit(double[] x, double[] y) {
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
	
	public void evaluateClassificationOutcome(ClassificationResultEvaluator evaluator) {
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
	
	
	
	public void stop() {
		re.stop();
	}
	
	public Pair<Double, Double> getAUCStats(double[] x, double[] y) {
		throw new Error("Unresolved compilation problems: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
}
