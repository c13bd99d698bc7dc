/*
 * Scores a gene vector of cellular-Potts parameters by simulation. For each embryo it writes a
 * settings XML, runs an external CC3D shell script on it and compares the final lattice with a
 * reference image, then averages the results. The inherited genetic loop gets one ExecuteCC3d task
 * per actor from getThread, and output appends each generation's actors and scores to the summary
 * file. The setters must run before the loop, because translateToXML and the tasks read these
 * fields when each actor is evaluated. restartFromSummaryFile reads an earlier summary and copies
 * it into the new one. When that summary's last generation is complete, it continues to the final
 * generation and shuts the pool down.
 */
package rob.geneticAlgorithm;

import ij.process.ColorProcessor;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.elderio.utilities.ProcessUtilities;
import org.telvilor.math.MathEMC;
import org.telvilor.utilities.TextFileUtilities;

public class CC3Dsim_GeneticAlgorithm extends GeneticAlgorithm{
	
	/**
	 * Holds the rows of one generation; output appends them to the summary in a single call and
	 * then clears the list.
	 */
	List<String> lines;
	/**
	 * Null until setOutputFile is called; output and restartFromSummaryFile append to this file.
	 */
	String outputtFile = null;
    private List<String> cellTypes;
    private Map<String, String> piff;
    private String outputDirectory = "";
    private String script_CC3d = "";
    /**
     * Maps an embryo name to a map of positions. setMaxDistance reads it and every task receives
     * it; it stays null unless setReferencePositions is called.
     */
    private Map<String, Map<Integer, int[]>> referencePositions;
	private Map<String, Map<Color, Integer>> refColorMap;
	private Map<String, ColorProcessor> refImages;
	/**
	 * Maps an embryo name to the {width, height} of its piff lattice.
	 */
	private Map<String, int[]> piffSizes;
	

    public void setRefColorMap(Map<String, Map<Color, Integer>> refColorMap) {
		this.refColorMap = refColorMap;
	}

	public void setRefImages(Map<String, ColorProcessor> refImages) {
		this.refImages = refImages;
	}
    
    /**
     * These are defaults, replaced through the setters and copied into each generated XML.
     */
    int temp = 50;
    int flip2dim = 5;
    int iterations = 3000;
    int cellVolume = 1600;
    int volLambda = 5;
    int cellSurface = 135;
    int surLambda = 10;
	/**
	 * Only setMaxDistance sets a value other than 0.
	 */
	private int maxDistance;
	private boolean singleVolumeAndSurfaceMode = false;
    
    
    public boolean isSingleVolumeAndSurfaceMode() {
		return singleVolumeAndSurfaceMode;
	}

	public void setSingleVolumeAndSurfaceMode(boolean singleVolumeAndSurfaceMode) {
		this.singleVolumeAndSurfaceMode = singleVolumeAndSurfaceMode;
	}

	public CC3Dsim_GeneticAlgorithm(final List<String> cellTypes, final Map<String, String> piff, final Map<String, int[]> piffSizes) {
		this.lines = new ArrayList<>();
        this.cellTypes = cellTypes;
        this.piff = piff;
        this.piffSizes = piffSizes;
        maxDistance = 0;
        
    }
    
    /**
     * Decodes the flat gene vector: the first n(n+1)/2 genes are contact energies for pairs i<=j
     * in row order, then each type takes four genes as volume, volume lambda, surface and surface
     * lambda. With ten types, contacts use genes 0 to 54 and type k uses 55 + 4k to 58 + 4k; in
     * single mode every type reads 55 to 58. This layout must match the bounds built by the
     * caller.
     */
    private String translateToXML(final float[] settings, final String piffFile, final int width, final int height) {
        final CC3Dsim_xml xmlGenerator = new CC3Dsim_xml(this.cellTypes, piffFile, width, height);
        int index = 0;
        for (int i = 0; i < this.cellTypes.size(); ++i) {
        	for (int j = i; j < this.cellTypes.size(); ++j) {
                xmlGenerator.setContactEnergy(this.cellTypes.get(i), this.cellTypes.get(j), settings[index++]);
            }
        }
		final Map<String,float[]> volumes = new HashMap<>();
        final Map<String,float[]> surfaces = new HashMap<>();
		for (int i = 0; i < this.cellTypes.size(); i++){
        	final String cellType = this.cellTypes.get(i);
        	// The first element of each pair is the target value and the second its lambda;
        	// surfaces follow the same rule.
        	final float[] vol = new float[]{settings[index++], settings[index++]};;
        	volumes.put(cellType, vol);
        	final float[] sur = new float[]{settings[index++], settings[index++]};;
        	surfaces.put(cellType, sur);
        	// all cell types share the same four volume/surface values
        	if (singleVolumeAndSurfaceMode){
        		index -= 4;
        	}
        }
	    xmlGenerator.setSurfaces(surfaces);
	    xmlGenerator.setVolumes(volumes);
        xmlGenerator.setTemp(this.temp);
        xmlGenerator.setFlip2dim(this.flip2dim);
        xmlGenerator.setCellSurface(this.cellSurface);
        xmlGenerator.setCellVolume(this.cellVolume);
        xmlGenerator.setSurLambda(this.surLambda);
        xmlGenerator.setVolLambda(this.volLambda);
        xmlGenerator.setIterations(this.iterations);
        return xmlGenerator.getXML();
    }
    
