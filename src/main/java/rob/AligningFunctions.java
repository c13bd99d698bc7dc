package rob;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.embryoViewer.GetAxes;
import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.telvilor.math.matrix.RowArrayMatrix;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;

public class AligningFunctions {

	/**
	 * Aligns the lineage args[1] to the lineage args[0]: both are centred and turned into their
	 * own embryo axes, then args[1] is rotated about the AP axis onto args[0] time point by time
	 * point from the end of the four-cell stage on. Both are written to the directory args[2], in
	 * the subdirectories 1 and 2.
	 */
	public static void main(String[] args) throws Exception {
		AligningFunctions af = new AligningFunctions();
		LineageMeasurement lm1 = StarryNightFormatIO.readNuclei(args[0], 0.1f, 1f, 1f);
		LineageMeasurement lm2 = StarryNightFormatIO.readNuclei(args[1], 0.1f, 1f, 1f);
		for (LineageMeasurement lm : Arrays.asList(lm1, lm2)) {
			af.centerEmbryo(lm);
			af.axis(lm);
		}
		af.rotateEmbryo(lm1, lm2);
		StarryNightFormatIO.writeLineage2StarryNiteFormat(lm1, new File(args[2], "1"));
		StarryNightFormatIO.writeLineage2StarryNiteFormat(lm2, new File(args[2], "2"));
	}
	
	// change the center of embryo
	public void centerEmbryo(LineageMeasurement lm){
		// The mean runs over the nuclei of all timepoints, so a timepoint with more nuclei pulls
		// the center further.
		List<Vector<Integer>> coordinates = listCoordinates(lm);	
		ArrayVector<Integer> center = new ArrayVector<Integer>(IntegerSpace.threeD);
		Vector.meanVector(center, coordinates);
		lm.transformNuclei(center);	
	}
	
	/*
	 * Change the axis of the embryo
	 * change the center of axes in embryo coordinates
	 */
	public RowArrayMatrix<Integer, Integer> axis(LineageMeasurement lm) throws Exception{
		TrackedNucleus ABa = lm.retrieveTrackedNucleusByName("ABa");
		TrackedNucleus ABp = lm.retrieveTrackedNucleusByName("ABp");
		TrackedNucleus P2 = lm.retrieveTrackedNucleusByName("P2");
		TrackedNucleus EMS = lm.retrieveTrackedNucleusByName("EMS");
		int correction = Lineage2StatisticsScript.getCorrection(lm);
		
		// The four named nuclei are read at the correction timepoint.
		Vector<Integer> ABaCoordinates = ABa.getNucleusForTimePoint(correction).getCoordinates();
		Vector<Integer> ABpCoordinates = ABp.getNucleusForTimePoint(correction).getCoordinates();
		Vector<Integer> P2Coordinates = P2.getNucleusForTimePoint(correction).getCoordinates();
		Vector<Integer> EMSCoordinates = EMS.getNucleusForTimePoint(correction).getCoordinates();
		
		List<Vector<Integer>> initialAxis = GetAxes.getAxes(ABaCoordinates, ABpCoordinates, P2Coordinates, EMSCoordinates);
		List<Vector<Integer>> coordinates = listCoordinates(lm);
		
		RowArrayMatrix<Integer, Integer> transformationMatrix = GetAxes.directedTransformationMatrix(coordinates, initialAxis.get(0), initialAxis.get(1), initialAxis.get(2));
		
		//applying new axes
		for (Nucleus n: lm.nucleusMap.keySet()){
			Vector<Integer> c = GetAxes.transform(transformationMatrix, n.getCoordinates(), 2);
			n.setCoordinates(c);
		}
		
		// A second matrix is built from the already transformed coordinates, seeded with the first
		// matrix's columns. Callers take their axes from this one.
		List<Vector<Integer>> coordinates2 = listCoordinates(lm);
		RowArrayMatrix<Integer, Integer> transformationMatrix2 = GetAxes.directedTransformationMatrix(coordinates2, transformationMatrix.getColumn(0), transformationMatrix.getColumn(1), transformationMatrix.getColumn(2));
		transformationMatrix.dump();
		transformationMatrix2.dump();
		
		return transformationMatrix2;
	}
	
