/*
 * Walks source files transitively from a starting file, recording in a shared set the qualified
 * names of the org. and rob. imports and same-directory classes that each file references. read()
 * is recursive, and each new name is added to the set before its file is read. The set therefore
 * both gathers the results and stops a name from being read twice, which ends cycles.
 */
package rob;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FindImports {
	public void read(String file, Set<String> existingset) {
		Set<String> set = new HashSet<String>();
		
		File fileobj = new File(file);
		File dir = new File(fileobj.getParent());
		
		ArrayList<String> classnames = new ArrayList<String>();
		ArrayList<String> todo = new ArrayList<String>();
		
		// The names of sibling .java files, minus the five-character extension, are the candidates
		// searched for in lines that are not package or import lines.
		if (dir.isDirectory()) {
			for (File javafile : dir.listFiles()) {
				if (javafile.getName().endsWith(".java"))
					classnames.add(
							javafile.getName().substring(0, 
									javafile.getName().length() - 5));
			}
		}
		
		BufferedReader br = null;
		try {
			br = new BufferedReader(
					new InputStreamReader(
							new FileInputStream(file)));
			
			String token = "org.";
			String knewco = "rob.";
			
			String packagename = "";
			while (br.ready()) {
				String str = br.readLine();
				
				if (str.startsWith("package ")) {
					// The eight characters of "package " are skipped and the final ';' is dropped.
					packagename = str.substring(8, str.length() - 1);
				}
				else if (str.startsWith("import " + token)) {
					// strip "import " plus the prefix and the trailing ';'
					String importstr = str.substring(token.length() + 7, str.length() - 1);
					// For example, "import org.a.B;" gives "a.B", so "org.a.B" is recorded and
					// "../Java/org/a/B.java" is read next.
					if (!existingset.contains(token + importstr)) {
						existingset.add(token + importstr);
						if ((token + importstr).indexOf("*") > 0)
							System.out.println(file);
						read("../Java/org/" + importstr.replace(".", "/") + ".java", existingset);
					}
				}
				else if (str.startsWith("import " + knewco)) {
					String importstr = str.substring(knewco.length() + 7, str.length() - 1);
					if (!existingset.contains(knewco + importstr)) {
						existingset.add(knewco + importstr);
						if ((knewco + importstr).indexOf("*") > 0)
							System.out.println(file);
						read("../Java/rob/" + importstr.replace(".", "/") + ".java", existingset);
					}
				}
				else {
					for (String classname : classnames) {
						// Matches are only queued here, with the current package prepended, and
						// are read after the whole file has been scanned.
						if (str.indexOf(classname) > 0) {
							todo.add(packagename + "." + classname);
						}
					}
				}
			}
			for (String classname : todo) {
				if (!existingset.contains(classname)) {
					String[] classnamepart = classname.split("\\.");
					existingset.add(classname);
					read(dir.getPath() + "/" + classnamepart[classnamepart.length - 1] + ".java", existingset);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable file is reported and skipped, so the rest of the walk
			// continues.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException closeex) {
					closeex.printStackTrace();
				}
			}
		}
	}
}
