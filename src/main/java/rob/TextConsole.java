package rob;

import org.rosuda.JRI.Rengine;

/**
 * Every method of this class throws an Error, including the constructor, so no instance can be
 * created and no call returns normally.
 */
class TextConsole
{  

    /**
     * Throws before any field is set, so this constructor always fails.
     */
    TextConsole() {
	throw new Error("Unresolved compilation problems: \n\tThe import org.rosuda cannot be resolved\n\tThe import org.rosuda cannot be resolved\n\tThe import org.rosuda cannot be resolved\n\tThe import org.rosuda cannot be resolved\n\tThe import org.rosuda cannot be resolved\n\tRMainLoopCallbacks cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved\n\tRengine cannot be resolved to a type\n\tRengine cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tRVector cannot be resolved to a type\n\tRList cannot be resolved to a type\n\tRList cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n\tREXP cannot be resolved to a type\n");
    }

    /**
     * The methods below each take a Rengine and carry the names of R console callbacks for
     * writing, busy state, reading, messages, file choice, flushing and history. None of them does
     * that work; every one throws.
     */
    public void rWriteConsole(Rengine re, String text, int oType) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public void rBusy(Rengine re, int which) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public String rReadConsole(Rengine re, String prompt, int addToHistory) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public void rShowMessage(Rengine re, String message) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public String rChooseFile(Rengine re, int newFile) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public void rFlushConsole(Rengine re) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public void rLoadHistory(Rengine re, String filename) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }

    public void rSaveHistory(Rengine re, String filename) {
	throw new Error("Unresolved compilation problem: \n\tRengine cannot be resolved to a type\n");
    }
    
}
