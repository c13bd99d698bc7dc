package org.telvilor.transformations;

/**
 * An numberTransformator is a method with which numbers are transformed in a bijective way.
 */
public interface NumberTransformator {
	public double transform(double number);
	/**
	 * Must undo transform, so revert(transform(x)) gives back x up to rounding.
	 */
	public double revert(double number);
}
