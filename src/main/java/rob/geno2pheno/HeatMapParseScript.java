/*
 * Samples grid-shaped heatmap images and turns each into a numeric matrix file plus a marked copy
 * of the image. main walks every measurement and environment pair and calls parseFileandSave,
 * which uses getSquare to find the pixels near each grid square's centre and collects their
 * colour-coded values per square. checkAndGetMatrix then checks that each square's values agree
 * and builds the matrix written to disk, while the saved TIFF shows which pixels were sampled.
 */
package rob.geno2pheno;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.collections.Pair;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.matrix.RowArrayMatrix;
import org.telvilor.math.space.ListSpace;
import org.telvilor.math.vector.SparseVectorInt2Float;

public class HeatMapParseScript {
	
	
	public static void main(String[] args) throws Exception {
		String[] meas = {"lag", "efficiency", "rate"};
		String[] envir = {"drugs", "environment", "metal", "nutrition"};
		String workdir = "/data/Projects/Geno2pheno/heatmap_rip/";
		
		HeatMapParseScript hmps = new HeatMapParseScript();
		
		// Every image is taken to have 72 squares across; rows gives the square count down for the
		// environment at the same index of envir.
		int cols = 72;
		int[] rows = {16, 12, 16, 21};
		
		for (String mea : meas){
			for (int k=0; k<envir.length; k++){
				String envi = envir[k];
				String file = workdir + mea + "_" + envi + ".png";
				String outM = workdir + mea + "_" + envi + ".txt";
				String outP = workdir + mea + "_" + envi + "_adapted.tif";
				hmps.parseFileandSave(file, cols, rows[k], outM, outP);
			}
		}
	}
	
	/**
	 * Maps a pixel to its grid square, or null unless it lies within tolerance of the square's
	 * centre. With breadth 10 and x 14, countx is round(15/10-0.5)=1 and overshootx is
	 * |14.1-15|=0.9, below 2, so square 1 is accepted; x 10 also gives countx 1 but an overshoot
	 * of 4.9 and is rejected.
	 */
	Pair<Integer, Integer> getSquare(float squareBreadth, float tolerance, int x, int y){
		int countx = Math.round((x+1)/squareBreadth-0.5f);
		float overshootx = Math.abs((x+1f/squareBreadth)-(countx+0.5f)*squareBreadth);

		int county = Math.round((y+1)/squareBreadth-0.5f);
		float overshooty = Math.abs(((y+1f/squareBreadth)-(county+0.5f)*squareBreadth));

		if(overshootx < tolerance && overshooty < tolerance){
			Pair<Integer, Integer> coordinates = new Pair<>(countx, county);
			return coordinates;
		}else{
			return null;
		}
	}

