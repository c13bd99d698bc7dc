/*
 * Parses the file line by line with regular expressions rather than an XML parser. Each nuc block
 * becomes a TrackedNucleus, and each pos line inside it adds a Nucleus at the converted time.
 * Child names are collected first and linked to their parents only after the whole file is read,
 * and the lineage is then written in StarryNite format.
 */
package rob.celineaging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.utilities.TextFileUtilities;

public class OSTXML_loader {
	String file = "/Users/user/Projects/CE_lineaging/celegans2008.2.ost/rmd.ostxml";
	/**
	 * Each pattern must match a whole line, so an element split over lines or with its attributes
	 * in another order is ignored.
	 */
	Pattern nucName = Pattern.compile("\\s*<nuc name=\"(\\w+)\"\\s*>");
	Pattern endofNuc = Pattern.compile("\\s*</nuc\\s*>");
	Pattern pos = Pattern.compile("\\s*<pos f=\"(\\d+)\" x=\"([0-9-.]+)\" y=\"([0-9-.]+)\" z=\"([0-9-.]+)\" r=\"([0-9.]+)\"\\s*/>");
	Pattern childP = Pattern.compile("\\s*<child name=\"(\\w+)\"\\s*/>");

	public static void main(String[] args) throws Exception {
		new OSTXML_loader().run();

	}
	/**
	 * Reads the nuclei, their positions per frame and their children into a lineage and writes it
	 * in StarryNite format to the nuclei directory beside the file.
	 */
	private void run() throws Exception {
		LineageMeasurement lm = new LineageMeasurement();
		Map<String, TrackedNucleus> tns = new HashMap<String, TrackedNucleus>();
		Map<TrackedNucleus, List<String>> children = new HashMap<TrackedNucleus, List<String>>();
		// The currently open nuc block; pos and child lines outside a block are skipped, and the
		// closing tag resets it.
		TrackedNucleus tn = null;
		for (String line : TextFileUtilities.loadFromFile(file)) {
			Matcher m;
			if ((m = nucName.matcher(line)).matches()) {
				tn = new TrackedNucleus();
				tn.setName(m.group(1));
				tns.put(m.group(1), tn);
				children.put(tn, new ArrayList<String>());
			} else if ((m = pos.matcher(line)).matches() && tn != null) {
				// With f = 1060, parseTime gives (106 - 100) / 6 + 1 = 2, and f = 1000 gives 1.
				int time = Math.round(parseTime(m.group(1)));
				Set<Nucleus> nuclei = lm.getNucleiOverTime().get(time);
				// A set is created the first time a timepoint appears, and insertion order is
				// kept.
				if (nuclei == null) lm.getNucleiOverTime().put(time, nuclei = new LinkedHashSet<Nucleus>());
				// The second argument is the nucleus's 1-based position within its timepoint.
				Nucleus n = new Nucleus(tn.getName(), nuclei.size() + 1, 1, Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)),
						Double.parseDouble(m.group(4)), Float.parseFloat(m.group(5)), 0);
				n.setTimePoint(time);
				nuclei.add(n);
				tn.addNucleus(n);
				lm.nucleusMap.put(n, tn);
			} else if ((m = childP.matcher(line)).matches() && tn != null) {
				children.get(tn).add(m.group(1));
			} else if (endofNuc.matcher(line).matches()) {
				tn = null;
			}
		}
		// Linking waits until all blocks are read because a child's block can appear after its
		// parent's, and names with no block of their own are skipped.
		for (TrackedNucleus parent : tns.values()) {
			lm.lineage.add(parent);
			for (String child : children.get(parent))
				if (tns.containsKey(child)) lm.lineage.addParentChildRelation(parent, tns.get(child));
		}
		lm.lineage.removeReduncancy();
		// Output goes to a "nuclei" directory beside the input file.
		StarryNightFormatIO.writeLineage2StarryNiteFormat(lm, new File(new File(file).getParentFile(), "nuclei"));
	}

	private float parseTime(String group) {
		float t = Float.parseFloat(group);
		return (((t/10.0f-100)/6.0f)+1);
	}

}
