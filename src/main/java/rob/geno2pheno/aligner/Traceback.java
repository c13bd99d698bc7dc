package rob.geno2pheno.aligner;

/**
 * Holds only the coordinates; subclasses set i and j, and no score is kept.
 */
abstract class Traceback {
	/**
	 * Traceback holds a coordinate in the swatrix which can be used to recover the alignment after pair-wise alignment of two sequences
	 */
	int i; // location in matrix[][]
	int j; // location in matrix[][]
}
