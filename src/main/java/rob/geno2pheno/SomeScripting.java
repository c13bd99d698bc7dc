/*
 * Runs standalone analyses over resequenced strains and writes the results as tab-separated text
 * files or console output. Most methods build a ReferenceAnnotationManager from alignedGenomeGff
 * and a SequenceManager over dataDirectory, and walk the genes grouped by chromosome. Many also
 * skip the chromosomes keyed "chrm" and "scplasm1" and the genes named in the file read by
 * loadFilter. For each remaining gene they compare each strain's ORF or morphs with the "ref"
 * entry. The methods share only the path fields and pass no state to each other, so any one can
 * run alone; main runs getSubMap.
 */
package rob.geno2pheno;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.SCresequencing.AnnotatedSNP;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.StrandedFeature;
import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.Indel;
import org.elderio.SCresequencing.Intron;
import org.elderio.SCresequencing.Morph;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SNP;
import org.elderio.SCresequencing.SequenceManager;
import org.elderio.SCresequencing.SequencesComparer;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedIntListSet;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.MathEMC;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.finalRun.VariationEvaluator;
import rob.utilities.BioJavaUtilities;

public class SomeScripting {

	public static void main(String[] args) {
		new SomeScripting().getSubMap();
	}
	
	/**
	 * Reads a tab-separated table whose first line is a header and is dropped. Each row is keyed
	 * by the strain name parsed from column 0, and its value is the number in column 8. If two
	 * rows give the same strain, the later row wins, and a non-numeric cell throws
	 * NumberFormatException.
	 */
	public static Map<String, Double> getCoverage(String filename){
		List<String> lines = TextFileUtilities.loadFromFile(filename);
		lines.remove(0);
		Map<String, Double> result = new HashMap<String, Double>();
		for (String line : lines){
			String[] cells = line.split("\t");
			String strain = SequenceManager.parseStrainName(cells[0]);
			Double placedReads = Double.parseDouble(cells[8]);
			result.put(strain, placedReads);
		}
		return result;
	}
	
	/**
	 * Read by every method that builds a SequenceManager, which loads strain sequences and morphs
	 * from this directory.
	 */
	String dataDirectory = "/Users/jdoe/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	/**
	 * GFF passed to ReferenceAnnotationManager; its indexByChromosome result drives the gene loops
	 * below.
	 */
	String alignedGenomeGff = "/Users/jdoe/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	String outputFile = "/Users/jdoe/Geno2pheno/Sacharomyces_Resequencing/analysis/MutPerGene_SIFT_psi2.txt";
	
	String repSeekFile = "/Users/jdoe/Geno2pheno/repeatAnalysis/parsed.txt";
	
	private String uniRepeatFile = "/Users/jdoe/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/repeats.txt";
	
