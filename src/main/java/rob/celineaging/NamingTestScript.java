/*
 * For each zip lineage in dir, finds the first timepoint from 1 upward with exactly four nuclei,
 * ignoring names containing "polar" or "nill". It takes the pair farthest apart, printing the
 * member whose track ends first as ABa and the other as P2. Of the remaining two, the one whose
 * track ends later is printed as EMS and the other as ABp. Results are only printed.
 */
package rob.celineaging;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;

public class NamingTestScript {

	String dir = "/Users/user/Projects/CE_lineaging/Lineages/wtFixed/";

	public static void main(String[] args) {
		new NamingTestScript().run();
	}
	private void name(LineageMeasurement lm) {
		Map<Integer, Set<Nucleus>> nucleiMap = lm.getNucleiOverTime();
		// The loop stops only on a four-nucleus timepoint; reaching a timepoint absent from the
		// map makes the ArrayList constructor throw NullPointerException.
		int i=1;
		boolean done = false;
		while(!done){
			List<Nucleus> nuclei = new ArrayList<Nucleus>(nucleiMap.get(i));
			Iterator<Nucleus> it = nuclei.iterator();
			while(it.hasNext()){
				Nucleus nucleus = it.next();
				if(nucleus.getName().contains("polar") ||nucleus.getName().contains("nill")){
					it.remove();

				}
			}
			if(nuclei.size()==4){
				// the pair of nuclei furthest apart
				int nMax1=0;
				int nMax2=0;			
				double distance = 0.0;
				for(int j=0;j<4;j++){
					Nucleus n1 = nuclei.get(j);
					for(int k=j+1;k<4;k++){
						Nucleus n2 = nuclei.get(k);
						double d = n1.distanceTo(n2);
						if(d>distance){
							nMax1 = j;
							nMax2 = k;
							distance =d;
						}
					}					

				}
				TrackedNucleus tn1 = lm.getTrackedNucleusForNucleus(nuclei.get(nMax1));
				TrackedNucleus tn2 = lm.getTrackedNucleusForNucleus(nuclei.get(nMax2));
				// On equal last timepoints, the else branch names tn2 as ABa.
				if(tn1.getLastTimePoint()<tn2.getLastTimePoint()){
					System.out.println("ABa is "+tn1.getName());
					System.out.println("P2 is "+tn2.getName());
				}else{
					System.out.println("ABa is "+tn2.getName());
					System.out.println("P2 is "+tn1.getName());
				}
				// Over the two other indices, a strictly later track end replaces EMS: if j=1 ends
				// at 30 and j=3 at 25, EMS becomes 1 and ABp becomes 3.
				int ABp=0,EMS=0,t=0;
				for(int j=0;j<4;j++){
					if(j!=nMax1&j!=nMax2){
						if(lm.getTrackedNucleusForNucleus(nuclei.get(j)).getLastTimePoint()>t){
							ABp = EMS;
							EMS = j;
							t= lm.getTrackedNucleusForNucleus(nuclei.get(j)).getLastTimePoint();
						}else{
							ABp=j;
						}

					}
				}
				// Prints the Nucleus objects themselves, unlike the track names printed above.
				System.out.println("ABp is " + nuclei.get(ABp));

				System.out.println("EMS is " + nuclei.get(EMS));
				done = true;
			}
			i++;
			
		}

	}
	private void run() {

		File f = new File(dir);
		for(String file : f.list()){
			if(file.endsWith(".zip")){
				LineageMeasurement lm = null;
				try {
					// A file that fails to read is reported and skipped.
					lm = StarryNightFormatIO.readNuclei(dir+file, 0.1f,1.0f,1.0f,0,100);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				System.out.println(file);
				name(lm);
			}
		}

	}

}
