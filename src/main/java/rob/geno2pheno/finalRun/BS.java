/*
 * Holds a strain, gene, TF, definition, duplicate flag and score as one record; toString emits
 * strain, gene, TF and score tab-separated, omitting definition and duplicate.
 */
package rob.geno2pheno.finalRun;

class BS {

	public String strain;
	public String gene;
	public String definition;
	public String TF;
	public boolean duplicate;
	public double score;
	
	public BS(String strain,String gene,String TF,String definition,boolean duplicate,double score) {
		this.strain = strain;
		this.gene = gene;
		this.TF= TF;
		this.definition= definition;
		this.duplicate = duplicate;
		this.score= score;
	}
	
	@Override
	public String toString() {
		return strain+"\t"+gene+"\t"+TF+"\t"+score;
	}
}
