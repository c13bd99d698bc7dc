/*
 * Runs the SIFT pipeline on a protein query by starting external programs: PSI-BLAST searches a
 * sequence database, the hits of its last round become a FASTA alignment in the query's columns,
 * and info_on_seqs scores amino-acid substitutions from that alignment. runSIFT drives this chain,
 * and readSIFToutput turns the score file into SIFTresult objects. The static outDir is shared by
 * every instance and must be set, by runSIFT or by runInfoOnSeqs with a directory, before the
 * helpers that build paths from it. Once runSIFT has set logFile and errorFile, all later external
 * runs append their output to them.
 */
package rob.geno2pheno;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.biojavax.bio.seq.io.FastaHeader;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.AtomicSymbol;
import org.telvilor.utilities.TextFileUtilities;

import rob.utilities.BioJavaUtilities;

public class SIFTlauncher {

	double medianConservation;
	/**
	 * Time limits in seconds for one external run, as waitFor is given them with TimeUnit.SECONDS.
	 */
	int longerRunTime;
	int normalMaxRuntime;
	/**
	 * Passed to blastpgp as -j, the number of PSI-BLAST rounds.
	 */
	int iterations;
	String siftBinaries;
	String siftScript;
	String infoOnSeqs;
	private FastaHeader fh;
	String databaseLocation;
	SymbolTokenization st;
	private String blastBinaries;
	/**
	 * Paths are built as outDir plus a file name with no separator added, so it must end with "/".
	 */
	static String outDir;
	/**
	 * Handed to info_on_seqs as environment variables; being static, each new instance overwrites
	 * them for all.
	 */
	static String NCBI;
	static String BLIMPS_DIR;
	/** a substitution in three-letter notation, ALA12GLY */
	static Pattern p = Pattern.compile("([A-Z]{3})(\\d+)([A-Z]{3})"); 
	/** a row of a BLAST alignment: Query or Sbjct, its first position and residues */
	static Pattern p2 = Pattern.compile("^(Query|Sbjct):?\\s+(\\d+)\\s+(\\S+)\\s+\\d+");
	/** a file name without its folder and extension */
	static Pattern root = Pattern.compile("([^/]+?)(\\.[^./]*)?");
	
	List<String> files2Beremoved;
	String logFile;
	String errorFile;
	
	public static void main(String[] args) throws Exception{  
		// SIFTlauncher <query FASTA> [substitutions file]: scores written beside the query, printed
		SIFTlauncher sl = new SIFTlauncher();
		// Ends with "/" because outDir is joined to file names directly.
		String dir = new File(args[0]).getAbsoluteFile().getParent() + "/";
		// With a second argument, that argument is the substitutions file; without one, "-" scores
		// every substitution.
		Set<SIFTresult> results = args.length > 1 ? sl.runSIFT(args[0], sl.databaseLocation, args[1], dir) : sl.doPrediction(args[0], sl.databaseLocation, dir);
		if (results != null)
			for (SIFTresult r : results)
				System.out.println(r.identifier + "\t" + r);
	}

	public SIFTlauncher(){
		this("/Users/analyst/Projects/Geno2pheno/sift4.0.2/bin/", "/Users/analyst/Projects/Geno2pheno/SNPtestset/uniprot_sprot.fasta",
				"/Users/analyst/Projects/Geno2pheno/sift4.0.2/bin/info_on_seqs");
	}
	
	private String findRoot(String dir) {
		// For "/tmp/a.b.fasta" the name is "a.b.fasta": the reluctant group stops before the last
		// extension, giving "a.b".
		Matcher m = root.matcher(new File(dir).getName());
		return m.matches() ? m.group(1) : dir;
	}

	private int run(String command, int runTime) {
		return run(command, null, runTime);
	}
	private int run(String command, String[] envp, int runTime) {
		// Splitting on single spaces means no argument can contain a space; callers here use the
		// array overload.
		return run(command.split(" "), envp, runTime);
	}

