package org.elderio.lineaging;

import unnamed.Parameters;

public class StarryNiteWrapper {

	private String executablePath;
	private String outputDirectory;
	
	private Parameters parameters;
	
	public StarryNiteWrapper (String executablePath, String outputDirectory,
			Parameters parameters) {
		throw new Error("Unresolved compilation problems: \n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n");
	}
	
	public void run (String tifPrefix) {
		throw new Error ("Unresolved compilation problem: \n\tParameters cannot be resolved to a type\n");
	}
	
	@SuppressWarnings("unused")
	private void runStarryNite (String tifPath, String outputPath) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
