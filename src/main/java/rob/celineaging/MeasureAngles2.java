/*
 * Loads lineages with Lineage2StatisticsScript.getLineagesDir and bounds each one in time with
 * MeasureAngles.findT over several name sets. getAngles aligns every timepoint in that window to
 * embryo axes with GetAxes and measures two left-right vectors, the mean ABpl minus mean ABpr
 * position and the mean MSa minus mean MSp position, against three unit axes. It collects one
 * float row per timepoint per lineage and writes a single tab-separated table. reportOnLineages
 * reuses the same findT bounds and prints per-lineage offsets and their averages.
 */
package rob.celineaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elderio.embryoViewer.GetAxes;
import org.elderio.lineaging.Lineage2StatisticsScript;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.utilities.TextFileUtilities;

public class MeasureAngles2 {
	/**
	 * Path prefix used both as the output argument to getLineagesDir and as the stem of the saved
	 * table, which is written to out plus the name passed to getAngles.
	 */
	static String out = "/Users/user/Projects/RotationPaper/analyses/t";

	public static void main(String[] args) {
		Map<String, LineageMeasurement> lms = Lineage2StatisticsScript.getLineagesDir(MeasureAngles.baseDirectory,out);	
		
		new MeasureAngles2().getAngles(lms,"-LRangleTrial.txt");
		
		new MeasureAngles2().reportOnLineages(lms,"-LRangleTrial.txt");
	}
	/**
	 * Passed as the last argument to every findT call in both methods, so both use the same search
	 * setting.
	 */
	private int timeScanSize =150;

	/**
	 * Prints, per lineage, the two rotation times and endTime as offsets from startTime, then the
	 * raw start and end. The averages use integer division, so sums of 7 over 2 lineages give 3,
	 * and an empty map makes the divisions throw ArithmeticException.
	 */
	private void reportOnLineages(Map<String, LineageMeasurement> lms,String name) {
		int averageDuration = 0;
		int averageStart =0;
		int averageEnd=0;

		for(Map.Entry<String,LineageMeasurement> e : lms.entrySet()){
			LineageMeasurement lm = e.getValue();
			int startTime =MeasureAngles.findT(MeasureAngles.nameSet1(),lm,true,timeScanSize);		
			int endTime = MeasureAngles.findT(MeasureAngles.nameSet5(),lm,false,timeScanSize);					

			int rotationStart = MeasureAngles.findT(MeasureAngles.nameSet4(),lm,true,timeScanSize);
			int rotationEnd = MeasureAngles.findT(MeasureAngles.nameSet4(),lm,false,timeScanSize);					

			int difStart = rotationStart-startTime;
			averageStart +=difStart;
			// The rotation end is measured from startTime, not from rotationStart.
			int difEnd = rotationEnd-startTime;
			averageEnd +=difEnd;
			int difSpan = endTime-startTime;
			averageDuration += difSpan;
			System.out.println(e.getKey()+"\t" +difStart +" \t "+difEnd+"\t"+ difSpan+ " "+startTime  + " "+endTime);
		}
		averageDuration /= lms.size();
		averageStart /=lms.size();
		averageEnd /= lms.size();
		System.out.println("average duration " + averageDuration + " average Start " + averageStart + " average end " + averageEnd);
	}

