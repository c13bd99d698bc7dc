package rob.celineaging;

import java.util.List;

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


	/**
	 * Evaluates the tree (the block at 0) for each particle on its image energy and its mean
	 * repulsion from the hull's other particles: leaf 1 prunes it into its nearest interactor,
	 * leaf 2 splits its longest edge, other leaves keep it. As in
	 * GradientParticleRunner.expandOrShrinkHull, only the last prune and the last split found are
	 * done.
	 */
	public void pruneAndExpand(ParticleHull hull, SimpleImageStackGradient gradient) {
		int[] prune = null;
		int[] expand = null;
		List<float[]> particles = hull.getParticleIndices();
		for (int i=0; i<particles.size(); i++) {
			double repulsion = 0;
			for (int j=0; j<particles.size(); j++) {
				if (j != i)
					repulsion += gpr.getRepulsionEnergyForParticles(ParticleHull.distance(particles.get(i), particles.get(j)));
			}
			int nearest = -1;
			int farthest = -1;
			for (int j : hull.getInteractors(i)) {
				if (nearest == -1 || ParticleHull.distanceSQD(particles.get(i), particles.get(j)) < ParticleHull.distanceSQD(particles.get(i), particles.get(nearest)))
					nearest = j;
				if (farthest == -1 || ParticleHull.distanceSQD(particles.get(i), particles.get(j)) > ParticleHull.distanceSQD(particles.get(i), particles.get(farthest)))
					farthest = j;
			}
			if (nearest == -1)
				continue;
			int leaf = subTree(repulsion / (particles.size() - 1), gpr.getImageEnergy(particles.get(i), gradient), 0);
			if (leaf == 1)
				prune = new int[] {nearest, i};
			else if (leaf == 2)
				expand = new int[] {i, farthest};
		}
		if (expand != null)
			hull.vertexSplit(expand[0], expand[1]);
		if (prune != null)
			hull.edgeCollapse(prune[0], prune[1]);
	}
}
