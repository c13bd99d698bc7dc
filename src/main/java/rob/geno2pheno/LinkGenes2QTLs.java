/*
 * Links genes to QTL positions and tests whether genes selected per condition land near that
 * condition's identified QTLs more often than random draws do. QTL lines are read from several
 * cross files and grouped by chromosome, and each annotated gene is mapped to its nearest QTLs.
 * That gene-to-QTL map is cached in genes2qtls the first time mapGenes2QTLs runs. geneSets is
 * filled as a side effect of getGenesPerCondition, so that call must come before any random draw
 * or lookup of it. main runs only the check of "heat" regions against genes selected for heat.
 */
package rob.geno2pheno;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.elderio.SCresequencing.GeneAnnotation;
import org.elderio.SCresequencing.ReferenceAnnotationManager;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.utilities.RandomUtilities;
import org.telvilor.utilities.SetUtilities;
import org.telvilor.utilities.StringUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class LinkGenes2QTLs {
	
	String gff = "/Users/someuser/Projects/Geno2pheno/Sacharomyces_Resequencing/cere/ref/genome.gff";
	String dir = "/Users/someuser/Projects/Geno2pheno/qtl/";
	
	/**
	 * Maps Roman chromosome numerals, as written in the QTL files, to the chrNN names used as
	 * annotation template IDs; a numeral not listed gives a null chromosome key in convert.
	 */
	Map<String,String> lookup = new HashMap<String,String>();
	/**
	 * The same names by position, so chromosome number n is at index n-1; for example, 3 gives
	 * chr03.
	 */
	String[] lookup2;

	/**
	 * A gene keeps every QTL whose distance differs by less than this from its closest QTL's
	 * distance.
	 */
	private Integer maxDistance = 20000;	
	private String mappedQTLsFile = dir + "fuckliti.csv";
	/**
	 * Minimum score in covarOVar.txt for a gene to count as selected for its condition; the
	 * comparison is inclusive.
	 */
	private Float threshold = 0.05f;
	/**
	 * Per condition, every gene listed in covarOVar.txt regardless of score; random genes are
	 * drawn from this pool.
	 */
	private HashMap<String, Set<String>> geneSets;
	/**
	 * Number of random draws in run, and also the denominator of the reported fraction.
	 */
	private int randomizations = 100000;
	/**
	 * Gene name to its nearby QTL lines; null until mapGenes2QTLs first builds it through
	 * mapAllGenes2QTLs.
	 */
	private Map<String, List<String>> genes2qtls;

	public static void main(String[] args){
		new LinkGenes2QTLs().mapGenes2SeqQTLs();
	}
	
	public LinkGenes2QTLs(){
		lookup.put("I", "chr01");
		lookup.put("II", "chr02");
		lookup.put("III", "chr03");
		lookup.put("IV", "chr04");
		lookup.put("V", "chr05");
		lookup.put("VI", "chr06");
		lookup.put("VII", "chr07");
		lookup.put("VIII", "chr08");
		lookup.put("IX", "chr09");
		lookup.put("X", "chr10");
		lookup.put("XI", "chr11");
		lookup.put("XII", "chr12");
		lookup.put("XIII", "chr13");
		lookup.put("XIV", "chr14");
		lookup.put("XV", "chr15");
		lookup.put("XVI", "chr16");
		
		String[] lookup2 = {"chr01", "chr02", "chr03", "chr04", "chr05", "chr06","chr07", "chr08", "chr09", "chr10", "chr11", "chr12","chr13", "chr14", "chr15", "chr16"};
		
		this.lookup2 = lookup2;
	}
	
	/**
	 * Inverts gene-to-QTL lists into QTL-to-gene sets; a gene listed twice under one QTL appears
	 * once.
	 */
	private Map<String, Set<String>> mapQTL2genes(Map<String, List<String>> genes2QTL){
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();		
		for (Entry<String, List<String>> e : genes2QTL.entrySet()){
			for (String qtl : e.getValue()){
				Set<String> qtlSet = result.get(qtl);
				if (qtlSet == null){
					qtlSet = new HashSet<String>();
					result.put(qtl, qtlSet);
				}
				qtlSet.add(e.getKey());
			}
		}
		return result;
	}
	
	private void outputQTL2Genes(){
		Map<String, Set<String>> qtl2genes = mapQTL2genes(mapAllGenes2QTLs());
		List<String> out = new ArrayList<String>();
		for (Entry<String, Set<String>> e : qtl2genes.entrySet()){
			// The QTL key is a raw tab-separated line, so each output line holds the key's own tab
			// plus the tab before the semicolon-joined genes.
			String line = e.getKey() + "\t" + StringUtilities.join(e.getValue(), ";");
			out.add(line);
		}
		TextFileUtilities.saveToFile(out, dir + "qtl2genes.txt");
	}
	
	// I ignored column 3
	private Map<String, Map<String,Integer>> parseQTL(){
		String[] files = new String[]{"WEXWA", "WEXSA", "WAXNA", "WEXNA", "NAXSA", "WAXSA.txt"};
		Map<String, Set<String>> map = new HashMap<>();
		Set<String> all = new HashSet<>();
		for (String file : files){
			List<String> lines = TextFileUtilities.loadFromFile(dir + file);
			// Lines are compared as whole strings, so the same QTL written with different spacing
			// counts as different; duplicates within a file collapse.
			Set<String> entries = new HashSet<>(lines);
			map.put(file, entries);
			all.addAll(entries);
		}
		
		// Starting from one file's set and retaining each file's set leaves the lines found in all
		// six files, whichever file the HashMap returns first.
		Set<String> shared = new HashSet<>(map.values().iterator().next());
		for (Entry<String,Set<String>> e : map.entrySet()){
			Set<String> newS = new HashSet<>(all);
			newS.removeAll(e.getValue());
			shared.retainAll(e.getValue());
		}
		
		// add the found QTLs that are not shared by all files
		Set<String> newS = new HashSet<>(all);
		newS.removeAll(shared);
		// Only lines from foundQTLs.txt that occur in at least one file but not in all are added
		// back; a listed QTL absent from every file is never included.
		Set<String> found = new HashSet<>(TextFileUtilities.loadFromFile(dir + "foundQTLs.txt"));
		found.retainAll(newS);
		System.out.println(found);
		shared.addAll(found);
		
		return convert(shared);
	}

	/**
	 * Groups raw QTL lines by chromosome, keyed by the full line, with position set to the second
	 * column times 1000; a line I<tab>150 lands under chr01 with value 150000. Column two must
	 * parse as an integer, else parseInt throws.
	 */
	private Map<String, Map<String, Integer>> convert(Set<String> shared) {
		Map<String,Map<String, Integer>> result = new HashMap<>();
		for (String entry : shared){
			String[] cells = entry.split("\t");
			String newKey = lookup.get(cells[0]);
			Integer val = Integer.parseInt(cells[1])*1000;
			Map<String, Integer> map = result.get(newKey);
			if (map == null){
				map = new HashMap<>();
				result.put(newKey, map);
			}
			map.put(entry, val);	
		}
		return result;
	}

	/**
	 * For each gene on a chromosome that carries QTLs, each QTL's distance is measured to the
	 * nearer gene end, so a QTL inside the gene still gets a positive distance.
	 */
	private Map<String, List<String>> mapAllGenes2QTLs(){
		Map<String, Map<String,Integer>> qtls = parseQTL();
		
		Map<String, List<String>> mapping = new HashMap<>();		
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(gff);
		for(Entry<String, GeneAnnotation> e : ram.getAnnotations().entrySet()){
			GeneAnnotation ga = e.getValue();
			if (qtls.containsKey(ga.getTemplateID())){
				List<String> mappedQTLs = new ArrayList<>();
				mapping.put(ga.getName(), mappedQTLs);
				Map<String, Integer> qtlMap = qtls.get(ga.getTemplateID());

				// Relies on index 0 holding the smallest distance. qtlMap is never empty, because
				// convert creates a chromosome map only while adding to it, so each gene handled
				// here gets at least one QTL.
				SortedList<ObjectAndDoubleEntry<String>> list = new SortedList<>(ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
				for (Entry<String,Integer> qtl : qtlMap.entrySet()){
					Integer first = Math.abs(qtl.getValue() - ga.getFirst());
					Integer last = Math.abs(qtl.getValue() - ga.getLast());
					list.add(new ObjectAndDoubleEntry<String>(qtl.getKey(), Math.min(first, last)));
				}
				double value = list.get(0).value;
				int i=0;
				// Stops at the first entry too far from the closest one. With distances 3000,
				// 15000 and 30000 and maxDistance 20000, the differences 0 and 12000 pass and
				// 27000 stops, so two QTLs are kept.
				while(i < list.size() && Math.abs(list.get(i).value - value) < maxDistance)
					mappedQTLs.add(list.get(i++).key);
			}
		}
		
		List<String> lines = new ArrayList<>();
		for (Entry<String, List<String>> mQTLs : mapping.entrySet()){
			int size = mQTLs.getValue().size();	
			String result = StringUtilities.join(mQTLs.getValue(), ";");
			result = result.replace("\t", "");
			lines.add(mQTLs.getKey() + "\t" + result);
		}
		
		return mapping;
	}
	
	/**
	 * Reads the identified QTL table after dropping its header row. The condition in column one is
	 * lower-cased to match covarOVar.txt. Columns two and three are rejoined with a tab, so they
	 * match parseQTL lines only when those lines hold exactly those two columns.
	 */
	private Map<String, Set<String>> getIdentifiedQTLs(){
		Map<String, Set<String>> result = new HashMap<>();
		List<String> lines = TextFileUtilities.loadFromFile(mappedQTLsFile);
		
		lines.remove(0);
		
		for (String line : lines){
			String[] cells = line.split("\t");
			String condition = cells[0].toLowerCase();
			Set<String> qtls = result.get(condition);
			if (qtls == null){
				qtls = new HashSet<>();
				result.put(condition, qtls);
			}
			String qtl = cells[1] + "\t" + cells[2];
			qtls.add(qtl);
		}
		
		for (String s : result.keySet()){
		}
		
		return result;
	}
	
	private void addToSet(String condition, String gene, Map<String, Set<String>> map2add2){
		Set<String> selected = map2add2.get(condition);
		if (selected == null){
			selected = new HashSet<>();
			map2add2.put(condition, selected);
		}
		selected.add(gene);
	}
	
	/**
	 * Each line is gene, score, condition; every call replaces geneSets with a fresh map.
	 */
	private Map<String, Set<String>> getGenesPerCondition(){
		Map<String, Set<String>> result = new HashMap<>();
		
		List<String> lines = TextFileUtilities.loadFromFile(dir + "covarOVar.txt");
		
		geneSets = new HashMap<>();
		
		for (String line : lines){
			String[] cells = line.split("\t");
			Float score = Float.parseFloat(cells[1]);
			String condition = cells[2].toLowerCase();
			
			addToSet(condition, cells[0], geneSets);
			
			if (score >= threshold){
				addToSet(condition, cells[0], result);
			}				
		}
		
		return result;
	}
	
	/**
	 * Draws, per condition, as many genes as were selected from that condition's full list in
	 * geneSets, so getGenesPerCondition must have run first.
	 */
	private Map<String, Set<String>> getRandomGenesPerCondition(Map<String, Set<String>> selectedGenes){
		Map<String, Set<String>> result = new HashMap<>();
		
		for (Entry<String, Set<String>> e : selectedGenes.entrySet()){
			Set<String> geneset = geneSets.get(e.getKey());
			Set<String> conditionResult = new HashSet<>(RandomUtilities.randomSelector(geneset, e.getValue().size()));
			result.put(e.getKey(), conditionResult);
		}
		
		return result;
	}
	
	/**
	 * Call order matters: getGenesPerCondition fills geneSets for the random draws, and
	 * mapGenes2QTLs fills genes2qtls before it is inverted.
	 */
	private void run(){		
		Map<String,Set<String>> foundQTLs = getIdentifiedQTLs();
		Map<String, Set<String>> foundGenes = getGenesPerCondition();
		Map<String, Set<String>> foundGenesQTLs = mapGenes2QTLs(foundGenes);
		Map<String, Set<String>> QTLs2Genes = mapQTL2genes(genes2qtls);
		
		// obtain a score
		int counter = 0;
		for (Entry<String, Set<String>> e : foundQTLs.entrySet()){
			if (foundGenesQTLs.containsKey(e.getKey())){
				Set<String> s = SetUtilities.Intersection(foundGenesQTLs.get(e.getKey()), e.getValue());
				System.out.println(e.getKey() + "\t" + s);
				// The observed score is the number of identified QTLs near a selected gene, summed
				// over conditions; a condition with no selected genes is only printed.
				counter += SetUtilities.sizeOfIntersectionSet(foundGenesQTLs.get(e.getKey()), e.getValue());
				for (String qtl : s){
					Set<String> genes = QTLs2Genes.get(qtl);
					System.out.println(qtl + "\t" + SetUtilities.Intersection(genes, foundGenes.get(e.getKey())));
				}
			} else
				System.out.println(e.getKey());
		}
		
		// now for comparision
		List<Integer> list = new ArrayList<>(randomizations);
		for (int i=0;i<randomizations; ++i){
			// Each draw repeats the score with random gene sets of the same sizes; the random map
			// has the same condition keys as foundGenesQTLs, so the key test holds for both.
			Map<String, Set<String>> foundRandomGenesQTLs = mapGenes2QTLs(getRandomGenesPerCondition(foundGenes));
			int counter2 = 0;
			for (Entry<String, Set<String>> e : foundQTLs.entrySet()){
				if (foundGenesQTLs.containsKey(e.getKey())){
					counter2 += SetUtilities.sizeOfIntersectionSet(foundRandomGenesQTLs.get(e.getKey()), e.getValue());
				}
			}
			list.add(counter2);
		}
		
		Collections.sort(list);
		// Walks down from the largest random score while scores reach the observed count, leaving
		// i as the number of random scores at least that high. Sorted scores 1, 2, 5, 7 with
		// counter 5 give i = 2. If all reach counter, i is the list size; if none do, i is 0.
		int value = list.get(list.size()-1);
		int i=0;		
		while(value >= counter && ++i < list.size()){
			value = list.get(list.size()- 1 - i);
		}
		
		System.out.println(i + "\t" + (float)i/randomizations);
		
	}

	/**
	 * Unions the QTLs of each condition's genes; genes with no mapping are printed and add
	 * nothing.
	 */
	private Map<String, Set<String>> mapGenes2QTLs(Map<String, Set<String>> genesPerCondition) {
		
		if (genes2qtls == null)
			genes2qtls = mapAllGenes2QTLs(); 
		Map<String, Set<String>> mapGenes2QTL = new HashMap<>();
		for (Entry<String,Set<String>> e : genesPerCondition.entrySet()){
			Set<String> qtls = new HashSet<>();
			for (String gene : e.getValue()){
				if(genes2qtls.containsKey(gene))
					qtls.addAll(genes2qtls.get(gene));
				else
					System.out.println(gene);
			}
			mapGenes2QTL.put(e.getKey(), qtls);
		}
		
		return mapGenes2QTL;
	}
	
	/**
	 * Parses every cell after the first, which holds the row label, so the list is one shorter
	 * than the row.
	 */
	List<Integer> parse(String[] cells){
		List<Integer> result = new ArrayList<>(cells.length);
		for (int i=1;i<cells.length;i++){
			result.add(Integer.parseInt(cells[i]));
		}
		return result;
	}
	
	/**
	 * Closed intervals: touching ends count, so 1–5 and 5–9 overlap but 1–5 and 6–9 do not.
	 */
	boolean overlaps(int start1, int end1, int start2, int end2){
		return (start1<=end2 && end1>=start2);
	}

	/**
	 * The second, fourth and fifth rows of seqQTLHeat.txt hold chromosome numbers, region starts
	 * and region ends, aligned by column.
	 */
	private void mapGenes2SeqQTLs() {
		List<String> lines = TextFileUtilities.loadFromFile(dir +"seqQTLHeat.txt");
		List<Integer> chromosomes = parse(lines.get(1).split("\t"));		
		List<Integer> starts = parse(lines.get(3).split("\t"));
		List<Integer> ends = parse(lines.get(4).split("\t"));

		List<Set<String>> geneSetsList = new ArrayList<>(starts.size());
		for (Integer i : starts)
			geneSetsList.add(new HashSet<String>());
		
		ReferenceAnnotationManager ram = new ReferenceAnnotationManager(gff);
		Set<String> all = new HashSet<>();
		for(Entry<String, GeneAnnotation> e : ram.getAnnotations().entrySet()){
			GeneAnnotation ga = e.getValue();
			for (int i=0;i<starts.size(); i++){
				// Chromosome numbers are 1-based, hence the -1 index into lookup2.
				String chr = lookup2[(int)chromosomes.get(i)-1];
				if (ga.getTemplateID().equals(chr) && overlaps(starts.get(i), ends.get(i), ga.getFirst(), ga.getLast())){
					geneSetsList.get(i).add(ga.getName());
					all.add(ga.getName());
				}
			}
		}
		
		// This call also refills geneSets, which the next line reads, so the two lines cannot
		// swap.
		Set<String> gpc = this.getGenesPerCondition().get("heat");
		Set<String> gs = geneSets.get("heat");
		Set<String> allOverlap = SetUtilities.Intersection(all, gs);
		Set<String> hits = SetUtilities.Intersection(allOverlap, gpc);
		// Prints the overlapping genes that are both scored and selected for heat, then the counts
		// of overlapping scored genes, selected genes and scored genes.
		System.out.println(hits + "\t" + allOverlap.size() + "\t" + gpc.size() + "\t" + gs.size());
	}

}
