/*
 * Loads named position ranges from a tab-separated file and reports whether a morph of an ORF
 * overlaps a range listed for that ORF's gene. The constructor loads everything once into map, and
 * inRepeat only reads it.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.biojava.bio.seq.StrandedFeature;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.utilities.TextFileUtilities;

public class UniRepeatManager{
	
	private String sourceFile;
	
	/**
	 * Gene name to its ranges in file order; each range is start and end as parsed, both inclusive
	 * in the overlap test.
	 */
	Map<String,List<Pair<Integer,Integer>>> map= new HashMap<String,List<Pair<Integer,Integer>>>();
	
	
	public UniRepeatManager(String sourceFile){
		this.sourceFile = sourceFile;
		load();
	}
	
	
	private void load(){
		List<String> lines = TextFileUtilities.loadFromFile(sourceFile);
		Pair<Integer, Integer> range = null;
		for(String line:lines){
			String[] array = line.split("\t");
		
			// Only lines with exactly three tab fields (name, start, end) are kept; other lines
			// are skipped.
			if(array.length == 3){
				range = new Pair<Integer, Integer>(Integer.parseInt(array[1]), Integer.parseInt(array[2]));
				
				List<Pair<Integer,Integer>> ranges = map.get(array[0]);
				if(ranges == null){
					ranges = new ArrayList<Pair<Integer,Integer>>();
					map.put(array[0], ranges);
				}
				ranges.add(range);
			}
		}
	}
	
	public boolean inRepeat(ORF reference, Morph morph){
		Pair<Integer, Integer> result = retrieveRepeat(reference, morph);
		if(result == null)
			return false;
		else
			return true;		
	}
	
	/**
	 * The first range of the ORF's gene that overlaps the morph. As in RepSeekRepeatManager, the
	 * morph's alignment columns become 1-based positions in the gene's sequence without gaps, read
	 * on the gene's strand.
	 */
	private Pair<Integer,Integer> retrieveRepeat(ORF orf, Morph morph){
		List<Pair<Integer,Integer>> ranges = map.get(orf.getGeneAnnotation().getName());
		if (ranges == null) return null;
		SortedIntListSet sils = orf.getIndexListOfGapFreeSequence();
		int a = sils.binarySearch(morph.getStartPos());
		// A found column at index k becomes position k+1; a gap column gets the insertion point,
		// the count of residues before it. With gap-free columns [2,3,5], column 5 gives 3 and
		// column 4 gives 2.
		a = a >= 0 ? a + 1 : -(a + 1);
		int b = sils.binarySearch(morph.getFinalPos());
		b = b >= 0 ? b + 1 : -(b + 1);
		// Positions are mirrored and swapped so that a <= b still holds: with 3 residues, a=2, b=3
		// become a=1, b=2.
		if (orf.getGeneAnnotation().getStrand() == StrandedFeature.NEGATIVE) {
			int t = sils.size() + 1 - a;
			a = sils.size() + 1 - b;
			b = t;
		}
		for (Pair<Integer,Integer> range : ranges)
			if (a <= range.object2 && b >= range.object1) return range;
		return null;
	}
}
