package rob.particles;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.process.FloatPolygon;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

import org.elderio.quickhull3d.QuickHull3D;
import org.telvilor.collections.Pair;
import org.telvilor.math.MathEMC;

/**
 * This is a class for a region of interest in three dimensions. 
 */
public class PolygonRoi3D {
	/*
	 * Roi's per plane, starting at planeOffset 
	 */
	List<Roi> rois2D;
	/**
	 * Entries may be null for planes inside the stored range that have no ROI.
	 */
	int planeOffset;
	public int getPlaneOffset() {
		return planeOffset;
	}

	public void setPlaneOffset(int planeOffset) {
		this.planeOffset = planeOffset;
	}

	public int getNumberOfPlanes() {
		return rois2D.size();
	}

	public PolygonRoi3D(List<Roi> rois, int planeOffset)
	{
		rois2D = rois;
		this.planeOffset = planeOffset;
	}

	public void setRoi(Roi roi, int plane)
	{
		int relativePlane = plane - planeOffset;
		// Prepending shifts every stored plane. For example, with offset 5 and plane 2, the ROI
		// goes to index 0, nulls fill planes 3 and 4, and the old first plane lands at index 3.
		if (plane < planeOffset)
		{
			rois2D.add(0, roi);
			// fill the gap between the new plane and the old first plane
			for (int i = 1; i < -relativePlane; ++i)
				rois2D.add(1, null);
			this.planeOffset = plane;
		}
		else if (relativePlane >= rois2D.size())
		{
			// fill the gap between the old last plane and the new plane
			int missing = relativePlane - rois2D.size();
			// For example, with 3 planes from offset 0 and plane 5, nulls go to indices 3 and 4,
			// then the ROI goes to 5.
			for (int i = 0; i < missing; ++i)
				rois2D.add(null);
			rois2D.add(roi);
		}
		else
			rois2D.set(relativePlane, roi);
	}
	
	//Takes zero-based plane index
	public Roi getRoiForPlane(int plane)
	{
		// Planes outside the stored range give null, as do gaps.
		if (plane < planeOffset || (plane-planeOffset) >= rois2D.size()) return null;
		return (rois2D.get(plane - planeOffset));
	}
	
	public List<float[]> getPoints()
	{
		List<float[]> result = new ArrayList<float[]>();
		for (int i = 0; i < rois2D.size(); ++i)
		{
			int plane = i + planeOffset;
			Roi roi = rois2D.get(i);
			if (roi instanceof PolygonRoi)
			{
				// The outline is sampled every 2 pixels, and z is the absolute plane index in
				// plane units. Null and non-polygon ROIs add no points.
				FloatPolygon p = roi.getInterpolatedPolygon(2, true);
				for (int j = 0; j < p.npoints; ++j)
				{
					float[] point = new float[] { p.xpoints[j], p.ypoints[j], plane };
					result.add(point);
				}
			}
			else if (roi instanceof ShapeRoi)
			{
				for (Roi roi2 : ((ShapeRoi)roi).getRois())
				{
				
					if (roi2 instanceof PolygonRoi)
					{
						FloatPolygon p = roi2.getInterpolatedPolygon(2, true);
						for (int j = 0; j < p.npoints; ++j)
						{
							float[] point = new float[] {p.xpoints[j], p.ypoints[j], plane };
							result.add(point);
						}
					}
				}
				
			}
		}
		return result;
	}
	
	public Pair<Double, Double> getAreaAndVolume()
	{
		List<float[]> points = getPoints();
		// The hull is built from x, y, plane triples of all outline points over all planes.
		double[] coords = new double[points.size()*3];
		for(int i = 0; i < points.size(); ++i)
		{ 
			int base = i * 3;
			float[] point = points.get(i);
			coords[base] = point[0];
			coords[base+1] = point[1];
			coords[base+2] = point[2];
		}
	    QuickHull3D qh3d = new QuickHull3D(coords);
	    return qh3d.getAreaAndVolume();
	}
	