	/**
	 * Parse the specified file and write the measurement matrix to a txt file and the adapted picture to a tif
	 * @param sourceFile
	 * @param squaresBroad
	 * @param squaresLong
	 * @param outMatrix
	 * @param outPicture
	 * @throws Exception
	 */
	private void parseFileandSave(String sourceFile, int squaresBroad, int squaresLong, String outMatrix, String outPicture) throws Exception{
		ImagePlus iplus = ImageUtilities.openImage(sourceFile);
		
		int w = iplus.getWidth();
		int h = iplus.getHeight();
		
		byte[] r = new byte[w*h];
		byte[] g = new byte[w*h];
		byte[] b = new byte[w*h];
		
		ColorProcessor cp = (ColorProcessor)iplus.getProcessor();
		cp.getRGB(r,g,b);
		
		ImageProcessor iproc = iplus.getProcessor();
		int[] obj = (int[])iproc.getPixels();

		SparseVectorInt2Float values = new SparseVectorInt2Float();
		
		float breadth = (float)iproc.getWidth()/(float)squaresBroad;
		
		boolean started = true;
		
		List<List<List<Float>>> heatmap = new ArrayList<List<List<Float>>>();
		
		for (int i=0; i < iproc.getHeight(); i++){
			for (int j=0; j < iproc.getWidth(); j++){
				Pair<Integer, Integer> val = getSquare(breadth, 2f, j, i);
				if (val!= null){
					
					List<Float> measurements = null;
					// The outer list is indexed by x square and the inner by y square; new lists
					// are only appended and then fetched by index, so each square index must first
					// be met when it equals the current list size.
					if (val.object1 >= heatmap.size()){
						List<List<Float>> row = new ArrayList<List<Float>>();
						heatmap.add(row);
					}
					List<List<Float>> row = heatmap.get(val.object1);
					
					if (val.object2 >= row.size()){
						measurements = new ArrayList<Float>();
						row.add(measurements);
					}
					measurements = row.get(val.object2);
				
					
					int index = iproc.getWidth()*i+j;
					// The colour bytes are signed, so adding 256 restores the 0 to 255 value; blue
					// is only compared with zero and needs no conversion.
					int valueRed = r[index];
					if (valueRed < 0) valueRed += 256;
					int valueGreen = g[index];
					if (valueGreen < 0) valueGreen += 256;
					int valueBlue = b[index];
					float measurement = 0;
					
					
					// Red alone gives a positive value and green alone a negative one, e.g. red
					// 200 yields 2.0 and green 150 yields -1.5; any blue marks a missing value as
					// NaN, other red and green mixes are printed and kept as 0, and black gives 0
					// silently.
					if (valueRed > 0 && valueGreen == 0){
						measurement = valueRed/100f;
					}else if (valueGreen > 0 && valueRed == 0){
						measurement = -valueGreen/100f;
					}else if (valueBlue != 0){
						measurement = Float.NaN;
					}else if (valueRed != 0 || valueGreen != 0){
						System.out.println(val + "\t" + r[index] + "\t" + g[index] + "\t" + b[index] + "\t" + iproc.get(j,i));
					}
					
					
					
					measurements.add(measurement);

					// Overwriting the pixel does not change later samples because r, g and b were
					// copied out before the loop.
					iproc.set(j,i,100);
				}

			}			
		}
		
		Matrix<Integer, Integer> matrix = checkAndGetMatrix(heatmap);
		
		matrix.dumpToFile(new FileOutputStream(outMatrix));
		ImageUtilities.saveAsTif(iplus, outPicture);
	}
	
	/**
	 * Checks if all measurements are the same and turns heatmap into 2-d measurement matrix. Also 
	 * prints distinct values to screen for easy checking
	 * @param heatmap
	 * @return
	 * @throws Exception
	 */
	private Matrix<Integer, Integer> checkAndGetMatrix(List<List<List<Float>>> heatmap) throws Exception{
		// Column count comes from the outer list and row count from the first column only; an
		// empty heatmap or an empty square list makes get throw.
		List<Integer> rows = new ArrayList<Integer>();
		List<Integer> cols = new ArrayList<Integer>();
		for (int i=0; i < heatmap.size(); i++){
			cols.add(i);
		}
		for (int i=0; i < heatmap.get(0).size(); i++){
			rows.add(i);
		}
		Matrix<Integer, Integer> result = new RowArrayMatrix<Integer, Integer>(new ListSpace<Integer>(rows),
				new ListSpace<Integer>(cols));
		
		Set<Float> vals = new HashSet<Float>();
		for (Integer row:rows){
			for (Integer col:cols){
				
				List<Float> measurements = heatmap.get(col).get(row);
				// Float.equals treats two NaN values as equal, so squares marked missing pass this
				// pairwise check.
				for (Float measurement: measurements){
					for (Float measurement2: measurements){
						if(!measurement.equals(measurement2)){
							throw new Exception("Inconsistent measurement: alignment of cells incorrect?");
						}
					}
				}
				
				// save the matrix value
				result.set(row, col, measurements.get(0));
				vals.add(measurements.get(0));
			}
		}
		
		// print the distinct values for checking
		for (Float i:vals){
			System.out.println(i);
		}
		return result;
	}
	
}
