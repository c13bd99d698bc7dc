/*
 * Compares aligned sequences of two strains gene by gene and writes the indels, with frame-shift
 * flags and repeat strings, to a report. getMorphs reads one alignment file per gene and returns
 * parallel lists of morphs and flags. mapMorphs passes each gene's morphs, together with ORFs from
 * the sequence manager, to the comparer. In indel mode it also pairs every morph with a repeat
 * string; otherwise it attaches error probabilities to SNPs. main chains these calls and trims
 * each gene's three lists together, so index i must refer to the same morph in all three.
 */
package rob.geno2pheno.archive;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.biojava.bio.alignment.Alignment;
import org.elderio.SCresequencing.AlignmentManager;
import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Indel;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SNP;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.SCresequencing.SequencesComparer;
import org.telvilor.collections.IntList;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.utilities.TextFileUtilities;

public class CompareRefYJM789ToRefS288c {

	String alignmentDirectory;

	public CompareRefYJM789ToRefS288c(String alignmentDirectory) {
		this.alignmentDirectory = alignmentDirectory;
	}
	
	public static void main(String[] args) {
		
		CompareRefYJM789ToRefS288c c = new CompareRefYJM789ToRefS288c("/Users/jdoe/Projects/Geno2pheno/YJM789Comp/er30/alignments");
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager("/Users/jdoe/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff"); 
		SequenceManager sm = new SequenceManager("/Users/jdoe/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/");
		String repSeekFile = "/Users/jdoe/Projects/Geno2pheno/repeatAnalysis/parsed.txt";
		RepSeekRepeatManager rm = new RepSeekRepeatManager(repSeekFile);
		// With true, getMorphs keeps only indels, so the SNP branch below is never taken for this
		// data.
		Map<String,Pair<List<Morph>,List<Boolean>>> morphs = c.getMorphs(true);
		// In indel mode the returned map holds, per gene, one repeat string per morph in the same
		// order as the morph list.
		Map<String,List<String>> repeats = c.mapMorphs(morphs,ram,sm,rm,true);
		List<String> lines = new ArrayList<String>();
		for(String key:morphs.keySet()){
			GeneAnnotation ga = ram.getAnnotationByName(key);
			List<Morph> m = morphs.get(key).object1;
			List<Boolean> b = morphs.get(key).object2;
			List<String> r = repeats.get(key);
			filter(m,b,r,ga);
			for(int i = 0; i < m.size();++i){
				Morph morph = m.get(i);
				String line = key+"\t";
				if(morph instanceof Indel){
					String errorProbs = "";
					// Morphs without error probabilities get an empty field, so every line keeps
					// the same column count.
					if(morph.getErrorProbs()!=null) errorProbs = morph.getErrorProbs().toString();
					line = line + "indel"+"\t"+((Indel)morph).getDeletetionInReference()+"\t";
					line = line + morph.getStartPos()+"\t"+morph.getFinalPos()+"\t"+morph.getSpan()+"\t"+morph.getEffect()+"\t"+
					errorProbs;
					// The frame-shift flag is written as 1 or 0 and the repeat string from the
					// same index follows it.
					if(b.get(i)) line = line +"\t"+1;
					else line = line +"\t"+0;
					line = line +"\t"+r.get(i);
					lines.add(line);
				} else {
					line = line + "SNP"+"\t"+((SNP)morph).getChange()+"\t";				
				}
			}
		}
		TextFileUtilities.saveToFile(lines, "/Users/jdoe/Projects/Geno2pheno/SCRPvsSteinmetzreport_e30_indel_ref2SGRPonly_redone.txt");
	}

