/*
 * Interactive pie chart whose slice boundaries can be dragged, moving value from one slice to the
 * next while the total stays the same. cumulativeAngles holds, for each slice, the fraction of the
 * total reached at its end. Mouse movement finds a boundary within 2 pixels of the pointer, a
 * press captures it, and dragging moves it between its neighbours. Each effective drag step
 * updates the series in place and notifies the public change listeners. setSeries must come before
 * painting or dragging, and the colours array needs one entry per slice.
 */
package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.math.MathEMC;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;

/**
 * Interactive Pie Chart Control
 */
public class PieControl  extends JComponent
{

	private double[] series  = new double[0];
	/**
	 * Running fraction of the total at the end of each slice, so the last entry is 1 when the sum
	 * is positive.
	 */
	private double[] cumulativeAngles  = new double[0];
	private Color[] colors = new Color[0];
	private double sum = 0D;
	/**
	 * Diameter used in the last paint; hit testing uses it, so it is 0 before the first paint.
	 */
	private int size = 0;
	/**
	 * Index of the boundary near the pointer, or -1; the boundary at the end of slice i has index
	 * i.
	 */
	private int arcUnderMouse = -1;
	/**
	 * Boundary captured by the last mouse press; dragging does nothing while it is -1.
	 */
	private int dragArc = 0;

	public List<ChangeListener> changeListeners = new ArrayList<>();

	public PieControl()
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/** Sets series in the pie chart */
	public void setSeries(double[] aSeries)
	{
		// The array is kept, not copied, so dragging later changes the caller's array too.
		series = aSeries;
		sum = 0D;
		for (int i = 0; i < series.length; i++)
			sum += series[i];
		// sum must be computed before the angles, which divide by it; a zero sum gives NaN
		// fractions.
		computeCumulativeAngles(series);
		revalidate();
		repaint();
	}

	/** Returns series in the pie chart */
	public double[] getSeries()
	{
		return series;
	}

	/** Returns series in the pie chart, normalized to 1 */
	public double[] getNormalizedSeries()
	{
		double[] result = new double[series.length];
		for (int i = 0; i < series.length; i++)
			result[i] = series[i] / sum;
		return result;
	}

	/** Returns series in the pie chart, normalized to 100 */
	public int[] getPercentages()
	{
		int[] result = new int[series.length];
		for (int i = 0; i < series.length; i++)
			result[i] = (int) Math.round(100D * series[i] / sum);
		return result;
	}

	private void computeCumulativeAngles(double[] aSeries)
	{
		cumulativeAngles = new double[aSeries.length];
		double currentSum = 0D;
		for (int i = 0; i < aSeries.length; i++)
		{
			currentSum += aSeries[i];
			// Example: series {1,3} with sum 4 gives {0.25, 1.0}.
			cumulativeAngles[i] = currentSum / sum;
		}
	}

	/** Sets colors of contiguous arcs */
	public void setColors(Color[] aColors)
	{
		colors = aColors;
		revalidate();
		repaint();
	}

	/** Paints this object */
	public void paintComponent(Graphics g)
	{
		// The pie is a circle of this diameter drawn from the top-left corner.
		size = Math.min(getWidth(), getHeight());
		double currentSum = 0D;
		int currentAngle = 0;
		for (int i = 0; i < series.length; i++)
		{
			currentSum += series[i];
			g.setColor(colors[i]);
			// Angles are rounded to whole degrees, counter-clockwise from 3 o'clock. Each arc is
			// drawn one degree wider so rounding leaves no gap. Series {1,3} draws 0 to 91 and
			// then 90 to 361.
			int newAngle = (int) Math.round(360D * currentSum / sum);
			g.fillArc(0, 0, size, size, currentAngle, newAngle - currentAngle + 1);
			currentAngle = newAngle;
		}
	}

