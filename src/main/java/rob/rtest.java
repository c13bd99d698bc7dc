package rob;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.RList;
import org.rosuda.JRI.RVector;
import org.rosuda.JRI.Rengine;

/**
 * Starts R through JRI (arguments go to R), evaluates a few expressions and prints what comes
 * back: a number, a vector and a list.
 */
public class rtest {
	public static void main(String[] args) {
		if (!Rengine.versionCheck()) {
			System.err.println("** Version mismatch - Java files don't match library version.");
			return;
		}
		// R runs once per process: reuse a running engine rather than start a second one.
		Rengine re = Rengine.getMainEngine();
		boolean started = re == null;
		if (started) re = new Rengine(args.length == 0 ? new String[]{"--vanilla"} : args, false, new TextConsole());
		if (!re.waitForR()) {
			System.out.println("Cannot load R");
			return;
		}
		REXP x = re.eval("sqrt(2)");
		System.out.println("number: " + x + " = " + x.asDouble());
		x = re.eval("c(1.5, 2.5, 4) * 2");
		double[] v = x.asDoubleArray();
		System.out.print("vector:");
		for (double d : v) System.out.print(" " + d);
		System.out.println();
		x = re.eval("list(strain='Y55', scores=c(0.25, 0.75), n=2L)");
		RVector list = x.asVector();
		System.out.println("list of " + list.size() + ":");
		for (int i = 0; i < list.size(); i++) {
			System.out.println("  " + (list.getNames() == null ? "" + i : list.getNames().get(i)) + " = " + list.at(i));
		}
		RList pairs = re.eval("pairlist(a=1, b='two')").asList();
		if (pairs != null) {
			String[] keys = pairs.keys();
			for (int i = 0; i < keys.length; i++) System.out.println("  pairlist " + keys[i] + " = " + pairs.at(i));
		}
		if (re.eval("undefinedScores + 1") == null) System.out.println("an expression R cannot evaluate gives no value");
		if (started) re.end();
	}
}
