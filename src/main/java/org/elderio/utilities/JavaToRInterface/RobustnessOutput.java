package org.elderio.utilities.JavaToRInterface;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.math.vector.SparseVectorInt2Float;
import org.telvilor.math.vector.Vector;
import org.telvilor.ontology.Concept;
import org.telvilor.ontology.Ontology;
import org.telvilor.utilities.TextFileUtilities;

/**
 * This class is used to store the output of the getRobustnessScore function 
 *
 */
public class RobustnessOutput {

	/**
	 * The uncorrected P-values are stored in this SparseVector. 
	 */
	public SparseVectorInt2Float p_values = new SparseVectorInt2Float();
	/**
	 * The corrected P-values according to Benjamini & Hochberg are stored in this Vector
	 */
	public Vector<Integer> corr_p_values;
	/**
	 * The robustness score can be reconstructed form this list of SparseVectorInt2Float
	 */
	public List<SparseVectorInt2Float> levels = new ArrayList<SparseVectorInt2Float>();
	
	/**
	 * Fixes the number of levels and the number of level_ columns in print2file.
	 */
	private int maxGeneGroup;
	private double p_Cutoff;
	
	/**
	 * Constructor, is best made with given maximum number og genegroups an a given cut-off P-value
	 * 
	 * @param maxGeneGroup, maximum number of genegroups
	 * @param p_Cutoff, P-value used for cut-off
	 */
	public RobustnessOutput(int maxGeneGroup, double p_Cutoff) {
		this.maxGeneGroup = maxGeneGroup;
		this.p_Cutoff = p_Cutoff;
		// Index i holds level i+1. A maxGeneGroup of zero or less leaves levels empty.
		for (int i = 0; i < maxGeneGroup; i++)
			levels.add(new SparseVectorInt2Float());
	}
	
	/**
	 * Construct the robustness score for given CUI
	 * 
	 * @param cui
	 * @return The robustness score for the given CUI
	 */
	public int getRobustnessScore(Integer cui) {
		// A value of zero or less yields -1. A p-value not below the cutoff also ends at -1, and
		// one equal to it scores 0.
		double val = p_values.get(cui);		
		int score=-1;
		if (val>0) {
			int i=0;
			// Counts the levels whose value is still at or below the cutoff. Example: cutoff 0.05,
			// p 0.01, levels 0.02 and 0.05 gives score 2.
			while ((val<p_Cutoff)&&(i<levels.size())) {
				score++;
				val = levels.get(i++).get(cui);
			}
			if (val<=p_Cutoff) score++;
		}
		return score;
	}
	
	/**
	 * Prints robustness scores to a file as a table.
	 * Requires a Ontology with CUIs as entities
	 * 
	 * @param filename
	 * @param ontology
	 */
	public void print2file(String filename, Ontology ontology) {
		// Only non-zero p-values are written, one row each, in ascending p order.
		List<ObjectAndDoubleEntry<Integer>> entries = p_values.getNonZeroEntriesSortedOnAscendingValue();
		List<String> lines = new ArrayList<String>();
		String header = "cui\tname\tp\tp.adj\tS(p<" + p_Cutoff + ")";
		for (int i = 0; i < maxGeneGroup; i++) {
			Integer level=i+1;
			header+="\tlevel_" + level ;
		}
		lines.add(header);
		for (ObjectAndDoubleEntry<Integer> entry: entries) {
			Concept c = ontology.getConcept(entry.key);
			String name;
			if (c != null)
				name = c.getName();
			else
				name = entry.key.toString();
			// corr_p_values must be set before this is called, since each row reads it.
			String line = entry.key + "\t" + name + "\t" + entry.value + "\t" + corr_p_values.get(entry.key) + "\t" + this.getRobustnessScore(entry.key);
			for (int i = 0; i < maxGeneGroup; i++) {
				line += "\t" + levels.get(i).get(entry.key);
			}
			lines.add(line);
		}
		TextFileUtilities.saveToFile(lines, filename);
	}

	/**
	 * @return the p_Cutoff
	 */
	public double getP_Cutoff() {
		return p_Cutoff;
	}

	/**
	 * @param p_Cutoff the p_Cutoff to set
	 */
	public void setP_Cutoff(double p_Cutoff) {
		this.p_Cutoff = p_Cutoff;
	}
}
