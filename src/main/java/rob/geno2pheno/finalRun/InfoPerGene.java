/*
 * Builds tab-separated per-gene, per-strain reports from a Predictor's gene sets, mutation scores
 * and phenotype data, plus yeast phenotype datasets read from a tab file. The constructor parses
 * those datasets and initializes the Predictor. Each report method reads from that Predictor and
 * finishes by calling its stop method. run writes one row per gene, strain, condition and
 * qualifying gene set. runOld assembles a wider table from several tab files, counts per
 * condition, and SNP scores taken under different VariationEvaluator static settings. getVariants
 * and filterLowCoverage change the Predictor's mutation data in place, so later calls see only the
 * strains and genes that are kept.
 */
package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.SGDPhenoDataset;
import rob.geno2pheno.SGDPhenoUnit;

public class InfoPerGene {
	/**
	 * The three strings are keys into the map returned by parseSGDPheno; a key that is absent
	 * leaves the matching dataset field null.
	 */
	String haplo = "PMID: 15716499|SGD_REF: S000080907|haploinsufficient||2|0";
	String slow = "PMID: 15716499|SGD_REF: S000080907|competitive fitness|YPD medium|2|0";
	String oe = "PMID: 16455487|SGD_REF: S000114334|vegetative growth||1|1";
	
	
	String conditionsPerGeneFile = "/Users/researcher/Projects/Geno2pheno/essentialFiles/SGDPheno/conditionsPerGene2.txt";
	String geneLengthFile = "/Users/researcher/Projects/Geno2pheno/finalRun/geneLength.txt";
	String repeatLengthFile = "/Users/researcher/Projects/Geno2pheno/finalRun/repLengthPerGene.txt";
	String mutCounts = "/Users/researcher/Projects/Geno2pheno/finalRun/variationCountsGenes.txt";
	
	SGDPhenoDataset haploset;
	SGDPhenoDataset slowset;
	SGDPhenoDataset oeset;
	
	private Predictor predictor;
	
	public static void main(String[] args) {
		new InfoPerGene().run();
	}

	
	/**
	 * Indexes into the two-element count lists built by getGene2PhenoAssoc: OVERALL counts the
	 * qualifying gene sets that contain the gene, PHENO counts those where the strain's condition
	 * output is true.
	 */
	private int OVERALL = 0;
	private int PHENO = 1;
	private String outFile = "/Users/researcher/Projects/Geno2pheno/finalRun/run/pergeneNew2.txt";
	/**
	 * Strain to gene to score, taken from predictor.scoresADDALT when run starts.
	 */
	private Map<String, Map<String, Double>> scores;
	/**
	 * The phenotype datasets are parsed first, then the Predictor's settings and data are
	 * initialized in that order; every report method depends on this Predictor state.
	 */
	public InfoPerGene() {
		String matchingWorkdir = "/Users/researcher/Projects/Geno2pheno/essentialFiles/SGDPheno/";
		String phenoMatchingFile = "SGDstrictmatching_max.txt";
		SGDPhenoUnit sgd = new SGDPhenoUnit(matchingWorkdir, phenoMatchingFile);
		sgd.direction = SGDPhenoUnit.BOTH;
		Map<String, SGDPhenoDataset> map = SGDPhenoUnit.parseSGDPheno(TextFileUtilities.loadFromFile(matchingWorkdir+"phenotype_data.tab"));
		haploset = map.get(haplo);
		slowset = map.get(slow);
		oeset = map.get(oe);
		rehash(map);
		predictor = new Predictor();
		predictor.initializeFinalSettings();
		predictor.initializeData();
	}


	private Map<String, Set<String>> rehash(Map<String, SGDPhenoDataset> map) {
		return null;
	}
	
