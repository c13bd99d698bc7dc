package org.elderio.SCresequencing;

import java.util.List;

import org.biojava.bio.program.gff.GFFRecord;
import org.biojava.bio.program.gff.SimpleGFFRecord;
import org.biojava.bio.seq.StrandedFeature;
import org.biojava.bio.seq.StrandedFeature.Strand;
import org.biojava.bio.symbol.Location;
import org.biojava.bio.symbol.RangeLocation;

/**
 * IDs is positional: index 0 is the name returned by getName and index 1 is the template ID
 * returned by getTemplateID.
 */
public class GeneAnnotation {
	Strand strand;
	String chromosome;
	int first;
	int last;
	List<String> IDs;
	List<String> gocodes;
	List<Intron> introns;
	List<CDS> cds;
	
	@Override
	public  String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(java.util.Arrays.toString(IDs.toArray())); sb.append("\n");
		  sb.append("Gene name: " + this.getName()); sb.append("\n");
		  sb.append("Beginning: " + first + " over chromosome " + chromosome); sb.append("\n");
		  sb.append("End: " + last + " over chromosome " + chromosome); sb.append("\n");
		  sb.append("Strand: " + strand); sb.append("\n");
		  sb.append("ids: " + java.util.Arrays.toString(IDs.toArray())); sb.append("\n");
		  sb.append("gocodes: " + java.util.Arrays.toString(gocodes.toArray())); sb.append("\n");
		  sb.append("introns of the gene and associated exons:"); sb.append("\n");
		  for (Intron ip:introns){
			  sb.append(ip.start+" --- "+ip.end); sb.append("\n");
		  }
		  sb.append("Exons for the last intron");
		  return sb.toString();
	}
	
	/**
	 * The given name becomes IDs[0]; all lists start empty.
	 */
	public GeneAnnotation(int first, int last, Strand strand, String chromosome, String name){
		
		this.gocodes = new java.util.ArrayList<String>();
		this.chromosome=chromosome;		
		this.first = first;
		this.last = last;
		this.strand = strand;
		this.introns = new java.util.ArrayList<Intron>();
		this.IDs = new java.util.ArrayList<String>();
		this.cds = new java.util.ArrayList<CDS>();
		this.IDs.add(name);
	}
	
	/** Return list of IDs associated with the object*/
	public List<String> getIDs() {
		return this.IDs;
	}

	/**
	 * Any strand other than NEGATIVE becomes POSITIVE. The chromosome is not taken from the record
	 * and stays null. The record's group becomes IDs[0].
	 */
	public GeneAnnotation (GFFRecord record){
		
		this.first=record.getStart();
		this.last=record.getEnd();
		this.gocodes = new java.util.ArrayList<String>();
		
		if (record.getStrand() == StrandedFeature.NEGATIVE) {
			this.strand = StrandedFeature.NEGATIVE;
		}
		else {
			this.strand = StrandedFeature.POSITIVE;
		}
		this.introns = new java.util.ArrayList<Intron>();
		this.IDs = new java.util.ArrayList<String>();
		this.cds = new java.util.ArrayList<CDS>();  
		this.IDs.add(SimpleGFFRecord.stringifyAttributes(record.getGroupAttributes()));
	}

	/**
	 * A gene given as a GFF line in a comment ("#" dropped): seqname, source, feature, start, end,
	 * score, strand, frame, name, tab-separated. The seqname becomes the chromosome and IDs[1].
	 * Any other comment leaves an annotation without name and sequence.
	 */
	public GeneAnnotation(String gffComment){
		this(0, 0, StrandedFeature.POSITIVE, null, null);
		String[] cells = gffComment.trim().split("\t");
		if (cells.length < 9 || !cells[3].matches("\\d+") || !cells[4].matches("\\d+")) return;
		this.chromosome = cells[0];
		this.first = Integer.parseInt(cells[3]);
		this.last = Integer.parseInt(cells[4]);
		if ("-".equals(cells[6])) this.strand = StrandedFeature.NEGATIVE;
		this.IDs.set(0, cells[8].trim());
		this.IDs.add(cells[0]);
	}

	/** The name of the sequence (chromosome, contig) the gene lies on. */
	public String getSeqName() {
		return this.chromosome;
	}

	/** First to last base, both included. */
	public Location getLocation() {
		return new RangeLocation(this.first, this.last);
	}
	public void addIntron(Intron intron){
		this.introns.add(intron);
	}
	/**
	 * Any value other than NEGATIVE, including null, is reported as POSITIVE.
	 */
	public Strand getStrand() {
		if (strand == StrandedFeature.NEGATIVE){
			return StrandedFeature.NEGATIVE;
		}
		else  {
			return StrandedFeature.POSITIVE;
		}
	}
	public void setStrand(Strand strand) {
		this.strand = strand;
	}
	/** This returns the accession number of the object. in oder to have a common
	 *  name used, we use the first returned element of getIDs();
	 *  @returns the accession number of the object
	 */
	public String getName() {
		return IDs.get(0);
	}
	/**
	 * Appends rather than replaces, so getName keeps returning the first ID added.
	 */
	public String setName(String name) {
		this.IDs.add(name);
		return name;
	}
	
	/**Returns the id on the templategenome for the object*/
 	public String getTemplateID() {
		return this.IDs.get(1);
	}
	/** Returns the first basepos for the object */
	public Integer getFirst() {
		return this.first;
	}
	/** Returns the last basepos for the object*/
	public Integer getLast() {
		return this.last;
	}
	
	
	/** Return a list of gocodes for the object*/
	public List<String> getGocodes() {
		// Returns the live list; changes made by the caller alter this object.
		return this.gocodes;		
	}
	
	/** Return a list of the introns in the object*/
	public List<Intron> getIntrons() {
		return this.introns;
	}
	
	/** set new first base position for the object*/
	public void setFirst(int first) {
		this.first = first;
	}
	/** set new last base position for the object */
	public void setLast(int last){
		this.last=last;
	}
	/** Add a new id to the object*/
	public void addId(String id){
		this.IDs.add(id);
	}
	public void addCDS(CDS cds){
		this.cds.add(cds);
	}
	public List<CDS> getCDS() {
		return this.cds;
	}
}