    @Override
    protected void terminate() {
    }
    
    /**
     * Evaluates one actor's settings; the returned Float is that actor's fitness.
     */
    protected class ExecuteCC3d implements Callable<Float>
    {
        float[] settings;
        String filename;
        private Map<String, Map<Integer, int[]>> referencePositions;
        
        /**
         * The id is split on "-": the first part names a directory created under the output
         * directory, and the second names a subdirectory that call creates later. So "3-17" gives
         * outputDir/3/17. An id without "-" throws ArrayIndexOutOfBoundsException, and mkdir
         * creates only one level.
         */
        public ExecuteCC3d(final float[] settings, final String filen, final Map<String, Map<Integer, int[]>> referencePositions) {
            this.settings = settings;
            final String[] cells = filen.split("-");
            this.filename = CC3Dsim_GeneticAlgorithm.this.getOutputDirectory() + ProcessUtilities.getDirectorySeparator() + cells[0];
            final File file = new File(this.filename);
            if (!file.exists()) {
                file.mkdir();
            }
            this.filename += ProcessUtilities.getDirectorySeparator() + cells[1];
            this.referencePositions = referencePositions;
        }
        
        /**
         * Runs CC3D on every embryo's piff with these settings, in filename/<embryo>, and returns
         * the mean score of the final lattices against the references.
         */
        @Override
        public Float call() throws Exception {
            float score = 0;
            for (final Map.Entry<String, String> piffFile : CC3Dsim_GeneticAlgorithm.this.piff.entrySet()) {
                final int[] size = CC3Dsim_GeneticAlgorithm.this.piffSizes.get(piffFile.getKey());
                // Each embryo gets its own folder inside the actor's folder, holding Settings.xml
                // and the simulation output.
                final String subFile = this.filename + ProcessUtilities.getDirectorySeparator() + piffFile.getKey();
                new File(subFile).mkdirs();
                final String out = subFile + ProcessUtilities.getDirectorySeparator() + "Settings.xml";
                TextFileUtilities.saveToFile(translateToXML(this.settings, piffFile.getValue(), size[0], size[1]), out);
                // waitFor blocks until the script exits, so evaluate sees the finished files; the
                // script's exit code is not inspected.
                new ProcessBuilder("sh", getScript_CC3d(), "-i", out, "-o", subFile, "-f", "100").inheritIO().start().waitFor();
                score += ModellingEvaluation.evaluate(subFile, refImages.get(piffFile.getKey()), refColorMap.get(piffFile.getKey()));
            }
            // With one embryo the result is that embryo's score; an empty piff map gives 0/0,
            // which is NaN for float.
            return score / CC3Dsim_GeneticAlgorithm.this.piff.size();
        }
        
    }

    @Override
    protected void output(final List<float[]> settingArrays, final float[] scores) {
    	final float max = MathEMC.max(scores);
    	System.out.println(100 * max + " % of max");
        for (int i = 0; i < settingArrays.size(); ++i) {
            final float[] array = settingArrays.get(i);
            final StringBuffer buffer = new StringBuffer();
            buffer.append(currentRun);
            buffer.append("\t");
            buffer.append(i);
            buffer.append("\t");
            buffer.append(array[0]);
            for (int k = 1; k < array.length; ++k) {
                buffer.append("\t");
                buffer.append(Float.toString(array[k]));
            }
            buffer.append("\t");
            buffer.append(Float.toString(scores[i]));
            this.lines.add(buffer.toString());
        }
        TextFileUtilities.appendToFile(this.lines, this.outputtFile);
        this.lines.clear();
    }
    
    public String getOutputFile() {
        return this.outputtFile;
    }
    