	/**
	 * Reads a two-column tab file of gene and integer. Rows with another cell count or a
	 * non-integer second cell, such as a header, are skipped, and a repeated gene keeps its last
	 * value: "G1\t3" gives G1 → 3.
	 */
	private Map<String, Integer> getConditionsPerGene() {
		List<String> lines = TextFileUtilities.loadFromFile(conditionsPerGeneFile);
		Map<String, Integer> result = new HashMap<>();
		for (String line : lines) {
			String[] cells = line.split("\t");
			if (cells.length == 2 && StringUtilities.isInteger(cells[1])) {
				Integer count = Integer.parseInt(cells[1]);
				result.put(cells[0], count);
			}
		}
		return result;
	}

	/**
	 * Same parsing rules as getConditionsPerGene, applied to the gene length file.
	 */
	private Map<String, Integer> getLengthPerGene() {
		List<String> lines = TextFileUtilities.loadFromFile(geneLengthFile);
		Map<String, Integer> result = new HashMap<>();
		for (String line : lines) {
			String[] cells = line.split("\t");
			if (cells.length == 2 && StringUtilities.isInteger(cells[1])) {
				Integer count = Integer.parseInt(cells[1]);
				result.put(cells[0], count);
			}
		}
		return result;
	}

	/**
	 * Same parsing rules again, applied to the repeated-sequence length file; runOld writes 0 for
	 * genes absent here.
	 */
	private Map<String, Integer> getRepeatLengthPerGene() {
		List<String> lines = TextFileUtilities.loadFromFile(repeatLengthFile);
		Map<String, Integer> result = new HashMap<>();
		for (String line : lines) {
			String[] cells = line.split("\t");
			if (cells.length == 2 && StringUtilities.isInteger(cells[1])) {
				Integer count = Integer.parseInt(cells[1]);
				result.put(cells[0], count);
			}
		}
		return result;
	}

	/**
	 * Column order matches the order in which runOld appends values. The last three columns come
	 * from the rows of getMutantCounts.
	 */
	private String getHeaders() {
		String out = "gene\tstrain\tsetCount\tphenotypes\tindel\tsnp\tNsnp\toe\tslow\thaplo\tconditions\tmedianGene\tmedianStrain\tmeanGene\tmedianGeneN\tmeanGeneN\tlength\trepeatLength\tSNPle12\tSNPle8\tSNPle4\tSNPle2\tsynonymous\tnonSynonymous\tsynCount\tnonSynCount\tindelCount";
		return out;
	}

