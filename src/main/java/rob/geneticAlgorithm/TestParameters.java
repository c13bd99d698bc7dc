package rob.geneticAlgorithm;

import ij.process.ColorProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestParameters {
	String file = "/mnt/procsys5/Lab_Example/ExampleCC3d/winner.txt";
	String outputDir = "/mnt/procsys5/Lab_Example/ExampleCC3d/parTest/";
	String baseDir = "/mnt/procsys5/Lab_Example/ExampleCC3d/";
	String piffFile = "artificial.piff";
	String[] cellTypeArray  = new String[]{"Medium", "Wall","E","ABara","ABpl", "ABpr","ABarpapp","ABarpS","MS","MSi"};
	List<String> cellTypes ; 
	CC3Dsim_GeneticAlgorithm geneticSimulator;
	
	String[] embryos = new String[]{"artificial"};
	int[] piffSizes = new int[]{85,55};
	String script_CC3d = "/opt/cc3d-3.6.2/runScript.sh";
	private ColorProcessor refImage;
	public static void main(String[] args) {
		new TestParameters().run();
	}

	/**
	 * Always throws Error, so main never produces results.
	 */
	private void run() {
		throw new Error("Unresolved compilation problem: \n\tModellingEvaluation cannot be resolved\n");
	}


	/**
	 * settings starts with a contact energy for every unordered pair of types, self pairs
	 * included, in (i, j>=i) order. Then come four values per type: the volume pair, then the
	 * surface pair. With n types it needs n(n+1)/2 + 4n values; for 10 types that is 55 + 40 = 95.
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
			// Array initialisers evaluate left to right, so each pair takes consecutive settings.
			float[] vol = new float[]{settings[index++],settings[index++]};
			volumes.put(cellType, vol);
			float[] sur = new float[]{settings[index++],settings[index++]};
			surfaces.put(cellType, sur);
		}
		xmlGenerator.setSurfaces(surfaces);
		xmlGenerator.setVolumes(volumes);
		xmlGenerator.setTemp(10);
		xmlGenerator.setFlip2dim(5);
		xmlGenerator.setIterations(2500);
		return xmlGenerator.getXML();
	}
}
