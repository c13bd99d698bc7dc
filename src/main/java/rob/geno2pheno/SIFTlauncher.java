package rob.geno2pheno;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.biojavax.bio.seq.io.FastaHeader;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.io.SymbolTokenization;

public class SIFTlauncher {

	double medianConservation;
	int longerRunTime;
	int normalMaxRuntime;
	int iterations;
	String siftBinaries;
	String siftScript;
	String infoOnSeqs;
	private FastaHeader fh;
	String databaseLocation;
	SymbolTokenization st;
	private String blastBinaries;
	/**
	 * These fields are static, so every instance shares them; setting one through any instance
	 * changes it for all.
	 */
	static String outDir;
	static String NCBI;
	static String BLIMPS_DIR;
	static Pattern p; 
	static Pattern p2;
	static Pattern root;
	
	List<String> files2Beremoved;
	String logFile;
	String errorFile;
	
	public static void main(String[] args) throws Exception{  
		throw new Error("Unresolved compilation problem: \n");
	}

	public SIFTlauncher(){
		throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojavax cannot be resolved\n\tFastaHeader cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tBioException cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tThe method getTLA2SymbolMap() from the type BioJavaUtilities refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tThe method runGetPsiBlastAlignment(String, int, String) in the type SIFTlauncher is not applicable for the arguments (String, String, Integer)\n");
	}
	
	private String findRoot(String dir) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private int run(String command, int runTime) {
		throw new Error("Unresolved compilation problem: \n");
	}
	/**
	 * Both run overloads take runTime last; this form also takes an envp array.
	 */
	private int run(String command, String[] envp, int runTime) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private String runBlast(String inSeq) {
		throw new Error("Unresolved compilation problem: \n");
   	}

	/**
	 * The iterations parameter hides the field of the same name, so the field has to be reached as
	 * this.iterations here.
	 */
	public String runGetPsiBlastAlignment(String inSeq, int iterations, String db) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Same name as the method above but with no iteration count.
	 */
	public String runGetPsiBlastAlignment(String inSeq, String db) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public Boolean cleanFiles() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String runClumpOutputSeq(String alignedSeqs, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public int runSiftOldStyle(String query, String db, String subs, String outputDir) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String chooseSeqsAndClump(String alignedSeqs, String query, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String consensusToSeq(String alignedSeqs, String query, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * This getAlignedFasta takes a queryName where the other overload takes an Integer maxHits, so
	 * passing an Integer selects the other one.
	 */
	public String getAlignedFasta(String blastFile, String database, String queryName, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public SIFTlauncher(String siftBinaries, String databaseLocation, String infoOnSeqs) {
		throw new Error("Unresolved compilation problems: \n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojava cannot be resolved\n\tThe import org.biojavax cannot be resolved\n\tFastaHeader cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tBioException cannot be resolved to a type\n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSequence cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tThe method getTLA2SymbolMap() from the type BioJavaUtilities refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tThe method runGetPsiBlastAlignment(String, int, String) in the type SIFTlauncher is not applicable for the arguments (String, String, Integer)\n");
	}

	/**
	 * The two parseBlast2Fasta overloads take the same types in a different order: maxHits is
	 * second here and last in the other. Moving it to the other position calls the other method
	 * instead of failing to compile.
	 */
	public String parseBlast2Fasta(String blastFile, Integer maxHits, String database, String queryName, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getAlignedFasta(String blastFile, Integer maxHits, String database, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

    public Set<SIFTresult> runSIFT(String query, String db, String subs, String outputDir) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void writeSubstitutions(Collection<AAsubstitution> substitutions, String outputFile){
		throw new Error("Unresolved compilation problems: \n\tSymbol cannot be resolved to a type\n\tProteinTools cannot be resolved\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tSymbolTokenization cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}

	/**
	 * Takes a Sequence and a collection of substitutions, unlike the String-based runSIFT above.
	 */
	public Set<SIFTresult> runSIFT(Sequence query, Collection<AAsubstitution> substitutions, String db){
		throw new Error("Unresolved compilation problem: \n\tSequence cannot be resolved to a type\n");
	}
	

	public String runInfoOnSeqs(String query, String db, String outputFile) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public String runInfoOnSeqs(String inputFile, String db, String outputFile, String globalOutputDir){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public Set<SIFTresult> doPrediction(String query, String uniprotsDB, String outputDir) {
		throw new Error("Unresolved compilation problem: \n");
	}
	/**
	 * This overload returns a Map keyed by each requested substitution; the other one returns a
	 * Set.
	 */
	public Map<AAsubstitution, SIFTresult> doPrediction(String query, Set<AAsubstitution> subst, String uniprotsDB, String outputDir) {
		throw new Error("Unresolved compilation problem: \n");
	} 
	
	/**
	 * Static, so the output can be read without building a launcher.
	 */
	public static Set<SIFTresult> readSIFToutput(String SIFTout) {
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tThe method getTLA2SymbolMap() from the type BioJavaUtilities refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}

	public String parseBlast2Fasta(String blastFile, String database, String queryName, String outputFile, Integer maxHits) {
		throw new Error("Unresolved compilation problem: \n\tThe method runGetPsiBlastAlignment(String, int, String) in the type SIFTlauncher is not applicable for the arguments (String, String, Integer)\n");
	}

}
