/*
 * Concrete Traceback whose constructor simply stores the matrix coordinate.
 */
package rob.geno2pheno.aligner;

class Traceback2 extends Traceback {

	public Traceback2(int i, int j) {
		this.i = i;
		this.j = j;
	}

}
