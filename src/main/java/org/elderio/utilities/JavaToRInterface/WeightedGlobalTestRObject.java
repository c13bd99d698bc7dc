package org.elderio.utilities.JavaToRInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.telvilor.math.MultipleTestingCorrection;
import org.telvilor.math.vector.SparseVectorInt2Float;

/**
 * It is an abstract class, which should be extended.
 * Its function is to extend the RInterface class with functions for the weighted
 * global test and the robustness score.
 * 
 *
 */
//TODO: You should adapt the getRowIDs() function. This is a 
//		function to retrieve the order of the IDs in the rows of p.values.

public abstract class WeightedGlobalTestRObject extends RInterface {
	protected Integer maxGeneGroup;
	protected Integer checkRange;
	protected Double p_Cutoff;

	/**
	 * Constructor, fails because RInterface.evaluate(String) refers to the missing type REXP.
	 * @param path, to the location of the preparatory .R code
	 */
	public WeightedGlobalTestRObject(String path) {
		// unresolved() is evaluated as the argument to super, so it throws before RInterface's
		// constructor starts. path is never read, and no subclass can be instantiated.
		super(unresolved());
	}

	// Throws before the RInterface constructor runs
	private static String unresolved() {
		throw new Error("Unresolved compilation problem: \n" +
				"\tThe method evaluate(String) from the type RInterface refers to the missing type REXP\n");
	}

	/**
	 * loadDataset is meant to be used in combination with EnterpriseDB. It is best
	 * to let this function regard a specific data set for getting the gene expression data.
	 */
	public abstract void loadDataset();

	/**
	 * Returns the p-value for a specific response variable computed using the cutoff table.
	 * 
	 * @param cd, must be a SparseVectorInt2Float with values for each gene.
	 * @return p-value
	 */	  
	public abstract double weightedGlobalTest(SparseVectorInt2Float cd);

	/**
	 * returns a list of IDs used to sort the values of R processed data. Where 
	 * @return a list of IDs
	 */
	protected abstract int[] getRowIDS();
	
	/**
	 * retrieve data from the r process.
	 * @param cd, which is the data used to generate data for
	 * @return the p-value and collects the most important genes
	 */
	protected abstract double getPandTopGenes(SparseVectorInt2Float cd, List<Integer> topGenes);
	
	/**
	 * Make a plot in R and store it to file
	 * 
	 * @param filename
	 * @param cd, must be a SparseVectorInt2Float with values for each gene.
	 */
	public abstract void makeGenePlot(String filename, SparseVectorInt2Float cd, int top);

	/**
	 * getRobustnessScore computes the robustness score for a series of responses. Where the response is the correlation
	 * value for each CUI.
	 * 
	 * @param responseVariables, a set of SparseVectorInt2Float type variables, representing a response of data to each gene.
	 * @return the robustness score for the input.
	 */
	public RobustnessOutput getRobustnessScoreList(Map<Integer, SparseVectorInt2Float> responseVariables) {
		// maxGeneGroup, p_Cutoff and checkRange are boxed. They must be set before this call,
		// since unboxing a null throws NullPointerException.
		RobustnessOutput result = new RobustnessOutput(maxGeneGroup, p_Cutoff);
		
		int counter = 1;
		// Prints progress about every tenth key. For example, 25 keys gives pc 2, printing 8.0,
		// 16.0 and so on. Fewer than 10 keys prints every key.
		int pc = Math.max(responseVariables.size() / 10, 1);
		for (Integer key: responseVariables.keySet()) {
			if (counter % pc == 0) {
				System.out.println(100.0 * counter / responseVariables.size());
			}
			counter++;
			SparseVectorInt2Float cd = responseVariables.get(key);
			double p = 1;
			// checkRange only sizes the list; getPandTopGenes decides how many genes go in.
			List<Integer> topGenes = new ArrayList<>(checkRange);
			p = getPandTopGenes(cd, topGenes);
			result.p_values.set(key, p);
			for (int level = 1; level <= maxGeneGroup; level++) {
				// A level needs strictly more top genes than its number, else 1 is stored.
				if (topGenes.size() > level) {
					// p carries over between levels. Once it reaches the cutoff, all later levels
					// store the cutoff without further tests.
					if (p < p_Cutoff) {
						p = iterativeFunction(topGenes, 0, new ArrayList<Integer>(), level, p_Cutoff, cd);
						if (p >= p_Cutoff) p = p_Cutoff;
					} else {
						p = p_Cutoff;
					}
				} else {
					p = 1;
				}
				result.levels.get(level - 1).set(key, p);
			}
		}
		// Runs only after every key has its raw p-value.
		result.corr_p_values = MultipleTestingCorrection.benjaminiHochberg(result.p_values);
		return result;
	}
	
