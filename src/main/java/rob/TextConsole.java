/*
 * Routes the JRI main-loop callbacks to the process console, with one reader over standard input
 * shared by console reads and file prompts. Busy notices and history requests are ignored.
 */
package rob;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

/**
 * R console callbacks for rtest: prints R's output and reads input from standard in.
 */
class TextConsole implements RMainLoopCallbacks
{  
    private BufferedReader in;

    TextConsole() {
	in = new BufferedReader(new InputStreamReader(System.in));
    }

    public void rWriteConsole(Rengine re, String text, int oType) {
	System.out.print(text);
    }

    public void rBusy(Rengine re, int which) {
    }

    /**
     * Appends a newline so R gets a complete line; an empty line comes back unchanged, and end of
     * input or a read error yields null.
     */
    public String rReadConsole(Rengine re, String prompt, int addToHistory) {
	System.out.print(prompt);
	try {
	    String s = in.readLine();
	    return (s == null || s.length() == 0) ? s : s + "\n";
	} catch (Exception e) {
	    System.out.println("jriReadConsole exception: " + e.getMessage());
	}
	return null;
    }

    public void rShowMessage(Rengine re, String message) {
	System.out.println("rShowMessage \"" + message + "\"");
    }

    /**
     * newFile 0 asks for an existing file; an empty answer or end of input means no file.
     */
    public String rChooseFile(Rengine re, int newFile) {
	System.out.print(newFile == 0 ? "Select a file: " : "Select a new file: ");
	try {
	    String s = in.readLine();
	    return (s == null || s.length() == 0) ? null : s;
	} catch (Exception e) {
	    System.out.println("jriChooseFile exception: " + e.getMessage());
	}
	return null;
    }

    public void rFlushConsole(Rengine re) {
	System.out.flush();
    }

    public void rLoadHistory(Rengine re, String filename) {
    }

    public void rSaveHistory(Rengine re, String filename) {
    }
    
}
