/*
 * Compares a generated cell lineage against a reference lineage and prints reports on how well
 * they agree. parseIniFile resets all shared maps, reads the options and loads both lineage
 * measurements. run then calls compare, which fills per-time-point tables of Dice overlap between
 * touching reference and generated nuclei. It next calls compareLineages, which uses those tables
 * to pair single nuclei one-on-one, pairs tracked nuclei by a majority of such pairs, and builds
 * ltComparison from the pairs. The report methods read these maps and ltComparison, so they only
 * give results after both steps have run.
 */
package rob.celineaging;

import ij.gui.Roi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.lineaging.Division;
import org.elderio.lineaging.LineageMeasurement;
import org.elderio.lineaging.LineageTree;
import org.elderio.lineaging.MatchedTrackedNucleus;
import org.elderio.lineaging.Nucleus;
import org.elderio.lineaging.NucleusUtilities;
import org.elderio.lineaging.StarryNightFormatIO;
import org.elderio.lineaging.TrackedNucleus;
import org.elderio.utilities.ImageUtilities;
import org.elderio.utilities.Script;
import org.telvilor.collections.SortedList;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.math.vector.SparseVectorInt2Float;
import org.telvilor.math.vector.Vector;

public class LineageComparer extends Script
{
	/**
	 * Minimum Dice overlap for two nuclei to be partner candidates; findOneonOne skips values
	 * below it while hasOtherRelation only follows values strictly above it, so a value of exactly
	 * 0.2 passes the first test but not the second.
	 */
	float diceCutoff = 0.2f;

	// the reference lineage
	LineageMeasurement reference;

	// the generated lineage
	LineageMeasurement attempt;

	// the lineage of matched tracked nuclei
	LineageTree ltComparison;

	/**
	 * Per time point, reference nucleus index to a sparse vector of Dice overlap keyed by attempt
	 * nucleus index; compare fills it, and its key set is the list of compared time points.
	 */
	Map<Integer, Map<Integer,SparseVectorInt2Float>> nucleusMatchingMapRef;
	/**
	 * Mirror of nucleusMatchingMapRef: per time point, attempt nucleus index to Dice overlap keyed
	 * by reference nucleus index.
	 */
	Map<Integer, Map<Integer,SparseVectorInt2Float>> nucleusMatchingMapAtt;
	
	/**
	 * Tracked nucleus of either lineage to the matched pair holding it; compareLineages stores
	 * both members as keys so that a later child can find its parent's pair.
	 */
	Map<TrackedNucleus,MatchedTrackedNucleus> tNucleusMatchingMapRef;
	Map<TrackedNucleus,MatchedTrackedNucleus> tNucleusMatchingMapAtt;

	/**
	 * Global time cut-off shared by every instance; parseIniFile sets it to Integer.MAX_VALUE when
	 * the ini file gives none, and it also bounds what readNuclei loads.
	 */
	public static Integer lastTimePoint;
	
	private Roi roi;
	
	
	private boolean generalReport;

	private boolean divisionFocus;
	
	private Integer focusOnTimePoint;
	
	private boolean matchedNucleusFocus;
	
	/**
	 * When set, attempt nuclei are rescaled by this factor before any comparison.
	 */
	private Float nuclearSizeScalingFactor;
	
	// which one to start the matching from
	private static boolean fromReference=true; 
	
	public LineageComparer(String iniFile)
	{
		super(iniFile);
	}

	public static void main(String args[])
	{
		new LineageComparer(mainFunctionCallsThis(args));
	}

	@Override
	protected void run()
	{
		// compare must come first, because the one-on-one matching in compareLineages reads the
		// Dice tables it fills; the optional reports below need the results of both.
		compare();
		compareLineages();
		if(generalReport)
			System.out.print(report());
		if(divisionFocus)
			System.out.println(getDivisionFocus());
		if(focusOnTimePoint!=null)
			System.out.println(getTimePointFocus(focusOnTimePoint));
		if(matchedNucleusFocus)
			System.out.println(getMatchedNucleusFocus());
	}
	
