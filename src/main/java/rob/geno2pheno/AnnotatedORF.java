/*
 * Extends an ORF with a weighted collection of morphs and prints them in sorted order, each with
 * its location relative to the coding sequence.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.telvilor.collections.IntList;

public class AnnotatedORF extends ORF{
	public AnnotatedORF(ORF orf){
		super(orf.getRawSequence(),orf.getErrorProbs(), orf.getGeneAnnotation());
	}
	public AnnotatedORF(String seq, IntList sub, GeneAnnotation ga){
		super(seq,sub, ga);
	}
	/**
	 * Summed weight per morph, relying on Morph equality to merge repeats.
	 */
	Map<Morph, Float> morphsWithWeight = new HashMap<Morph, Float>();
	public void addMorphs(Collection<Morph> morphs, Float weight){
		for (Morph m : morphs) addMorph(m, weight);
	}
	/**
	 * Adds to any weight already stored, so adding one morph with 0.5 and then 1.5 leaves 2.0. A
	 * null weight throws on unboxing.
	 */
	public void addMorph(Morph morph, Float weight){
		Float f = morphsWithWeight.get(morph);
		if (f == null) f = 0f;
		f += weight;
		morphsWithWeight.put(morph, f);
	}
	public String toString(){
		List<Morph> m = new ArrayList<Morph>(morphsWithWeight.keySet());
		// Sorts by Morph's natural order so the output does not depend on hash order.
		Collections.sort(m);
		StringBuffer sb = new StringBuffer();
		for (Morph m1: m){
			sb.append("relative Location: ").append(locateMorphinCDSrelative(m1)).append("\t").append(m1.toString())
			.append(" weight:").append(morphsWithWeight.get(m1)).append("\n");
		}
		return sb.toString();
	}
}
