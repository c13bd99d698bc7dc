/*
 * Loads a set of tracked embryo lineages and writes tab-separated tables that compare them. The
 * tables hold distances between nuclei at a matched stage, distances to one reference cell over
 * its lifetime, angles of the E daughter pairs' axes, net cell movements and stage timings. A
 * stage is matched across lineages with findT, which scores timepoints by how well a name set
 * built with recOff from the four AB founders is present. Several routines share one pattern: pick
 * a time per lineage, key that lineage's nuclei by name, and drop names in the ignore list or
 * names with placeholder fragments. They then emit one column per lineage, with NA where a lineage
 * lacks a cell. main runs only distancesRelativeToCell.
 */
package rob.celineaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.elderio.embryoViewer.GetAxes;
import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class MeasureAngles {

	/**
	 * Input directory handed to getLineagesDir by main, run and testGetT.
	 */
	static String baseDirectory = "/Users/researcher/Projects/ChromatinRNAiScreen/newComparison/";
	String wildTypes = "wt";
	/**
	 * Output root: passed to getLineagesDir, and the prefix for alignAndMeasure's files, outFile
	 * and main's per-cell folder.
	 */
	static String out = "/Users/researcher/Projects/RotationPaper/newAnalyses/";
	/**
	 * Four tab-prefixed NA cells, which fill one absent four-column group (time plus three angles)
	 * in createOutput.
	 */
	String NA = "\tNA\tNA\tNA\tNA";
	/**
	 * Target of createOutput; movementsRun takes its own outFile parameter, which hides this
	 * field.
	 */
	private String outFile = out + "Eangles2.txt";
	/**
	 * Names removed from the name-keyed nucleus maps before output; each routine that uses it
	 * copies it into a HashSet first.
	 */
	String[] ignore = { "P4", "Z2", "Z3", "polar1", "nill", "rNucleus2rrrlr",
			"polar", "rNucleus3lrrr", "rNucleus2rrlll", "rNew nucleus24rll",
			"rNew nucleus24rlrl", "rABplpapap", "Nucleus1llrlrlr",
			"Nucleus1rrllllll", "Nucleus1rrlllllr", "Nucleus5rlllrl",
			"Nucleus5lrllrrl", "Nucleus5lrllrrr", "New nucleus195",
			"rABarpaaap", "New nucleus207", "rABarppppp", "rNucleus5llrlrll",
			"Nucleus5rllrlll", "Nucleus5rllrllr", "rrNucleus5llrrrl" };

	/**
	 * Number of consecutive timepoints findT scores, starting from its computed start time.
	 */
	int timeScanSize = 150;

	public static void main(String args[]) {
		// The returned keys are written next to each lineage's getName() in the "systematic/real"
		// header files the routines save.
		Map<String, LineageMeasurement> lms = Lineage2StatisticsScript
				.getLineagesDir(baseDirectory, out);

		// The path must end with a slash, because distancesRelativeToCell appends timeIndex +
		// ".txt" straight onto it and so creates files 0.txt, 1.txt and so on inside the ABalaapp
		// folder.
		new MeasureAngles().distancesRelativeToCell("ABalaapp", new StringBuilder(out).append("ABalaapp/").toString(), lms);
	}

	private void getTimings(Map<String, LineageMeasurement> lms,
			Set<String> namesSet, boolean searchDirection,
			String outputName) {
		// Prints one row per lineage with 13 stage times, each shifted by the lineage's correction
		// so that all lineages share a time origin.
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			LineageMeasurement lm = e.getValue();
			int cor = Lineage2StatisticsScript.getCorrection(lm);
			// Column 0 is the end of the four founders (backward search). Columns 1–12 come in
			// pairs for generations 1 to 6: the first is the forward search (near the first
			// appearance) and the second the backward search (near the end of that generation).
			Integer[] times = new Integer[13];
			// When findT finds none of the names it returns -1, so the printed value becomes -1 -
			// cor.
			times[0] = findT(nameSet0(), lm, false, timeScanSize) - cor;
			times[1] = findT(nameSet1(), lm, true, timeScanSize) - cor;
			times[2] = findT(nameSet1(), lm, false, timeScanSize) - cor;
			times[3] = findT(nameSet2(), lm, true, timeScanSize) - cor;
			times[4] = findT(nameSet2(), lm, false, timeScanSize) - cor;
			times[5] = findT(nameSet3(), lm, true, timeScanSize) - cor;
			times[6] = findT(nameSet3(), lm, false, timeScanSize) - cor;
			times[7] = findT(nameSet4(), lm, true, timeScanSize) - cor;
			times[8] = findT(nameSet4(), lm, false, timeScanSize) - cor;
			times[9] = findT(nameSet5(), lm, true, timeScanSize) - cor;
			times[10] = findT(nameSet5(), lm, false, timeScanSize) - cor;
			times[11] = findT(nameSet6(), lm, true, timeScanSize) - cor;
			times[12] = findT(nameSet6(), lm, false, timeScanSize) - cor;
			System.out.println(lm.getName() + "\t"
					+ StringUtilities.join(times, "\t"));
		}
	}

	private void alignAndMeasure(Map<String, LineageMeasurement> lms,
			Set<String> namesSet, boolean searchDirection,
			String outputName, boolean lateAlignment) {
		// posMap and measureMap hold every lineage by key. refPosMap and refMeasure accumulate
		// only over lineages whose key starts with "uncompressed", which serve as the reference.
		Map<String, float[]> measureMap = new HashMap<String, float[]>();
		Map<String, Map<String, Nucleus>> posMap = new HashMap<String, Map<String, Nucleus>>();
		Map<String, float[]> refPosMap = new HashMap<String, float[]>();
		float[] refMeasure = new float[3];
		Set<String> names = new HashSet<String>();
		int count = 0;
		String header2 = "systematic\treal";
		List<String> lines2 = new ArrayList<String>();
		lines2.add(header2);
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			LineageMeasurement lm = e.getValue();
			String line = e.getKey() + "\t" + lm.getName();
			lines2.add(line);

			// The stage time at which positions are read, whatever alignment is chosen below.
			int time = findT(namesSet, lm, searchDirection, timeScanSize);
			Matrix<Integer, Integer> m = null;
			// With late alignment the axes come from the end of the generation-5 AB cells instead
			// of the stage time, and the third argument to getAlignmentByMS is true.
			if (lateAlignment) {
				int alignmentTime = findT(nameSet5(), lm, false, timeScanSize);
				m = GetAxes.getAlignmentByMS(lm, alignmentTime, true);
			} else
				m = GetAxes.getAlignmentByMS(lm, time, false);
			// A failed reorientation is only printed; the loop still measures this lineage in
			// whatever state it is in.
			try {
				GetAxes.reOrientLineage(lm, m, GetAxes.ORIENTMS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			System.out.println(Lineage2StatisticsScript.getCorrection(lm) + "\t" + time + "\t"
					+ lm.getName());
			System.out.println(e.getKey() + "\n" + m.dumpToString());

			// The box is taken after the reorientation call, so it reflects any change that call
			// made to lm's coordinates.
			float[] measures = retrieveMeasures(lm);
			Map<String, Nucleus> positions = getPositions(lm, time, measures,
					true);
			posMap.put(e.getKey(), positions);
			measureMap.put(e.getKey(), measures);
			// Only reference lineages feed the averages, and only their nucleus names become rows
			// of the output.
			if (e.getKey().startsWith("uncompressed")) {
				count++;
				names.addAll(positions.keySet());
				for (Nucleus n : positions.values()) {
					float[] refPos = refPosMap.get(n.getName());
					if (refPos == null) {
						// Layout is sumX, sumY, sumZ, number of reference lineages that had this
						// name.
						refPos = new float[4];
						refPosMap.put(n.getName(), refPos);
					}
					refPos[0] += n.getX();
					refPos[1] += n.getY();
					refPos[2] += n.getZ();
					refPos[3]++;
				}
				// Sums the box extent per axis; for example, minAP 10 and maxAP 60 add 50 to
				// refMeasure[0].
				refMeasure[0] += measures[1] - measures[0];
				refMeasure[1] += measures[3] - measures[2];
				refMeasure[2] += measures[5] - measures[4];
			}
		}
		// Turns the sums into mean extents; two references with AP extents 50 and 70 give 60.
		refMeasure[0] /= count;
		refMeasure[1] /= count;
		refMeasure[2] /= count;
		// sort names
		List<String> namesL = new ArrayList<String>(names);
		// Rows are sorted by name. Columns follow lmNames, and the header and every row iterate
		// that same list, so they stay aligned.
		Collections.sort(namesL);
		List<String> lmNames = new ArrayList<String>(lms.keySet());
		// fill in missing data, and put together into one file
		// build header
		StringBuffer header = new StringBuffer();
		header.append("name");
		for (String name : lmNames) {
			header.append("\t");
			header.append(name);
			header.append("_AP");
			header.append("\t");
			header.append(name);
			header.append("_DV");
			header.append("\t");
			header.append(name);
			header.append("_LR");
			header.append("\t");
			header.append(name);
			header.append("_dis");
		}
		List<String> lines = new ArrayList<String>();
		lines.add(header.toString());
		// Every row name came from a reference lineage, so refPosMap holds an entry for it even
		// when the current lineage lacks the nucleus.
		for (String name : namesL) {
			StringBuffer sb = new StringBuffer();
			sb.append(name);
			for (String lmName : lmNames) {
				sb.append("\t");
				Map<String, Nucleus> positions = posMap.get(lmName);
				addOutputString(positions.get(name), refPosMap.get(name),
						refMeasure, sb);
			}
			lines.add(sb.toString());
		}
		// The second file, prefixed "names", maps each column key to its lineage name.
		TextFileUtilities.saveToFile(lines, out + outputName);
		TextFileUtilities.saveToFile(lines2, out + "names"
				+ outputName);
		System.out.println(refMeasure[0] + "\t" + refMeasure[1] + "\t"
				+ refMeasure[2]);
	}

	/**
	 * Writes normalized x, y and z, then the Euclidean distance from the reference mean. Each axis
	 * difference is multiplied by the mean extent, so the distance is back in unnormalized units.
	 * Example: a mean x of 0.5, a nucleus at 0.4 and an AP extent of 60 give dX = 6.
	 */
	private void addOutputString(Nucleus posD, float[] refPos,
			float[] refMeasure, StringBuffer sb) {
		if (posD != null) {
			sb.append(posD.getX());
			sb.append("\t");
			sb.append(posD.getY());
			sb.append("\t");
			sb.append(posD.getZ());
			sb.append("\t");
			// The divisor is the number of reference lineages that contained this name, which can
			// be smaller than the number of reference lineages.
			float d = refPos[3];
			double dX = (refPos[0] / d - posD.getX()) * refMeasure[0];
			double dY = (refPos[1] / d - posD.getY()) * refMeasure[1];
			double dZ = (refPos[2] / d - posD.getZ()) * refMeasure[2];
			double base = dX * dX + dY * dY + dZ * dZ;
			sb.append(Math.sqrt(base));
		} else
			sb.append("NA\tNA\tNA\tNA");
	}

	/**
	 * Axis-aligned bounding box over every nucleus at every timepoint, widened by each radius. The
	 * result is ordered min/max AP (x), min/max DV (y), min/max LR (z). With no nuclei the minima
	 * stay Float.MAX_VALUE and the maxima negative infinity.
	 */
	float[] retrieveMeasures(LineageMeasurement lm) {
		float minAP = Float.MAX_VALUE;
		float minDV = Float.MAX_VALUE;
		float minLR = Float.MAX_VALUE;
		float maxAP = Float.NEGATIVE_INFINITY;
		float maxDV = Float.NEGATIVE_INFINITY;
		float maxLR = Float.NEGATIVE_INFINITY;
		for (Entry<Integer, Set<Nucleus>> entry : lm.getNucleiOverTime()
				.entrySet())
			for (Nucleus n : entry.getValue()) {
				minAP = (float) Math.min(minAP, n.getX() - n.getRadius());
				minDV = (float) Math.min(minDV, n.getY() - n.getRadius());
				minLR = (float) Math.min(minLR, n.getZ() - n.getRadius());
				maxAP = (float) Math.max(maxAP, n.getX() + n.getRadius());
				maxDV = (float) Math.max(maxDV, n.getY() + n.getRadius());
				maxLR = (float) Math.max(maxLR, n.getZ() + n.getRadius());
			}
		float[] measures = new float[6];
		measures[0] = minAP;
		measures[1] = maxAP;
		measures[2] = minDV;
		measures[3] = maxDV;
		measures[4] = minLR;
		measures[5] = maxLR;
		return measures;
	}

	private Map<String, Nucleus> getPositions(LineageMeasurement lm, int time,
			float[] measures) {
		// Same as the four-argument form with normalization on.
		return getPositions(lm, time, measures, true);
	}

	/**
	 * Copies each nucleus at the given time and shifts it so the box minimum becomes the origin.
	 * With normalize, each axis is divided by the box extent, so centres fall in 0..1. Example: x
	 * 35, minAP 10, maxAP 60 gives (35-10)/50 = 0.5. The map is keyed by the nucleus name.
	 */
	private Map<String, Nucleus> getPositions(LineageMeasurement lm, int time,
			float[] measures, boolean normalize) {
		Map<String, Nucleus> result = new HashMap<String, Nucleus>();
		for (Nucleus n : lm.getNucleiForATimepoint(time)) {
			Nucleus newNuc = new Nucleus(n);
			Vector<Integer> coordinates = n.getCoordinates();
			coordinates.set(0, coordinates.get(0) - measures[0]);
			coordinates.set(1, coordinates.get(1) - measures[2]);
			coordinates.set(2, coordinates.get(2) - measures[4]);
			if (normalize) {
				coordinates.set(0, coordinates.get(0)
						/ (measures[1] - measures[0]));
				coordinates.set(1, coordinates.get(1)
						/ (measures[3] - measures[2]));
				coordinates.set(2, coordinates.get(2)
						/ (measures[5] - measures[4]));
			}
			// The shifted values go onto the copy, which is what the map returns.
			newNuc.setCoordinates(coordinates);
			result.put(n.getName(), newNuc);
		}
		return result;
	}

	/**
	 * Prints, for each whole degree, the angle in radians between a unit vector turning in the y–z
	 * plane and the DV and LR axes. At i = 0 the vector is (0,0,1), giving π/2 against DV and 0
	 * against LR.
	 */
	private void test() {
		Vector<Integer> APax = new ArrayVector<Integer>(Space.threeD);
		APax.set(0, -1.0);
		Vector<Integer> DVax = new ArrayVector<Integer>(Space.threeD);
		DVax.set(1, 1.0);
		Vector<Integer> LRax = new ArrayVector<Integer>(Space.threeD);
		LRax.set(2, 1.0);

		for (int i = 0; i < 360; i++) {
			Vector<Integer> adapt = new ArrayVector<Integer>(Space.threeD);
			// Converts i degrees to radians, e.g. 90 → π/2.
			double degree = Math.PI * 2d * i / 360;
			adapt.set(1, Math.sin(degree));
			adapt.set(2, Math.cos(degree));

			System.out.println(i + "\t" + Math.acos(DVax.cosine(adapt)) + "\t"
					+ Math.acos(LRax.cosine(adapt)));
		}
	}

	/**
	 * For each lineage, computes the Eal→Ear and Epl→Epr direction at each timepoint and rotates
	 * it into the MS-oriented frame. The angles of its projection (x zeroed) to the three fixed
	 * axes are collected per lineage for createOutput.
	 */
	private void run() {
		Map<String, LineageMeasurement> lms = Lineage2StatisticsScript
				.getLineagesDir(baseDirectory, out);
		System.out.println(lms.size());
		Vector<Integer> APax = new ArrayVector<Integer>(Space.threeD);
		APax.set(0, -1.0);
		Vector<Integer> DVax = new ArrayVector<Integer>(Space.threeD);
		DVax.set(1, 1.0);
		Vector<Integer> LRax = new ArrayVector<Integer>(Space.threeD);
		LRax.set(2, 1.0);
		// Maps each lineage key to a list of 8-slot rows: Ea time and three angles in slots 0–3,
		// Ep time and three angles in slots 4–7.
		Map<String, List<float[]>> collector = new HashMap<String, List<float[]>>();
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			Matrix<Integer, Integer> transformationMatrix = null;
			try {
				transformationMatrix = GetAxes.getOrientLineageMatrix(
						e.getValue(), GetAxes.ORIENTMS);
				TrackedNucleus eal = e.getValue().retrieveTrackedNucleusByName(
						"Eal");
				TrackedNucleus ear = e.getValue().retrieveTrackedNucleusByName(
						"Ear");
				TrackedNucleus epl = e.getValue().retrieveTrackedNucleusByName(
						"Epl");
				TrackedNucleus epr = e.getValue().retrieveTrackedNucleusByName(
						"Epr");
				List<float[]> inbetween = new ArrayList<float[]>();
				// The list is registered before measuring, so a lineage that throws part-way still
				// has an entry holding the rows built so far.
				collector.put(e.getKey(), inbetween);
				// Runs from Eal's first timepoint to the earlier of the two last timepoints, so
				// each step has both sisters.
				for (int i = eal.getFirstTimePoint(); i <= Math.min(
						eal.getLastTimePoint(), ear.getLastTimePoint()); i++) {
					Vector<Integer> direction = new ArrayVector<Integer>(ear
							.getNucleusForTimePoint(i).getCoordinates());
					direction.subtract(eal.getNucleusForTimePoint(i)
							.getCoordinates());
					Vector<Integer> adapted = GetAxes.transform(
							transformationMatrix, direction, GetAxes.ORIENTMS);
					float[] result = new float[8];
					result[0] = i;
					// Zeroing x keeps only the y–z component before the angles are taken; acos of
					// the cosine gives radians.
					adapted.set(0, 0d);
					result[1] = (float) Math.acos(APax.cosine(adapted));
					result[2] = (float) Math.acos(DVax.cosine(adapted));
					result[3] = (float) Math.acos(LRax.cosine(adapted));
					inbetween.add(result);
				}
				// Ep rows are paired with Ea rows by position from each pair's own first
				// timepoint, not by absolute time.
				int j = 0;
				for (int i = epl.getFirstTimePoint(); i <= Math.min(
						epl.getLastTimePoint(), epr.getLastTimePoint()); i++) {
					float[] sub = null;
					if (j < inbetween.size())
						sub = inbetween.get(j);
					else {
						sub = new float[8];
						inbetween.add(sub);
					}
					j++;
					Vector<Integer> direction = new ArrayVector<Integer>(epr
							.getNucleusForTimePoint(i).getCoordinates());
					direction.subtract(epl.getNucleusForTimePoint(i)
							.getCoordinates());
					direction.normalize();
					Vector<Integer> adapted = GetAxes.transform(
							transformationMatrix, direction, GetAxes.ORIENTMS);
					adapted.set(0, 0d);
					sub[4] = i;
					sub[5] = (float) Math.acos(APax.cosine(adapted));
					sub[6] = (float) Math.acos(DVax.cosine(adapted));
					sub[7] = (float) Math.acos(LRax.cosine(adapted));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		createOutput(collector);
	}

	/**
	 * One row per index up to the longest list, with eight columns per lineage in the key order
	 * captured once in order.
	 */
	private void createOutput(Map<String, List<float[]>> collector) {
		List<String> lines = new ArrayList<>();
		StringBuffer header = new StringBuffer("tp");
		int numberOfLines = 0;
		List<String> order = new ArrayList<String>(collector.keySet());
		for (String base : order) {
			numberOfLines = Math.max(numberOfLines, collector.get(base).size());
			header.append("\t");
			header.append(base);
			header.append(".Eatime\t");
			header.append(base);
			header.append(".EaAP\t");
			header.append(base);
			header.append(".EaDV\t");
			header.append(base);
			header.append(".EaLR\t");
			header.append(base);
			header.append(".Eptime\t");
			header.append(base);
			header.append(".EpAP\t");
			header.append(base);
			header.append(".EpDV\t");
			header.append(base);
			header.append(".EpLR");
		}
		lines.add(header.toString());
		for (int i = 0; i < numberOfLines; i++) {
			StringBuffer bf = new StringBuffer();
			bf.append(i);
			for (String base : order) {
				List<float[]> e = collector.get(base);
				if (e.size() > i) {
					float[] cells = e.get(i);
					// A time of 0 marks an empty half-row; a genuine timepoint 0 also prints as
					// NA.
					if (cells[0] != 0f) {
						bf.append("\t");
						bf.append(cells[0]);
						bf.append("\t");
						bf.append(cells[1]);
						bf.append("\t");
						bf.append(cells[2]);
						bf.append("\t");
						bf.append(cells[3]);
					} else
						bf.append(NA);
					if (cells[4] != 0f) {
						bf.append("\t");
						bf.append(cells[4]);
						bf.append("\t");
						bf.append(cells[5]);
						bf.append("\t");
						bf.append(cells[6]);
						bf.append("\t");
						bf.append(cells[7]);
					} else
						bf.append(NA);
				} else {
					bf.append(NA);
					bf.append(NA);
				}
			}
			lines.add(bf.toString());
		}
		TextFileUtilities.saveToFile(lines, outFile);
	}

	/**
	 * Find the timepoint in a LM where the given names are present at the
	 * earliest possible time
	 * 
	 * @param set
	 *            The Set of names that has to be in the cell.
	 * @param lm
	 *            The LineageMeasurement to evaluate
	 * @param FORWARD
	 *            Use as a name set for before (false) or after (true)
	 * @return The time where the criterium is satisfied best at the earliest
	 *         possible time, or -1 if none of the names is present
	 */
	public static int findT(Set<String> set, LineageMeasurement lm,
			boolean FORWARD, int timeScanSize) {
		int adjustment = -1;
		// first find time point of interest
		Iterator<String> it = set.iterator();
		// Forward: the earliest first timepoint among the set's names present in lm. Backward: one
		// past the latest last timepoint, so the backward scan starts right after the last of them
		// has ended. Names absent from lm are skipped.
		int time = Integer.MAX_VALUE;
		if (!FORWARD)
			time = Integer.MIN_VALUE;
		while (it.hasNext()) {
			String e = it.next();
			TrackedNucleus tn = lm.retrieveTrackedNucleusByName(e);
			if (tn != null)
				if (FORWARD)
					time = Math.min(time, tn.getFirstTimePoint());
				else
					time = Math.max(tn.getLastTimePoint() + 1, time);
		}
		// The start time never moved from its sentinel, so no name of the set exists in lm.
		if (time == Integer.MAX_VALUE || time == Integer.MIN_VALUE)
			return -1;

		double dif;
		float best = (float) 0;
		int bestTime = 0;
		int current = 0;
		// Scores timeScanSize timepoints, moving forward or backward from the start.
		for (int index = 0; index < timeScanSize; index++) {
			if (FORWARD)
				current = time + index;
			else
				current = time - index;
			List<Nucleus> nuclei = lm.getNucleiForATimepoint(current);
			float score = 0;
			for (Nucleus n : nuclei) {
				TrackedNucleus tn = lm.getTrackedNucleusForNucleus(n);
				// Each present set member adds 1 plus a closeness term 1 - dif/lifespan. Forward,
				// dif peaks at two timepoints after birth; backward, it peaks at one before the
				// last timepoint. Example, forward, with a cell living 10..30: current 12 scores
				// 2; current 20 scores 1 + (1 - 8/20) = 1.6.
				if (set.contains(lm.getTrackedNucleusForNucleus(n).getName())) {
					score++;
					if (FORWARD) {
						dif = Math.abs(current - tn.getFirstTimePoint() - 2);
						score += (1 - dif
								/ (tn.getLastTimePoint() - tn
										.getFirstTimePoint()));
					} else { // the model is a subtracting one; further away
						// means less score.
						dif = Math.abs(tn.getLastTimePoint() - current - 1);
						score += (1 - dif
								/ (tn.getLastTimePoint() - tn
										.getFirstTimePoint()));
					}
				}
			}
			// Strict > keeps the first best timepoint in scan order. bestTime stays 0 if no
			// timepoint scores above 0.
			if (score > best) {
				bestTime = current;
				best = score;
			}
		}
		return bestTime;
	}

	/**
	 * Writes one row per cell name and one column per lineage, holding the net movement. Cell
	 * names are taken from the first lineage in the map's iteration order, at the forward stage of
	 * generateNameSetBefore.
	 */
	private void movementsRun(String outFile, Map<String, LineageMeasurement> lms) {
		// corrections must have an entry for every lineage, because getCellMovements unboxes it
		// for each cell found.
		Map<LineageMeasurement, Integer> corrections = Lineage2StatisticsScript.getCorrections(lms.values());
		Set<String> ignoreSet = new HashSet<String>();
		for (String e : ignore)
			ignoreSet.add(e);
		Set<String> set = generateNameSetBefore();
		Map<String, Map<String, List<Float>>> cellMovMap = getCellMovements(lms,
				true, corrections);
		LineageMeasurement first = lms.values().iterator().next();
		int time = findT(set, first, true, timeScanSize);
		System.out.println(time);
		Map<String, Nucleus> nucmap = new HashMap<String, Nucleus>();
		for (Nucleus n : first.getNucleiForATimepoint(time)) {
			String name = first.getTrackedNucleusForNucleus(n).getName();
			// Names containing "ucleus" or "Nuc", or starting with "r", are printed and left out.
			if (name.contains("ucleus") || name.startsWith("r")
					|| name.contains("Nuc"))
				System.out.println(new StringBuilder("filtered ").append(name).toString());
			else
				nucmap.put(name, n);
		}
		nucmap.keySet().removeAll(ignoreSet);
		List<String> order = new ArrayList<String>(nucmap.keySet());
		Collections.sort(order);
		List<String> order2 = new ArrayList<String>(lms.keySet());
		String header = "ID1\t" + StringUtilities.join(order2, "\t");
		List<String> lines = new ArrayList<String>();
		lines.add(header);
		for (String cell : order) {
			if (cell.contains("ucleus") || cell.startsWith("r")
					|| cell.contains("Nuc"))
				continue;
			Map<String, List<Float>> cellMovInstance = cellMovMap.get(cell);
			StringBuffer sb = new StringBuffer(cell);
			for (String lm : order2) {
				// A name with no movement entries is printed once per lineage, and its row holds
				// only the name.
				if (cellMovInstance == null) {
					System.out.println(cell);
					continue;
				}
				List<Float> measures = cellMovInstance.get(lm);
				sb.append("\t");
				if (measures != null)
					sb.append(measures.get(2));
				else
					sb.append("NA");
			}
			lines.add(sb.toString());
		}
		TextFileUtilities.saveToFile(lines, outFile);
	}

	/**
	 * For each unordered pair of lineages, prints the names present at one lineage's matched time
	 * but not the other's, in both directions, to check that findT matched the same stage.
	 */
	private void testGetT(boolean forward, Set<String> nameSet) {
		Map<String, LineageMeasurement> lms = Lineage2StatisticsScript
				.getLineagesDir(baseDirectory, out);
		Set<String> ignoreSet = new HashSet<String>();
		for (String e : ignore)
			ignoreSet.add(e);
		Map<String, Map<String, Nucleus>> map = new HashMap<String, Map<String, Nucleus>>();
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			System.out.println(e.getKey() + "\t" + e.getValue().getName());
			LineageMeasurement lm = e.getValue();
			int time = findT(nameSet, lm, forward, timeScanSize);
			List<Nucleus> nuclei = lm.getNucleiForATimepoint(time);
			Map<String, Nucleus> nucmap = new HashMap<String, Nucleus>();
			map.put(e.getKey(), nucmap);
			for (Nucleus n : nuclei) {
				// Keys by the nucleus's own name.
				nucmap.put(n.getName(), n);
			}
			nucmap.keySet().removeAll(ignoreSet);
		}
		List<String> order = new ArrayList<String>(lms.keySet());
		for (int i = 0; i < order.size(); i++) {
			String first = order.get(i);
			Map<String, Nucleus> map1 = map.get(first);
			for (int j = i + 1; j < order.size(); j++) {
				String second = order.get(j);
				Map<String, Nucleus> map2 = map.get(second);
				System.out.println(first
						+ "\t"
						+ SetUtilities.substraction(map1.keySet(), map2.keySet())
						+ second
						+ "\t"
						+ SetUtilities.substraction(map2.keySet(), map1.keySet()));
			}
		}
	}

	/**
	 * 
	 * @param forward
	 *            Use as a name set for before (false) or after (true)
	 */
	private void distancesRun(boolean forward, Set<String> nameSet,
			String outputPath, Map<String, LineageMeasurement> lms) {
		// Builds, for each lineage, a map of nuclei at its matched time, then writes the pairwise
		// distances for every unordered pair of names seen in any lineage.
		Set<String> ignoreSet = new HashSet<String>();
		for (String e : ignore)
			ignoreSet.add(e);
		Map<String, Map<String, Nucleus>> map = new HashMap<String, Map<String, Nucleus>>();
		Set<String> names = new HashSet<String>();
		String header2 = "systematic\treal";
		List<String> lines2 = new ArrayList<String>();
		lines2.add(header2);
		List<String> empty = new ArrayList<String>();
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			LineageMeasurement lm = e.getValue();
			String line = e.getKey() + "\t" + lm.getName();
			lines2.add(line);
			int time = findT(nameSet, lm, forward, timeScanSize);
			System.out.println(outputPath + "\t" + e.getKey() + "\t" + time);
			// Lineages where findT found none of the names are collected in empty and removed
			// below.
			if (time > -1) {
				List<Nucleus> nuclei = lm.getNucleiForATimepoint(time);
				Map<String, Nucleus> nucmap = new HashMap<String, Nucleus>();
				map.put(e.getKey(), nucmap);
				for (Nucleus n : nuclei) {
					// The filter tests the tracked nucleus name, while the map below is keyed by
					// the nucleus's own name.
					String name = lm.getTrackedNucleusForNucleus(n).getName();
					if (name.contains("ucleus") || name.startsWith("r")
							|| name.contains("Nuc"))
						continue;
					nucmap.put(n.getName(), n);
				}
				nucmap.keySet().removeAll(ignoreSet);
				names.addAll(nucmap.keySet());
			} else {
				System.out.println(line);
				empty.add(e.getKey());
			}
		}
		// Removes those lineages from the caller's map too, so later use of the same map skips
		// them.
		lms.keySet().removeAll(empty);
		List<String> order = new ArrayList<String>(lms.keySet());
		List<String> order2 = new ArrayList<String>(names);
		String header = "ID1\tID2\t" + StringUtilities.join(order, "\t");
		List<String> lines = new ArrayList<String>();
		lines.add(header);
		// n names produce n(n-1)/2 rows; 100 names give 4950. A lineage missing either name gets
		// NA.
		for (int i = 0; i < order2.size(); i++) {
			String first = order2.get(i);
			for (int j = i + 1; j < order2.size(); j++) {
				String second = order2.get(j);
				StringBuffer line = new StringBuffer(first);
				line.append("\t");
				line.append(second);
				for (String lmEntry : order) {
					Map<String, Nucleus> e = map.get(lmEntry);
					line.append("\t");
					if (e.containsKey(second) & e.containsKey(first)) {
						line.append(e.get(first).distanceTo(e.get(second)));
					} else
						line.append("NA");
				}
				lines.add(line.toString());
			}
		}
		TextFileUtilities.saveToFile(lines, outputPath + "Distance.txt");
		TextFileUtilities.saveToFile(lines2, outputPath + "DistanceHeaders.txt");
	}

	private void distancesRelativeToCell(String cell,
			String outputPath, Map<String, LineageMeasurement> lms) {
		Set<String> ignoreSet = new HashSet<String>();
		for (String e : ignore)
			ignoreSet.add(e);
		List<String> lines = new ArrayList<String>();
		Set<String> cells = new HashSet<String>();
		List<String> lines2 = new ArrayList<String>();
		Map<String, TrackedNucleus> tnMap = new HashMap<String, TrackedNucleus>();
		int maxIndex = 0;
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			LineageMeasurement lm = e.getValue();
			String line = e.getKey() + "\t" + lm.getName();
			lines2.add(line);
			// Each lineage must contain the reference cell, since tn is used below without a null
			// check.
			TrackedNucleus tn = lm.retrieveTrackedNucleusByName(cell);
			tnMap.put(e.getKey(), tn);
			Integer time = tn.getFirstTimePoint();
			for (int i = time; i <= tn.getLastTimePoint(); i++) {
				// Times are indexed from the reference cell's birth in each lineage, and maxIndex
				// is the longest lifetime minus one. Lifetimes of 20 and 25 timepoints give files
				// 0..24, with NA for the shorter lineage from 20 on.
				int index = i - time;
				maxIndex = Math.max(maxIndex, index);
				// Collects every nucleus name seen during the reference cell's life in any
				// lineage; the row order follows this HashSet.
				for (Nucleus n : lm.getNucleiForATimepoint(i))
					cells.add(n.getName());
			}
		}
		List<String> order = new ArrayList<String>(lms.keySet());
		cells.removeAll(ignoreSet);
		cells.remove(cell);
		List<String> cellOrder = new ArrayList<String>(cells);
		String header = "cell\t" + StringUtilities.join(order, "\t");
		for (int timeIndex = 0; timeIndex <= maxIndex; timeIndex++) {
			// Each time index gets a fresh table, written to its own file at the end of the loop
			// body.
			lines = new ArrayList<String>();
			lines.add(header);
			for (String selCell : cellOrder) {
				StringBuffer sb = new StringBuffer(selCell);
				for (String lmName : order) {
					sb.append("\t");
					LineageMeasurement lm = lms.get(lmName);
					TrackedNucleus tn = tnMap.get(lmName);
					int time = tn.getFirstTimePoint() + timeIndex;
					Nucleus nuc = tn.getNucleusForTimePoint(time);
					TrackedNucleus tn2 = lm.retrieveTrackedNucleusByName(selCell);
					// NA if the reference cell has ended by this index or the other cell is absent
					// at that absolute time.
					if (nuc != null && tn2 != null
							&& tn2.getNucleusForTimePoint(time) != null)
						sb.append(tn2.getNucleusForTimePoint(time).distanceTo(nuc));
					else
						sb.append("NA");
				}
				lines.add(sb.toString());
			}
			TextFileUtilities.saveToFile(lines, outputPath + timeIndex + ".txt");
		}
		TextFileUtilities.saveToFile(lines2, outputPath + "DistanceHeaders.txt");
	}

	/**
	 * Like distancesRun, but the filter tests the nucleus's own name for "Nucleus" or a leading
	 * "r" and prints what it drops. Lineages where findT fails are not removed. It writes to the
	 * same file names, so sharing an outputPath overwrites the other's results.
	 */
	private void overallDisplacement(boolean forward, Set<String> nameSet,
			String outputPath, Map<String, LineageMeasurement> lms) {
		Set<String> ignoreSet = new HashSet<String>();
		for (String e : ignore)
			ignoreSet.add(e);
		Map<String, Map<String, Nucleus>> map = new HashMap<String, Map<String, Nucleus>>();
		Set<String> names = new HashSet<String>();
		String header2 = "systematic\treal";
		List<String> lines2 = new ArrayList<String>();
		lines2.add(header2);
		for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
			LineageMeasurement lm = e.getValue();
			String line = e.getKey() + "\t" + lm.getName();
			lines2.add(line);
			int time = findT(nameSet, lm, forward, timeScanSize);
			List<Nucleus> nuclei = lm.getNucleiForATimepoint(time);
			Map<String, Nucleus> nucmap = new HashMap<String, Nucleus>();
			map.put(e.getKey(), nucmap);
			for (Nucleus n : nuclei) {
				if (n.getName().contains("Nucleus") || n.getName().startsWith("r"))
					System.out.println(new StringBuilder("filtered ").append(n.getName()).toString());
				else
					nucmap.put(n.getName(), n);
			}
			nucmap.keySet().removeAll(ignoreSet);
			names.addAll(nucmap.keySet());
		}
		List<String> order = new ArrayList<String>(lms.keySet());
		List<String> order2 = new ArrayList<String>(names);
		String header = "ID1\tID2\t" + StringUtilities.join(order, "\t");
		List<String> lines = new ArrayList<String>();
		lines.add(header);
		for (int i = 0; i < order2.size(); i++) {
			String first = order2.get(i);
			for (int j = i + 1; j < order2.size(); j++) {
				String second = order2.get(j);
				StringBuffer line = new StringBuffer(first);
				line.append("\t");
				line.append(second);
				for (String lmEntry : order) {
					Map<String, Nucleus> e = map.get(lmEntry);
					line.append("\t");
					if (e.containsKey(second) & e.containsKey(first)) {
						line.append(e.get(first).distanceTo(e.get(second)));
					} else
						line.append("NA");
				}
				lines.add(line.toString());
			}
		}
		TextFileUtilities.saveToFile(lines, outputPath + "Distance.txt");
		TextFileUtilities.saveToFile(lines2, outputPath + "DistanceHeaders.txt");
	}

	Map<String, Map<String, List<Float>>> getCellMovements(
			Map<String, LineageMeasurement> lms, boolean useNetMovement,
			Map<LineageMeasurement, Integer> corrections) {
		// First pass: per lineage, index the tracked nuclei worth measuring. Second pass: build a
		// result keyed by cell name, then by lineage key.
		Map<LineageMeasurement, Map<String, TrackedNucleus>> nameIndex = new HashMap<LineageMeasurement, Map<String, TrackedNucleus>>();
		Set<String> nuclei = new HashSet<String>();
		int delta = 2;
		for (LineageMeasurement lm : lms.values()) {
			Map<String, TrackedNucleus> nameIndex2 = new HashMap<String, TrackedNucleus>();
			for (TrackedNucleus tn : lm.lineage.getAllChildrenBelowNode()) {
				Set<TrackedNucleus> tnP = lm.lineage.getParents(tn);
				// The parent counts only when there is exactly one and the set does not contain
				// the lineage's ID.
				if (tnP == null || tnP.size() != 1
						|| tnP.contains(lm.lineage.getID()))
					tnP = null;
				Set<TrackedNucleus> tnC = lm.lineage.getNode(tn).getChildren();
				// keep nuclei with a single real parent or with children that exist long enough
				if ((tnP != null || tnC.size() > 0)
						& Lineage2StatisticsScript.getValidTimeOfExistence(tn, delta) > 1) {
					nuclei.add(tn.getName());
					nameIndex2.put(tn.getName(), tn);
				}
			}
			nameIndex.put(lm, nameIndex2);
		}
		Map<String, Map<String, List<Float>>> result = new HashMap<String, Map<String, List<Float>>>();
		// nuclei is the union over lineages, so a cell's inner map simply lacks lineages where it
		// is absent or was filtered out.
		for (String key : nuclei) {
			Map<String, List<Float>> sub = new HashMap<String, List<Float>>();
			result.put(key, sub);
			for (Entry<String, LineageMeasurement> e : lms.entrySet()) {
				LineageMeasurement lm = e.getValue();
				Integer c = corrections.get(lm);
				TrackedNucleus tn = nameIndex.get(lm).get(key);
				if (tn != null && Lineage2StatisticsScript.getValidTimeOfExistence(tn, delta) > 1) {
					Integer timepassed = Lineage2StatisticsScript.getValidTimeOfExistence(tn, delta);
					Float m = null;
					if (useNetMovement) {
						m = tn.getNetMovement(delta);
					} else {
						m = tn.getTotalMovement(delta);
					}
					// Holds corrected first timepoint, valid existence time, movement and movement
					// per timepoint. Example: first 40, correction 10, time 20, movement 8 gives
					// [30, 20, 8, 0.4].
					List<Float> out = new ArrayList<Float>();
					out.add(tn.getFirstTimePoint() - (float) c);
					out.add((float) timepassed);
					out.add(m);
					out.add(m / timepassed);
					sub.put(e.getKey(), out);
				}
			}
		}
		return result;
	}

	// appends the daughter suffixes "a" and "p" to every name, once per generation
	private static List<String> recOff(List<String> base, int generations) {
		String[] offspring = { "a", "p" };
		List<String> result = new ArrayList<String>();
		for (String b : base) {
			for (String g : offspring)
				result.add(b + g);
		}
		generations--;
		if (generations == 0)
			return result;
		else
			return recOff(result, generations);
	}

	/**
	 * Just the four AB founder names.
	 */
	public static Set<String> nameSet0() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(t);
		}
		return result;
	}

	/**
	 * The AB descendants one generation down: 4·2 = 8 names.
	 */
	public static Set<String> nameSet1() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 1));
		}
		return result;
	}

	/**
	 * Generation 2: 16 names.
	 */
	public static Set<String> nameSet2() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 2));
		}
		return result;
	}

	/**
	 * Generation 3: 32 names.
	 */
	public static Set<String> nameSet3() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 3));
		}
		return result;
	}

	/**
	 * Generation 4: 64 names.
	 */
	public static Set<String> nameSet4() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 4));
		}
		return result;
	}

	/**
	 * Generation 5: 128 names, whose backward stage also serves as the late alignment time in
	 * alignAndMeasure.
	 */
	public static Set<String> nameSet5() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 5));
		}
		return result;
	}

	/**
	 * The 64 generation-4 AB names plus Eal, Ear, Epl and Epr themselves: 68 names.
	 */
	public static Set<String> generateNameSetBefore() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 4));
		}
		List<String> t;
		t = new ArrayList<String>();
		t.add("C");
		String[] base2 = { "Eal", "Ear", "Epl", "Epr" };
		for (String f : base2)
			result.add(f);
		return result;
	}

	/**
	 * The 128 generation-5 AB names, the 8 daughters of the four E cells and the 16 generation-4
	 * MS descendants: 152 names.
	 */
	public static Set<String> nameSet5b() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 5));
		}
		List<String> temp = new ArrayList<String>();
		temp.add("C");
		String[] base2 = { "Eal", "Ear", "Epl", "Epr" };
		for (String f : base2) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 1));
		}
		List<String> t;
		t = new ArrayList<String>();
		t.add("MS");
		result.addAll(recOff(t, 4));
		return result;
	}

	/**
	 * Generation 6: 256 names.
	 */
	public static Set<String> nameSet6() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 6));
		}
		return result;
	}

	/**
	 * The 64 generation-4 AB names plus the 8 daughters of the four E cells: 72 names.
	 */
	public static Set<String> generateNameSetAfter() {
		Set<String> result = new HashSet<String>();
		String[] base = { "ABpl", "ABpr", "ABal", "ABar" };
		for (String f : base) {
			List<String> t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 4));
		}
		List<String> t;
		List<String> temp = new ArrayList<String>();
		temp.add("C");
		String[] base2 = { "Eal", "Ear", "Epl", "Epr" };
		for (String f : base2) {
			t = new ArrayList<String>();
			t.add(f);
			result.addAll(recOff(t, 1));
		}
		return result;
	}

}
