package org.elderio.utilities.JavaToRInterface;

import java.io.File;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

/**
 * The R engine classes could not be resolved when this class was compiled,
 * so every member throws the resulting compilation error.
 */
public class RInterface{
	/**
	 * The message constants differ only in the text carried by the thrown Error; each member
	 * passes one of them unchanged.
	 */
	private static final String CONSTRUCTOR_PROBLEMS = "Unresolved compilation problems: \n" +
			"\tThe import org.rosuda cannot be resolved\n" +
			"\tThe import org.rosuda cannot be resolved\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tREXP cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tREXP cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n";
	private static final String EMPTY_PROBLEM = "Unresolved compilation problem: \n";
	private static final String RENGINE_PROBLEM = "Unresolved compilation problem: \n" +
			"\tRengine cannot be resolved to a type\n";
	private static final String REXP_PROBLEMS = "Unresolved compilation problems: \n" +
			"\tREXP cannot be resolved to a type\n" +
			"\tRengine cannot be resolved to a type\n";

	protected Rengine re;
	protected File workdirectory;
	
	/**
	 * Same as the two-argument form with mainLoop false. Both constructors always throw, so no
	 * instance of this class or any subclass is ever returned.
	 */
	public RInterface(String args) {
		this(args,false);
	}
	
	public RInterface(String args, boolean mainLoop) {	
		fail(CONSTRUCTOR_PROBLEMS);
	}
	
	public void stop() {
		fail(EMPTY_PROBLEM);
	}
	
	public File getWorkdirectory() {
		fail(EMPTY_PROBLEM);
		// Never reached, because fail always throws.
		return this.workdirectory;
	}
	
	public void setWorkdirectory(String workdirectory) {
		fail(RENGINE_PROBLEM);
	}
	
	public REXP evaluate(String s){
		fail(REXP_PROBLEMS);
		return null;
	}
	
	public void assign(String name, String value) {
		fail(RENGINE_PROBLEM);
	}
	
	public void assign(String name, boolean[] vector) {
		fail(RENGINE_PROBLEM);
	}
	
	public void assign(String name, double vector[]) {
		fail(RENGINE_PROBLEM);
	}
	
	public void assign(String name, int[] vector) {
		fail(RENGINE_PROBLEM);
	}
	
	public void assign(String name, REXP value) {
		fail(REXP_PROBLEMS);
	}
	
	public void assign(String name, String[] vector) {
		fail(RENGINE_PROBLEM);
	}
	
	@Override
	protected void finalize() {
		fail(RENGINE_PROBLEM);
	}
	
	/**
	 * Throws java.lang.Error rather than an Exception, so callers catching Exception do not
	 * intercept it.
	 */
	private void fail(String problems) {
		throw new Error(problems);
	}

}
