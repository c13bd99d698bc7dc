/*
 * Builds a table of nucleus positions for every lineage measurement found under the base
 * directory. For each lineage it picks a before and an after time point and reorients the lineage.
 * It takes the mean nucleus position over up to 100 time points as the center, then appends each
 * named nucleus's coordinates relative to that center plus an angle. One StringBuffer per nucleus
 * name holds that name's row across all lineages, and the header gains eight matching columns per
 * lineage, so rows and header stay aligned.
 */
package rob.celineaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import org.telvilor.utilities.TextFileUtilities;

public class GetRotationCoordinates {
	String baseDirectory = "/Users/exampleuser/Projects/ChromatinRNAiScreen/newComparison/";
	String out = "analyses";
	/**
	 * Suffixes for the eight columns each lineage adds: the four before values, then the four
	 * after values appended for each name.
	 */
	String[] headerSeries = {"_bef_AP", "_bef_DV", "_bef_LR", "_bef_ANGLE", "_aft_AP", "_aft_DV", "_aft_LR","_aft_ANGLE"};

	
	public static void main(String[] args) {
		
		new GetRotationCoordinates().run();
	}

	private void run() {
		Map<String, LineageMeasurement> lms = Lineage2StatisticsScript.getLineagesDir(baseDirectory, out);
		Map<String,StringBuffer> results = new HashMap();
		
		Set<String>before = MeasureAngles.generateNameSetBefore();
		Set<String> after = MeasureAngles.generateNameSetAfter();
		// Union of both name sets, so each nucleus gets exactly one row and one StringBuffer.
		Set<String> both = new HashSet();
		both.addAll(before);
		both.addAll(after);
		
		for(String key:both){
			results.put(key, new StringBuffer());
		}
		
		StringBuffer header = new StringBuffer();
		header.append("nucleiNames");
		
		//loop over lineages
		for(Entry<String, LineageMeasurement> e : lms.entrySet()){
			for(String hc:headerSeries){
				header.append("\t"+e.getKey()+hc);
			}
			LineageMeasurement lm = e.getValue(); 
			int tBef = MeasureAngles.findT(before, lm, true,100);
			int tAft = MeasureAngles.findT(after, lm, false,100)+5;
			System.out.println(lm.getName()+"\t"+e.getKey()+"\t"+tBef+"\t"+tAft);
			
			Matrix<Integer, Integer> mat = GetAxes.getAlignmentByMS(lm, tAft, false);
			// Row lengths before this lineage is processed, kept so the catch block can cut away
			// values written before a failure.
			Map<String,Integer> rowLengths = new HashMap();
			for(String name:both){
				rowLengths.put(name, results.get(name).length());
			}
			try{
				GetAxes.reOrientLineage(lm, mat, GetAxes.ORIENTMS);
				
				//get center point
				List<Vector<Integer>> positions = new ArrayList();
				Map<Integer, Set<Nucleus>> data = lm.getNucleiOverTime();
				int correction = Lineage2StatisticsScript.getCorrection(lm);
				// Time points run from the correction up to min(correction+100, last time point),
				// exclusive; e.g. correction 20 and last 90 use 20 through 89. A missing time
				// point throws inside the try, and the whole lineage becomes NA.
				for(int i= correction;i<Math.min(correction+100,lm.getLastTimePoint());i++){
					Set<Nucleus> n = data.get(i);
					for(Nucleus nuc :n){
						positions.add(nuc.getCoordinates());
					}
				}
				
				ArrayVector<Integer> center =  new ArrayVector(Space.threeD);
				Vector.meanVector(center, positions);
				
				//per nucleus: position relative to center and angle around the AP axis
				for(String name:both){
					StringBuffer sb = results.get(name);
					TrackedNucleus tn = lm.retrieveTrackedNucleusByName(name);
					
					Nucleus nBef = tn == null ? null : tn.getNucleusForTimePoint(tBef);
					
					if(nBef!=null){
						Vector<Integer> v =new ArrayVector(nBef.getCoordinates());
						v.subtract(center);
						sb.append("\t");
						sb.append(v.get(0));
						sb.append("\t");
						sb.append(v.get(1));
						sb.append("\t");
						sb.append(v.get(2));
						sb.append("\t");
						// Angle of the point in the plane of the second and third axes, i.e.
						// around the first axis; e.g. (5,3,0) gives atan2(3,0)=π/2.
						sb.append(Math.atan2(v.get(1), v.get(2)));
						
					} else {
						// Four NA values keep the column count equal to the header when the name
						// is not found or has no nucleus at that time.
						sb.append("\tNA\tNA\tNA\tNA");
					}
					
					Nucleus nAft = tn == null ? null : tn.getNucleusForTimePoint(tAft);
					if(nAft!=null){
						Vector<Integer> v =new ArrayVector(nAft.getCoordinates());
						v.subtract(center);
						sb.append("\t");
						sb.append(v.get(0));
						sb.append("\t");
						sb.append(v.get(1));
						sb.append("\t");
						sb.append(v.get(2));
						sb.append("\t");
						sb.append(Math.atan2(v.get(1), v.get(2)));

					} else {
						sb.append("\tNA\tNA\tNA\tNA");
					}
				}
				
				
			} catch (Exception excep){
				excep.printStackTrace();
				for(String name:both){
					StringBuffer sb = results.get(name);
					// Truncating to the saved length drops partial values, so the eight NA values
					// line up with this lineage's header columns.
					sb.setLength(rowLengths.get(name));
					sb.append("\tNA\tNA\tNA\tNA\tNA\tNA\tNA\tNA");
				}
			}
			
			//print everything to output file
			List<String> lines = new ArrayList();
			lines.add(header.toString());
			// Row order follows the HashMap and is unsorted.
			for(Entry<String, StringBuffer>entry:results.entrySet()){
				lines.add(entry.getKey()+entry.getValue().toString());
			}
			// The table built so far is saved after every lineage, not once at the end.
			TextFileUtilities.saveToFile(lines, "/Users/exampleuser/Projects/RotationPaper/E.projection/out.txt");

			
		}		
	}
	

}
