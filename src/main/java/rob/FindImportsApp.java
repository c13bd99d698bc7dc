/*
 * Runs the import walk from one fixed script file into a set kept in natural string order. It then
 * prints each collected name as an XML javaElement line.
 */
package rob;

import java.util.Comparator;
import java.util.Set;

import org.telvilor.collections.SortedListSet;

public class FindImportsApp {
	public static void main(String[] args) {
		FindImports finder = new FindImports();
		Set<String> set = new SortedListSet<String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		finder.read("../Java/rob/geneticAlgorithm/CC3D_GA_script.java", set);
		
		for (String str : set) {
			String[] strparts = str.split("\\.");
			String tmp = "";
			// The last dot becomes "{", so "rob.x.Y" gives "rob.x{Y".
			for (int i = 0; i < strparts.length; i++) {
				tmp += strparts[i];
				if (i == strparts.length - 2)
					tmp += "{";
				else if (i != strparts.length - 1)
					tmp += ".";
			}
			System.out.println("<javaElement handleIdentifier=\"=Java/&lt;" +
					tmp + ".java\"/>");
		}
	}
}
