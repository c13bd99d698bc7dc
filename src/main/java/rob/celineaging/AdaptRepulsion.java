/*
 * Tunes two settings of a GradientParticleRunner from pair statistics of a ParticleHull: the
 * between-particle coefficient (cBetween) and the rest distance E. Each method visits every
 * unordered pair i<j once. It selects pairs by whether j is among i's interactors and averages one
 * quantity over them. It then multiplies the setting by lowerMF when the average is below
 * lowerThreshold, or by higherMF when it is above upperThreshold; between the thresholds nothing
 * changes. All three methods share the thresholds and factors, so these are on the scale of
 * whichever quantity a method averages.
 */
package rob.celineaging;

import java.util.List;

import org.telvilor.collections.SortedIntListSet;

import rob.particles.GradientParticleRunner;
import rob.particles.ParticleHull;

public class AdaptRepulsion {
	private float lowerThreshold;
	private float upperThreshold;
	private float lowerMF;
	private float higherMF;
	private GradientParticleRunner gpr;

	public AdaptRepulsion(GradientParticleRunner gpr, float lowerThreshold, float UpperThreshold, float lowerMF, float higherMF) {
		this.lowerThreshold = lowerThreshold;
		this.upperThreshold = UpperThreshold;
		this.lowerMF = lowerMF;
		this.higherMF = higherMF;
		this.gpr = gpr;
	}

	public void adaptRepulsion(ParticleHull ph, SimpleImageStackGradient sisg) {
		List<float[]> particleIndices = ph.getParticleIndices();

		// for all pairs of particles not bound
		double averageRepulsion = 0;
		double count = 0;
		// The last index has no partner j>i, so the outer loop stops one short.
		for (int i = 0; i < particleIndices.size() - 1; i++) {
 			SortedIntListSet ints = ph.getInteractors(i);
			float[] p1 = particleIndices.get(i);
			for (int j = i + 1; j < particleIndices.size(); j++) {
				if (!ints.contains(j)) {
					averageRepulsion += gpr.getRepulsionEnergyForParticles(ParticleHull.distance(p1, particleIndices.get(j)));
					count++;
				}
			}
		}
		// With no unbound pairs, count is 0 and the average is NaN; both comparisons are then
		// false and cBetween stays as it is. Example: lowerThreshold 0.1, lowerMF 1.1, average
		// 0.05 gives cBetween times 1.1.
		averageRepulsion /= count;
		if (averageRepulsion < this.lowerThreshold) {
			gpr.setcBetween(this.lowerMF * gpr.getcBetween());
			System.out.println("adjust c " + lowerMF);
		} else if (averageRepulsion > upperThreshold) {
			gpr.setcBetween(this.higherMF * gpr.getcBetween());
			System.out.println("adjust c " + higherMF);
		}
	}

	public void adaptE(ParticleHull ph, SimpleImageStackGradient sisg) {
		List<float[]> particleIndices = ph.getParticleIndices();

		// for bound pairs, calculate average stress/deviation from e
		double averageDev = 0;
		double count = 0;
		for (int i = 0; i < particleIndices.size() - 1; i++) {
 			SortedIntListSet ints = ph.getInteractors(i);
			float[] p1 = particleIndices.get(i);
			for (int j = i + 1; j < particleIndices.size(); j++) {
				if (ints.contains(j)) {
					// Positive when a bound pair sits farther apart than E, so stretched pairs
					// above upperThreshold scale E by higherMF.
					averageDev += ParticleHull.distance(p1, particleIndices.get(j)) - gpr.getE();
					count++;
				}
			}
		}
		averageDev /= count;
		if (averageDev < this.lowerThreshold) {
			gpr.setE(this.lowerMF * gpr.getE());
			System.out.println("adjust e " + lowerMF);
		} else if (averageDev > upperThreshold) {
			gpr.setE(this.higherMF * gpr.getE());
			System.out.println("adjust e " + higherMF);
		}
	}

	public void adaptRepulsionOnE(ParticleHull ph, SimpleImageStackGradient sisg) {
		List<float[]> particleIndices = ph.getParticleIndices();

		// for bound pairs, calculate average stress/deviation from e
		double averageDev = 0;
		double count = 0;
		for (int i = 0; i < particleIndices.size() - 1; i++) {
 			SortedIntListSet ints = ph.getInteractors(i);
			float[] p1 = particleIndices.get(i);
			for (int j = i + 1; j < particleIndices.size(); j++) {
				if (ints.contains(j)) {
					// The sign is the reverse of adaptE: positive when a bound pair is closer than
					// E. Compression above upperThreshold therefore scales cBetween by higherMF.
					averageDev += gpr.getE() - ParticleHull.distance(p1, particleIndices.get(j));
					count++;
				}
			}
		}
		averageDev /= count;
		if (averageDev < this.lowerThreshold) {
			gpr.setcBetween(this.lowerMF * gpr.getcBetween());
		} else if (averageDev > upperThreshold) {
			gpr.setcBetween(this.higherMF * gpr.getcBetween());
		}
	}
}
