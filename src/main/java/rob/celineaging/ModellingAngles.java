/*
 * Reads every zip lineage in dir, computes an orientation matrix for each and, for three rounds of
 * AB divisions, measures each division axis in embryo coordinates. It then prints the angle of
 * each axis with AP, with the lineage's mean axis for that round and with the cross-lineage mean
 * for that division. The fields lineages and matrices are filled at the start of run and read by
 * getAxisAtDivision, so run must come first. Only lineages whose orientation matrix could be built
 * take part.
 */
package rob.celineaging;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.ujmp.core.Matrix;

public class ModellingAngles {

	String dir = "/Users/user/Projects/CE_lineaging/Lineages/wt/";
	private Map<String, LineageMeasurement> lineages;
	@SuppressWarnings("rawtypes")
	private HashMap<String, Matrix> matrices;
	private int MCount=6;
	/**
	 * Index 0 and index 4 label header columns, and indices 1 to 3 label the rounds as
	 * matrixNames[r + 1].
	 */
	private String[] matrixNames = {"AP","AB3","AB4","AB5","mean","P4",};
	/**
	 * Separator used to join the directory and file name in getLineages.
	 */
	static String s = System.getProperty("file.separator");

	public static void main(String[] args) {
		new ModellingAngles().run();

	}
	/**
	 * For the AB divisions of the lists first, second and third (rounds AB3, AB4, AB5), prints
	 * per lineage the angle in degrees of the division axis (from the a to the p daughter, in the
	 * embryo axes) with the AP axis, with the mean axis of that round in that lineage and with the
	 * mean axis of that division over the lineages (NA where an axis is missing).
	 */
	public void run() { 
		lineages = getLineages(new File(dir));
		matrices = new HashMap<String, Matrix>();
		for (Map.Entry<String, LineageMeasurement> e : lineages.entrySet()) {
			try {
				// A failing lineage prints its message and gets no matrix.
				matrices.put(e.getKey(), Lineage2StatisticsScript.getOrientLineageMatrix(e.getValue()));
			} catch (Exception ex) {
				System.out.println(e.getKey() + ": " + ex.getMessage());
			}
		}
		System.out.println("lineage\tdivision\t" + matrixNames[0] + "\tround\tround mean\t" + matrixNames[4]);
		String[][] rounds = { first, second, third };
		for (int r = 0; r < rounds.length; r++) {
			Map<String, Map<String, Vector<Integer>>> divAxes = new HashMap<String, Map<String, Vector<Integer>>>();
			for (String division : rounds[r]) {
				Map<String, Vector<Integer>> axes = new HashMap<String, Vector<Integer>>();
				divAxes.put(division, axes);
				for (String lineage : matrices.keySet()) {
					// Passing "ap" picks the daughters division+"a" and division+"p", so the axis
					// runs from the a daughter to the p daughter.
					Vector<Integer> axis = getAxisAtDivision(lineage, division, "ap");
					if (axis != null) axes.put(lineage, axis);
				}
			}
			// Per lineage, the mean of its axes over all divisions of this round, keyed by lineage
			// name.
			Map<String, Vector<Integer>> roundMeans = getMeanVector(rounds[r], divAxes);
			ArrayVector<Integer> AP = new ArrayVector<Integer>(Space.threeD, new double[] { 1, 0, 0 });
			for (String division : rounds[r]) {
				// Null when three or fewer lineages have this division, which angle prints as NA.
				Vector<Integer> mean = getMeanAngle(divAxes.get(division));
				for (Map.Entry<String, Vector<Integer>> e : divAxes.get(division).entrySet())
					System.out.println(e.getKey() + "\t" + division + "\t" + angle(e.getValue(), AP) + "\t" + matrixNames[r + 1] + "\t"
							+ angle(e.getValue(), roundMeans.get(e.getKey())) + "\t" + angle(e.getValue(), mean));
			}
		}
	}

