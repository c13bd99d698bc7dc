package rob.geno2pheno.finalRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ORF;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.elderio.SCresequencing.SequenceManager;
import org.telvilor.utilities.TextFileUtilities;

public class RetrieveMutatedGenes {

	String workdir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
	String dataDirectory = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";
	String alignedGenomeGff = "/Users/analyst/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genomeAligned.gff";
	private double perVariantThreshold = 0.5;
	private double perGeneThreshold = 0.7;

	
	
	public static void main(String[] args){
		new RetrieveMutatedGenes().run();
	}
	
	
	/**
	 * A gene counts as mutated when its error rate (1 - the product of its SNP and indel scores)
	 * exceeds perGeneThreshold in some strain. For those genes it writes mutated.txt (one gene per
	 * line), mutatedVariants.txt (every variant whose own error rate exceeds perVariantThreshold,
	 * with the morph it maps to) and mutatedProteins.fasta (the translated ORF of each strain
	 * carrying such a variant).
	 */
	private void run(){
		MutationIntegrator mi = new MutationIntegrator();
		Map<String, Map<String, Double>> errorRates = new HashMap<String, Map<String, Double>>();
		for (Map.Entry<String, Map<String, GeneMutReport>> e : mi.getData().entrySet()) {
			Map<String, Double> rates = new HashMap<String, Double>();
			for (GeneMutReport gmr : e.getValue().values())
				rates.put(gmr.genename, 1 - gmr.calculateSNPScore() * gmr.calculateIndelScore());
			errorRates.put(e.getKey(), rates);
		}
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(alignedGenomeGff);
		SequenceManager sm = new SequenceManager(dataDirectory);
		List<String> genes = new ArrayList<String>();
		List<String> variants = new ArrayList<String>();
		List<String> proteins = new ArrayList<String>();
		for (String gene : new TreeSet<String>(errorRates.values().iterator().next().keySet())) {
			if (!hasMutated(perGeneThreshold, errorRates, gene)) continue;
			genes.add(gene);
			for (String strain : errorRates.keySet()) {
				GeneMutReport gmr = mi.getGeneMutReport(gene, strain);
				boolean carrier = false;
				for (String line : gmr.nsSNPs) {
					if (1 - gmr.getSNPScore(line) > perVariantThreshold) {
						variants.add(line + "\t" + GeneMutReport.mapLine2Morph(sm, ram, line));
						carrier = true;
					}
				}
				for (String line : gmr.indels) {
					if (1 - gmr.getIndelScore(line) > perVariantThreshold) {
						variants.add(line + "\t" + GeneMutReport.mapLine2Morph(sm, ram, line));
						carrier = true;
					}
				}
				GeneAnnotation ga = ram.getAnnotationByName(gene);
				if (carrier && ga != null) {
					ORF orf = sm.getORF(ga, 0).get(strain);
					if (orf != null) {
						proteins.add(">" + strain + "_" + gene);
						proteins.add(orf.getTranslatedSequence().seqString());
					}
				}
			}
		}
		TextFileUtilities.saveToFile(genes, workdir + "mutated.txt");
		TextFileUtilities.saveToFile(variants, workdir + "mutatedVariants.txt");
		TextFileUtilities.saveToFile(proteins, workdir + "mutatedProteins.fasta");
	}
	
	//Consider a gene to be mutated if any strain's error rate for it exceeds the threshold
	private boolean hasMutated(Double threshold,Map<String,Map<String,Double>> errorRates,String key){
		for (Map.Entry<String, Map<String, Double>> e:errorRates.entrySet()){
			// A strain map without the key yields null, and unboxing it throws
			// NullPointerException, so every strain needs an entry for the gene.
			if (e.getValue().get(key) > threshold)return true;
		}
		return false;
	}
}