	/**
	 * Lists reference tracked nuclei ordered by first time point, matched ones with their partner
	 * first and unmatched ones after them, then the childless and orphan nuclei of both lineages
	 * and the attempt tracked nuclei that belong to no pair.
	 */
	private String getMatchedNucleusFocus()
	{
		StringBuffer sb = new StringBuffer();
		// Each pair is keyed by both its reference and its attempt member, so this one map answers
		// the membership checks for both lineages below.
		Map<TrackedNucleus,MatchedTrackedNucleus> tnMap = new HashMap<TrackedNucleus,MatchedTrackedNucleus>();
		for(TrackedNucleus tn : ltComparison.getAllChildrenBelowNode())
		{
			MatchedTrackedNucleus mummy = (MatchedTrackedNucleus)tn;
			tnMap.put(mummy.tn1,mummy);
			tnMap.put(mummy.tn2,mummy);
		}
		sb.append("reference matched tracked nuclei: \n");
		Set<TrackedNucleus> ref = reference.lineage.getAllChildrenBelowNode();
		SortedList<TrackedNucleus> sl = new SortedList<TrackedNucleus>(new Comparator<TrackedNucleus>(){
			public int compare(TrackedNucleus o1, TrackedNucleus o2)
			{
				return o1.getFirstTimePoint()-o2.getFirstTimePoint();
			}
			
		});
		sl.addAll(ref);
		// Unmatched reference lines are gathered separately and appended only after all matched
		// lines.
		StringBuffer sbAddition = new StringBuffer();
		for(TrackedNucleus tn:sl)
		{
			if(tnMap.containsKey(tn))
			{
				sb.append(tn.getName());
				sb.append("\t");
				sb.append(tn.getFirstTimePoint());
				sb.append("-");
				sb.append(tn.getLastTimePoint());
				sb.append(" matches ");
				// tn2 is the attempt member of the pair, as compareLineages builds every pair with
				// the reference nucleus first.
				sb.append(tnMap.get(tn).tn2.getName());
				sb.append("\n");
			}
			else
			{
				sbAddition.append(tn.getName());
				sbAddition.append("\t");
				sbAddition.append(tn.getFirstTimePoint());
				sbAddition.append("-");
				sbAddition.append(tn.getLastTimePoint());
				sbAddition.append(" did not match\n");				
			}
		}
		sb.append(sbAddition.toString());
		Set<TrackedNucleus> childless = reference.lineage.getChildlessNuclei();
		sb.append("\nChildless nuclei of refence:\n");
		for(TrackedNucleus tn : childless)
		{
			sb.append(tn.getName());
			sb.append("\t");
			sb.append(tn.getFirstTimePoint());
			sb.append("-");
			sb.append(tn.getLastTimePoint());
			sb.append("\n");
		}
		Set<TrackedNucleus> orphans = reference.lineage.getOrphanNuclei();
		sb.append("\tOrphan nuclei of refence:\n");
		for(TrackedNucleus tn : orphans)
		{
			sb.append(tn.getName());
			sb.append("\t");
			sb.append(tn.getFirstTimePoint());
			sb.append("-");
			sb.append(tn.getLastTimePoint());
			sb.append("\n");
		}
		sb.append("\nnew lineage NOT matched tracked nuclei: \n");
		Set<TrackedNucleus> newL = attempt.lineage.getAllChildrenBelowNode();
		SortedList<TrackedNucleus> nl = new SortedList<TrackedNucleus>(new Comparator<TrackedNucleus>(){
			public int compare(TrackedNucleus o1, TrackedNucleus o2)
			{
				return o1.getFirstTimePoint()-o2.getFirstTimePoint();
			}
			
		});
		nl.addAll(newL);
		for(TrackedNucleus tn:nl)
		{
			// Attempt members are keys in tnMap too, so only attempt tracked nuclei outside every
			// pair are printed.
			if(!tnMap.containsKey(tn))
			{
				sb.append(tn.getName());
				sb.append("\t");
				sb.append(tn.getFirstTimePoint());
				sb.append("-");
				sb.append(tn.getLastTimePoint());
				sb.append("\n");
			}				
		}
		sb.append("\nChildless nuclei of new lineage:\n");
		for(TrackedNucleus tn : attempt.lineage.getChildlessNuclei())
		{
			sb.append(tn.getName());
			sb.append("\t");
			sb.append(tn.getFirstTimePoint());
			sb.append("-");
			sb.append(tn.getLastTimePoint());
			sb.append("\n");
		}
		sb.append("\nOrphan nuclei of new lineage:\n");
		for(TrackedNucleus tn : attempt.lineage.getOrphanNuclei())
		{
			sb.append(tn.getName());
			sb.append("\t");
			sb.append(tn.getFirstTimePoint());
			sb.append("-");
			sb.append(tn.getLastTimePoint());
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * The nuclei of both lineages at one time point, each with its one-on-one partner in the other
	 * lineage.
	 */
	private String getTimePointFocus(Integer timePoint)
	{
		// timePoint must be one that compare filled, since findOneonOne reads its tables for that
		// time.
		StringBuffer sb = new StringBuffer("time point "+timePoint+"\nreference nuclei:\n");
		for(Nucleus n : reference.getNucleiForATimepoint(timePoint))
		{
			// findOneonOne returns -1 when there is no partner; the lookup then yields null and a
			// "no match" line, as long as no nucleus carries that index.
			Nucleus match = getNucleus(attempt,timePoint,findOneonOne(timePoint,n.getIndex(),true));
			sb.append(n.getName()+"\t"+n.getIndex()+(match==null?"\tno match":"\tmatches "+match.getName()+"\t"+match.getIndex())+"\n");
		}
		sb.append("new lineage nuclei:\n");
		for(Nucleus n : attempt.getNucleiForATimepoint(timePoint))
		{
			Nucleus match = getNucleus(reference,timePoint,findOneonOne(timePoint,n.getIndex(),false));
			sb.append(n.getName()+"\t"+n.getIndex()+(match==null?"\tno match":"\tmatches "+match.getName()+"\t"+match.getIndex())+"\n");
		}
		return sb.toString();
	}

	/** the nucleus of lm at time with that index, null if there is none */
	private Nucleus getNucleus(LineageMeasurement lm, int time, int index)
	{
		for(Nucleus n : lm.getNucleiForATimepoint(time))
			if(n.getIndex()==index)
				return n;
		return null;
	}

	/**
	 * Reports reference divisions whose mother has no matched tracked nucleus, whose mother is
	 * matched but has no division in ltComparison, or whose matched mothers end at different time
	 * points; then attempt divisions that fail the first two tests.
	 */
	private String getDivisionFocus()
	{
		StringBuffer sb = new StringBuffer();
		// Both members of each matched mother are keys, so reference and attempt mothers are both
		// looked up in this one map.
		Map<TrackedNucleus,Division>tn = new HashMap<TrackedNucleus,Division>();
		for (Division d : ltComparison.getDivisions())
		{
			MatchedTrackedNucleus mummy = (MatchedTrackedNucleus) d.tnMum;
			tn.put(mummy.tn1, d);
			tn.put(mummy.tn2, d);
		}
		sb.append("Divisions not matched of reference: \n");
		for (Division d : reference.lineage.getDivisions())
		{
			if(findMatchingTrackedNucleus(d.tnMum)==null)
			{
				sb.append(d.toString());
				sb.append("\t not matched due to not matching mother\n");
				continue;
			}
			if (!tn.containsKey(d.tnMum))
			{
				sb.append(d.toString());
				sb.append("\treported, but no equivalent division reported\n");
			}
			else
			{
				// The division of ltComparison whose paired mother contains this reference mother.
				Division md = tn.get(d.tnMum);
				MatchedTrackedNucleus mummy = (MatchedTrackedNucleus) md.tnMum;
				if(!mummy.doLastTimePointMatch())
				{
					sb.append(d.toString());
					sb.append("\treported, the mother is matched to ");
					sb.append(mummy.tn2.getName());
					sb.append(" but end times differ by ");
					sb.append(mummy.getLastTimePointShift());
					sb.append("\n");					
				}
			}
		}
		sb.append("Divisions not matched of new lineage: \n");
		for (Division d : attempt.lineage.getDivisions())
		{
			// Passing !fromReference matches the attempt mother against the reference, the
			// opposite direction from the loop above.
			if(findMatchingTrackedNucleus(d.tnMum,!fromReference)==null)
			{
				sb.append(d.toString());
				sb.append("\tnot matched due to not matching mother\n");
				continue;
			}
			if (!tn.containsKey(d.tnMum))
			{
				sb.append(d.toString());
				sb.append("\treported, but no equivalent division reported\n");
			}
		}
		return sb.toString();
	}

	int getLastTimePoint()
	{
		// Example: reference ends at 180, attempt at 150 and no lastTimepoint was given
		// (MAX_VALUE), so the result is 150; unboxing lastTimePoint needs parseIniFile to have
		// run.
		int last=Math.min(reference.getLastTimePoint(),attempt.getLastTimePoint());
		last=Math.min(last,lastTimePoint);//global cut off
		return last;
	}

	public String report()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("time\t#ref\t#new\toverlap\n");
		// nuclei over time and their one-on-one matches
		List<Integer> ids = new ArrayList<Integer>(nucleusMatchingMapRef.keySet());
		Collections.sort(ids);
		for(Integer i : ids)
		{
			int count = 0;
			for(Nucleus n : reference.getNucleiForATimepoint(i))
				if(findOneonOne(i,n.getIndex(),true)>=0)
					count++;
			sb.append(i+"\t"+reference.getNucleiForATimepoint(i).size()+"\t"+attempt.getNucleiForATimepoint(i).size()+"\t"+count+"\n");
		}
		sb.append("reference tracked nuclei: "+reference.lineage.getAllChildrenBelowNode().size());
		sb.append("\tof which unconnected: "+reference.lineage.getChildlessNuclei().size()+"\n");
		sb.append("new lineage tracked nuclei: "+attempt.lineage.getAllChildrenBelowNode().size());
		sb.append("\tof which unconnected: "+attempt.lineage.getChildlessNuclei().size()+"\n");
		sb.append("Matched tracked nuclei: "+ltComparison.getAllChildrenBelowNode().size());
		sb.append("\tof which unconnected: "+ltComparison.getChildlessNuclei().size()+"\n\n");
		sb.append("reference divisions: "+reference.lineage.getDivisions().size()+"\n");
		sb.append("new lineage divisions: "+attempt.lineage.getDivisions().size()+"\n");
		sb.append("Matched divisions: "+ltComparison.getDivisions().size()+"\n\n");
		sb.append("Shifted division timepoints: "+getDivisionsWithShiftedTimePoints().size()+"\n\n");
		sb.append("reference premature deaths: "+reference.lineage.getPrematureDeaths(true).size()+"\n");
		sb.append("new lineage premature deaths: "+attempt.lineage.getPrematureDeaths(true).size()+"\n");
		sb.append("Matched premature deaths: "+ltComparison.getPrematureDeaths(true).size()+"\n\n");
		sb.append("matched lineage durations: "+ltComparison.getLineageDurations()+"\n");
		sb.append("mean lineage durations ref,new,m: "+reference.lineage.getMeanLineageDuration()+"\t"+attempt.lineage.getMeanLineageDuration()+
				"\t"+ltComparison.getMeanLineageDuration()+"\n");
		return sb.toString();
	}
	
	/**
	 * A matched division counts as shifted when its paired mothers end at different time points,
	 * or, if they end together, when any paired daughter starts at different time points; a
	 * division is added at most once.
	 */
	public List<Division> getDivisionsWithShiftedTimePoints()
	{
		List<Division> divisions = ltComparison.getDivisions();
		List<Division> result = new ArrayList<Division>();
		for(int i=0;i<divisions.size();i++)
		{
			Division d = divisions.get(i);
			MatchedTrackedNucleus mum = (MatchedTrackedNucleus)d.tnMum;
			if(!mum.doLastTimePointMatch())
				result.add(d);
			else
			{
				for(TrackedNucleus daughter:d.daughters)
				{
					MatchedTrackedNucleus bla = (MatchedTrackedNucleus)daughter;
					if(!bla.doFirstTimePointMatch())
					{
						result.add(d);
						break;
					}
				}
			}
		}
		return result;
	}
	
	private void compareLineages()
	{
		Set<TrackedNucleus> nSet = reference.lineage.getAllChildrenBelowNode();
		// Sorting by first time point puts a parent before its children, so a parent's pair is
		// already in tNucleusMatchingMapRef when a child looks it up.
		SortedList<TrackedNucleus> sl = new SortedList<TrackedNucleus>(new Comparator<TrackedNucleus>(){
			public int compare(TrackedNucleus o1, TrackedNucleus o2)
			{
				return o1.getFirstTimePoint()-o2.getFirstTimePoint();
			}
			
		});
		sl.addAll(nSet);
		for(TrackedNucleus tn1 : sl)
		{
			TrackedNucleus tn2 = findMatchingTrackedNucleus(tn1);
			if(tn2!=null)
			{
				MatchedTrackedNucleus mtn = new MatchedTrackedNucleus(tn1,tn2);
				ltComparison.add(mtn);
				tNucleusMatchingMapRef.put(tn1, mtn);
				tNucleusMatchingMapRef.put(tn2, mtn);
				// link to the matched parent when both lineages share it
				Set<TrackedNucleus> tnPSet1 = reference.lineage.getParents(tn1);
				// Only a reference nucleus with exactly one parent gets linked, and only when the
				// attempt partner's parents include the attempt member of the parent's pair, so
				// the edge exists in both lineages.
				if(tnPSet1!=null && tnPSet1.size()==1)
				{
					TrackedNucleus tnP1 = new ArrayList<TrackedNucleus>(tnPSet1).get(0);
					MatchedTrackedNucleus mtnP = tNucleusMatchingMapRef.get(tnP1);
					if(mtnP!=null)
					{
						Set<TrackedNucleus> tnPSet2 = attempt.lineage.getParents(tn2);
						if(tnPSet2!=null && tnPSet2.contains(mtnP.tn2))
							ltComparison.addParentChildRelation(mtnP, mtn);
					}
				}
			}
		}
		// Runs once, after every pair and edge has been added.
		ltComparison.removeReduncancy();
	}

	private TrackedNucleus findMatchingTrackedNucleus(TrackedNucleus tn)
	{
		return findMatchingTrackedNucleus(tn,fromReference);
	}
	
	/**
	 * Counts, over tn's nuclei, which tracked nucleus of the other lineage holds each one-on-one
	 * partner, and returns one whose count exceeds a quarter of the two sizes combined; null
	 * entries (no partner) are not counted.
	 */
	private TrackedNucleus findMatchingTrackedNucleus(TrackedNucleus tn, boolean fromReference)
	{
		List<TrackedNucleus> tns = getMatchArray(tn, fromReference);
		Map<TrackedNucleus,Integer>counter=new HashMap<TrackedNucleus, Integer>();
		for(TrackedNucleus tnOther : tns)
		{
			if(tnOther!=null)
			{
				Integer count = counter.get(tnOther);
				if(count==null)
					count=0;
				count=count+1;
				counter.put(tnOther, count);
			}
		}
		for(Map.Entry<TrackedNucleus,Integer> entry: counter.entrySet())
		{
			// Example: tn has 10 nuclei and the candidate has 8, so 4*count must exceed 18 and at
			// least 5 shared partners are needed; the first qualifying entry in map order is
			// returned.
			if(4*entry.getValue() > entry.getKey().getNuclei().size()+tn.getNuclei().size())
			{
				return entry.getKey();
			}
		}
		return null;		
	}
	
	/**
	 * look if they have a match to one another
	 * 
	 * @param one the measurements with one as a reference (index)
	 * @param theOther the other measurement
	 * @param index1 the correct index in 'one'
	 * @param index2 the corresponding index in theOther
	 * @param checker all previously checked matchings
	 */
	public boolean hasOtherRelation(Map<Integer,SparseVectorInt2Float>one,Map<Integer,SparseVectorInt2Float>theOther,int index1,int index2,Set<String>checker)
	{
		// Identifies this index of this map, so a pairing already examined during one findOneonOne
		// call is not revisited, which stops the mutual recursion.
		String key = theOther.toString()+index2;
		// Tells whether index2 in theOther is claimed by a nucleus of one other than index1: its
		// candidates are walked from highest Dice down, and reaching index1 first means it is free
		// for index1.
		List<ObjectAndDoubleEntry<Integer>> order2 =theOther.get(index2).getNonZeroEntriesSortedOnDescendingValue();
		if(order2.size()>0 && !checker.contains(key))
		{
			checker.add(key);
			for(int otherIndex = 0 ; otherIndex < order2.size() ; otherIndex++)
			{
				ObjectAndDoubleEntry<Integer>ode = order2.get(otherIndex);
				if(ode.value>diceCutoff)
				{
					if(ode.key==index1)
					{
						return false;
					}
					else
					{
						// Roles are swapped: the other candidate ode.key of index2 counts as a
						// claim only if ode.key itself has no other relation, that is, if index2
						// comes first among its own partners.
						if(!hasOtherRelation(theOther,one,index2,ode.key,checker))
							return true;
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 
	 * @param fromReference whether index refers to the reference measurements
	 * @param time time point for the measurements
	 * @param index the index of referenceMeasurement 
	 * @return index in attemptMeasurements
	 */
	public int findOneonOne(int time,int index,boolean fromReference)
	{
		// Example: reference A overlaps X at 0.5; X overlaps B at 0.7 and A at 0.5; B's best is X,
		// so X is taken by B and A moves on to its next candidate, returning -1 if none is left.
		Map<Integer,SparseVectorInt2Float> one;
		Map<Integer,SparseVectorInt2Float> theOther;
		if(fromReference)
		{
			one=nucleusMatchingMapRef.get(time);
			theOther=nucleusMatchingMapAtt.get(time);
		}
		else
		{
			theOther=nucleusMatchingMapRef.get(time);
			one=nucleusMatchingMapAtt.get(time);			
		}
		// Each nucleus at a compared time point has a vector, possibly empty; an empty one gives
		// -1.
		SparseVectorInt2Float sv1 = one.get(index);
		int oneOnOne = -1;
		List<ObjectAndDoubleEntry<Integer>> matches = sv1.getNonZeroEntriesSortedOnDescendingValue();
		int matchIndex=0;
		
		while(matchIndex<matches.size())
		{
			ObjectAndDoubleEntry<Integer> ode = matches.get(matchIndex++);
			// Entries are sorted by descending Dice, so once one falls below the cut-off every
			// later one does too.
			if(ode.value<diceCutoff)
				continue;
			Set<String> checker = new HashSet<String>();		
			if(!hasOtherRelation(one,theOther,index,ode.key,checker))
			{
				oneOnOne=ode.key;			
				// Ends the loop at the first candidate that no other nucleus claims.
				matchIndex=matches.size();
			}
		}
		return oneOnOne;		
	}

	/**
	 * Per nucleus of tn up to the last compared time point, the tracked nucleus of its one-on-one
	 * partner in the other lineage (null where there is none).
	 */
	private List<TrackedNucleus> getMatchArray(TrackedNucleus tn, boolean fromReference)
	{
		LineageMeasurement other = fromReference?attempt:reference;
		List<TrackedNucleus> result = new ArrayList<TrackedNucleus>();
		for(Nucleus n : tn.getNuclei())
		{
			// Later nuclei have no Dice tables; they add no entry, yet still count in the nuclei
			// size used by the threshold in findMatchingTrackedNucleus.
			if(n.getTimePoint()>getLastTimePoint())
				continue;
			Nucleus match = getNucleus(other,n.getTimePoint(),findOneonOne(n.getTimePoint(),n.getIndex(),fromReference));
			result.add(match==null?null:other.getTrackedNucleusForNucleus(match));
		}
		return result;
	}
	
	/**
	 * Dice overlap of every pair of reference and attempt nuclei at each time point up to
	 * getLastTimePoint(); pairs that do not touch score 0.
	 */
	private void compare()
	{
		// Starts at the earlier first time point of the two lineages; a time point where either
		// lineage has no nuclei still gets empty maps.
		for(int t=Math.min(reference.getFirstTimePoint(),attempt.getFirstTimePoint());t<=getLastTimePoint();t++)
		{
			Map<Integer,SparseVectorInt2Float> ref = new HashMap<Integer,SparseVectorInt2Float>();
			Map<Integer,SparseVectorInt2Float> att = new HashMap<Integer,SparseVectorInt2Float>();
			nucleusMatchingMapRef.put(t,ref);
			nucleusMatchingMapAtt.put(t,att);
			// Every attempt nucleus gets a vector before the pairing, so the update below always
			// finds one and an attempt nucleus touching nothing still has an empty vector for
			// findOneonOne.
			for(Nucleus n2 : attempt.getNucleiForATimepoint(t))
				att.put(n2.getIndex(),new SparseVectorInt2Float());
			for(Nucleus n1 : reference.getNucleiForATimepoint(t))
			{
				SparseVectorInt2Float sv = new SparseVectorInt2Float();
				ref.put(n1.getIndex(),sv);
				for(Nucleus n2 : attempt.getNucleiForATimepoint(t))
				{
					// Two spheres whose centre distance is at least the sum of their radii cannot
					// overlap; skipping them leaves a zero that the sorted non-zero lists omit.
					if(n1.distanceTo(n2)>=n1.getRadius()+n2.getRadius())
						continue;
					// The reference resolutions are used to score both nuclei.
					float dice = NucleusUtilities.getDiceForOverlapNuclei(n1,n2,reference.xyResolution,reference.zResolution);
					sv.set(n2.getIndex(),dice);
					// Stored in both directions, so the reference and attempt tables stay
					// symmetric.
					att.get(n2.getIndex()).set(n1.getIndex(),dice);
				}
			}
		}
	}
	
	@Override
	protected void parseIniFile(final List<String> lines) throws Exception
	{
		String reference = null;
		String produced = null;
		// All shared state is reset here, so each parsed ini file starts from empty maps and
		// default flags.
		lastTimePoint=null;
		nucleusMatchingMapRef=new HashMap<Integer, Map<Integer,SparseVectorInt2Float>>();
		nucleusMatchingMapAtt=new HashMap<Integer, Map<Integer,SparseVectorInt2Float>>();
		tNucleusMatchingMapRef=new HashMap<TrackedNucleus, MatchedTrackedNucleus>();
		tNucleusMatchingMapAtt=new HashMap<TrackedNucleus, MatchedTrackedNucleus>();
		this.ltComparison=new LineageTree();
		this.nuclearSizeScalingFactor=null;
		
		this.generalReport=false;
		this.divisionFocus=false;
		focusOnTimePoint=null;
		matchedNucleusFocus=false;

		// Patterns must match the whole line; values may be quoted, and paths allow letters,
		// digits, spaces, slashes, backslashes, dots, colons, '>', '_' and '-'.
		Pattern referenceP = Pattern.compile("^referenceLineage\\s*=\\s*\"?([a-zA-Z0-9 _/\\\\.:>-]+)\"?+\\s*", Pattern.CASE_INSENSITIVE);
		Pattern producedP = Pattern.compile("^producedLineage\\s*=\\s*\"?([a-zA-Z0-9 _/\\\\.:>-]+)\"?+\\s*", Pattern.CASE_INSENSITIVE);
		Pattern roiP = Pattern.compile("^roi\\s*=\\s*\"?([a-zA-Z0-9 _/\\.-]+)\"?+\\s*", Pattern.CASE_INSENSITIVE);
		// Any line whose text after "=" contains "true" in any letter case sets the flag; any
		// other value leaves it false.
		Pattern generalReportP  = Pattern.compile("^generalReport\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern divisionFocusP  = Pattern.compile("^divisionFocus\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern matchedNucleusFocusP  = Pattern.compile("^matchedNucleusFocus\\s*=.*true", Pattern.CASE_INSENSITIVE);
		Pattern focusOnTimePointP =Pattern.compile("^focusOnTimePoint\\s*=\\s*\"?([0-9]+)\"?+\\s*", Pattern.CASE_INSENSITIVE);
		Pattern nuclearSizeScalingFactorP =Pattern.compile("^nuclearSizeScalingFactor\\s*=\\s*\"?([0-9.]+)\"?+\\s*", Pattern.CASE_INSENSITIVE);
		Pattern lastP =Pattern.compile("^lastTimepoint\\s*=\\s*\"?([0-9]+)\"?+\\s*", Pattern.CASE_INSENSITIVE);
		Matcher m;
		for (final String line : lines)
		{
			// Each line is tested against the patterns in this order, and the first match wins; a
			// fresh matcher must call matches() before group(1) can be read.
			if (referenceP.matcher(line).matches())
			{
				m = referenceP.matcher(line);
				m.matches();
				reference = m.group(1);
				continue;
			}
			if (producedP.matcher(line).matches())
			{
				m = producedP.matcher(line);
				m.matches();
				produced = m.group(1);
				continue;
			}
			if (lastP.matcher(line).matches())
			{
				m = lastP.matcher(line);
				m.matches();
				lastTimePoint = Integer.parseInt(m.group(1));
				continue;
			}
			if (roiP.matcher(line).matches())
			{
				m = roiP.matcher(line);
				m.matches();
				this.roi = ImageUtilities.getRoiFromFile(m.group(1));
				continue;
			}
			if (generalReportP.matcher(line).matches())
			{
				this.generalReport=true;
				continue;
			}
			if (divisionFocusP.matcher(line).matches())
			{
				this.divisionFocus=true;
				continue;
			}
			if (matchedNucleusFocusP.matcher(line).matches())
			{
				matchedNucleusFocus=true;
				continue;
			}
			if (focusOnTimePointP.matcher(line).matches())
			{
				m = focusOnTimePointP.matcher(line);
				m.matches();
				this.focusOnTimePoint = Integer.parseInt(m.group(1));
				continue;
			}
			if (nuclearSizeScalingFactorP.matcher(line).matches())
			{
				m = nuclearSizeScalingFactorP.matcher(line);
				m.matches();
				this.nuclearSizeScalingFactor = Float.parseFloat(m.group(1));
				continue;
			}
		}
		// Both lineage files are required; every other option has a default.
		if (reference == null || produced == null)
		{
			throw new Exception("you have to specify a referenceLineage and a producedLineage");
		}
		if(lastTimePoint==null)
			lastTimePoint=Integer.MAX_VALUE;
		// Both lineages are loaded only up to lastTimePoint, which by now is either the given
		// value or Integer.MAX_VALUE.
		this.reference=StarryNightFormatIO.readNuclei(reference, 0.1f, 1, 1, 0, lastTimePoint);
		this.attempt=StarryNightFormatIO.readNuclei(produced, 0.1f, 1, 1, 0, lastTimePoint);
		if(nuclearSizeScalingFactor!=null)
		{
			attempt.scaleNucleiSize(nuclearSizeScalingFactor);
			System.out.println(nuclearSizeScalingFactor);
		}
		if(this.roi!=null)
		{
			// Moves every reference nucleus by the corner of the ROI bounding box, multiplied by
			// the attempt xy resolution in x and y; z is not set here.
			Vector<Integer>transform = new ArrayVector<Integer>(IntegerSpace.threeD);
			transform.set(0,attempt.xyResolution*this.roi.getBoundingRect().x);
			transform.set(1,attempt.xyResolution*this.roi.getBoundingRect().y);
			this.reference.transformNuclei(transform);
		}
	}
}
