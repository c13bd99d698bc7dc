/*
 * Loads named protein sequences from a FASTA file into a map keyed by sequence name, skipping
 * every other record.
 */
package rob.geno2pheno;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.Alphabet;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.RichSequenceIterator;

public class FastaWrapper {

	/**
	 * The protein sequences of the FASTA file whose names are needed, by name; a file that cannot
	 * be read gives what was read before (printed).
	 */
	public static Map<String, Sequence> getFastaSequences(String fastaFilePath, Collection<String> namesNeeded){
		Map<String, Sequence> result = new HashMap<String, Sequence>();
		BufferedReader reader = null;
		try {
			// Protein alphabet including the termination symbol, so stop characters in the file
			// parse.
			Alphabet alphabet = ProteinTools.getTAlphabet();
			SymbolTokenization st = alphabet.getTokenization("token");
			reader = new BufferedReader(new FileReader(fastaFilePath));
			RichSequenceIterator it = RichSequence.IOTools.readFasta(reader, st, null);
			while (it.hasNext()) {
				RichSequence rs = it.nextRichSequence();
				// A name seen twice keeps its later record.
				if (namesNeeded.contains(rs.getName())) result.put(rs.getName(), rs);
			}
		} catch (Exception e) {
			// Any error ends reading but keeps the sequences read so far.
			e.printStackTrace();
		} finally {
			// The reader is closed in every case, including after a parse failure.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}


}
