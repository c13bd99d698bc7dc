/*
 * Something that reports one distance as a double.
 */
package org.elderio.lineaging;

public interface HasDistance {
	public double getDistance();
}
