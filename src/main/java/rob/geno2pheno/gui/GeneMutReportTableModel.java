/*
 * Shows one GeneMutReport's indels and non-synonymous SNPs as rows of a five-column table. The
 * constructor filters the report's nsSNPs once into SNPS. getRowCount and getValueAt then treat
 * the indel lines as the first rows and the filtered SNP lines as the rows after them. Each cell
 * request splits the row's tab-separated line again, and error rates come from the report's
 * getIndelScore and getSNPScore.
 */
package rob.geno2pheno.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

import org.telvilor.userinterface.models.ExtendedTableModel;

import rob.geno2pheno.finalRun.GeneMutReport;

public class GeneMutReportTableModel extends ExtendedTableModel implements TableModel {

	GeneMutReport gmr;
	private List<String> SNPS;

	public GeneMutReportTableModel(GeneMutReport gmr) {
		this.gmr=gmr;
		SNPS=parse(gmr.nsSNPs);
	}

	/**
	 * Keeps only the first SNP line seen for each label and drops later lines with the same label.
	 * The label is column 11; when that is "S" (any case), the amino-acid index is appended, so S
	 * at different positions stays distinct.
	 */
	private List<String> parse(List<String> nsSNPs) {
		List<String>list=new ArrayList<String>();
		Set<String> aminoacidLocations = new HashSet<String>();
		for(String snp: nsSNPs) {
			String[] cells = snp.split("\t");
			// parseInt throws NumberFormatException if column 7 is not an integer.
			Integer position = Integer.parseInt(cells[7]);
			// Turns a 1-based nucleotide position into a 1-based codon index: positions 1 to 3
			// give 1, and position 7 gives 1+6/3 = 3.
			Integer aa = 1+(position-1)/3;
			String label = cells[11];
			if (cells[11].equalsIgnoreCase("S")) {
				label +=aa.toString();
			}
			if (!aminoacidLocations.contains(label)) {
				list.add(snp);
				aminoacidLocations.add(label);
			}
		}
		return list;
	}

	public Class<?> getColumnClass(int column) {
		switch(column) {
		case 0: return String.class;
		case 1: return String.class;
		case 2: return Boolean.class;
		case 3: return Double.class;
		case 4: return Double.class;
		}
		return String.class;
	}

	public int getColumnCount() {
		return 5;
	}

	public String getColumnName(int column) {
		switch(column) {
		case 0: return "MutType";
		case 1: return "Description";
		case 2: return "Repeat";
		case 3: return "Sift";
		case 4: return "ErrorRate";
		}
		return null;
	}

	public int getRowCount() {
		return gmr.indels.size()+SNPS.size();
	}

	public Object getValueAt(int row, int column) {

		if(row < gmr.indels.size()) {
			String line = gmr.indels.get(row);
			String[] cells = line.split("\t");
			switch(column) {
			case 0: return "indel";
			case 1: return cells[2]; //type, nonframeshift/frameshift
			case 2: return cells[13].equalsIgnoreCase("overlap"); //repeat?
			// Indels carry no sift score, so -1.0 marks it as absent.
			case 3: return -1.0d; //sift score
			case 4: return gmr.getIndelScore(line); //errorrate
			}
		}
		else {
			// Shifts the row past the indel block: with 2 indels, table row 3 reads SNPS index 1.
			row -= gmr.indels.size();
			String line = SNPS.get(row);
			String[] cells= line.split("\t");
			switch(column) {
			case 0: 
				if(cells[3].equals("7")) {
					return "STOP";
				}
				else {
					return "nsSNP";
				}
			case 1: return cells[11]; //naa
			case 2: return cells[13].equalsIgnoreCase("overlap"); //repeat?
			// An empty sift column also yields -1.0, the same marker used for indels.
			case 3: if(!cells[12].equals("")) {
				return Double.parseDouble(cells[12]);
			}
			else
				return -1.0d;
			case 4: return gmr.getSNPScore(line); //errorrate
			}
		}
		// Reached only for a column outside 0 to 4.
		return null;
	}
}
