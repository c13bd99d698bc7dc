package rob.celineaging;

import java.util.regex.Pattern;

public class OSTXML_loader {
	String file = "/Users/user/Projects/CE_lineaging/celegans2008.2.ost/rmd.ostxml";
	Pattern nucName = Pattern.compile("\\s*<nuc name=\"(\\w+)\"\\s*>");
	Pattern endofNuc = Pattern.compile("\\s*</nuc\\s*>");
	/**
	 * Coordinates may carry a minus sign; the radius may not.
	 */
	Pattern pos = Pattern.compile("\\s*<pos f=\"(\\d+)\" x=\"([0-9-.]+)\" y=\"([0-9-.]+)\" z=\"([0-9-.]+)\" r=\"([0-9.]+)\"\\s*/>");
	Pattern childP = Pattern.compile("\\s*<child name=\"(\\w+)\"\\s*/>");

	public static void main(String[] args) {
		new OSTXML_loader().run();

	}
	private void run() {
		throw new Error("Unresolved compilation problem: \n\tUnhandled exception type Exception\n");
	}

	private float parseTime(String group) {
		float t = Float.parseFloat(group);
		// Maps f to (f/10 - 100)/6 + 1, so 1060 gives 2 and 1000 gives 1.
		return (((t/10.0f-100)/6.0f)+1);
	}

}
