package org.elderio.lineaging;

import java.io.File;

/**
 * Runs the StarryNite executable on an image series with a parameter set. StarryNite is called
 * as: executable tifPrefix parameterFile outputDirectory, and writes its nuclei files into the
 * nuclei directory of outputDirectory.
 */
public class StarryNiteWrapper {

	private String executablePath;
	private String outputDirectory;
	
	private Parameters parameters;
	
	public StarryNiteWrapper (String executablePath, String outputDirectory,
			Parameters parameters) {
		this.executablePath = executablePath;
		this.outputDirectory = outputDirectory;
		this.parameters = parameters;
	}
	
	/** false when StarryNite could not run or ended with an error */
	public boolean run (String tifPrefix) {
		new File(outputDirectory).mkdirs();
		parameters.write(outputDirectory + "parameters.txt");
		return runStarryNite(tifPrefix, outputDirectory);
	}
	
	private boolean runStarryNite (String tifPath, String outputPath) {
		try {
			Process p = new ProcessBuilder(executablePath, tifPath, outputPath + "parameters.txt", outputPath).inheritIO().start();
			if (p.waitFor() == 0) return true;
			System.out.println("StarryNite ended with exit code " + p.exitValue());
		} catch (Exception e) {
			System.out.println("cannot run StarryNite " + executablePath + ": " + e);
		}
		return false;
	}
}
