package org.elderio.SCresequencing;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.biojava.bio.alignment.Alignment;
import jaligner.matrix.Matrix;
import jaligner.matrix.MatrixLoader;
import jaligner.ui.filechooser.NamedInputStream;
import rob.utilities.BioJavaUtilities;

import org.biojava.bio.alignment.NeedlemanWunsch;
import org.biojava.bio.alignment.SimpleAlignment;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.symbol.SymbolList;
import org.biojavax.bio.seq.RichSequence;
import org.biojavax.bio.seq.RichSequenceIterator;
import org.biojavax.bio.seq.RichSequence.IOTools;
import org.biojava.bio.alignment.SubstitutionMatrix;

/**
 * Pairwise DNA alignment in the JVM: BioJava Needleman-Wunsch (global) and JAligner
 * Smith-Waterman-Gotoh (local), both with match 5 and mismatch -4; and aligned FASTA files read
 * as an Alignment. Alignment labels are the sequence names.
 */
public class AlignmentManager {
	Matrix matrix;
	private NeedlemanWunsch seqalign;
	private SubstitutionMatrix subm;

	public AlignmentManager(){
		subm = new SubstitutionMatrix(DNATools.getDNA(), (short) 5, (short) -4);
		// costs: match 0, replace 3, insert 2, delete 2, gap extension 0
		seqalign = new NeedlemanWunsch((short) 0, (short) 3, (short) 2, (short) 2, (short) 0, subm);
		try {
			matrix = MatrixLoader.load(new NamedInputStream("DNA", new ByteArrayInputStream(loadDNASubMatrix().getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Global alignment, null if it fails. */
	public Alignment defaultDNANeedleManWunschAlignment(Sequence s1, Sequence s2){
		try {
			return seqalign.pairwiseAlignment(s1, s2);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Local alignment (JAligner, gap open 10, extend 0.5) of the aligned parts, labelled by the names. */
	public Alignment WatermanSmithAlignment(Sequence s1, Sequence s2){
		jaligner.Sequence a = new jaligner.Sequence(s1.getName(), s1.seqString().toUpperCase());
		jaligner.Sequence b = new jaligner.Sequence(s2.getName(), s2.seqString().toUpperCase());
		jaligner.Alignment al = jaligner.SmithWatermanGotoh.align(a, b, matrix, 10f, 0.5f);
		return toAlignment(s1.getName(), new String(al.getSequence1()), s2.getName(), new String(al.getSequence2()));
	}

	/** The global alignment rebuilt as a plain alignment of two DNA lists, labelled by the names. */
	public Alignment altNeedleWunschComparison(Sequence s1, Sequence s2){
		Alignment al = defaultDNANeedleManWunschAlignment(s1, s2);
		if (al == null)
			return null;
		return toAlignment(s1.getName(), al.symbolListForLabel(s1.getName()).seqString(), s2.getName(), al.symbolListForLabel(s2.getName()).seqString());
	}

	private static Alignment toAlignment(String name1, String aligned1, String name2, String aligned2) {
		try {
			Map<String, SymbolList> map = new LinkedHashMap<String, SymbolList>();
			map.put(name1, DNATools.createDNA(aligned1));
			map.put(name2, DNATools.createDNA(aligned2));
			return new SimpleAlignment(map);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** An aligned (gapped) DNA FASTA file, one row per record named by its header; null if unreadable. */
	public static Alignment loadDNAAlignmentFromFile(String alignmentsFile){
		try (BufferedReader br = new BufferedReader(new FileReader(alignmentsFile))) {
			RichSequenceIterator it = IOTools.readFasta(br, BioJavaUtilities.getDNATokenization(), null);
			Map<String, SymbolList> map = new LinkedHashMap<String, SymbolList>();
			while (it.hasNext()) {
				RichSequence rs = it.nextRichSequence();
				map.put(rs.getName(), rs);
			}
			return new SimpleAlignment(map);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The DNA scores in the NCBI matrix format JAligner reads (match 5, mismatch -4, N -2). */
	private String loadDNASubMatrix() {
		String bases = "ACGTN";
		StringBuilder sb = new StringBuilder("   A  C  G  T  N\n");
		for (char r : bases.toCharArray()) {
			sb.append(r);
			for (char c : bases.toCharArray())
				sb.append(' ').append(r == 'N' || c == 'N' ? -2 : r == c ? 5 : -4);
			sb.append('\n');
		}
		return sb.toString();
	}
	
}