	// scales Rois by factor
	public void scale(float f)
	{
		if (rois2D.size() > 0)
		{
			// Align center of mass; for now the 'mean' plane, actually should be the centroid...
			if (f > 1)
			{
				// add planes, centered around middle
				int extra = (int)Math.ceil((f-1)/2.0f*rois2D.size());
				int middle = rois2D.size()/2;
				// The middle entry must be a PolygonRoi or null, or the cast throws. One clone is
				// inserted repeatedly, and the loop below replaces each copy with its own new ROI.
				// Without a middle ROI no planes are added and the planes stay where they are.
				PolygonRoi roi = (PolygonRoi)rois2D.get(middle);
				if (roi != null)
				{
					planeOffset -= extra;
					roi = (PolygonRoi)roi.clone();
					for(int i = 0; i < 2*extra;++i)
					{
						rois2D.add(middle, roi);
					}
				}
			}
			// Only PolygonRois are scaled, each about its own vertex mean. ShapeRois keep their
			// size.
			for (int i = 0; i < rois2D.size(); ++i)
			{
				Roi roi = rois2D.get(i);
				if (roi != null)
				{
					if (roi instanceof PolygonRoi)
					{
						Polygon pol = scalePolygon(roi.getPolygon(), f);
						rois2D.set(i, new PolygonRoi(pol, Roi.POLYGON));
					}
				}
			}			
		}
	}

	private Polygon scalePolygon(Polygon pol, float scale) {
		int[] x = pol.xpoints;
		int[] y = pol.ypoints;
		float xmean = MathEMC.mean(x);
		float ymean = MathEMC.mean(y);
		int[] newx = new int[x.length];
		int[] newy = new int[y.length];
		for (int i = 0; i < x.length; ++i)
		{
			// The cast truncates toward zero. For example, x = {0, 10} with scale 2 and mean 5
			// gives {-5, 15}.
			newx[i] = (int)(scale*(x[i] - xmean) + xmean);
			newy[i] = (int)(scale*(y[i] - ymean) + ymean);
		}
		return (new Polygon(newx,newy, newx.length));
	}

	public float[] getCentroid(List<float[]> points) {
		float[] centroid = new float[3];
		for (float[] point : points)
		{
			centroid[0]+=point[0];
			centroid[1]+=point[1];
			centroid[2]+=point[2];
		}
		// An empty list divides by zero and yields NaN coordinates.
		centroid[0] /= points.size();
		centroid[1] /= points.size();
		centroid[2] /= points.size();
		return centroid;
	}

	public float[] getCentroid() {
		return getCentroid(getPoints());
	}
	/**
	 * Returns the largest distance from the centroid to any point, with z differences multiplied
	 * by zFactor. It returns 0 for no points.
	 */
	public float estimateMaxDiameter(float[] centroid, List<float[]> points, float zFactor) {
		float max = 0;
		for (float[] point : points)
		{
			float temp = sqrd(centroid[0] - point[0]) + sqrd(centroid[1] - point[1]) + sqrd (zFactor * (centroid[2] - point[2]));
			max =  Math.max(max, temp);
		}
		return (float) Math.sqrt(max);
	}
	public float estimateMaxDiameter(float zFactor)
	{
		List<float[]> points = getPoints();
		float[] centroid = getCentroid(points);
		return estimateMaxDiameter(centroid, points, zFactor);
	}
	private float sqrd(float val)
	{
		return (val*val);
	}
	public int size() {
		int result = 0;
		//TODO Take into account plane offset (now assuming 0 offset)
		for (Roi r : rois2D)
		{
			if (r == null) continue;
			// Adding the double area to an int truncates each polygon's area.
			if (r instanceof PolygonRoi)
				result += getPolygonArea(((PolygonRoi)r).getPolygon());
			else if (r instanceof ShapeRoi)
			{
				for (Roi roi2 : ((ShapeRoi)r).getRois())
				{
					if (roi2 instanceof PolygonRoi)
					{
						Polygon p = ((PolygonRoi)roi2).getPolygon();
						result += getPolygonArea(p);
					}
				}
			}
			
		}
		return Math.abs(result);
	}

	/*
	 * Shoelace formula
	 */
	private double getPolygonArea(Polygon pol) {
	  int[] x = pol.xpoints;
	  int[] y = pol.ypoints;
	  int n = pol.npoints;
	  int area = 0;
	  int j = n-1;
	  // Each vertex is paired with the previous one, starting with the last. The unit square
	  // (0,0),(1,0),(1,1),(0,1) sums to -2; the sign follows the winding and is dropped, giving 1.
	  for (int i=0;i  < n; i++) {
	    area = area + x[i] * y[j] - x[j] * y[i]; 
	    j = i;
	  }
	  return Math.abs(0.5*area);
	}
}
