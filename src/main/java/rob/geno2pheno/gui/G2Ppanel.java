/*
 * Loads strain phenotype lists, per-strain gene variant reports, a gene filter list and gene sets
 * from a working directory. It turns the variants into normalized per-gene scores for each strain
 * and shows a query form for exploring them. The constructor runs initiate first, which fills the
 * shared maps (positiveStrains, filteredGenes, mi, geneSetsPerCondition, scores, allGeneSets); the
 * form and its button listeners read those maps later. Scores flow from MutationIntegrator data
 * through filterLowCoverage, getRawScores and strainNorm3. A chosen gene set is then summed per
 * strain by getScoresPerStrain and handed, with the matching positive strains, to a
 * StrainGeneGroupTable.
 */
package rob.geno2pheno.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.telvilor.applications.ApplicationPanel;
import org.telvilor.collections.ComparatorFactory;
import org.telvilor.collections.SortedList;
import org.telvilor.math.ClassificationResultEvaluator;
import org.telvilor.math.vector.ObjectAndDoubleEntry;
import org.telvilor.userinterface.components.DynamicTabPanel;
import org.telvilor.userinterface.cooperation.Cooperable;
import org.telvilor.userinterface.cooperation.CooperationManager;
import org.telvilor.utilities.ObjectUtilities;
import org.telvilor.utilities.TextFileUtilities;

import rob.geno2pheno.SGDPhenoDataset;
import rob.geno2pheno.SGDPhenoUnit;
import rob.geno2pheno.finalRun.ExpressionGeneSetsLoader;
import rob.geno2pheno.finalRun.GeneMutReport;
import rob.geno2pheno.finalRun.MutationIntegrator;
import rob.geno2pheno.finalRun.VariationEvaluator;

/**
 * Serves as its own ActionListener for the two radio buttons only; the other buttons get anonymous
 * listeners inside createQueryPanel.
 */
public class G2Ppanel extends ApplicationPanel implements Cooperable, ActionListener
{
	/**
	 * Default data directory. initiate falls back to the current directory when it does not exist,
	 * and each data file name below is appended to whichever directory is kept.
	 */
	String workdir = "/Users/exampleuser/Projects/Geno2pheno/viewer/";
	String positivesFile = "strainsWithPhenotypes.txt";
	String dataFile = "variants.txt";
	String geneSetFile = "selectedGeneSets.txt";
	String filter = "filtered.txt";
	
	private DynamicTabPanel informationPanel;
	
	private String[] conditions;
	private JComboBox comboGenesets;
	private JComboBox comboConditions;
	private JTextField geneTF;
	private JComboBox strains;
	/**
	 * Maps a condition name to the strains that show that phenotype; initiate adds "None" mapped
	 * to an empty set.
	 */
	private Map <String, Set <String>> positiveStrains;
	/**
	 * Maps the grouping key from the first column of the gene set file to set names, and each set
	 * name to its genes.
	 */
	private Map <String, Map <String, Set <String>>> geneSetsPerCondition;
	private MutationIntegrator mi;
	
	/**
	 * Genes removed from every score map and gene set, so it must be loaded before the data and
	 * sets are processed.
	 */
	private Set <String> filteredGenes;
	
	/**
	 * Maps strain to gene to normalized score, as produced by strainNorm3.
	 */
	private Map <String, Map <String,Double>> scores;
	
	/**
	 * SGD phenotype sets after filterGroups, keyed by set name.
	 */
	private Map <String, Set <String>> allGeneSets;
	
	private JComboBox allGenesets;
	
