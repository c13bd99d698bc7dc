/*
 * Reads tab-separated mutation reports into AAsubstitution objects, reports how many have a
 * functional effect, and groups them by protein identifier. Both loaders use one parser, which
 * accepts three-letter or one-letter notation and resolves residues to BioJava symbols.
 */
package rob.geno2pheno;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.AtomicSymbol;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.telvilor.utilities.TextFileUtilities;

import rob.utilities.BioJavaUtilities;

public class LoadAnnotatedSNPFile {

	String file = "/Users/someuser/Projects/Geno2pheno/ScSNPtestset/AnnotatedTestSet.txt";
	
	/**
	 * Three word characters, a position, then three word characters, anchored at the start; this
	 * form is tried before the one-letter form.
	 */
	Pattern thing = Pattern.compile("^(\\w{3})(\\d+)(\\w{3})");
	Pattern oneLetter = Pattern.compile("^(\\w{1})(\\d+)(\\w{1})");
	
	public static void main(String[] args){
		new LoadAnnotatedSNPFile().run();
	}

	private void run() {
		Set<AAsubstitution> set = loadMutationReportFileNew(file);
		int pos = 0;
		int neg = 0;
		for (AAsubstitution aas : set){
			if (aas.functionalEffect)
				pos++;
			else
				neg++;
		}
		System.out.println("with effect\t" + pos);
		System.out.println("without effect\t" + neg);
	}
	
	/**
	 * Reads the default file path set in the field.
	 */
	public Set<AAsubstitution> getMutations(){
		return loadMutationReportFile(file);
	}
	
	public Set<AAsubstitution> getMutations(String file){
		return loadMutationReportFileNew(file);
	}
	
	/**
	 * Substitutions with an empty identifier are left out of the map but still counted in the
	 * printed total.
	 */
	public Map<String, Set<AAsubstitution>> getMutationsPerProtein(String file){
		Set<AAsubstitution> aas = getMutations(file);
		Map<String, Set<AAsubstitution>> aasMap = new HashMap<String, Set<AAsubstitution>>();
		for (AAsubstitution aa : aas){
			if (!aa.identifier.equals("")){
				String id = aa.identifier;
				Set<AAsubstitution> set = aasMap.get(id);
				if (set == null){
					set = new HashSet<AAsubstitution>();
					aasMap.put(id, set);
				}
				set.add(aa);
			}
		}
		System.out.println("loaded " + aas.size() + " amino acid substitutions in " + aasMap.size() + "genes.");
		return aasMap;
	}

	/**
	 * Lines of gene, substitution and effect (0: none, else functional), tab-separated, as
	 * SomeScripting.makeEssentialTestset writes them. The substitution is read in three-letter
	 * (Glu3Val) or one-letter (E3V) notation; other lines are skipped and printed.
	 */
	private Set<AAsubstitution> loadMutationReportFileNew(String s) {
		Map<String, AtomicSymbol> tla = BioJavaUtilities.getTLA2SymbolMap();
		Set<AAsubstitution> result = new HashSet<AAsubstitution>();
		for (String line : TextFileUtilities.loadFromFile(s)) {
			String[] cells = line.split("\t");
			// A line without exactly three cells, or whose substitution does not parse, gives null
			// and is skipped.
			AAsubstitution aas = cells.length == 3 ? parse(cells[0], cells[1], tla) : null;
			if (aas == null) {
				System.out.println("skipped: " + line);
				continue;
			}
			// Only a trimmed 0 means no effect; any other text, such as 2, marks a functional
			// effect.
			aas.functionalEffect = !cells[2].trim().equals("0");
			result.add(aas);
		}
		return result;
	}
	
	/** The column layout of the first test set is lost; it is read like the new one. */
	private Set<AAsubstitution> loadMutationReportFile(String s) {
		return loadMutationReportFileNew(s);
	}

	private AAsubstitution parse(String gene, String substitution, Map<String, AtomicSymbol> tla) {
		AtomicSymbol original = null, replacement = null;
		// m is reassigned in the else branch, so the position group is read from whichever pattern
		// matched.
		Matcher m = thing.matcher(substitution);
		if (m.find()) {
			// Three-letter codes are upper-cased before lookup; an unknown code gives null and the
			// substitution is rejected below.
			original = tla.get(m.group(1).toUpperCase());
			replacement = tla.get(m.group(3).toUpperCase());
		} else if ((m = oneLetter.matcher(substitution)).find()) try {
			SymbolTokenization st = BioJavaUtilities.getDefaultProteinSymbolTokenization();
			original = (AtomicSymbol) st.parseToken(m.group(1));
			replacement = (AtomicSymbol) st.parseToken(m.group(3));
		} catch (IllegalSymbolException | ClassCastException e) {
			return null;
		}
		// Also reached when neither pattern matches, which leaves both symbols null.
		if (original == null || replacement == null) return null;
		return new AAsubstitution(original, Integer.parseInt(m.group(2)), replacement, gene);
	}
}