	/**
	 * The cosine is clamped to [-1,1] because rounding can push it just outside acos's domain: a
	 * cosine of 1.0000001 becomes 1 and gives 0 degrees instead of NaN.
	 */
	private static String angle(Vector<Integer> v1, Vector<Integer> v2) {
		return v2 == null ? "NA" : String.valueOf(Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, v1.cosine(v2))))));
	}

	/**
	 * The axis of the division of divisionName in the embryo axes of lineageName: from its
	 * daughter named divisionName plus the first letter of axisName to the one named divisionName
	 * plus the second letter, where both first exist; null if either daughter is missing.
	 */
	private Vector<Integer> getAxisAtDivision(String lineageName,
			String divisionName, String axisName) {
		LineageMeasurement lm = lineages.get(lineageName);
		TrackedNucleus d1 = lm.retrieveTrackedNucleusByName(divisionName + axisName.charAt(0));
		TrackedNucleus d2 = lm.retrieveTrackedNucleusByName(divisionName + axisName.charAt(1));
		if (d1 == null || d2 == null) return null;
		// The later of the two first timepoints is the earliest frame at which both daughters can
		// be present.
		int t = Math.max(d1.getFirstTimePoint(), d2.getFirstTimePoint());
		if (d1.getNucleusForTimePoint(t) == null || d2.getNucleusForTimePoint(t) == null) return null;
		Vector<Integer> axis = d2.getNucleusForTimePoint(t).getCoordinates();
		axis.subtract(d1.getNucleusForTimePoint(t).getCoordinates());
		// The difference vector is mapped into embryo axes with that lineage's orientation matrix.
		return Lineage2StatisticsScript.adapt(matrices.get(lineageName), axis);
	}

	/**
	 * Regroups division -> lineage -> axis into lineage -> axes, then averages each lineage's axes
	 * over the selected divisions.
	 */
	private Map<String, Vector<Integer>> getMeanVector(String[] selected,
			Map<String, Map<String, Vector<Integer>>> divAxes) {
		Map<String, Set<Vector<Integer>>>axesByName = new HashMap<String, Set<Vector<Integer>>>();
		for(String select : selected){
			Map<String, Vector<Integer>> selectedAxes = divAxes.get(select);
			for(Map.Entry<String, Vector<Integer>>e:selectedAxes.entrySet()){
				Set<Vector<Integer>> axisSet = axesByName.get(e.getKey());
				if(axisSet==null){
					axisSet = new HashSet<Vector<Integer>>();
					axesByName.put(e.getKey(), axisSet);
				}
				axisSet.add(e.getValue());
			}

		}
		Map<String,Vector<Integer>>result = new HashMap<String, Vector<Integer>>();
		for(Map.Entry<String, Set<Vector<Integer>>>e:axesByName.entrySet()){
			ArrayVector<Integer> mean = new ArrayVector<Integer>(Space.threeD);
			Vector.meanVector(mean, e.getValue());
			result.put(e.getKey(), mean);
		}
		return result;
	}

	/**
	 * Averages one division's axes over lineages, but only when more than two lineages have it.
	 */
	private Vector<Integer> getMeanAngle(Map<String, Vector<Integer>> divAxes) {
		Vector<Integer> mean = null;
		if(divAxes.size()>2){
			mean = new ArrayVector<Integer>(Space.threeD);
			Vector.meanVector(mean, divAxes.values());				
		}		
		return mean;
	}
	/**
	 * Reads each entry whose name ends in "zip" and keys it by the name minus its last four
	 * characters, so "emb1.zip" becomes "emb1". A failing file is printed and skipped, and a
	 * missing directory gives an empty map.
	 */
	public static Map<String, LineageMeasurement> getLineages(File dir) {
		Map<String,LineageMeasurement>lms = new HashMap<String, LineageMeasurement>();
		if(dir.exists() && dir.isDirectory()){
			for(String file : dir.list()){
				if(file.endsWith("zip")){

					try {
						LineageMeasurement lm = StarryNightFormatIO.readNuclei(dir.getAbsolutePath()+s+file, 0.1f, 1.0f, 1.0f);
						file=file.substring(0,file.length()-4);
						lm.setName(file);
						lms.put(file,lm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return lms;
	}

	/**
	 * Eight parent cells; each one's daughters are the name plus "a" and plus "p", and the same
	 * holds for second (16 cells) and third (32 cells).
	 */
	private String[] first = {"ABala",
			"ABalp",
			"ABara",
			"ABarp",
			"ABpla",
			"ABplp",
			"ABpra",
			"ABprp"
	};
	private String[] second = {"ABalaa",
			"ABalap",
			"ABaraa",
			"ABarap",
			"ABarpa",
			"ABarpp",
			"ABplaa",
			"ABplap",
			"ABpraa",	
			"ABprap",
			"ABprpa",
			"ABprpp",
			"ABalpa",
			"ABalpp",
			"ABplpa",
			"ABplpp"
	};
	private String[] third = {
			"ABplaaa",
			"ABplaap",
			"ABplapa",
			"ABplapp",
			"ABaraaa",
			"ABaraap",
			"ABarapa",
			"ABarapp",
			"ABpraaa",	
			"ABpraap",
			"ABprapa",
			"ABprapp",
			"ABalaaa",
			"ABalaap",
			"ABalapa",
			"ABalapp",
			"ABalpaa",
			"ABalpap",
			"ABarpaa",
			"ABarpap",
			"ABplpaa",
			"ABplpap",
			"ABplppa",
			"ABplppp",
			"ABprpaa",
			"ABprpap",
			"ABalppa",
			"ABalppp",
			"ABprppa",
			"ABprppp",
			"ABarppa",
			"ABarppp"};



}
