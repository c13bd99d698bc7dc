/*
 * Tries every combination of four StarryNite detection settings on one image series and prints how
 * many nuclei each combination yields. The constructor loads the ini file itself and drops blank
 * lines and lines starting with '#'. It then calls parseIniFile, which must fill every field, and
 * then run. run reuses one Parameters object: each combination overwrites the four keys,
 * getNucleiCount runs StarryNite through StarryNiteWrapper, and the nuclei output is read back
 * from outputDirectory.
 */
package org.elderio.lineaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elderio.utilities.Script;
import org.telvilor.utilities.TextFileUtilities;

/**
 * Grid search over StarryNite's detection parameters: StarryNite runs on the image series for
 * every combination, and the number of nuclei it finds is printed per combination. Ini keys:
 * defaultParameters (StarryNite parameter file), executable, tifPrefix, outputDirectory,
 * timeseries (first,last time point) and the ranges from,to,step of neighbourhood,
 * noisefraction, noisefactor and nuclearDensity.
 */
public class ParameterOptimizationScript extends Script {

	String defaultParameters;
	
	String outputDirectory;
	String executable;
	String tifPrefix;
	
	private Parameters p;
	
	int[] timeseries;
	double[] neighbourhood;
	double[] noisefraction;
	double[] noisefactor;
	double[] nuclearDensity;
	
	public ParameterOptimizationScript (String iniFile) {
		// The file is read and parsed here rather than in the base class, so an ini error prints a
		// message and returns before run is called.
		super(null);
		List<String> lines = new ArrayList<String>();
		for (String line : TextFileUtilities.loadFromFile(iniFile))
			if (line.trim().length() > 0 && !line.trim().startsWith("#")) lines.add(line.trim());
		try {
			parseIniFile(lines);
		} catch (Exception e) {
			System.out.println("error in ini file " + iniFile + ": " + e.getMessage());
			return;
		}
		run();
	}
	
	
    public static void main(String[] args) {
    	new ParameterOptimizationScript(mainFunctionCallsThis(args));
    }
	
	@Override
	public void run () {
		p = new Parameters(defaultParameters);
		// Start and end time are set once, before the loops; only the four swept keys change per
		// combination.
		p.set("start_time", timeseries[0]);
		p.set("end_time", timeseries[1]);
		System.out.println("neighbourhood\tnoisefraction\tnoisefactor\tnuclearDensity\tnuclei");
		for (float n : getRange(neighbourhood))
			for (float fraction : getRange(noisefraction))
				for (float factor : getRange(noisefactor))
					for (float density : getRange(nuclearDensity)) {
						p.set("neighborhood_size", n);
						p.set("noise_fraction", fraction);
						p.set("noise_factor", factor);
						p.set("nuc_density_cutoff", density);
						System.out.println(n + "\t" + fraction + "\t" + factor + "\t" + density + "\t" + getNucleiCount(p));
					}
	}
	
	/** from, from + step, ... up to to, for values {from, to, step}; a single value stands alone */
	private float[] getRange (double[] values) {
		// Two values also give just the first one, because a step is needed to build a range.
		if (values.length < 3) return new float[] { (float) values[0] };
		// The small epsilon stops a division that lands just below a whole number from losing the
		// last value. For example, {1, 2, 0.5} gives floor(2 + 1e-6) + 1 = 3 values: 1, 1.5 and 2.
		int n = (int) Math.floor((values[1] - values[0]) / values[2] + 1e-6) + 1;
		float[] result = new float[n];
		for (int i = 0; i < n; i++) result[i] = (float) (values[0] + i * values[2]);
		return result;
	}

	/** runs StarryNite with p and counts the nuclei it found over all time points, -1 when it failed or left no output */
	int getNucleiCount (Parameters p) {
		// A failed run yields -1 for that row instead of stopping the sweep.
		if (!new StarryNiteWrapper(executable, outputDirectory, p).run(tifPrefix)) return -1;
		try {
			// The path joins directly because parseIniFile makes sure outputDirectory ends with a
			// slash.
			LineageMeasurement lm = StarryNightFormatIO.readNuclei(outputDirectory + "nuclei", 0.1f, 1, 1);
			int count = 0;
			for (Set<Nucleus> nuclei : lm.getNucleiOverTime().values()) count += nuclei.size();
			return count;
		} catch (Exception e) {
			System.out.println("no StarryNite output: " + e);
			return -1;
		}
	}
	
	@Override
	protected void parseIniFile(List<String> lines) throws Exception {
		// The key is one word; the lazy value stops before an optional closing quote and trailing
		// spaces.
		Pattern keyP = Pattern.compile("^(\\w+)\\s*=\\s*\"?(.+?)\"?\\s*$");
		for (String line : lines) {
			Matcher m = keyP.matcher(line);
			if (!m.matches()) continue;
			String key = m.group(1), value = m.group(2);
			if (key.equalsIgnoreCase("defaultParameters")) defaultParameters = value;
			else if (key.equalsIgnoreCase("outputDirectory")) outputDirectory = value.endsWith("/") ? value : value + "/";
			else if (key.equalsIgnoreCase("executable")) executable = value;
			else if (key.equalsIgnoreCase("tifPrefix")) tifPrefix = value;
			else if (key.equalsIgnoreCase("timeseries")) {
				double[] d = parseNumbers(value);
				// The first and last numbers are used as start and end, so a single number gives a
				// series of one time point.
				timeseries = new int[] { (int) d[0], (int) d[d.length - 1] };
			} else if (key.equalsIgnoreCase("neighbourhood")) neighbourhood = parseNumbers(value);
			else if (key.equalsIgnoreCase("noisefraction")) noisefraction = parseNumbers(value);
			else if (key.equalsIgnoreCase("noisefactor")) noisefactor = parseNumbers(value);
			else if (key.equalsIgnoreCase("nuclearDensity")) nuclearDensity = parseNumbers(value);
		}
		String[] names = { "defaultParameters", "outputDirectory", "executable", "tifPrefix", "timeseries", "neighbourhood",
				"noisefraction", "noisefactor", "nuclearDensity" };
		Object[] values = { defaultParameters, outputDirectory, executable, tifPrefix, timeseries, neighbourhood, noisefraction,
				noisefactor, nuclearDensity };
		// names and values must stay in the same order, because index i of each describes the same
		// setting.
		for (int i = 0; i < names.length; i++)
			if (values[i] == null) throw new Exception("no " + names[i] + " specified in ini file");
	}

	private static double[] parseNumbers(String value) {
		// Numbers are separated by commas with optional spaces around them; a part that is not a
		// number throws NumberFormatException, which the constructor reports as an ini error.
		String[] parts = value.split("\\s*,\\s*");
		double[] result = new double[parts.length];
		for (int i = 0; i < parts.length; i++) result[i] = Double.parseDouble(parts[i]);
		return result;
	}

}
