package rob.geno2pheno.finalRun;

import java.util.Map;

public class RetrieveMutatedGenes {

	String workdir = "/Users/analyst/Projects/Geno2pheno/finalRun/";
	private double perVariantThreshold = 0.5;
	private double perGeneThreshold = 0.7;

	
	
	public static void main(String[] args){
		new RetrieveMutatedGenes().run();
	}
	
	
	private void run(){
		throw new Error("Unresolved compilation problems: \n\tThe method getTranslatedSequence() from the type ORF refers to the missing type Sequence\n\tThe method mapLine2Morph(SequenceManager, ReferenceAnnotationManager, String) is undefined for the type GeneMutReport\n\tThe method mapLine2Morph(SequenceManager, ReferenceAnnotationManager, String) is undefined for the type GeneMutReport\n");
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