	/**
	 * When true, getRawScores multiplies in the indel score as well as the SNP score.
	 */
	private boolean considerIndels = true;
	/**
	 * Order matters here. filteredGenes is read by getRawScores (through filterLowCoverage) and by
	 * getAllSGD (through filterGroups), so it is loaded before both calls. The static
	 * VariationEvaluator settings are assigned before the scores are computed.
	 */
	private void initiate()
	{	
		File home = new File(workdir);
		if (! home.exists())
		{
			try
			{
				// The canonical path plus a separator keeps the later concatenation with bare file
				// names valid.
				workdir = new File(".").getCanonicalPath()+System.getProperty("file.separator");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		new File(".").getAbsolutePath();
		positiveStrains = loadPositiveStrains(workdir + positivesFile);
		// The empty "None" entry lets a query run with no positive strains.
		positiveStrains.put("None", new HashSet <String>());
		filteredGenes = new HashSet <String> (TextFileUtilities.loadFromFile(workdir + filter));
		mi = new MutationIntegrator(workdir + dataFile);
		geneSetsPerCondition = loadGeneSets(workdir + geneSetFile);
		VariationEvaluator.alleleFrequencyWeightingMethod = 0;
		VariationEvaluator.alleleFrequencyThreshold = 11;
		considerIndels = true;
		scores = strainNorm3(getRawScores());	
		allGeneSets = getAllSGD();
		
	}
	
	/**
	 * Constructor
	 * Build the main JPanel; setup basic layout items. A BorderLayout is
	 * used with the main panel placed in the center.
	 * 
	 */
	public G2Ppanel()
	{
		// initiate must run first, because conditions are taken from positiveStrains and
		// createMainPanel reads allGeneSets and scores.
		initiate();
		List<String> conditionsList = new ArrayList <String> (positiveStrains.keySet());
		conditions = ObjectUtilities.makeArrayFromCollection(conditionsList);
		this.setLayout(new BorderLayout());
		this.add(createMainPanel(), BorderLayout.CENTER);
	}
	
	
	private Map <String, Set <String>> getAllSGD()
	{
		// Parses phenotype_data.tab from the working directory and groups it into named gene sets
		// with the BOTH and MODERATE options. filterGroups then drops filtered genes and sets of
		// out-of-range size.
		Map <String, SGDPhenoDataset> map = SGDPhenoUnit.parseSGDPheno(TextFileUtilities.loadFromFile(workdir + "phenotype_data.tab"));
		Map <String, Set <String>> result = SGDPhenoUnit.evaluateSets(map, SGDPhenoUnit.BOTH, SGDPhenoUnit.MODERATE, true);
		result = filterGroups(result);
		
		return result;
	}
	
	/**
	 * Copies each set so the caller's sets stay unchanged, removes filteredGenes, and keeps a set
	 * only if 6 to 799 genes remain; a null value counts as empty and is dropped. For example, a
	 * set of 10 genes with 5 filtered keeps 5 and is discarded. A null map gives null.
	 */
	public Map <String, Set <String>> filterGroups(Map <String, Set <String>> loadPhenotype)
	{
		if (loadPhenotype != null)
		{
			Map <String, Set <String>> result = new HashMap <String, Set <String>>();
			for (Map.Entry<String, Set <String>> entry : loadPhenotype.entrySet())
			{
				Set <String> set;
				if (entry.getValue() != null)
				{
					set = new HashSet <String> (entry.getValue());
				}
				else
				{
					set = new HashSet <String> ();
				}
				set.removeAll(filteredGenes);
				if(set.size() > 5 & set.size() < 800 )
				{
					result.put(entry.getKey(), set);
				}	
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Puts the filtered copy back under each existing key while looping over the keys. Replacing a
	 * value does not change the key set, so the loop is not disturbed. Each filtered set is also
	 * added to the flat genesets map.
	 */
	private Map <String, Map <String, Set <String>>> loadGeneSets2()
	{
		ExpressionGeneSetsLoader egs = new ExpressionGeneSetsLoader();
		Map <String, Map <String,Set <String>>> geneSetsOR = egs.getGeneSets();
		for (String key : geneSetsOR.keySet())
		{
			Map <String, Set <String>> map = geneSetsOR.get(key);
			Map <String, Set <String>> sets = filterGroups(map);
			geneSetsOR.put(key, sets);
			genesets.putAll(sets);
		}
		
		return geneSetsOR;
	}
	
	
	/**
	 * Each line is tab separated: grouping key, set name, then the genes. A repeated set name
	 * under the same key replaces the earlier set, and genesets keeps one set per name across all
	 * keys, the last one read. Unlike the SGD sets, these sets are not passed through
	 * filterGroups.
	 */
	private Map <String, Map <String, Set <String>>> loadGeneSets(String filename) {
		List<String> lines = TextFileUtilities.loadFromFile(filename);
		
		Map <String, Map<String, Set <String>>> result = new HashMap <String, Map <String, Set <String>>> ();
		for (String line : lines) {
			String[] cells = line.split("\t");
			Map <String,  Set <String>> sets = result.get(cells[0]);
			if (sets == null) {
				sets = new HashMap <String, Set <String>> ();
				result.put(cells[0], sets);
			}
			Set <String> set = new HashSet <String>();
			for (int i = 2; i < cells.length; i++) {
				set.add(cells[i]);
			}
			sets.put(cells[1], set);
			genesets.put(cells[1], set);
			
		}
		
		return result;
	}

	/**
	 * Radio button labels, which also serve as the action commands that actionPerformed compares.
	 */
	String all = "All of SGD";
	String matched = "Screens used in the study";
	/**
	 * Decides which map the show button looks the selected name up in; it starts true to match the
	 * preselected first radio button.
	 */
	boolean useAllGeneSets = true;
	/**
	 * Already exists when the constructor calls initiate, because field initializers run before
	 * the constructor body, so loadGeneSets can fill it.
	 */
	Map <String, Set <String>> genesets = new HashMap <String, Set <String>> ();
	
	/**
	 * A fixed set of strain names; filterLowCoverage keeps only these strains in the variant data.
	 */
	Set <String> getStrains() {
		Set <String> result = new HashSet <String> ();
		result.add("DBVPG1788");
		result.add("L.1528");
		result.add("SK1");
		result.add("DBVPG1373");
		result.add("NCYC110");
		result.add("YJM975");
		result.add("YJM978");
		result.add("DBVPG6044");
		result.add("DBVPG6765");
		result.add("Y55");
		result.add("UWOPS03.461.4");
		result.add("YPS606");
		result.add("YPS128");
		result.add("W303");
		return result;
	}
	
	/**
	 * Each line holds a condition, then the strains with that phenotype, tab separated. Empty
	 * cells are skipped, and a repeated condition keeps only its last line.
	 */
	private Map <String, Set <String>> loadPositiveStrains(String filename)
	{
		List<String> lines = TextFileUtilities.loadFromFile(filename);
		Map <String, Set <String>> result = new HashMap <String, Set <String>> ();
		for (String line : lines)
		{
			String[] cells = line.split("\t");
			Set <String> set = new HashSet <String>();
			for (int i = 1; i < cells.length; i++)
			{
				if ( ! cells[i].equalsIgnoreCase(""))
				{
					set.add(cells[i]);
				}
			}
			result.put(cells[0], set);
		}
		return result;
	}
	
	/**
	 * Writes the filtered map back into mi, so the button listeners, which read mi.getData(), see
	 * the same strains and genes as the scores.
	 */
	private Map <String, Map <String, GeneMutReport>> getVariants()
	{
		Map <String, Map <String, GeneMutReport>> filtered = filterLowCoverage(this.mi.getData());
		mi.setData(filtered);
		return this.mi.getData();
	}
	
	/**
	 * Each gene's raw score starts at 1 and is multiplied by its SNP score and, when
	 * considerIndels is set, by its indel score. Capacities of 1.5 times the entry counts keep the
	 * maps from resizing at the default load factor.
	 */
	public Map <String, Map <String,Double> > getRawScores()
	{
		Map <String, Map <String, GeneMutReport>> data = getVariants();
		Map <String, Map <String,Double> > result = new HashMap <String, Map <String,Double>>((int) Math.round( 1.5 * data.size()));
		
		for (Map.Entry<String, Map <String, GeneMutReport>> strainEntry : data.entrySet())
		{
			Map <String, Double> genesScores = new HashMap <String, Double>((int) Math.round( 1.5 * strainEntry.getValue().size()));
			result.put(strainEntry.getKey(), genesScores);
			for (Map.Entry <String, GeneMutReport> geneEntry : strainEntry.getValue().entrySet())
			{
				double score = 1;
				if (considerIndels)
				{
					score *= geneEntry.getValue().calculateIndelScore();
				}
				score *= geneEntry.getValue().calculateSNPScore();
				genesScores.put(geneEntry.getKey(), score);
			}
		}
		return result;
	}
	
	/**
	 * Changes data in place: removing keys through keySet removes the entries from the maps
	 * themselves.
	 */
	public Map <String, Map <String, GeneMutReport>> filterLowCoverage(Map <String,Map <String, GeneMutReport>> data)
	{
		Set <String> strains = getStrains();
		data.keySet().retainAll(strains);
		
		for (Map <String, GeneMutReport> map : data.values())
		{
			map.keySet().removeAll(filteredGenes);
		}
		
		
		return data;
	}
	
	/**
	 * Overwrites each score with its natural log in place and returns the same map, so the raw
	 * values are not kept.
	 */
	private Map <String, Map <String,Double>> transform (Map <String,Map <String,Double>> geneNorm3)
	{
		for (Map.Entry <String,Map <String,Double>> e  : geneNorm3.entrySet())
		{
			for (Map.Entry <String,Double>e2 : e.getValue().entrySet())
			{
				e2.setValue(Math.log(e2.getValue()));
			}
		}
		
		return geneNorm3;
	}
	
	// Log-transforms the scores and scales each strain by minus the inverse of its summed log score.
	private Map <String, Map <String,Double>> strainNorm3 (Map <String,Map <String,Double>> geneNorm3)
	{
		Map <String, Map <String,Double>> logTransform = transform(geneNorm3);
		Map <String,Double> strainSum = new HashMap <String, Double>();
		for (Map.Entry <String,Map <String,Double>> e  : logTransform.entrySet())
		{
			Double sum = 0d;
			for (Double v : e.getValue().values())
			{
				sum += v;
			}
			strainSum.put(e.getKey(), sum);
		}
		
		// Each strain's factor is -1 divided by its log sum, so the strain's normalized scores add
		// up to -1. For example, raw scores 0.5 and 0.25 give logs -0.693 and -1.386, a sum of
		// -2.079 and a factor of 0.481, so the normalized scores are -0.333 and -0.667.
		for (Map.Entry <String,Map <String,Double>> e  : logTransform.entrySet())
		{
			Double score = -1d / strainSum.get(e.getKey());
			
			System.out.println(e.getKey() + "\t" + score);
			for (Map.Entry <String,Double> v : e.getValue().entrySet())
			{
				Double d = v.getValue();
				d = d * score;
				v.setValue(d);
			}
		}
		
		return logTransform;
	}
	
	/**
	 * Stacks the query form above the results tab panel; a resize weight of 1 gives any extra
	 * height to the form.
	 */
	protected JComponent createMainPanel()
	{
		JSplitPane splitPanel = new JSplitPane();
	
		
		
		informationPanel = new DynamicTabPanel();
		informationPanel.setPreferredSize(new Dimension(100,500));
		
		splitPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPanel.setTopComponent(createQueryPanel());
		splitPanel.setBottomComponent(informationPanel);
		splitPanel.setResizeWeight(1);
		splitPanel.setContinuousLayout(true);
		
		return splitPanel;
	}
	
	/**
	 * Lays out the form with TopPanel, placing each component relative to one added earlier, so an
	 * anchor must exist before anything is pegged to it. It also wires the four buttons.
	 */
	private Component createQueryPanel()
	{
		TopPanel p = new TopPanel();
		
		p.setPreferredSize(new Dimension(100,100));
		JLabel header = new JLabel("1: Select which collection of systematic gene deletion screens to use.");
		p.addFirst(header,100);
		
		JPanel jp = new JPanel();
			
		JRadioButton jr1 = new JRadioButton(all);
		jr1.setActionCommand(all);
		jr1.setSelected(true);
		jp.add(jr1);
		jr1.addActionListener(this);
		
		JRadioButton jr2 = new JRadioButton(matched);
		jr2.setActionCommand(matched);
		ButtonGroup bg = new ButtonGroup();
		bg.add(jr1);
		bg.add(jr2);
		jp.add(jr2);
		jr2.addActionListener(this);
		
		p.pegToTheSouth(jp, header);
		
		JLabel header2 = new JLabel("2: Select the systematic gene deletion screen.");
		p.pegToTheSouth(header2, jp);
		
		List<String> list = new ArrayList <String> (allGeneSets.keySet());
		Collections.sort(list);
		// Starts with the sorted SGD set names, matching the preselected "All of SGD" button.
		comboGenesets = new JComboBox(ObjectUtilities.makeArrayFromCollection(list));
		comboGenesets.setEditable(true);
		p.pegToTheSouth(comboGenesets, header2);
		
		JLabel header3 = new JLabel("3: Select the growth condition that matches the gene set (if applicable).");
		p.pegToTheSouth(header3, comboGenesets);
		
		JLabel conditionL = new JLabel("Growth condition");
		comboConditions = new JComboBox();
		comboConditions.setEditable(true);
		comboConditions.addItem("None");
		for (String condition : conditions)
		{
			comboConditions.addItem(condition);
		}
		p.pegToTheSouth(comboConditions, header3);
		
		
		JButton showButton = new JButton("Show phenotype prediction scores");
		showButton.setActionCommand("Show scores per strain");
		p.pegToTheSouth(showButton, comboConditions);
		
		
		JLabel header4 = new JLabel("4: Additional query options.");
		p.pegToTheSouth(header4, showButton);
		
		// The strain choices come from scores, so they are the strains left after
		// filterLowCoverage.
		strains = new JComboBox(ObjectUtilities.makeArrayFromCollection(scores.keySet()));
		JLabel sL = new JLabel("Strain"); 
		p.pegToTheSouth(sL, header4);
		p.pegToTheRight(strains, sL);
		
		geneTF = new JTextField("");
		geneTF.setPreferredSize(new Dimension(100, 20));
		JLabel gL = new JLabel("Gene"); 
		p.pegToTheRight(gL, strains);
		p.pegToTheRight(geneTF, gL);
		
		JButton perGene = new JButton("Show gene variants");
		JButton perStrain = new JButton("Show gene scores over strains");
		JButton showGenesForStrains = new JButton("Show genes for a strain");
		
		p.pegToTheSouth(showGenesForStrains, sL,15);
		p.pegToTheRight(perStrain, showGenesForStrains);
		p.pegToTheRight(perGene, perStrain);
		
		// Looks the selected name up in allGeneSets or genesets according to useAllGeneSets, sums
		// that set per strain, and opens a StrainGeneGroupTable with the positive strains for the
		// selected condition.
		showButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				
				String geneset = (String) comboGenesets.getSelectedItem();
				String condition = (String) comboConditions.getSelectedItem();
				
				StrainGeneGroupTable sTable = null;
				
				if (useAllGeneSets)
				{
					sTable = new StrainGeneGroupTable(scores, getScoresPerStrain(allGeneSets.get(geneset),scores),
							(Set <String>) positiveStrains.get(condition), mi, allGeneSets.get(geneset), condition, geneset);
				}
				else
				{
					sTable = new StrainGeneGroupTable(scores, getScoresPerStrain(genesets.get(geneset),scores),
							(Set <String>) positiveStrains.get(condition), mi, genesets.get(geneset), condition, geneset);
				}
				
				CooperationManager.exploreObject((Component) e.getSource(), sTable);
			}
		} );
		
		perGene.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				// Gene names are trimmed and uppercased before the lookup; nothing opens when the
				// strain has no report for that gene.
				String gene = geneTF.getText().trim().toUpperCase();			
				String strain = (String) strains.getSelectedItem();
				GeneMutReport gmr = mi.getGeneMutReport(gene, strain);
				if (gmr != null)
				{
					GeneMutReportTable gmrt = new GeneMutReportTable(gmr);
					CooperationManager.exploreObject(e, gmrt);
				}
			}
		} );
		
