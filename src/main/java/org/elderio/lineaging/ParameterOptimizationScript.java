package org.elderio.lineaging;

import java.util.List;

import org.elderio.utilities.Script;

import unnamed.Parameters;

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
		super(null);
		throw new Error("Unresolved compilation problems: \n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tThe field LineageMeasurement.nucleiOverTime is not visible\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n");
	}
	
	
    public static void main(String[] args) {
    	throw new Error("Unresolved compilation problem: \n");
    }
	
	@Override
	public void run () {
		throw new Error("Unresolved compilation problems: \n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n");
	}
	
	private float[] getRange (double[] values) {
		throw new Error("Unresolved compilation problem: \n");
	}

	int getNucleiCount (Parameters p) {
		throw new Error("Unresolved compilation problems: \n\tParameters cannot be resolved to a type\n\tThe field LineageMeasurement.nucleiOverTime is not visible\n");
	}
	
	@Override
	protected void parseIniFile(List<String> lines) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n\tParameters cannot be resolved to a type\n");
	}

}
