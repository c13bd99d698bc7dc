/*
 * Loads tab-separated growth scores per condition and strain, rescales them, and flags strains
 * whose scores lie well away from a pooled mean. The constructor runs a fixed pipeline. loadFile
 * builds the condition → strain → three-score map and the static condition-to-type map.
 * compensateForS288c subtracts the S288C strain's scores, normalizeForGlucose subtracts each
 * strain's own "Glucose 1%" scores, and getOverallMeansAndSDs stores means and SDs per type.
 * Queries such as getPositivesForCondition then run through test, isSmaller and evalScore, and
 * their result depends on the consider and significance flags set before the call.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.math.MathEMC;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class ObservedPhenotypeManager {

	String dataFile;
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
	 * Labels indexed by the SD1..SD3 constants; getVariationCutoffString picks one with
	 * variationCutoff.
	 */
	public String[] variationcutoffs = {"SD1","SD2","SD3"};
	/**
	 * Labels indexed by the SMALLER/LARGER/CHANGED constants, read by getTestModeString and
	 * getTestTypeString.
	 */
	String[] testType = {"smaller", "larger", "changed"};
	
	/**
	 * Condition → strain → scores, where index RATE=0, EFFICIENCY=1 and LAG=2; the arrays are
	 * changed in place by both normalisation steps.
	 */
	Map<String, Map<String, Double[]>> data;
	/**
	 * The consider flags choose which of the three measures evalScore may flag; the two
	 * significance flags choose how many flagged measures a strain needs.
	 */
	boolean considerLag = false;
	boolean considerRate = true;
	boolean considerEfficiency = true;
	boolean significantForAtLeast2Measures = false;
	boolean significantFor3Measures = false;
	int variationCutoff = SD1;
	int testMode = SMALLER; 
	/**
	 * Per-type standard deviations, one per score index, filled by getOverallMeansAndSDs; index
	 * LAG already holds twice the SD.
	 */
	private HashMap<String, List<Double>> SDs;
	/**
	 * Static, so every instance shares it, and each loadFile call replaces it, which means a
	 * second manager overwrites the types seen by the first.
	 */
	private static HashMap<String,String> conditionMap;
	private HashMap<String, List<Double>> means;
	/**
	 * When true, evalScore flags efficiency when it lies above the mean instead of below it.
	 */
	private boolean switchEfficiency;
	
	
	public static final int RATE=0;
	public static final int EFFICIENCY=1;
	public static final int LAG=2;
	public static final int SD1 = 0;
	public static final int SD2 = 1;
	public static final int SD3 = 2;
	public static final int SMALLER = 0;
	public static final int LARGER = 1;
	public static final int CHANGED = 2;

	/**
	 * Runs only the litiOUT report.
	 */
	public static void main(String[] args) {
		litiOUT();
	}
	
	/**
	 * For each condition, keeps the positive strains that are also in the fixed selection, and
	 * when at least two remain, saves a tab-separated line with the condition, the count, the
	 * strains and their median rate and efficiency.
	 */
	public static void checkConditions(){
		ObservedPhenotypeManager opm = new ObservedPhenotypeManager("/Users/analyst/Projects/Geno2pheno/finalRun/heatmap_List_RAW.txt");
		opm.setConsiderLag(false);
		Set<String> selection = new HashSet<>();
		selection.add("SK1");
		selection.add("NCYC110");
		selection.add("DBVPG1788");
		selection.add("YJM978");
		selection.add("YJM975");
		selection.add("W303");
		selection.add("Y55");
		selection.add("DBVPG1373");
		selection.add("DBVPG6044");
		selection.add("UWOPS03.461.4");
		selection.add("UWOPS05.217.3");
		selection.add("UWOPS05.227.2");
		selection.add("DBVPG6765");
		selection.add("YPS606");
		selection.add("YPS128");

		List<String> lines = new ArrayList<>();
	
		for (String condition:opm.getPhenotypes()){
			Set<String> set = opm.getPositivesForCondition(condition);
			// getPositivesForCondition returns a new set each time, so narrowing it here changes
			// nothing held by the manager.
			set.retainAll(selection);
			if (set.size()>=2){
				
				double medianRate = opm.getMedianScoreForCondition(condition,set,RATE);
				double medianEff = opm.getMedianScoreForCondition(condition,set,EFFICIENCY);
				lines.add(condition+"\t"+set.size()+"\t"+set+"\t"+medianRate+"\t"+medianEff);
			}
		}
		TextFileUtilities.saveToFile(lines, "/Users/analyst/Projects/Geno2pheno/finalRun/SGDpheno/possibleLitiConditions.txt");
	}

	/**
	 * Collects one score column, picked by TYPE (RATE, EFFICIENCY or LAG), for each given strain
	 * and returns the median; strain and condition are passed to getScore in its (strain,
	 * condition) order.
	 */
	private double getMedianScoreForCondition(String condition,Set<String> strains,int TYPE) {
		List<Double> vals = new ArrayList<>();
		for (String strain:strains){
			Double[] scores = getScore(strain,condition);
			vals.add(scores[TYPE]);
		}
		return MathEMC.median(vals);
	}

	/**
	 * Uses the flipped efficiency test (switchEfficiency true) with lag off, and prints the count
	 * and set of positive strains for four conditions.
	 */
	public static void newOut() {
		ObservedPhenotypeManager opm = new ObservedPhenotypeManager("/Users/analyst/Projects/Geno2pheno/growthonSDMedium/newConditionsCompiled/combined_lsc.txt",true);
		opm.setConsiderLag(false);
		System.out.println("myco"+"\t"+opm.getPositivesForCondition("myco").size()+"\t"+opm.getPositivesForCondition("myco"));
		System.out.println("batho"+"\t"+opm.getPositivesForCondition("batho").size()+"\t"+opm.getPositivesForCondition("batho"));
		System.out.println("CaCl2"+"\t"+opm.getPositivesForCondition("CaCl2").size()+"\t"+opm.getPositivesForCondition("CaCl2"));
		System.out.println("DTT"+"\t"+opm.getPositivesForCondition("DTT").size()+"\t"+opm.getPositivesForCondition("DTT"));
	}

	/**
	 * Prints, for each listed condition, the number and set of strains that test positive with lag
	 * included as a measure.
	 */
	public static void litiOUT() {
		ObservedPhenotypeManager opm = new ObservedPhenotypeManager("/Users/analyst/Projects/Geno2pheno/finalRun/heatmap_List_RAW.txt");
		opm.setConsiderLag(true);
		System.out.println("NaCl 1.25M"+"\t"+opm.getPositivesForCondition("NaCl 1.25M").size()+"\t"+opm.getPositivesForCondition("NaCl 1.25M"));
		System.out.println("NaCl 0.85M"+"\t"+opm.getPositivesForCondition("NaCl 0.85M").size()+"\t"+opm.getPositivesForCondition("NaCl 0.85M"));
		System.out.println("Galactose"+"\t"+opm.getPositivesForCondition("Galactose").size()+"\t"+opm.getPositivesForCondition("Galactose"));
		System.out.println("Glycerol"+"\t"+opm.getPositivesForCondition("Glycerol").size()+"\t"+opm.getPositivesForCondition("Glycerol"));
		System.out.println("Cykloheximide 0.1ug/ml"+"\t"+opm.getPositivesForCondition("Cykloheximide 0.1ug/ml").size()+"\t"+opm.getPositivesForCondition("Cykloheximide 0.1ug/ml"));
		System.out.println("Cykloheximide 0.05ug/ml"+"\t"+opm.getPositivesForCondition("Cykloheximide 0.05ug/ml").size()+"\t"+opm.getPositivesForCondition("Cykloheximide 0.05ug/ml"));
		System.out.println("Cisplatin 150ug/ml"+"\t"+opm.getPositivesForCondition("Cisplatin 150ug/ml").size()+"\t"+opm.getPositivesForCondition("Cisplatin 150ug/ml"));
		System.out.println("Cisplatin 100ug/ml"+"\t"+opm.getPositivesForCondition("Cisplatin 100ug/ml").size()+"\t"+opm.getPositivesForCondition("Cisplatin 100ug/ml"));
		System.out.println("Tunicamycin 1.5ug/ml"+"\t"+opm.getPositivesForCondition("Tunicamycin 1.5ug/ml").size()+"\t"+opm.getPositivesForCondition("Tunicamycin 1.5ug/ml"));
		System.out.println("Tunicamycin 1ug/ml"+"\t"+opm.getPositivesForCondition("Tunicamycin 1ug/ml").size()+"\t"+opm.getPositivesForCondition("Tunicamycin 1ug/ml"));
		System.out.println("Hydroxyurea 15mg/ml"+"\t"+opm.getPositivesForCondition("Hydroxyurea 15mg/ml").size()+"\t"+opm.getPositivesForCondition("Hydroxyurea 15mg/ml"));
		System.out.println("Hydroxyurea 10mg/ml"+"\t"+opm.getPositivesForCondition("Hydroxyurea 10mg/ml").size()+"\t"+opm.getPositivesForCondition("Hydroxyurea 10mg/ml"));
		System.out.println("Heat 40C"+"\t"+opm.getPositivesForCondition("Heat 40C").size()+"\t"+opm.getPositivesForCondition("Heat 40C"));
		System.out.println("Heat 37C"+"\t"+opm.getPositivesForCondition("Heat 37C").size()+"\t"+opm.getPositivesForCondition("Heat 37C"));
		System.out.println("Paramomycin 15mg/ml"+"\t"+opm.getPositivesForCondition("Paramomycin 15mg/ml").size()+"\t"+opm.getPositivesForCondition("Paramomycin 15mg/ml"));
		System.out.println("Paramomycin 10mg/ml"+"\t"+opm.getPositivesForCondition("Paramomycin 10mg/ml").size()+"\t"+opm.getPositivesForCondition("Paramomycin 10mg/ml"));
		System.out.println("Rapamycin 0.5ug/ml"+"\t"+opm.getPositivesForCondition("Rapamycin 0.5ug/ml").size()+"\t"+opm.getPositivesForCondition("Rapamycin 0.5ug/ml"));
		System.out.println("Rapamycin 1ug/ml"+"\t"+opm.getPositivesForCondition("Rapamycin 1ug/ml").size()+"\t"+opm.getPositivesForCondition("Rapamycin 1ug/ml"));
		System.out.println("LiCl 225mM"+"\t"+opm.getPositivesForCondition("LiCl 225mM").size()+"\t"+opm.getPositivesForCondition("LiCl 225mM"));
		System.out.println("pH 7"+"\t"+opm.getPositivesForCondition("pH 7").size()+"\t"+opm.getPositivesForCondition("pH 7"));
		System.out.println("pH 2"+"\t"+opm.getPositivesForCondition("pH 2").size()+"\t"+opm.getPositivesForCondition("pH 2"));
		System.out.println("MMS 0.01%"+"\t"+opm.getPositivesForCondition("MMS 0.01%").size()+"\t"+opm.getPositivesForCondition("MMS 0.01%"));

		System.out.println("n"+"\t"+opm.getPositivesForCondition("Glucose 1%"));
	}
		
	/**
	 * Condition names in the map's iteration order, which is not sorted.
	 */
	public List<String> getPhenotypes(){
		List<String> result = new ArrayList<>(data.keySet());
		return result;
	}

	/**
	 * Takes the strain names of whichever condition iterates first, so it relies on every
	 * condition holding the same strains; with no conditions loaded, next() throws
	 * NoSuchElementException.
	 */
	public List<String> getStrains(){
		return new ArrayList<>(data.values().iterator().next().keySet());
	}
	/**
	 * The steps must run in this order: S288C compensation and glucose normalisation rewrite the
	 * scores that the means and SDs are then computed from.
	 */
	public ObservedPhenotypeManager(String dataFile,boolean switchEfficiency){
		this.dataFile=dataFile;
		this.switchEfficiency=switchEfficiency;
		data = loadFile(dataFile);
		compensateForS288c(data);
		normalizeForGlucose(data);
		
		getOverallMeansAndSDs(data);
	}
	public ObservedPhenotypeManager(String dataFile){
		this(dataFile,false);
	}
	
	/**
	 * Subtracts the S288C scores from every strain, measure by measure, in each condition except
	 * "Galactose". Example: strain X rate 0.5 and S288C rate 0.3 gives 0.2 for X, and S288C itself
	 * becomes 0. It needs an "S288C" row in each of these conditions.
	 */
	private void compensateForS288c(Map<String, Map<String, Double[]>> data) {
		for (String condition:data.keySet()){
			if (!condition.equals("Galactose")){
				Map<String, Double[]> perStrain = data.get(condition);
				// Cloned because S288C's own array is zeroed during the loop; without the copy,
				// strains visited after it would have 0 subtracted.
				Double[] controlScores = perStrain.get("S288C").clone();
				for (Entry<String,Double[]> entry:perStrain.entrySet()){
					for (int i=0;i<3;i++){
						Double[] value = entry.getValue();
						value[i]=value[i]-controlScores[i];
					}
				}
			}
		}
		
	}
	
	/**all score are relative to glycose, so negative -> lower score.*/
	private boolean evalScore(Double[] scores, String condition) {
		// Thresholds come from the condition's type. Since getOverallMeansAndSDs gives every type
		// the same pooled values, the type only selects which entry holds them.
		String type = conditionMap.get(condition);
		List<Double> typeMeans = means.get(type);
		List<Double> typeSds = SDs.get(type);
		boolean rate=false;
		if (considerRate){
			// A measure counts as flagged when it lies more than one SD below the mean. Example:
			// mean -0.1 and SD 0.2 with score -0.35 gives -0.25 < -0.2, so it is flagged.
			rate = scores[RATE]-typeMeans.get(RATE)<-typeSds.get(RATE);
		} 
		boolean lag=false;
		if (considerLag){
			lag= scores[LAG]-typeMeans.get(LAG)<-typeSds.get(LAG);
		}
		boolean efficiency = false;
		// Both operands are plain booleans, so the non-short-circuit & gives the same result as
		// &&.
		if (considerEfficiency & switchEfficiency){
			efficiency= scores[EFFICIENCY]-typeMeans.get(EFFICIENCY)>typeSds.get(EFFICIENCY);
		} else if (considerEfficiency){
			efficiency= scores[EFFICIENCY]-typeMeans.get(EFFICIENCY)<-typeSds.get(EFFICIENCY);
		}
		// All three measures must be flagged here, so this mode never returns true while any of
		// the consider flags is off.
		if (significantFor3Measures){
			if (rate && lag && efficiency){
				return true;
			} else {
				return false;
			}
		}
		// Any two of the three flagged measures are enough; this check is skipped when
		// significantFor3Measures is set.
		if (significantForAtLeast2Measures){
			if (rate && lag || (rate && efficiency) || (lag && efficiency)){
				return true;
			} else {
				return false;
			}
		}
		// With neither significance flag set, a single flagged measure makes the strain positive.
		if (!rate && !lag && !efficiency){
			return false;
		}
		return true;
	}

	/**return all strains that show a phenotype for a give conditions*/
	public Set<String> getPositivesForCondition(String condition) {
		Set<String> result = new HashSet<>();
		for (String strain:getStrains()){
			if (test(condition,strain)){
				result.add(strain);
			}
		}
		return result;
	}
	/**return score of a given strain for a given condition */
	public double getScore(String condition,String strain,int kind){
		Double[] scores = getScore(strain,condition);
		return scores[kind];
	}
	
	/**return true if score of a given strain for a given condition is significantly different than the parameters specified.*/
	public Boolean test(String condition, String strain) {
		// Only SMALLER runs a real test; LARGER, CHANGED and any other mode return false.
		switch (testMode){
		case SMALLER: return isSmaller(condition,strain);
		case LARGER: return new Boolean(false);
		case CHANGED: return new Boolean(false);
		default: new Boolean(false);
		}
		return new Boolean(false);
	}
	/**return true if the scores of a given strain for a given condition are significantly smaller than the parameters specified.*/
	public Boolean isSmaller(String condition, String strain){
		Double[] scores = getScore(strain, condition);
		return evalScore(scores, condition);
	}

	
	/**
	 * Returns null when the condition is unknown, and the map returns null when the strain is
	 * missing; the argument order is the reverse of the public three-argument getScore.
	 */
	Double[] getScore(String strain, String condition) {
		Map<String, Double[]> strains = data.get(condition);
		if (strains!=null){
			return strains.get(strain);
		}
		return null;
	}
	
	/**
	 * Subtracts each strain's own "Glucose 1%" scores from every condition, the glucose condition
	 * included, so its rows end at zero. Example: after S288C compensation, X in a condition at
	 * 0.2 and X in glucose at 0.1 gives 0.1.
	 */
	private void normalizeForGlucose(Map<String, Map<String, Double[]>> data) {
		String glucoseKey = "Glucose 1%";
		Map<String, Double[]> glucoseValues = new HashMap<>();
		for (Entry<String,Double[]> entry:data.get(glucoseKey).entrySet()){
			// The glucose values are copied first because the loop below also zeroes the glucose
			// arrays; without the copy, strains in conditions visited later would have 0
			// subtracted.
			Double[] copy = {entry.getValue()[0],entry.getValue()[1],entry.getValue()[2]};
			glucoseValues.put(entry.getKey(), copy);
		}
		for (String condition:data.keySet()){
			Map<String, Double[]> perStrain = data.get(condition);
			for (Entry<String,Double[]> entry:perStrain.entrySet()){
				for (int i=0;i<3;i++){
					Double[] value = entry.getValue();
					value[i]=value[i]-glucoseValues.get(entry.getKey())[i];
				}
			}
		}
	}

	
	
	public void reportForStrain(String strain) {
		
	}
	
	/**
	 * Per-type means and SDs from the conditions of that type only, skipping any condition whose
	 * name contains "Glucose"; it replaces the fields set by the constructor and does not double
	 * the lag SD.
	 */
	public void getMeansAndSDs(Map<String, Map<String, Double[]>> data){
		Map<String,List<List<Double>>> typeIndex = new HashMap<>();
		for (String condition:data.keySet()){
			if (!condition.contains("Glucose")){
				Map<String, Double[]> perStrain = data.get(condition);
				String type = conditionMap.get(condition);
				for (Entry<String,Double[]> entry:perStrain.entrySet()){
					List<List<Double>> index = typeIndex.get(type);
					if (index==null){
						index = new ArrayList<>();
						typeIndex.put(type, index);
						index.add(new ArrayList<>());
						index.add(new ArrayList<>());
						index.add(new ArrayList<>());
					}
					for (int i=0;i<3; i++){
						index.get(i).add(entry.getValue()[i]);
					}
				}
			}
		}
		// New maps are assigned, so thresholds from an earlier calculation are dropped.
		SDs = new HashMap<>();
		means = new HashMap<>();
		for (Entry<String,List<List<Double>>> entry:typeIndex.entrySet()){
			List<Double> sdList = new ArrayList<>();
			List<Double> meanList = new ArrayList<>();
			for (int i=0; i<3; i++){
				sdList.add(MathEMC.getSD(entry.getValue().get(i)));
				meanList.add(MathEMC.mean(entry.getValue().get(i)));
			}
			SDs.put(entry.getKey(), sdList);
			means.put(entry.getKey(), meanList);
		}
	}
	
	/**
	 * Pools the scores of all conditions not excluded below and gives that same pool to every
	 * type, so all types get identical means and SDs, one per measure.
	 */
	public void getOverallMeansAndSDs(Map<String, Map<String, Double[]>> data){
		Map<String,List<List<Double>>> typeIndex = new HashMap<>();
		Set<String> types = new HashSet<>(conditionMap.values());
		for (String condition:data.keySet()){
			// Glucose and the five nitrogen-source conditions are left out of the pool but can
			// still be tested against it.
			if (!condition.contains("Glucose")&&!condition.contains("Glutamine")&&!condition.contains("Proline")&&!condition.contains("Threonine")&&!condition.contains("Serine")&&!condition.contains("Ammonium sulphate")){
				Map<String, Double[]> perStrain = data.get(condition);
				for (Entry<String,Double[]> entry:perStrain.entrySet()){
					// Each value is added once for every type, which gives every type the same
					// lists.
					for (String type:types){
						List<List<Double>> index = typeIndex.get(type);
						if (index==null){
							index = new ArrayList<>();
							typeIndex.put(type, index);
							index.add(new ArrayList<>());
							index.add(new ArrayList<>());
							index.add(new ArrayList<>());
						}
						for (int i=0;i<3; i++){
							index.get(i).add(entry.getValue()[i]);
						}
					}
				}
			}
		}
		SDs = new HashMap<>();
		means = new HashMap<>();
		for (Entry<String,List<List<Double>>> entry:typeIndex.entrySet()){
			List<Double> sdList = new ArrayList<>();
			List<Double> meanList = new ArrayList<>();
			for (int i=0; i<3; i++){
				sdList.add(MathEMC.getSD(entry.getValue().get(i)));
				meanList.add(MathEMC.mean(entry.getValue().get(i)));
			}
			// the lag cutoff uses twice the SD
			sdList.set(sdList.size()-1, 2*sdList.get(sdList.size()-1));
			SDs.put(entry.getKey(), sdList);
			means.put(entry.getKey(), meanList);
		}
	}
	
	/**
	 * Expects a header line, then rows of type, condition, strain, and up to three scores. Empty
	 * score cells become 0.0. A later row for the same condition and strain replaces the earlier
	 * one.
	 */
	public static Map<String, Map<String, Double[]>> loadFile(String filename) {
		conditionMap = new HashMap<>();
		Map<String, Map<String, Double[]>> result = new HashMap<>();
		List<String> lines = TextFileUtilities.loadFromFile(filename);
		// The header is dropped without being read.
		String headerline = lines.remove(0);
		for (String line:lines){
			List<String> cells = StringUtilities.safeSplit(line,'\t');
			// The raw strain cell is converted by SequenceManager.parseStrainName, so map keys are
			// the parsed names.
			String strain = SequenceManager.parseStrainName(cells.get(2));
			
			Map<String, Double[]> map = result.get(cells.get(1));
			if (map==null){
				map = new HashMap<>();
				result.put(cells.get(1), map);
				// The type is recorded from the first row of each condition only.
				conditionMap.put(cells.get(1), cells.get(0));
			}
			Double[] data = new Double[3];
			// Cells from index 3 fill score slots 0 to 2 in order; slots for absent trailing cells
			// stay null.
			for (int i=3;i<cells.size();i++){
				if (!cells.get(i).equals("")){
					data[i-3]= Double.parseDouble(cells.get(i));
				} else {
					data[i-3]=0.0;
				}
			}
			map.put(strain,data);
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
		// Values outside 0 to 2 are ignored and the current cutoff is kept.
		if (variationCutoff>=0 && variationCutoff<3){
			this.variationCutoff = variationCutoff;
		}
	}
	
	public int getTestMode() {
		return testMode;
	}

	public String getTestModeString() {
		// Indexes testType with testMode directly, so it relies on testMode being 0 to 2.
		return testType[testMode];
	}

	/**
	 * No range check here; a mode other than the three constants makes test return false.
	 */
	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}
	
	public String getVariationCutoffString(){
		// Always in range, because setVariationCutoff accepts only 0 to 2.
		return variationcutoffs[getVariationCutoff()];
	}
	public String getTestTypeString(){
		return testType[getTestMode()];
	}
	
}