	private int run(String[] command, String[] envp, int runTime) {
		// the program's output goes to logFile and errorFile once runSIFT has set them
		try {
			ProcessBuilder pb = new ProcessBuilder(command);
			if (envp != null)
				for (String e : envp)
					pb.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
			// Appending lets successive runs accumulate in one log; with no log set, the output
			// goes to this JVM's console.
			pb.redirectOutput(logFile == null ? Redirect.INHERIT : Redirect.appendTo(new File(logFile)));
			pb.redirectError(errorFile == null ? Redirect.INHERIT : Redirect.appendTo(new File(errorFile)));
			Process pr = pb.start();
			// On timeout the process is killed and -1 is returned, the same value as a failure to
			// start.
			if (!pr.waitFor(runTime, TimeUnit.SECONDS)) {
				pr.destroyForcibly();
				return -1;
			}
			return pr.exitValue();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	private String runBlast(String inSeq) {
		// PSI-BLAST of the query FASTA against databaseLocation: outDir/<query>.blast, null when it fails
		String out = outDir + findRoot(inSeq) + ".blast";
		// -e and -h set the reporting and profile-inclusion E-values, -b keeps up to 399
		// alignments, and -m 0 gives the pairwise layout that parseBlast2Fasta reads.
		int exit = run(new String[] { blastBinaries + "blastpgp", "-d", databaseLocation, "-i", inSeq, "-j", String.valueOf(iterations),
				"-e", "0.0001", "-h", "0.002", "-b", "399", "-m", "0", "-o", out }, null, longerRunTime);
		// Both the exit code and the report file are checked.
		if (exit != 0 || !new File(out).exists()) {
			System.out.println("PSI-BLAST failed for " + inSeq);
			return null;
		}
		return out;
   	}

	public String runGetPsiBlastAlignment(String inSeq, int iterations, String db) {
		// Stored in fields, so later calls without these arguments reuse them.
		this.iterations = iterations;
		databaseLocation = db;
		return runBlast(inSeq);
	}

	public String runGetPsiBlastAlignment(String inSeq, String db) {
		return runGetPsiBlastAlignment(inSeq, iterations, db);
	}

	public Boolean cleanFiles() {
		// &= does not short-circuit, so a delete is tried on every file; the list is cleared even
		// when some deletes fail.
		boolean all = true;
		for (String file : files2Beremoved)
			all &= new File(file).delete();
		files2Beremoved.clear();
		return all;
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
	 * Keeps all hits; BLAST is run first if the report is missing.
	 */
	public String getAlignedFasta(String blastFile, String database, String queryName, String outputFile) {
		return parseBlast2Fasta(blastFile, database, queryName, outputFile, null);
	}

	public SIFTlauncher(String siftBinaries, String databaseLocation, String infoOnSeqs) {
		this.siftBinaries = siftBinaries;
		this.databaseLocation = databaseLocation;
		this.infoOnSeqs = infoOnSeqs;
		blastBinaries = "/data/Projects/Geno2pheno/blast-2.2.18/bin/";
		NCBI = blastBinaries;
		// "/x/sift/bin/" gives parent "/x/sift", so BLIMPS_DIR becomes "/x/sift/blimps/".
		BLIMPS_DIR = new File(siftBinaries).getParent() + "/blimps/";
		iterations = 2;
		normalMaxRuntime = 600;
		longerRunTime = 3600;
		files2Beremoved = new ArrayList<String>();
	}

	public String parseBlast2Fasta(String blastFile, Integer maxHits, String database, String queryName, String outputFile) {
		// The query (FASTA queryName) first, then each hit of the last PSI-BLAST round in query
		// columns, from its best alignment: '-' where it does not align, its insertions left out.
		List<String> report = TextFileUtilities.loadFromFile(blastFile);
		// Searching from the end keeps only the last round's hits; if no round header is found,
		// the whole report is used.
		for (int i = report.size() - 1; i > 0; i--)
			if (report.get(i).startsWith("Results from round")) {
				report = report.subList(i, report.size());
				break;
			}
		List<String> fasta = TextFileUtilities.loadFromFile(queryName);
		// The query is every line after the header, joined, without whitespace and upper-cased;
		// its length fixes each row's width.
		String query = String.join("", fasta.subList(1, fasta.size())).replaceAll("\\s", "").toUpperCase();
		List<String> names = new ArrayList<String>();
		List<char[]> rows = new ArrayList<char[]>();
		int alignments = 0, position = 0;
		String queryRow = null;
		for (String line : report) {
			Matcher m = p2.matcher(line);
			if (line.startsWith(">")) {
				// Once maxHits rows exist, parsing stops at the next hit header.
				if (maxHits != null && rows.size() == maxHits)
					break;
				names.add(line.substring(1).trim().split("\\s+")[0]);
				rows.add(new char[query.length()]);
				Arrays.fill(rows.get(rows.size() - 1), '-');
				// "Score =" lines are counted per hit, so only rows of the first, best-scoring
				// alignment are copied.
				alignments = 0;
			} else if (line.trim().startsWith("Score =")) {
				alignments++;
			} else if (alignments == 1 && m.find()) {
				if (m.group(1).equals("Query")) {
					// BLAST positions start at 1; columns start at 0.
					position = Integer.parseInt(m.group(2)) - 1;
					queryRow = m.group(3);
				} else {
					// Query "AC-D" from 5 with Sbjct "AGKD": columns 4, 5 and 6 get A, G and D;
					// the K, opposite a query gap, is dropped.
					for (int i = 0; i < queryRow.length(); i++)
						if (queryRow.charAt(i) != '-')
							rows.get(rows.size() - 1)[position++] = m.group(3).charAt(i);
				}
			}
		}
		// The query's own header and sequence come first.
		List<String> lines = new ArrayList<String>(Arrays.asList(fasta.get(0), query));
		for (int i = 0; i < rows.size(); i++) {
			lines.add(">" + names.get(i));
			lines.add(new String(rows.get(i)));
		}
		TextFileUtilities.saveToFile(lines, outputFile);
		return outputFile;
	}

	public String getAlignedFasta(String blastFile, Integer maxHits, String database, String outputFile) {
		// the query is the FASTA of the report's name in outDir, where runSIFT(Sequence, ...) writes it
		return parseBlast2Fasta(blastFile, maxHits, database, outDir + findRoot(blastFile) + ".fasta", outputFile);
	}

    public Set<SIFTresult> runSIFT(String query, String db, String subs, String outputDir) {
		// PSI-BLAST, the aligned hits, then info_on_seqs scores the substitutions (file subs, "-" for all)
		outDir = outputDir;
		logFile = outDir + "SIFT.log";
		errorFile = outDir + "SIFT.error";
		String blastFile = runGetPsiBlastAlignment(query, db);
		if (blastFile == null)
			return null;
		// A String db selects the four-String overload, so no limit on hits is applied.
		String aligned = getAlignedFasta(blastFile, db, query, outDir + findRoot(query) + ".alignedfasta");
		String out = outDir + findRoot(query) + ".SIFTprediction";
		if (run(new String[] { infoOnSeqs, aligned, subs, out }, new String[] { "NCBI=" + NCBI, "BLIMPS_DIR=" + BLIMPS_DIR }, normalMaxRuntime) != 0) {
			System.out.println("SIFT failed for " + query + ", see " + errorFile);
			return null;
		}
		// For "P1.SIFTprediction" each result gets the id "P1".
		return readSIFToutput(out);
	}

	public void writeSubstitutions(Collection<AAsubstitution> substitutions, String outputFile){
		// one a line in one-letter notation, A12G
		List<String> lines = new ArrayList<String>();
		for (AAsubstitution aas : substitutions)
			lines.add(aas.getDescription());
		TextFileUtilities.saveToFile(lines, outputFile);
	}

	public Set<SIFTresult> runSIFT(Sequence query, Collection<AAsubstitution> substitutions, String db){
		// the query and the substitutions go to files in outDir, removed afterwards
		String file = outDir + query.getName() + ".fasta";
		BioJavaUtilities.write2Fasta(query, file);
		writeSubstitutions(substitutions, outDir + query.getName() + ".subst");
		files2Beremoved.add(file);
		files2Beremoved.add(outDir + query.getName() + ".subst");
		Set<SIFTresult> result = runSIFT(file, db, outDir + query.getName() + ".subst", outDir);
		// Runs even when SIFT failed; the BLAST report and alignment are kept.
		cleanFiles();
		return result;
	}
	

	public String runInfoOnSeqs(String query, String db, String outputFile) {
		// info_on_seqs on the query's aligned PSI-BLAST hits in db: every substitution scored into outputFile, null when it fails
		String blastFile = runGetPsiBlastAlignment(query, db);
		// The report and alignment are written under the current outDir.
		String aligned = blastFile == null ? null : getAlignedFasta(blastFile, db, query, outDir + findRoot(query) + ".alignedfasta");
		if (aligned == null || run(new String[] { infoOnSeqs, aligned, "-", outputFile }, new String[] { "NCBI=" + NCBI, "BLIMPS_DIR=" + BLIMPS_DIR }, normalMaxRuntime) != 0)
			return null;
		return outputFile;
	}
	
	public String runInfoOnSeqs(String inputFile, String db, String outputFile, String globalOutputDir){
		// Only outDir changes; output still goes to whichever log runSIFT last set, or to the
		// console.
		outDir = globalOutputDir;
		return runInfoOnSeqs(inputFile, db, outputFile);
	}
	
	public Set<SIFTresult> doPrediction(String query, String uniprotsDB, String outputDir) {
		return runSIFT(query, uniprotsDB, "-", outputDir);
	}
	public Map<AAsubstitution, SIFTresult> doPrediction(String query, Set<AAsubstitution> subst, String uniprotsDB, String outputDir) {
		// This file goes into outputDir and is not queued for removal.
		String subs = outputDir + findRoot(query) + ".subst";
		writeSubstitutions(subst, subs);
		Set<SIFTresult> results = runSIFT(query, uniprotsDB, subs, outputDir);
		if (results == null)
			return null;
		Map<AAsubstitution, SIFTresult> result = new HashMap<AAsubstitution, SIFTresult>();
		for (SIFTresult r : results)
			result.put(r, r);
		return result;
	} 
	
	public static Set<SIFTresult> readSIFToutput(String SIFTout) {
		// Lines: substitution (ALA12GLY), prediction, score, median conservation, sequences at the
		// position, sequences aligned, residues at the position; the id is the file's name up to
		// its first dot. Lines not scored are left out.
		Map<String, AtomicSymbol> tla = BioJavaUtilities.getTLA2SymbolMap();
		String id = new File(SIFTout).getName().split("\\.")[0];
		Set<SIFTresult> result = new HashSet<SIFTresult>();
		for (String line : TextFileUtilities.loadFromFile(SIFTout)) {
			String[] cells = line.split("\t");
			Matcher m = p.matcher(cells[0]);
			// split always yields at least one cell, so cells[0] exists before the length check;
			// lines with unknown three-letter codes are skipped as well.
			if (cells.length < 7 || !m.matches() || !tla.containsKey(m.group(1)) || !tla.containsKey(m.group(3)))
				continue;
			SIFTresult r = new SIFTresult(tla.get(m.group(1)), Integer.parseInt(m.group(2)), tla.get(m.group(3)), id);
			r.prediction = cells[1];
			r.SIFTscore = Double.parseDouble(cells[2]);
			r.medianInformation = Double.parseDouble(cells[3]);
			r.usedSeqs = Integer.parseInt(cells[4]);
			r.allSeqsInMatch = Integer.parseInt(cells[5]);
			r.uniqueAAs = Integer.parseInt(cells[6]);
			result.add(r);
		}
		return result;
	}

	public String parseBlast2Fasta(String blastFile, String database, String queryName, String outputFile, Integer maxHits) {
		// runs PSI-BLAST of the query first when there is no report yet
		if (!new File(blastFile).exists())
			blastFile = runGetPsiBlastAlignment(queryName, iterations, database);
		// null when PSI-BLAST failed.
		return blastFile == null ? null : parseBlast2Fasta(blastFile, maxHits, database, queryName, outputFile);
	}

}
