/*
 * Computes time points, centers and an alignment matrix from tracked nuclei given as a map from
 * time point to the nuclei present then. The methods average nucleus coordinates per time point or
 * per named group, and group centers plus pooled positions feed a transformation matrix. The
 * public methods are static and share only the set of ignored names.
 */
package rob.javaFX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.embryoViewer.GetAxes;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;

public class LineageMeasurementUtilities {

	
	/**
	 * Nuclei with these names are left out of the averages in getCenter and printed instead.
	 */
	private static final Set<String> ignoreNames = new HashSet<>(Arrays.asList("polar1","nill"));
	
	/**
	 * Returns the earlier of the two last time points, e.g. 40 if ABa ends at 40 and ABp at 43, or
	 * 1 if either track is missing.
	 */
	public static int get4CellEndTime(final LineageMeasurement lm){
		TrackedNucleus ABa = lm.retrieveTrackedNucleusByName("ABa");
		TrackedNucleus ABp = lm.retrieveTrackedNucleusByName("ABp");
		if(ABa != null && ABp != null){
			return Math.min(ABa.getLastTimePoint(), ABp.getLastTimePoint());
		}
		return 1;
		
	}
	
	public static  Vector<Integer> getCenter(Map<Integer, Set<Nucleus>> nucleiOverTime,int start, int last) {
		
		Vector<Integer> center = new ArrayVector<>(IntegerSpace.threeD);
		
		int max =  0;
		
		int i =  start;
		
		// Counts 4, 6, 5, 4 from start give three per-time vectors: the loop stops at the fourth
		// because the maximum 6 exceeds 4 + 1.
		List<Vector<Integer>> centervectors = new ArrayList<>(last);
		
		// stop once the nucleus count falls more than one below the largest count seen so far
		while(i <= last && max <= (nucleiOverTime.get(i).size() + 1) ){
			
			Set<Nucleus> n = nucleiOverTime.get(i++);
			max = Math.max(max, n.size());
			List<Vector<Integer>> vectors = new ArrayList<>(n.size());

			for (Iterator<Nucleus> iterator2 = n.iterator(); iterator2.hasNext();) {
				Nucleus nuc = iterator2.next();
				if(!ignoreNames.contains(nuc.getName())){
					vectors.add(nuc.getCoordinates());
				}
				else{
					System.out.println(nuc.getName());
				}	
			}
			Vector<Integer> t_center = new ArrayVector<>(IntegerSpace.threeD);
			// One vector is stored per time point, so the final call combines per-time vectors,
			// not the raw nuclei.
			Vector.meanVector(t_center, vectors);
			centervectors.add(t_center);
		}
		
		Vector.meanVector(center, centervectors);
		
		return center;
	}
	
	/**
	 * Adds the first three components of each vector onto a new vector, then divides it by the
	 * number of vectors.
	 */
	private Vector<Integer> meanVector(List<Vector<Integer>> vectors){
		Vector<Integer> t_center = new ArrayVector<>(IntegerSpace.threeD);
		for (Iterator<Vector<Integer>> iterator2 = vectors.iterator(); iterator2.hasNext();) {
			Vector<Integer> v = iterator2.next();
			for (int i = 0; i < 3; i++) {
				t_center.set(i, t_center.get(i) + v.get(i));;
			}
		}
		t_center.divide(vectors.size());
		return t_center;
	}
	
	public static Matrix<Integer, Integer> getAlignmentByMS(Map<Integer, Set<Nucleus>> nucleiOverTime,int start, int end, int MStime, boolean lateMode){
		List<Vector<Integer>> positions = new ArrayList<>();

		// end is exclusive: start 10, end 13 pools time points 10, 11 and 12, ignored names
		// included.
		for (int i = start; i <end ; i++) {
			Set<Nucleus> n = nucleiOverTime.get(i);
			System.out.println(i);
			for (Iterator<Nucleus> iterator2 = n.iterator(); iterator2.hasNext();) {
				Nucleus nuc = iterator2.next();
				positions.add(nuc.getCoordinates());
			}
		}
		
		Set<Nucleus> nucs =  nucleiOverTime.get(MStime);
		List<Vector<Integer>> Cnucs = new ArrayList<>();
		List<Vector<Integer>> MSnucs = new ArrayList<>();
		List<Vector<Integer>> ABplnucs = new ArrayList<>();
		List<Vector<Integer>> ABprnucs = new ArrayList<>();


		for (Iterator<Nucleus> iterator2 = nucs.iterator(); iterator2.hasNext();) {
			Nucleus n = iterator2.next();
			// In late mode only names starting MSaap or MSpap form the MS group; other MS names
			// reach the else branch, match no prefix there and are dropped.
			if(lateMode && (n.getName().startsWith("MSaap") | n.getName().startsWith("MSpap"))){
				MSnucs.add(n.getCoordinates());
			}
			else if(!lateMode && n.getName().startsWith("MS")){
				MSnucs.add(n.getCoordinates());
			}
			else {
				if(n.getName().startsWith("C")){
					Cnucs.add(n.getCoordinates());
				}
				else if(n.getName().startsWith("ABpl")){
					ABplnucs.add(n.getCoordinates());
				}
				else if(n.getName().startsWith("ABpr")){
					ABprnucs.add(n.getCoordinates());
				} 
			} 
		}
		
		ArrayVector<Integer> Ccenter = new ArrayVector<>(Space.threeD);
		Vector.meanVector(Ccenter, Cnucs);
		ArrayVector<Integer> MScenter = new ArrayVector<>(Space.threeD);
		Vector.meanVector(MScenter, MSnucs);
		ArrayVector<Integer> ABplcenter = new ArrayVector<>(Space.threeD);
		Vector.meanVector(ABplcenter, ABplnucs);
		ArrayVector<Integer> ABprcenter = new ArrayVector<>(Space.threeD);
		Vector.meanVector(ABprcenter, ABprnucs);
		// The difference from the ABpl center to the ABpr center is what goes to the matrix call,
		// not the ABpr center itself.
		ABprcenter.subtract(ABplcenter);

		Matrix<Integer, Integer> axes = null;
		// Any exception is printed and null is returned, so callers must handle a null matrix.
		try {
			axes = GetAxes.directedTransformationMatrix(positions, Ccenter, MScenter, ABprcenter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return axes;
	}
}
