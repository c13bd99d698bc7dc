package rob.geno2pheno;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class LoadAnnotatedSNPFile {

	String file = "/Users/someuser/Projects/Geno2pheno/ScSNPtestset/AnnotatedTestSet.txt";
	
	/**
	 * Matches a three-character code, a run of digits, then another three-character code at the
	 * start of the string.
	 */
	Pattern thing = Pattern.compile("^(\\w{3})(\\d+)(\\w{3})");
	/**
	 * The same shape with one character on each side of the digits.
	 */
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
	
	public Set<AAsubstitution> getMutations(){
		return loadMutationReportFile(file);
	}
	
	public Set<AAsubstitution> getMutations(String file){
		return loadMutationReportFileNew(file);
	}
	
	public Map<String, Set<AAsubstitution>> getMutationsPerProtein(String file){
		Set<AAsubstitution> aas = getMutations(file);
		Map<String, Set<AAsubstitution>> aasMap = new HashMap<String, Set<AAsubstitution>>();
		for (AAsubstitution aa : aas){
			// Substitutions with an empty identifier are left out of the per-protein map, so the
			// count of substitutions printed can exceed the sum of the set sizes.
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

	private Set<AAsubstitution> loadMutationReportFileNew(String s) {
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tThe method getTLA2SymbolMap() from the type BioJavaUtilities refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}
	
	private Set<AAsubstitution> loadMutationReportFile(String s) {
		throw new Error("Unresolved compilation problems: \n\tAtomicSymbol cannot be resolved to a type\n\tThe method getTLA2SymbolMap() from the type BioJavaUtilities refers to the missing type AtomicSymbol\n\tAtomicSymbol cannot be resolved to a type\n\tAtomicSymbol cannot be resolved to a type\n");
	}
}
