package rob.celineaging;

import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;

/**
 * val is a flat array of decision-tree values, read in blocks of seven by subTree.
 */
public class PruneExpandParticleDecisionTree {

	private GradientParticleRunner gpr;
	private float[] val;

	public PruneExpandParticleDecisionTree(GradientParticleRunner gpr, float[] decisionTree) {
		this.gpr = gpr;
		this.val = decisionTree;
	}

	public float[] getVal() {
		return val;
	}

	public void setVal(float[] val) {
		this.val = val;
	}

	/**
	 * Evaluates a seven-value subtree starting at startIndex: a threshold on the image energy,
	 * followed by a threshold on the average repulsion, yielding one of four rounded leaf values.
	 * @param averageRepulsion
	 * @param imageEnergy
	 * @param startIndex
	 * @return the rounded leaf value
	 */
	private int subTree(double averageRepulsion, double imageEnergy, int startIndex) {

		if (imageEnergy < val[startIndex]) {
			
			if (averageRepulsion < val[startIndex+1]) 
				return Math.round(val[startIndex+2]);
			else
				return Math.round(val[startIndex+3]);
				
		}
		else {
			if (averageRepulsion < val[startIndex+4]) 
				return Math.round(val[startIndex+5]);
			else
				return Math.round(val[startIndex+6]);
		}
	}


	public void pruneAndExpand(ParticleHull hull, SimpleImageStackGradient gradient) {
		throw new Error("Unresolved compilation problems: \n\tThe method getImageEnergy(float[], SimpleImageStackGradient) from the type GradientParticleRunner is not visible\n\tThe method getImageEnergy(float[], SimpleImageStackGradient) from the type GradientParticleRunner is not visible\n");
	}
}
