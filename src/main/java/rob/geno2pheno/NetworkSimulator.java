/*
 * Scores, prunes and grows gene sets against a weighted, undirected link network read from a
 * tab-separated file. The constructor loads the file into sourceLink, which the dice, prune and
 * expand methods read directly to shrink or grow a set. Scoring first calls parseToEfficiency with
 * a gene-score map, which builds an integer-indexed copy with transformed weights (keys, ids,
 * nodeScores, sourceLink2). getScore and the random-set simulations then run on that copy and
 * compare an observed set with repeats random sets of the same size. The public fields
 * prunemethod, expandmethod, onlyWithinGroupStep and useExpected steer these methods.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntList2FloatMap;
import org.telvilor.collections.SortedIntList2FloatMap.MapEntry;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ChiSquaredProbabilityFunction;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.RandomUtilities;
import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class NetworkSimulator {

	String sourceFile;
	/**
	 * Each node name maps to its neighbours and their raw weights, stored in both directions so
	 * either endpoint finds the link; applyFilter edits it in place and getConnections hands out
	 * its inner maps directly.
	 */
	Map<String, Map<String, Double>> sourceLink;
	/**
	 * Number of random sets per simulation; getRankAfterSimulation returns ranks from 1 to repeats
	 * + 1.
	 */
	int repeats = 10000;

	/**
	 * Modes for getScore. SELFPROD and ONESTEPPROD (3 and up) give lower values for higher node
	 * scores, the others higher, which getRankAfterSimulation relies on through mode >= 3.
	 */
	public static final int MIN = -1;
	public static final int SELF = 0;
	public static final int ONESTEP = 1;
	public static final int SELFANDONESTEP = 2;
	public static final int SELFPROD = 3;
	public static final int ONESTEPPROD = 4;

	/**
	 * Pruning and expansion start out threshold (dice) based; rank based culling must be chosen
	 * explicitly.
	 */
	public int prunemethod = PRUNEDICE;
	/**
	 * prune tests only PRUNERANK; any other value, PRUNEDICEWEIGHTED included, takes the threshold
	 * path, where the weighted argument picks plain or weighted dice.
	 */
	public static final int PRUNEDICE = 0;
	public static final int PRUNEDICEWEIGHTED = 1;
	public static final int PRUNERANK = 2;

	public int expandmethod = EXPANDDICE;
	/**
	 * expand tests EXPANDRANK and PERCENTAGERANK; any other value scans every network node against
	 * a dice threshold.
	 */
	public static final int EXPANDDICE = 0;
	public static final int EXPANDDICEWEIGHTED = 1;
	public static final int EXPANDRANK = 2;
	public static final int PERCENTAGERANK=3;
	public double expandPercentage = 0.1;
	public double prunePercentage = 0.1;
	
	/**
	 * When true, the one-step scores average only over neighbours inside the scored set; takeStep
	 * does not read it.
	 */
	public boolean onlyWithinGroupStep = true;

	/**
	 * keys holds the scored names sorted, ids gives each name its position, and nodeScores and
	 * sourceLink2 use the same positions; sourceLink2 stays null for names missing from the link
	 * file.
	 */
	private ArrayList<String> keys;
	private HashMap<String, Integer> ids;
	private SortedIntList2FloatMap[] sourceLink2;
	/**
	 * The score map last indexed, held by reference; parseToEfficiency rebuilds only for a map not
	 * equal to it.
	 */
	private Map<String, Double> allNodes;
	private float[] nodeScores;
	/**
	 * Chooses the set score of weighted dice when prune, expand and getIdealThreshold call it:
	 * expected when true, max otherwise.
	 */
	private boolean useExpected = false;
	public boolean isUseExpected() {
		return useExpected;
	}

	public void setUseExpected(boolean useExpected) {
		this.useExpected = useExpected;
	}
	
	/**
	 * The network is loaded at once, but the indexed view stays null until parseToEfficiency runs.
	 */
	public NetworkSimulator(String sourceFile)
	{
		this.sourceFile = sourceFile;
		parsefile();
	}
		
	
	public int getRepeats() {
		return repeats;
	}

	// assumes source link is coded and undirected
	public double max(Set<String> set) {
		// Adds each member's strongest link weight; the running max starts at 0, so a member with
		// no links or only negative weights adds 0.
		Double sum = 0.;
		for (String key : set) {
			Double max = 0.;
			Map<String, Double> map = getConnections(key);
			for (Entry<String, Double> e : map.entrySet()) {
				max = Math.max(max, e.getValue());
			}
			sum += max;
		}
		return sum;
	}

	// assumes sourcelink is coded and undirected
	public double expected(Set<String> set, double threshold)
	{
		// Every above-threshold weight of every member is summed, then divided by the number of
		// nodes in the whole network, not by the set size.
		Double sum = 0.;
		for (String key : set) {
			Map<String, Double> map = getConnections(key);
			for (Entry<String, Double> e : map.entrySet()) {
				if (e.getValue() > threshold)
					sum += e.getValue();
			}
		}
		return sum / sourceLink.size();
		
	}
	
	
	public double getWeightedDice(String key, Set<String> set, boolean useExpected, double threshold)
	{
		// twice the connection weight into the set, relative to the key's total connection weight plus the set score
		
		Map<String, Double> c = getConnections(key,sourceLink);
		// Only links above threshold count in either sum. Example: links A 0.8, B 0.4, C 0.1 with
		// threshold 0.2 and set {A, D} give keySum 1.2 and insetSum 0.8; with a set score of 2.0
		// the result is 1.6 / 3.2 = 0.5.
		double keySum=0;
		double insetSum =0;
		
		for (Entry<String, Double> e : c.entrySet()) {
			if (e.getValue()>threshold)
			{
				keySum += e.getValue();
				if (set.contains(e.getKey()))
				{
					insetSum += e.getValue();
				}
			}
		}
	
		// The useExpected parameter, not the field, decides here; a key with no qualifying link
		// into the set returns 0 without computing the set score.
		if (insetSum > 0) {
			double setScore;
			if (useExpected)
				setScore = expected(set, threshold);
			else
				setScore = max(set);
			
			float weightedDice = (float) (2 * insetSum) / (float) (keySum + setScore);
			return weightedDice;
		}
		return 0;
	}

	
	public void applyFilter(Set<String> filter)
	{
		// Filtered nodes lose their own entry and are stripped from every remaining neighbour map.
		// The indexed view is not rebuilt; parseToEfficiency only rebuilds for a score map not
		// equal to the last one.
		Iterator<Entry<String, Map<String, Double>>> it = sourceLink.entrySet().iterator();
		while (it.hasNext())
		{
			Entry< String, Map<String, Double>> e = it.next();
			if (filter.contains(e.getKey()))
				it.remove();
			else
				e.getValue().keySet().removeAll(filter);
		}
	}
	
	
		
	public Set<String> pruneNoConnections(double connectionThreshold, Set<String> set)
	{
		// Removes from a copy while checking membership against the input, so one removal never
		// changes another member's sum; a member goes when its above-threshold weight to members,
		// self links included, adds to 0.
		Set<String> result = new HashSet<String>(set);
		Iterator<String> it = set.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			Map<String, Double> c = getConnections(key,sourceLink);
			double insetSum =0;
			for (Entry<String, Double> e : c.entrySet()) {
				if (e.getValue()>connectionThreshold && set.contains(e.getKey()))
				{
					insetSum += e.getValue();
				}
			}
			
			if (insetSum == 0)
			{
				result.remove(key);
			}
		}
		return result;
		
	}
	
	
	public Set<String> prune(double diceThreshold, double connectionThreshold, Set<String> set, boolean weighted, double prunePercentage)
	{
		// prune by rank, or prune all genes with a dice smaller than diceThreshold
		Set<String> result = new HashSet<String>(set);
		
		// Every member is scored against the unchanged input set, sorted ascending, and the lowest
		// round(prunePercentage × size) are removed; 25 members at 0.1 give round(2.5) = 3.
		if (prunemethod == PRUNERANK)
		{
			Iterator<String> it = result.iterator();
			SortedList<ObjectAndDoubleEntry<String>> list = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
			while(it.hasNext())
			{
				String key = it.next();
				if (weighted)
				{
					// get weighted dice
					list.add(new ObjectAndDoubleEntry<String>(key,getWeightedDice(key,set, isUseExpected(), connectionThreshold)));
				}
				else
				{
					Map<String, Double> c = getConnections(key,sourceLink);
					double insetSum =0;
					for (Entry<String, Double> e : c.entrySet()) {
						if (e.getValue()>connectionThreshold && set.contains(e.getKey()))
						{
							insetSum += e.getValue();
						}
					}
					list.add(new ObjectAndDoubleEntry<String>(key,insetSum));
				}
			}
			int cull = (int)Math.round(prunePercentage * set.size()); 
			Iterator<ObjectAndDoubleEntry<String>> it2 =list.iterator();

			for (int i =0; it2.hasNext()  && i < cull;i++)
			{
				String key = it2.next().key;
				result.remove(key);
			}
			
			return result;
		}
		else
		{
			
			// Each member whose dice against the input set is below diceThreshold is removed; the
			// plain dice ignores connectionThreshold and counts neighbours, not weights.
			Iterator<String> it = result.iterator();
			while(it.hasNext())
			{
				String key = it.next();
				if (!weighted)
				{
					if (getDice(key, set) < diceThreshold)
					{
						it.remove();
					}
				}
				else
				{
					if (getWeightedDice(key, set, isUseExpected(), connectionThreshold) < diceThreshold)
					{
						it.remove();
					}
	
				}
			}
			
			// always keep one random gene to start with
			
			if (result.size()==0)
				result.addAll(RandomUtilities.randomSelector(set,1));
			return result;
		}
	}

	/**
	 * Ranks genes outside the set by weighted dice or summed above-threshold weight into the set,
	 * highest first, then tries the top 1, 2, ... up to 300 and keeps the count whose dice against
	 * original is highest.
	 */
	public Set<String> getIdealThreshold(Set<String> set, Set<String> original, Set<String> genes, boolean weighted, double threshold)
	{
		Iterator<String> it = genes.iterator();
		SortedList<ObjectAndDoubleEntry<String>> list = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
		while(it.hasNext())
		{
			String key = it.next();
			
			if (!set.contains(key))
			{
				if (weighted)
				{
					// get weighted dice
					list.add(new ObjectAndDoubleEntry<String>(key,getWeightedDice(key,set, isUseExpected(), threshold)));
				}
				else
				{
					Map<String, Double> c = getConnections(key,sourceLink);
					double insetSum =0;
					for (Entry<String, Double> e : c.entrySet()) {
						if (e.getValue()>threshold && set.contains(e.getKey()))
						{
							insetSum += e.getValue();
						}
					}
					list.add(new ObjectAndDoubleEntry<String>(key,insetSum));
				}
			}
		}
		
		// find the number of top ranked genes to add that gives the best dice score
		Iterator<ObjectAndDoubleEntry<String>> it2 =list.iterator();
		int i=0;
		Set<String> newSet = new HashSet<String>(set);
		// Count 0 is the baseline and only a strictly higher dice moves index, so ties keep the
		// smaller count and no gain returns an unchanged copy of set.
		double maxdice = SetUtilities.dice(original, newSet);
		int index=i;
		while (it2.hasNext() && i<300)
		{
			ObjectAndDoubleEntry<String> key = it2.next();
			newSet.add(key.key);
			double dice = SetUtilities.dice(original, newSet);
			i++;
			if (dice>maxdice)
			{
				maxdice=dice;
				index=i;
			}
		}
		
		// Replays the same sorted order from the start, taking the first index entries.
		Set<String> out = new HashSet<String>(set);
		it2 =list.iterator();
		for (int j =0; it2.hasNext() && j<index;j++)
		{
			ObjectAndDoubleEntry<String> key = it2.next();
			out.add(key.key);
		}
		return out;
		
	}
	
	
	public Set<String> expand(double threshold1, double threshold2, Set<String> set, Set<String> genes, boolean weighted, double expandPercentage)
	{
		// Every branch starts from this copy and only adds, so expand never removes members.
		Set<String> result = new HashSet<String>(set);
		// should we look at expanding just the list (=fast) or all compounds (=much slower)
		
		if (expandmethod == EXPANDRANK)
		{			
			// Candidates outside the set are scored, highest first, and the first
			// round(expandPercentage × set size) are walked; one below threshold2 still uses a
			// slot, and those after it score no higher.
			Iterator<String> it = genes.iterator();
			SortedList<ObjectAndDoubleEntry<String>> list = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
			while(it.hasNext())
			{
				String key = it.next();
				
				if (!set.contains(key))
				{
					if (weighted)
					{
						// get weighted dice
						list.add(new ObjectAndDoubleEntry<String>(key,getWeightedDice(key,set, isUseExpected(), threshold1)));
					}
					else
					{
						Map<String, Double> c = getConnections(key,sourceLink);
						double insetSum =0;
						for (Entry<String, Double> e : c.entrySet()) {
							if (e.getValue()>threshold1 && set.contains(e.getKey()))
							{
								insetSum += e.getValue();
							}
						}
						list.add(new ObjectAndDoubleEntry<String>(key,insetSum));
					}
				}
			}
			int extra = (int)Math.round(expandPercentage * set.size()); 
			Iterator<ObjectAndDoubleEntry<String>> it2 =list.iterator();
			for (int i =0; it2.hasNext()  && i < extra;i++)
			{
				ObjectAndDoubleEntry<String> key = it2.next();
				if	(key.value >= threshold2)
					result.add(key.key);
			}
			return result;

		}
		else if (expandmethod == PERCENTAGERANK) 
		{
			//first prune connections that dont have a link threshold
			Set<String> copy = pruneNoConnections(threshold1, set);
			
			// get the ranks from the in set
			Iterator<String> it0 = copy.iterator();
			// Each remaining member is scored against the set without itself, as an outside
			// candidate would be; the score at position round(copy size × expandPercentage),
			// capped at the last entry, becomes the cutoff t, so 20 members at 0.1 use the
			// third-highest.
			SortedList<ObjectAndDoubleEntry<String>> listInSide = new SortedList<ObjectAndDoubleEntry<String>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
			while(it0.hasNext())
			{
				String key = it0.next();
				Set<String> minSet = new HashSet<String>(set);
				minSet.remove(key);
				if (weighted)
				{
					// get weighted dice
					listInSide.add(new ObjectAndDoubleEntry<String>(key,getWeightedDice(key,minSet,isUseExpected(), threshold1)));
				}
				else
				{
					Map<String, Double> c = getConnections(key,sourceLink);
					double insetSum =0;
					for (Entry<String, Double> e : c.entrySet()) {
						if (e.getValue()>threshold1 && minSet.contains(e.getKey()))
						{
							insetSum += e.getValue();
						}
					}
					listInSide.add(new ObjectAndDoubleEntry<String>(key,insetSum));
				}
			}
			
			if (listInSide.size() > 0)
			{
				// Math.round returns a long here, so the min is taken in long and cast back.
				int i = (int)Math.min(listInSide.size() - 1, Math.max(0, Math.round(copy.size() * expandPercentage)));
				double t = listInSide.get(i).value;
				
				//expand everything in the net that is worth it
				Iterator<String> it = genes.iterator();
				while(it.hasNext())
				{
					String key = it.next();
					
					if (!set.contains(key))
					{
						if (weighted)
						{
							// get weighted dice
							if (getWeightedDice(key,set,isUseExpected(), threshold1) > t)
							{
								result.add(key);
							}
						}
						else
						{
							Map<String, Double> c = getConnections(key,sourceLink);
							double insetSum =0;
							for (Entry<String, Double> e : c.entrySet()) {
								if (e.getValue()>threshold1 && set.contains(e.getKey()))
								{
									insetSum += e.getValue();
								}
							}
							if (insetSum > t)
								result.add(key);
						}
					}
				}
				return result;
					
			}
			else
			{
				// No member had an above-threshold link inside the set, so there is no cutoff and
				// the copy returns unchanged.
				return result;
			}
		}
		else
		{
			
			// Scans every network node, not genes, adding each outsider whose dice reaches
			// threshold2; the plain dice ignores threshold1.
			for (Entry<String, Map<String, Double>> entry : sourceLink.entrySet()) {
				if (!set.contains(entry.getKey()))
				{	
					if (!weighted)
					{
						if (getDice(entry.getKey(), set)>= threshold2)
						{
							result.add(entry.getKey());
						}
					}
					else
					{
						if (getWeightedDice(entry.getKey(), set, isUseExpected(), threshold1)>= threshold2)
						{
							result.add(entry.getKey());
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Counts neighbours only: 2 × shared / (neighbour count + set size). With 4 neighbours, a set
	 * of 6 and 2 shared, 4 / 10 = 0.4; a node without links returns 0.
	 */
	public double getDice(String key, Set<String> set) {
		Map<String, Double> c = getConnections(key,sourceLink);
		Set<String> connection = new HashSet(c.keySet());
		Set overlap = SetUtilities.Intersection(connection, set);
		if (overlap.size() > 0) {
			float dice = (float) (2 * overlap.size())
					/ (float) (connection.size() + set.size());
			return dice;
		}
		return 0;
	}

	public void setRepeats(int repeats) {
		this.repeats = repeats;
	}

	/**
	 * Names are sorted before numbering so the same key set always gets the same ids. Links to
	 * names outside the score map are dropped and the rest pass through transform into floats.
	 */
	public void parseToEfficiency(Map<String, Double> allNodes) {
		if (!allNodes.equals(this.allNodes)) {
			keys = new ArrayList<String>(allNodes.keySet());
			ids = new HashMap<String, Integer>();
			nodeScores = new float[allNodes.size()];

			Collections.sort(keys);
			for (int i = 0; i < keys.size(); i++) {
				ids.put(keys.get(i), i);
				nodeScores[i] = allNodes.get(keys.get(i)).floatValue();

			}

			sourceLink2 = new SortedIntList2FloatMap[keys.size()];

			for (Entry<String, Map<String, Double>> entry : sourceLink
					.entrySet()) {
				if (ids.containsKey(entry.getKey())) {

					SortedIntList2FloatMap silfm = new SortedIntList2FloatMap(
							entry.getValue().size());
					for (Entry<String, Double> e2 : entry.getValue()
							.entrySet()) {
						Integer id = ids.get(e2.getKey());
						if (id != null) {
							silfm.addEntry(id,
									transform(e2.getValue()).floatValue());
						}
					}
					Integer index = ids.get(entry.getKey());
					sourceLink2[index] = silfm;
				}
			}
			this.allNodes = allNodes;
		}
	}

	/**
	 * Returns 1 minus the library chi-squared function evaluated at 2 × val with 3 as its second
	 * argument.
	 */
	private Double transform(double val) {
		Double result = 1
				- ChiSquaredProbabilityFunction.chiSquaredProbabilityFunction(
						2.0 * val, 3);
		return result;
	}

	/**
	 * Only lines with exactly three tab-separated fields are read, the third parsed as the weight
	 * and stored under both names; a repeated pair keeps the last weight and other lines are
	 * skipped.
	 */
	public Map<String, Map<String, Double>> parsefile() {
		List<String> lines = TextFileUtilities.loadFromFile(sourceFile);
		sourceLink = new HashMap<String, Map<String, Double>>();
		for (String line : lines) {
			String[] entries = line.split("\t");
			if (entries.length == 3) {
				String first = entries[1];
				String second = entries[0];
				Map<String, Double> submap1 = sourceLink.get(first);
				if (submap1 == null) {
					submap1 = new HashMap<String, Double>();
					sourceLink.put(first, submap1);
				}
				Double val = Double.parseDouble(entries[2]);
				submap1.put(second, val);

				Map<String, Double> submap2 = sourceLink.get(second);
				if (submap2 == null) {
					submap2 = new HashMap<String, Double>();
					sourceLink.put(second, submap2);
				}
				submap2.put(first, val);
			}
		}

		return sourceLink;
	}

	/**
	 * Reads map[later][earlier], taking the case-insensitive later name first; a missing link
	 * scores 0. Maps from parsefile hold both orders, so the order matters only for
	 * one-directional maps.
	 */
	private double getScore(Map<String, Map<String, Double>> map, String gene1,
			String gene2) {
		String one = gene1;
		String two = gene2;
		if (one.compareToIgnoreCase(two) < 0) {
			String inbetween = one;
			one = two;
			two = inbetween;
		}
		Map<String, Double> submap = map.get(one);
		if (submap != null && submap.containsKey(two)) {
			return submap.get(two);
		} else {
			return 0.0;
		}
	}

	public int getNumberOfConnextions(String name) {
		return getConnections(name, sourceLink).size();
	}

	public Map<String, Double> getConnections(String name) {
		return getConnections(name, sourceLink);
	}

	/**
	 * Returns the stored inner map itself, so changing it changes the network; an unknown name
	 * gets a fresh empty map.
	 */
	public Map<String, Double> getConnections(String name,
			Map<String, Map<String, Double>> linkmap) {
		if (linkmap.containsKey(name)) {
			return linkmap.get(name);
		} else {
			return new HashMap<String, Double>();
		}
	}

	/**
	 * Members without a score are dropped before the map is indexed and the set scored.
	 */
	public double getScore(Map<String, Double> geneScores, Set<String> set,
			int mode) {
		set = new HashSet<String>(set);
		set.retainAll(geneScores.keySet());
		parseToEfficiency(geneScores);
		return getScore(set, mode);

	}

	/**
	 * getRandomScores leaves its last slot unfilled, and the observed score goes there, so the
	 * sorted array holds repeats random scores plus the observed one.
	 */
	public int getRankAfterSimulation(Map<String, Double> geneScores,
			Set<String> set, int mode) {
		set = new HashSet<String>(set);
		set.retainAll(geneScores.keySet());
		parseToEfficiency(geneScores);
		double Score = getScore(set, mode);
		double[] simulations = getRandomScores(set.size(), mode);
		simulations[simulations.length - 1] = Score;

		Arrays.sort(simulations);

		// Modes 3 and up rank ascending, rank = index + 1; the others rank descending, so with
		// repeats 10000 an observed score sorting last (index 10000) is rank 1. A score of 1.0 or
		// 0.0, what the one-step scores return when no link counts, maps straight to repeats; with
		// ties binarySearch may return any equal index.
		if (mode >= 3) {
			if (Score == 1.0)
				return repeats;
			int score = Arrays.binarySearch(simulations, Score);
			return score + 1;
		} else {
			if (Score == 0.)
				return repeats;
			int score = Arrays.binarySearch(simulations, Score);
			return repeats - score + 1;
		}

	}

	/**
	 * A mode outside the constants falls through and scores 0.
	 */
	public double getScore(SortedIntListSet set2, int mode) {
		double result = 0;
		switch (mode) {
		case MIN:
			result = getMax(set2);
			break;
		case SELF:
			result = calculateStep(set2, false); // get self score
			break;
		case ONESTEP:
			result = calculateStep(set2, true); // get one step score
			break;
		case SELFANDONESTEP:
			double selfScore = calculateStep(set2, false); // get self score
			double stepScore = calculateStep(set2, true); // get one step score
															// on network
			result = selfScore + stepScore;
			break;
		case SELFPROD:// get self score
			result = calculateProdStep(set2, false);
			break;
		case ONESTEPPROD: // get one step score on network
			result = calculateProdStep(set2, true);
			break;

		}
		return result;
	}

	/**
	 * Largest node score in the set, floored at 0.
	 */
	private double getMax(SortedIntListSet set2) {
		float result = 0.0f;

		for (int i : set2) {
			result = Math.max(nodeScores[i], result);
		}

		return result;
	}
	
	/**
	 * Turns each score p into -ln(1 - p), takes contributions from the largest down until they
	 * reach half the total, and returns how many were needed. Example: 0.7, 0.2 and 0.1 total 1.0;
	 * 0.7 alone passes 0.5, giving 1. A zero total, as for an empty set, gives 0.
	 */
	public int getContributingGenes(Map<String,Double> geneScores, Set<String> set)
	{
		set = new HashSet<String>(set);
		set.retainAll(geneScores.keySet());
		parseToEfficiency(geneScores);
		
		SortedIntListSet nodeset = new SortedIntListSet(set.size());
		for (String key : set)
		{
			nodeset.add(ids.get(key));
		}
		
		double total = 0;
		List<Double> l = new ArrayList<Double>();
		
		for (int i : nodeset) {
			total += -Math.log(1 -nodeScores[i]);
			l.add(-Math.log(1 -nodeScores[i]));
		}
		
		Collections.sort(l);
		
		int i = l.size();
		
		// count the largest contributions needed to reach half of the total
		for (double running =0;running < 0.5*total;)
		{
			running += l.get(--i);
		}
		
		// i is the index of the last contribution taken, so size - i of them were used.
		i = l.size() - i;
		
		return i;
	}

	/**
	 * Every member must be in the map last indexed by parseToEfficiency; an unknown name has a
	 * null id.
	 */
	public double getScore(Set<String> set, int mode) {

		SortedIntListSet set2 = new SortedIntListSet(set.size());
		for (String key : set) {
			set2.add(ids.get(key));
		}

		return getScore(set2, mode);
	}

	public double[] getRandomScores(int setSize, int mode) {
		// One slot longer than repeats; the last stays 0 for getRankAfterSimulation to overwrite.
		double[] result = new double[repeats + 1];

		for (int i = 0; i < repeats; i++) {

			SortedIntListSet temp = new SortedIntListSet(setSize);
			// Indices are drawn uniformly and the set drops duplicates, so drawing continues until
			// setSize distinct nodes exist; setSize must not exceed keys.size() or this never
			// ends.
			while (temp.size() < setSize) {
				temp.add(RandomUtilities.random.nextInt(keys.size()));
			}

			result[i] = getScore(temp, mode);
		}
		return result;
	}

	/**
	 * Writes one tab-separated line per random set: self score, link count of an arbitrary member,
	 * one-step score. Each set is new, so getSelfMap rebuilds every time, and setSize must be at
	 * least 1.
	 */
	public List<String> getRandomOneStepData(Map<String, Double> geneScores,
			int setSize) {

		List<String> results = new ArrayList<String>(repeats);
		System.out.println(StringUtilities.now());
		for (int i = 0; i < repeats; i++) {
			Set<String> set = new HashSet(RandomUtilities.randomSelector(
					geneScores.keySet(), setSize));

			Integer k = getNumberOfConnextions(set.iterator().next());

			double stepScore = sum(takeStep(geneScores, set, sourceLink));
			double selfScore = sum(takeStep(geneScores, set, getSelfMap(set)));
			results.add(selfScore + "\t" + k + "\t" + stepScore);

		}
		System.out.println(StringUtilities.now());
		return results;
	}

	public Pair<Integer, Integer> evaluateGeneGroup(int steps,
			Map<String, Double> geneScores, Set<String> geneset) {
		geneset = new HashSet<String>(geneset);
		geneset.retainAll(geneScores.keySet());

		// The self map links each scored gene only to itself with weight 1, so takeStep over it
		// yields each gene's own score; it is built once over all scored genes so the random sets
		// reuse it.
		Map<String, Map<String, Double>> self = getSelfMap(geneScores.keySet());
		Double stepScore = sum(takeStep(geneScores, geneset, sourceLink));
		Double selfScore = sum(takeStep(geneScores, geneset, self));

		List<Double> resultsStep = new ArrayList<Double>();
		resultsStep.add(stepScore);
		List<Double> resultsSelf = new ArrayList<Double>();
		resultsSelf.add(selfScore);

		for (int i = 0; i < repeats; i++) {
			Set<String> set = new HashSet(RandomUtilities.randomSelector(
					geneScores.keySet(), geneset.size()));

			double stepScoreR = sum(takeStep(geneScores, set, sourceLink));
			double selfScoreR = sum(takeStep(geneScores, set, self));

			resultsStep.add(stepScoreR);
			resultsSelf.add(selfScoreR);
		}

		Collections.sort(resultsStep);
		Collections.sort(resultsSelf);

		// Both sorted lists contain the observed score, so each rank is its 0-based position:
		// higher means more random sets scored lower.
		int rankSelf = Collections.binarySearch(resultsSelf, selfScore);
		int rankStep = Collections.binarySearch(resultsStep, stepScore);

		return new Pair(rankSelf, rankStep);

	}

	/**
	 * One-entry cache for getSelfMap: the last set passed and the map built for it; an equal set
	 * returns the same map object.
	 */
	private Object memory;
	private Map<String, Map<String, Double>> selfMapMemory;

	public Map<String, Map<String, Double>> getSelfMap(Set<String> geneset) {
		if (geneset.equals(memory)) {
			return selfMapMemory;
		} else {

			Map<String, Map<String, Double>> map = new HashMap<String, Map<String, Double>>(
					(int) Math.round(geneset.size() * 3. / 2.));
			for (String gene : geneset) {
				Map<String, Double> submap = new HashMap<String, Double>();
				submap.put(gene, 1.);
				map.put(gene, submap);
			}
			memory = geneset;
			selfMapMemory = map;

			return map;
		}
	}

	private Double sum(Map<String, Double> map) {
		Double result = 0.;
		for (Double val : map.values()) {
			result += val;
		}
		return result;
	}

	/**
	 * The self form sums ln(1 - p). The one-step form multiplies, for each member with a counted
	 * link, 1 minus the mean of neighbour score × transformed weight: neighbours p 0.5, w 0.8 and
	 * p 0.2, w 0.5 give 0.25 and a factor 0.75. With no counted link anywhere the result is 1.0.
	 */
	private float calculateProdStep(SortedIntListSet nodeset, boolean oneStep) {
		float total = 0.0f;

		if (!oneStep) {

			for (int i : nodeset) {
				total += Math.log(1 - nodeScores[i]);
			}
			return total;
		} else {
			total = 1.0f;

			for (int node : nodeset) {
				float sum = 0;
				SortedIntList2FloatMap links = sourceLink2[node];
				if (links != null)
				// hasToHave ones do not point anywhere
				{
					float counter = 0.0f;
					Iterator<MapEntry> it = links.entryIterator();
					while (it.hasNext()) {
						MapEntry me = it.next();

						if (onlyWithinGroupStep)
						{
							if (nodeset.contains(me.getKey())) // most time
																// consuming
							{
								// increase matters
								counter += 1.0f;
								sum += nodeScores[me.getKey()] * me.getValue();
							}
						}
						else
						{
							// increase matters
							counter += 1.0f;
							sum += nodeScores[me.getKey()] * me.getValue();
						}
					}
					if (counter > 0) {
						sum /= counter;
						total *= (1 - sum);
					}
				}
			}
			return total;
		}
	}

	/**
	 * Product over raw weights from map. The neighbour map is copied before retainAll so the
	 * shared network map stays intact; unscored neighbours add nothing but count in the divisor.
	 */
	public double takeProdStepFast(Map<String, Double> geneScores,
			Set<String> geneset, Map<String, Map<String, Double>> map) {
		double total = 1.0;
		for (String second : geneset) {
			Double sum = 0.;
			Map<String, Double> connections = getConnections(second, map);
			// remove the non fitting ones
			if (onlyWithinGroupStep)
			{	
				connections = new HashMap<String,Double>(connections);
				connections.keySet().retainAll(geneset);
			}

			if (connections.size() > 0) {
				// todo: there should be a correction factor here: from several
				// angles observed
				// weight each compound
				for (Entry<String, Double> entry : connections
						.entrySet()) {
					Double score = geneScores.get(entry.getKey());
					if (score != null) {
						sum += score * entry.getValue();
					}
				}
				sum /= connections.size();
				total *= (1 - sum);
			}

		}
		return total;
	}

	/**
	 * Additive counterpart of calculateProdStep: summed node scores, or summed per-member means of
	 * neighbour score × transformed weight, giving 0 when no link counts.
	 */
	private float calculateStep(SortedIntListSet nodeset, boolean oneStep) {
		float total = 0.0f;

		if (!oneStep) {

			for (int i : nodeset) {
				total += nodeScores[i];
			}
			return total;
		} else {
			for (int node : nodeset) {
				float sum = 0;
				SortedIntList2FloatMap links = sourceLink2[node];
				if (links != null)
				// hasToHave ones do not point anywhere
				{
					float counter = 0.0f;
					Iterator<MapEntry> it = links.entryIterator();

					while (it.hasNext()) {
						MapEntry me = it.next();

						if (onlyWithinGroupStep)
						{
							if (nodeset.contains(me.getKey())) // most time
																// consuming
							{
								// increase matters
								counter += 1.0f;
								sum += nodeScores[me.getKey()] * me.getValue();
							}
						}
						else
						{
							counter += 1.0f;
							sum += nodeScores[me.getKey()] * me.getValue();
						}

					}
					if (counter > 0) {
						sum /= counter;
						total += sum;
					}
				}
			}
			return total;
		}
	}

	/**
	 * Additive form of takeProdStepFast, with the same copy-before-retainAll and divisor rules.
	 */
	public double takeStepFast(Map<String, Double> geneScores,
			Set<String> geneset, Map<String, Map<String, Double>> map) {
		double total = 0.;
		for (String second : geneset) {
			Double sum = 0.;
			Map<String, Double> connections = getConnections(second, map);
			// remove the non fitting ones
			if (onlyWithinGroupStep)
			{	
				connections = new HashMap<String,Double>(connections);
				connections.keySet().retainAll(geneset);
			}

			if (connections.size() > 0) {
				// todo: there should be a correction factor here: from several
				// angles observed
				// weight each compound
				for (Entry<String, Double> entry : connections
						.entrySet()) {
					Double score = geneScores.get(entry.getKey());
					if (score != null) {
						sum += score * entry.getValue();
					}
				}
				sum /= connections.size();
				total += sum;
			}

		}
		return total;
	}

	/**
	 * Maps each member to its mean of neighbour score × weight, or 0 without links; neighbours are
	 * never restricted to the set here, and unscored ones still count in the divisor.
	 */
	public Map<String, Double> takeStep(Map<String, Double> geneScores,
			Set<String> geneset, Map<String, Map<String, Double>> map) {
		Map<String, Double> result = new HashMap<String, Double>(
				(int) Math.round(1.5 * geneset.size()));
		for (String second : geneset) {
			Double sum = 0.;
			Map<String, Double> connections = getConnections(second, map);
			if (connections.size() > 0) {
				// todo: there should be a correction factor here: from several
				// angles observed
				// weight each compound
				for (Entry<String, Double> entry : connections
						.entrySet()) {
					Double score = geneScores.get(entry.getKey());
					if (score != null) {
						sum += score * entry.getValue();
					}
				}
				sum /= connections.size();
			}
			result.put(second, sum);
		}
		return result;
	}
}
