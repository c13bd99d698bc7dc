/*
 * Matches the nuclei of two lineage measurements and builds a tree of the tracked nuclei that both
 * lineages share. The constructor runs three steps in order. check rejects inputs that cannot be
 * compared. compare fills Dice tables for each time point, in both directions. compareLineages
 * uses one-on-one nucleus matches from those tables to pair tracked nuclei, storing each pair as a
 * MatchedTrackedNucleus in ltComparison and linking pairs whose parents are also paired. report
 * and getDivisionsWithShiftedTimePoints only read the finished tables and tree.
 */
package org.elderio.lineaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.collections.SortedList;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.math.vector.SparseVectorInt2Float;

public class LineageComparison {
	
	/**
	 * Lowest Dice score that counts as a match: findOneonOne accepts a score equal to it, while
	 * hasOtherRelation only counts scores strictly above it.
	 */
	float diceCutoff = .2f;

	LineageMeasurement lm1;
	LineageMeasurement lm2;
	
	/**
	 * Holds only MatchedTrackedNucleus nodes, which is why their divisions can be cast back to
	 * that type.
	 */
	LineageTree ltComparison = new LineageTree(); 
	
	Set<TrackedNucleus> matchedTNs = new HashSet<TrackedNucleus>();
	
	/**
	 * Maps time point to nucleus index in lineage 1 to a sparse vector of Dice scores keyed by
	 * nucleus index in lineage 2; the next map holds the same scores in the reverse direction.
	 */
	Map<Integer,Map<Integer,SparseVectorInt2Float>> nucleusMatchingMapLin1 = 
		new HashMap<Integer, Map<Integer, SparseVectorInt2Float>>();
	Map<Integer,Map<Integer,SparseVectorInt2Float>> nucleusMatchingMapLin2 =
		new HashMap<Integer, Map<Integer, SparseVectorInt2Float>>();
	
	/**
	 * Lets a child in lineage 1 (or its partner in lineage 2) find the pair its parent already
	 * belongs to.
	 */
	Map<TrackedNucleus,MatchedTrackedNucleus> tNucleusMatchingMapLin1 =
		new HashMap<TrackedNucleus, MatchedTrackedNucleus>();
	Map<TrackedNucleus,MatchedTrackedNucleus> tNucleusMatchingMapLin2 = 
		new HashMap<TrackedNucleus, MatchedTrackedNucleus>();
	
