/*
 * Drives the MutationFilterer window through its own widgets. It writes a made variant table to
 * the fixed path the window reads and starts the window through main. It types a strain and gene,
 * clicks the first button, then reads the table model and the two probability fields. putData and
 * restore bracket each test: any file already at the path is moved aside and put back. Directories
 * the test had to create are removed again.
 */
package rob.geno2pheno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import rob.geno2pheno.gui.Geno2phenoTest;

/**
 * The window reads its variant table from a fixed path; the test puts a made table there for the
 * run and restores what was there before.
 */
public class MutationFiltererTest {
	/**
	 * The window reads this exact path, so the table must be written here.
	 */
	static final File DATA = new File("/Users/someuser/Projects/Geno2pheno/Sacharomyces_Resequencing/analysis/genevariations9_a.txt");
	/**
	 * A backup kept beside the data file while the test runs.
	 */
	private File saved = new File(DATA.getPath() + ".saved-by-test");
	/**
	 * The highest directory this test created, or null if the parent already existed; restore
	 * deletes no higher than this.
	 */
	private File firstCreated;

	@Before
	public void putData() throws Exception {
		File dir = DATA.getParentFile();
		// Climbs to the topmost ancestor that does not exist yet, so everything below it is known
		// to be created by mkdirs.
		while (!dir.getParentFile().exists())
			dir = dir.getParentFile();
		firstCreated = dir.exists() ? null : dir;
		DATA.getParentFile().mkdirs();
		// Skips the test, rather than failing it, when the location cannot be written.
		Assume.assumeTrue("cannot write " + DATA, DATA.getParentFile().canWrite());
		// NOFOLLOW_LINKS makes a symbolic link at the path count, and be moved, as itself.
		if (Files.exists(DATA.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS))
			Files.move(DATA.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A header and four rows: three for sk1 in YAL003W (the stop Q102*, the substitution A201T
		// and the frameshift fs750), plus one y55 row that the strain filter should leave out.
		Files.write(DATA.toPath(), ("strain\tgene\tlength\teffect\t\trelPos\t\tpos\tgeneLength\t\t\tlabel\tsift\trepeat\n"
				+ "sk1\tYAL003W\t0\t7\t\t\t\t306\t1500\t\t\tQ102*\t\tnone\n"
				+ "sk1\tYAL003W\t0\t6\t\t\t\t601\t1500\t\t\tA201T\t0.6\toverlap\n"
				+ "sk1\tYAL003W\t2\t1\t\t0.5\t\t750\t1500\t\t\tfs750\t\tnone\n"
				+ "y55\tYAL003W\t0\t6\t\t\t\t601\t1500\t\t\tA201T\t0.6\toverlap\n").getBytes());
	}

	@After
	public void restore() throws Exception {
		// Disposes every window main opened so none outlives the test.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
		Files.deleteIfExists(DATA.toPath());
		// Puts back the saved file; otherwise deletes the created parents upward. delete fails on
		// a non-empty directory, which ends the loop early.
		if (Files.exists(saved.toPath(), java.nio.file.LinkOption.NOFOLLOW_LINKS))
			Files.move(saved.toPath(), DATA.toPath());
		else if (firstCreated != null)
			for (File dir = DATA.getParentFile(); dir.delete() && !dir.equals(firstCreated); dir = dir.getParentFile())
				;
	}

	@Test
	public void showsTheVariantsOfAGeneInAStrain() throws Exception {
		// main opens the window; it is then found by its title.
		MutationFilterer.main(new String[0]);
		final JFrame[] frame = new JFrame[1];
		for (Frame f : Frame.getFrames())
			if ("MutationFilterer".equals(f.getTitle()))
				frame[0] = (JFrame)f;
		final List<JTextField> fields = Geno2phenoTest.find(frame[0].getContentPane(), JTextField.class);
		// invokeAndWait runs the typing and click on the event thread and returns only after they
		// finish, before the table is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Typed in upper case although the data says sk1; the three sk1 rows are still
				// expected.
				fields.get(0).setText("SK1");
				fields.get(1).setText("YAL003W");
				Geno2phenoTest.find(frame[0].getContentPane(), JButton.class).get(0).doClick();
			}
		});
		TableModel table = Geno2phenoTest.find(frame[0].getContentPane(), javax.swing.JTable.class).get(0).getModel();
		// the indel first, then the stop and the substitution
		assertEquals(3, table.getRowCount());
		assertEquals("indel", table.getValueAt(0, 0));
		assertEquals("STOP", table.getValueAt(1, 0));
		assertEquals("nsSNP", table.getValueAt(2, 0));
		assertEquals("A201T", table.getValueAt(2, 1));
		assertEquals(true, table.getValueAt(2, 2));
		assertEquals(0.6, (Double)table.getValueAt(2, 3), 1e-9);
		double snp = Double.parseDouble(fields.get(2).getText());
		double indel = Double.parseDouble(fields.get(3).getText());
		// p(no LOF) multiplies the per-variant scores shown in the ErrorRate column
		assertEquals((Double)table.getValueAt(1, 4) * (Double)table.getValueAt(2, 4), snp, 1e-9);
		assertEquals((Double)table.getValueAt(0, 4), indel, 1e-9);
		assertTrue(snp < 1 && indel < 1);

		// an unknown gene leaves table and fields as they were
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fields.get(1).setText("YAL999W");
				Geno2phenoTest.find(frame[0].getContentPane(), JButton.class).get(0).doClick();
			}
		});
		assertEquals(3, Geno2phenoTest.find(frame[0].getContentPane(), javax.swing.JTable.class).get(0).getRowCount());
		// The SNP field still shows the earlier value, unchanged by the unknown gene.
		assertEquals(Double.toString(snp), fields.get(2).getText());
	}
}
