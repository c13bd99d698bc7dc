package org.telvilor.clustering.hierarchical;

/**Interface for controling sensitivity in hierarchical clustering. */
public interface SensitivityAdaptor {
	/**
	 * Counterpart of decreaseSensitivity; each moves sensitivity the opposite way.
	 */
	public void increaseSensitivity();
	public void decreaseSensitivity();
}
