/*
 * Reads the lineage files listed in files from baseDir into LineageMeasurements keyed by file
 * name, and derives cross-lineage statistics that are saved as tab-separated text or printed. main
 * runs only getAngles, which expresses each division's daughter-to-daughter vector in the
 * lineage's oriented embryo axes. getVariancePerTimePoint aligns lineages in time at the end of
 * ABa and writes the distance of each nucleus pair in every lineage. The remaining methods give
 * distance matrices, overlapping lifetimes and distance series, where startT drops leading time
 * points of each nucleus.
 */
package rob.celineaging;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.lineaging.Division;
import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.collections.Triplet;
import org.telvilor.math.MathEMC;
import org.telvilor.math.matrix.ArrayMatrix;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.matrix.RowArrayMatrix;
import org.telvilor.math.space.ListSpace;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

/**
 * Simple analysis of wt lineages.
 */
public class GetLocationData {
	String baseDir = "/Users/researcher/Projects/CE_lineaging/Lineages/wtLineages-2/";
	String[] files = new String[] { "corr090709.zip", "corr060809wt.zip", "nuc100809wt.zip" };

	String out = "angles_T0.txt";

	/**
	 * Number of leading time points of a nucleus left out of lifetime and overlap counts.
	 */
	int startT = 2;
	/**
	 * Passed unchanged to MeasureAngles.getCellMovements.
	 */
	boolean useNetMovement = true;

	public static void main(String[] args) {
		new GetLocationData().getAngles();
	}

