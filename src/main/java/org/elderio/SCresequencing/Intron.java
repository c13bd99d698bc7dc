/*
 * Holds one intron's start and end base and its parent gene, given directly or taken from the
 * stringified group attributes of a GFF record.
 */
package org.elderio.SCresequencing;

import org.biojava.bio.program.gff.GFFRecord;
import org.biojava.bio.program.gff.SimpleGFFRecord;

public class Intron {

	String parentGene;
	public int start;
	public int end;
	public Intron(int start, int end, String parentGene) {
		this.parentGene=parentGene;
		this.start=start;
		this.end=end;
	}
	
	public Intron(GFFRecord record){
		this.start=record.getStart();
		this.end=record.getEnd();
		this.parentGene=SimpleGFFRecord.stringifyAttributes(record.getGroupAttributes());
		
	}
}