    /**
     * Any existing file is deleted and recreated, so the file always starts empty. An IOException
     * is printed and swallowed, with the path already stored.
     */
    public void setOutputFile(final String file) {
        this.outputtFile = file;
        try {
            final File fileF = new File(file);
            if (!fileF.exists()) {
                fileF.createNewFile();
            }
            else {
                fileF.delete();
                fileF.createNewFile();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected Callable<Float> getThread(final float[] settings, final String id) {
        return new ExecuteCC3d(settings, id, this.referencePositions);
    }
    
    public int getTemp() {
        return this.temp;
    }
    
    public void setTemp(final int temp) {
        this.temp = temp;
    }
    
    public int getFlip2dim() {
        return this.flip2dim;
    }
    
    public void setFlip2dim(final int flip2dim) {
        this.flip2dim = flip2dim;
    }
    
    public int getCellVolume() {
        return this.cellVolume;
    }
    
    public void setCellVolume(final int cellVolume) {
        this.cellVolume = cellVolume;
    }
    
    public int getVolLambda() {
        return this.volLambda;
    }
    
    public void setVolLambda(final int volLambda) {
        this.volLambda = volLambda;
    }
    
    public int getCellSurface() {
        return this.cellSurface;
    }
    
    public void setCellSurface(final int cellSurface) {
        this.cellSurface = cellSurface;
    }
    
    public int getSurLambda() {
        return this.surLambda;
    }
    
    public void setSurLambda(final int surLambda) {
        this.surLambda = surLambda;
    }
    
    public int getIterations() {
        return this.iterations;
    }
    
    public void setIterations(final int iterations) {
        this.iterations = iterations;
    }
    
    public String getOutputDirectory() {
        return this.outputDirectory;
    }
    
    public void setOutputDirectory(final String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }
    
    public Map<String, Map<Integer, int[]>> getReferencePositions() {
        return this.referencePositions;
    }
    
    public void setReferencePositions(final Map<String, Map<Integer, int[]>> referencePositions) {
        this.referencePositions = referencePositions;
    }
    
    public String getScript_CC3d() {
        return this.script_CC3d;
    }
    
    public void setScript_CC3d(final String script_CC3d) {
        this.script_CC3d = script_CC3d;
    }
    
    
    /**
     * Sums, over embryos that have reference positions, the position count times (width² +
     * height²) / 16. It uses int arithmetic with the multiplication first, so ten positions on an
     * 85 by 55 lattice give 10 × 10250 / 16 = 6406. It throws NullPointerException if
     * referencePositions was never set.
     */
    public void setMaxDistance() {
        this.maxDistance = 0;
        for (final Map.Entry<String, int[]> e : this.piffSizes.entrySet()) {
            if (this.referencePositions.containsKey(e.getKey())) {
                this.maxDistance += this.referencePositions.get(e.getKey()).size() * (e.getValue()[0] * e.getValue()[0] + e.getValue()[1] * e.getValue()[1]) / 16;
            }
        }
    }
    
    public void restartFromSummaryFile(final String summaryFile) {
		final List<String> lines = TextFileUtilities.loadFromFile(summaryFile);
		// The earlier rows are copied into the new summary first, so it keeps the full history
		// even though setOutputFile emptied the file.
		TextFileUtilities.appendToFile(lines, this.outputtFile);
		// group summary lines by generation (first column)
		final List<List<String[]>> settings = new ArrayList<>();
		String current = "";
		List<String[]> currentList = new ArrayList<>();
		for (String line : lines){
			final String[] cells = line.split("\t");
			// Groups are formed from consecutive rows only, so a generation id that appears again
			// later starts a new group.
			if (!cells[0].equalsIgnoreCase(current)){
				current = cells[0];
				currentList = new ArrayList<>();
				settings.add(currentList);
			}
			currentList.add(cells);
		}
		// initialize runs before the completeness check, so it happens even when no resume
		// follows. settingArrays.set below replaces existing entries, so the list must already
		// hold numberActors entries.
		initialize();
		
		float score = 0f;
		// only resume when the last generation is complete (a missing or empty file has none)
		if (settings.isEmpty() || settings.get(settings.size() -1 ).size() != this.numberActors){
			return;
		}
		// The generation number is the group count minus one, not the value in column 0; three
		// groups give currentRun 2.
		this.currentRun = settings.size() -1;
		
		final List<String[]> actors = settings.get( settings.size() -1);

			final float[] scores = new float[actors.size()];
			for (int actorIndex = 0 ; actorIndex < actors.size(); actorIndex++){
				final String[] line = actors.get(actorIndex);
				// A row of length L holds genes in columns 2 to L-2, so 98 columns give 95 genes;
				// the last column is the score.
				float[] settingLine = new float[line.length - 3];
		        for (int i = 2; i < line.length - 1; i++) {
					float val = Float.parseFloat(line[i]);
					settingLine[i - 2] = val;
		        }
		        this.settingArrays.set(actorIndex, settingLine);

				score = Float.parseFloat(line[line.length -1]);
				scores[actorIndex] = score;
				
			}
			// Breeds the next generation from the restored scores, as if that generation had just
			// been evaluated.
			update(scores);
			
			// Continues with generation currentRun + 1 up to numberOfGenerations - 1. If the
			// summary already reached that count, the loop body never runs.
			for (int i = ++currentRun; i < this.numberOfGenerations; ++i) {
				currentRun = i;
				float[] generationScores = retrieveFitnessScores(this.settingArrays);
				output(this.settingArrays, generationScores);
				update(generationScores);
			}
			terminate();
	        // shutdownNow marks the pool shut down, which the caller checks to skip a fresh run.
	        this.exec.shutdownNow();
	        
	}
    
}