	// Keeps only morphs outside an effect-9 indel that starts at the gene's first position, and drops SNPs involving 'N'.
	private static void filter(List<Morph> m, List<Boolean> b, List<String> r, GeneAnnotation ga) {
		// Both bounds start at Integer.MAX_VALUE, so when no qualifying indel exists, a morph
		// passes the position test only if it lies wholly below that value. If several indels
		// qualify, the last one sets the bounds. Example: a bounding indel at 100–130 keeps a
		// morph at 40–42 or 150–150 but drops one at 125–140. Effect-9 morphs and morphs with a
		// start of 0 or less are always dropped.
		int lowerBound = Integer.MAX_VALUE;
		int upperBound = Integer.MAX_VALUE;
		for(Morph morph:m){
			if(!(morph instanceof Indel)) continue;
			Indel fIndel = (Indel) morph;
			if(fIndel.getEffect()!=9) continue;
			if(fIndel.getStartPos()==ga.getFirst()){
				lowerBound = fIndel.getStartPos();
				upperBound = fIndel.getFinalPos();
			}
		}
		Iterator<Morph> it = m.iterator();
		Iterator<Boolean> bIt = b.iterator();
		Iterator<String> rIt = r.iterator();
		while(it.hasNext()){
			Morph morph = it.next();
			// All three iterators advance together, so each remove() drops the same index from the
			// morph, flag and repeat lists and keeps them aligned.
			bIt.next();
			rIt.next();
			if(!(morph.getEffect() != 9 &&
				((morph.getStartPos()<lowerBound && morph.getFinalPos()<lowerBound) || 
				(morph.getStartPos()>upperBound && morph.getFinalPos()>upperBound)) &&
				morph.getStartPos()>0)){
				it.remove();
				bIt.remove();
				rIt.remove();
					continue;
				}
			if(!(morph instanceof SNP)) continue;
			SNP s = (SNP) morph;
			Pair<Character,Character> p = s.getChange();
			if(p.object1.equals('N') || p.object2.equals('N')){
				it.remove();
				bIt.remove();
				rIt.remove();
				continue;
			}
		}
		
	}


	/**
	 * Removes indels that start at 1, end at length, or whose start+span-1 equals length. For
	 * example, with length 900, an indel starting at 895 with span 6 reaches 900 and is removed.
	 * SNPs with 'N' on either side are removed as well.
	 */
	public static void filter(List<Morph> m, int length){
		Iterator<Morph> it = m.iterator();
		while(it.hasNext()){
			Morph morph = it.next();
			if(morph instanceof Indel){
				Indel i = (Indel) morph;
				int temp = morph.getStartPos()+morph.getSpan()-1;
				if(morph.getStartPos()==1 || 
						morph.getFinalPos()==length || 
						temp == length){
							it.remove();
						}
			}
			if(!(morph instanceof SNP)) continue;
			SNP s = (SNP) morph;
			Pair<Character,Character> p = s.getChange();
			if(p.object1.equals('N') || p.object2.equals('N')){
				it.remove();
				continue;
			}
		}		
	}

	/**
	 * One aligned FASTA file per gene in the alignment directory (file name = gene name, then an
	 * extension): the first record is the reference (S288c), the second YJM789. Keeps the indels
	 * (or, without the flag, the SNPs) at positions of the first sequence; the Boolean per morph
	 * tells whether it shifts the frame.
	 */
	public Map<String,Pair<List<Morph>,List<Boolean>>> getMorphs(boolean indel){
		Map<String,Pair<List<Morph>,List<Boolean>>> result = new HashMap<String,Pair<List<Morph>,List<Boolean>>>();
		SequencesComparer sc = new SequencesComparer();
		for (File file : new File(alignmentDirectory).listFiles()) {
			Alignment alignment = AlignmentManager.loadDNAAlignmentFromFile(file.getPath());
			// Files that fail to load, or hold fewer than two records, add no entry to the result.
			if (alignment == null || alignment.getLabels().size() < 2) continue;
			List<String> labels = alignment.getLabels();
			List<Morph> morphs = new ArrayList<Morph>();
			List<Boolean> frameShifts = new ArrayList<Boolean>();
			for (Morph m : sc.evaluateAlignment(alignment, labels.get(0), labels.get(1))) {
				// Keeps only indels when the flag is true and only non-indels when it is false.
				if ((m instanceof Indel) != indel) continue;
				morphs.add(m);
				// Only indels can be flagged as frame shifts; every other morph gets false.
				frameShifts.add(m instanceof Indel && ((Indel) m).isFrameShift());
			}
			// Strips the last extension only, so "a.b.fa" becomes "a.b". Two files that reduce to
			// the same name leave only the later one in the map.
			String gene = file.getName().replaceFirst("[.][^.]*$", "");
			result.put(gene, new Pair<List<Morph>,List<Boolean>>(morphs, frameShifts));
		}
		return result;
	}
	
