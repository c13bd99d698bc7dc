/*
 * Loads one tab-separated score matrix per variation cutoff name and answers whether a strain
 * shows a phenotype under a condition. The constructor reads each cutoff's file into data, keyed
 * by cutoff, then condition, then strain. test picks the matrix using variationCutoff and the
 * direction using testMode. It then passes the signed score to evalScore, whose result depends on
 * the consider and significance flags, so those must be set before querying.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.TextFileUtilities;

/**
 * Class manages the Observed phenotypes, it contains the logic of how to interpret variationcutoffs, etc. 
 */

public class ObservedPhenotypeManagerOLD {
String dataDirectory;

public String[] getVariationcutoffs() {
	return variationcutoffs;
}

public void setVariationcutoffs(String[] variationcutoffs) {
	this.variationcutoffs = variationcutoffs;
}

public String[] getTestType() {
	return testType;
}

public void setTestType(String[] testType) {
	this.testType = testType;
}

/**
 * These names are both the file names read by the constructor and the keys into data, so names set
 * later must match ones already loaded or lookups find nothing.
 */
public String[] variationcutoffs={
	"SD1",
	"SD2",
	"SD3"
};
String[] testType={
		"smaller",
		"larger",
		"changed"
};
/**
 * Nesting is cutoff name to condition (row label) to parsed strain name (column header) to integer
 * score.
 */
Map <String, Map <String, Map <String, Integer>>> data = new HashMap <> ();
boolean considerLag=true; //considerLag in the evaluation of the risk scores (model)
boolean considerRate=true; //consider growth rate when interpreting the risk scores
boolean considerEfficiency=true; //consider Efficiency in the interpretation of the risk scores
boolean significantForAtLeast2Measures=true; //consider as significant when two of the measurments are significant.
boolean significantFor3Measures=true; //whether to require significance in 3 measures
/**
 * variationCutoff indexes variationcutoffs (SD1, SD2, SD3 constants), and testMode selects 0
 * smaller, 1 larger, 2 changed (SMALLER, LARGER, CHANGED constants).
 */
int variationCutoff=0;
int testMode=0;
//indexes for different cutoffs:
public static final int SD1=0;
public static final int SD2=1;
public static final int SD3=2;

public static final int SMALLER=0;
public static final int LARGER=1;
public static final int CHANGED=2;

public List <String> getPhenotypes () {
	// Conditions come only from the first cutoff's matrix, and the other matrices may hold
	// different rows.
	List<String> result=new ArrayList<String> (data.get(variationcutoffs[0]).keySet());
	return result;
}

/**
 * WARNING the phenotypes are not identical for each variationcut-off!, use with caution
 */
public List <String> getStrains () {
					
	// Strains are the columns of whichever condition comes first in HashMap order, so this relies
	// on every row having the same strain columns.
	return new ArrayList <>(data.get(variationcutoffs[0]).get(getPhenotypes().get(0)).keySet());
}

public ObservedPhenotypeManagerOLD (String dataDirectory) {
	this.dataDirectory=dataDirectory;
	// The directory is concatenated directly, so it needs a trailing separator: "/data/" gives
	// "/data/SD1.txt".
	for (String filename:variationcutoffs) {
		String file = dataDirectory+filename +".txt";
		data.put(filename, loadMatrix(file));
	}
}
private boolean evalScore (int score) {
	// The sign gives the direction and is handled by the callers; the magnitude is a bit mask with
	// 1 for rate, 2 for lag and 4 for efficiency. For example, -7 has all three bits, while 3 has
	// rate and lag only.
	score=Math.abs(score);
	boolean rate=false;
	boolean lag=false;
	boolean efficiency=false;

	if (considerRate) rate= ((score & 1)!=0);
	if (considerLag) lag = ((score & 2)!=0);
	if (considerEfficiency) efficiency= ((score & 4)!=0);
	// Three-measure mode takes precedence over the two-measure mode, and any single bit suffices
	// only when both are off. A measure switched off by its consider flag counts as not
	// significant, so in three-measure mode no score passes while any flag is off.
	if (significantFor3Measures) {
		if (rate && lag && efficiency) return true; else return false;
	} else {
		if (significantForAtLeast2Measures){			
			if ((rate&&lag)||(rate&&efficiency)||(lag&&efficiency)) return true; else return false;
		} else {
			
			if (rate) return true;
			if (lag) return true;
			if (efficiency) return true;
		}
	}

	return false;
}

public Set<String> getPositivesForCondition (String condition) {
	Set <String> result = new HashSet <> ();
	for (String strain:getStrains()) {
		if (test(condition, strain)){
			result.add(strain);
		}
	}
	return result;
}

public Boolean test (String condition, String strain) {

	switch (testMode) {
		case 0:	return isSmaller(condition, strain, variationcutoffs[variationCutoff]);
		case 1: return isLarger (condition, strain, variationcutoffs[variationCutoff]);
		case 2: return hasChanged (condition, strain, variationcutoffs[variationCutoff]);
		// testMode values outside 0–2 fall here and report no effect.
		default: return new Boolean(false);
	}

}
public Boolean isSmaller (String condition, String strain, String variationCutoff) {
	Integer score=getScore ( strain,  condition,  variationCutoff) ;
	// Only negative scores can count as smaller; isLarger mirrors this for positive scores, and
	// hasChanged accepts either sign.
	if (score<0){
		return evalScore ( score);
	} else {
		return false;
	}
	
}
public Boolean isLarger (String condition, String strain, String variationCutoff) {
	Integer score=getScore ( strain,  condition,  variationCutoff) ;
	if (score>0){
		return evalScore ( score);
	} else {
		return false;
	}
	
}
public Boolean hasChanged (String condition, String strain, String variationCutoff) {
	Integer score=getScore ( strain,  condition,  variationCutoff) ;
	return evalScore ( score);
}

/**
 * Returns null when the cutoff, the condition or the strain is absent.
 */
Integer getScore (String strain, String condition, String variationCutoff) {
	Integer result;
	Map <String, Map<String, Integer>> conditions=data.get(variationCutoff);
	if (conditions!=null) {
		Map <String, Integer> strains=conditions.get(condition);
		if (strains!=null) {
			result=strains.get(strain);
			return result;
		}
	}
	return null;
}
/**
 * Collects the score under each cutoff that has this condition and strain, skipping the others;
 * the result is an empty map if none match.
 */
Map <String, Integer> getScores (String strain, String condition) {
	Map <String, Integer> result= new HashMap <> ();
	for (String cutoff:variationcutoffs) {
		Map <String, Integer> map=data.get(cutoff).get(condition);
		if (map!=null) {
			Integer value=map.get(strain);
			if (value!=null) {
				result.put (cutoff,value);
			}
		}
	}
	return result;
}




Map <String, Map <String, Integer>> loadMatrix (String filename) {
	Map <String, Map <String, Integer>> result = new HashMap<String, Map <String, Integer>> ();
	List <String> matrix = TextFileUtilities.loadFromFile(filename);
	String[] headers;
	//make the list of strains:
	String headerline=matrix.remove(0);
	headers = headerline.split("\t");
	for (int i=0; i<headers.length; i++) {
		headers[i]=SequenceManager.parseStrainName(headers[i]);
	}
	
	for (String line:matrix) {
		String [] cells=line.split("\t");
		Map <String, Integer> results = new HashMap <> ();
		result.put(cells[0], results);
		// Cell i is paired with header i, so headers[0] belongs to the row-label column and is
		// never used as a strain.
		for (int i=1; i<cells.length; i++) {
			results.put(headers[i], Integer.parseInt(cells[i]));
		}
	}
	return result;
}


public boolean isConsiderLag() {
	return considerLag;
}
public void setConsiderLag(boolean considerLag) {
	this.considerLag = considerLag;
}
public boolean isSignificantForAtLeast2Measures() {
	return significantForAtLeast2Measures;
}
public void setSignificantForAtLeast2Measures(boolean significantForAtLeast2Measures) {
	this.significantForAtLeast2Measures = significantForAtLeast2Measures;
}
public boolean isConsiderRate() {
	return considerRate;
}
public void setConsiderRate(boolean considerRate) {
	this.considerRate = considerRate;
}
public boolean isConsiderEfficiency() {
	return considerEfficiency;
}
public void setConsiderEfficiency(boolean considerEfficiency) {
	this.considerEfficiency = considerEfficiency;
}
public boolean isSignificantFor3Measures() {
	return significantFor3Measures;
}
public void setSignificantFor3Measures(boolean significantFor3Measures) {
	this.significantFor3Measures = significantFor3Measures;
}
public int getVariationCutoff() {
	return variationCutoff;
}
public void setVariationCutoff(int variationCutoff) {
	// Values outside 0–2 are ignored silently, so the previous cutoff stays selected.
	if (variationCutoff>=0&&variationCutoff<3){
		this.variationCutoff = variationCutoff;
	}
}

public int getTestMode() {
	return testMode;
}
public String getTestModeString() {
	return testType[testMode];
}
public void setTestMode(int testMode) {
	// Unlike setVariationCutoff, this does not check the range, and getTestModeString indexes
	// testType with the value directly.
	this.testMode = testMode;
}
public String getVariationCutoffString() {
	return variationcutoffs[getVariationCutoff()];
}
public String getTestTypeString() {
	return testType[getTestMode()];
}
}
