package org.telvilor.userinterface.components.dendrogram;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.transformations.DoNothingTransformator;
import org.telvilor.transformations.NumberTransformator;

/**
 * Thin horizontal track beneath a DendrogramViewer whose marker shows and sets the viewer's
 * threshold; the track spans the viewer's dendrogram part, after its root stub.
 */
public class DendrogramSlider<E> extends JComponent {
	protected DendrogramViewer<E> dendrogramViewer;
	protected int precision = 3;
	private NumberTransformator numberTransformator;

	/**
	 * Creates a new DendrogramSlider.
	 * 
	 * @param dendrogramViewer
	 *            The DendrogramViewer this DendrogramSlider manages a
	 *            threshold indicator for
	 */
	public DendrogramSlider(DendrogramViewer<E> dendrogramViewer) {
		this.dendrogramViewer = dendrogramViewer;
		// Enabling these events makes processMouseEvent and processMouseMotionEvent run without
		// any registered listener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		numberTransformator = new DoNothingTransformator();

		// Threshold changes made elsewhere through the viewer also move the marker.
		dendrogramViewer.addThresholdListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Repaint the whole slider to move the indicator
				DendrogramSlider.this.repaint();
			}
		});
	}

	/**
	 * @return Returns the position in pixels where the track starts
	 */
	public int getTrackStart() {
		return dendrogramViewer.getRootWidth();
	}

	/**
	 * @return Returns the width in pixels of the track
	 */
	public int getTrackWidth() {
		return dendrogramViewer.getWidth() - dendrogramViewer.getRootWidth();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(5, 8);
	}

	@Override
	public void paintComponent(Graphics g) {
		// The marker is 7 pixels tall (y - 3 to y + 3), so a height of 8 keeps it inside the
		// component.
		int y = getHeight() - 4;
		int left = getTrackStart();
		// This equals the viewer's dendrogram depth only when that viewer runs left to right,
		// since its depth then comes from its width.
		int width = getTrackWidth(); // Do not allow for root width!
		int right = getWidth() - 1;

		double distancefactor = dendrogramViewer.getDistanceFactor();
		// Paint indicator
		int sliderPosition = left + width - (int)Math.round(distancefactor * transform(dendrogramViewer.getThresholdIndicator()));

		g.setColor(dendrogramViewer.getThresholdColor());
		g.fillRect(sliderPosition - 2, y - 3, 5, 7);
		// Draw the line itself
		g.setColor(Color.black);
		g.drawLine(left, y, right, y);
		// Draw the major tick marks
		int majorTickTop = y - 2;
		int majorTickBottom = y + 2;
		int majorTickCount = 4;
		for (int i = 1; i <= majorTickCount; i++) {
			// Ticks mark thresholds 0.25, 0.5, 0.75 and 1, placed by the same formula as the
			// marker.
			int x = (int)(left + width - Math.round(distancefactor * transform((double)i / majorTickCount)));
			g.drawLine(x, majorTickTop, x, majorTickBottom);
		}
		// Draw the ends of the line itself
		g.drawLine(left, majorTickTop, left, majorTickBottom);
		g.drawLine(right, majorTickTop, right, majorTickBottom);
	}

	/**
	 * @param position
	 *            An x position on the track
	 * @return Returns the threshold corresponding to the track position
	 */
	public double trackPositionToThreshold(int position) {
		// Example: a click a quarter of the way along gives value 0.25 and score 0.75; if revert
		// returns its input, the threshold is 1 - 0.75 = 0.25. Positions off the track clamp to 0
		// or 1.
		double value = (double)(position - getTrackStart()) / getTrackWidth();
		value = Math.min(Math.max(0, value), 1);
		// With precision 3 the threshold moves in steps of 0.001.
		double precisionFactor = Math.pow(10, precision);
		double score = 1 - Math.round(value * precisionFactor) / precisionFactor;
		return -numberTransformator.revert(score) + 1;
	}

	/**
	 * This is the same 1 - value step the viewer applies before transforming its threshold line.
	 */
	private double transform(double number) {
		return numberTransformator.transform(1 - number);
	}

	/**
	 * @return Integer value representing the number of digits to which the
	 *         threshold indicator moves
	 */
	public int getPrecision() {
		return precision;
	}

	@Override
	public void processMouseEvent(MouseEvent mouseEvent) {
		// Button 1 presses, releases and clicks all set the threshold; the viewer only fires when
		// the value actually changes.
		if (mouseEvent.getButton() == 1) {
			// Only change slider position when the left mouse button is used
			dendrogramViewer.setThresholdIndicator(trackPositionToThreshold(mouseEvent.getX()));
			repaint();
		}
	}

	@Override
	public void processMouseMotionEvent(MouseEvent mouseEvent) {
		// No button check here, so dragging with any button moves the marker.
		if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
			dendrogramViewer.setThresholdIndicator(trackPositionToThreshold(mouseEvent.getX()));
			repaint();
		}
	}

	/**
	 * @return The used NumberTransformator is returned.
	 */
	public NumberTransformator getNumberTransformator() {
		return numberTransformator;
	}

	/**
	 * @param numberTransformator
	 *            Sets the NumberTransformator
	 */
	public void setNumberTransformator(NumberTransformator numberTransformator) {
		// The viewer keeps its own transformator; both must match for the marker to line up with
		// the viewer's threshold line.
		this.numberTransformator = numberTransformator;
		repaint();
	}
}
