package rob.celineaging;

import ij.plugin.ContrastEnhancer;
import ij.plugin.filter.FFTFilter;
import ij.process.FHT;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * FFT band-pass filter as ImageJ's Process > FFT > Bandpass Filter (no stripe suppression,
 * autoscaled with 1% saturation), without its dialog, so it runs headless. Structures larger
 * than filterLargeStructures and smaller than filterSmallStructures pixels are filtered out.
 */
public class FFTFilterStandalone {

	private final double filterLarge, filterSmall;

	public FFTFilterStandalone(double filterLargeStructures, double filterSmallStructures) {
		filterLarge = filterLargeStructures;
		filterSmall = filterSmallStructures;
	}

	/** filters ip in place, each colour channel on its own */
	public void run(ImageProcessor ip) {
		int w = ip.getWidth(), h = ip.getHeight();
		int maxN = 2;
		while (maxN < 1.5 * Math.max(w, h)) maxN *= 2;
		int x = (int) Math.round((maxN - w) / 2.0), y = (int) Math.round((maxN - h) / 2.0);
		double scaleLarge = Math.pow(2.0 * filterLarge / maxN, 2), scaleSmall = Math.pow(2.0 * filterSmall / maxN, 2);
		double typeMax = ip.getBitDepth() == 16 ? 65535 : 255;
		for (int c = 0; c < ip.getNChannels(); c++) {
			FloatProcessor fp = ip.toFloat(c, null);
			FHT fht = new FHT(new FFTFilter().tileMirror(fp, maxN, maxN, x, y));
			fht.transform();
			float[] f = (float[]) fht.getPixels();
			for (int row = 0; row < maxN; row++) {
				int fr = row <= maxN / 2 ? row : maxN - row;
				for (int col = 0; col < maxN; col++) {
					if (row == 0 && col == 0) continue; // keep the mean
					int fc = col <= maxN / 2 ? col : maxN - col;
					double r2 = fr * fr + fc * fc;
					f[row * maxN + col] *= (1 - Math.exp(-r2 * scaleLarge)) * Math.exp(-r2 * scaleSmall);
				}
			}
			fht.inverseTransform();
			fht.setRoi(x, y, w, h);
			FloatProcessor result = (FloatProcessor) fht.crop();
			if (ip.getBitDepth() != 32) {
				new ContrastEnhancer().stretchHistogram(result, 1.0);
				double min = result.getMin(), max = result.getMax();
				float[] p = (float[]) result.getPixels();
				for (int i = 0; i < p.length; i++)
					p[i] = (float) Math.max(0, Math.min(typeMax, max > min ? (p[i] - min) / (max - min) * typeMax : 0));
			}
			ip.setPixels(c, result);
		}
	}
}
