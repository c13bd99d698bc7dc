/*
 * A variant spanning startPos to finalPos on a named template, with a span that is 1 unless a
 * subclass sets it, an effect code from the constants below together with its text, and optional
 * per-base error probabilities.
 */
package org.elderio.SCresequencing;

import org.telvilor.collections.IntList;

public class Morph implements Comparable<Morph>{
	
	int startPos;
	int finalPos;
	int size=1;
	boolean inCodingSequence;
	/**
	 * Effect code, UNKNOWN (0) until setEffect is called.
	 */
	int effect=0;
	String template = "";
	IntList errorProbs = null;
	public int getSpan(){
		return size;
	}
	public int getEffect() { return effect; }

	public String getShortDescription(){ return "Morph";}
	
	/**
	 * Sums the two positions, the template's hash and the effect code, so template must not be
	 * null.
	 */
	public int hashCode(){
		return this.getStartPos() + this.getFinalPos() + this.getTemplate().hashCode() + this.getEffect();
	}
	
	public String getEffectString() {
		
		return getEffectString(getEffect());
	}
	/**
	 * Maps codes 1 to 10 to their text; 0 and any other value give "Unknown".
	 */
	public static String getEffectString(int eff) {
		switch (eff) {
		case 0:
			return "Unknown";
		case 1:
			return "Indel in ORF causing a frameshift";
		case 2:
			return "Indel in ORF not causing a frameshift";
		case 3:
			return "Indel in intron";
		case 4:
			return "Indel traversing intron boundary";
		case 5:
			return "synonymous SNP in ORF";
		case 6:
			return "non synonymous SNP in ORF";
		case 7:
			return "SNP in ORF inserting a stop codon";
		case 8:
			return "SNP in intron";
		case 9:
			return "Indel traverses CDS boundary";
		case 10:
			return "SNP reverses a STOP codon";
		}
		return "Unknown";
	}
	
	public void setEffect(int effect) {
		this.effect = effect;
	}
	/**
	 * Orders by descending start: a Morph at 5 compared with one at 9 returns 4, so the one at 9
	 * sorts first.
	 */
	public int compareTo( Morph o) {
		return o.startPos-startPos;
	}
	public int getStartPos() {
		return startPos;
	}
	public int getFinalPos() {
		return finalPos;
	}
	public IntList getErrorProbs() {
		return this.errorProbs;
	}
	public void setErrorProbs(IntList errorProbs) {
		this.errorProbs = errorProbs;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	
	/**Codes for effects*/
	public static final int UNKNOWN =  0;
	public static final int IndelInORFFrameShift =1;
	public static final int IndelInORFNOFrameShift=2;
	public static final int IndelInIntron=3;
	public static final int IndelTraversingIntronBoundary=4;
	public static final int SNPsynonymous=5;
	public static final int SNPnonsynonymous=6;
	public static final int SNPstop=7;
	public static final int SNPinIntron=8;
	public static final int TraversesCDSBoundary=9;
	public static final int SNPreversesStop=10;



}
