package rob.geno2pheno.aligner;

/**
 * Sink for alignment text; each subclass decides where the output goes.
 */
public abstract class AlignmentOutput {

	/* Cannot instantiate abstract object, but you can create instances of sub-classes */

	public abstract void print(String s);

	public abstract void println(String s);

	public abstract void println();

}
