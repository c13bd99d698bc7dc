package rob.geno2pheno;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.biojava.bio.BioException;
import org.biojava.bio.program.gff.GFFDocumentHandler;
import org.biojava.bio.program.gff.GFFParser;
import org.biojava.bio.program.gff.GFFRecord;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.StrandedFeature;
import org.biojava.bio.seq.impl.SimpleSequence;
import org.biojava.bio.symbol.IllegalAlphabetException;
import org.biojava.bio.symbol.SymbolList;
import org.biojava.utils.ParserException;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.RichSequence.IOTools;
import org.biojavax.bio.seq.RichSequenceIterator;
import org.elderio.SCresequencing.GeneAnnotation;

/**
 * Loads the FASTA sequences and the GFF comment lines, keeping only annotations whose
 * sequence was loaded, keyed by gene name.
 */
public class LoadYJM789Annotation {
	
	 public static class DocumentHandler implements GFFDocumentHandler {
	        List<GeneAnnotation> gas ;

			public DocumentHandler() {
				gas = new ArrayList<GeneAnnotation>();
	        }

			@Override
			public void commentLine(String comment) {
				// Each comment line becomes one GeneAnnotation; feature records are ignored.
				gas.add(new GeneAnnotation(comment));
			}

			@Override
			public void endDocument() {
			}

			@Override
			public void recordLine(GFFRecord record) {
			}

			@Override
			public void startDocument(String name) {
			}

	 }
		
	private Map<String,Sequence> seqs;
	private Map<String,GeneAnnotation> annotations;
	String gff;
	File file;
	
	public LoadYJM789Annotation(){
		load();
	}
	private void load(){
		// Sequences must be loaded first because analyzeGas filters the annotations by sequence
		// name.
		seqs = getSequences();
		annotations = analyzeGas(loadGff(),seqs);
	
	}
	/**
	 * produces the reference YJM789 protein sequence
	 */
	public Sequence getTranslatedSequence(String locName){
		Sequence seq = getSequence(locName);
		SymbolList table = null;
		try {
			table = DNATools.toProtein(seq);
		} catch (IllegalAlphabetException e) {
			e.printStackTrace();
		}
		
		//it's in frame, no need to do alternatives.
		SimpleSequence newSeq = new SimpleSequence(table, seq.getName(), seq.getName(), null);
		return newSeq;
	}
	/** 
	 * locName is the name of the 'gene' (ORF), not the name of the sequence, because each sequence has their own names for contigs.
	 * one would expect that the exons are still in the sequence, for introns.
	 */
	public Sequence getSequence(String locName){
		SymbolList symbols = null;
		// locName must be a key of annotations, or get returns null here.
		StrandedFeature.Strand strand = annotations.get(locName).getStrand();
		// Cut from the sequence the annotation names; BioJava locations are 1-based and include
		// both min and max.
		symbols = seqs.get(annotations.get(locName).getSeqName()).subList(annotations.get(locName).getLocation().getMin(), annotations.get(locName).getLocation().getMax());
		try {
			// Negative-strand genes are reverse-complemented so the result reads in the gene's own
			// direction, which translation needs.
			if(strand == StrandedFeature.NEGATIVE) symbols = DNATools.reverseComplement(symbols);
		} catch (IllegalAlphabetException e) {
			e.printStackTrace();
		}
		SimpleSequence newSeq = new SimpleSequence(symbols, locName, locName, null);
		return newSeq;
	}
	
	private Map<String,Sequence> getSequences(){
		Map<String,Sequence> chillOut = new HashMap<String, Sequence>();
		RichSequenceIterator seqs;
		try (BufferedReader reader = new BufferedReader(new FileReader("/home/jdoe/Sacharomyces_Sequencing/YJM789.assembly.fa"))) {
			seqs = IOTools.readFastaDNA(reader,null);
		
		
		while(seqs.hasNext()){
			RichSequence rs = seqs.nextRichSequence();
			// Keyed by sequence name, which analyzeGas matches against getSeqName.
			chillOut.put(rs.getName(),rs);
		}} 
		catch (BioException e1) {
			e1.printStackTrace();
		} 
		catch (IOException e1) {
			e1.printStackTrace();
		}
		catch (NoSuchElementException e1) {
			// no more sequences
		}
		return chillOut;
	}
	/**
	 * Returns null when opening or parsing fails.
	 */
	private List<GeneAnnotation> loadGff(){
		gff = "/home/jdoe/Sacharomyces_Sequencing/YJM789.chromosome.gff";
		file = new File(gff);
		GFFParser gffParser = new GFFParser();
		DocumentHandler handler = new DocumentHandler();
		try (BufferedReader reader = new BufferedReader(new FileReader(gff))) {
			gffParser.parse(reader, handler);
			return handler.gas;
		}catch(BioException | ParserException ex){
			ex.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}
	private Map<String,GeneAnnotation> analyzeGas(List<GeneAnnotation> gas, Map<String,Sequence> seqMap){
		Map<String,GeneAnnotation> annotationMap = new HashMap<String, GeneAnnotation>();
		for(GeneAnnotation ga : gas){
			Sequence seq = seqMap.get(ga.getSeqName());
			if(seq != null){
				// A duplicate gene name replaces the earlier annotation.
				annotationMap.put(ga.getName(), ga);
			} else {
				// Annotations on sequences that were not loaded are left out of the map.
				System.out.println("some sequence not found!");
			}
		}
		return annotationMap;
	}
	public static void main(String[] args) throws Exception{
		@SuppressWarnings("unused")
		LoadYJM789Annotation lya = new LoadYJM789Annotation();

	}
}
