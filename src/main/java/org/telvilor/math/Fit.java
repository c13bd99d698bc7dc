package org.telvilor.math;

import java.util.List;

import org.telvilor.collections.Pair;

/**
 * Fits of a curve to points.
 */
public class Fit {

	/**
	 * Least-squares fit of y = a*e^(b*x) on ln(y); returns (a, b).
	 */
	public static Pair<Double, Double> exponentialFit(List<Double> x, List<Double> y) {
		int n = x.size();
		double sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			double lnY = Math.log(y.get(i));
			sx += x.get(i);
			sy += lnY;
			sxx += x.get(i) * x.get(i);
			sxy += x.get(i) * lnY;
		}
		double b = (n * sxy - sx * sy) / (n * sxx - sx * sx);
		double a = Math.exp((sy - b * sx) / n);
		return new Pair<Double, Double>(a, b);
	}

	/**
	 * R-square of the fit (a, b) of y = a*e^(b*x) on the y values themselves.
	 */
	public static double getRsquareForExponentialFit(double[] x, double[] y, Pair<Double, Double> fit) {
		double mean = 0;
		for (double value : y)
			mean += value;
		mean /= y.length;
		double residual = 0, total = 0;
		for (int i = 0; i < y.length; i++) {
			double predicted = fit.object1 * Math.exp(fit.object2 * x[i]);
			residual += (y[i] - predicted) * (y[i] - predicted);
			total += (y[i] - mean) * (y[i] - mean);
		}
		return 1 - residual / total;
	}
}
