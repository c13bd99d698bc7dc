/*
 * Replays rows of parameter sets through the CC3D runner script and prints how well each
 * simulation matches a reference image. The colour-to-label table and the reference TIFF are
 * loaded once, before the loop. For each row, a Settings.xml is built from the row's numbers in
 * its own numbered directory, and the script is run on it and waited for. The directory is then
 * scored with ModellingEvaluation.
 */
package rob.geneticAlgorithm;

import ij.process.ColorProcessor;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class TestParameters {
	String file = "/mnt/procsys5/Lab_Example/ExampleCC3d/winner.txt";
	String outputDir = "/mnt/procsys5/Lab_Example/ExampleCC3d/parTest/";
	String baseDir = "/mnt/procsys5/Lab_Example/ExampleCC3d/";
	String piffFile = "artificial.piff";
	/**
	 * This order fixes the layout of a settings row: 10 types give 55 contact energies (pairs with
	 * i<=j), then 4 values per type, 95 in all.
	 */
	String[] cellTypeArray  = new String[]{"Medium", "Wall","E","ABara","ABpl", "ABpr","ABarpapp","ABarpS","MS","MSi"};
	List<String> cellTypes ; 
	CC3Dsim_GeneticAlgorithm geneticSimulator;
	
	String[] embryos = new String[]{"artificial"};
	/**
	 * Width and height handed to the XML generator together with the PIFF file.
	 */
	int[] piffSizes = new int[]{85,55};
	String script_CC3d = "/opt/cc3d-3.6.2/runScript.sh";
	private ColorProcessor refImage;
	public static void main(String[] args) {
		new TestParameters().run();
	}

	/**
	 * Runs CC3D once for every settings row of the winner file (rows as in the summary file:
	 * generation, actor, settings..., score) in outputDir/<row>/ and prints the row's score against
	 * the reference of the first embryo.
	 */
	private void run() {
		cellTypes = Arrays.asList(cellTypeArray);
		Map<Color, Integer> colorRef = new HashMap<Color, Integer>();
		for (String line : TextFileUtilities.loadFromFile(baseDir + "map-" + embryos[0] + ".txt")) {
			String[] cells = line.split("\t");
			// Only lines with exactly four cells (label, red, green, blue) enter the table.
			if (cells.length == 4)
				colorRef.put(new Color(Integer.parseInt(cells[1]), Integer.parseInt(cells[2]), Integer.parseInt(cells[3])), Integer.parseInt(cells[0]));
		}
		refImage = (ColorProcessor) ImageUtilities.openImage(baseDir + "ref-" + embryos[0] + ".tiff").getProcessor();
		List<String> lines = TextFileUtilities.loadFromFile(file);
		for (int k = 0; k < lines.size(); k++) {
			String[] cells = lines.get(k).split("\t");
			// Drops the first two cells and the last one, so a 98-cell row gives 95 settings.
			float[] settings = new float[cells.length - 3];
			for (int i = 2; i < cells.length - 1; i++) settings[i - 2] = Float.parseFloat(cells[i]);
			String dir = outputDir + k;
			new File(dir).mkdirs();
			String xml = dir + File.separator + "Settings.xml";
			TextFileUtilities.saveToFile(translateToXML(settings, baseDir + piffFile, piffSizes[0], piffSizes[1]), xml);
			try {
				// waitFor keeps evaluation from starting before the simulation has finished. A
				// failure in one row is printed, and the next row still runs.
				new ProcessBuilder("sh", script_CC3d, "-i", xml, "-o", dir, "-f", "100").inheritIO().start().waitFor();
				System.out.println(k + "\t" + ModellingEvaluation.evaluate(dir, refImage, colorRef));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Reads settings in a fixed order: contact energies for (0,0), (0,1) … (0,9), (1,1) … (9,9),
	 * then for each type two volume values followed by two surface values. The array must hold at
	 * least 95 entries.
	 */
	private String translateToXML(float[] settings, String piffFile, int width, int height) {
		CC3Dsim_xml xmlGenerator = new CC3Dsim_xml(cellTypes, piffFile,  width, height);
		int index=0;
		for (int i = 0; i < cellTypes.size(); i++){
			for (int j = i; j < cellTypes.size(); j++){
				xmlGenerator.setContactEnergy(cellTypes.get(i), cellTypes.get(j), settings[index++]);
			}
		}
		Map<String, float[]> volumes = new HashMap<String, float[]>();
		Map<String, float[]> surfaces = new HashMap<String, float[]>();
		for (int i = 0; i < cellTypes.size(); i++){
			String cellType = cellTypes.get(i);
			float[] vol = new float[]{settings[index++],settings[index++]};
			volumes.put(cellType, vol);
			float[] sur = new float[]{settings[index++],settings[index++]};
			surfaces.put(cellType, sur);
		}
		xmlGenerator.setSurfaces(surfaces);
		xmlGenerator.setVolumes(volumes);
		// Temperature, the flip setting and the iteration count are fixed here, not taken from the
		// row.
		xmlGenerator.setTemp(10);
		xmlGenerator.setFlip2dim(5);
		xmlGenerator.setIterations(2500);
		return xmlGenerator.getXML();
	}
}
