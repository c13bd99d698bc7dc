/*
 * Scores genetic-algorithm parameter arrays by turning each into a CC3D simulation XML per embryo
 * piff and comparing the simulated lattices with reference images. Scoring runs either in-process,
 * where getThread hands out ExecuteCC3d callables that launch the shell script and average the
 * embryo scores, or on a cluster, where generateJobs writes Settings.xml files and job.N scripts
 * under <output>/<run>/<actor>/<embryo> and getScores later reads the finished outputs. Each
 * generation's settings and scores are appended as tab-separated rows to the output file, which
 * restartFromSummaryFile reads back to resume. outputSettings and loadSettings save and restore
 * one run's settings without scores.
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
import java.util.Map.Entry;
import java.util.concurrent.Callable;

import org.elderio.utilities.ProcessUtilities;
import org.telvilor.math.MathEMC;
import org.telvilor.utilities.TextFileUtilities;

public class CC3Dsim_GeneticAlgorithm_ClusterVersion extends
	GeneticAlgorithm {
	
	/**
	 * Row buffer for output: it is filled with one line per actor, appended to the output file,
	 * then cleared, so each call writes only its own generation.
	 */
	List<String> lines;
	
	/**
	 * Scores one settings array; the id must contain a hyphen, since the part before it names a
	 * directory under the output directory, created here, and the part after it a subdirectory
	 * that call creates along with one folder per embryo.
	 */
	protected class ExecuteCC3d implements Callable<Float> {

		float[] settings;
		String filename;
		private Map<String, Map<Integer, int[]>> referencePositions;
		
		public ExecuteCC3d(float[] settings,String id, Map<String, Map<Integer, int[]>> referencePositions) {
			this.settings = settings;
			// An id without '-' gives a one-element array, and cells[1] then throws
			// ArrayIndexOutOfBoundsException.
			String[] cells = id.split("-");
			filename = getOutputDirectory()+ProcessUtilities.getDirectorySeparator()+cells[0];
			File f = new File(filename);
			if (!f.exists())
				f.mkdir();
			filename = filename+ProcessUtilities.getDirectorySeparator()+cells[1];
			this.referencePositions = referencePositions;
		}
		
		// runs CC3D on every embryo's piff in filename/<embryo>; the mean score against the references
		@Override
		public Float call() throws Exception {
			float score = 0;
			for (Entry<String,String> piffFile : piff.entrySet()){
				int[] size = piffSizes.get(piffFile.getKey());
				String subFile = filename+ProcessUtilities.getDirectorySeparator()+piffFile.getKey();
				new File(subFile).mkdirs();
				String out = subFile+ProcessUtilities.getDirectorySeparator()+"Settings.xml";
				TextFileUtilities.saveToFile(translateToXML(settings,piffFile.getValue(),size[0],size[1]), out);
				// Blocks until the script exits so the lattice files exist before evaluation;
				// inheritIO sends the script's output to this process's console.
				new ProcessBuilder("sh",getScript_CC3d(),"-i",out,"-o",subFile,"-f","100").inheritIO().start().waitFor();
				score += ModellingEvaluation.evaluate(subFile, refImages.get(piffFile.getKey()), refColorMap.get(piffFile.getKey()));
			}
			// With an empty piff map this is 0f divided by 0, which gives NaN rather than an
			// exception.
			return score/piff.size();
		}
		
		
	}
	
	
	
	
	
	String outputtFile = null;
	private List<String> cellTypes;
	/**
	 * Embryo name to the piff value handed to CC3Dsim_xml; its key set fixes the embryo
	 * subdirectories and the divisor of every mean score.
	 */
	private Map<String, String> piff;
	private String	outputDirectory	= "";
	private String	script_CC3d	= "";
	/**
	 * How many job.N scripts generateJobs splits the run's commands into; it is used as a divisor,
	 * so it must be above zero.
	 */
	private int	numberOfJobPackages;
	
	
  
	public int getNumberOfJobPackages() {
		return numberOfJobPackages;
	}


	public void setNumberOfJobPackages(int numberOfJobPackages) {
		this.numberOfJobPackages = numberOfJobPackages;
	}
	
	

	private Map<String, Map<Integer, int[]>> referencePositions;
	private Map<String, Map<Color, Integer>> refColorMap;
	private Map<String, ColorProcessor> refImages;
	/**
	 * Embryo name to {width, height}, used for the XML lattice size and by setMaxDistance.
	 */
	private Map<String, int[]> piffSizes;
	
	public void setRefColorMap(Map<String, Map<Color, Integer>> refColorMap) {
		this.refColorMap = refColorMap;
	}


	public void setRefImages(Map<String, ColorProcessor> refImages) {
		this.refImages = refImages;
	}


	/**
	 * Fixed simulation parameters copied into every generated XML, unlike the per-actor values
	 * taken from the settings array.
	 */
	int temp  = 50;
	int flip2dim = 5;
	int iterations = 3000;
	
	int cellVolume = 1600;
	int volLambda = 5;
	int cellSurface = 135;
	int surLambda = 10;
	private int maxDistance;
	/**
	 * When true, every cell type reuses the same four volume and surface values, which shortens
	 * the settings array (see translateToXML).
	 */
	private boolean singleVolumeAndSurfaceMode	= false;
	
	public boolean isSingleVolumeAndSurfaceMode() {
		return singleVolumeAndSurfaceMode;
	}

	public void setSingleVolumeAndSurfaceMode(boolean singleVolumeAndSurfaceMode) {
		this.singleVolumeAndSurfaceMode = singleVolumeAndSurfaceMode;
	}

	public CC3Dsim_GeneticAlgorithm_ClusterVersion(List<String> cellTypes, Map<String, String> piff, Map<String, int[]> piffSizes) {
		lines = new ArrayList<>();
		this.cellTypes = cellTypes;
		this.piff = piff;
		this.piffSizes = piffSizes;
		maxDistance=0;
	}
	
	/**
	 * Writes every actor's inputs for the current run to disk and builds the matching shell
	 * commands, but runs nothing; scores are collected afterwards by getScores.
	 */
	public void generateJobs() {
		//One job equates to a directory with all settings for one run in it.
		String outpath = getOutputDirectory()+ProcessUtilities.getDirectorySeparator()+currentRun;
		File f = new File(outpath);
		if (!f.exists())
			f.mkdir();
		List<String> jobs = new ArrayList<>();
		for (int i=0;i<settingArrays.size();i++){
			
			String outpath2 = outpath+ProcessUtilities.getDirectorySeparator()+i;
			File f2 = new File(outpath2);
			float[] settings = settingArrays.get(i);
			if (!f2.exists())
				f2.mkdir();
			for (Entry<String,String> piffFile : piff.entrySet()){
				int[] size = piffSizes.get(piffFile.getKey());
				String XML = translateToXML(settings,piffFile.getValue(),size[0],size[1]);
				
				String subFile = outpath2+ProcessUtilities.getDirectorySeparator()+piffFile.getKey();
				File subfile = new File(subFile);
				subfile.mkdir();
				
				String out=subFile+ProcessUtilities.getDirectorySeparator()+"Settings.xml";
				TextFileUtilities.saveToFile(XML, out);
				String command = "sh "+getScript_CC3d()+" -i "+out+" -o "+subFile+" -f 100";
				jobs.add(command);
			}
			
		}
		
		// Each package gets jobs/k commands and the first jobs%k packages get one extra, in job
		// order: 10 jobs in 3 packages gives sizes 4, 3 and 3. A package count of zero throws
		// ArithmeticException here.
		int jobPackageSize = jobs.size()/numberOfJobPackages;
		int remainder = jobs.size()%numberOfJobPackages;
		int index = 0;
		for (int i=1;i<=numberOfJobPackages;i++){
			List<String> packageL = new ArrayList<>();
			for (int j=0;j<jobPackageSize;j++){
				packageL.add(jobs.get(index++));
			}
			if (i<=remainder){
				packageL.add(jobs.get(index++));
			}
			writePackageList(packageL,i);
		}
	
		
		
	}


	/**
	 * The script is written as job.<i> in the run directory, with i counting from 1.
	 */
	private void writePackageList(List<String> packageL, int i) {
		List<String> lines = new ArrayList<>();
		lines.add("#!/bin/sh");
		// Job commands use these paths, which are relative to the working directory of this
		// process, so each package script changes to that directory first.
		lines.add("cd "+new File("").getAbsolutePath());
		for (String job : packageL){
			lines.add(job);
		}
		String outpath = getOutputDirectory()+ProcessUtilities.getDirectorySeparator()+currentRun+ProcessUtilities.getDirectorySeparator()+"job."+Integer.toString(i);
		TextFileUtilities.saveToFile(lines,outpath);
	}


	/**
	 * Saves the current run's settings, one row per actor holding run, actor index and values;
	 * loadSettings reads this file back by skipping the first two columns.
	 */
	protected void outputSettings() {
		List<String> lines = new ArrayList<>();
		for (int i=0;i<settingArrays.size();i++){
			float[] array = settingArrays.get(i);
			StringBuffer buffer = new StringBuffer();
			buffer.append(currentRun);
			buffer.append("\t");
			buffer.append(i);
			
			for (int k=0;k<array.length;k++){
				buffer.append("\t");
				buffer.append(Float.toString(array[k]));
				}
			lines.add(buffer.toString());
			}
		String outpath = getOutputDirectory()+ProcessUtilities.getDirectorySeparator()+currentRun+ProcessUtilities.getDirectorySeparator()+"actorSettings.txt";
		TextFileUtilities.saveToFile(lines,outpath);
	}
	
	/**
	 * Settings layout: first one contact energy per unordered pair of cell types, including each
	 * type with itself, in the order (i, j>=i), giving n(n+1)/2 values; then per type a volume
	 * pair followed by a surface pair. With 3 types the energies use indices 0-5 and the per-type
	 * values 6-17, 18 floats in all; in single mode every type reads 6-9, so 10 suffice.
	 */
	private String translateToXML(float[] settings, String piffFile, int width, int height) {
		CC3Dsim_xml xmlGenerator = new CC3Dsim_xml(cellTypes, piffFile,width,height);
		int index = 0;
		for (int i=0;i<cellTypes.size();i++){
			for (int j=i;j<cellTypes.size();j++){
				xmlGenerator.setContactEnergy(cellTypes.get(i),cellTypes.get(j),settings[index++]);				
			}			
		}
		Map<String,float[]> volumes = new HashMap<>();
		Map<String,float[]> surfaces = new HashMap<>();
		for (int i=0;i<cellTypes.size();i++){	
			String cellType = cellTypes.get(i);
			float[] vol = new float[]{settings[index++],settings[index++]};
			volumes.put(cellType,vol);			
			float[] sur = new float[]{settings[index++],settings[index++]};
			surfaces.put(cellType,sur);
			if (singleVolumeAndSurfaceMode){
				// Rewinding by the four values just read makes the next type read the same
				// positions.
				index = index - 4;
			}
			}
		xmlGenerator.setSurfaces(surfaces);
		xmlGenerator.setVolumes(volumes);
		xmlGenerator.setTemp(temp);
		xmlGenerator.setFlip2dim(flip2dim);
		xmlGenerator.setCellSurface(cellSurface);
		xmlGenerator.setCellVolume(cellVolume);
		xmlGenerator.setSurLambda(surLambda);
		xmlGenerator.setVolLambda(volLambda);
		xmlGenerator.setIterations(iterations);
		return xmlGenerator.getXML();
	}

	

	@Override
	protected void terminate() {
		
	}

	/**
	 * Prints the best score times 100 as a percentage, then appends one row per actor: run, actor
	 * index, settings and score, the layout restartFromSummaryFile parses.
	 */
	@Override
	protected void output(List<float[]> settingArrays2, float[] scores){
		float max = MathEMC.max(scores);
		System.out.println(max*100+" % of max");
		for (int i=0;i<settingArrays2.size();i++){
			float[] array = settingArrays2.get(i);
			StringBuffer buffer = new StringBuffer();
			buffer.append(currentRun);
			buffer.append("\t");
			buffer.append(i);
			for (int k=0;k<array.length;k++){
				buffer.append("\t");
				buffer.append(array[k]);
				}
			buffer.append("\t");
			buffer.append(Float.toString(scores[i]));
			lines.add(buffer.toString());
		}
		TextFileUtilities.appendToFile(lines, outputtFile);
		
		lines.clear();
	}

	public String getOutputFile() {
		return this.outputtFile;
	}
	
	/**
	 * Creates the file if missing so later appends have a target; an IOException is printed, not
	 * thrown, and the path stays set.
	 */
	public void setOutputFile(String file) {
		this.outputtFile = file;
		try {
			File f = new File(file);
			if (!f.exists())
				f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Supplies the callable for in-process scoring; it writes under the directory derived from id.
	 */
	@Override
	protected Callable<Float> getThread(float[] settings, String id) {
		return new ExecuteCC3d(settings,id,referencePositions);
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getFlip2dim() {
		return flip2dim;
	}

	public void setFlip2dim(int flip2dim) {
		this.flip2dim = flip2dim;
	}

	public int getCellVolume() {
		return cellVolume;
	}

	public void setCellVolume(int cellVolume) {
		this.cellVolume = cellVolume;
	}

	public int getVolLambda() {
		return volLambda;
	}

	public void setVolLambda(int volLambda) {
		this.volLambda = volLambda;
	}

	public int getCellSurface() {
		return cellSurface;
	}

	public void setCellSurface(int cellSurface) {
		this.cellSurface = cellSurface;
	}

	public int getSurLambda() {
		return surLambda;
	}

	public void setSurLambda(int surLambda) {
		this.surLambda = surLambda;
	}

	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public void setOutputDirectory(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	public Map<String, Map<Integer, int[]>> getReferencePositions() {
		return referencePositions;
	}

	public void setReferencePositions(
			Map<String, Map<Integer, int[]>> referencePositions) {
		this.referencePositions = referencePositions;
	}
	
	public String getScript_CC3d() {
		return script_CC3d;
	}

	
	public void setScript_CC3d(String script_CC3d) {
		this.script_CC3d = script_CC3d;
	}
	
	/**
	 * Sums, over embryos that have reference positions, the number of positions times (width² +
	 * height²)/16, the square of a quarter of the lattice diagonal, with the product taken before
	 * the integer division. For example, 20 positions on a 100×60 lattice give 20×13600/16 =
	 * 17000. referencePositions must be set first.
	 */
	public void setMaxDistance(){
		this.maxDistance = 0;
		for (Entry<String, int[]> e : piffSizes.entrySet()){
			if (referencePositions.containsKey(e.getKey())){
				maxDistance += referencePositions.get(e.getKey()).size()*(e.getValue()[0]*e.getValue()[0]+e.getValue()[1]*e.getValue()[1])/16;
			}
		}
	}

	/**
	 * Resumes from a summary written by output: its rows are copied into the current output file
	 * and grouped wherever the run column changes. If the last group holds every actor, its
	 * settings and scores feed update, and the loop continues through numberOfGenerations before
	 * the executor is shut down. An incomplete last group leaves only initialize's state; an empty
	 * file throws at settings.get(-1).
	 */
	public void restartFromSummaryFile(String summaryFile) {
		List<String> lines = TextFileUtilities.loadFromFile(summaryFile);
		TextFileUtilities.appendToFile(lines, outputtFile);
		List<List<String[]>> settings = new ArrayList<>();
		String current ="";
		List<String[]> currentList=new ArrayList<>();
		for (String line : lines){
			String[] cells = line.split("\t");
			if (!cells[0].equalsIgnoreCase(current)){
				current = cells[0];
				currentList = new ArrayList<>();
				settings.add(currentList);
			}
			currentList.add(cells);
		}
		initialize();
		if (settings.get(settings.size()-1).size()==numberActors){
			// The run number comes from the group count, not the column value: groups for runs 0,
			// 1 and 2 give currentRun 2 and restart the loop at 3.
			currentRun = settings.size()-1;
			List<String[]> actors = settings.get(settings.size()-1);
			float[] scores = new float[actors.size()];
			for (int actorIndex =0;actorIndex< actors.size();actorIndex++){
				String[] line = actors.get(actorIndex);
				// Columns are run, actor, settings and score, so the settings are the middle
				// length-3 cells.
				float[] settingLine = new float[line.length-3];
				for (int i=2;i<line.length-1;i++){
					float val = Float.parseFloat(line[i]);
					settingLine[i-2]=val;
				}
				settingArrays.set(actorIndex, settingLine);
				float score = Float.parseFloat(line[line.length-1]);
				scores[actorIndex]=score;
			}
			update(scores);
			
			for (int i=++currentRun;i<numberOfGenerations;i++){
				this.currentRun = i;
				float[] scores2 = retrieveFitnessScores(settingArrays);
				output(settingArrays, scores2);
				update(scores2);
			}
			
			terminate();
			super.exec.shutdownNow();
		}
		
	}


	public void loadSettings(int last) {
		// The path uses the requested run last, which currentRun is set to below.
		String outpath = getOutputDirectory()+ProcessUtilities.getDirectorySeparator()+last+ProcessUtilities.getDirectorySeparator()+"actorSettings.txt";
		List<String> lines = TextFileUtilities.loadFromFile(outpath);
		initialize();
		currentRun = last;
		// A file whose row count differs from numberActors is ignored, leaving settingArrays as
		// initialize left them.
		if (lines.size()==numberActors){
			for (int a=0;a<lines.size();a++){
				String line = lines.get(a);
				String[] cells = line.split("\t");
				float[] settingLine = new float[cells.length-2];
				for (int i=2;i<cells.length;i++){
					float val = Float.parseFloat(cells[i]);
					settingLine[i-2]=val;
				}
				settingArrays.set(a, settingLine);;
			}	
		}
		
		
	}


	/**
	 * The scores of run i's actors, each the mean over the embryos of the final lattice (written by
	 * the jobs of generateJobs) against the reference; null when a lattice is missing.
	 */
	public float[] getScores(int i) {
		float[] scores = new float[numberActors];
		for (int a=0;a<numberActors;a++){
			for (String embryo : piff.keySet()){
				String subFile = getOutputDirectory()+ProcessUtilities.getDirectorySeparator()+i+ProcessUtilities.getDirectorySeparator()+a+ProcessUtilities.getDirectorySeparator()+embryo;
				try {
					// Each embryo adds its share score/piff.size(), so the sum is the mean; with
					// no embryos every score stays 0.
					scores[a] += ModellingEvaluation.evaluate(subFile, refImages.get(embryo), refColorMap.get(embryo))/piff.size();
				} catch (IOException e) {
					return null;
				}
			}
		}
		return scores;
	}
	
}