	/**
	 * Returns the largest p over every way of zeroing `level` genes taken from topGenes at index
	 * num onward, in list order. It stops once one choice reaches p_Cutoff. The worst case is C(n,
	 * level) tests; for example, 10 genes at level 3 gives 120.
	 */
	private double iterativeFunction(List<Integer> topGenes, int num, List<Integer> checked, int level, double p_Cutoff, SparseVectorInt2Float sv) {
		if (level == 0) {
			// Genes in checked are zeroed in a new vector built from sv, not in sv itself.
			SparseVectorInt2Float cd = new SparseVectorInt2Float(sv);
			for (int i = 0; i < checked.size(); i++) {
				cd.set(checked.get(i), 0);
			}
			// A vector with nothing stored counts as not significant and skips the test.
			if (cd.getStoredValueCount() > 0)
				return weightedGlobalTest(cd);
			else
				return p_Cutoff;
		}
		level--;
		// A branch that runs out of genes returns -1, which is below any real p, so Math.max
		// ignores it.
		double p = -1;
		int i = num;
		while ((i < topGenes.size()) && (p < p_Cutoff)) {
			List<Integer> newChecked = new ArrayList<Integer>(checked);
			newChecked.add(topGenes.get(i++));
			p = Math.max(p, iterativeFunction(topGenes, i, newChecked, level, p_Cutoff, sv));
		}
		return p;
	}

	/**
	 * Mutable holder used to return a second result from getResponseArray.
	 */
	protected class Check {
		public boolean check=false;
		public int count=0;
	}
	
	/**
	 * Values follow the order of getRowIDS. count adds to whatever the Check already held, and
	 * check is true only if that total is above zero.
	 */
	protected double[] getResponseArray(SparseVectorInt2Float response, Check check) {
		int[] entries = getRowIDS();
		double[] in = new double[entries.length];
		for (int i = 0; i < entries.length; i++) {
			in[i] = response.get(entries[i]);
			if (in[i]>0) check.count++;
		}
		check.check =(check.count>0);
		return in;
	}
	
	/**
	 * @return the maxGeneGroup
	 */
	public Integer getMaxGeneGroup() {
		return maxGeneGroup;
	}

	/**
	 * @param maxGeneGroup the maxGeneGroup to set
	 */
	public void setMaxGeneGroup(Integer maxGeneGroup) {
		this.maxGeneGroup = maxGeneGroup;
	}

	/**
	 * @return the checkRange
	 */
	public Integer getCheckRange() {
		return checkRange;
	}

	/**
	 * @param checkRange the checkRange to set
	 */
	public void setCheckRange(Integer checkRange) {
		this.checkRange = checkRange;
	}

	/**
	 * @return the p_Cutoff
	 */
	public Double getP_Cutoff() {
		return p_Cutoff;
	}

	/**
	 * @param p_Cutoff the p_Cutoff to set
	 */
	public void setP_Cutoff(Double p_Cutoff) {
		this.p_Cutoff = p_Cutoff;
	}

}