	/**
	 * check must run first: lineages with a different xy resolution or number of time points never
	 * reach compare, and the constructor then throws an IllegalArgumentException.
	 */
	public LineageComparison (LineageMeasurement lm1, LineageMeasurement lm2) {
		this.lm1 = lm1;
		this.lm2 = lm2;
		// Any failure in the three steps, including a lookup on a missing time point, reaches the
		// caller as an IllegalArgumentException that keeps the original as its cause.
		try {
			check();
			compare();
			compareLineages();
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
	/**
	 * A matched division is reported when the mother's last time point, or any daughter's first
	 * time point, differs between the two lineages.
	 */
	public List<Division> getDivisionsWithShiftedTimePoints () {
		
		List<Division> divisions = ltComparison.getDivisions();
		List<Division> result = new ArrayList<Division>();
		
		
		for (int i = 0; i < divisions.size(); i++) {
			Division d = divisions.get(i);
			MatchedTrackedNucleus mum = (MatchedTrackedNucleus)d.tnMum;
			
			if (!mum.doLastTimePointMatch()) {
				result.add(d);
				continue;
			}
			
			for (TrackedNucleus daughter : d.daughters) {
				MatchedTrackedNucleus tn = (MatchedTrackedNucleus)daughter;
				if (!tn.doFirstTimePointMatch()) {
					result.add(d);
					// Stops after the first mismatching daughter so that the division is added
					// only once.
					break;
				}
			}
		}
		return result;
		
		
	}
	
	private void compareLineages () {
		
		// go through all TN in lineage1, order on first time point, discard those that cannot be matched
		
		// create a matchedTrackedNucleus for the matchable TNs and connect to same TN in lineage2 
		// add to ltComparison
		
		// child relations: check if the parent has a MatchedTrackedNucleus -> if yes, check if the mapped of the parent is a parent 
		// of the found mapped tracked nucleus, if so, add parent/child relation
		
		Set<TrackedNucleus> nSet = lm1.lineage.getAllChildrenBelowNode();
		
		// Sorting on first time point means a parent that starts before its child is handled
		// first, so its pair is already in tNucleusMatchingMapLin1 when the child looks it up.
		SortedList<TrackedNucleus> sl = new SortedList<TrackedNucleus> (new Comparator<TrackedNucleus> () {
			@Override
			public int compare(TrackedNucleus o1, TrackedNucleus o2) {
				return o1.getFirstTimePoint() - o2.getFirstTimePoint();
			}
        });
		
		sl.addAll(nSet);
		for (TrackedNucleus tn1 : sl) {
			
			TrackedNucleus tn2 = findMatchingTrackedNucleus (tn1, 1);
			
			if (tn2 != null) {
				MatchedTrackedNucleus mtn = new MatchedTrackedNucleus(tn1, tn2);
				ltComparison.add(mtn);
				tNucleusMatchingMapLin1.put(tn1, mtn);
				tNucleusMatchingMapLin2.put(tn2, mtn);
			
				// if only one parent, add relation
				Set<TrackedNucleus> tnPSet1 = lm1.lineage.getParents(tn1);
				// A link is added only when tn1 has exactly one parent, that parent was paired,
				// and tn2's parents in lineage 2 include the parent's partner; otherwise the pair
				// stays unconnected in ltComparison.
				if (tnPSet1 != null && tnPSet1.size() == 1) {
					TrackedNucleus tnP1 = new ArrayList<TrackedNucleus>(tnPSet1).get(0);
					MatchedTrackedNucleus mtnP = tNucleusMatchingMapLin1.get(tnP1);
					if (mtnP != null) {
						Set<TrackedNucleus> tnPSet2 = lm2.lineage.getParents(tn2);
						if (tnPSet2 != null && tnPSet2.contains(mtnP.tn2)) {
							ltComparison.addParentChildRelation(mtnP, mtn);
						}
					}
				}
			}
		}
		
		ltComparison.removeReduncancy();
	}
	
	/**
	 * Tells whether index2 is claimed by a stronger mutual partner than index1. It walks index2's
	 * partners from best to worst. Reaching index1 first returns false. A better partner that
	 * itself has no other relation returns true. Example: A scores 0.8 with B, and B scores 0.9
	 * with C and 0.8 with A. C's own best partner is B, so the recursive call returns false and
	 * this call returns true, meaning B belongs to C.
	 */
	public boolean hasOtherRelation (Map<Integer,SparseVectorInt2Float> one, Map<Integer,SparseVectorInt2Float> theOther, int index1, int index2) {
		List<ObjectAndDoubleEntry<Integer>> order2 = theOther.get(index2).getNonZeroEntriesSortedOnDescendingValue();
		if (order2.size() > 0) {
			for (int otherIndex = 0; otherIndex < order2.size(); otherIndex++) {
				ObjectAndDoubleEntry<Integer> ode = order2.get(otherIndex);
				if (ode.value > diceCutoff) {
					if (ode.key == index1) return false;
					if (!hasOtherRelation(theOther, one, index2, ode.key)) return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param lineage 1 is the lineage versus which we search for another lineage, 2 is the other lineage
	 */
	public int findOneonOne (int time, int index, int lineage) {
		
		// Gives the best-scoring partner of the nucleus that is not taken by a stronger mutual
		// pair, or -1 when there is none; lineage 1 looks from lineage 1 into 2, and any other
		// value looks the other way.
		Map<Integer,SparseVectorInt2Float> one;
		Map<Integer,SparseVectorInt2Float> theOther;
		
		if (lineage == 1) {
			one = nucleusMatchingMapLin1.get(time);
			theOther = nucleusMatchingMapLin2.get(time);
		} else {
			one = nucleusMatchingMapLin2.get(time);
			theOther = nucleusMatchingMapLin1.get(time);
		}
		
		SparseVectorInt2Float sv1 = one.get(index);
		List<ObjectAndDoubleEntry<Integer>> matches = sv1.getNonZeroEntriesSortedOnDescendingValue();
		
		int oneOnOne = -1;
		for (int i = 0; i< matches.size();) {
			ObjectAndDoubleEntry<Integer> ode = matches.get(i++);
			if (ode.value >= diceCutoff && !hasOtherRelation (one, theOther, index, ode.key)) {
				oneOnOne = ode.key;
				break;
			}
		}
		return oneOnOne;
	}

	
	/**
	 * Builds a tab-separated table with one row per time point of lineage 1, sorted ascending,
	 * followed by counts for lineage 1, lineage 2 and the matched tree.
	 */
	public String report () {
		StringBuffer sb = new StringBuffer ();
		
		sb.append("time\t#1\t#2\toverlap\n");
		// print number of nuclei over time, matches over time
		List<Integer> ids = new ArrayList<Integer>(lm1.getNucleiOverTime().keySet());
		Collections.sort(ids);
		
		for (Integer i : ids) {
			int nc1 = lm1.getNucleiOverTime().get(i).size();
			int nc2 = lm2.getNucleiOverTime().get(i).size();
			
			int count = 0;
			// Only nuclei of lineage 1 with a one-on-one partner in lineage 2 are counted as
			// overlap.
			for (Nucleus n : lm1.getNucleiOverTime().get(i)) {
				int result = findOneonOne(i,n.getIndex(),1);
				if (result >= 0) count++;
			}
			
			sb.append(i + "\t" + nc1 + "\t" + nc2 + "\t" + count + "\n");
		}
		
		sb.append("lineage 1 tracked nuclei: " + lm1.lineage.getAllChildrenBelowNode().size());
		sb.append("\tof which unconnected: " + lm1.lineage.getChildlessNuclei().size() + "\n");
		sb.append("lineage 2 tracked nuclei: " + lm2.lineage.getAllChildrenBelowNode().size());
		sb.append("\tof which unconnected: " + lm2.lineage.getChildlessNuclei().size() + "\n");
		sb.append("Matched tracked nuclei: " + ltComparison.getAllChildrenBelowNode().size());
		sb.append("\tof which unconnected: " + ltComparison.getChildlessNuclei().size() + "\n\n");
		
		sb.append("lineage 1 divisions: " + lm1.lineage.getDivisions().size() + "\n");
		sb.append("lineage 2 divisions: " + lm2.lineage.getDivisions().size() + "\n");
		sb.append("Matched divisions: " + ltComparison.getDivisions().size() + "\n\n");
		sb.append("Shifted division timepoints: " + getDivisionsWithShiftedTimePoints().size() + "\n\n");
		
		
		sb.append("lineage 1 premature deaths: " + lm1.lineage.getPrematureDeaths(true).size() + "\n");
		sb.append("lineage 2 premature deaths: " + lm2.lineage.getPrematureDeaths(true).size() + "\n");
		sb.append("Matched premature deaths: " + ltComparison.getPrematureDeaths(true).size() + "\n\n");
		
		sb.append("matched lineage durations: " + ltComparison.getLineageDurations() + "\n");
		sb.append("median lineage durations 1,2,m: " + lm1.lineage.getMeanLineageDuration() + "\t" + lm2.lineage.getMeanLineageDuration() + 
				"\t" + ltComparison.getMeanLineageDuration() + "\n");
		
		return sb.toString();
	}
	
	/**
	 * Counts how often each tracked nucleus of the other lineage appears among the per-nucleus
	 * partners and returns the first one whose count clears the threshold. When several clear it,
	 * the one returned depends on HashMap iteration order.
	 */
	private TrackedNucleus findMatchingTrackedNucleus (TrackedNucleus tn, int lineage) {
		
		List<TrackedNucleus> tns = getMatchArray(tn, lineage);
		Map<TrackedNucleus, Integer> counter = new HashMap<TrackedNucleus, Integer> ();
		
		for (TrackedNucleus tnOther : tns) {
			if (tnOther == null) continue;
			Integer count = counter.get(tnOther);
			if (count == null) count = 0;
			count++;
			counter.put(tnOther, count);
		}
		
		for(Map.Entry<TrackedNucleus,Integer> entry : counter.entrySet()) {
			// The count must exceed a quarter of the two tracks' combined nucleus count. For
			// example, with 10 and 8 nuclei, 4*count > 18 needs at least 5 shared partners.
			if (4*entry.getValue() > (entry.getKey().nuclei.size() + tn.nuclei.size())) {
				return entry.getKey();
			}
		}
		
		return null;
		
	}
	
	
	/**
	 * Per nucleus of the tracked nucleus, the tracked nucleus of its one-on-one partner in the other
	 * lineage (null where there is none).
	 */
	private List<TrackedNucleus> getMatchArray (TrackedNucleus nucleus, int lineage) {
		LineageMeasurement other = lineage == 1 ? lm2 : lm1;
		List<TrackedNucleus> result = new ArrayList<TrackedNucleus>();
		for (Nucleus n : nucleus.getNuclei()) {
			int index = findOneonOne(n.getTimePoint(), n.getIndex(), lineage);
			TrackedNucleus tn = null;
			for (Nucleus n2 : other.getNucleiForATimepoint(n.getTimePoint()))
				if (n2.getIndex() == index) tn = other.getTrackedNucleusForNucleus(n2);
			result.add(tn);
		}
		return result;
	}
	
	/** whether a nucleus of nucleus (lineage 1) has its one-on-one partner in other (lineage 2) */
	private boolean doMatch (TrackedNucleus nucleus, TrackedNucleus other) {
		return getMatchArray(nucleus, 1).contains(other);
	}
	
	private boolean check() throws Exception {
		// same resolution and same number of time points
		if (lm1.xyResolution != lm2.xyResolution || 
				lm1.getNucleiOverTime().size() != lm2.getNucleiOverTime().size()) {
			throw new Exception ("These lineages cannot be compared!");
		} return true;
	}

	/**
	 * Dice overlap of every pair of nuclei of the two lineages at each time point of lineage 1;
	 * pairs that do not touch score 0.
	 */
	private void compare() {
		for (Map.Entry<Integer, Set<Nucleus>> e : lm1.getNucleiOverTime().entrySet()) {
			Map<Integer, SparseVectorInt2Float> map1 = new HashMap<Integer, SparseVectorInt2Float>();
			Map<Integer, SparseVectorInt2Float> map2 = new HashMap<Integer, SparseVectorInt2Float>();
			nucleusMatchingMapLin1.put(e.getKey(), map1);
			nucleusMatchingMapLin2.put(e.getKey(), map2);
			// Every lineage-2 nucleus at this time gets a vector in advance, so the reverse set
			// below never looks up a missing entry.
			for (Nucleus n2 : lm2.getNucleiForATimepoint(e.getKey())) map2.put(n2.getIndex(), new SparseVectorInt2Float());
			for (Nucleus n1 : e.getValue()) {
				SparseVectorInt2Float sv = new SparseVectorInt2Float();
				map1.put(n1.getIndex(), sv);
				for (Nucleus n2 : lm2.getNucleiForATimepoint(e.getKey())) {
					// The pair is skipped when the centre distance is at least the sum of the
					// radii, so the spheres cannot overlap and the Dice score stays zero.
					if (n1.distanceTo(n2) >= n1.getRadius() + n2.getRadius()) continue;
					float dice = NucleusUtilities.getDiceForOverlapNuclei(n1, n2, lm1.xyResolution, lm1.zResolution);
					sv.set(n2.getIndex(), dice);
					map2.get(n2.getIndex()).set(n1.getIndex(), dice);
				}
			}
		}
	}
	
	public class NucleusComparison {
		int time;
		int index1;
		int index2;
		float dice;
	}

}
