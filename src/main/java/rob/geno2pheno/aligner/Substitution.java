package rob.geno2pheno.aligner;

public abstract class Substitution {

	/**
	 * score is an 127x127 array; any of the 127 ascii code positions can hold the substitutionscore of two protein residues
	 */
	public int score[][];

	public abstract String getResidues();

	/**
	 * buildscore fills the score matrix symmetrically from the lower-triangular residuescores,
	 * for every combination of upper and lower case residues
	 */
	void buildscore(String residues, int[][] residuescores) {
		// 127 covers ASCII codes 0 to 126, so lowercase residues up to 'y' (121) fit. Pairs
		// involving characters not in residues stay 0.
		score = new int[127][127];

		for (int x = 0; x < residues.length(); x++) {
			char res1 = residues.charAt(x);
			for (int y = 0; y <= x; y++) {
				char res2 = residues.charAt(y);
				// Each pair is written in both orders and all case combinations, so lookups ignore
				// case and argument order; y <= x reads only the stored triangle.
				score[res1][res2] = score[res2][res1] =
					score[res1][res2 + 'a' - 'A'] = score[res2][res1 + 'a' - 'A'] =
						score[res1 + 'a' - 'A'][res2] = score[res2 + 'a' - 'A'][res1] =
							score[res1 + 'a' - 'A'][res2 + 'a' - 'A'] = score[res2 + 'a' - 'A'][res1 + 'a' - 'A'] = residuescores[x][y];
			}
		}
	}

}
