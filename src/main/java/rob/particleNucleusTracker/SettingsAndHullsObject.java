package rob.particleNucleusTracker;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import rob.particleNucleusTracker.LineagingModule.Division;
import rob.particleNucleusTracker.LineagingModule.HullTracking;
import rob.particles.ParticleHull;

/**
 * Snapshot of a tracking run: the hulls over time, the tracks, the divisions and the settings.
 */
public class SettingsAndHullsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	Map<Integer, List<ParticleHull>> particlesOverTime;
	List<HullTracking> tracks;
	List<Division> divisions;
	LineageModuleSettings lms;

	public SettingsAndHullsObject(Map<Integer, List<ParticleHull>> particlesOverTime, List<HullTracking> tracks,
			List<Division> divisions, LineageModuleSettings lms) {
		this.particlesOverTime = particlesOverTime;
		this.tracks = tracks;
		this.divisions = divisions;
		this.lms = lms;
	}

	/**
	 * Reads a snapshot written by LineagingModule; returns null when the file cannot be read.
	 */
	public static SettingsAndHullsObject retrieveSnapShot(String filename) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filename))) {
			return (SettingsAndHullsObject) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
