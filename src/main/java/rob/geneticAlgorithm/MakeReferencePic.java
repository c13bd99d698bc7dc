/*
 * Builds a reference image by dealing the non-white pixels of a base picture out to a list of
 * centers, then swapping pixel colours so each colour gathers around its own center. The center
 * file gives one center per line. The colour at the same index marks that center's pixels, and map
 * links each colour back to the index. A greedy search swaps two differently coloured pixels
 * whenever the swap lowers the total squared distance to their centers, and the image is then
 * saved with a table of label and RGB per colour.
 */
package rob.geneticAlgorithm;

import ij.ImagePlus;
import ij.process.ColorProcessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.elderio.utilities.ImageUtilities;
import org.telvilor.utilities.TextFileUtilities;

public class MakeReferencePic {
	String centers = "/Users/user/Projects/CE_lineaging/ccmodel/artificial_Centers-end.txt";
	String pic =  "/Users/user/Projects/CE_lineaging/ccmodel/artificial_BASE.png";
	/**
	 * Sets both the pixel quota per center (hullSize divided by the center count) and the number
	 * of swap attempts in each outer round.
	 */
	int hullSize = 3137;
	/**
	 * Colour i marks the pixels of center i, so the center file can hold at most 18 lines.
	 */
	public Color[] colors = new Color[]{
			Color.red,
	Color.blue,
	Color.cyan,
	Color.magenta,
	Color.orange,
	Color.pink,
	Color.yellow,
	Color.green,
	Color.lightGray,
	new Color(128, 157, 242),
	new Color(128, 0, 255),
	new Color(148, 0, 211),
	new Color(160,82,45),
	new Color(85,107,47),
	new Color(178, 34, 34),
	new Color(238, 203, 173),
	new Color(204, 255, 10),
	Color.DARK_GRAY,
	
	};

	public static void main(String[] args) {
		new MakeReferencePic().run();
		
	}

	private void run() {
		List<String> lines = TextFileUtilities.loadFromFile(centers);
		centers2 = new ArrayList<int[]>();
		rand = new Random();
		for (String line: lines){
			// Splits on single whitespace characters, so cells 2 and 3 hold x and y only when
			// fields are separated by exactly one space or tab.
			String[] cells = line.split("\\s");
			int[] p = new int[2];
			p[0] = Integer.parseInt(cells[2]);
			p[1] = Integer.parseInt(cells[3]);
			centers2.add(p);
		}
		map = new HashMap<Color, Integer>();
		for (int i = 0; i < centers2.size();i++) map.put(colors[i], i);
		// Integer quota: for example, 3137 pixels over 4 centers gives 784 each. At least one
		// center is needed.
		int size = hullSize/centers2.size();
		ImagePlus ip = ImageUtilities.openImage(pic);
		bp = (ColorProcessor) ip.getProcessor();
		int count = 0;
		for (int x = 0; x < bp.getWidth();x++){
			for (int y = 0; y < bp.getHeight();y++){
				Color val = bp.getColor(x, y);
				
				if (!val.equals(Color.white)){
					// Pixels are counted column by column. With a quota of 784, the pixel with
					// count 3136 gives index 4, which the next line turns into 3136 % 4 = 0.
					int index = count/size;
					// Pixels past the last full quota go round the centers in turn.
					if (index >= centers2.size()) index = count%centers2.size();
					bp.putPixel(x, y, colors[index].getRGB());
					count++;
				}
			}
		}
		double s = 1/(double)startT;
		ArrayList<Double> energies = new ArrayList<Double>();
		energies.add(100.0);
		int i = 0;
		double energy = getEnergy(bp, centers2, map);
		int counterTotal = 0;
		int counterAccepted = 0;
			while (i++<maxIterations){
				int attemptLength=0;
				boolean done = false;
				while (attemptLength++<hullSize){
					int[] pixel1 = getPixel();
					Color color1 = bp.getColor(pixel1[0], pixel1[1]);
					int[] pixel2 = getPixel();
					Color color2 = bp.getColor(pixel2[0], pixel2[1]);
					// Redraws until the colours differ, which needs at least two colours on the
					// image.
					while (color2.equals(color1)){
						pixel2 = getPixel();
						color2 = bp.getColor(pixel2[0], pixel2[1]);
					}
					// Current energy minus the energy after a swap. For example, with centers A
					// (0,0) and B (10,0), an A pixel at (9,0) and a B pixel at (1,0) give
					// 81+81-1-1 = 160, so the swap is taken.
					double energydif = getEnergy(pixel1[0],pixel1[1],color1) + getEnergy(pixel2[0], pixel2[1], color2) 
							- getEnergy(pixel1[0],pixel1[1],color2) - getEnergy(pixel2[0], pixel2[1], color1);
					counterTotal++;
					// exp(d) > 1 only when d > 0, so only swaps that lower the total are accepted,
					// and ties are rejected.
					if (Math.exp(energydif) >1){
						counterAccepted++;
						bp.putPixel(pixel1[0], pixel1[1], color2.getRGB());
						bp.putPixel(pixel2[0], pixel2[1], color1.getRGB());
					}
				}
		}
			
			ip.setProcessor(bp);
			ImageUtilities.saveAsTif(ip, "/Users/user/Projects/CE_lineaging/ccmodel/artificial_END-t.tiff");
			List<String> mapList = new ArrayList<String>();
			for (int j = 0; j < centers2.size();j++){
				// Labels are 1-based: colour j is written as j+1.
				String line = (j+1) + "\t" + colors[j].getRed() + "\t" + colors[j].getGreen() + "\t" + colors[j].getBlue();
				mapList.add(line);
			}
			TextFileUtilities.saveToFile(mapList, "/Users/user/Projects/CE_lineaging/ccmodel/map.txt");
		
	}
	/**
	 * Rejection-samples a non-white pixel, so it loops forever on an all-white image.
	 */
	private int[] getPixel() {
		int x,y;
		do{
			x = rand.nextInt(bp.getWidth());
			y = rand.nextInt(bp.getHeight());
		} while (bp.getColor(x, y).equals(Color.white));
		return new int[]{x, y};
	}

	/**
	 * Squared distance from (x,y) to the center of colour ref. Every non-white pixel was repainted
	 * with a mapped colour, so the lookup finds an index.
	 */
	private double getEnergy(int x, int y, Color ref) {
		if (!ref.equals(Color.white)){
			int[] loc = centers2.get(map.get(ref));
			return ((x-loc[0])*(x-loc[0])) + ((y-loc[1])*(y-loc[1]));
		} else return 0;
		
	}

	private int maxMemory = 10;
	
	
	private double getEnergy(ColorProcessor bp,  List<int[]> centers, Map<Color, Integer> map) {
		double score = 0;
		
		for (int x = 0; x < bp.getWidth();x++){
			for (int y = 0; y < bp.getHeight();y++){
				Color val = bp.getColor(x,y);
				
				if (!val.equals(Color.white)){
					int[] loc = centers.get(map.get(val));
					score += ((x-loc[0])*(x-loc[0])) + ((y-loc[1])*(y-loc[1]));
				}
			}
		}
		
		
		return score;
	}
	private double Smax = Double.MAX_VALUE;
	private int startT = 25;
	private double lamda = 0.00000001;
	private int maxIterations = 10000;
	private HashMap<Color, Integer> map;
	private ArrayList<int[]> centers2;
	private Random rand;
	private ColorProcessor bp;
}
