/*
 * Output sink whose print methods all do nothing, discarding alignment output.
 */
package rob.geno2pheno.aligner;

public class SystemOut extends AlignmentOutput {

	@Override
	public void print(String s) {
	}

	@Override
	public void println() {
	}

	@Override
	public void println(String s) {
	}
}