	/**
	 * Filters the variants first and sets weighting method 5, then writes every gene whose mean
	 * raw score across strains is exactly 1.
	 */
	private void getGenesWithoutMutations() {
		getVariants();
		VariationEvaluator.alleleFrequencyWeightingMethod = 5;
		Map<String, Double> meansGene = predictor.getMedian(predictor.getRawScores(), 1, false);
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Double> e : meansGene.entrySet()) {
			if (e.getValue() == 1) {
				lines.add(e.getKey());
			}
		}
		TextFileUtilities.saveToFile(lines, "/Users/researcher/Projects/Geno2pheno/finalRun/noMutationGenesT.txt");
		predictor.stop();
	}	
	
	/**
	 * Collects distinct variant keys per gene over all strains, so a variant shared by two strains
	 * counts once. The three sets for a gene are always created together, which lets the output
	 * loop look up the nonsynonymous and indel sets for each gene in the synonymous map. The
	 * output path is the same file that getMutantCounts reads.
	 */
	private void getMutationsCountsPerGene() {
		Map<String, Map<String, GeneMutReport>> variants = getVariants();
		Map<String, Set<String>> gene2NSsnps = new HashMap<>();
		Map<String, Set<String>> gene2Ssnps = new HashMap<>();
		Map<String, Set<String>> gene2indels = new HashMap<>();
		for (Map.Entry<String, Map<String, GeneMutReport>> strainEntry : variants.entrySet()) {
			for (Map.Entry<String, GeneMutReport> geneEntry : strainEntry.getValue().entrySet()) {
				Set<String> NSsnps = gene2NSsnps.get(geneEntry.getKey());
				if (NSsnps == null) {NSsnps= new HashSet<>(); gene2NSsnps.put(geneEntry.getKey(), NSsnps);}
				for (String line : geneEntry.getValue().nsSNPs) {
					NSsnps.add(GeneMutReport.getKeyFromLine(line));
				}
				Set<String> Ssnps = gene2Ssnps.get(geneEntry.getKey());
				if (Ssnps == null) {Ssnps= new HashSet<>(); gene2Ssnps.put(geneEntry.getKey(), Ssnps);}
				for (String line : geneEntry.getValue().synonymousSNPs) {
					Ssnps.add(GeneMutReport.getKeyFromLine(line));
				}
				Set<String> indels = gene2indels.get(geneEntry.getKey());
				if (indels == null) {indels= new HashSet<>(); gene2indels.put(geneEntry.getKey(), indels);}
				for (String line : geneEntry.getValue().indels) {
					indels.add(GeneMutReport.getKeyFromLine(line));						
				}
			}
		}
		List<String> lines = new ArrayList<>();
		lines.add("gene\tsynonymous\tnon-synonymous\tindels");
		for (Map.Entry<String, Set<String>> e : gene2Ssnps.entrySet()) {
			lines.add(e.getKey()+"\t"+e.getValue().size()+"\t"+gene2NSsnps.get(e.getKey()).size()+"\t"+gene2indels.get(e.getKey()).size());
		}
		TextFileUtilities.saveToFile(lines, "/Users/researcher/Projects/Geno2pheno/finalRun/variationCountsGenes.txt");
		predictor.stop();
	}
	
	
	/**
	 * Runs over every phenotype in predictor.ourPhenoData and only uses conditions that have gene
	 * sets.
	 */
	private void run() {
		ArrayList<String> phenotypes = new ArrayList<>();
		phenotypes.addAll(predictor.ourPhenoData.keySet());
		Map<String, Map<String, Set<String>>> geneSets = predictor.retrieveGenesets(phenotypes);
		
		Map<String, Map<String, Double[]>> data = predictor.getOurDataParser().getData();
		
		this.scores = predictor.scoresADDALT; //strain to gene to score
		
		List<String> lines = new ArrayList<>();
		
		//for each condition
		for (String condition : phenotypes) {
			Map<String, Set<String>> gs = geneSets.get(condition);
			if (gs != null) {
				for (Map.Entry<String, Set<String>> e : gs.entrySet()) {
					Set<String> set = e.getValue();
					String description = e.getKey();
					// The lower size bound is inclusive and the upper bound is exclusive.
					if (set.size() >= predictor.minGeneSetSize && set.size() < predictor.maxGeneSetSize) {
						//for each strain
						Map<String, Double[]> dataC = data.get(condition);
						// Strains are taken from the score map, not from the condition data. A
						// strain with no data row gets rate and eff of 0.0.
						for (String strain : scores.keySet()) {
						 
							Double[] para = dataC.get(strain);
							Double rate = 0.0;
							Double eff = 0.0;
							if (para != null) {
								rate = para[0];
								eff = para[1];
							}
							
							//for each gene
							Map<String, Double> s = scores.get(strain);
							for (String gene : set) {
								// Columns are gene, strain, condition, score, rate, eff and set
								// size. A gene in several qualifying sets gives one row per set.
								String line = gene+"\t"+ strain+"\t"+condition+"\t"+s.get(gene)+"\t"+rate+"\t"+eff+"\t"+set.size();
								lines.add(line);
							}
						}
					}
				}
			}
		}
		TextFileUtilities.saveToFile(lines, outFile);
		predictor.stop();
	}
	
	/**
	 * The raw-score medians and means are computed before normalization and indel handling are
	 * changed. After those changes, getScores produces the normalized scores used for the Nsnp,
	 * medianGeneN and meanGeneN columns.
	 */
	private void runOld() {
		
		Map<String, Map<String, List<Integer>>> gene2pheno = getGene2PhenoAssoc();
		
		Map<String, Integer> condPerGene = getConditionsPerGene();

		Map<String, Integer> lengthPerGene = getLengthPerGene();
		Map<String, Integer> repeatLengthPerGene = getRepeatLengthPerGene();
		
		Map<String, List<String>> mutCounts = getMutantCounts();
		
		Map<String, Map<String, GeneMutReport>> variants = getVariants();
		
		// Axis 1 aggregates per gene and axis 0 per strain. true gives a median and false a mean,
		// as the column comments below show.
		Map<String, Double> mediansGene = predictor.getMedian(predictor.getRawScores(), 1, true);
		Map<String, Double> mediansStrain = predictor.getMedian(predictor.getRawScores(), 0, true);
		
		Map<String, Double> meansGene = predictor.getMedian(predictor.getRawScores(), 1, false);
		
		VariationEvaluator.alleleFrequencyWeightingMethod = 5;
		predictor.normalization = 10;
		predictor.setConsiderIndels(false);
		Map<String, Map<String, Double>> scoresADDALT = predictor.getScores();
				
		Map<String, Double> mediansGeneN = predictor.getMedian(scoresADDALT, 1, true);
		
		Map<String, Double> meansGeneN = predictor.getMedian(scoresADDALT, 1, false);
		
		List<String> lines = new ArrayList<>();
		lines.add(getHeaders());
		for (String gene : gene2pheno.keySet()) {
			Map<String, List<Integer>> s2p = gene2pheno.get(gene);
			for (Map.Entry<String, List<Integer>> e : s2p.entrySet()) {
				// Reset in each iteration because the SNP threshold columns below set the method
				// to 0. Without this reset, the indel and SNP scores of the next row would use
				// method 0.
				VariationEvaluator.alleleFrequencyWeightingMethod = 5;
				GeneMutReport gmr = variants.get(e.getKey()).get(gene);
				String line = gene+"\t"+e.getKey()+"\t"+e.getValue().get(OVERALL)+"\t"+e.getValue().get(PHENO)+"\t"+gmr.calculateIndelScore()+"\t"+gmr.calculateSNPScore()+"\t"+scoresADDALT.get(e.getKey()).get(gene);
				
				//is this gene in the overexpression set?
				//is this gene in the slow growth set?
				//is this gene in the haploinsufficient set?
				if (oeset.contains(gene)) {
					line += "\ttrue";
				} else {
					line += "\tfalse";
				}
				if (slowset.contains(gene)) {
					line += "\ttrue";
				} else {
					line += "\tfalse";
				}
				if (haploset.contains(gene)) {
					line += "\ttrue";
				} else {
					line += "\tfalse";
				}
				//number of conditions this gene is connected with
				if (condPerGene.containsKey(gene)) {
					line += "\t"+condPerGene.get(gene);
				} else {
					System.out.println("missing "+gene);
					line += "\t"+1;
				}
				
				//median of the gene across its strains
				line += "\t"+mediansGene.get(gene);
				//median of the strain across its genes
				line += "\t"+mediansStrain.get(e.getKey());
				//average of the gene across its strains
				line += "\t"+meansGene.get(gene);
				
				//normalized versions
				line += "\t"+mediansGeneN.get(gene);
				line += "\t"+meansGeneN.get(gene);
				
				//gene length
				
				line += "\t"+lengthPerGene.get(gene);
				if (repeatLengthPerGene.containsKey(gene)) {
					line += "\t"+repeatLengthPerGene.get(gene);
				} else {
					line += "\t"+0;
				}

				// The same report is rescored with method 0 at thresholds 12, 8, 4 and 2, which
				// fills the SNPle12 to SNPle2 columns in that order.
				VariationEvaluator.alleleFrequencyWeightingMethod = 0;
				VariationEvaluator.alleleFrequencyThreshold = 12;		
				
				
				line += "\t"+gmr.calculateSNPScore();
				VariationEvaluator.alleleFrequencyThreshold = 8;
				line += "\t"+gmr.calculateSNPScore();
				VariationEvaluator.alleleFrequencyThreshold = 4;
				line += "\t"+gmr.calculateSNPScore();
				VariationEvaluator.alleleFrequencyThreshold = 2;
				line += "\t"+gmr.calculateSNPScore();
				
				line += "\t"+gmr.synonymousSNPs.size();
				line += "\t"+gmr.nsSNPs.size();
				
				//mutation counts
				List<String> c = mutCounts.get(gene);
				// The gene's cells from the counts file are appended unchanged, tab-joined.
				line += "\t"+StringUtilities.join(c, "\t");
				
				lines.add(line);
			}
		}
		TextFileUtilities.saveToFile(lines, outFile);
		predictor.stop();
		
	}

	/**
	 * The first cell of each line is the key and the remaining cells are the values. The header
	 * line is stored as well, under its own first cell.
	 */
	private Map<String, List<String>> getMutantCounts() {
		List<String> lines = TextFileUtilities.loadFromFile(mutCounts);
		Map<String, List<String>> result = new HashMap<>();
		for (String line : lines) {
			String[] cells = line.split("\t");
			List<String> data = new ArrayList<>();
			for (int i = 1 ; i < cells.length ; i++) {
				data.add(cells[i]);
			}
			result.put(cells[0], data);
		}
		return result;
	}


	/**
	 * Only conditions with at least minChangedStrains changed strains and gene sets of size 5 or
	 * more are counted. The first time a gene is seen, every strain of that condition starts at
	 * [0, 0]. Example: a gene in two qualifying sets of one condition where strain S is true ends
	 * with S → [2, 2].
	 */
	private Map<String, Map<String, List<Integer>>> getGene2PhenoAssoc() {
		Map<String, Map<String, List<Integer>>> result = new HashMap<>();
		for (String condition : predictor.opm.getPhenotypes()) {
			Map<String, Boolean> conditionMap = predictor.getConditionOutput(condition);
			int changedStrains = predictor.getChangedStrainsCount(conditionMap);

			
			Map<String, Set<String>> sets = predictor.retrieveGenesets(condition);
			//filter based on changed strains and geneset size
			if (changedStrains >= predictor.minChangedStrains && sets != null && sets.size() > 0) {
				for (Set<String> set : sets.values()) {
					if (set.size() >= 5) {
						for (String gene : set) {
							Map<String, List<Integer>> geneMap = result.get(gene);
							if (geneMap == null) {
								geneMap = new HashMap<>();
								result.put(gene, geneMap);
								for (String strain : conditionMap.keySet()) {
									List<Integer> data = new ArrayList<>();
									data.add(0);
									data.add(0);
									geneMap.put(strain, data);
								}
							}
							for (String strain : conditionMap.keySet()) {
								List<Integer> data = geneMap.get(strain);
								data.set(OVERALL, data.get(OVERALL)+1);
								if (conditionMap.get(strain)) {
									data.set(PHENO, data.get(PHENO)+1);
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Stores the filtered map back into the integrator, so later Predictor scoring also works on
	 * the filtered data.
	 */
	private Map<String, Map<String, GeneMutReport>> getVariants() {
		Map<String, Map<String, GeneMutReport>> variants = filterLowCoverage(predictor.mutationIntegrator.getData());
		predictor.mutationIntegrator.setData(variants);
		return predictor.mutationIntegrator.getData();
	}

	/**
	 * Removes each strain for which predictor.filter returns true, then removes every gene in
	 * predictor.filteredGenes from the remaining strains. The argument map itself is changed and
	 * returned.
	 */
	public Map<String, Map<String, GeneMutReport>> filterLowCoverage(
			Map<String, Map<String, GeneMutReport>> data) {
		
		Iterator<String> it = data.keySet().iterator();
		while (it.hasNext()){
			String key = it.next();
			if (predictor.filter(key)) {
				it.remove();
			}
		}
		for (Map<String, GeneMutReport> map : data.values()) {
			for (String gene : predictor.filteredGenes) {
				map.remove(gene);
			}
		}
		return data;
	}
}
