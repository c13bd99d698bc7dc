/*
 * Loads a tab-separated repeat table once, at construction, and groups its rows by gene ID. It
 * then answers whether a morph's aligned span overlaps any repeat of an ORF's gene. Every query
 * method goes through retrieveRepeat, which turns alignment columns into gap-free gene positions
 * before testing overlap. The callers then report a flag, a comma-joined list or the preferred
 * repeat type.
 */
package rob.geno2pheno.archive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.biojava.bio.seq.StrandedFeature;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class RepSeekRepeatManager {
	String filename = "/data/Projects/Geno2pheno/repeatAnalysis/parsed.txt";
	static int tandem = 0;
	static int overlap = 0;
	static int close = 1;
	static int distant = 1;
	static int intersequence_dir = 2;
	static int intersequence_inv = 3;
	
	Map<String, List<Entry> > map;
	
	public Map<String, List<Entry> > getMap() {
		return map;
	}

	boolean useCodingSequence = false;
	
	public RepSeekRepeatManager(String filename) {
		this.filename = filename;
		load();
	}
	
	public RepSeekRepeatManager(String filename,boolean useCodingSequence ) {
		this.filename= filename;
		this.useCodingSequence = useCodingSequence; 
		load();
	}
	
	/**
	 * Each line becomes one Entry appended to the list for its geneID, with the list created on
	 * first sight, so every line is kept, duplicates included.
	 */
	private void load(){
		map=new HashMap<String, List<Entry>>();		

		List<String> lines = TextFileUtilities.loadFromFile(filename);
		for (String line: lines) {
			Entry e=new Entry(line);
			List<Entry> es=map.get(e.geneID);
			if (es==null) {
				es=new ArrayList<Entry>();
				map.put(e.geneID,es);
			}
			es.add(e);
		}

	}
	
	
	public boolean inRepeat(ORF reference,Morph m) {
		List<Entry> result = retrieveRepeat(reference, m);
		
		if (result.size() == 0) { return false;} 
		return true;
	}
	
	public String retrieveRepeatString(ORF reference,Morph m) {
		List<Entry> es = retrieveRepeat(reference, m);
		return StringUtilities.join(es, ",");
	}

	/**
	 * Picks the entry with the smallest repeatType code; on ties the earliest in the gene's list
	 * wins, since only a strictly smaller code replaces it.
	 */
	public String retrievePreferredRepeatString(ORF reference,Morph m) {
		List<Entry> es = retrieveRepeat(reference, m);
		if (es.size()>0) {
			Entry chosen=es.get(0);
			for (int i=1;i<es.size();i++) {
				if (chosen.repeatType > es.get(i).repeatType) {
					chosen = es.get(i);
				}					
			}
			return chosen.toString();
		}
		return "none";
	}
	
	/**
	 * Adds both repeat lengths of overlap-type entries only; an unknown gene gives 0.
	 */
	public int getTotalBasesinRepeats(String name) {
		List<Entry> es=map.get(name);
		int i=0;
		if (es!=null) {
			for (Entry e: es) {
				if (e.repeatType == overlap) {
					i+=e.firstRepeatLength;
					i+=e.secondRepeatLength;
				}
			}
			return i;
		}
		return i;
		
	}
	
	/**
	 * Adds two for each overlap-type entry, one per repeat; an unknown gene gives 0.
	 */
	public int getTotalRepeats(String name) {
		List<Entry> es=map.get(name);
		int i=0;
		if (es!=null) {
			for (Entry e: es) {
				if (e.repeatType == overlap) {
					i++;
					i++;
				}
			}
			return i;
		}
		return i;
	}
	
	
	/**
	 * The repeats of the ORF's gene that overlap the morph. The morph's alignment columns are turned
	 * into positions (1-based) in the gene's sequence without gaps, read on the gene's strand, as
	 * the repeat positions are.
	 */
	public List<Entry> retrieveRepeat(ORF orf,Morph morph) {
		List<Entry> result = new ArrayList<Entry>();
		List<Entry> es = map.get(orf.getGeneAnnotation().getName());
		if (es == null) return result;
		SortedIntListSet sils = orf.getIndexListOfGapFreeSequence();
		int a = position(sils, morph.getStartPos());
		int b = position(sils, morph.getFinalPos());
		// On the negative strand position p maps to size+1-p and the ends swap, so a stays the
		// smaller; with 100 gap-free columns, a=10 and b=20 become a=81 and b=91.
		if (orf.getGeneAnnotation().getStrand() == StrandedFeature.NEGATIVE) {
			int t = sils.size() + 1 - a;
			a = sils.size() + 1 - b;
			b = t;
		}
		for (Entry e : es) {
			// Repeat ends are exclusive (start plus length), so a repeat at 50 of length 10 covers
			// 50 to 59, and a span from 55 to 70 matches because 55<60 and 70>=50.
			if ((a < e.eOf1stRep() && b >= e.firstRepeat) || (a < e.eOf2ndRep() && b >= e.secondRepeat))
				result.add(e);
		}
		return result;
	}

	/** Position of a column among the gap-free columns; for a gap, that of the base before it. */
	private static int position(SortedIntListSet sils, int column) {
		int i = sils.binarySearch(column);
		// A miss comes back as -(insertion point)-1, so negating i+1 gives the count of gap-free
		// columns before the column; -3 yields 2.
		return i >= 0 ? i + 1 : -(i + 1);
	}

	public class Entry {
		String geneID;
		int repeatType;
		int firstRepeat;
		int firstRepeatLength;
		int secondRepeat;
		int secondRepeatLength;
		/**
		 * Overlap entries measure from the first start to the second end; the others add both
		 * lengths. Starts 10 and 15, each of length 8, give 13 against 16.
		 */
		public int getTotalLenght() {
			if (repeatType == overlap) {
				return (secondRepeat + secondRepeatLength) - firstRepeat;
			}
			return firstRepeatLength + secondRepeatLength;
		}
		
		@Override
		public String toString() {
			if (repeatType == overlap) {
				return "overlap";
			} else if (repeatType == close) {
				return "close";
			} else if (repeatType == distant) {
				return "distant";
			} else if (repeatType == intersequence_dir) {
				return "intersequence_dir";
			} else if (repeatType == intersequence_inv) {
				return "intersequence_inv";
			}
			return "other";
		}
		public int eOf1stRep() {
			return firstRepeat+firstRepeatLength;
		}
		public int eOf2ndRep() {
			return secondRepeat+secondRepeatLength;
		}

		/**
		 * Rows without exactly 13 tab-separated cells leave every field at null or 0. Cells 2 and
		 * 3 are the two starts and cells 4 and 5 their lengths; unrecognized type text keeps
		 * repeatType at 0.
		 */
		public Entry(String inputLine) {
			String[] cells=inputLine.split("\t"); 
			if(cells.length==13) {
				geneID=cells[0];
				if (cells[1].contains("Close")) {
					repeatType=close;
				} else if  (cells[1].contains("Overlap")) {
					repeatType=overlap;
				}  else if (cells[1].contains("Distant")) {
					repeatType=distant;
				}  else if (cells[1].contains("Tandem")) {
					repeatType=tandem;
				} 
				else if (cells[1].contains("Interseq.dir")) {
					repeatType=intersequence_dir;
				} else if (cells[1].contains("Interseq.inv")) {
					repeatType=intersequence_inv;
				} else{ System.out.println("unrecognized repeat!"); }
				firstRepeat=Integer.parseInt(cells[2]);
				firstRepeatLength=Integer.parseInt(cells[4]);
				secondRepeat=Integer.parseInt(cells[3]);
				secondRepeatLength=Integer.parseInt(cells[5]);
			}
		}

	}

}
