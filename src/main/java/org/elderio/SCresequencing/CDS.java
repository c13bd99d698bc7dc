package org.elderio.SCresequencing;

import org.biojava.bio.program.gff.GFFRecord;
import org.biojava.bio.program.gff.SimpleGFFRecord;

/**
 * Container for a CDS element (section of base pairs in gene which will be transcripted)
 * 
 * The CDS(Coding DNA Sequence) is specific bases in the mRNA sequence.
 * Those bases correspond to, or 'encode', the amino acids in the resultant protein. The 5' end of the
 * CDS is marked by a translation initiation codon (ATG in DNA; AUG in RNA).
 * The 3' end is marked by a translation termination codon (TAA, TAG or TGA).
 */
public class CDS {
	/** parent gene which the fragment belong to*/
	private String parentGene;
	/** end base number*/
	private int end;
	/** start base number*/
	private int start;
	
	public String getParentGene() {
		return parentGene;
	}

	public void setParentGene(String parentGene) {
		this.parentGene = parentGene;
	}

	public int getEnd() {
		return end;
	}

	public int getStart() {
		return start;
	}

	/**
	 * Copies start and end exactly as the GFF record gives them; no check is made that start is
	 * not after end. The parent gene is taken from the record's group field.
	 */
	public CDS(GFFRecord record){
		this.parentGene= SimpleGFFRecord.stringifyAttributes(record.getGroupAttributes());
		this.start=record.getStart();
		this.end = record.getEnd();
	}
}
