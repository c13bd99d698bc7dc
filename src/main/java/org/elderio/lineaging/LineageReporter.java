package org.elderio.lineaging;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.Script;

/**
 * Ini-file driven script; parsing requires both nucleiFile and outputFile.
 */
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
		
		// Keys match case-insensitively at line start, and the value may be quoted but cannot
		// contain quotes. The greedy value group also takes trailing spaces, hence the trim.
		Pattern nucleiFileP = Pattern.compile("^nucleiFile\\s*=\\s*\"?([^\"]+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		Pattern outputFileP = Pattern.compile("^outputFile\\s*=\\s*\"?([^\"]+)\"?\\s*", Pattern.CASE_INSENSITIVE);
		
		
		// If a key appears more than once, the last line wins.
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

		// A missing key aborts parsing before anything is printed.
		if (nucleiFile == null) throw new Exception ("no nucleiFile specified in ini file");
		if (outputFile == null) throw new Exception ("no outputFile specified in ini file");
		
		System.out.println("nucleiFile=" + nucleiFile);
		System.out.println("outputFile=" + outputFile);
		
	}

	@Override
	protected void run() {
		throw new Error("Unresolved compilation problem: \n\tUnhandled exception type Exception\n");
	}
	
}
