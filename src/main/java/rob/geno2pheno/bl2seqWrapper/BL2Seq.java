package rob.geno2pheno.bl2seqWrapper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.biojava.bio.alignment.Alignment;
import org.biojava.bio.alignment.SimpleAlignment;
import org.biojava.bio.seq.DNATools;
import org.biojava.bio.seq.Sequence;
import org.biojava.bio.symbol.SymbolList;
import org.elderio.utilities.ProcessUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.utilities.BioJavaUtilities;

/**
 * Aligns two nucleotide sequences with NCBI bl2seq (blastn) and reads the best alignment of its
 * pairwise report.
 */
public class BL2Seq {

	String executable;
	String workdir;
	int gapExtensionCost;
	int gapOpeningCost;
	int matchReward;
	int mismatchPenalty;
	int rawScoreCutOff;
	int W;
	double expectation;
	boolean saveBlastResult;

	static Pattern score = Pattern.compile("^\\s*Score\\s*=.*\\((\\d+)\\)");
	static Pattern line = Pattern.compile("^(Query|Sbjct):?\\s+\\d+\\s+(\\S+)\\s+\\d+");

	public BL2Seq(String executable, String workdir) {
		this.executable = executable;
		this.workdir = workdir;
	}

	public void setGapExtensionCost(int gapExtensionCost) {
		this.gapExtensionCost = gapExtensionCost;
	}

	public void setGapOpeningCost(int gapOpeningCost) {
		this.gapOpeningCost = gapOpeningCost;
	}

	public void setMatchReward(int matchReward) {
		this.matchReward = matchReward;
	}

	public void setMismatchPenalty(int mismatchPenalty) {
		this.mismatchPenalty = mismatchPenalty;
	}

	public void setRawScoreCutOff(int rawScoreCutOff) {
		this.rawScoreCutOff = rawScoreCutOff;
	}

	public void setW(int w) {
		W = w;
	}

	public void setExpectation(double expectation) {
		this.expectation = expectation;
	}

	public void setSaveBlastResult(boolean saveBlastResult) {
		this.saveBlastResult = saveBlastResult;
	}

	/**
	 * Writes both sequences to workdir, runs bl2seq and returns its best alignment (labels: the
	 * sequence names) with a raw score of at least the cutoff; null when there is none. The files
	 * are kept only with saveBlastResult.
	 */
	public Alignment run(Sequence query, Sequence subject) throws Exception {
		String base = workdir + query.getName() + "_" + subject.getName();
		BioJavaUtilities.write2Fasta(query, base + "_i.fasta");
		BioJavaUtilities.write2Fasta(subject, base + "_j.fasta");
		String[] arguments = { "-p", "blastn", "-i", base + "_i.fasta", "-j", base + "_j.fasta", "-o", base + ".bl2seq",
				"-G", "" + gapOpeningCost, "-E", "" + gapExtensionCost, "-r", "" + matchReward, "-q", "" + mismatchPenalty,
				"-W", "" + W, "-e", "" + expectation };
		int exit = ProcessUtilities.runProgramPushingStandardInput(executable, arguments, 600, new File(workdir), "/dev/null");
		if (exit != 0)
			throw new Exception(executable + " ended with " + exit);
		Alignment result = parse(TextFileUtilities.loadFromFile(base + ".bl2seq"), query.getName(), subject.getName(), rawScoreCutOff);
		if (!saveBlastResult)
			for (String ext : new String[] { "_i.fasta", "_j.fasta", ".bl2seq" })
				new File(base + ext).delete();
		return result;
	}

	/**
	 * The first alignment (bl2seq lists the best first) whose raw score, in brackets after the bit
	 * score, reaches the cutoff; its Query and Sbjct rows joined over the report's blocks.
	 */
	static Alignment parse(List<String> report, String queryName, String subjectName, int cutOff) throws Exception {
		StringBuilder q = null, s = null;
		for (String l : report) {
			Matcher m = score.matcher(l);
			if (m.find()) {
				if (q != null)
					break;
				if (Integer.parseInt(m.group(1)) >= cutOff) {
					q = new StringBuilder();
					s = new StringBuilder();
				}
			} else if (q != null && (m = line.matcher(l)).find()) {
				(m.group(1).equals("Query") ? q : s).append(m.group(2));
			}
		}
		if (q == null)
			return null;
		Map<String, SymbolList> rows = new LinkedHashMap<String, SymbolList>();
		rows.put(queryName, DNATools.createDNA(q.toString()));
		rows.put(subjectName, DNATools.createDNA(s.toString()));
		return new SimpleAlignment(rows);
	}
}
