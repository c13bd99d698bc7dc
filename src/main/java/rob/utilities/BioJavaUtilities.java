package rob.utilities;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.biojava.bio.BioException;
import org.biojava.bio.symbol.AlphabetManager;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojavax.bio.seq.io.FastaHeader;
import org.biojava.bio.symbol.FiniteAlphabet;
import org.biojavax.bio.seq.RichSequence.IOTools;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.SequenceIterator;
import org.biojava.bio.seq.io.SymbolTokenization;

/**
 * Utility class for operations regarding to the BioJava API.
 *
 */
public class BioJavaUtilities {
	
	private static FiniteAlphabet proteinTAlpha;
	private static FiniteAlphabet DNA;
	private static SymbolTokenization stProtein;
	private static SymbolTokenization stDNA;
	private static Map<String, AtomicSymbol> tokenToSymbol;
	private static FastaHeader fh;
	
	/**
	 * Writes the given <code>sequence</code> to a Fasta file with the given <code>fileName</code>.
	 * @param sequence - The sequence to export.
	 * @param fileName - The name of the exported Fasta file.
	 * @return <code>true</code> if the file was written, <code>false</code> otherwise.
	 */
	public static boolean write2Fasta(Sequence sequence, String fileName){
		try {
			// The false flag overwrites any existing file. Any exception, including a path that
			// cannot be opened, is printed and reported as false.
			try (FileOutputStream out = new FileOutputStream(fileName, false)) {
				IOTools.writeFasta(out, sequence, null, new FastaHeader());
			}
		} catch (Exception e) {			
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * returns a map that maps three letter representation of amino acids to their corresponding 
	 * AtomicSymbol-Objects.
	 * @return
	 */
	public static Map<String, AtomicSymbol> getTLA2SymbolMap(){
		Map<String, AtomicSymbol> newMap = new HashMap<String, AtomicSymbol>();
		FiniteAlphabet protein = (FiniteAlphabet)ProteinTools.getAlphabet();
		try {
		for(Iterator<?> it = protein.iterator(); it.hasNext();){
			AtomicSymbol currS = (AtomicSymbol) it.next();
			// Keys are the three-letter tokens ("name" tokenization). If two symbols shared a
			// token, only the last one would be kept.
			newMap.put(protein.getTokenization("name").tokenizeSymbol(currS), currS);
		}
		} catch (BioException e) {
			e.printStackTrace();
		}
		return newMap;
	}
	
	
	/**
	 * returns a tokenization object for the default protein alphabet
	 * @return
	 */
	public static SymbolTokenization getDefaultProteinSymbolTokenization(){
		// The alphabet is looked up once and cached. The tokenization below is requested on every
		// call and replaces stProtein each time.
		if(proteinTAlpha == null){
			proteinTAlpha=(FiniteAlphabet) ProteinTools.getTAlphabet();
			
		}	
		try {
			stProtein = proteinTAlpha.getTokenization("token");
		} catch (BioException e) {
			throw new IllegalStateException(e);
		}
		return stProtein;
	}

	/**
	 * returns a tokenization object for the DNA alphabet
	 * @return
	 */
	public static SymbolTokenization getDNATokenization() {
		if(DNA == null){
			DNA = (FiniteAlphabet) AlphabetManager.alphabetForName("DNA");
		}	
		try {
			stDNA = DNA.getTokenization("token");
		} catch (BioException e) {
			throw new IllegalStateException(e);
		}
		return stDNA;
	}

	/**
	 * writes some protein sequences to a file.
	 * @param seqMap
	 * @param fileName
	 */
	public static void writeSequenceMap(Map<String, Sequence> seqMap, String fileName) {
		// Records are written in the map's own entry order.
		SequenceIterator sI = new CustomRichSequenceIteratorMap(seqMap);
		try {
			// The true flag appends, so repeated calls add records to the same file. Failures are
			// only printed and never reach the caller.
			try (FileOutputStream out = new FileOutputStream(fileName, true)) {
				IOTools.writeFasta(out, sI,
						null, new FastaHeader());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
