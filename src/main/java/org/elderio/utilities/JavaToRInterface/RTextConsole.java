package org.elderio.utilities.JavaToRInterface;

import org.rosuda.JRI.Rengine;

/**
 * The R engine classes could not be resolved when this class was compiled,
 * so every member throws the resulting compilation error.
 */
public class RTextConsole {
	private static final String CONSTRUCTOR_PROBLEMS = "Unresolved compilation problems: \n" +
			"\tThe import org.rosuda cannot be resolved\n" +
			"\tThe import org.rosuda cannot be resolved\n" +
			"\tRMainLoopCallbacks cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n";
	private static final String RENGINE_PROBLEM = "Unresolved compilation problem: \n" +
			"\tRengine cannot be resolved to a type\n";

	boolean quietmode;
	
	/**
	 * Both constructors always throw, so quietmode is never assigned and the callback methods
	 * below cannot be reached on a returned instance.
	 */
	public RTextConsole() {
		fail(CONSTRUCTOR_PROBLEMS);
	}
	
	public RTextConsole(boolean quiet) {
		fail(CONSTRUCTOR_PROBLEMS);
	}
	
	public void rWriteConsole(Rengine re, String text) {
		fail(RENGINE_PROBLEM);
	}
	
	public void rBusy(Rengine re, int which) {
		fail(RENGINE_PROBLEM);
	} 
	
	public String rReadConsole(Rengine re, String prompt, int addToHistory) {
		fail(RENGINE_PROBLEM);
		return null;
	}
	
	public void rShowMessage(Rengine re, String message) {
		fail(RENGINE_PROBLEM);
	}
	
	public String rChooseFile(Rengine re, int newFile) { 
		fail(RENGINE_PROBLEM);
		return null;
	}
	
	public void rFlushConsole(Rengine re) {
		fail(RENGINE_PROBLEM);
	}
	
	public void rLoadHistory(Rengine re, String filename) {
		fail(RENGINE_PROBLEM);
	}
	
	public void rSaveHistory(Rengine re, String filename) {
		fail(RENGINE_PROBLEM);
	}

	/**
	 * The overload with an output type fails the same way as the two-argument form.
	 */
	public void rWriteConsole(Rengine engine, String text, int oType) {
		fail(RENGINE_PROBLEM);
	}
	
	/**
	 * Throws java.lang.Error, which a catch of Exception does not stop.
	 */
	private void fail(String problems) {
		throw new Error(problems);
	}
	
}
