/*
 * Builds the lower and upper bounds for every gene that a genetic algorithm searches over
 * cellular-Potts simulation parameters. It also loads each embryo's reference colour map and
 * image, then hands all of it, with the run constants, to CC3Dsim_GeneticAlgorithm. run first lays
 * out the gene vector: one contact energy per unordered pair of cell types, then four volume and
 * surface genes per type. It then configures the algorithm through setters and tries to resume
 * from an earlier summary. A fresh run starts only when no resume took place. getHeaders gives
 * column names for the same gene layout.
 */
package rob.geneticAlgorithm;

import ij.process.ColorProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class CC3D_Simulator {
	
     /**
      * Each range array is {lower, upper}, and run copies it into the bounds arrays at the slot of
      * the gene it governs.
      */
     float[] normalRangeContacts = new float[]{-20, 20};
     float[] wallRangeContacts = new float[]{0, 25};
     float[] defaultNoRangeContacts = new float[]{0, 0};
     float[] surfaces = new float[] {65, 100};
     float[] surfaceLambdas = new float[] {5, 20};
     float[] volumes = new float[] { 520, 585 };
     float[] volumeLambdas = new float[] { 7.5f, 20 };
     /**
      * The order here fixes gene positions, because run tests indices 0 (Medium), 1 (Wall), 4
      * (ABpl), 8 (MS) and 9 (MSi) directly. Reordering or inserting types changes which pairs are
      * searched.
      */
     String[] cellTypeArray = new String[] {"Medium", "Wall", "E", "ABara", "ABpl", "ABpr", "ABarpapp" ,"ABarpS", "MS", "MSi"};
     List<String> cellTypes;
     CC3Dsim_GeneticAlgorithm geneticSimulator;
     /**
      * Each name selects three inputs under baseDir: name.piff, map-name.txt and ref-name.tiff.
      */
     String[] embryos = new String[]{"artificial"};
     /**
      * Read two per embryo, in embryos order, as the lattice width and height.
      */
     int[] piffSizes = new int[]{85, 55};
     String baseDir = "/mnt/procsys5/lab_share/sim_cc3d/"; 
     String outputDir = "/mnt/procsys5/lab_share/sim_cc3d/Screen9/";
     String outputFile = "/mnt/procsys5/lab_share/sim_cc3d/Screen9/summary.txt";
     String script_CC3d = "/opt/cc3d-3.6.2/runScript.sh";
     int width = 81;
     int heigth = 51;
     int temp = 10;
     int flip2dim = 5;
     int iterations = 2500;
     int eliteCount = 10;
     int numberOfGenerations = 250;
     int numberOfActors = 1000;
     int cellVolume = 578;
     int volLambda = 5;
     int cellSurface = 83;
     int surLambda = 10;
     float diffusionConstant = 0.03f;
     float decayConstant = 0.001f;
     float mutationRate = 0.1f;

     private double mutationRateAdaptfactor = 0.50;
	 private float crossOverFraction = 0.5f;
	 private int scoreMode = GeneticAlgorithm.RANKFITNESS;
	 private double mutationScale = 10;
	 private int mutationMode = GeneticAlgorithm.PROBGAUSSIANMUTATION;
	 /**
	  * When true, all cell types share one block of four volume and surface genes; run and the
	  * algorithm must agree on this flag.
	  */
	 private boolean singleVolumeAndSurfaceMode = true;

	public static void main(String[] args) {
		(new CC3D_Simulator()).run();

	}
	
	 /**
	  * Returns one tab-separated header line: every pair i<=j as "A-B", then Vol, VolLambda, Sur
	  * and SurLambda per type, then score. Ten types give 55 + 40 + 1 = 96 names. It also rebuilds
	  * cellTypes from cellTypeArray as a side effect.
	  */
	 public String getHeaders() {
	        cellTypes = new ArrayList<>();
	        String[] cellTypeArray;
	        final int length = (cellTypeArray = this.cellTypeArray).length;
	        for (int i = 0; i < length; ++i) {
	            final String type = cellTypeArray[i];
	            cellTypes.add(type);
	        }
	        StringBuffer sb = new StringBuffer();
	        
	        // Uses the same upper-triangle order, self pairs included, as the contact genes.
	        for (int i = 0; i < cellTypes.size(); ++i) {
	            for (int j = i; j < cellTypes.size(); ++j) {
	            	sb.append(cellTypes.get(i));
	            	sb.append("-");
	            	sb.append(cellTypes.get(j));
	            	sb.append("\t");
	            }
	        }
	        
	        for (int i = 0; i < cellTypes.size(); ++i) {
        		sb.append(cellTypes.get(i));
        		sb.append("-");
        		sb.append("Vol");
        		sb.append("\t");
        		sb.append(cellTypes.get(i));
        		sb.append("-");
        		sb.append("VolLambda");
        		sb.append("\t");
        		sb.append(cellTypes.get(i));
        		sb.append("-");
        		sb.append("Sur");
        		sb.append("\t");
        		sb.append(cellTypes.get(i));
        		sb.append("-");
        		sb.append("SurLambda");
        		sb.append("\t");
	        }

	        sb.append("score");
	        return sb.toString();
	    }

	 
	private void run() {
		cellTypes = new ArrayList<>();
        String[] cellTypeArray;
        final int length = (cellTypeArray = this.cellTypeArray).length;
        for (int i = 0; i < length; ++i) {
            final String type = cellTypeArray[i];
            cellTypes.add(type);
        }

        
        // Counts the n(n+1)/2 unordered pairs including self pairs: ten types give 55 contact
        // genes, and adding the four per-type genes makes 95 slots.
        final int sizeOfArray = (cellTypes.size() * cellTypes.size() + cellTypes.size()) / 2;
        final float[] lowerbounds = new float[sizeOfArray + cellTypes.size() * 4];
        final float[] upperbounds = new float[sizeOfArray + cellTypes.size() * 4];
        int index = 0;
        for (int i = 0; i < cellTypes.size(); ++i) {
            for (int j = i; j < cellTypes.size(); ++j) {
                // Off-diagonal pairs that involve neither Medium nor Wall keep the normal range.
                float[] range = normalRangeContacts;
                // Medium row: every contact with Medium is pinned to 0 to 0.
                if (i == 0){
                	range = defaultNoRangeContacts;
                }
                else if (i == 1) { // Wall
                        if  (j == 8 || j == 9) { //MS or MSi
                            range = wallRangeContacts;
                        }
                        else{
                        	range = defaultNoRangeContacts;
                        }
                    }
                else if (i == j) {
                	if (!(i == 4 || i == 9)){ //Only ABpl / MSi get a self-contact range
                		range = defaultNoRangeContacts;
                	}
                }
                
                // index walks the pairs row by row, so pair (1,8) lands at 17 and pair (1,9) at
                // 18. translateToXML reads the genes back in the same order.
                lowerbounds[index] = range[0];
                upperbounds[index++] = range[1];
            }
        }

        
        // In the per-type layout, type k's genes sit at sizeOfArray + 4k through sizeOfArray + 4k
        // + 3, in the order volume, volume lambda, surface, surface lambda.
        if (!singleVolumeAndSurfaceMode){
	         for (int i = 0; i < cellTypes.size(); i++) {
	        	lowerbounds[sizeOfArray + i * 4] = volumes[0];
	        	upperbounds[sizeOfArray + i * 4] = volumes[1];
	        	lowerbounds[sizeOfArray + i * 4 + 1] = volumeLambdas[0];
	        	upperbounds[sizeOfArray + i * 4 + 1] = volumeLambdas[1];
	        	lowerbounds[sizeOfArray + i * 4 + 2] = surfaces[0];
	        	upperbounds[sizeOfArray + i * 4 + 2] = surfaces[1];
	        	lowerbounds[sizeOfArray + i * 4 + 3] = surfaceLambdas[0];
	        	upperbounds[sizeOfArray + i * 4 + 3] = surfaceLambdas[1];
	        }
        } else{
       	    // Only the first four slots after the contacts get ranges. The remaining slots keep 0
       	    // to 0 from array initialisation, and in this mode translateToXML reads only these
       	    // four.
       	    lowerbounds[sizeOfArray] = volumes[0];
        	upperbounds[sizeOfArray] = volumes[1];
        	lowerbounds[sizeOfArray + 1] = volumeLambdas[0];
        	upperbounds[sizeOfArray + 1] = volumeLambdas[1];
        	lowerbounds[sizeOfArray + 2] = surfaces[0];
        	upperbounds[sizeOfArray + 2] = surfaces[1];
        	lowerbounds[sizeOfArray + 3] = surfaceLambdas[0];
        	upperbounds[sizeOfArray + 3] = surfaceLambdas[1];
        }

        final Map<String, Map<Color, Integer>>colorMaps = new HashMap<>();
        final Map<String, ColorProcessor> refImages = new HashMap<>();
        final Map<String, String> piffFile = new HashMap<>();
        final Map<String, int[]> piffDimensions = new HashMap<>();
        
        int i = 0;
		for (String file : embryos){
        	piffFile.put(file, baseDir + file + ".piff" );
        	String refPos = baseDir + "map-" + file + ".txt";
        	Map<Color, Integer> colorRef = new HashMap<>(); 
        	// Lines with exactly four tab-separated fields map the colour in fields 1 to 3 (red,
        	// green, blue) to the integer in field 0. Other lines are skipped, and a repeated
        	// colour keeps the id from its last line.
        	for ( String line : TextFileUtilities.loadFromFile(refPos)){
        		String[] cells = line.split("\t");
        		if (cells.length == 4){
        			Color color = new Color(Integer.parseInt(cells[1]), Integer.parseInt(cells[2]), Integer.parseInt(cells[3]));
        			colorRef.put(color, Integer.parseInt(cells[0]));
        		}
        	}
        	colorMaps.put(file, colorRef);
        	
        	String refImg = baseDir + "ref-" + file + ".tiff";
        	// The cast requires the reference image to load as a ColorProcessor; any other
        	// processor type throws ClassCastException.
        	refImages.put(file, (ColorProcessor) ImageUtilities.openImage(refImg).getProcessor());
        	
        	// i advances by two per embryo, so piffSizes needs two entries per name; with
        	// "artificial" alone the lattice size is 85 by 55.
        	int[] dimension = new int[]{piffSizes[i++], piffSizes[i++]};
        	piffDimensions.put(file, dimension);
        }
    	
        
        // The three maps share the embryo names as keys, because each task looks up the size,
        // image and colour map for an embryo by the same key.
        geneticSimulator = new CC3Dsim_GeneticAlgorithm(cellTypes, piffFile, piffDimensions);
        geneticSimulator.setLowerbounds(lowerbounds);
        geneticSimulator.setUpperbounds(upperbounds);
        geneticSimulator.setTemp(temp);
        geneticSimulator.setFlip2dim(flip2dim);
        geneticSimulator.setIterations(iterations);
        geneticSimulator.setCellSurface(cellSurface);
        geneticSimulator.setCellVolume(cellVolume);
        geneticSimulator.setSurLambda(surLambda);
        geneticSimulator.setVolLambda(volLambda);
        geneticSimulator.setOutputDirectory(outputDir);
        // setOutputFile empties the output file, so it has to precede restartFromSummaryFile,
        // which appends the restored rows to that file.
        geneticSimulator.setOutputFile(outputFile);
        geneticSimulator.setRefColorMap(colorMaps);
        geneticSimulator.setRefImages(refImages);
        geneticSimulator.setNumberOfGenerations(numberOfGenerations);
        geneticSimulator.setIterations(iterations);
        geneticSimulator.setNumberActors(numberOfActors);
        geneticSimulator.setScript_CC3d(script_CC3d);
        geneticSimulator.setEliteCount(eliteCount);
        geneticSimulator.setMutationProbability(mutationRate);
        geneticSimulator.setMutationRateAdaptfactor(mutationRateAdaptfactor);
        geneticSimulator.setCrossOverFraction(crossOverFraction);
        geneticSimulator.setScoringMode(scoreMode);
        geneticSimulator.setMutationScale(mutationScale);
        geneticSimulator.setMutationMode(mutationMode);
        // This flag must match the layout chosen above. In single mode translateToXML rewinds its
        // read index, so every type reuses the same four genes.
        geneticSimulator.setSingleVolumeAndSurfaceMode(singleVolumeAndSurfaceMode);

        // This reads summary-N.txt, which is not the output file, so truncating the output does
        // not erase the rows being restored. A restart that resumed has run the remaining
        // generations and shut the pool down; otherwise the run starts afresh.
        geneticSimulator.restartFromSummaryFile(outputDir + "summary-N.txt");
        if (!geneticSimulator.exec.isShutdown()) geneticSimulator.run();
		
	}

}
