/*
 * Reads gzip-compressed per-gene translation files from the translations_fwd and translations_rev
 * folders of each subdirectory of a fixed work directory, and groups the translated sequences by
 * cell name. All parsing runs when an instance is constructed. start walks the directories, and
 * parseDir opens each .gz file. parseFile turns one file into a reference translation plus one
 * translation per cell, each with per-residue error probabilities, and parseDir merges these into
 * readout. getPrunedResults drops gapped translations and indexes the rest by gene name, and main
 * prints how many gene names each pair of cells shares.
 */
package rob.geno2pheno;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.biojava.bio.seq.StrandedFeature;
import org.elderio.SCresequencing.GeneAnnotation;
import org.telvilor.collections.FloatList;
import org.telvilor.collections.Pair;
import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.StringUtilities;

public class TranslatedSequencesManager {

	/**
	 * Root holding one subdirectory per chromosome; paths below it are built by plain string
	 * concatenation, so it must end with a slash.
	 */
	String workDir = "/data/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/match/";

	/**
	 * Set once by start: key is a cell name from a file header, or "ref" for the reference, value
	 * the translations of every file seen for it, each paired with its per-column error
	 * probabilities.
	 */
	Map<String, Set<Pair<TranslatedGene, FloatList>>> readout;

	public static void main(String[] args) {
		Map<String, Map<String, TranslatedGene>> translatedGenesPerStrain = new TranslatedSequencesManager()
				.getPrunedResults();

		List<String> strains = new ArrayList<String>(
				translatedGenesPerStrain.keySet());
		// Header row: a leading tab, then the names, so each name sits above its count column; the
		// names include "ref" whenever any file was read.
		System.out.println("\t" + StringUtilities.join(strains, "\t"));
		StringBuffer padding = new StringBuffer();

		for (int i = 0; i < strains.size(); i++) {
			Set<String> seti = translatedGenesPerStrain.get(strains.get(i))
					.keySet();

			StringBuffer sb = new StringBuffer();
			sb.append(padding.toString());
			// Row i gets i extra tabs and counts only for j >= i, giving an upper triangle whose
			// diagonal is each cell's gene count; with three cells, row 1 is two tabs, then the
			// counts for cells 1 and 2.
			padding.append("\t");
			for (int j = i; j < strains.size(); j++) {
				Set<String> setj = translatedGenesPerStrain.get(strains.get(j))
						.keySet();
				sb.append("\t"
						+ SetUtilities.sizeOfIntersectionSet(seti, setj));

			}

			System.out.println(sb.toString());
		}

	}

	public TranslatedSequencesManager() {
		// readout is assigned only after every directory has been walked.
		start();
	}

	/**
	 * The gene header after its marker character, space-separated: name, chromosome, first, last,
	 * strand ("+" or "-"), then any GO codes.
	 */
	private GeneAnnotation parseSecondLine(String s) {
		// The marker character is dropped before splitting; subList(5, size) is empty when a
		// header has exactly five fields.
		List<String> cells = StringUtilities.safeSplit(s.substring(1).trim(), ' ');
		// Any value other than "-" counts as the positive strand.
		StrandedFeature.Strand strand = cells.get(4).equals("-") ? StrandedFeature.NEGATIVE : StrandedFeature.POSITIVE;
		GeneAnnotation annotation = new GeneAnnotation(Integer.parseInt(cells.get(2)), Integer.parseInt(cells.get(3)), strand, cells.get(1), cells.get(0));
		annotation.addId(cells.get(1));
		annotation.getGocodes().addAll(cells.subList(5, cells.size()));
		return annotation;
	}

