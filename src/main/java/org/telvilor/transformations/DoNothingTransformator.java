/*
 * An identity transformation: transform and revert both return their input unchanged.
 */
package org.telvilor.transformations;

public class DoNothingTransformator implements NumberTransformator {

	@Override
	public double transform(double number) {
		return number;
	}

	@Override
	public double revert(double number) {
		return number;
	}

}