	public void alignAxis(LineageMeasurement lm1, LineageMeasurement lm2) throws Exception{
		//calculating new axis from original axis
		RowArrayMatrix<Integer, Integer> matrix1 = axis(lm1);
		// axis() has already rewritten every nucleus of lm1 into the new axes. Column 0 is taken
		// as the AP axis.
		Vector<Integer> AP1 = matrix1.getColumn(0);
		
		RowArrayMatrix<Integer, Integer> matrix2 = axis(lm2);
		Vector<Integer> AP2 = matrix2.getColumn(0);
		
		Vector<Integer> axis = new ArrayVector<Integer>(IntegerSpace.threeD);
		// Parallel AP axes have a zero cross product, which leaves no length to normalise by.
		axis.add(0, AP2.get(1)*AP1.get(2)-AP2.get(2)*AP1.get(1));
		axis.add(1, AP2.get(2)*AP1.get(0)-AP2.get(0)*AP1.get(2));
		axis.add(2, AP2.get(0)*AP1.get(1)-AP2.get(1)*AP1.get(0));
		//  dividing by two keeps the direction of the cross product of the two APaxis
		axis.divide(2.0);
		// dividing by length of axe to get unitvector
		double axisL = Math.pow(axis.get(0), 2)+ Math.pow(axis.get(1), 2)+ Math.pow(axis.get(2), 2);
		double axisLength = Math.sqrt(axisL);
		axis.divide(axisLength);
		Vector<Integer> unitVector= axis;
		
		//calculating the angle between the two AP axes
		double angle = angleXYZ(AP1, AP2);
		
		//calculating rotation matrix using the new AP axis and angle between the two APaxis  in order to rotate every points in following the new axe
		RowArrayMatrix<Integer, Integer> rotationMatrix = rotationMatrix(angle, unitVector);
		
		// Only lm2 is rotated here, and lm1 keeps the coordinates that axis() gave it.
		for (Nucleus n: lm2.nucleusMap.keySet()){
			Vector<Integer> c = GetAxes.transform(rotationMatrix, n.getCoordinates(), 1);
			n.setCoordinates(c);
		}

		//for lm1
		List<Vector<Integer>> coordinates1 = listCoordinates(lm1);
		// The matrices are rebuilt after the rotation, so the DV and LR comparison sees lm2's
		// rotated coordinates.
		RowArrayMatrix<Integer, Integer> transformationMatrix1 = GetAxes.directedTransformationMatrix(coordinates1, matrix1.getColumn(0), matrix1.getColumn(1), matrix1.getColumn(2));
		//for lm2
		List<Vector<Integer>> coordinates2 = listCoordinates(lm2);
		RowArrayMatrix<Integer, Integer> transformationMatrix2 = GetAxes.directedTransformationMatrix(coordinates2, matrix2.getColumn(0), matrix2.getColumn(1), matrix2.getColumn(2));
		
		//angle between the DV axes of the two embryos
		double DVangle = angleYZ(transformationMatrix2.getColumn(1),transformationMatrix1.getColumn(1));
		//angle between the LR axes of the two embryos
		double LRangle = angleYZ(transformationMatrix2.getColumn(2),transformationMatrix1.getColumn(2));
		
		// to get a generalized angle
		double meanAngle= (DVangle+LRangle)/2;
		
		//orient the two embryo in same direction
		RowArrayMatrix<Integer, Integer> xRotationMatrix= xRotationMatrix(meanAngle);
		
		// Both angles lie between -π and π, so the mean angle does too.
		for (Nucleus n: lm2.nucleusMap.keySet()){
			Vector<Integer> c = GetAxes.transform(xRotationMatrix, n.getCoordinates(), 1);
			n.setCoordinates(c);
		}
	}
	
