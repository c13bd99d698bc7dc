/*
 * An insertion or deletion covering startPos to finalPos inclusive, flagged by whether the gap
 * lies in the reference, which defaults to true.
 */
package org.elderio.SCresequencing;

public class Indel extends Morph{
	boolean deletionInReference=true;
	public boolean getDeletetionInReference() {
		return deletionInReference;
	}
	public Indel(){
		super();
	}
	/**
	 * The span counts both ends, so start 10 and end 12 give size 3.
	 */
	public Indel(int start, int end){
		this.startPos=start;
		this.finalPos=end;
		size=finalPos-startPos+1;
	}
	/**
	 * A span of 3 keeps the reading frame, while a span of 4 shifts it.
	 */
	public boolean isFrameShift(){
		if (getSpan()%3!=0) return true;
		return false;
	}
	public String getShortDescription(){
		return "I" + getSpan();
	}
	public String toString(){
		return "Indel- "+"Start: "+startPos+ " Size: "+getSpan()+ " Deletion in reference: "+deletionInReference+ " Effect: "+ getEffectString();
	}
	public boolean equals(Object obj){
		if ( obj instanceof Indel){
			Indel i=(Indel) obj;
			if ( i.template.equalsIgnoreCase(this.template) && finalPos==i.finalPos && startPos == i.startPos && deletionInReference==i.deletionInReference) return true;
		}
		return false;
	}
	/**
	 * The template is left out of the hash, so indels that equals matches case-insensitively still
	 * hash alike.
	 */
	public int hashCode(){
		return 31*(31*startPos+finalPos)+(deletionInReference?1:0);
	}
}
