package org.elderio.utilities.JavaToRInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

/**
 * Console callbacks of the R engine: R's output goes to standard out (unless quiet), input is read
 * from standard in.
 */
public class RTextConsole implements RMainLoopCallbacks {

	boolean quietmode;
	private BufferedReader in;
	
	public RTextConsole() {
		this(false);
	}
	
	public RTextConsole(boolean quiet) {
		quietmode = quiet;
	}
	
	public void rWriteConsole(Rengine re, String text) {
		rWriteConsole(re, text, 0);
	}
	
	public void rBusy(Rengine re, int which) {
	} 
	
	/**
	 * A quiet console reads no input: R's own loop then waits here while Java evaluates.
	 */
	public String rReadConsole(Rengine re, String prompt, int addToHistory) {
		if(!quietmode) {
			System.out.print(prompt);
			try {
				if(in == null) in = new BufferedReader(new InputStreamReader(System.in));
				String s = in.readLine();
				if(s != null) return s + "\n";
			} catch (Exception e) {
				System.err.println("R console: " + e);
			}
		}
		// Returning null would end R, which cannot be started again, so wait instead.
		try {
			synchronized (this) { wait(); }
		} catch (InterruptedException e) {
		}
		return null;
	}
	
	public void rShowMessage(Rengine re, String message) {
		System.out.println("R message: " + message);
	}
	
	public String rChooseFile(Rengine re, int newFile) { 
		return null;
	}
	
	public void rFlushConsole(Rengine re) {
		System.out.flush();
	}
	
	public void rLoadHistory(Rengine re, String filename) {
	}
	
	public void rSaveHistory(Rengine re, String filename) {
	}

	/**
	 * Output type 1 is R's warning/error stream and is printed even in quiet mode.
	 */
	public void rWriteConsole(Rengine engine, String text, int oType) {
		if(oType != 0) System.err.print(text);
		else if(!quietmode) System.out.print(text);
	}
	
}
