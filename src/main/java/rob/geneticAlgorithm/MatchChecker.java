/*
 * Sets the contract for scoring a list of image slices as one float.
 */
package rob.geneticAlgorithm;

import ij.process.ImageProcessor;

import java.util.List;

public abstract class MatchChecker{
	
		public abstract float checkSegmentation(List<ImageProcessor> current);
		
	
}
