package rob.utilities;

import java.util.ArrayList;
import java.util.List;

import org.elderio.utilities.JavaToRInterface.RInterface;
import org.rosuda.JRI.REXP;
import org.telvilor.collections.Pair;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.ArrayConverter;

/**
 * Statistics helpers that hold one RInterface in re. stop() hands straight on to re.stop().
 */
public class StatisticalUtilities {
	
	private RInterface re;
	
	/**
	 * Starts (or joins) the R session in the directory rArguments and defines the R functions the
	 * methods below call.
	 */
	public StatisticalUtilities(String rArguments) {
		re = new RInterface(rArguments);
		// W of wilcox.test(x, y) counts the pairs with x above y (ties one half); divided by the
		// number of pairs it is the AUC of x against y.
		re.evaluate("wilcoxonW <- function(x, y) suppressWarnings(wilcox.test(x, y))");
		// 95% confidence interval of an AUC a of n1 cases against n2 after Hanley and McNeil (1982).
		re.evaluate("aucCI <- function(a, n1, n2) {"
				+ " q1 <- a / (2 - a); q2 <- 2 * a^2 / (1 + a);"
				+ " se <- sqrt((a * (1 - a) + (n1 - 1) * (q1 - a^2) + (n2 - 1) * (q2 - a^2)) / (n1 * n2));"
				+ " c(max(0, a - qnorm(0.975) * se), min(1, a + qnorm(0.975) * se)) }");
		// Counts of x (row 1) and y (row 2) below the lower cutoff, between the two and at or
		// above the upper one; classes empty in both rows are dropped.
		re.evaluate("cutoffTable <- function(x, y, c1, c2) {"
				+ " b <- c(-Inf, min(c1, c2), max(c1, c2), Inf);"
				+ " tab <- rbind(table(cut(x, b, right = FALSE)), table(cut(y, b, right = FALSE)));"
				+ " tab[, colSums(tab) > 0, drop = FALSE] }");
	}

	/**
	 * @return the two-sided p-value of the Wilcoxon rank sum test of x against y
	 */
	public double testWilcoxon(double[] x, double[] y) {
		assign(x, y);
		return value("wilcoxonW(x, y)$p.value");
	}

	/**
	 * @return the p-value (object1) and the statistic W (object2) of the Wilcoxon rank sum test of x
	 * against y; W is the number of pairs in which x is larger, ties counting one half
	 */
	public Pair<Double, Double> getWilcoxonStatistic(double[] x, double[] y) {
		assign(x, y);
		re.evaluate("w <- wilcoxonW(x, y)");
		return new Pair<Double, Double>(value("w$p.value"), value("as.numeric(w$statistic)"));
	}

	
	/**
	 * Splits x and y into three ordered classes by the two cutoffs and tests for a trend in the
	 * share of x over the classes (chi-squared test for trend in proportions).
	 * @return the p-value; 1 when the values fall into fewer than two classes
	 */
	public double orderedDoubleCutoff(double[] x, double[] y, double lower, double upper) {
		assign(x, y);
		re.assign("lower", new double[]{lower});
		re.assign("upper", new double[]{upper});
		re.evaluate("tab <- cutoffTable(x, y, lower, upper)");
		if (value("as.numeric(ncol(tab))") < 2) return 1;
		return value("suppressWarnings(prop.trend.test(tab[1, ], colSums(tab))$p.value)");
	}
	
	
	public double testDoubleCutoff(double[] x, double[] y, double lower, double upper) {
		throw new Error("Unresolved compilation problem: \n\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}
	
	
	/**
	 * Least-squares line y = a + b x.
	 * @return {a, b}
	 */
	public double[] getLinearFit(double[] x, double[] y) {
		assign(x, y);
		REXP fit = re.evaluate("as.numeric(coef(lm(y ~ x)))");
		return fit == null ? new double[]{Double.NaN, Double.NaN} : fit.asDoubleArray();
	}
	
	/**
	 * Sets the p-value (Wilcoxon rank sum test of the positives' against the negatives' places in
	 * the ranking; cases with equal values share their mean place) and the 95% confidence interval
	 * of the evaluator's AUC.
	 */
	public void evaluateClassificationOutcome(ClassificationResultEvaluator evaluator) {
		if (evaluator == null) return;
		List<ObjectAndDoubleEntry<Boolean>> ranking = evaluator.getRanking();
		List<Double> positives = new ArrayList<Double>();
		List<Double> negatives = new ArrayList<Double>();
		for (int i = 0; i < ranking.size();) {
			int j = i;
			while (j < ranking.size() && ranking.get(j).value == ranking.get(i).value) j++;
			double place = (i + 1 + j) / 2.0;
			for (; i < j; i++) (ranking.get(i).key ? positives : negatives).add(place);
		}
		if (positives.isEmpty() || negatives.isEmpty()) return;
		assign(ArrayConverter.convertTodouble(positives), ArrayConverter.convertTodouble(negatives));
		evaluator.p = value("wilcoxonW(x, y)$p.value");
		re.assign("a", new double[]{evaluator.calculateAUC()});
		REXP ci = re.evaluate("aucCI(a, length(x), length(y))");
		if (ci != null) evaluator.CI = ci.asDoubleArray();
	}
	
	
	
	public void stop() {
		re.stop();
	}
	
	/**
	 * @return the lower (object1) and upper (object2) end of the 95% confidence interval of the AUC
	 * of x against y (W over the number of pairs, as in getWilcoxonStatistic)
	 */
	public Pair<Double, Double> getAUCStats(double[] x, double[] y) {
		assign(x, y);
		REXP ci = re.evaluate("aucCI(as.numeric(wilcoxonW(x, y)$statistic) / (length(x) * length(y)), length(x), length(y))");
		if (ci == null) return new Pair<Double, Double>(Double.NaN, Double.NaN);
		double[] bounds = ci.asDoubleArray();
		return new Pair<Double, Double>(bounds[0], bounds[1]);
	}

	private void assign(double[] x, double[] y) {
		re.assign("x", x);
		re.assign("y", y);
	}

	/**
	 * The number R gives for the expression, or NaN when R cannot evaluate it.
	 */
	private double value(String expression) {
		REXP result = re.evaluate(expression);
		return result == null ? Double.NaN : result.asDouble();
	}
}