	public void rotateEmbryo(LineageMeasurement lm1, LineageMeasurement lm2){
//correcting to its own time
		int correction1 = Lineage2StatisticsScript.getCorrection(lm1);
		int correction2 = Lineage2StatisticsScript.getCorrection(lm2);
		////////////////////////////////////lm1 map
		Map<Integer, Set<Nucleus>> allN1= lm1.getNucleiOverTime();
		// Keys from 1 up to correction1-1 are removed, so matching only uses timepoints from the
		// correction on.
		for (int tp1=1; tp1<correction1; tp1++){
			allN1.remove(tp1);
		}
		////////////////////////////////////lm2 map
		Map<Integer, Set<Nucleus>> allN2= lm2.getNucleiOverTime();
		for (int tp2=1; tp2<correction2; tp2++){
			allN2.remove(tp2);
		}
		
		// i advances by the number of matching lm2 timepoints handled in each pass
		int i=correction2;
		// This covers up to 150 lm2 timepoints starting at correction2, and a pass can jump past
		// several of them.
		while (i<= Math.min(correction2+149, lm2.getLastTimePoint())){
			List<Nucleus> nucleiList2= lm2.getNucleiForATimepoint(i);
			Set<Nucleus> nucleiSet= new HashSet<Nucleus>();
			nucleiSet.addAll(nucleiList2);
			
			Set<String> names2= new HashSet<String>();
			for (Nucleus n: nucleiSet){
				names2.add(n.getName());
			}
			
			//getting timepoints containing all nuclei names of this timepoint
			List<Integer> timepoints2= new ArrayList<Integer>();
			
			for (Map.Entry<Integer, Set<Nucleus>> e: allN2.entrySet()){
				Set<String> namesSet= new HashSet<String>();
				for (Nucleus p: e.getValue()){
					namesSet.add(p.getName());
				}
				// A timepoint qualifies when its names include every name at timepoint i. Extra
				// names are allowed.
				if (namesSet.containsAll(names2)){
					timepoints2.add(e.getKey());
				}
			}
			////////////////////// getting lm1 comparable time with same nuclei name (LP)
			List<Integer> timepoints1= new ArrayList<Integer>();
			for (Map.Entry<Integer, Set<Nucleus>> e: allN1.entrySet()){
				Set<String> names1 = new HashSet<String>();
				for (Nucleus n: e.getValue()){
					names1.add(n.getName());
				}
				if (names1.containsAll(names2)){
					timepoints1.add(e.getKey());
				}
			}
			
			Collections.sort(timepoints1);
			Collections.sort(timepoints2);
			
			if (timepoints1.isEmpty()==false){
				// lm2's matching timepoints are spread over lm1's in proportion. With 6 lm2
				// timepoints and 3 lm1 timepoints the divider is 2.0, so k=3 gives t=1.5, which
				// rounds to 2 and picks lm1 index 1.
				double divider = (double)timepoints2.size() / timepoints1.size();
				int k=1;
				for (int j=0; j<=timepoints2.size()-1;j++){
				double t= k/divider;
				int time= (int) Math.round(t);
				List<Nucleus> nuclei2= new ArrayList<Nucleus>();
				List<Nucleus> nuclei1= new ArrayList<Nucleus>();
				// The first and last lm2 timepoints are always paired with the first and last lm1
				// timepoints, whatever the rounding gives.
				if (k-1==0){
					nuclei2= lm2.getNucleiForATimepoint(timepoints2.get(0));
					nuclei1= lm1.getNucleiForATimepoint(timepoints1.get(0));
				}else if (k== timepoints2.size() && k-1!=0){
					nuclei2= lm2.getNucleiForATimepoint(timepoints2.get(timepoints2.size()-1));
					nuclei1= lm1.getNucleiForATimepoint(timepoints1.get(timepoints1.size()-1));
				}else {
					nuclei2= lm2.getNucleiForATimepoint(timepoints2.get(k-1));
					// k never exceeds timepoints2.size(), so time never exceeds
					// timepoints1.size(). Math.max keeps the index at 0 or more.
					nuclei1= lm1.getNucleiForATimepoint(timepoints1.get(Math.max(time, 1)-1));
				}
				
				//rotating lm2 from lm1
					ArrayList<Double> angles = new ArrayList<Double>();
					for (Nucleus n: nuclei2){
						Vector<Integer> coord2 = n.getCoordinates();
						Vector<Integer> coord1 = new ArrayVector<Integer> (IntegerSpace.threeD);
						boolean matched = false;
						for (Nucleus z: nuclei1){
							if(z.getName().equalsIgnoreCase(n.getName())){
								coord1.add(z.getCoordinates());
								matched = true;
							}
						}
						if (!matched){
							continue;
						}
						
						// This is the angle in the YZ plane between an lm2 nucleus and the lm1
						// coordinates gathered for its name, with names matched ignoring case.
						double angle = angleYZ(coord2, coord1);
						
						angles.add(angle);
					}
					
//get the mean value of angle
					
					
					double angleMean= meanAngle(angles);
					System.out.println(angleMean);
					
//get the median value of angle
					medianAngle(angles);
					
					// Each matched timepoint gets its own x-axis rotation, by the mean angle of
					// its nuclei.
					RowArrayMatrix<Integer, Integer> xRotationMatrix= xRotationMatrix(angleMean);
					
					for (Map.Entry<Nucleus, TrackedNucleus> nucleusMap: lm2.nucleusMap.entrySet()){
						// Only lm2 nuclei at the k-th matched timepoint are rotated, and lm1 stays
						// as it is.
						if (nucleusMap.getKey().getTimePoint() == timepoints2.get(k-1).intValue()){
									Vector<Integer> v = GetAxes.transform(xRotationMatrix, nucleusMap.getKey().getCoordinates(), 1);
									nucleusMap.getKey().setCoordinates(v);
								}
								
						}
					k++;
					}
				i+=timepoints2.size();
				continue;
	//if respective lm1 timepoint does not exist
				}else if(timepoints1.isEmpty()==true){
				// No lm1 timepoint holds every name. Each lm1 timepoint from correction1 on is
				// scored by how many of its nuclei share a name with this lm2 timepoint, ignoring
				// case. Timepoints with no match get no score.
				Map<Integer, Integer> timeAndScore= new HashMap<Integer, Integer>();
				for (int k=correction1; k<=lm1.getLastTimePoint(); k++){
					List<Nucleus> list= lm1.getNucleiForATimepoint(k);
					List<Nucleus> nucleiList1=new ArrayList<Nucleus>();
					for (Nucleus n: nucleiList2){
						for (Nucleus z: list){
							if(z.getName().equalsIgnoreCase(n.getName())){
								nucleiList1.add(z);
							}
						}
					}
					if (nucleiList1.size()!=0){
						timeAndScore.put(k, nucleiList1.size());
					}
				}
				Collection<Integer> scoreSet = timeAndScore.values();
				if (scoreSet.isEmpty()){
					i+= timepoints2.size();
					continue;
				}
				
				int maxScore= maximum(scoreSet); 
				List<Integer> times= new ArrayList<Integer>();
				
				// Only the timepoints tied at the best score are kept as lm1 candidates.
				for (Map.Entry<Integer, Integer> e: timeAndScore.entrySet()){
					if (e.getValue()==maxScore){
						times.add(e.getKey());
					}
				}
				
				Collections.sort(times);
				
				//having a map having a comparable timepoint and av list of nuclei
				Map<Integer, List<Nucleus>> timeAndNucleus= new HashMap<Integer, List<Nucleus>>();
				for (int time: times){
					List<Nucleus> n= lm1.getNucleiForATimepoint(time);
					timeAndNucleus.put(time, n);
				}
				//getting the index of timepoint such as 0 for first time
				Set<Integer> s= timeAndNucleus.keySet();
				List<Integer> sort= new ArrayList<Integer> ();
				sort.addAll(s);
				Collections.sort(sort);
				
				//sorted map with index as key
				Map<Integer, List<Nucleus>> sortedIndexAndNucleus= new HashMap<Integer, List<Nucleus>>();
				// Keys run from 0 to n-1 in time order, so index 0 is the earliest candidate.
				for (Map.Entry<Integer, List<Nucleus>> u: timeAndNucleus.entrySet()){
					int index=sort.indexOf(u.getKey());
					sortedIndexAndNucleus.put(index, u.getValue());
				}
				
				
				double divider = (double)timepoints2.size() / times.size();
				int k=1;
				for (int j=0; j<=timepoints2.size()-1;j++){
				double t= k/divider;
				int time= (int) Math.round(t);
				List<Nucleus> nuclei1= new ArrayList<Nucleus>();
				List<Nucleus> nuclei2= new ArrayList<Nucleus>();
				if (k-1==0){
					nuclei2= lm2.getNucleiForATimepoint(timepoints2.get(0));
					nuclei1= sortedIndexAndNucleus.get(0);
				}else if (k== timepoints2.size() && k-1!=0){
					nuclei2= lm2.getNucleiForATimepoint(timepoints2.get(timepoints2.size()-1));
					nuclei1= sortedIndexAndNucleus.get(sortedIndexAndNucleus.size()-1);
				}else {
					nuclei2= lm2.getNucleiForATimepoint(timepoints2.get(k-1));
					// Here time is used as a 0-based index and can reach times.size(), so it is
					// clamped to the last stored candidate.
					if (time>sortedIndexAndNucleus.size()-1){
						nuclei1= sortedIndexAndNucleus.get(sortedIndexAndNucleus.size()-1);
					}else{
						nuclei1= sortedIndexAndNucleus.get(time);
					}
				}
				
				//correction to name
				List<String> naming1= new ArrayList<String>();
				// Both lists are cut to the names they share, so each angle compares a nucleus
				// with its namesake in the other embryo.
				List<Nucleus> newNuclei2= new ArrayList<Nucleus>();
				
				for(Nucleus h: nuclei1){
					naming1.add(h.getName());
				}
				
				for (Nucleus g: nuclei2){
					if(naming1.contains(g.getName())){
						newNuclei2.add(g);
					}
				}
				
				List<String> naming2= new ArrayList<String>();
				List<Nucleus> newNuclei1= new ArrayList<Nucleus>();
				
				for(Nucleus d: newNuclei2){
					naming2.add(d.getName());
				}
				
				for (Nucleus o: nuclei1){
					if(naming2.contains(o.getName())){
						newNuclei1.add(o);
					}
				}
				
				
				//rotating lm2 from lm1
					ArrayList<Double> angles = new ArrayList<Double>();
					for (Nucleus n: newNuclei2){
						Vector<Integer> coord2 = n.getCoordinates();
						Vector<Integer> coord1 = new ArrayVector<Integer> (IntegerSpace.threeD);
						for (Nucleus z: nuclei1){
							if(z.getName().equalsIgnoreCase(n.getName())){
								coord1.add(z.getCoordinates());
							}
						}
						
						double angle = angleYZ(coord2, coord1);
						
						angles.add(angle);
					}
					
//get the mean value of angle
					
					double angleMean= meanAngle(angles);
					System.out.println(angleMean);
					
//get the median value of angle
					medianAngle(angles);
					
					RowArrayMatrix<Integer, Integer> xRotationMatrix= xRotationMatrix(angleMean);
					
					for (Map.Entry<Nucleus, TrackedNucleus> nucleusMap: lm2.nucleusMap.entrySet()){
						if (nucleusMap.getKey().getTimePoint() == timepoints2.get(k-1).intValue()){
									Vector<Integer> v = GetAxes.transform(xRotationMatrix, nucleusMap.getKey().getCoordinates(), 1);
									nucleusMap.getKey().setCoordinates(v);
								}
								
						}
					k++;
					}
				i+= timepoints2.size();
		
			}
		}
	}
	
