package org.elderio.utilities.JavaToRInterface;

import java.io.File;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

/**
 * Access to R through JRI. R can be started only once per process, so every RInterface shares
 * the one engine: the first instance starts it, later ones reuse it, and stop() leaves it running
 * for the rest of the process.
 */
public class RInterface{

	protected Rengine re;
	protected File workdirectory;
	
	/**
	 * Same as the two-argument form with mainLoop false.
	 */
	public RInterface(String args) {
		this(args,false);
	}
	
	/**
	 * @param args the working directory of the R session
	 * @param mainLoop whether R runs its own read-eval loop on the console (only used by the
	 * instance that starts R)
	 */
	public RInterface(String args, boolean mainLoop) {	
		re = getEngine(mainLoop);
		if(args != null) setWorkdirectory(args);
	}
	
	private static synchronized Rengine getEngine(boolean mainLoop) {
		Rengine engine = Rengine.getMainEngine();
		if(engine != null) return engine;
		if(!Rengine.versionCheck()) throw new IllegalStateException("JRI version mismatch: Java side " + Rengine.getVersion() + " does not match the native library");
		// The engine thread inherits the daemon state of the thread that creates it; a daemon
		// engine lets the program end when its main thread ends.
		final Rengine[] started = new Rengine[1];
		Thread starter = new Thread() {
			public void run() {
				started[0] = new Rengine(new String[]{"--vanilla", "--quiet"}, mainLoop, new RTextConsole(true));
			}
		};
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if(!started[0].waitForR()) throw new IllegalStateException("Cannot load R (is R_HOME set?)");
		return started[0];
	}
	
	/**
	 * Ends the use of R by this instance: open graphics devices are closed, so their files are
	 * complete. The engine itself keeps running, because R cannot be started a second time in the
	 * same process; it ends with the program.
	 */
	public void stop() {
		if(re != null) re.eval("graphics.off()");
		re = null;
	}
	
	public File getWorkdirectory() {
		return this.workdirectory;
	}
	
	public void setWorkdirectory(String workdirectory) {
		this.workdirectory = new File(workdirectory);
		assign("workdirectory", this.workdirectory.getAbsolutePath());
		re.eval("setwd(workdirectory)");
	}
	
	public REXP evaluate(String s){
		return re.eval(s);
	}
	
	public void assign(String name, String value) {
		re.assign(name, value);
	}
	
	public void assign(String name, boolean[] vector) {
		re.assign(name, vector);
	}
	
	public void assign(String name, double vector[]) {
		re.assign(name, vector);
	}
	
	public void assign(String name, int[] vector) {
		re.assign(name, vector);
	}
	
	public void assign(String name, REXP value) {
		re.assign(name, value);
	}
	
	public void assign(String name, String[] vector) {
		re.assign(name, vector);
	}
	
	/**
	 * Leaves R alone: the engine and its graphics devices are shared with the other instances, and
	 * R cannot be started again.
	 */
	@Override
	protected void finalize() {
		re = null;
	}

}
