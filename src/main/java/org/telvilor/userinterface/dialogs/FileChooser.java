/*
 * File open dialog that remembers its folder in the user preferences between runs. execute starts
 * in the stored folder when one exists, and after an approved choice it stores the folder the
 * chooser was in.
 */
package org.telvilor.userinterface.dialogs;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

public class FileChooser extends JFileChooser {
	private static final long serialVersionUID = 2034059309458222237L;
	protected Preferences preferences = Preferences.userRoot().node("biosemantics/data");
	protected Component owner;
	
	public FileChooser(Component owner) {
		this.owner = owner;
	}
	
	public boolean execute() {
		// An empty default means nothing is stored yet, and then the chooser keeps its own
		// starting folder.
		String directory = preferences.get("folder","");
		if (directory != null && ! directory.equals(""))
		    	setCurrentDirectory(new File(directory));
		if (showOpenDialog(owner) == APPROVE_OPTION) {
			preferences.put("folder", getCurrentDirectory().toString());
			return true;
		}
		return false;
	}
}