	//get angle between two vectors in 3D
	public double angleXYZ(Vector<Integer> vector1, Vector<Integer> vector2){
				// axb  or cos alfa = axb1+ayb2+azb3/(|A|*|B|)
				double axbx =vector1.get(0)*vector2.get(0);
				double ayby =vector1.get(1)*vector2.get(1);
				double azbz =vector1.get(2)*vector2.get(2);
				//|A| length of A vector
				double ax2 =Math.pow(vector1.get(0), 2);
				double bx2 =Math.pow(vector2.get(0), 2);
				double ay2 =Math.pow(vector1.get(1), 2);
				double by2 =Math.pow(vector2.get(1), 2);
				double az2 =Math.pow(vector1.get(2), 2);
				double bz2 =Math.pow(vector2.get(2), 2);
				//length of axis of vector A (alength)
				double alength = Math.sqrt(ax2+ay2+az2);
				double blength = Math.sqrt(bx2+by2+bz2);
				// The angle comes out in radians from 0 to π. A zero-length vector makes this 0/0,
				// so the angle is NaN.
				double cosalfa = (axbx+ayby+azbz)/(alength*blength);
				
				//calculating the angle in radians
				double angle = Math.acos(cosalfa);
				return angle;
				
	}
	
	//get angle in YZ axe
	public double angleYZ(Vector<Integer> vector1, Vector<Integer> vector2){
			// Only components 1 and 2 are used, so x is ignored. The result is in radians from -π
			// to π, signed as xRotationMatrix turns vector1 onto vector2: (0,1,0) to (0,0,1) is π/2.
			double ayby =vector1.get(1)*vector2.get(1);
			double azbz =vector1.get(2)*vector2.get(2);
			double aybz =vector1.get(1)*vector2.get(2);
			double azby =vector1.get(2)*vector2.get(1);
			double angle = Math.atan2(aybz-azby, ayby+azbz);
			return angle;
	}
	