	/**
	 * Builds, for each kept gene, the set of amino-acid substitutions found in any strain with at
	 * least 30 coverage. A set is used, so a substitution seen in several strains is stored once.
	 */
	private Map<String, Set<AAsubstitution>> getAllAAs(){
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		String workdir = "/Users/jdoe/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		Map<String, Set<GeneAnnotation>> geneMap = ram.indexByChromosome();
		Map<String, Set<AAsubstitution>> result = new HashMap<String, Set<AAsubstitution>>();
		for (Entry<String, Set<GeneAnnotation>> entry: geneMap.entrySet()){
			// Genes on these two chromosome keys never enter the result.
			if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
				for (GeneAnnotation ga : entry.getValue()) {
				if (!filter.contains(ga.getName())){
						Map<String, List<Morph>> morphs = sm.getMorphsForGene(ga, 30);
						Set<AAsubstitution> set = new HashSet<AAsubstitution>();
						// The empty set goes in before any morph is read, so genes with no
						// qualifying substitution still appear as keys, and getSubMap's
						// containsKey test sees them.
						result.put(ga.getName(), set);
						for (List<Morph> mlist : morphs.values()) {
							for (Morph m : mlist) {
								// Only morphs with effect code 6 count. The cast below assumes
								// each such morph is an AnnotatedSNP, and it throws
								// ClassCastException otherwise.
								if (m.getEffect() == 6) {
									AnnotatedSNP asnp = (AnnotatedSNP) m;
									set.add(asnp.getAas());
								}
							}
						}
					}
				}
			}
		}
		int count = 0;
		for (Set<AAsubstitution> gas: result.values()){
			count += gas.size();
		}
		System.out.println("retrieved " + count + "amino acid substitutions in "+ result.keySet().size() + " genes");
		return result;
	}
	
	/**
	 * Prints, for each protein in the test-set file, the substitutions that also occur in the
	 * resequenced strains. retainAll narrows the strain set in place, so matching rests on
	 * AAsubstitution's equals and hashCode. Genes absent from either side, or with an empty
	 * intersection, print nothing.
	 */
	public void getSubMap(){
		String SNPFile = "/Users/jdoe/Projects/Geno2pheno/ScSNPtestset/sel90_SNP_testset_noEssentialNeutrals.txt";
		Map<String, Set<AAsubstitution>> aaTestSet = new LoadAnnotatedSNPFile().getMutationsPerProtein(SNPFile);
		Map<String, Set<AAsubstitution>> aasStrains = this.getAllAAs();
		for (Entry<String, Set<AAsubstitution>> entry: aaTestSet.entrySet()){
			if (aasStrains.containsKey(entry.getKey())){
				Set<AAsubstitution> aas = aasStrains.get(entry.getKey());
				aas.retainAll(entry.getValue());
				if ( aas.size()>0){
					System.out.println(entry.getKey() + "\t" + aas);
				}
			}
		}
	}
	
	/**
	 * Maps phenotype labels, as found in column 1 of the scoring file in testPredictions, to the
	 * row keys of the condition matrix. Several labels share one condition, so each is scored
	 * against the same matrix row.
	 */
	public Map<String, String> getPhenoMapping(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("16_NaCl_stat_res", "NaCl 1.25M");
		map.put("Exhibits sensitivity at 20 generations when grown in 1 M NaCl", "NaCl 1.25M");
		map.put("16_NaCl_stat_loss", "NaCl 1.25M");
		map.put("Exhibits sensitivity at 5 generations when grown in 1 M NaCl", "NaCl 1.25M");
		map.put("16_NaCl_rate_sen", "NaCl 1.25M");
		map.put("16_NaCl_adap_loss", "NaCl 1.25M");
		map.put("16_NaCl_rate_loss", "NaCl 1.25M");
		map.put("16_NaCl_rate_res", "NaCl 1.25M");
		map.put("16_NaCl_adap_res", "NaCl 1.25M");
		map.put("16_NaCl_adap_sen", "NaCl 1.25M");
		map.put("2_MMS_sens3", "MMS 0.01%");
		map.put("Exhibits sensitivity at 5 generations when grown in galactose", "Galactose");
		map.put("Exhibits sensitivity at 15 generations when grown in galactose", "Galactose");
		map.put("Null mutant is viable; exhibits decreased sensitivity to the anticancer drug, cisplatin", "Cisplatin 150ug/ml");
		return map;
	}
	
	/**
	 * For each mapped phenotype, ranks strains by their predicted score and measures how well that
	 * ranking separates the strains with a negative matrix value, printing the AUC. The result is
	 * a nested map from phenotype to strain to the score in column 6.
	 */
	public void testPredictions(){
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		String file = workdir+"PHENOrunSNPXIndels.txt";
		List<String> lines = TextFileUtilities.loadFromFile(file);
		Map<String, Map<String, Double>> pheno = new HashMap<String, Map<String, Double>>();
		for (String line: lines){
				String[] cells = line.split("\t");
				// Strain names are normalised with underscores turned to dots, then upper-cased,
				// for example "rm11_1a" becomes "RM11.1A". The header at 158-159 gets the same
				// treatment, so the two sources' keys match.
				cells[0] = cells[0].replace('_', '.');
				cells[0] = cells[0].toUpperCase();
				if (!cells[0].equals("YJM789") && !cells[0].equals("RM11.1A") && !cells[0].equals("MRCA") ){
					Map<String, Double> strains = pheno.get(cells[1]);
					// The inner map is created on first sight of a phenotype. A repeated phenotype
					// and strain pair keeps the last score.
					if (strains==null){
						strains = new HashMap<String, Double>();
						pheno.put(cells[1], strains);
					}
					strains.put(cells[0], Double.parseDouble(cells[6]));
				}
		}
		
		List<String> matrix = TextFileUtilities.loadFromFile("/data/Projects/Geno2pheno/heatmap_rip/SD1.txt");
		Map<String, Map<String, Integer>> SD = new HashMap<String, Map<String, Integer>>();
		// The header row holds strain names per column. Column 0 of each later row is the
		// condition name, so the value loop starts at 1 and lines up with headers[i].
		String headerline = matrix.remove(0);
		headerline= headerline.toUpperCase();
		headerline = headerline.replace('_', '.');
		PlotGenerator pg = new PlotGenerator(workdir);
		String[] headers = headerline.split("\t");
		for (String line : matrix){
			String[] cells = line.split("\t");
			Map<String, Integer> results = new HashMap<String, Integer>();
			SD.put(cells[0], results);
			for (int i=1; i<cells.length; i++){
				results.put(headers[i], Integer.parseInt(cells[i]));
			}
		}
		Map<String, String> mapping = this.getPhenoMapping();
		for (String phenoType: mapping.keySet()){
			// Each mapped condition must be a matrix row. If it is not, data is null and the next
			// loop throws NullPointerException.
			Map<String, Integer> data = SD.get(mapping.get(phenoType));
			Map<String, Double> scoring = pheno.get(phenoType);
			SortedList<ObjectAndDoubleEntry<Boolean>> list = new SortedList<ObjectAndDoubleEntry<Boolean>>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
			for (String strain: data.keySet()){
				// A strain is the positive class when its matrix value is below zero. Zero and
				// positive values count as negative.
				boolean different = data.get(strain) <0;
				list.add(new ObjectAndDoubleEntry<Boolean>(new Boolean(different), scoring.get(strain)));
			}
			ClassificationResultEvaluator cl = new ClassificationResultEvaluator(list);
			System.out.println(phenoType + "\t" + "AUC: " + cl.calculateAUC());
			cl.getROCCoordinates();
			String filename = phenoType+"_smaller_SD2.png";
		}
		pg.stop();
	}

	
	public void dumpYJM789sequences(int minCoverage, String fileName){
		// each resequenced YJM789 gene, as YJM789's own assembly has it and as resequenced
		LoadYJM789Annotation yjm = new LoadYJM789Annotation();
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		// Insertion order is kept, so each gene's assembly and resequenced sequences are written
		// next to each other. Unlike most methods here, no chromosome or filter-file check is
		// applied.
		Map<String, Sequence> seqs = new LinkedHashMap<String, Sequence>();
		for (Set<GeneAnnotation> set : ram.indexByChromosome().values()){
			for (GeneAnnotation ga : set){
				ORF orf = sm.getORF(ga, minCoverage).get("YJM789");
				if (orf != null){
					seqs.put(ga.getName() + "_assembly", yjm.getSequence(ga.getName()));
					seqs.put(ga.getName() + "_resequenced", orf.getBiojavaSequence(false));
				}
			}
		}
		BioJavaUtilities.writeSequenceMap(seqs, fileName);
	}

	/**
	 * Returns the first cell of each line that has exactly six tab-separated cells and whose first
	 * cell is wrapped in double quotes, with those outer quotes removed. For example, "YAL001C"
	 * gives YAL001C. matches() needs the whole cell to fit and .* is greedy, so a cell such as
	 * "A"B" yields A"B. Lines with another cell count are ignored.
	 */
	public static Set<String> loadFilter(String path) {
		List<String> lines = TextFileUtilities.loadFromFile(path);
		Set<String> result = new HashSet<String>();
		Pattern p = Pattern.compile("\"(.*)\"");
		for (String line : lines) {
			String[] cells = line.split("\t");
			if (cells.length == 6) {
				Matcher m = p.matcher(cells[0]);
				if (m.matches()) {
					result.add(m.group(1));
				}
			}
		}
		return result;
	}
	
	public void mutationRate(){
		// per gene and strain: its morphs, the reference protein's length and the morphs per residue
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Set<GeneAnnotation>> entry: ram.indexByChromosome().entrySet()){
			if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
				for (GeneAnnotation ga : entry.getValue()){
					if (!filter.contains(ga.getName())){
						// The length is taken from the reference protein. The rate below is morphs
						// per residue, computed in double arithmetic, for example 3 morphs over
						// 300 residues gives 0.01.
						int length = sm.getORF(ga, 30).get("ref").getTranslatedSequence().length();
						for (Entry<String, List<Morph>> e : sm.getMorphsForGene(ga, 30).entrySet()){
							lines.add(ga.getName()+"\t"+e.getKey()+"\t"+e.getValue().size()+"\t"+length+"\t"+(double)e.getValue().size()/length);
						}
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir+"mutationRate.txt");
	}
	
	/**
	 * Splits the kept genes into those in the "inviable" phenotype set and all others. It sums the
	 * reference coding-sequence lengths of each group, prints each total with its gene count, and
	 * writes one length per line for each group. The phenotype set must contain "inviable", or the
	 * contains call throws NullPointerException.
	 */
	public void measureSequenceLength(){
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		Map<String, Set<String>> pheno = PhenoLoader.loadPhenotype(workdir+"phenotypes/");
		Set<String> inviable = pheno.get("inviable");
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		Map<String, Set<GeneAnnotation>> map = ram.indexByChromosome();
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		int count =0;
		int essentialL =0;
		int noneL = 0;
		List<String> group = new ArrayList<String>();
		List<String> background = new ArrayList<String>();

		for (Set<GeneAnnotation> set : map.values()){
			for (GeneAnnotation ga : set){
				if (!filter.contains(ga.getName())){
					if (ga.getIntrons().size()>0){
						count++;
					}
					// A minimum coverage of 0 is passed here, unlike the 30 used elsewhere. Only
					// the reference ORF is read.
					ORF orf = sm.getORF(ga, 0).get("ref");
					if (inviable.contains(ga.getName())){
						essentialL += orf.getCodingSequence().length();
						group.add(Integer.toString(orf.getCodingSequence().length()));
					} else {
						noneL += orf.getCodingSequence().length();
						background.add(Integer.toString(orf.getCodingSequence().length()));

					}
				}
			}
		}
		System.out.println("essential: " +essentialL+"\t"+group.size());
		System.out.println("non-essential:" + noneL+"\t"+background.size());
		TextFileUtilities.saveToFile(group, workdir+"inviable_length.txt");
		TextFileUtilities.saveToFile(background, workdir+"background_length.txt");


	}

	
	/**
	 * For each gene in the "inviable" set, collects every distinct amino-acid substitution
	 * produced by an effect-6 SNP in any strain at coverage 40. It writes one line per
	 * substitution with a constant third column of 0. No filter file or chromosome exclusion is
	 * applied here.
	 */
	public void makeEssentialTestset(){
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		Map<String, Set<String>> pheno = PhenoLoader.loadPhenotype(workdir+"phenotypes/");
		Set<String> inviable = pheno.get("inviable");
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		Map<String, Set<GeneAnnotation>> map = ram.indexByChromosome();
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		List<String> lines = new ArrayList<String>();
		for (Set<GeneAnnotation> set : map.values()){
			for (GeneAnnotation ga : set){
				if (inviable.contains(ga.getName())){
					Map<String, ORF> orfs = sm.getORF(ga, 40);
					// Removing "ref" leaves only strain ORFs in the map, so the loop compares
					// every strain against the reference and never the reference against itself.
					ORF ref = orfs.remove("ref");
					SequencesComparer sc = new SequencesComparer();
					Set<AAsubstitution> aases = new HashSet<AAsubstitution>();
					for (ORF oth : orfs.values()){
						List<Morph> morphs = sc.compareAlignedORFs(ref, oth);
						for(Morph m : morphs){
							if (m.getEffect()==6 && m instanceof SNP){
								SNP s = (SNP) m;
								AAsubstitution aas = ref.mutateBioJava(s, oth);
								// Substitutions for which mutateBioJava returns null are left out.
								if (aas!=null){
									aases.add(aas);
								}
							}
						}
					}
					for (AAsubstitution aas : aases){
						lines.add(ga.getName()+"\t"+aas.getDescription()+"\t0");
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, "/data/Projects/Geno2pheno/ScSNPtestset/essential_genes_set.txt");
	}

	public void analyseNeutralStops(){
		// per gene and strain with a premature stop: its residue, the reference protein's length and
		// the stop's score (near either end a stop is likely neutral)
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Set<GeneAnnotation>> entry: ram.indexByChromosome().entrySet()){
			if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
				for (GeneAnnotation ga : entry.getValue()){
					if (!filter.contains(ga.getName())){
						Map<String, ORF> map = sm.getORF(ga, 30);
						Sequence ref = map.remove("ref").getTranslatedSequence();
						for (Entry<String, ORF> e : map.entrySet()){
							Sequence oth = e.getValue().getTranslatedSequence();
							// Scanning starts at index 1 and stops at the shorter protein's
							// length. For each strain it records only the first stop that is not
							// also a stop in the reference at that residue, then breaks.
							for (int i = 1; i < Math.min(ref.length(), oth.length()); i++){
								if (oth.symbolAt(i) == ProteinTools.ter() && ref.symbolAt(i) != ProteinTools.ter()){
									// getStopScore takes nucleotide-scale values: a stop at
									// residue 50 of a 400-residue reference becomes
									// getStopScore(150, 1200).
									lines.add(ga.getName()+"\t"+e.getKey()+"\t"+i+"\t"+ref.length()+"\t"+VariationEvaluator.getStopScore(3*i, 3*ref.length()));
									break;
								}
							}
						}
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir+"neutralStops.txt");
	}


/**
 * Reads the gene-variation table, drops its header, and keeps rows whose gene (column 1) is not
 * filtered and whose column 3 equals "6". For each kept row it replaces column 4's error-rate list
 * with its median, or -1 when the list is "null", and appends 1 if the gene is inviable, otherwise
 * 0. The distinct gene names of each group are printed.
 */
public void analyseDistributionIndels(){
	String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
	Map<String, Set<String>> map = PhenoLoader.loadPhenotype(workdir+"phenotypes/");
	Set<String> ids = map.get("inviable");
	Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
	List<String> lines = TextFileUtilities.loadFromFile(workdir + "norm_genevariations8.txt");
	List<String> background = new ArrayList<String>();
	Set<String> affectedEss = new HashSet<String>();
	Set<String> affectedNonEss = new HashSet<String>();
	lines.remove(0);
	Double cutoff = 30d;
	for (String line : lines){
		
		line = line.trim();
		List<String> entries = StringUtilities.safeSplit(line, '\t');
		String name = entries.get(1);
			// Column 5 must parse as a number on every row, including rows dropped afterwards, or
			// NumberFormatException stops the run.
			Double ratio = Double.parseDouble(entries.get(5));
			if (!filter.contains(name) && entries.get(3).equals("6")){
				List<Double> errorRates = this.parseErrorRates(entries.get(4));
				int medianAbove =-1 ;
				double median = -1;
				if (errorRates!=null){
					medianAbove = 0;
					for (Double error: errorRates){
						if (error>=cutoff){
							medianAbove++;
						}
					}
					median = MathEMC.median(errorRates);
				}
				// This overwrites the list text, so the output row keeps the same column count as
				// the input, plus the appended flag.
				entries.set(4, Double.toString(median));
				
				String out = StringUtilities.join(entries, "\t");
				if (ids.contains(entries.get(1))){
						out += "\t1";
						affectedEss.add(name);
				} else {
					out += "\t0";
					affectedNonEss.add(name);
				}
				background.add(out);
			}
	}
	System.out.println("affected Essential:\t" + affectedEss.size() +"\t" + affectedEss.toString());
	System.out.println("affected NonEssential:\t" + affectedNonEss.size() +"\t" + affectedNonEss.toString());
	TextFileUtilities.saveToFile(background, workdir+"a_nsSNP_norm8.txt");
}

/**
 * Parses text such as "[1.5, 2.0]" into [1.5, 2.0] by stripping the brackets and splitting on a
 * comma and a space. The literal "null" gives null. An empty list "[]" leaves one empty token,
 * which throws NumberFormatException.
 */
private List<Double> parseErrorRates(String string) {
	if (!string.equals("null")){
		string = string.replaceAll("\\[|\\]", "");
		String[] vals = string.split(", ");
		List<Double> result = new ArrayList<Double>();
		for (String val : vals){
			result.add(Double.parseDouble(val));
		}
		return result;
	}
	return null;
}
	
public void getUniResidues(int minCoverage, int speciesCoverage){
	// per gene resequenced in at least speciesCoverage strains: the different residues of its reference protein and its length
	String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
	ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
	SequenceManager sm = new SequenceManager(this.dataDirectory);
	OldVariationEvaluator me = new OldVariationEvaluator();
	Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
	List<String> lines = new ArrayList<String>();
	for (Set<GeneAnnotation> set : ram.indexByChromosome().values()){
		for (GeneAnnotation ga : set){
			Map<String, ORF> map = sm.getORF(ga, minCoverage);
			// map.size() - 1 counts strains without the "ref" entry, so a speciesCoverage of 20
			// needs 21 map entries.
			if (!filter.contains(ga.getName()) && map.size() - 1 >= speciesCoverage){
				Sequence protein = map.get("ref").getTranslatedSequence();
				lines.add(ga.getName()+"\t"+me.uniResiduesInRegion(protein, 1, protein.length())+"\t"+protein.length());
			}
		}
	}
	TextFileUtilities.saveToFile(lines, workdir+"uniResidues.txt");
}

	public void distributionIndels(){
		// per indel: gene, strain, span and where it lies in the gene (0 to 1), read on the gene's strand
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Set<GeneAnnotation>> entry: ram.indexByChromosome().entrySet()){
			if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
				for (GeneAnnotation ga : entry.getValue()){
					if (!filter.contains(ga.getName())){
						// A float length keeps the division below fractional. For a
						// positive-strand gene spanning 1000 to 2000, an indel starting at 1250
						// gives 0.25. On the negative strand, an indel ending at 1900 gives (2000
						// - 1900) / 1000 = 0.1.
						float length = ga.getLast() - ga.getFirst();
						for (Entry<String, List<Morph>> e : sm.getMorphsForGene(ga, 30).entrySet()){
							for (Morph m : e.getValue()){
								if (m instanceof Indel){
									float position = ga.getStrand() == StrandedFeature.NEGATIVE ? (ga.getLast() - m.getFinalPos()) / length : (m.getStartPos() - ga.getFirst()) / length;
									lines.add(ga.getName()+"\t"+e.getKey()+"\t"+m.getSpan()+"\t"+position);
								}
							}
						}
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir+"indelDistribution.txt");
	}
	

    /**
     * Turns each ".blast" file in path into an aligned fasta via SIFTlauncher. It pairs each file
     * with the fasta of the same numeric id, for example 1234.blast with 1234.fasta producing
     * 1234.alignedfasta. Outputs that already exist are skipped, so a rerun only handles ids that
     * were not done. A missing directory means nothing runs.
     */
    public void parsePSIBLASToutput(){
    	// PARAMETERS
    	String path = "/media/IOMEGA_HDD-1/jdoe/blastoutput_1/";
    	String fastapath = "/data/Projects/Geno2pheno/fasta/";
    	String outpath = "/data/Projects/Geno2pheno/alignedfasta/";
    	SIFTlauncher sl = new SIFTlauncher();
    	sl.outDir = outpath;
    	File dir = new File(path);
    	String[] ids;
    	if (dir.exists() && dir.isDirectory()){
    		ids = dir.list();
    		for (String file : ids){
    			if (file.endsWith(".blast")){
    				// The file name minus its six-character ".blast" suffix must be an integer, or
    				// NumberFormatException stops the loop.
    				Integer id = Integer.parseInt(file.substring(0, file.length()-6));
    				String resultFile = outpath + id + ".alignedfasta";
    				File f = new File(resultFile);
    				if (!f.exists()){
    					String fasta = fastapath+id+".fasta";
    					String blastout = path+file;
    					sl.parseBlast2Fasta(blastout, fasta, outpath, id.toString(), 1);
    				}
    				System.out.println(id);
    			}
    		}
    	}
    	String out = "/procsyx/Lab_Example/jdoe/";
    }
    
    /**
     * For intron-containing kept genes, reports each strain morph that touches a window at either
     * intron boundary. The windows are measured on the reference ORF's gap-free index list. Output
     * lines start with the header below.
     */
    public void retrievePotentialIntronMutations(){
    	int spacer = 2;
    	String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
    	ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
    	SequenceManager sm = new SequenceManager(this.dataDirectory);
    	SequencesComparer sc = new SequencesComparer();
    	OldVariationEvaluator me = new OldVariationEvaluator();
    	Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
    	Map<String, Set<GeneAnnotation>> geneMap = ram.indexByChromosome();
    	List<String> lines = new ArrayList<String>();
    	lines.add("strain\tgene\teffect\tspan\tintronstart\tintronend\tmorphstart\tmorphend");
    	for (Entry<String, Set<GeneAnnotation>> joder: geneMap.entrySet()){
    		if (!joder.getKey().equals("chrm") && !joder.getKey().equals("scplasm1")){
    			for (GeneAnnotation ga : joder.getValue()){
    				if (!filter.contains(ga.getName()) && ga.getIntrons().size()>0){
    					Map<String, ORF> map = sm.getORF(ga, 30);
    					ORF ref = map.remove("ref");
    					// Index list of the reference alignment's gap-free positions. Neighbouring
    					// keys in it bound the windows around each intron edge.
    					SortedIntListSet sils = ref.getIndexListOfGapFreeSequence();
    					for (Entry<String, ORF> entry2 : map.entrySet()){
    						List<Morph> morphs = sc.compareAlignedORFs(ref, entry2.getValue());
    						for (Intron intron : ga.getIntrons()){
    							int start = sils.binarySearch(intron.start);
    							int startlow = intron.start;
    							// The start window runs from the intron start to the next gap-free
    							// key after it. The end window runs from the previous key before
    							// the intron end to the end itself.
    							int starthigh = sils.getKeyForIndex(start +1);
    							int end = sils.binarySearch(intron.end);
    							int endlow = sils.getKeyForIndex(end -1);
    							int endhigh = intron.end;
    							for (Morph m : morphs){
    								// A morph qualifies if it spans the whole window, starts in
    								// it, or ends in it. With a window of 100 to 103, a morph from
    								// 98 to 105 or from 102 to 110 both match. The else-if keeps a
    								// morph that hits both windows to a single line per intron.
    								if ((m.getStartPos() < startlow && m.getFinalPos() > starthigh) || 
    										(m.getStartPos() >= startlow && m.getStartPos() <= starthigh) ||
    										(m.getFinalPos() >= startlow && m.getFinalPos() <= starthigh)){
    									// The intronstart and intronend columns hold the indices
    									// returned by binarySearch, not the intron coordinates.
    									String line = entry2.getKey() + "\t" + ga.getName() + "\t"+m.getEffect() + "\t"+m.getSpan()+"\t"+ start+"\t"+end+"\t"+m.getStartPos()+"\t"+m.getFinalPos();
    									lines.add(line);
    								} else if ((m.getStartPos() < endlow && m.getFinalPos() > endhigh) || 
    										(m.getStartPos() >= endlow && m.getStartPos() <= endhigh) ||
    										(m.getFinalPos() >= endlow && m.getFinalPos() <= endhigh)){
    									String line = entry2.getKey() + "\t" + ga.getName() + "\t"+m.getEffect() + "\t"+m.getSpan()+"\t"+ start+"\t"+end+"\t"+m.getStartPos()+"\t"+m.getFinalPos();
    									lines.add(line);
    								}
    							}
    						}
    					}
    				}
    			}
    		}
    		// The file is saved after each kept chromosome with all lines gathered so far, so the
    		// last save holds the full list.
    		TextFileUtilities.saveToFile(lines, workdir+"intronBoundsAnalysis.txt");
    	}
    }
	
	public void retrieveLowComplexityRegions(){
		throw new Error("Unresolved compilation problems: \n\tSequence cannot be resolved to a type\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n");
	}
	
    public void retrieveGenesWithDisruptedStarts(){
    	String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
    	ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
    	SequenceManager sm = new SequenceManager(this.dataDirectory);
    	OldVariationEvaluator me = new OldVariationEvaluator();
    	Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
    	Map<String, Set<GeneAnnotation>> geneMap = ram.indexByChromosome();
    	List<String> lines = new ArrayList<String>();
    	for (Entry<String, Set<GeneAnnotation>> entry: geneMap.entrySet()){
    		if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
    			// Prints each chromosome key as it starts, as progress output.
    			System.out.println(entry.getKey());
    			for (GeneAnnotation ga : entry.getValue()){
    				if (!filter.contains(ga.getName())){
    					Map<String, ORF> map = sm.getORF(ga, 30);
    					ORF ref = map.remove("ref");
    					for (Entry<String, ORF> e : map.entrySet()){
    						// One line per gene and strain holds whatever disruptionStart reports
    						// for that strain against the reference.
    						int val = me.disruptionStart(ref,  e.getValue());
    						String line = ga.getName()+"\t"+e.getKey()+"\t"+val;
    						lines.add(line);
    					}
    				}
    			}
    		}
    	}
    	TextFileUtilities.saveToFile(lines, workdir+"startdisruptions.txt");
    }
    

	public void reportForStatistics(){
		// per gene and strain: the strain, the report of OldVariationEvaluator (gene, pLOF, lost residues,
		// substitutions) and the reference protein's length
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		OldVariationEvaluator me = new OldVariationEvaluator();
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Set<GeneAnnotation>> entry: ram.indexByChromosome().entrySet()){
			if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
				for (GeneAnnotation ga : entry.getValue()){
					if (!filter.contains(ga.getName())){
						Map<String, ORF> map = sm.getORF(ga, 30);
						ORF ref = map.remove("ref");
						// The reports are keyed by ORF object. The lookup below uses the same
						// instances passed in the list, so each strain finds its own report, and a
						// strain without one prints "null".
						Map<ORF, OldVariationEvaluator.MutationReport> reports = me.getLikelihoodOfLOFReport(ref, new ArrayList<ORF>(map.values()), false);
						for (Entry<String, ORF> e : map.entrySet()){
							lines.add(e.getKey()+"\t"+reports.get(e.getValue())+"\t"+ref.getTranslatedSequence().length());
						}
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir+"reportForStatistics.txt");
	}
	
	
	public void substitutionRate(){
		// per gene and strain: its codons, and those changed without and with a change of residue
		String workdir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/";
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
		SequenceManager sm = new SequenceManager(this.dataDirectory);
		Set<String> filter = loadFilter(workdir + "dubious_silenced_merged_deleted_ORFs.csv");
		List<String> lines = new ArrayList<String>();
		for (Entry<String, Set<GeneAnnotation>> entry: ram.indexByChromosome().entrySet()){
			if (!entry.getKey().equals("chrm") && !entry.getKey().equals("scplasm1")){
				for (GeneAnnotation ga : entry.getValue()){
					if (!filter.contains(ga.getName())){
						Map<String, ORF> map = sm.getORF(ga, 30);
						String ref = map.remove("ref").getCodingSequence();
						for (Entry<String, ORF> e : map.entrySet()){
							String oth = e.getValue().getCodingSequence();
							int synonymous = 0, nonSynonymous = 0;
							// Codons are compared only when both coding sequences have the same
							// length. Otherwise both counts stay 0, while the codon count is still
							// written. The i + 3 bound drops any partial final codon.
							for (int i = 0; oth.length() == ref.length() && i + 3 <= ref.length(); i += 3){
								String a = ref.substring(i, i+3), b = oth.substring(i, i+3);
								if (!a.equals(b)){
									// A differing codon counts as synonymous when Translator gives
									// the same residue for both, and as non-synonymous otherwise.
									if (Translator.translate(a).equals(Translator.translate(b))){
										synonymous++;
									} else {
										nonSynonymous++;
									}
								}
							}
							// Integer division truncates, so a 301-base coding sequence reports
							// 100 codons.
							lines.add(ga.getName()+"\t"+e.getKey()+"\t"+ref.length()/3+"\t"+synonymous+"\t"+nonSynonymous);
						}
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, workdir+"substitutionRate.txt");
	}
	

	/**
	 * Counts YJM789's effect-6 or effect-7 SNPs in genes on templates whose ID starts with "chr".
	 * It also counts how many of those SNPs fall on a reference residue already hit by an earlier
	 * SNP, printing each clashing pair and then both totals.
	 */
	public void checkinterferingSNPs(){
    	ReferenceAnnotationManager ram = new ReferenceAnnotationManager(this.alignedGenomeGff);
    	SequenceManager sm = new SequenceManager(this.dataDirectory);
		Map<String, Set<GeneAnnotation>> gaMap = ram.indexByChromosome();
		Map<GeneAnnotation, ORF> refORFs = new HashMap<GeneAnnotation, ORF>();
		int refcount =0;
		int altcount=0;
		for (Set<GeneAnnotation> set: gaMap.values()){
			for (GeneAnnotation ga: set){
				if (ga.getTemplateID().startsWith("chr")){
					ORF orf = sm.getORF(ga, 0).get("ref");
					List<Morph> morphs = sm.getMorphsForGeneAndStrain("YJM789", ga);
					Map<Integer, SNP> temp = new HashMap<Integer, SNP>();
					for (Morph morph: morphs){
						if (morph instanceof SNP){
							SNP snp = (SNP) morph;
							if (snp.getEffect() == 6 || snp.getEffect() == 7){
								int aaar = orf.getAffectedAminoAcidResidue(snp);
								refcount++;
								// Only the first SNP seen at a residue is stored. A third SNP at
								// the same residue is therefore printed against that first one and
								// adds one more to altcount.
								if (temp.containsKey(aaar)){
									altcount++;
									System.out.println(snp.toString());
									System.out.println(temp.get(aaar));
								} else {
									temp.put(aaar, snp);
								}
							}
						}
					}
				}
			}
		}
		System.out.println("SNP:"+refcount);
		System.out.println("double:"+altcount);
	}
}
