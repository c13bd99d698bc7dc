/*
 * Draws a hierarchical cluster as a dendrogram, running either left to right or top to bottom, and
 * lets the user hover over, select and threshold its branches. Each paint recurses through the
 * tree in post-order: leaves get breadth positions from their index in the object list and the
 * zoom factor, and merges get depth positions from their transformed distance scaled by the
 * distance factor. While painting, it records one ClusterLine per cluster; mouse hit-testing then
 * searches these stored lines. A cluster and a zoom model must both be set before a non-empty tree
 * can be painted, because leaf placement and breadth read the zoom model.
 */
package org.telvilor.userinterface.components.dendrogram;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.clustering.hierarchical.HierarchicalCluster;
import org.telvilor.clustering.hierarchical.MergedCluster;
import org.telvilor.clustering.hierarchical.SingleObjectCluster;
import org.telvilor.transformations.DoNothingTransformator;
import org.telvilor.transformations.NumberTransformator;
import org.telvilor.userinterface.models.ZoomModel;

public class DendrogramViewer<E> extends JComponent implements ChangeListener {
	/**
	 * Orientation codes for the constructors; setOrientation ignores any other value, so the
	 * default left-to-right layout stays.
	 */
	public static int leftToRight = 1;
	public static int topToBottom = 0;

	protected HierarchicalCluster<E> hierarchicalCluster;

	protected List<E> objects;

	protected int preferredDepth = 200;
	protected ZoomModel zoomModel;

	/**
	 * Pixels per unit of transformed distance; recomputed on every paint so that the root's
	 * distance spans exactly dendrogramDepth.
	 */
	protected double distanceFactor;
	/**
	 * Compared with similarity, i.e. 1 - distance; a negative value hides the threshold line.
	 */
	protected double thresholdIndicator = 0.15;
	protected boolean resizing = false;

	protected boolean showThresholdIndicator = true;
	protected int dendrogramDepth;
	/**
	 * Length in pixels of the stub drawn from the edge to the root's merge line.
	 */
	protected int rootDepth = 5;
	/**
	 * Reused across paints and cleared only when the tree is replaced, so hit-testing always uses
	 * the geometry of the last paint.
	 */
	protected Map<HierarchicalCluster<E>, ClusterLine> clusterLines = new HashMap<HierarchicalCluster<E>, ClusterLine>();
	protected ClusterLine mouseOverClusterLine;
	protected ClusterLine selectedClusterLine;
	protected Stack<Color> colorStack = new Stack<Color>();
	protected Color thresholdColor = Color.blue;
	protected Color highlightColor = Color.magenta;
	protected NumberTransformator numberTransformator;

	protected List<ChangeListener> selectedClusterListeners = new ArrayList<ChangeListener>();
	protected List<ChangeListener> thresholdListeners = new ArrayList<ChangeListener>();

	protected boolean orientationRotated = false;

	public void enableRootWeighting() {}

	/**
	 * Before the first paint, dendrogramDepth is still 0, so it is derived here; after that, the
	 * last painted value is used. For example, width 205 gives depth 200, and a transformed root
	 * distance of 0.8 then gives 250 pixels per unit.
	 */
	public double getDistanceFactor() {
		if (dendrogramDepth == 0) {
			dendrogramDepth = getTreeDepth() - rootDepth;
		}
		return dendrogramDepth / getDistance(hierarchicalCluster);
	}

	private void setOrientation(int orientation) {
		if (orientation == leftToRight) {
			orientationRotated = false;
		}
		else if (orientation == topToBottom) {
			orientationRotated = true;
		}
	}

	public int getOrientation() {
		if (orientationRotated) return topToBottom;
		return leftToRight;
	}

	protected int getTreeDepth() {
		if (orientationRotated) return getHeight();
		return getWidth();
	}

	protected class ClusterLine {
		public HierarchicalCluster<E> cluster;
		public int x1, y1, x2, y2;

		public ClusterLine(HierarchicalCluster<E> cluster) {
			this.cluster = cluster;
		}

		public void set(int x1, int y1, int x2, int y2) {
			this.x1 = x1;
			this.x2 = x2;
			this.y1 = y1;
			this.y2 = y2;
		}

