/*
 * Tests whether each strain's per-gene mutation values are enriched in gene groups (KEGG maps,
 * phenotype sets and GO terms) and writes one tab-separated line per strain and group.
 * loadPerStrainFile turns a 13-column table into strain to gene to value maps, picking columns by
 * mode. filter then drops excluded genes. runKEGG, runPheno and runGO split each strain's genes
 * into group and background and pass both to test, which dispatches on testMode. The R-backed
 * tests share one RInterface and overwrite its variables x, y and b on each call. describeSet
 * writes a per-group report with variant listings for one strain.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.utilities.JavaToRInterface.RInterface;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.Pair;
import org.telvilor.collections.SortedListMap;
import org.telvilor.collections.Triplet;
import org.telvilor.math.HyperGeometricDistribution;
import org.telvilor.math.MathEMC;
import org.telvilor.math.space.ListSpace;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.math.vector.SparseVector;
import org.telvilor.utilities.ArrayConverter;
import org.telvilor.utilities.TextFileUtilities;

public class TestMedianDifferencesGO {

	
	/**
	 * Fixed locations of the resequencing data and aligned genome annotation, read only by
	 * describeSet.
	 */
	String dataDirectory = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";

	
	private RInterface re;
	private String workDir;
	/**
	 * Genes removed from every strain map by filter and from every phenotype set; empty until
	 * setFilter is called.
	 */
	private Set<String> filteredGenes = new HashSet<String>();
	private double cutoff = 0;
	private String dataFile;
	private String kegg;
	private String keggNames;
	private String phenoPath;
	private String GOA;
	private String GONames;
	/**
	 * Column selector passed to loadPerStrainFile, with the same keys as analysisTypes; main uses
	 * 1.
	 */
	private int mode;
	private Double NaN = new Double(Double.NaN);
	
	
	public static final int KEGG = 1;
	public static final int PHENO = 2;
	public static final int GO = 3;
	

	
	/**
	 * Maps each loadPerStrainFile mode (1 to 6) to a label; describeSet walks it in ascending key
	 * order to report one p-value per mode.
	 */
	public final SortedListMap<Integer,String> analysisTypes;
	

	/**
	 * Runs all three group analyses on mode 1 values with the binary test at threshold 0.5, then
	 * shuts down R.
	 */
	public static void main(String[] args){
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		String file = "gene_association.sgd";
		String names = "go_terms.tab";
		String data = "MutPerGene_SIFT2.txt";
		String pheno = "phenotypes/";
		String kegg = "/data/Projects/Geno2pheno/Kegg/sce/sce_gene_map.tab";
		String keggNames = "/data/Projects/Geno2pheno/Kegg/sce/map_title.tab";
		String filter = "dubious_uncharacterized_silenced_merged_deleted_ORFs.csv";
		TestMedianDifferencesGO tmdgo = new TestMedianDifferencesGO(workdir,workdir+data,kegg,keggNames,workdir+pheno,workdir+file,workdir+names);
		tmdgo.setFilter(workdir+filter);
		tmdgo.mode = 1;
		
		tmdgo.testMode  = BINARY;
		tmdgo.threshold1 = 0.5;
		
		
		// runPheno filters this map again, which removes nothing further because the same gene set
		// is applied.
		Map<String,Map<String,Double>> basemap = tmdgo.filter(tmdgo.loadPerStrainFile(tmdgo.dataFile, tmdgo.mode));
		tmdgo.runKEGG(basemap,workdir+"KEGGScoresPerStrain_STOP2.txt");
		tmdgo.runPheno(basemap,workdir+"PhenoScoresPerStrain_STOP2.txt");
		tmdgo.runGO(basemap,workdir+"GoScoresPerStrain_STOP2.txt");
		
		tmdgo.re.stop();
	}
	
	public void stop(){
		re.stop();
	}
	
	
	
	
	/**
	 * Writes description_<strain>_<id>.txt with a header, one p-value and stats line per analysis
	 * mode, then one block per group gene that has an annotation and ORF map. type must be KEGG,
	 * PHENO or GO; for KEGG and GO, id must parse as an integer.
	 */
	public void describeSet(int type, String id, String strain, String outputDirectory){
		Set<String> group = null;
		String name = null;
		switch (type) {
		case KEGG:
			KEGGWrapper kw = new KEGGWrapper(kegg,keggNames);
			Integer idInt = Integer.parseInt(id);
			name = kw.getKeggNames().get(idInt);
			group = kw.indexByKEGG().get(idInt);
			break;
		case PHENO:
			group = PhenoLoader.loadPhenotype(phenoPath).get(id);
			name = id;
			break;
		case GO:
			GOwrapper go = new GOwrapper(GOA,GONames);
			idInt = Integer.parseInt(id);
			name = go.getGOCodeNames().get(idInt).get(0);
			group = go.indexByGO().get(idInt);
			break;
		default:
			break;
		}
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager (alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		List<String> lines = new ArrayList<String>();
		lines.add("Type: "+type+"\tid: "+id+"\tstrain: "+strain+"\tgroupname: "+name);
		for (Integer key:analysisTypes.keySet()){
			// Reloads and refilters the data file for each mode, so each line reflects that mode's
			// values.
			Map<String,Map<String,Double>> basemap = filter(loadPerStrainFile(dataFile, key));
			double p = getScore(group, basemap.get(strain));
			Triplet<Integer, Double, Integer> triple = getStats(group, basemap.get(strain));
			lines.add("analysis: "+analysisTypes.get(key)+"\tp: "+p+"\tgroupsize: "+triple.object1+"\taffectedfraction: "+triple.object2+"\t");
		}
		List<List<String>> list = new ArrayList<List<String>>();
		List<Double> vals = new ArrayList<Double>();
		for (String member:group){
			GeneAnnotation ga = ram.getAnnotationByName(member);
			if (ga!=null){
				Map<String, ORF> orfMap = sm.getORF(ga, 0);
				if (orfMap!=null) {
					ORF orf = orfMap.get(strain);
					List<Morph> morphs = sm.getMorphsForGeneAndStrain(strain, ga);
					List<String> inbetween = new ArrayList<String>();
					double score = 0;
					inbetween.add(ga.getName()+", ORF of "+orf.getCodingSequence().length()+"bp.");
					int frameshift = 0;
					int nsSNP = 0;
					int stop = 0;
					int indelSize = 0;
					// weight each variant by its effect code
					for (Morph m:morphs){
						// Codes 1, 2 and 9 also add the variant span to indelSize; only codes 1, 6
						// and 7 are counted, as frameshift, nsSNP and stop. One code 7 plus two
						// code 6 gives score 166.
						int effect = m.getEffect();
						switch (effect) {
						case 1:
							score +=66;
							indelSize+=m.getSpan();
							frameshift++;
							break;
						case 2:
							score +=33;
							indelSize+=m.getSpan();
							break;
						case 4:
							score +=66;
							break;
						case 5:
							score+=1;
							break;
						case 6:
							score +=33;
							nsSNP++;
							break;
						case 7:
							score +=100;
							stop++;
							break;
						case 9:
							score +=66;
							indelSize+=m.getSpan();
							break;
						default:
							break;
						}
						inbetween.add(m.toString());
					}
					// Inserted at index 1 so the counts line sits right under the gene header and
					// before the variant lines.
					inbetween.add(1,"Stop $STOPS\tframeshifts $FRAMES\tnsSNP $SNPS\tindelSize $INDELS".replace("$FRAMES", frameshift+"").replace("$STOPS", stop+"").replace("$SNPS", nsSNP+"").replace("$INDELS", indelSize+""));
					list.add(inbetween);
					vals.add(score);
					// Added after the list is stored, but the stored list is the same object, so
					// every block still ends with a blank line.
					inbetween.add("");
				}
			}
		}
		// Pairs each gene block with its score so blocks can be written in descending score order;
		// list and vals share indexes.
		SparseVector<List<String>> sv = new SparseVector<List<String>>(new ListSpace(list));
		for (int i=0;i<list.size();i++)
			sv.set(list.get(i), vals.get(i));
		for (ObjectAndDoubleEntry<List<String>> o:sv.getAllEntriesSortedOnDescendingValue())
			lines.addAll(o.key);
		TextFileUtilities.saveToFile(lines, outputDirectory+"description"+"_"+strain+"_"+id+".txt");
	}
	
	public void setFilter(String path){
		// Replaces the exclusion set used by filter and by runPheno.
		filteredGenes = SomeScripting.loadFilter(path);
	}
	
	/**
	 * Removes excluded genes from each phenotype set in place and returns the same map.
	 */
	private Map<String, Set<String>> filterPheno(Map<String, Set<String>> loadPhenotype, Set<String> filteredGenes) {
		for (Set<String> set:loadPhenotype.values())
			set.removeAll(filteredGenes);
		return loadPhenotype;
	}




	/**
	 * Opens an R session in workDir and stores the data and annotation paths that the run and
	 * describe methods load on each call.
	 */
	public TestMedianDifferencesGO(String workDir,String data, String kegg, String keggNames, String phenoPath,String GOA,String GONames) {
		re = new RInterface(workDir);
		this.workDir = workDir;
		this.dataFile = data;
	
		
		this.kegg = kegg;
		this.keggNames = keggNames;
		this.phenoPath  = phenoPath;
		this.GOA = GOA;
		this.GONames = GONames;
		
        SortedListMap<Integer,String> analysisTypes = new SortedListMap<Integer,String>(ComparatorFactory.getAscendingIntegerComparator());
        analysisTypes.put(1, "stopCodons");
        analysisTypes.put(2, "stopsAndFrameshifts");
        analysisTypes.put(3, "nsSNPFraction");
        analysisTypes.put(4, "nsSNPAndIndelFraction");
        analysisTypes.put(5, "SIFT");
        analysisTypes.put(6, "stop+largeDisruptions");
        this.analysisTypes = analysisTypes;
	}
	
	/**
	 * Selects the branch in test: BINARY uses threshold1, TERNARY uses both thresholds, WILCOXON
	 * uses neither.
	 */
	public int testMode = BINARY;
	public static final int BINARY = 0;
	public static final int TERNARY = 1;
	public static final int WILCOXON = 2;
	/**
	 * Defaults for the binary and ternary cut points; main lowers threshold1 to 0.5.
	 */
	private double threshold1 = 0.7;
	private double threshold2 = 0.1;
	
	/**
	 * For each strain and each phenotype with at least one scored gene, writes strain, the
	 * phenotype name twice, group size, mean, count above zero and p-value.
	 */
	public void runPheno(Map<String,Map<String,Double>> basemap, String output){
		basemap = filter(basemap);
		Map<String, Set<String>> phenos = PhenoLoader.loadPhenotype(phenoPath);
		phenos = filterPheno(phenos,filteredGenes);
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Map<String, Double>> strainEntry:basemap.entrySet()){
			Map<String, Double> map = strainEntry.getValue();
			for (Entry<String, Set<String>> entry:phenos.entrySet()){
				Set<String> set = entry.getValue();
				Pair<List<Double>, List<Double>> groups = separateGroup(set,strainEntry.getValue());
				if (groups.object2.size()>=1){
					double score = getScore(set, strainEntry.getValue());
					Triplet<Integer, Double, Integer> triple = getStats(entry.getValue(), strainEntry.getValue());
					double reverse = 1 - score;
					lines.add(strainEntry.getKey()+"\t"+entry.getKey()+"\t"+entry.getKey()+"\t"+triple.object1+"\t"+triple.object2+"\t"+triple.object3+"\t"+score);
				}
			}
		}
		TextFileUtilities.saveToFile(lines, output);
	}

	/**
	 * Returns the number of scored group genes, their mean value and how many are above zero.
	 * Values 0, 1 and 2 give (3, 1.0, 2). For mode 6 flags, the mean is the fraction of affected
	 * genes, as describeSet labels it.
	 */
	private Triplet<Integer, Double, Integer> getStats(Set<String> group,Map<String, Double> data) {
		Pair<List<Double>, List<Double>> sep = separateGroup(group,data);
		double mean = MathEMC.mean(sep.object2);
		int cutoff = 0;
		for (Double val:sep.object2)
			if (val>0) cutoff++;
		
		return new Triplet<Integer, Double, Integer>(sep.object2.size(),mean,cutoff);
	}

	/**
	 * Writes a line for every strain and KEGG map whose score is at least 0, which drops the -1
	 * that test returns for an unknown testMode. A map with no scored genes still gets score 1.
	 */
	public void runKEGG(Map<String,Map<String,Double>> basemap, String output){
		KEGGWrapper kw = new KEGGWrapper(kegg,keggNames);
		Map<Integer, String> names = kw.getKeggNames();
		Map<Integer, Set<String>> kegg2gene = kw.indexByKEGG();
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Map<String, Double>> strainEntry:basemap.entrySet()){
			Map<String, Double> map = strainEntry.getValue();
			for (Entry<Integer, Set<String>> entry:kegg2gene.entrySet()){
				double score = getScore(entry.getValue(), strainEntry.getValue());
				Triplet<Integer, Double, Integer> triple = getStats(entry.getValue(), strainEntry.getValue());
				if (score>=0)
					lines.add(strainEntry.getKey()+"\t"+entry.getKey()+"\t"+names.get(entry.getKey())+"\t"+triple.object1+"\t"+triple.object2+"\t"+triple.object3+"\t"+score);
			}
		}
		TextFileUtilities.saveToFile(lines, output);
	}
	
	/**
	 * object1 holds background values (genes not in the group) and object2 holds group values.
	 * Group genes missing from data add nothing, so object2's size counts only scored genes.
	 */
	public static Pair<List<Double>, List<Double>> separateGroup(Set<String> group, Map<String, Double> data){
		List<Double> background = new ArrayList<Double>();
		List<Double> subSet = new ArrayList<Double>();
		for (Entry<String, Double> score:data.entrySet())
			if (group.contains(score.getKey()))
					subSet.add(score.getValue());
				else
					background.add(score.getValue());
		return new Pair<List<Double>, List<Double>>(background, subSet);
	}

	/**
	 * Defaults to 1 when no group gene is scored or when the test result is NaN; otherwise returns
	 * the test result.
	 */
	public double getScore(Set<String> group, Map<String, Double> data) {
		Pair<List<Double>, List<Double>> sep = separateGroup(group, data);
		double score = 1;
		if (sep.object2.size()>=1){
			Double inbetween = test(ArrayConverter.convertTodouble(sep.object2), ArrayConverter.convertTodouble(sep.object1));
			if (!inbetween.isNaN()&&score>=0&&score<=1)		score = inbetween;
		}
		return score;
	}




	/**
	 * Like runKEGG, but splits the genes inline, requires at least five scored genes per GO term,
	 * writes the term's first listed name and keeps every score.
	 */
	public void runGO(Map<String,Map<String,Double>> basemap, String output){
		GOwrapper go = new GOwrapper(GOA,GONames);
		Map<Integer, List<String>> GOtoNames = go.getGOCodeNames();
		Map<Integer, Set<String>> goMap = go.indexByGO();
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Map<String, Double>> strainEntry:basemap.entrySet()){
			Map<String, Double> map = strainEntry.getValue();
			for (Entry<Integer, Set<String>> entry:goMap.entrySet()){
				Set<String> set = entry.getValue();
				List<Double> background = new ArrayList<Double>();
				List<Double> subSet = new ArrayList<Double>();
				for (Entry<String, Double> score:map.entrySet())
					if (set.contains(score.getKey()))
							subSet.add(score.getValue());
						else
							background.add(score.getValue());
				if (subSet.size()>=5){
					double score = test(ArrayConverter.convertTodouble(subSet), ArrayConverter.convertTodouble(background));
					Triplet<Integer, Double, Integer> triple = getStats(entry.getValue(), strainEntry.getValue());
					lines.add(strainEntry.getKey()+"\t"+entry.getKey()+"\t"+GOtoNames.get(entry.getKey()).get(0)+"\t"+triple.object1.intValue()+"\t"+triple.object2+"\t"+triple.object3+"\t"+score);
				}
			}
		}
		TextFileUtilities.saveToFile(lines, output);
	}

	

	/**
	 * Skips the header row and keeps only rows with exactly 13 tab-separated cells: cell 0 is the
	 * strain and cell 1 is the gene. Mode 1 reads cell 7; mode 2 adds cells 7 and 11; mode 3 reads
	 * cell 5; mode 4 adds cells 5 and 10; mode 5 reads cell 6; mode 6 stores a flag. Any other
	 * mode stores null. A repeated strain and gene pair keeps the last row.
	 */
	public Map<String,Map<String,Double>> loadPerStrainFile(String path, int mode){
		List<String> lines = TextFileUtilities.loadFromFile(path);
		Map<String,Map<String,Double>> result = new HashMap<String,Map<String,Double>>();
		lines.remove(0);
		for (String line:lines){
			String[] cells = line.split("\t");
			if (cells.length==13){
				Map<String,Double> submap = result.get(cells[0]);
				if (submap==null) {submap = new HashMap<String,Double>();result.put(cells[0], submap);}
				Double value = null;
				switch (mode) {
				case 1:
					value = Double.parseDouble(cells[7]);
					break;
				case 2:
					value = Double.parseDouble(cells[7]) + Double.parseDouble(cells[11]);
					break;
				case 3:
					value = Double.parseDouble(cells[5]);
					break;
				case 4:
					value = Double.parseDouble(cells[5]) + Double.parseDouble(cells[10]);
					break;
				case 5:
					value = Double.parseDouble(cells[6]);
					break;
				case 6:
					double stop = Double.parseDouble(cells[7]);
					double deletion = Double.parseDouble(cells[10]);
					// A positive cell 7 gives 1. Otherwise cell 10 must exceed one third: 0.4
					// gives 1 and 0.3 gives 0.
					if ((stop>0)||(deletion>1.0/3)) value = 1d;
					else value = 0d;
					break;
				default:
					break;
				}
				submap.put(cells[1], value);
			}
		}
		return result;
	}

	/**
	 * Copies only the outer map, so genes are also removed from the caller's inner per-strain
	 * maps.
	 */
	private Map<String,Map<String,Double>> filter(Map<String,Map<String,Double>> data){
		Map<String, Map<String, Double>> result = new HashMap<String,Map<String,Double>>(data);
		for (Map<String, Double> map:result.values())
				for (String gene:filteredGenes)
					map.remove(gene);
		return result;
	}

	/**
	 * Maps cell 0 to the number in cell 3 for rows with exactly four cells; there is no header
	 * skip, and a repeated key keeps the last row.
	 */
	public Map<String,Double> loadFile(String path){
		List<String> lines = TextFileUtilities.loadFromFile(path);
		Map<String,Double> result = new HashMap<String,Double>();
		for (String line:lines){
			String[] cells = line.split("\t");
			if (cells.length==4){
				result.put(cells[0], Double.parseDouble(cells[3]));
			}
		}
		return result;
	}

	/**
	 * Counts values at or above threshold: {0.2, 0.5, 0.9} with threshold 0.5 gives 2.
	 */
	private int count(double[] x, double threshold){
		int k = 0;
		for (int i=0;i<x.length;i++)
			if (x[i]>=threshold) k++;
		return k;
	}
	
	/**
	 * N is all scored genes, D is how many of them reach the threshold, n is the group size and k
	 * is the group hits. Group 10 genes with 3 hits and background 90 genes with 7 hits gives
	 * N=100, D=10, n=10, and passes k-1=2. With no group hits, p stays 1.
	 */
	private double testBinary(double[] x,double[] y,double threshold){
		int k = count(x,threshold);
		int N = x.length+y.length;
		int n=x.length;
		int D = k + count(y,threshold);
		double p = 1;
		if (k>=1){
			p = HyperGeometricDistribution
					.hGDMoreThanK(k-1,
					N,// population size
					D,// number of successes
					n
					);
		}
		return p;
	}
	
	/**
	 * R's two-sample Wilcoxon rank-sum p-value of group against background, with warnings such as
	 * ties suppressed.
	 */
	private double testWilcoxon(double[] x,double[] y){
		re.assign("x", x);
		re.assign("y", y);
		return re.evaluate("suppressWarnings(wilcox.test(x, y)$p.value)").asDouble();
	}

	
	

	
		

	/**
	 * x is the group values and y the background; an unknown testMode returns -1.
	 */
	public double test(double[] x, double[] y) {
		switch (testMode) {
		case BINARY:
			return testBinary(x, y, threshold1);
		case TERNARY:
			return testTernary(x, y, threshold1, threshold2);
		case WILCOXON:
			return testWilcoxon(x, y);
		default:
			return -1;
		}

	}

	
		
	
	/**
	 * Chi-squared test of the group (x) against the background (y) over three classes: below the
	 * lower threshold, between the two and at or above the upper one. Classes empty in both are
	 * left out; with fewer than two classes left the p-value is 1.
	 */
	private double testTernary(double[] x,double[] y, double threshold1, double threshold2){
		re.assign("x", x);
		re.assign("y", y);
		// Taking min and max lets the thresholds come in either order. With right = FALSE, a value
		// equal to a threshold falls in the upper class, so 0.1 and 0.7 give (-inf,0.1), [0.1,0.7)
		// and [0.7,inf).
		re.assign("b", new double[]{Double.NEGATIVE_INFINITY, Math.min(threshold1, threshold2), Math.max(threshold1, threshold2), Double.POSITIVE_INFINITY});
		return re.evaluate("{tab <- rbind(table(cut(x, b, right = FALSE)), table(cut(y, b, right = FALSE))); tab <- tab[, colSums(tab) > 0, drop = FALSE]; if (ncol(tab) < 2) 1 else suppressWarnings(chisq.test(tab)$p.value)}").asDouble();
	}


	public int getTestMode() {
		return testMode;
	}

	/**
	 * Any int is accepted; values other than BINARY, TERNARY and WILCOXON make test return -1.
	 */
	public void setTestMode(int testMode) {
		this.testMode = testMode;
	}

	public double getThreshold1() {
		return threshold1;
	}

	public double getThreshold2() {
		return threshold2;
	}

	/**
	 * Sets the cut point for the binary test and one of the two ternary cut points.
	 */
	public void setThreshold1(double threshold1) {
		this.threshold1 = threshold1;
	}

	public void setThreshold2(double threshold2) {
		this.threshold2 = threshold2;
	}
	
}