	private void getAngles(Map<String, LineageMeasurement> lms,String name) {
		System.out.println(lms.size());
		// Reference axes: AP is (-1,0,0), DV is (0,1,0) and LR is (0,0,1) in the aligned frame.
		Vector<Integer> APax = new ArrayVector<Integer>(Space.threeD);
		APax.set(0,-1.0);
		Vector<Integer> DVax = new ArrayVector<Integer>(Space.threeD);
		DVax.set(1,1.0);
		Vector<Integer> LRax = new ArrayVector<Integer>(Space.threeD);
		LRax.set(2,1.0);

		Map<String, List<float[]>> collector = new HashMap<String, List<float[]>>();

		for(Map.Entry<String,LineageMeasurement> e : lms.entrySet()){
			LineageMeasurement lm = e.getValue();
			int startTime =MeasureAngles.findT(MeasureAngles.nameSet1(),lm,true,timeScanSize);		
			int endTime = MeasureAngles.findT(MeasureAngles.nameSet5(),lm,false,timeScanSize);		
			// switchTime only feeds the flag switchTime<i below, which changes the alignment mode
			// for timepoints after it.
			int switchTime = MeasureAngles.findT(MeasureAngles.nameSet5(),lm,true,timeScanSize);					

			int dif = switchTime-startTime;
			System.out.println(e.getKey()+" "+dif+ " "+startTime  + " "+endTime);

			List<float[]> resultList = new ArrayList<float[]>();
			// One list per lineage key, one row per timepoint from startTime to endTime inclusive;
			// if endTime is below startTime the list stays empty.
			collector.put(e.getKey(), resultList);

			for(int i=startTime;i<=endTime;i++){
				// The alignment matrix is rebuilt for each timepoint and applied to every nucleus
				// at that time.
				Matrix<Integer, Integer> transformationMatrix = GetAxes.getAlignmentByMS(lm, i,switchTime<i);

				List<Vector<Integer>> ABpl = new ArrayList<Vector<Integer>>();
				List<Vector<Integer>> ABpr = new ArrayList<Vector<Integer>>();

				List<Vector<Integer>> MSa = new ArrayList<Vector<Integer>>();
				List<Vector<Integer>> MSp = new ArrayList<Vector<Integer>>();

				List<Nucleus> nuclei = lm.getNucleiForATimepoint(i);
				// Prefix matching collects the named cell and all its descendants, so ABpl also
				// gathers ABpla, ABplp and so on.
				for(Nucleus n : nuclei){
					if(n.getName().startsWith("ABpl")){
						ABpl.add(GetAxes.transform(transformationMatrix, n.getCoordinates(),GetAxes.ORIENTMS));
					}
					else if(n.getName().startsWith("ABpr")){
						ABpr.add(GetAxes.transform(transformationMatrix, n.getCoordinates(), GetAxes.ORIENTMS));
					}else if(n.getName().startsWith("MSa")){
						MSa.add(GetAxes.transform(transformationMatrix, n.getCoordinates(), GetAxes.ORIENTMS));
					}
					else if(n.getName().startsWith("MSp")){
						MSp.add(GetAxes.transform(transformationMatrix, n.getCoordinates(), GetAxes.ORIENTMS));
					}

				}
				// Row layout: slot 0 is the timepoint, slots 1 to 3 are the ABp angles with AP, DV
				// and LR, and slots 4 to 6 are the MS angles.
				float[] result = new float[7];
				resultList.add(result);

				result[0]=i;

				Vector<Integer> ABplMean = new ArrayVector<Integer>(Space.threeD);
				Vector.meanVector(ABplMean,ABpl);		

				Vector<Integer> ABprMean = new ArrayVector<Integer>(Space.threeD);
				Vector.meanVector(ABprMean,ABpr);
				// subtract works in place, so ABplMean becomes the ABpl-to-ABpr difference. After
				// the AP component is zeroed, its angle with APax is PI/2; for (0,3,4), the LR
				// angle is acos(0.8), about 0.6435.
				ABplMean.subtract(ABprMean);

				//ignore AP component
				ABplMean.set(0, 0.0);

				//angle with AP axis (PI/2=correct)
				result[1] =(float) Math.acos(APax.cosine(ABplMean));

				//angle with DV axis (0=correct)
				result[2] =(float) Math.acos(DVax.cosine(ABplMean));

				//angle with LR axis (0=correct)
				result[3] =(float) Math.acos(LRax.cosine(ABplMean));

				// MS angles need both groups present; otherwise they are NaN, which is later
				// written as NA.
				if(MSa.size()>0 && MSp.size()>0){
					Vector<Integer> MSaMean = new ArrayVector<Integer>(Space.threeD);
					Vector.meanVector(MSaMean,MSa);					
					Vector<Integer> MSpMean = new ArrayVector<Integer>(Space.threeD);
					Vector.meanVector(MSpMean,MSp);								
					MSaMean.subtract(MSpMean);

					//ignore AP component
					MSaMean.set(0, 0.0);
					//angle with AP axis (PI/2=correct)
					result[4] =(float) Math.acos(APax.cosine(MSaMean));
					//angle with DV axis (0=correct)
					result[5] =(float) Math.acos(DVax.cosine(MSaMean));
					//angle with LR axis (0=correct)
					result[6] =(float) Math.acos(LRax.cosine(MSaMean));
				}else{
					result[4] =Float.NaN;
					result[5] =Float.NaN;
					result[6] =Float.NaN;
				}
			}
		}

		List<String> lines = new ArrayList<String>();



		// The key order is captured once and used for both the header and every row, so the
		// columns stay aligned with their lineage.
		List<String> order = new ArrayList<String>(collector.keySet());
		// lastT becomes the longest row list, which sets the number of output rows.
		int lastT = 0;
		// Six columns per lineage, in the same order as result slots 1 to 6.
		StringBuffer header = new StringBuffer();
		header.append("time");
		for(String s : order){
			List<float[]> data = collector.get(s);
			lastT = Math.max(lastT,data.size());
			header.append("\t");
			header.append(s);
			header.append(".AP.ABp");
			header.append("\t");
			header.append(s);
			header.append(".DV.ABp");
			header.append("\t");
			header.append(s);
			header.append(".LR.ABp");
			header.append("\t");

			header.append(s);
			header.append(".AP.MS");
			header.append("\t");
			header.append(s);
			header.append(".DV.MS");
			header.append("\t");
			header.append(s);
			header.append(".LR.MS");		
		}
		lines.add(header.toString());


		// Row i is the i-th timepoint after each lineage's own startTime, not an absolute time, so
		// lineages are aligned at their start.
		for(int i=0;i<lastT;i++){
			StringBuffer line = new StringBuffer();
			line.append(i);		
			for(String s : order){
				List<float[]> dataList = collector.get(s);
				// A lineage with fewer rows is padded with six NA cells so the columns stay
				// aligned.
				if(dataList.size()<=i){
					line.append("\tNA\tNA\tNA\tNA\tNA\tNA");					
					continue;
				}
				float[] data = dataList.get(i);

				// Starting at 1 skips the timepoint stored in slot 0.
				for(int j=1;j<data.length;j++){
					line.append("\t");
					if(Float.isNaN(data[j])){
						line.append("NA");
					}else{
						line.append(data[j]);	
					}				
				}						
			}
			lines.add(line.toString());

		}		
		TextFileUtilities.saveToFile(lines,out+name);

	}

}
