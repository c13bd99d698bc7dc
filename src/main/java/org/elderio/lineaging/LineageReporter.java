/*
 * Reads a StarryNite-format nuclei file named in an ini file and writes a plain-text summary of
 * one lineage to the output file. parseIniFile must set both paths before run reads the file and
 * saves the lines.
 */
package org.elderio.lineaging;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.Script;
import org.telvilor.utilities.TextFileUtilities;

public class LineageReporter extends Script {
	
	private String nucleiFile;
	private String outputFile;
	
	public LineageReporter(String iniFile) {
		super(iniFile);
	}
	
    public static void main(String[] args) {

    	new LineageReporter (mainFunctionCallsThis(args));
    }
	
	@Override
	protected void parseIniFile(List<String> lines) throws Exception {
		
		// The value is whatever follows the equals sign up to a quote, with the optional
		// surrounding quotes excluded; trailing spaces end up inside the group, which is why each
		// value is trimmed below.
		Pattern nucleiFileP = Pattern.compile("^nucleiFile\\s*=\\s*\"?([^\"]+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern outputFileP = Pattern.compile("^outputFile\\s*=\\s*\"?([^\"]+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		
		
		// When a key appears twice, the later line wins.
		for (String line : lines) {
			if (nucleiFileP.matcher(line).matches()) {
				Matcher m = nucleiFileP.matcher(line);
				m.matches();
				nucleiFile = m.group(1);
				nucleiFile = nucleiFile.trim();
			} else if (outputFileP.matcher(line).matches()) {
				Matcher m = outputFileP.matcher(line);
				m.matches();
				outputFile = m.group(1);
				outputFile = outputFile.trim();
			}
		}

		// Either path missing aborts parsing with an exception, so run never sees a null path.
		if (nucleiFile == null) throw new Exception ("no nucleiFile specified in ini file");
		if (outputFile == null) throw new Exception ("no outputFile specified in ini file");
		
		System.out.println("nucleiFile=" + nucleiFile);
		System.out.println("outputFile=" + outputFile);
		
	}

	@Override
	protected void run() {
		LineageMeasurement lm;
		try {
			lm = StarryNightFormatIO.readNuclei(nucleiFile, 0.1f, 1, 1);
		} catch (Exception e) {
			System.out.println("cannot read " + nucleiFile + ": " + e);
			return;
		}
		List<String> lines = new ArrayList<String>();
		lines.add("time\t#nuclei");
		// Rows follow the key set's iteration order and are not sorted here.
		for (int t : lm.getNucleiOverTime().keySet())
			lines.add(t + "\t" + lm.getNucleiOverTime().get(t).size());
		lines.add("tracked nuclei: " + lm.lineage.getAllChildrenBelowNode().size() + "\tof which unconnected: "
				+ lm.lineage.getChildlessNuclei().size());
		lines.add("divisions: " + lm.lineage.getDivisions().size());
		lines.add("premature deaths: " + lm.lineage.getPrematureDeaths(true).size());
		lines.add("mean lineage duration: " + lm.lineage.getMeanLineageDuration());
		TextFileUtilities.saveToFile(lines, outputFile);
	}
	
}
