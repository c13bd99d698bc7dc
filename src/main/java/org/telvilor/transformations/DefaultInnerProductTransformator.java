/*
 * Maps x to (x/maximumInnerProduct)^powerFactor using static settings shared by every instance,
 * e.g. 0.0125 gives 0.5, and revert gives 0.0125 back.
 */
package org.telvilor.transformations;

public class DefaultInnerProductTransformator implements NumberTransformator {

	public static double maximumInnerProduct = 0.05;
	public static double powerFactor = 0.5;
	
	@Override
	public double transform(double number) {
		return Math.pow(number/maximumInnerProduct,powerFactor);
	}

	@Override
	public double revert(double number) {
		double inbetween = Math.pow(number,1/powerFactor);
		return inbetween *maximumInnerProduct;
	}

}