	/**
	 * Writes one tab-separated line per morph: gene key, type, the deletion detail or base change,
	 * start, final position, span, effect and error probabilities.
	 */
	public void report2File(Map<String,List<Morph>> morphMap, String filename){
		List<String> lines = new ArrayList<String>();
		for(Map.Entry<String,List<Morph>> entry:morphMap.entrySet()){
			for(Morph morph:entry.getValue()){
				String line = entry.getKey()+"\t";
				if(morph instanceof Indel){
					line = line + "indel"+"\t"+((Indel)morph).getDeletetionInReference()+"\t";				
				} else {
					line = line + "SNP"+"\t"+((SNP)morph).getChange()+"\t";				
				}
				String errorProbs = "";
				if(morph.getErrorProbs()!=null) errorProbs = morph.getErrorProbs().toString();
				line = line + morph.getStartPos()+"\t"+morph.getFinalPos()+"\t"+morph.getSpan()+"\t"+morph.getEffect()+"\t"+
				errorProbs;
				lines.add(line);
			}
		}
		TextFileUtilities.saveToFile(lines, filename);
	}
	
	 /**
	  * Walks the genes chromosome by chromosome and handles only those with an entry in morphs2.
	  * Indel mode matches the morphs against the YJM789 ORF and looks up repeats on the reference
	  * ORF. The other mode matches against the reference ORF, takes error rates from YJM789, and
	  * leaves the result map empty.
	  */
	 public Map<String,List<String>> mapMorphs(Map<String,Pair<List<Morph>,List<Boolean>>> morphs2, 
			          ReferenceAnnotationManager ram, SequenceManager sm, RepSeekRepeatManager rm, boolean indelmodus){
		 Map<String, Set<GeneAnnotation>> gaMap = ram.indexByChromosome();
		 SequencesComparer sc = new SequencesComparer();
		 Map<String,List<String>> result = new HashMap<String,List<String>>();
		 for(Set<GeneAnnotation> set:gaMap.values()){
			 for(GeneAnnotation ga:set){
				 if(morphs2.containsKey(ga.getName())){
					  List<Morph> morphs = morphs2.get(ga.getName()).object1;
					  Map<String, ORF> orfs = sm.getORF(ga,0);
					  ORF orf = orfs.get("ref");
					  ORF orf2= orfs.get("YJM789");
					  if(indelmodus){
						  sc.matchMorphs2ORF(orf2, morphs, true, true);
						  List<String> rep = this.matchRepeats(rm,morphs, orf);
						  result.put(ga.getName(), rep);
					  } else {
						  sc.matchMorphs2ORF(orf, morphs, true, true);
						  this.updateErrorRates(morphs,orf2);
					  }
				 }
			 }
		 }
		 return result;
	}
	 
	 /**
	  * Returns one repeat string per morph, in the same order, so the list lines up by index with
	  * the morph list.
	  */
	 private List<String> matchRepeats(RepSeekRepeatManager rm,
			List<Morph> morphs, ORF orf) {
		List<String> result = new ArrayList<String>();
		for(Morph m:morphs){
			result.add(rm.retrievePreferredRepeatString(orf,m));
		}
		return result;
	 }

	/**
	 * For each SNP, looks up the positions of its first and last covered base in the ORF's sorted
	 * position list and takes the inclusive slice of error probabilities between them. Example:
	 * with positions [10,11,12,14], a SNP at 12 with span 1 gets index 2 to 2, which is one value.
	 */
	private void updateErrorRates(List<Morph> morphs, ORF orf) {
		 SortedIntListSet sils = orf.getIndexListOfSequence();
		 IntList errors = orf.getErrorProbs();
		for(Morph m:morphs){
			 if(!(m instanceof SNP)) continue;
			 int startIndex = sils.binarySearch(m.getStartPos());
			 int endIndex = sils.binarySearch(m.getStartPos() + m.getSpan()-1);
			 m.setErrorProbs(errors.subList(startIndex, endIndex + 1));
		 }
	}
	
	public Map<String, List<Morph>> getMorphsRS(ReferenceAnnotationManager ram, SequenceManager sm){
		throw new Error("Unresolved compilation problem: \n\tThe method getBiojavaSequence() from the type ORF refers to the missing type Sequence\n");
	}
}