	/**
	 * On FileNotFoundException the trace is printed and nothing is written.
	 */
	public void createAndWriteDistances2File(int time, LineageMeasurement lm, String file) {
		Matrix<Nucleus, Nucleus> m = this.createDistanceMatrix(lm.getNucleiOverTime().get(time));
		try {
			m.dumpToFile(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: first 10, last 20, startT 2 gives 20-10-2+1 = 9, the time points 12..20.
	 */
	private int getValidTimeOfExistence(TrackedNucleus tn) {
		return tn.getLastTimePoint() - tn.getFirstTimePoint() - startT + 1;
	}

	/**
	 * Requires every lineage to contain a nucleus named ABa; its last time point becomes that
	 * lineage's time offset.
	 */
	public Map<String, Integer> getCorrections(Map<String, LineageMeasurement> lms) {
		Map<String, Integer> corrections = new HashMap<String, Integer>();
		for (Map.Entry<String, LineageMeasurement> e : lms.entrySet()) {
			TrackedNucleus tn = e.getValue().retrieveTrackedNucleusByName("ABa");
			corrections.put(e.getKey(), tn.getLastTimePoint());
		}
		return corrections;
	}

	public void getVariancePerTimePoint() {
		Map<String, LineageMeasurement> lms = this.getLineages();
		// get corrections
		Map<String, Integer> corrections = this.getCorrections(lms);
		int last = 0;
		for (Map.Entry<String, LineageMeasurement> lm : lms.entrySet()) {
			// last is the largest number of time points any lineage has after its ABa offset.
			last = Math.max(last, lm.getValue().getLastTimePoint() - corrections.get(lm.getKey()));
		}

		// Aligned time i is raw time i plus the offset; with ABa ending at 30, i=1 reads raw time
		// 31.
		for (int i = 1; i <= last; i++) {
			// get specific time point
			Map<String, Map<String, Nucleus>> map = new HashMap<String, Map<String, Nucleus>>();
			for (String file : files) map.put(file, new HashMap<String, Nucleus>());
			Set<String> names = new HashSet<String>();
			for (Map.Entry<String, LineageMeasurement> e : lms.entrySet()) {
				Set<Nucleus> l = e.getValue().getNucleiOverTime().get(i + corrections.get(e.getKey()));
				Map<String, Nucleus> nucmap = new HashMap<String, Nucleus>();
				// Replaces the placeholder from the loop above; a lineage that failed to load
				// keeps its empty placeholder, so its column shows NA.
				map.put(e.getKey(), nucmap);
				if (l != null) {
					for (Nucleus n : l) {
						nucmap.put(n.getName(), n);
						names.add(n.getName());
					}
				}
			}

			String outfile = "variancesPerTime/PositionVariance_" + i + ".txt";
			// for each pair of nuclei calculate the distance at this time point in all the lineages
			String header = "cells";
			header += ("\t" + StringUtilities.join(files, "\t"));
			header += ("\tmean\tSD");
			List<String> lines = new ArrayList<String>();
			lines.add(header);

			// The union of names over all lineages, so a pair gets NA wherever a lineage lacks
			// either nucleus. Row order follows HashSet iteration and is not fixed.
			List<String> nameList = new ArrayList<String>(names);
			for (int h = 0; h < nameList.size(); h++) {
				String first = nameList.get(h);
				for (int j = h + 1; j < nameList.size(); j++) {
					String second = nameList.get(j);
					String line = first + "\t" + second;

					List<Float> distances = new ArrayList<Float>();
					for (String file : files) {
						Nucleus n1 = map.get(file).get(first);
						Nucleus n2 = map.get(file).get(second);

						if (n1 != null && n2 != null) {
							Float f = n1.distanceTo(n2);
							line += "\t" + f;
							distances.add(f);
						} else {
							line += "\tNA";
						}
					}
					// Mean and SD cover only the lineages in which both nuclei exist.
					line += "\t" + MathEMC.mean(distances) + "\t" + MathEMC.getSD(distances);

					lines.add(line);
				}
			}
			TextFileUtilities.saveToFile(lines, baseDir + outfile);
		}
	}

	public Map<String, LineageMeasurement> getLineages() {
		Map<String, LineageMeasurement> lms = new HashMap<String, LineageMeasurement>();
		// read in all lineages
		for (String key : this.files) {
			try {
				LineageMeasurement lm;
				lm = StarryNightFormatIO.readNuclei(baseDir + key, 0.1f, 1f, 1f);
				lms.put(key, lm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lms;
	}

	/**
	 * The axis of every division (from the first to the second daughter in name order, when both
	 * exist) in the embryo axes of its lineage, as its angles in degrees with the AP, DV and LR
	 * axes; one line per lineage and division in baseDir + out.
	 */
	public void getAngles() {
		Map<String, LineageMeasurement> lms = this.getLineages();
		List<Triplet<String, String, Vector<Integer>>> axes = new ArrayList<Triplet<String, String, Vector<Integer>>>();
		for (String key : files) {
			LineageMeasurement lm = lms.get(key);
			if (lm == null) continue;
			org.ujmp.core.Matrix ax;
			try {
				// A lineage whose orientation cannot be computed is reported and skipped.
				ax = Lineage2StatisticsScript.getOrientLineageMatrix(lm);
			} catch (Exception e) {
				System.out.println(key + ": " + e.getMessage());
				continue;
			}
			for (Division d : lm.lineage.getDivisions()) {
				List<TrackedNucleus> daughters = new ArrayList<TrackedNucleus>(d.daughters);
				// Sorting by name fixes the direction of the axis, from the first daughter name to
				// the second. get(1) requires at least two daughters.
				daughters.sort((a, b) -> a.getName().compareTo(b.getName()));
				// t is the first time point at which both daughters exist.
				int t = Math.max(daughters.get(0).getFirstTimePoint(), daughters.get(1).getFirstTimePoint());
				Nucleus n1 = daughters.get(0).getNucleusForTimePoint(t), n2 = daughters.get(1).getNucleusForTimePoint(t);
				if (n1 == null || n2 == null) continue;
				Vector<Integer> divisionAxis = n2.getCoordinates();
				divisionAxis.subtract(n1.getCoordinates());
				axes.add(new Triplet<String, String, Vector<Integer>>(key, d.tnMum.getName(), adapt(ax, divisionAxis)));
			}
		}
		List<String> lines = new ArrayList<String>();
		lines.add("lineage\tdivision\tAP\tDV\tLR");
		for (Triplet<String, String, Vector<Integer>> t : axes) {
			// Each angle is acos(component/length). Example: (0,3,4) has length 5, giving 90,
			// about 53.13 and about 36.87 degrees.
			double length = Math.sqrt(t.object3.innerProduct(t.object3));
			String line = t.object1 + "\t" + t.object2;
			for (int i = 0; i < 3; i++) line += "\t" + Math.toDegrees(Math.acos(t.object3.get(i) / length));
			lines.add(line);
		}
		TextFileUtilities.saveToFile(lines, baseDir + out);
	}

	/**
	 * Multiplies the orientation matrix by the first three components as a column vector and
	 * returns the product in a new vector over the same space.
	 */
	private Vector<Integer> adapt(org.ujmp.core.Matrix ax, Vector<Integer> divisionAxis) {
		org.ujmp.core.Matrix v = org.ujmp.core.Matrix.Factory.zeros(3, 1);
		for (int i = 0; i < 3; i++) {
			v.setAsDouble(divisionAxis.get(i), i, 0);
		}
		org.ujmp.core.Matrix result = ax.mtimes(v);
		Vector<Integer> resultV = new ArrayVector<Integer>(divisionAxis.getSpace());
		for (int i = 0; i < 3; i++) {
			resultV.set(i, result.getAsDouble(i, 0));
		}
		return resultV;
	}

	/**
	 * Prints per cell and lineage: first time point after the ABa correction, valid time of
	 * existence, movement and movement per time point (MeasureAngles.getCellMovements).
	 */
	public void getCellMovements() {
		Map<String, LineageMeasurement> lms = this.getLineages();
		// The time offsets come from Lineage2StatisticsScript.getCorrections, not from this
		// class's getCorrections.
		Map<String, Map<String, List<Float>>> movements = new MeasureAngles().getCellMovements(lms, useNetMovement,
				Lineage2StatisticsScript.getCorrections(lms.values()));
		for (Map.Entry<String, Map<String, List<Float>>> e : movements.entrySet())
			System.out.println(e.getKey() + "\t" + e.getValue());
	}

	/**
	 * Counts shared time points, starting at the later nucleus's first point plus startT. Example
	 * with startT 2: tn1 5..20 and tn2 8..15 give 15-8-2+1 = 6 (10..15); with tn2 8..30 they give
	 * 20-8-2+1 = 11 (10..20).
	 */
	public int getOverlappingTime(TrackedNucleus tn1, TrackedNucleus tn2) {

		if (tn1.getFirstTimePoint() > tn2.getFirstTimePoint()) {
			TrackedNucleus temp = tn1;
			tn1 = tn2;
			tn2 = temp;
		}

		// If the later nucleus's first time point plus startT falls after the earlier one ends,
		// there is no overlap and the result is 0.
		if (tn2.getFirstTimePoint() + startT <= tn1.getLastTimePoint()) {
			if (tn2.getLastTimePoint() <= tn1.getLastTimePoint()) {
				// the later nucleus lies entirely within the lifetime of the earlier one
				return tn2.getLastTimePoint() - tn2.getFirstTimePoint() - startT + 1;
			} else {
				// return the overlapping part
				return tn1.getLastTimePoint() - tn2.getFirstTimePoint() - startT + 1;
			}
		} else {
			// no overlap
			return 0;
		}
	}

	public Map<String, List<Float>> generateAverageDistances(List<TrackedNucleus> tnsL) {
		Map<String, List<Float>> result = new HashMap<String, List<Float>>();
		for (int k = 0; k < tnsL.size(); k++) {
			TrackedNucleus tna1 = tnsL.get(k);

			for (int l = k + 1; l < tnsL.size(); l++) {
				TrackedNucleus tna2 = tnsL.get(l);

				int ot = this.getOverlappingTime(tna1, tna2);
				// Pairs that share at most one counted time point are left out.
				if (tna1 != tna2 && ot > 1) {
					String key;
					// The key holds both names in upper case and in case-insensitive order, so
					// swapped inputs map to one key; a later pair with the same key replaces the
					// earlier list.
					if (tna1.getName().compareToIgnoreCase(tna2.getName()) <= 0) {
						key = tna1.getName().toUpperCase() + "\t" + tna2.getName().toUpperCase();
					} else {
						key = tna2.getName().toUpperCase() + "\t" + tna1.getName().toUpperCase();
					}

					List<Float> distances = new ArrayList<Float>();
					result.put(key, distances);

					TrackedNucleus first = tna1;
					TrackedNucleus second = tna2;

					if (tna1.getFirstTimePoint() > tna2.getFirstTimePoint()) {
						first = tna2;
						second = tna1;
					}

					// Covers the same ot time points that getOverlappingTime counts. Both nuclei
					// must have a nucleus at each of them.
					for (int t = second.getFirstTimePoint() + startT; t < second.getFirstTimePoint() + startT + ot; t++) {
						float d = first.getNucleusForTimePoint(t).distanceTo(second.getNucleusForTimePoint(t));
						distances.add(d);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Fills every ordered pair, including each nucleus with itself, so the matrix is square over
	 * the same space on both axes.
	 */
	public Matrix<Nucleus, Nucleus> createDistanceMatrix(Collection<Nucleus> ns) {
		Space<Nucleus> s = new ListSpace<Nucleus>(ns);
		ArrayMatrix<Nucleus, Nucleus> result = new RowArrayMatrix<Nucleus, Nucleus>(s, s);

		for (Nucleus n1 : ns) {
			for (Nucleus n2 : ns) {
				result.set(n1, n2, n1.distanceTo(n2));
			}
		}

		return result;
	}

	private void run() {
		throw new Error("Unresolved compilation problem: \n" + "\tUnhandled exception type Exception\n");
	}
}