	//create rotation matrix 3*3
	public RowArrayMatrix<Integer, Integer> rotationMatrix(double angle, Vector<Integer> unit){
		// This is an axis–angle rotation by angle radians about unit. It is a pure rotation only
		// when unit has length 1.
		RowArrayMatrix<Integer, Integer> matrix= new RowArrayMatrix<Integer, Integer> (Space.threeD, Space.threeD);
		double x= unit.get(0);
		double y= unit.get(1);
		double z= unit.get(2);
		
		//calculating rotation matrix
		matrix.set(0,0, Math.cos(angle)+Math.pow(x, 2)*(1-Math.cos(angle)));
		matrix.set(0,1, x*y*(1-Math.cos(angle))-z*Math.sin(angle));
		matrix.set(0,2, x*z*(1-Math.cos(angle))+y*Math.sin(angle));
		
		matrix.set(1,0, y*x*(1-Math.cos(angle))+z*Math.sin(angle));
		matrix.set(1,1, Math.cos(angle)+Math.pow(y, 2)*(1-Math.cos(angle)));
		matrix.set(1,2, y*z*(1-Math.cos(angle))-x*Math.sin(angle));
		
		matrix.set(2,0, z*x*(1-Math.cos(angle))-y*Math.sin(angle));
		matrix.set(2,1, z*y*(1-Math.cos(angle))+x*Math.sin(angle));
		matrix.set(2,2, Math.cos(angle)+Math.pow(z, 2)*(1-Math.cos(angle)));
		
		return matrix;
	}
	