	private void start() {
		try {
			File dir = new File(workDir);
			Map<String, Set<Pair<TranslatedGene, FloatList>>> result = new HashMap<String, Set<Pair<TranslatedGene, FloatList>>>();
			// Every entry of the work directory is tried; plain files are passed over by the
			// directory check.
			for (String chr : dir.list()) {
				File chrDir = new File(workDir + chr);
				if (chrDir.exists() && chrDir.isDirectory()) {
					File fwd = new File(workDir + chr + "/translations_fwd/");
					File rev = new File(workDir + chr + "/translations_rev/");
					// Forward and reverse results go into the same map, so a cell's set mixes
					// genes from both folders.
					parseDir(fwd, result);
					parseDir(rev, result);
				}
			}
			readout = result;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Per cell, its translated genes by gene name; a translation with a gap (a column not covered)
	 * is left out.
	 */
	public Map<String, Map<String, TranslatedGene>> getPrunedResults() {
		Map<String, Map<String, TranslatedGene>> result = new HashMap<String, Map<String, TranslatedGene>>();
		for (Map.Entry<String, Set<Pair<TranslatedGene, FloatList>>> entry : readout.entrySet()) {
			Map<String, TranslatedGene> genes = new HashMap<String, TranslatedGene>();
			for (Pair<TranslatedGene, FloatList> pair : entry.getValue()) {
				// A "-" anywhere means some column had no residue for this cell; if two gap-free
				// translations share a name, whichever the set yields later replaces the other.
				if (!pair.object1.sequence.contains("-"))
					genes.put(pair.object1.annotation.getName(), pair.object1);
			}
			result.put(entry.getKey(), genes);
		}
		return result;
	}

	private void parseDir(File dir,
			Map<String, Set<Pair<TranslatedGene, FloatList>>> result) {
		try {
			if (dir.exists()) {
				for (String gene : dir.list()) {
					// Only .gz entries are read; each holds one gene's alignment.
					if (gene.endsWith(".gz")) {
						GZIPInputStream gzipin = new GZIPInputStream(
								new FileInputStream(new File(dir
										.getAbsolutePath()
										+ "/"
										+ gene)));
						BufferedReader br = new BufferedReader(
								new InputStreamReader(gzipin));

						Map<String, Pair<TranslatedGene, FloatList>> inbetween = parseFile(br);
						br.close();

						// combine the transcripts of this file with all
						// previously observed transcripts
						for (Map.Entry<String, Pair<TranslatedGene, FloatList>> entry : inbetween
								.entrySet()) {
							// Sets are created on first use per key; the "ref" entry of every file
							// lands under one shared key.
							Set<Pair<TranslatedGene, FloatList>> set = result
									.get(entry.getKey());
							if (set == null) {
								set = new HashSet<Pair<TranslatedGene, FloatList>>();
								result.put(entry.getKey(), set);
							}
							set.add(entry.getValue());
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Map<String, Pair<TranslatedGene, FloatList>> parseFile(
			BufferedReader br) {

		try {
			// First line: a marker character, then the space-separated cell names in column order;
			// second line: the gene header.
			String first = br.readLine();
			first = first.substring(1);
			GeneAnnotation annotation = parseSecondLine(br.readLine());
			List<String> cells = StringUtilities.safeSplit(first, ' ');

			// index 0 holds the reference, the others one per cell
			List<Pair<StringBuffer, FloatList>> translations = new ArrayList<Pair<StringBuffer, FloatList>>(
					cells.size());
			// The <= makes cells.size()+1 slots, index 0 for the reference; with cells A and B
			// there are three slots.
			for (int i = 0; i <= cells.size(); i++) {
				translations.add(new Pair<StringBuffer, FloatList>(
						new StringBuffer(), new FloatList()));
			}

			// Each remaining line is one alignment column: a residue and a quality character per
			// sequence, reference first, then the cells in header order.
			while (br.ready()) {

				String ln = br.readLine();
				// Steps two characters at a time; a trailing odd character is ignored.
				for (int i = 0; i + 1 < ln.length(); i += 2) {
					String residue = ln.substring(i, i + 1);
					// The gap marker "=" is stored as "-", the character getPrunedResults tests
					// for.
					if (residue.equals("="))
						residue = "-";
					Character quality = ln.charAt(i + 1);

					double val;
					// The quality is Phred+33 and a space gives Phred 0. The stored error
					// probability is 10^(-Phred/10): 'I' (73) gives 10^-4 and a space gives 1.
					if (quality.equals(' '))
						val = 0;
					else
						val = quality - 33;

					// Character pair i/2 goes to slot i/2: characters 4 and 5 go to slot 2, the
					// second cell.
					translations.get(i / 2).object1.append(residue);
					translations.get(i / 2).object2.add((float) Math.pow(10,
							-val / 10));
				}
			}

			Map<String, Pair<TranslatedGene, FloatList>> result = new HashMap<String, Pair<TranslatedGene, FloatList>>();
			// The reference and every cell share the same annotation object.
			TranslatedGene refGene = new TranslatedGene(annotation, translations
					.get(0).object1.toString());
			result.put("ref", new Pair<TranslatedGene, FloatList>(refGene,
					translations.get(0).object2));
			// Slot i+1 holds cells.get(i), skipping the reference slot.
			for (int i = 0; i < cells.size(); i++) {
				Pair<StringBuffer, FloatList> pair = translations.get(i + 1);
				TranslatedGene gene = new TranslatedGene(annotation, pair.object1.toString());
				result
						.put(cells.get(i), new Pair<TranslatedGene, FloatList>(gene,
								pair.object2));
			}

			return result;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
