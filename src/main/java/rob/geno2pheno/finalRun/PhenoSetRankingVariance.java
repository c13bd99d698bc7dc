package rob.geno2pheno.finalRun;

/**
 * check how the patient ranking differs between phenotypes.
 *
 */
public class PhenoSetRankingVariance {
/**
 * getGeneScore always throws an Error, so main never returns normally.
 */
public static void main(String [] args){
	
	new PhenoSetRankingVariance ().getGeneScore();
	
}

private void getGeneScore () {
	throw new Error("Unresolved compilation problem: \n\tThe method evaluateSets(Map<String,SGDPhenoDataset>, int, int, boolean) in the type SGDPhenoUnit is not applicable for the arguments (Map<String,SGDPhenoDataset>)\n");
}

private void strainVariance () {
	throw new Error("Unresolved compilation problem: \n\tThe method evaluateSets(Map<String,SGDPhenoDataset>, int, int, boolean) in the type SGDPhenoUnit is not applicable for the arguments (Map<String,SGDPhenoDataset>)\n");
}
private void runSGDParsing () {
	throw new Error("Unresolved compilation problem: \n\tThe method evaluateSets(Map<String,SGDPhenoDataset>, int, int, boolean) in the type SGDPhenoUnit is not applicable for the arguments (Map<String,SGDPhenoDataset>)\n");
}
}