	//create rotation matrix x only
		public RowArrayMatrix<Integer, Integer> xRotationMatrix(double angle){
			// This rotates about the x axis, keeping x and turning y and z by angle radians. For
			// angle π/2, (0,1,0) goes to (0,0,1). zeroes() clears every entry not set below.
			RowArrayMatrix<Integer, Integer> rotateX= new RowArrayMatrix<Integer, Integer> (Space.threeD, Space.threeD);
			rotateX.zeroes();
			rotateX.set(0, 0, 1.0);
			rotateX.set(1,1, Math.cos(angle));
			rotateX.set(1,2, -Math.sin(angle));
			
			rotateX.set(2,1, Math.sin(angle));
			rotateX.set(2,2, Math.cos(angle)) ;
			
			return rotateX;
		}
		
		//generate coordinates of all nuclei in the map 
		public List<Vector<Integer>> listCoordinates(LineageMeasurement lm){
			
			// The coordinates of every timepoint are flattened into one list, in the map's
			// iteration order.
			Map<Integer, Set<Nucleus>> allN= lm.getNucleiOverTime();
			List<Vector<Integer>> coordinates = new ArrayList <Vector<Integer>>();
			
			for (Map.Entry<Integer, Set<Nucleus>> entry: allN.entrySet()){
				Set<Nucleus> nuclei = entry.getValue();
				
				for(Nucleus n: nuclei){
					coordinates.add(n.getCoordinates());
				}
			}
			
			return coordinates;
		}
		
		//mean value of the angles 
		public double meanAngle(ArrayList<Double> angles){
			// An empty list gives 0/0, so the mean is NaN.
			double sum = 0;
			for (int i = 0; i < angles.size(); i++) {
			    sum += angles.get(i);
			}
			double mean = sum / angles.size();
			return mean;
		}
		
		// median value
		public double medianAngle(ArrayList<Double> angles){
			double [] angles2= new double[angles.size()];
			int i=0;
			for (double a:angles){
				angles2[i]=a;
				i++;
			}
			Arrays.sort(angles2);
			// For an even count this takes the upper of the two middle values, so
			// [0.1,0.2,0.3,0.4] gives 0.3. An empty list throws ArrayIndexOutOfBoundsException.
			double median = angles2[angles2.length/2];
			return median;
		}
		
		public int maximum(Collection<Integer> scoreSet){
			// An empty collection returns Integer.MIN_VALUE.
			int max=Integer.MIN_VALUE;
			for (Integer i: scoreSet){
				if (i>max){
					max=i;
				}
			}
			return max;
		}
		
		public int minimum(Collection<Integer> scoreSet){
			// An empty collection returns Integer.MAX_VALUE.
			int min=Integer.MAX_VALUE;
			for (Integer i: scoreSet){
				if (i<min){
					min=i;
				}
			}
			return min;
		}
		
}