		public void draw(Graphics g) {
			g.drawLine(x1, y1, x2, y2);
		}

		/**
		 * Hit-tests with a 2-pixel tolerance across the line. It relies on x1 <= x2 for horizontal
		 * lines and y1 <= y2 for vertical ones, which holds because each stored line runs from the
		 * parent's depth to the child's deeper depth. Example: for y1 = y2 = 40 and x from 10 to
		 * 60, point (30,42) hits but (30,43) misses.
		 */
		public boolean contains(Point point) {
			if (y1 == y2) {
				if ((point.x >= x1) && (point.x <= x2) && (Math.abs(point.y - y1) <= 2)) return true;
			}
			else {
				if ((point.y >= y1) && (point.y <= y2) && (Math.abs(point.x - x1) <= 2)) return true;
			}
			return false;
		}
	}

	public DendrogramViewer(int orientation) {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setOrientation(orientation);
		numberTransformator = new DoNothingTransformator();
	}

	public DendrogramViewer(int orientation, NumberTransformator numberTransformator) {
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setOrientation(orientation);
		this.numberTransformator = numberTransformator;
	}

	@Override
	public void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// Set a sensible color and line style
		g.setColor(Color.black);
		if (hierarchicalCluster != null) {
			Insets insets = getInsets();
			dendrogramDepth = getTreeDepth() - rootDepth;
			// Every stored line and drawn coordinate after this is relative to the inset origin.
			g.translate(insets.left, insets.top);

			// With this factor, the root's merge line lands at exactly rootDepth, where the stub
			// ends.
			distanceFactor = dendrogramDepth / getDistance(hierarchicalCluster);
			int bPosition = (int)Math.round(paintHierarchicalCluster(g, hierarchicalCluster));
			// Make line for root part of dendrogram
			ClusterLine clusterLine = getClusterLine(hierarchicalCluster);
			setClusterLine(clusterLine, 0, bPosition, rootDepth, bPosition);
			clusterLine.draw(g);
			// The hovered and selected lines are drawn again on top; this is the only place where
			// the root stub, drawn in black above, gets highlighted.
			if (mouseOverClusterLine != null) {
				g.setColor(highlightColor);
				mouseOverClusterLine.draw(g);
			}
			if (selectedClusterLine != null) {
				g.setColor(Color.red);
				selectedClusterLine.draw(g);
			}

			// The threshold is turned back into a distance through the same transform used for
			// merges. Example: with threshold 0.15, the identity transform, depth 200 and root
			// distance 1.0, the line lands at 5 + 200 - 170 = 35.
			if ((thresholdIndicator >= 0) && showThresholdIndicator) {
				double transformedThreshold = numberTransformator.transform(1 - thresholdIndicator);
				int dPostion = rootDepth + dendrogramDepth - (int)Math.round(transformedThreshold * distanceFactor);
				// Draw the threshold tick
				g.setColor(thresholdColor);
				drawLine(g, dPostion, 0, dPostion, getDendrogramBreadth());
			}
		}
	}

	/**
	 * Maps (depth, breadth) onto (x, y), or swaps them when rotated; drawLine below uses the same
	 * mapping.
	 */
	private void setClusterLine(ClusterLine clusterLine, int d1, int b1, int d2, int b2) {
		if (orientationRotated) {
			clusterLine.set(b1, d1, b2, d2);
		}
		else {
			clusterLine.set(d1, b1, d2, b2);
		}
	}

	private void drawLine(Graphics g, int d1, int b1, int d2, int b2) {
		if (orientationRotated) {
			g.drawLine(b1, d1, b2, d2);
		}
		else {
			g.drawLine(d1, b1, d2, b2);
		}
	}

	/**
	 * Moves this viewer's change listener from the old model to the new one; passing the current
	 * model does nothing.
	 */
	public void setZoomModel(ZoomModel zoomModel) {
		if (zoomModel != this.zoomModel) {
			if (this.zoomModel != null) {
				this.zoomModel.removeChangeListener(this);
			}
			this.zoomModel = zoomModel;
			if (zoomModel != null) {
				zoomModel.addChangeListener(this);
			}
		}
	}

	/**
	 * Exact equality stops repaints and events when the same value is set again, e.g. from a
	 * slider repeating its position.
	 */
	public void setThresholdIndicator(double value) {
		// Normally called by a slider
		if (value != thresholdIndicator) {
			thresholdIndicator = value;
			repaint();
			fireThresholdChanged();
		}
	}

	/**
	 * Each push must be paired with a popColor within the same cluster's painting, or colors leak
	 * into sibling subtrees.
	 */
	protected void pushColor(Graphics g, Color color) {
		colorStack.push(g.getColor());
		g.setColor(color);
	}

	protected void popColor(Graphics g) {
		g.setColor(colorStack.pop());
	}

	/**
	 * Colors are pushed in the order hover then selection and popped in reverse, keeping the stack
	 * balanced. Threshold coloring applies only while the current color is black, so a subtree
	 * already highlighted or selected keeps its color. A cluster with distance 0.1 has similarity
	 * 0.9 > 0.15 and takes the threshold color. Its descendants then see a non-black color and
	 * inherit it, and only the cluster that set it resets it to black.
	 */
	protected double paintHierarchicalCluster(Graphics g, HierarchicalCluster<E> hierarchicalCluster) {
		// Change the color to the color of this node
		if ((mouseOverClusterLine != null) && (hierarchicalCluster == mouseOverClusterLine.cluster)) pushColor(g, highlightColor);
		if ((selectedClusterLine != null) && (hierarchicalCluster == selectedClusterLine.cluster)) pushColor(g, Color.red);
		boolean overThreshold = false;
		if (g.getColor().equals(Color.black) && ((1 - hierarchicalCluster.getDistance()) > thresholdIndicator) && showThresholdIndicator) {
			g.setColor(thresholdColor);
			overThreshold = true;
		}
		// Do the actual painting
		double bPosition;
		// Any cluster that is not a single-object cluster is treated as a merged cluster.
		if (hierarchicalCluster instanceof SingleObjectCluster) {
			bPosition = paintSingleObjectCluster(g, (SingleObjectCluster)hierarchicalCluster);
		}
		else {
			bPosition = paintMergedCluster(g, (MergedCluster<E>)hierarchicalCluster);
		}
		if (overThreshold) g.setColor(Color.black);
		// Restore the previous color
		if ((selectedClusterLine != null) && (hierarchicalCluster == selectedClusterLine.cluster)) popColor(g);
		if ((mouseOverClusterLine != null) && (hierarchicalCluster == mouseOverClusterLine.cluster)) popColor(g);
		return bPosition;
	}

	/**
	 * Places a leaf at the centre of its slot: with index 3 and zoom 10, it sits at 35. indexOf
	 * gives equal objects the first matching index.
	 */
	protected double paintSingleObjectCluster(Graphics g, SingleObjectCluster singleObjectCluster) {
		double zoomFactor = zoomModel.getZoomFactor();
		return objects.indexOf(singleObjectCluster.object) * zoomFactor + zoomFactor / 2;
	}

	protected double getDistance(HierarchicalCluster<E> cluster) {
		return numberTransformator.transform(cluster.getDistance());
	}

	/**
	 * Children are painted first so their breadth centres are known. Each child's stored line runs
	 * from this merge's depth to the child's own depth. The connecting line between the children
	 * is drawn but not stored, so it cannot be hovered. The returned centre is the mean of the two
	 * children, not of the leaves: a leaf at 5 merged with a subtree centred at 20 gives 12.5.
	 */
	protected double paintMergedCluster(Graphics g, MergedCluster<E> mergedCluster) {
		double bPositionFirst = paintHierarchicalCluster(g, mergedCluster.first);
		double bPositionSecond = paintHierarchicalCluster(g, mergedCluster.second);

		int bPosition1 = (int)Math.round(bPositionFirst);
		int bPosition2 = (int)Math.round(bPositionSecond);

		int depth = dendrogramDepth;
		int dPostion = rootDepth + depth - (int)Math.round(getDistance(mergedCluster) * distanceFactor);
		int dPostion1 = rootDepth + depth - (int)Math.round(getDistance(mergedCluster.first) * distanceFactor);
		int dPostion2 = rootDepth + depth - (int)Math.round(getDistance(mergedCluster.second) * distanceFactor);

		// Make line info for first sub cluster
		ClusterLine first = getClusterLine(mergedCluster.first);
		setClusterLine(first, dPostion, bPosition1, dPostion1, bPosition1);
		// Make line info for second sub cluster
		ClusterLine second = getClusterLine(mergedCluster.second);
		setClusterLine(second, dPostion, bPosition2, dPostion2, bPosition2);

		drawLine(g, dPostion, bPosition1, dPostion, bPosition2);
		first.draw(g);
		second.draw(g);

		return (bPositionFirst + bPositionSecond) / 2;
	}

	/**
	 * Drops all line geometry, hover and selection, and rebuilds the object list in the order
	 * addObjects fills it; selection listeners are not notified.
	 */
	public void setHierarchicalCluster(HierarchicalCluster<E> hierarchicalCluster) {
		this.hierarchicalCluster = hierarchicalCluster;
		clusterLines.clear();
		mouseOverClusterLine = null;
		selectedClusterLine = null;
		objects = new ArrayList<E>();
		if (hierarchicalCluster != null) hierarchicalCluster.addObjects(objects);
		revalidate();
		repaint();
	}

	/**
	 * Creates the line on first request; any cluster painted once keeps its entry until the tree
	 * is replaced.
	 */
	protected ClusterLine getClusterLine(HierarchicalCluster<E> cluster) {
		ClusterLine result = clusterLines.get(cluster);
		if (result == null) {
			result = new ClusterLine(cluster);
			clusterLines.put(cluster, result);
		}
		return result;
	}

	/**
	 * Rounds up so a partial last slot still fits: 7 objects at zoom 2.5 gives 17.5, which becomes
	 * 18.
	 */
	protected int getDendrogramBreadth() {
		return (int)Math.ceil(objects.size() * zoomModel.getZoomFactor());
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		if (orientationRotated) {
			return new Dimension(getDendrogramBreadth() + insets.top + insets.bottom, preferredDepth + insets.left + insets.right);
		}
		return new Dimension(preferredDepth + insets.left + insets.right, getDendrogramBreadth() + insets.top + insets.bottom);
	}

	public List<E> getObjects() {
		return objects;
	}

	/**
	 * Called by the zoom model; a change in breadth alters the preferred size, hence the
	 * revalidate.
	 */
	public void stateChanged(ChangeEvent e) {
		// Model zoomed
		revalidate();
		repaint();
	}

	/**
	 * Returns the first match in HashMap iteration order, so where lines overlap within the
	 * tolerance, which one wins is not fixed.
	 */
	protected ClusterLine getClusterLineWithPoint(Point point) {
		Iterator<ClusterLine> iterator = clusterLines.values().iterator();
		ClusterLine result = null;
		while ((result == null) && iterator.hasNext()) {
			ClusterLine clusterLine = iterator.next();
			if (clusterLine.contains(point)) result = clusterLine;
		}
		return result;
	}

	@Override
	public void processMouseMotionEvent(MouseEvent mouseEvent) {
		if (mouseEvent.getID() == MouseEvent.MOUSE_MOVED) {
			if (!resizing) {
				if (orientationRotated && (mouseEvent.getY() >= (getHeight() - 2))) {
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}
				else if (!orientationRotated && (mouseEvent.getX() >= (getWidth() - 2))) {
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
				else {
					setCursor(Cursor.getDefaultCursor());
				}
				if ((mouseEvent.getY() < (getHeight() - 2)) && (mouseEvent.getX() < (getWidth() - 2))) {
					setMouseOverClusterLine(getClusterLineWithPoint(mouseEvent.getPoint()));
				}
				else {
					setMouseOverClusterLine(null);
				}
				repaint();
			}
		}
		else if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED) {
			if (resizing) {
				// Resizing the width
				if (orientationRotated) {
					preferredDepth = Math.max(10, mouseEvent.getY() + 1);
				}
				else {
					preferredDepth = Math.max(10, mouseEvent.getX() + 1);
				}
				revalidate();
				repaint();
			}
		}
		else if (mouseEvent.getID() == MouseEvent.MOUSE_EXITED) {
			setMouseOverClusterLine(null);
		}
		super.processMouseMotionEvent(mouseEvent);
	}

	protected void setMouseOverClusterLine(ClusterLine clusterLine) {
		if (mouseOverClusterLine != clusterLine) {
			mouseOverClusterLine = clusterLine;
			repaint();
		}
	}

	/**
	 * A left press on the very last pixel of the depth axis starts resizing, which is narrower
	 * than the 2-pixel cursor band, and release ends it. A left click elsewhere selects the line
	 * under the pointer, or clears the selection when no line is hit.
	 */
	@Override
	public void processMouseEvent(MouseEvent mouseEvent) {
		if (mouseEvent.getID() == MouseEvent.MOUSE_EXITED) {
			setMouseOverClusterLine(null);
		}
		if (mouseEvent.getButton() == 1) {
			if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
				if (orientationRotated && (mouseEvent.getY() >= (getHeight() - 1))) {
					resizing = true;
				}
				else if (!orientationRotated && (mouseEvent.getX() >= (getWidth() - 1))) {
					resizing = true;
				}
			}
			else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
				resizing = false;
			}
			else if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED) {
				if ((mouseEvent.getX() < (getWidth() - 1)) && (mouseEvent.getY() < (getHeight() - 1))) {
					setSelectedClusterLine(getClusterLineWithPoint(mouseEvent.getPoint()));
					repaint();
				}
			}
		}
		super.processMouseEvent(mouseEvent);
	}

	/**
	 * Listeners fire only when the selected line actually changes.
	 */
	protected void setSelectedClusterLine(ClusterLine clusterLine) {
		if (clusterLine != selectedClusterLine) {
			selectedClusterLine = clusterLine;
			repaint();
			fireSelectedClusterChanged();
		}
	}

	protected void fireSelectedClusterChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (ChangeListener selectedClusterListener : selectedClusterListeners)
			selectedClusterListener.stateChanged(changeEvent);
	}

	public void addSelectedClusterListener(ChangeListener changeListener) {
		selectedClusterListeners.add(changeListener);
	}

	public void removeSelectedClusterListener(ChangeListener changeListener) {
		selectedClusterListeners.remove(changeListener);
	}

	protected void fireThresholdChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (ChangeListener thresholdListener : thresholdListeners)
			thresholdListener.stateChanged(changeEvent);
	}

	public void addThresholdListener(ChangeListener changeListener) {
		thresholdListeners.add(changeListener);
	}

	public void removeThresholdListener(ChangeListener changeListener) {
		thresholdListeners.remove(changeListener);
	}

	public HierarchicalCluster<E> getSelectedCluster() {
		if (selectedClusterLine != null) return selectedClusterLine.cluster;
		return null;
	}

	/**
	 * Returns null rather than an empty list when nothing is selected.
	 */
	public List<E> getSelectedObjects() {
		if (selectedClusterLine != null) return selectedClusterLine.cluster.getObjects();
		return null;
	}

	/**
	 * Used by the slider as the start of its track.
	 */
	public int getRootWidth() {
		return rootDepth;
	}

	public double getThresholdIndicator() {
		return thresholdIndicator;
	}

	public Color getThresholdColor() {
		return thresholdColor;
	}

	public boolean isShowThresholdIndicator() {
		return showThresholdIndicator;
	}

	public void setShowThresholdIndicator(boolean showThresholdIndicator) {
		this.showThresholdIndicator = showThresholdIndicator;
	}

	/**
	 * Unlike setSelectedClusterLine, this clears the selection without notifying selection
	 * listeners.
	 */
	public void resetSelection() {
		selectedClusterLine = null;
		repaint();
	}

	public NumberTransformator getNumberTransformator() {
		return numberTransformator;
	}

	public void setNumberTransformator(NumberTransformator numberTransformator) {
		this.numberTransformator = numberTransformator;
		repaint();
	}
}
