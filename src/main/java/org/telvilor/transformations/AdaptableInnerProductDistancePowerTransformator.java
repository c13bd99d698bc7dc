/*
 * Maps a distance-like value x to 1-(1-x)^p and back with exponent 1/p, e.g. p=2 turns 0.5 into
 * 0.75 and revert returns 0.5; the sensitivity methods change p in half steps.
 */
package org.telvilor.transformations;

import org.telvilor.clustering.hierarchical.SensitivityAdaptor;

public class AdaptableInnerProductDistancePowerTransformator implements NumberTransformator, SensitivityAdaptor {
	
	private double powerFactor;

	public AdaptableInnerProductDistancePowerTransformator(double powerFactor) {
		this.powerFactor = powerFactor;
	}
	
	@Override
	public double transform(double number) {
		double original = -(number-1);
		return 1-Math.pow(original, powerFactor);
	}

	@Override
	public double revert(double number) {
		double original = -(number-1);
		return 1-Math.pow(original,1.0/powerFactor);
	}

	@Override
	public void decreaseSensitivity() {
		// Below 1 the step is taken on 1/p, e.g. 0.5 goes to 1/1.5 = 0.667, and 1 goes to 1.5.
		if (powerFactor <1) {
			double inverse = 1/powerFactor;
			inverse -= 0.5;
			powerFactor = 1/inverse;
		}
		else {
			powerFactor+=0.5;
		}
	}

	@Override
	public void increaseSensitivity() {
		// At p=1 this moves to 1/1.5 = 0.667, while above 1 p simply drops by 0.5, e.g. 2 to 1.5.
		if (powerFactor<=1) {
			double inverse = 1/powerFactor;
			inverse += 0.5;
			powerFactor = 1/inverse;		}
		else {
			powerFactor-=0.5;
		}
	}

}