		perStrain.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				Map <String, Map <String, GeneMutReport>> strains = mi.getData();
				
				Map <String, GeneMutReport> result = new HashMap <String, GeneMutReport> ();
				
				String gene = geneTF.getText().trim().toUpperCase();			
				
				// Collects the gene's report from each scored strain and opens a table only when
				// at least one strain has one.
				for (String strain : scores.keySet())
				{
					GeneMutReport gmr = mi.getGeneMutReport(gene, strain);
					if (gmr != null)
					{
						result.put(strain, gmr);
					}
				}
				if (result.entrySet().size() > 0)
				{
					GenePerStrainTable gpst = new GenePerStrainTable(gene, result);
					CooperationManager.exploreObject(e, gpst);
				}
				
			}
		} );
		
		showGenesForStrains.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				List<GeneMutReport> gmrs = new ArrayList<GeneMutReport>();
				Map <String, Map <String, GeneMutReport>> data = mi.getData();
				String strain = (String) strains.getSelectedItem();
				// Nothing opens when the selected strain has no data; otherwise every report not
				// in filteredGenes is listed in a GeneSetTable.
				Map <String, GeneMutReport> strainData = data.get(strain);
				if(strainData != null)
				{
					for (Map.Entry <String, GeneMutReport> entry : strainData.entrySet())
					{
						if( ! filteredGenes.contains(entry.getKey()))
						{
							gmrs.add(entry.getValue());
						}
					}
	
					GeneSetTable gst = new GeneSetTable(strain, "all", gmrs, 1d, scores);
					CooperationManager.exploreObject(e, gst);
				}
			}
		} );
		return p;
	}
	
	/**
	 * Sums the normalized scores of the group's genes per strain, and genes absent for a strain
	 * add 0. For example, group {A, B} with A = -0.2 and B missing gives -0.2. An empty or null
	 * group returns null.
	 */
	public Map <String, Double> getScoresPerStrain(Set <String> geneGroup,
			Map <String, Map <String, Double>> geneScores)
	{
		Map <String, Double> strainMap;
		if (geneGroup != null && geneGroup.size() >= 1)
		{
			strainMap = new HashMap <String, Double> ();
			
			for (Map.Entry<String, Map <String, Double>> strainEntry : geneScores.entrySet())
			{
				double score = 1;
				score = 0;
				for (String gene : geneGroup)
				{
					Double d = strainEntry.getValue().get(gene);
					if (d != null) score += strainEntry.getValue().get(gene);
				}
				strainMap.put(strainEntry.getKey(), score);
			}
			return strainMap;
		}
		return null;
	}
	
	/**
	 * Returns null when positives is empty or has at least as many names as there are scored
	 * strains. Otherwise each strain becomes an entry pairing its score with whether it is in
	 * positives. The entries are kept in a SortedList ordered by the factory's ascending
	 * comparator, and that list goes to ClassificationResultEvaluator.
	 */
	public static ClassificationResultEvaluator classify(Set <String> positives, Map<String, Double> strainScores)
	{
		if (positives.size() > 0 && positives.size() < strainScores.size())
		{
			SortedList<ObjectAndDoubleEntry<Boolean>> sortedList =  new SortedList<ObjectAndDoubleEntry<Boolean>> (
					ComparatorFactory.ObjectAndDoubleEntryBooleanComparatorAscending());
			
			for (Map.Entry<String, Double> strain : strainScores.entrySet())
			{
				Boolean result = positives.contains(strain.getKey());
				sortedList.add(new ObjectAndDoubleEntry<Boolean>(result, strain.getValue()));
				
			}
			return new ClassificationResultEvaluator(sortedList);
		}
		return null;
	}
	
	/**
	 *  Return the DynamicTabPanel we write the results to.
	 */
	@Override
	public DynamicTabPanel getDefaultControlVault()
	{
		return this.informationPanel;
	}
	
	/**
	 * Refills the gene set combo from the chosen map and sets useAllGeneSets, which the show
	 * button reads. The refill follows map iteration order, not the sorted order used when the
	 * form was first built.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(all)) {
			comboGenesets.removeAllItems();
			for (String key : allGeneSets.keySet())
			{
				comboGenesets.addItem(key);
			}
			useAllGeneSets = true;
		}
		else if (command.equals(matched)) {
			comboGenesets.removeAllItems();
			for (String key : genesets.keySet())
			{
				comboGenesets.addItem(key);
			}
			useAllGeneSets = false;
		}
	}
}