	/** Processes mouse events */
	public void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			// A press away from any boundary stores -1, which turns later drags off until the next
			// press.
			dragArc = arcUnderMouse;
		}
	}

	/** Processes mouse motion events */
	public void processMouseMotionEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_MOVED)
		{
			// The point is in component pixels, the same frame in which arcWithPoint places the
			// pie.
			Vector point = new ArrayVector<Integer>(Space.twoD);
			point.set(0, e.getX());
			point.set(1, e.getY());
			arcUnderMouse = arcWithPoint(point);
			// The last boundary sits at the full circle, where the first slice starts, and has no
			// next slice to trade with, so it cannot be grabbed.
			if (arcUnderMouse == series.length - 1)
				arcUnderMouse = -1;
			if (arcUnderMouse != -1)
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			else
				setCursor(Cursor.getDefaultCursor());
		}
		else if (e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			if (dragArc != -1)
			{
				double angleWithPoint = angleWithPoint(new Point2D.Double(e.getX(), e.getY()));
				// Difference, as a fraction of the circle, between the pointer's angle and the
				// boundary's current position.
				double deltaAngle = (angleWithPoint / 360D) - cumulativeAngles[dragArc];
				// The boundary may not pass its neighbours. With cumulative {0.25, 0.6, 1.0} and
				// boundary 1, the change is held to -0.35 through 0.4; boundary 0 can go back only
				// to 0.
				double maxDelta = cumulativeAngles[dragArc + 1] - cumulativeAngles[dragArc];
				double minDelta;
				if (dragArc > 0)
					minDelta = cumulativeAngles[dragArc - 1] - cumulativeAngles[dragArc];
				else
					minDelta = -cumulativeAngles[0];
				deltaAngle = Math.max(Math.min(deltaAngle, maxDelta), minDelta);
				// The same value is added to this slice and taken from the next, so sum stays
				// correct without being recomputed.
				double deltaValue = sum * deltaAngle;
				if (deltaValue != 0)
				{
					series[dragArc] += deltaValue;
					series[dragArc + 1] -= deltaValue;
					computeCumulativeAngles(series);
					fireSeriesChanged();
					repaint();
				}
			}
		}
	}

	private int arcWithPoint(Vector aPoint)
	{
		int result = -1;
		int i = 0;
		// Each boundary is a line from the centre (radius, radius) to the rim at its angle. The y
		// value is subtracted because screen y grows downward.
		double radius = size / 2D;
		Vector startOfLine = new ArrayVector<Integer>(Space.twoD);
		startOfLine.constants(radius);
		Vector endOfLine = new ArrayVector<Integer>(Space.twoD);
		endOfLine.zeroes();
		while (result == -1 && i < cumulativeAngles.length)
		{
			double angleInRadians = Math.toRadians(360D * cumulativeAngles[i]);
			endOfLine.set(0, radius + radius * Math.cos(angleInRadians));
			endOfLine.set(1, radius - radius * Math.sin(angleInRadians));
			// The first boundary within 2 pixels of the point wins.
			if (MathEMC.distancePointToLineSegment(aPoint, startOfLine, endOfLine) <= 2D)
				result = i;
			else
				i++;
		}
		return result;
	}

	private double angleWithPoint(Point2D.Double aPoint)
	{
		double radius = size / 2D;
		// A point straight above or below the centre would divide by zero in atan, so 90 or 270
		// degrees is returned directly; the centre itself gives 270.
		if (aPoint.x == radius)
		{
			if (aPoint.y < radius)
				return 90;
			else
				return 270;
		}
		else
		{
			double dx = aPoint.x - radius;
			double dy = radius - aPoint.y;
			// atan gives -90 to 90 degrees, so the quadrant is fixed below: the left half adds
			// 180, and the lower right adds 360. For dx 10 and dy -10 this gives -45 + 360 = 315.
			double degrees = Math.toDegrees(Math.atan(dy / dx));
			if (dx < 0)
				return 180D + degrees;
			else if (dy > 0)
				return degrees;
			else
				return 360D + degrees;
		}
	}

	protected void fireSeriesChanged()
	{
		// One event, with this control as source, is shared by all listeners.
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (ChangeListener changeListener : changeListeners)
			changeListener.stateChanged(changeEvent);
	}
}
