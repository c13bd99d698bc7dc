package rob.celineaging;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.StarryNightFormatIO;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.ujmp.core.Matrix;

public class ModellingAngles {

	String dir = "/Users/user/Projects/CE_lineaging/Lineages/wt/";
	private Map<String, LineageMeasurement> lineages;
	@SuppressWarnings("rawtypes")
	private HashMap<String, Matrix> matrices;
	/**
	 * Matches the six entries of matrixNames.
	 */
	private int MCount=6;
	private String[] matrixNames = {"AP","AB3","AB4","AB5","mean","P4",};
	static String s = System.getProperty("file.separator");

	public static void main(String[] args) {
		new ModellingAngles().run();

	}
	public void run() { 
		throw new Error("Unresolved compilation problems: \n\tThe method getOrientLineageMatrix(LineageMeasurement) is undefined for the type Lineage2StatisticsScript\n\tThe method adapt(Matrix, Vector<Integer>) is undefined for the type Lineage2StatisticsScript\n");
	}

	private Vector<Integer> getAxisAtDivision(String lineageName,
			String divisionName, String axisName) {
		throw new Error("Unresolved compilation problem: \n\tThe method adapt(Matrix, Vector<Integer>) is undefined for the type Lineage2StatisticsScript\n");
	}

	private Map<String, Vector<Integer>> getMeanVector(String[] selected,
			Map<String, Map<String, Vector<Integer>>> divAxes) {
		// Axes are pooled by axis name across all selected divisions. A selected name with no
		// entry in divAxes throws NullPointerException.
		Map<String, Set<Vector<Integer>>>axesByName = new HashMap<String, Set<Vector<Integer>>>();
		for(String select : selected){
			Map<String, Vector<Integer>> selectedAxes = divAxes.get(select);
			for(Map.Entry<String, Vector<Integer>>e:selectedAxes.entrySet()){
				Set<Vector<Integer>> axisSet = axesByName.get(e.getKey());
				if(axisSet==null){
					axisSet = new HashSet<Vector<Integer>>();
					axesByName.put(e.getKey(), axisSet);
				}
				// A HashSet holds each vector once, so vectors that are equal under their equals
				// count only once in the mean.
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

	private Vector<Integer> getMeanAngle(Map<String, Vector<Integer>> divAxes) {
		Vector<Integer> mean = null;
		// Returns null unless there are at least three axes.
		if(divAxes.size()>2){
			mean = new ArrayVector<Integer>(Space.threeD);
			Vector.meanVector(mean, divAxes.values());				
		}		
		return mean;
	}
	public static Map<String, LineageMeasurement> getLineages(File dir) {
		Map<String,LineageMeasurement>lms = new HashMap<String, LineageMeasurement>();
		// A missing path or a plain file yields an empty map. A file that fails to read is
		// reported and skipped.
		if(dir.exists() && dir.isDirectory()){
			for(String file : dir.list()){
				if(file.endsWith("zip")){

					try {
						LineageMeasurement lm = StarryNightFormatIO.readNuclei(dir.getAbsolutePath()+s+file, 0.1f, 1.0f, 1.0f);
						// Drops the last four characters, so "emb1.zip" becomes the key and name
						// "emb1".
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
	 * The three lists hold 8, 16 and 32 names.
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
