/*
 * Reads a tab-separated table of per-cell growth measurements (lag, rate, efficiency) grouped by
 * plate and strain. It turns each strain into log differences against a reference strain on the
 * same plate, drops excluded strain-plate pairs, and averages the plates that the mapping file
 * assigns to the same condition name. It then subtracts each strain's Glucose 2% values.
 * getPositives derives thresholds from the pooled Glucose 2% plates through getOverallMeansAndSDs
 * and flags, per condition, the strains that test() accepts. Thresholds, use flags and SDfactor
 * are shared instance state. test() uses the field defaults until getOverallMeansAndSDs has run,
 * and the R-based evaluations need re, which only run() creates.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.SequenceManager;
import org.elderio.utilities.JavaToRInterface.RInterface;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class parse2LSC {

    /**
     * Tab-separated table with one header row; each row is read through the CELL, STRAIN,
     * CONDITION, LAG, RATE and EFF column indexes below.
     */
    String inputFile = "/Users/user/Projects/Geno2pheno/growthonSDMedium/all/combined.txt";
    /**
     * Two tab-separated columns, from the raw CONDITION value (a plate id) to a condition name;
     * lines starting with # and lines with one column are skipped.
     */
    String mappingFile = "/Users/user/Projects/Geno2pheno/growthonSDMedium/all/conditionIndexSEL3.txt";
    /**
     * Output directory and R working directory; file names are appended directly, so it must end
     * with a separator.
     */
    static String workdir = "/Users/user/Projects/Geno2pheno/growthonSDMedium/all/evaluations/";
    /**
     * Lines of plate id, tab, strain name; those strain entries are removed from that plate after
     * the log differences are computed.
     */
    static String exclusionFile = "/Users/user/Projects/Geno2pheno/growthonSDMedium/all/excluded.txt";
    // can change with different data
    static int CELL = 0;
    /**
     * Column positions in a raw row; the CONDITION column holds the plate id that the mapping
     * file's first column keys on.
     */
    static int STRAIN = 1;
    static int CONDITION = 2;
    static int LAG = 3;
    static int RATE = 5;
    static int EFF = 8;
    // can change but not with different data
    static int LAG2 = 2;
    static int RATE2 = 0;
    static int EFF2 = 1;
    
    /**
     * Flags for which parameters test() counts; lag is off unless set.
     */
    boolean useLag = false;

    boolean useEff = true;

    public boolean isUseEff() {
        return useEff;
    }

    public void setUseEff(boolean useEff) {
        this.useEff = useEff;
    }

    public boolean isUseRate() {
        return useRate;
    }

    public void setUseRate(boolean useRate) {
        this.useRate = useRate;
    }

    /**
     * Rate is counted by test() unless switched off.
     */
    boolean useRate = true;
    /**
     * Prefixes of the R variables, indexed in slot order; the plot in getCorrelationAndGraph
     * reuses rateX and rateY.
     */
    static String[] names = { "rate", "eff", "lag" };
    /**
     * Created only in run(); getCorrelationAndGraph and the evaluate methods call into it, so they
     * depend on run() having created it first.
     */
    public RInterface re;

    /**
     * Added to the rate and lag sums of a strain cell that has no growth.
     */
    private Double nanConstant = -1.0;

    /**
     * Per-slot SD and mean over the pooled Glucose 2% plates; null until getOverallMeansAndSDs
     * runs.
     */
    private ArrayList<Double> SD;
    private ArrayList<Double> mean;

    /**
     * Number of SDs between the mean and each threshold.
     */
    private int SDfactor;

    /**
     * Uses SDfactor 2 and writes one line per condition, holding the condition name and then the
     * accepted strain names, each separated by tabs.
     */
    public static void main(String[] args) {
        // we want to identify strains that have a significantly different rate
        // compared to S288C
        // and strains that have a significantly different effectivity comapred
        // to S288C
        
        int thispass = 2;
        parse2LSC test = new parse2LSC(thispass);

        Map<String,Set<String>> pos = test.getPositives();

        List<String> lines = new ArrayList<String>();
        for (String con : pos.keySet()) {

            // Strain order within a line follows HashSet iteration, so it is unspecified.
            lines.add(con + "\t" + StringUtilities.join(pos.get(con), "\t"));

        }
        TextFileUtilities.saveToFile(lines, workdir + "strainsWithPhenotypes.txt");

    }

    /**
     * Only SDfactor is set here; the thresholds keep their initial values until
     * getOverallMeansAndSDs is called.
     */
    public parse2LSC(int SDfactor) {
        this.SDfactor = SDfactor;
    }

    /**
     * Pools every non-NaN value of each slot over all strains on the plates whose condition name
     * contains Glucose 2%, then sets the thresholds: rate and lag lie SDfactor SDs below the mean,
     * and eff lies SDfactor SDs above it. Example: rate mean -0.1, SD 0.1, SDfactor 2 gives
     * rateThreshold -0.3.
     */
    public void getOverallMeansAndSDs() {
        List<List<Double>> index = new ArrayList<List<Double>>();
        index.add(new ArrayList<Double>());
        index.add(new ArrayList<Double>());
        index.add(new ArrayList<Double>());
        Pattern.compile("\\d+[a|b]");
        // Per-plate data keyed by plate id, already relative to the reference strain and to the
        // condensed Glucose 2% values.
        Map<String, Map<String, Double[]>> lscC = getDataPerPlate();
        Map<String, String> conditionMap = getConditionMap();
        Set<String> selection = new HashSet<String>();
        for(Entry<String, String> key : conditionMap.entrySet() ) {
            if(key.getValue().contains("Glucose 2%")) {
                selection.add(key.getKey());
            }
        }
        // retainAll on the keySet view removes the other plates from lscC itself, leaving only the
        // Glucose 2% plates.
        lscC.keySet().retainAll(selection);
        for (String condition : lscC.keySet()) {
            Map<String, Double[]> perStrain = lscC.get(condition);
            for (Entry<String, Double[]> e : perStrain.entrySet()) {
                for (int i = 0; i < 3; i++) {
                    Double val = e.getValue()[i];
                    // Slots can be NaN, for example 0/0 in calculateLSC when no reference cell
                    // grew, so those values are left out of the pool.
                    if (!val.isNaN()) {
                        index.get(i).add(val);
                    }
                }
            }
        }
        SD = new ArrayList<Double>();
        mean = new ArrayList<Double>();
        for (int i = 0; i < 3; i++) {
            SD.add(MathEMC.getSD(index.get(i)));
            mean.add(MathEMC.mean(index.get(i)));
        }
        // Example: eff mean 0.05 and SD 0.2 with SDfactor 2 give effThreshold 0.45.
        rateThreshold = mean.get(RATE2) - SDfactor * SD.get(RATE2);
        effThreshold = SDfactor * SD.get(EFF2) + mean.get(EFF2);
        lagThreshold = mean.get(LAG2) - SDfactor * SD.get(LAG2);
        System.out.println(SD + "\t" + mean + "\t" + rateThreshold + "\t" + effThreshold);

        
        
    }

    /**
     * Correlates the replicate plates of each condition in R and writes the condensed,
     * glucose-normalized values to the evaluations directory.
     */
    private void run() {
        // The R session must exist before evaluate(), which correlates plates through it; it is
        // closed at the end.
        re = new RInterface(workdir);
        Map<String, Map<String, Map<String, Double[]>>> data = loadRawData();
        Map<String, String> conditionMap = getConditionMap();
        Map<String, Map<String, Double[]>> lsc = getLSC(data, conditionMap);
        exclude(lsc, loadExclusions(exclusionFile));
        Map<String, List<String>> rehash = rehash(conditionMap);
        // Prints pairwise correlations between the replicate plates of each condition, before they
        // are averaged.
        evaluate(rehash, lsc);
        Map<String, Map<String, Double[]>> lscC = condense(lsc, rehash);
        normalizeForGlucose(lscC);
        writeToFile(lscC, workdir + "lscCondensed.txt");
        re.stop();
    }

    /**
     * Returns condition name to strain to slots: values averaged over the condition's plates,
     * minus the strain's clipped Glucose 2% values. A condition named exactly Glucose 2% must be
     * mapped, because normalizeForGlucose copies its map.
     */
    public Map<String, Map<String, Double[]>> getData() {

        // load raw data and split up in separate data structures by condition
        Map<String, Map<String, Map<String, Double[]>>> data = loadRawData();
        // load the mapping file
        Map<String, String> conditionMap = getConditionMap();
        // convert into storage structure: condition->strain->(rate,eff,lag);
        // where
        // rate, eff and lag are L/S/C relative to a reference strain
        Map<String, Map<String, Double[]>> lsc = getLSC(data, conditionMap);

        // exclude strain-condition pairs from the analysis
        exclude(lsc, loadExclusions(exclusionFile));

        Map<String, List<String>> rehash = rehash(conditionMap);

        // condense repeated measures of the same condition by averaging
        Map<String, Map<String, Double[]>> lscC = condense(lsc, rehash);

        // normalize for the glucose condition
        normalizeForGlucose(lscC);
        return lscC;
    }

    /**
     * Returns the per-plate map rather than the condensed one, with each strain's condensed
     * Glucose 2% values subtracted without clipping.
     */
    public Map<String, Map<String, Double[]>> getDataPerPlate() {

        // load raw data and split up in separate data structures by condition
        Map<String, Map<String, Map<String, Double[]>>> data = loadRawData();
        // load the mapping file
        Map<String, String> conditionMap = getConditionMap();
        // convert into storage structure: condition->strain->(rate,eff,lag);
        // where
        // rate, eff and lag are L/S/C relative to a reference strain
        Map<String, Map<String, Double[]>> lsc = getLSC(data, conditionMap);

        // exclude strain-condition pairs from the analysis
        exclude(lsc, loadExclusions(exclusionFile));

        Map<String, List<String>> rehash = rehash(conditionMap);

        // condense repeated measures of the same condition by averaging
        Map<String, Map<String, Double[]>> lscC = condense(lsc, rehash);

        // The copy is taken before the next call because normalizeForGlucose changes the arrays of
        // lscC in place, including the Glucose 2% entry itself.
        Map<String, Double[]> ref2 = copyMap(lscC.get("Glucose 2%"));
        // normalize for the glucose condition
        normalizeForGlucose(lscC);

        // normalize each plate also for the difference in growth on Glucose 2%
        // between the reference strain and all the other strains
        normalizeForGlucose(lsc, ref2);
        return lsc;
    }

    /**
     * getOverallMeansAndSDs reloads and recomputes everything from the files to set the
     * thresholds. Every condition gets an entry, including Glucose 2% itself, and an entry may be
     * an empty set.
     */
    public Map<String, Set<String>> getPositives() {
        Map<String, Map<String, Double[]>> lscC = getData();

        // Must run before the test() calls below; otherwise the field defaults would be used.
        getOverallMeansAndSDs();
        Map<String, Set<String>> output = new HashMap<String, Set<String>>();
        for (Entry<String, Map<String, Double[]>> e : lscC.entrySet())
        {
            Set<String> passed = new HashSet<String>();
            for (Entry<String, Double[]> e2 : e.getValue().entrySet())
            {
                if (test(e2.getValue()))
                {
                    passed.add(e2.getKey());
                }
            }
            output.put(e.getKey(), passed);
            System.out.println(e.getKey() + "\t" + passed);
        }
        return output;

        
    }

    /**
     * One row per condition that has at least one strain, with two columns per strain sorted by
     * name: rate and eff. A strain missing from a condition gets NA in both; lag is not written.
     */
    private void writeToFile(Map<String, Map<String, Double[]>> lscC, String filename) {
        Set<String> idSet = new HashSet<String>();
        for (Map<String, Double[]> e : lscC.values()) {
            idSet.addAll(e.keySet());
        }
        List<String> ids = new ArrayList<String>(idSet);
        Collections.sort(ids);
        List<String> output = new ArrayList<String>();
        String header = "condition";
        for (String cell : ids) {
            header = header + "\t" + cell + ".rate" + "\t" + cell + ".eff";
        }
        output.add(header);
        for (Entry<String, Map<String, Double[]>> e : lscC.entrySet()) {
            Map<String, Double[]> map = e.getValue();
            if (map.size() > 0) {
                String line = e.getKey();
                for (String cell : ids) {
                    Double[] a = map.get(cell);
                    if (a == null) {
                        line = line + "\t" + "NA" + "\t" + "NA";
                    } else {
                        line = line + "\t" + a[RATE2] + "\t" + a[EFF2];
                    }
                }
                output.add(line);
            }
        }
        TextFileUtilities.saveToFile(output, filename);
    }

    /**
     * For each condition in opm except Glucose 2%, compares opm's positives, restricted to strains
     * present in the data, with the strains test() accepts. It prints the two set sizes, their
     * overlap and the dice value.
     */
    private void evaluateThreshold(Map<String, Map<String, Double[]>> lscC, ObservedPhenotypeManager opm) {
        Set<String> conditions = opm.data.keySet();
        Set<String> set2 = new HashSet<String>();
        for (Entry<String, Map<String, Double[]>> e : lscC.entrySet()) {
            if (conditions.contains(e.getKey()) && !e.getKey().equalsIgnoreCase("Glucose 2%")) {
                Set<String> set = opm.getPositivesForCondition(e.getKey());
                set.retainAll(e.getValue().keySet());
                Set<String> passed = new HashSet<String>();
                for (Entry<String, Double[]> e2 : e.getValue().entrySet()) {
                    if (test(e2.getValue()))
                    {
                        passed.add(e2.getKey());
                    }
                }
                System.out.println(e.getKey() + "\t" + set.size() + "\t" + passed.size() + "\t"
                    + SetUtilities.sizeOfIntersectionSet(set, passed) + "\t" + SetUtilities.dice(set, passed) + "\t" + set
                    + "\t" + passed);
            }
        }

    }

    /**
     * Pools condition-plus-strain entries from opm's conditions, except the four excluded here.
     * Rate is sorted ascending and eff descending. For each prefix of the rate order, it adds
     * every prefix of the eff order and records the F score of the union, giving one row per pair
     * of cutoffs.
     */
    private List<String> getFscoreList(Map<String, Map<String, Double[]>> lscC, ObservedPhenotypeManager opm) {
        Set<String> conditions = opm.data.keySet();
        List<String> out = new ArrayList<String>();
        out.add("rate\teff\tlag\tF");
        SortedList<ObjectAndDoubleEntry<String>> oRate = new SortedList<ObjectAndDoubleEntry<String>>(
            ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
        SortedList<ObjectAndDoubleEntry<String>> oLag = new SortedList<ObjectAndDoubleEntry<String>>(
            ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
        SortedList<ObjectAndDoubleEntry<String>> oEff = new SortedList<ObjectAndDoubleEntry<String>>(
            ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorDescending());
        Set<String> positives = new HashSet<String>();
        for (Entry<String, Map<String, Double[]>> e : lscC.entrySet()) {
            if (conditions.contains(e.getKey()) && !e.getKey().equalsIgnoreCase("Glycerol")
                && !e.getKey().equalsIgnoreCase("Glucose 2%") && !e.getKey().equalsIgnoreCase("pH 7")
                && !e.getKey().equalsIgnoreCase("Galactose")) {
                Set<String> set = opm.getPositivesForCondition(e.getKey());
                set.retainAll(e.getValue().keySet());
                for (Entry<String, Double[]> e2 : e.getValue().entrySet()) {
                    // The condition name and strain name are joined with no separator to form the
                    // entry key.
                    String name = e.getKey() + e2.getKey();
                    if (set.contains(e2.getKey())) {
                        positives.add(name);
                    }
                    oRate.add(new ObjectAndDoubleEntry<String>(name, e2.getValue()[RATE2]));
                    oLag.add(new ObjectAndDoubleEntry<String>(name, e2.getValue()[LAG2]));
                    oEff.add(new ObjectAndDoubleEntry<String>(name, e2.getValue()[EFF2]));
                }
            }
        }
        Iterator<ObjectAndDoubleEntry<String>> itRate = oRate.iterator();
        ObjectAndDoubleEntry<String> rateEntry;
        Set<String> acceptedRate = new HashSet<String>();
        while (itRate.hasNext()) {
            rateEntry = itRate.next();
            acceptedRate.add(rateEntry.key);
            // Each inner pass starts from the rate prefix accepted so far, so the accepted set is
            // rate cutoff OR eff cutoff.
            Set<String> acceptedEff = new HashSet<String>(acceptedRate);
            Iterator<ObjectAndDoubleEntry<String>> itEff = oEff.iterator();
            while (itEff.hasNext()) {
                ObjectAndDoubleEntry<String> effEntry = itEff.next();
                acceptedEff.add(effEntry.key);
                Set<String> acceptedOverall = new HashSet<String>(acceptedEff);
                double F = calculateFscore(acceptedOverall, positives, oRate.size(), 1.0);
                // Lag is not scanned, so its column always holds -1.
                out.add(rateEntry.value + "\t" + effEntry.value + "\t" + -1 + "\t" + F);
            }
        }
        return out;
    }

    /**
     * Precision is true positives over accepted, and recall is true positives over positives,
     * combined as F-beta. Example: 10 accepted, 5 positives, 4 true gives P 0.4, R 0.8 and, with
     * beta 1, 2*0.32/1.2 = 0.533. With no true positives this becomes 0/0, which is NaN.
     */
    private double calculateFscore(Set<String> acceptedOverall, Set<String> positives, int size, double beta) {
        int negatives = size - positives.size();
        int truePositives = SetUtilities.sizeOfIntersectionSet(acceptedOverall, positives);
        int trueNegatives = negatives - positives.size() + truePositives;
        double precision = (double) truePositives / (double) acceptedOverall.size();
        double recall = (double) truePositives / (double) positives.size();
        double b2 = beta * beta;
        return (1.0 + b2) * precision * recall / ((b2 * precision) + recall);
    }

    /**
     * Plates listed in the exclusion file but absent from lsc are skipped, and removing a strain
     * that is not present changes nothing.
     */
    private void exclude(Map<String, Map<String, Double[]>> lsc, Map<String, Set<String>> loadExclusions) {
        for (Entry<String, Set<String>> e : loadExclusions.entrySet()) {
            Map<String, Double[]> strains = lsc.get(e.getKey());
            if (strains != null)
                for (String strain : e.getValue()) {
                    Double[] ds = strains.remove(strain);
                }
        }
    }

    /**
     * Correlates each condition's averaged values with the liti values for the same condition. The
     * label is cut at the first space, so Glucose 2% is labelled Glucose.
     */
    private void evaluateLiti2(Map<String, Map<String, Double[]>> lscC, Map<String, Map<String, Double[]>> liti) {
        for (Entry<String, Map<String, Double[]>> e : lscC.entrySet()) {
            if (liti.containsKey(e.getKey())) {
                Map<String, Double[]> first = e.getValue();
                Map<String, Double[]> litiD = liti.get(e.getKey());

                String name = e.getKey();
                if (name.indexOf(' ') > 0) {
                    name = name.substring(0, name.indexOf(' '));
                }
                Double[] correlations = getCorrelationAndGraph(first, litiD, name, "liti", e.getKey());
                System.out.println(name + "\t" + "liti\t" + e.getKey() + "\t" + correlations[0] + "\t" + correlations[1]
                    + "\t" + correlations[2]);

            }
        }

    }

    /**
     * For each condition name, sums each strain's slots over the condition's plates and divides by
     * the number of those plates holding that strain. Example: rates -0.2 and -0.4 on two plates
     * give -0.3. Plates absent from lsc are skipped, a condition with no data maps to an empty
     * map, and a NaN slot makes the average NaN.
     */
    private Map<String, Map<String, Double[]>> condense(Map<String, Map<String, Double[]>> lsc,
        Map<String, List<String>> rehash) {

        Map<String, Map<String, Double[]>> finalresult = new HashMap<String, Map<String, Double[]>>();
        for (Entry<String, List<String>> e : rehash.entrySet()) {
            Map<String, Double> counter = new HashMap<String, Double>();
            Map<String, Double[]> result = new HashMap<String, Double[]>();
            for (String s : e.getValue()) {
                Map<String, Double[]> m = lsc.get(s);
                if (m != null) {
                    for (Entry<String, Double[]> e2 : m.entrySet()) {
                        Double[] d = result.get(e2.getKey());
                        if (d == null) {
                            Double[] n = new Double[] { 0.0, 0.0, 0.0 };
                            d = n;
                            result.put(e2.getKey(), d);
                        }
                        for (int k = 0; k < 3; k++) {
                            d[k] = d[k] + e2.getValue()[k];
                        }
                        Double c = counter.get(e2.getKey());
                        if (c == null) {
                            c = 0.0;
                        }
                        counter.put(e2.getKey(), (c = c + 1));
                    }
                }
            }
            for (Entry<String, Double> c : counter.entrySet()) {
                Double[] r = result.get(c.getKey());
                for (int k = 0; k < 3; k++) {
                    r[k] = r[k] / c.getValue();
                }
            }
            finalresult.put(e.getKey(), result);
        }
        return finalresult;
    }

    /**
     * For each plate of a condition that liti also holds, prints the correlation of that single
     * plate against the liti values.
     */
    private void evaluateLiti(Map<String, List<String>> rehash, Map<String, Map<String, Double[]>> lsc,
        Map<String, Map<String, Double[]>> liti) {
        for (Entry<String, List<String>> e : rehash.entrySet()) {
            if (liti.containsKey(e.getKey())) {
                Map<String, Double[]> combination = new HashMap<String, Double[]>();
                for (int i = 0; i < e.getValue().size(); i++) {
                    String c = e.getValue().get(i);
                    Map<String, Double[]> first = lsc.get(c);
                    combine(combination, first, e.getValue().size());
                    Map<String, Double[]> litiD = liti.get(e.getKey());
                    String name = e.getKey();
                    Double[] correlations = getCorrelationAndGraph(first, litiD, c, "liti", e.getKey());
                    System.out.println(c + "\t" + "liti\t" + e.getKey() + "\t" + correlations[0] + "\t" + correlations[1]
                        + "\t" + correlations[2]);
                }

            }
        }
    }

    private void combine(Map<String, Double[]> combination, Map<String, Double[]> first, int size) {
    }

    /**
     * Correlates every unordered pair of plates within a condition that has two or more plates; 3
     * plates give 3 pairs. Each line holds both plate ids, the condition and the rate, eff and lag
     * correlations.
     */
    private void evaluate(Map<String, List<String>> rehash, Map<String, Map<String, Double[]>> lsc) {
        for (Entry<String, List<String>> e : rehash.entrySet()) {
            if (e.getValue().size() > 1) {
                for (int i = 0; i < e.getValue().size(); i++) {
                    String c = e.getValue().get(i);
                    Map<String, Double[]> first = lsc.get(c);
                    for (int j = i + 1; j < e.getValue().size(); j++) {
                        String c2 = e.getValue().get(j);
                        Map<String, Double[]> second = lsc.get(c2);
                        Double[] correlations = getCorrelationAndGraph(first, second, c, c2, e.getKey());
                        System.out.println(c + "\t" + c2 + "\t" + e.getKey() + "\t" + correlations[0] + "\t" + correlations[1]
                            + "\t" + correlations[2]);
                    }
                }

            }
        }

    }

    /**
     * Pearson correlations of rate, efficiency and lag over the strains both maps hold, and a
     * scatter plot of the rates as a png in the evaluations directory.
     */
    private Double[] getCorrelationAndGraph(Map<String, Double[]> map, Map<String, Double[]> map1, String s, String s1,
        String s2) {
        List<String> strains = new ArrayList<String>(map.keySet());
        // Only strains present in both maps are used, sorted so that x[j] and y[j] always refer to
        // the same strain.
        strains.retainAll(map1.keySet());
        Collections.sort(strains);
        Double[] result = new Double[3];
        for (int i = 0; i < 3; i++) {
            double[] x = new double[strains.size()];
            double[] y = new double[strains.size()];
            for (int j = 0; j < strains.size(); j++) {
                x[j] = map.get(strains.get(j))[i];
                y[j] = map1.get(strains.get(j))[i];
            }
            re.assign(names[i] + "X", x);
            re.assign(names[i] + "Y", y);
            result[i] = re.evaluate("cor(" + names[i] + "X, " + names[i] + "Y)").asDouble();
        }
        // Any character outside letters, digits, dot and dash becomes an underscore, keeping the
        // png name usable as a file name.
        String file = (s2 + "_" + s + "_" + s1).replaceAll("[^A-Za-z0-9.-]", "_");
        re.evaluate("png('" + workdir + file + ".png')");
        // Single quotes are removed because the labels are placed inside R string literals quoted
        // with '.
        re.evaluate("plot(rateX, rateY, main='" + s2.replace("'", "") + "', xlab='" + s.replace("'", "") + "', ylab='" + s1.replace("'", "") + "')");
        re.evaluate("dev.off()");
        return result;
    }

    /**
     * If a plate id appears on several lines, the last line wins.
     */
    private Map<String, String> getConditionMap() {
        List<String> file = TextFileUtilities.loadFromFile(mappingFile);
        Map<String, String> result = new HashMap<String, String>();
        for (String line : file) {
            if (!line.startsWith("#")) {
                String[] cells = line.split("\t");
                if (cells.length > 1)
                    result.put(cells[0], cells[1]);
            }
        }
        return result;
    }

    /**
     * Inverts plate to condition into condition to plate list; {p1:A, p2:A, p3:B} becomes
     * {A:[p1,p2], B:[p3]}. List order follows HashMap iteration.
     */
    private Map<String, List<String>> rehash(Map<String, String> map) {
        Map<String, List<String>> result = new HashMap<String, List<String>>(map.size());
        for (Entry<String, String> e : map.entrySet()) {
            List<String> l = result.get(e.getValue());
            if (l == null) {
                l = new ArrayList<String>();
                result.put(e.getValue(), l);
            }
            l.add(e.getKey());
        }
        return result;
    }

    /**
     * Plates mapped to Galactose or Glycerol (ignoring case) are compared with YJM978; all other
     * plates, including unmapped ones, are compared with S288C.
     */
    private Map<String, Map<String, Double[]>> getLSC(Map<String, Map<String, Map<String, Double[]>>> data,
        Map<String, String> map) {
        Map<String, Map<String, Double[]>> result = new HashMap<String, Map<String, Double[]>>();
        for (Entry<String, Map<String, Map<String, Double[]>>> e : data.entrySet()) {
            if (map.containsKey(e.getKey())
                && (map.get(e.getKey()).equalsIgnoreCase("Galactose") || map.get(e.getKey()).equalsIgnoreCase("Glycerol")))
                result.put(e.getKey(), calculateLSC(e.getValue(), "YJM978"));
            else
                result.put(e.getKey(), calculateLSC(e.getValue(), "S288C"));
        }
        return result;
    }

    /**
     * Each strain's values are the mean, over every pair of strain cell and growing reference cell, of
     * log(reference) minus log(strain), per parameter. With 2 growing strain cells and 3 reference
     * cells, count is 6 and each parameter is the mean of 6 log differences. A plate without the
     * reference strain yields an empty map, so the plate keeps a key with no strains.
     */
    private Map<String, Double[]> calculateLSC(Map<String, Map<String, Double[]>> map, String reference) {
        Map<String, Double[]> ref = map.get(reference);
        Map<String, Double[]> result = new HashMap<String, Double[]>();
        if (ref != null) {
            // Counts reference cells that grew; the no-growth branch divides by it, so the branch
            // adds one averaged efficiency term per cell.
            int refCount = 0;
            for (Double[] r : ref.values()) {
                if (!r[0].isNaN()) {
                    refCount++;
                }
            }
            for (Entry<String, Map<String, Double[]>> e : map.entrySet()) {
                Double[] val = { 0.0, 0.0, 0.0 };
                double count = 0.0;
                for (Entry<String, Double[]> e2 : e.getValue().entrySet()) {
                    if (!e2.getValue()[0].isNaN()) {
                        for (Entry<String, Double[]> e3 : ref.entrySet()) {
                            if (e3.getValue()[0].isNaN()) {
                                continue;
                            }
                            count++;
                            // Reference minus strain: a reference rate of 0.2 against a strain
                            // rate of 0.1 adds log 2, about 0.693. The reference strain itself
                            // comes out 0 in every slot when all its cells grew, because its pairs
                            // cancel.
                            val[0] = val[0] + (Math.log(e3.getValue()[0]) - Math.log(e2.getValue()[0]));
                            val[1] = val[1] + (Math.log(e3.getValue()[1]) - Math.log(e2.getValue()[1]));
                            val[2] = val[2] + (Math.log(e3.getValue()[2]) - Math.log(e2.getValue()[2]));
                        }
                    } else {
                        // no growth: fixed penalty for rate and lag, efficiency relative to a baseline of 0.15
                        count++;
                        // One count per non-growing cell, whatever refCount is. Example: refCount
                        // 2 with reference efficiencies 0.3 and 0.6 adds (log 2 + log 4)/2, about
                        // 1.04, to eff, and -1.0 to rate and lag.
                        val[RATE2] = val[RATE2] + (nanConstant);
                        val[LAG2] = val[LAG2] + (nanConstant);
                        for (Entry<String, Double[]> e3 : ref.entrySet()) {
                            if (e3.getValue()[0].isNaN()) {
                                continue;
                            }
                            val[EFF2] = val[EFF2] + (Math.log(e3.getValue()[EFF2]) - Math.log(0.15)) / refCount;
                        }
                      }
                }
                // count is at least 1 here when some reference cell grew, because loadRawData only creates a strain entry
                // together with a cell.
                val[0] = val[0] / count;
                val[1] = val[1] / count;
                val[2] = val[2] / count;
                result.put(e.getKey(), val);
            }
            return result;
        } else
            return result;
    }

    /**
     * Discards the header line and groups rows as plate id, then strain name normalised by t, then
     * cell id, then the three slots. A repeated cell id in the same plate and strain overwrites
     * the earlier row.
     */
    private Map<String, Map<String, Map<String, Double[]>>> loadRawData() {
        List<String> lines = TextFileUtilities.loadFromFile(inputFile);
        String[] header = lines.remove(0).split("\t");
        Map<String, Map<String, Map<String, Double[]>>> data = new HashMap<String, Map<String, Map<String, Double[]>>>();
        for (String line : lines) {
            String values[] = line.split("\t");
            Map<String, Map<String, Double[]>> sub = data.get(values[CONDITION]);
            if (sub == null) {
                sub = new HashMap<String, Map<String, Double[]>>();
                data.put(values[CONDITION], sub);
            }
            String strain = t(values[STRAIN]);
            Map<String, Double[]> sub2 = sub.get(strain);
            if (sub2 == null) {
                sub2 = new HashMap<String, Double[]>();
                sub.put(strain, sub2);
            }
            Double[] parameters = new Double[3];
            // Only the lag column is checked: NaN or Inf there marks the whole cell as no growth,
            // which calculateLSC detects through slot 0.
            if (values[LAG].equalsIgnoreCase("NaN") || values[LAG].contains("Inf")) {
                parameters[0] = Double.NaN;
                parameters[1] = Double.NaN;
                parameters[2] = Double.NaN;
            } else {
                parameters[LAG2] = Double.parseDouble(values[LAG]);
                parameters[RATE2] = Double.parseDouble(values[RATE]);
                parameters[EFF2] = Double.parseDouble(values[EFF]);
            }
            sub2.put(values[CELL], parameters);
        }
        return data;
    }

    /**
     * Each line must have at least two tab-separated columns: plate id, then strain name.
     */
    private Map<String, Set<String>> loadExclusions(String filename) {
        Map<String, Set<String>> result = new HashMap<String, Set<String>>();
        List<String> lines = TextFileUtilities.loadFromFile(filename);
        for (String line : lines) {
            String[] cells = line.split("\t");
            Set<String> e = result.get(cells[0]);
            if (e == null) {
                e = new HashSet<String>();
                result.put(cells[0], e);
            }
            e.add(cells[1]);
        }
        return result;
    }

    /**
     * Builds new arrays so that in-place changes to the copy do not reach the source map.
     */
    Map<String, Double[]> copyMap(Map<String, Double[]> map) {
        Map<String, Double[]> ref2 = new HashMap<String, Double[]>();
        for (Entry<String, Double[]> e : map.entrySet()) {
            Double[] newD = { e.getValue()[0], e.getValue()[1], e.getValue()[2] };
            ref2.put(e.getKey(), newD);
        }
        return ref2;
    }

    /**
     * Clips a copy of the Glucose 2% values: rate above 0 becomes 0 and eff below 0 becomes 0, and
     * lag is left as is. Example: a glucose rate of -0.3 turns a rate of -0.5 elsewhere into -0.2,
     * while a glucose rate of 0.2 shifts nothing. Glucose 2% itself is normalized as well.
     */
    private void normalizeForGlucose(Map<String, Map<String, Double[]>> data) {
        String key2 = "Glucose 2%";
        Map<String, Double[]> ref2 = copyMap(data.get(key2));
        for (Entry<String, Double[]> e : ref2.entrySet()) {

            if (e.getValue()[RATE2] > 0.0) {
                e.getValue()[RATE2] = 0.0;
            }

            if (e.getValue()[EFF2] < 0.0) {
                e.getValue()[EFF2] = 0.0;
            }
        }

        normalizeForGlucose(data, ref2);
    }

    /**
     * Subtracts ref2 slot by slot in place, across every condition. Strains missing from ref2 keep
     * their values, and because ref2 is a separate copy, its values stay fixed while the Glucose
     * 2% entry is changed.
     */
    public static void normalizeForGlucose(Map<String, Map<String, Double[]>> data, Map<String, Double[]> ref2) {
        for (String condition : data.keySet()) {
            Map<String, Double[]> perStrain = data.get(condition);
            for (Entry<String, Double[]> e : perStrain.entrySet()) {
                for (int i = 0; i < 3; i++) {
                    Double[] d = ref2.get(e.getKey());
                    if (d != null) {
                        Double[] value = e.getValue();
                        value[i] = value[i] - d[i];
                    }
                }
            }
        }
    }

    /**
     * Thresholds used by test() until getOverallMeansAndSDs overwrites them.
     */
    double rateThreshold = -0.3164091;
    double effThreshold = 0.4256958;
    double lagThreshold = -0.6478525;

    /**
     * Counts how many enabled criteria the values meet. With the default flags, rate -0.4 meets
     * the rate threshold and eff 0.2 misses the eff threshold, so i is 1, which passes unless
     * passAtLeast2 is set. A NaN slot fails every comparison.
     */
    private boolean test(Double[] parameters) {

        int i = 0;
        // The non-short-circuit & still unboxes and compares the slot when the flag is false; only
        // the flag decides whether the criterion counts.
        if (useRate & parameters[RATE2] <= rateThreshold) {
            i++;
        }
        if (useEff & parameters[EFF2] >= effThreshold) {
            i++;
        }
        if (useLag & parameters[LAG2] <= lagThreshold) {
            i++;
        }
        if (passAtLeast2) {
            if (i >= 2) {
                return true;
            } else {
                return false;
            }
        } else {
            if (i >= 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * When true, test() needs two criteria met instead of one.
     */
    private boolean passAtLeast2 = false;

    public boolean isPassAtLeast2() {
        return (passAtLeast2);
    }

    public void setPassAtLeast2(boolean passAtLeast2) {
        this.passAtLeast2 = passAtLeast2;
    }

    /**
     * One spelling is mapped to a fixed name; every other name is passed to
     * SequenceManager.parseStrainName.
     */
    private String t(String name) {
        if (name.equalsIgnoreCase("UWO461.4"))
            return ("UWOPS03.461.4");
        else
            return (SequenceManager.parseStrainName(name));
    }

    @SuppressWarnings("unused")
    private Map<String, Integer> getStrainNumber() {
        // Map keys are case-sensitive, so S288C and S288c get separate indexes.
        Map<String, Integer> r = new HashMap<String, Integer>();
        r.put("S288C", 0);
        r.put("YJM975", 1);
        r.put("SK1", 2);
        r.put("DBVPG1373", 3);
        r.put("YJM978", 4);
        r.put("DBVPG6044", 5);
        r.put("UWOPS03.461.4", 6);
        r.put("YPS128", 7);
        r.put("L.1528", 8);
        r.put("NCYC110", 9);
        r.put("W303", 10);
        r.put("DBVPG1788", 11);
        r.put("S288c", 12);
        r.put("Y55", 13);
        r.put("YPS606", 14);
        r.put("DBVPG6765", 15);
        return (r);
    }

    /**
     * Takes effect only at the next getOverallMeansAndSDs call.
     */
    public void setSDfactor(int sDfactor2) {
        this.SDfactor = sDfactor2;
    }

    public int getSDfactor() {
        return (this.SDfactor);
    }

}
