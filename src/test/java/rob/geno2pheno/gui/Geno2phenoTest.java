/*
 * Writes five input files into a temporary folder, runs this class's main in a second JVM with
 * that folder as its working directory, waits up to 60 seconds, and parses the tab-separated lines
 * it printed. main opens Geno2pheno, selects caffeine and presses the score button. It then
 * double-clicks a strain row, uses the popup on SK1 and then on YAL003W, and closes the SK1 tab.
 * After each step it prints the tab titles, along with the rows of each table it reaches. The TABS
 * lines therefore come in step order and are read by index.
 */
package rob.geno2pheno.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.telvilor.userinterface.components.DynamicTabPanel;

/**
 * Runs the Geno2pheno window (under the display CI gives) in a second JVM whose working directory
 * holds the five data files, as the panel reads them from there. That JVM queries the window and
 * prints what its tables show.
 */
public class Geno2phenoTest {
	/**
	 * Strain i gets its stop in GENES[i % 7], so YJM978 (i = 6) and W303 (i = 13) both land in
	 * YAL009W.
	 */
	static final String[] STRAINS = { "DBVPG1788", "L.1528", "SK1", "DBVPG1373", "NCYC110", "YJM975", "YJM978",
			"DBVPG6044", "DBVPG6765", "Y55", "UWOPS03.461.4", "YPS606", "YPS128", "W303" };
	static final String[] GENES = { "YAL001C", "YAL002W", "YAL003W", "YAL005C", "YAL007C", "YAL008W", "YAL009W" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Files go into the temporary folder's root, which is the working directory of the second JVM.
	 */
	private void write(String name, String text) throws Exception {
		FileWriter writer = new FileWriter(new File(folder.getRoot(), name));
		writer.write(text);
		writer.close();
	}

	@Test
	public void queryOpensTheResultTables() throws Exception {
		// each strain has one stop codon, in gene i % 7, so its scores are -1 for that gene, 0 elsewhere
		StringBuilder variants = new StringBuilder("strain\tgene\tlength\teffect\t\t\t\tpos\tgeneLength\t\t\tlabel\tsift\trepeat\n");
		for (int i = 0; i < STRAINS.length; i++) {
			int position = 300 + 3 * i;
			// The variants file spells strains in lowercase with underscores. For SK1, i = 2 gives
			// position 306 and the label Q + (1 + 305 / 3) = Q102*, as the REPORT check expects.
			variants.append(STRAINS[i].replace('.', '_').toLowerCase() + "\t" + GENES[i % 7] + "\t0\t7\t\t\t\t" + position
					+ "\t1500\t\t\tQ" + (1 + (position - 1) / 3) + "*\t\tnone\n");
		}
		write("variants.txt", variants.toString());
		write("filtered.txt", "YAL010C\n");
		// SK1, Y55 and YPS128 are the strains the STRAIN rows must mark true for caffeine.
		write("strainsWithPhenotypes.txt", "caffeine\tSK1\tY55\tYPS128\nheat\tW303\t\n");
		write("selectedGeneSets.txt", "caffeine\tcaffeine screen\tYAL001C\tYAL002W\nheat\theat screen\tYAL009W\tYAL008W\n");
		StringBuilder sgd = new StringBuilder();
		// The first six genes are tied to caffeine in the phenotype data; YAL009W is not among
		// them.
		for (int i = 0; i < 6; i++)
			sgd.append(GENES[i] + "\t\t\t\tPMID: 1111\tsystematic mutation set\tnull\t\t\tresistance to chemicals: decreased\tcaffeine\n");
		sgd.append(GENES[0] + "\t\t\t\tPMID: 3333\tclassical genetics\tnull\t\t\tcell size: abnormal\n");
		write("phenotype_data.tab", sgd.toString());

		// The surefire property carries the test classpath when it is set; otherwise this JVM's
		// own classpath is used.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classPath, Geno2phenoTest.class.getName());
		builder.directory(folder.getRoot());
		// Error output goes into the same log, so an exception in the second JVM shows up in the
		// assertion messages.
		builder.redirectErrorStream(true);
		File log = new File(folder.getRoot(), "output.txt");
		builder.redirectOutput(log);
		Process process = builder.start();
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		// A hung window is killed so the test ends. The log is read before asserting so its text
		// becomes the failure message.
		if (!ended)
			process.destroyForcibly();
		List<String> lines = Files.readAllLines(log.toPath());
		assertTrue(lines.toString(), ended);
		// Exit value 0 comes from the System.exit at the end of main.
		assertEquals(lines.toString(), 0, process.exitValue());

		// Each STRAIN row splits into the key followed by table columns 0, 1 and 2, so index 1 is
		// the name, 2 the score and 3 the phenotype flag.
		List<String[]> strains = rows(lines, "STRAIN");
		assertEquals(14, strains.size());
		// shown sorted on the score: twelve strains hit the set, YJM978 and W303 (stop in YAL009W) not
		for (int i = 0; i < 12; i++)
			assertEquals(-1.0, Double.parseDouble(strains.get(i)[2]), 1e-9);
		assertEquals(new HashSet<String>(Arrays.asList("YJM978", "W303")),
				new HashSet<String>(Arrays.asList(strains.get(12)[1], strains.get(13)[1])));
		assertEquals(0.0, Double.parseDouble(strains.get(13)[2]), 1e-9);
		for (String[] strain : strains)
			assertEquals(strain[1], Arrays.asList("SK1", "Y55", "YPS128").contains(strain[1]), Boolean.parseBoolean(strain[3]));
		double auc = Double.parseDouble(rows(lines, "AUC").get(0)[1]);
		assertTrue(auc >= 0 && auc <= 1);
		assertEquals("[caffeine]", rows(lines, "TABS").get(0)[1]);
		// a double-click on a strain row opens no control for a strain name
		assertEquals("[caffeine]", rows(lines, "TABS").get(1)[1]);

		// popup on SK1: its scores over the set's six genes; SK1 has its stop in YAL003W
		assertEquals("[caffeine, SK1]", rows(lines, "TABS").get(2)[1]);
		// GENE rows carry table columns 0, 3 and 4 at indexes 1, 2 and 3.
		List<String[]> genes = rows(lines, "GENE");
		assertEquals(6, genes.size());
		for (String[] gene : genes) {
			boolean hit = gene[1].equals("YAL003W");
			assertEquals(gene[1], hit ? -1.0 : 0.0, Double.parseDouble(gene[3]), 1e-9);
			assertEquals(gene[1], hit, Double.parseDouble(gene[2]) < 1.0);
		}
		// popup on YAL003W: its variant report
		assertEquals("[caffeine, SK1, YAL003W|SK1]", rows(lines, "TABS").get(3)[1]);
		List<String[]> report = rows(lines, "REPORT");
		assertEquals(1, report.size());
		assertEquals("STOP", report.get(0)[1]);
		assertEquals("Q102*", report.get(0)[2]);
		// the close button of the SK1 tab
		assertEquals("[caffeine, YAL003W|SK1]", rows(lines, "TABS").get(4)[1]);
	}

	private static List<String[]> rows(List<String> lines, String key) {
		List<String[]> result = new ArrayList<String[]>();
		for (String line : lines)
			if (line.startsWith(key + "\t"))
				result.add(line.split("\t"));
		return result;
	}

	// ---- the second JVM ----

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> result = new ArrayList<T>();
		// Searches depth-first in component order, which is why callers can pick results by index,
		// such as the second combo box or the third text field.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				result.add(type.cast(c));
			if (c instanceof Container)
				result.addAll(find((Container)c, type));
		}
		return result;
	}

	static void printTabs(DynamicTabPanel vault) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < vault.getTabCount(); i++)
			titles.add(vault.getTitleAt(i));
		System.out.println("TABS\t" + titles);
	}

	static JTable selectedTable(DynamicTabPanel vault) {
		// The first table inside the selected tab.
		return find((Container)vault.getSelectedComponent(), JTable.class).get(0);
	}

	/**
	 * Selects the row whose first column equals value, with the last match winning, then opens the
	 * table's popup and clicks its first item. If no row matches, the selection is left as it was.
	 */
	static void popupOnRow(JTable table, String value) {
		for (int row = 0; row < table.getRowCount(); row++)
			if (value.equals(table.getValueAt(row, 0)))
				table.setRowSelectionInterval(row, row);
		JPopupMenu popup = table.getComponentPopupMenu();
		popup.show(table, 5, 5);
		((JMenuItem)popup.getComponent(0)).doClick();
		popup.setVisible(false);
	}

	public static void main(String[] args) throws Exception {
		Geno2pheno.main(new String[0]);
		// All Swing work runs on the event thread while main blocks until it finishes. System.exit
		// then ends the JVM, which the open window would otherwise keep running.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Container root = null;
				// The last showing frame becomes the search root.
				for (Frame frame : Frame.getFrames())
					if (frame.isShowing())
						root = frame;
				DynamicTabPanel vault = find(root, DynamicTabPanel.class).get(0);
				JComboBox conditions = find(root, JComboBox.class).get(1);
				conditions.setSelectedItem("caffeine");
				for (JButton button : find(root, JButton.class))
					if (button.getText().equals("Show phenotype prediction scores"))
						button.doClick();
				printTabs(vault);
				System.out.println("AUC\t" + find((Container)vault.getSelectedComponent(), JTextField.class).get(2).getText());
				JTable strains = selectedTable(vault);
				for (int row = 0; row < strains.getRowCount(); row++)
					System.out.println("STRAIN\t" + strains.getValueAt(row, 0) + "\t" + strains.getValueAt(row, 1) + "\t" + strains.getValueAt(row, 2));

				strains.setRowSelectionInterval(0, 0);
				// A click count of 2 with the first button at (5, 5) makes this a double-click on
				// the selected first row.
				strains.dispatchEvent(new MouseEvent(strains, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
				printTabs(vault);

				popupOnRow(strains, "SK1");
				printTabs(vault);
				JTable genes = selectedTable(vault);
				for (int row = 0; row < genes.getRowCount(); row++)
					System.out.println("GENE\t" + genes.getValueAt(row, 0) + "\t" + genes.getValueAt(row, 3) + "\t" + genes.getValueAt(row, 4));

				popupOnRow(genes, "YAL003W");
				printTabs(vault);
				JTable report = selectedTable(vault);
				for (int row = 0; row < report.getRowCount(); row++)
					System.out.println("REPORT\t" + report.getValueAt(row, 0) + "\t" + report.getValueAt(row, 1));

				// The tab header component for SK1; its first button closes the tab.
				Container header = (Container)vault.getTabComponentAt(vault.indexOfTab("SK1"));
				find(header, JButton.class).get(0).doClick();
				printTabs(vault);
			}
		});
		System.exit(0);
	}
}
