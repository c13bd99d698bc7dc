package org.telvilor.userinterface.components.heatmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.math.matrix.Matrix;
import org.telvilor.transformations.DoNothingTransformator;
import org.telvilor.transformations.NumberTransformator;
import org.telvilor.userinterface.colors.RGBColor;
import org.telvilor.userinterface.components.dendrogram.DendrogramViewer;
import org.telvilor.userinterface.models.ZoomModel;

/**
 * Shows a matrix as a grid of colored cells, its rows and columns in the leaf order of a row and a
 * column DendrogramViewer. The lowest transformed value is white, the highest red; each object gets
 * as many pixels as the zoom model says. The rows and columns of the selection are tinted.
 */
public class HeatMapViewer<R, C> extends JComponent implements ChangeListener {
	private static final long serialVersionUID = 1L;
	protected Matrix<R, C> matrix;
	protected DendrogramViewer<R> rowViewer;
	protected DendrogramViewer<C> columnViewer;
	protected ZoomModel zoomModel;
	protected NumberTransformator numberTransformator = new DoNothingTransformator();
	protected List<R> selectedRows;
	protected List<C> selectedColumns;

	public HeatMapViewer(Matrix<R, C> matrix, DendrogramViewer<R> rowViewer, DendrogramViewer<C> columnViewer) {
		this.matrix = matrix;
		this.rowViewer = rowViewer;
		this.columnViewer = columnViewer;
	}

	/**
	 * The values are transformed with it before they are colored; null leaves them as they are.
	 */
	public void setWeightingFactorList(NumberTransformator numberTransformator) {
		this.numberTransformator = numberTransformator != null ? numberTransformator : new DoNothingTransformator();
		repaint();
	}

	public void setZoomModel(ZoomModel zoomModel) {
		if (this.zoomModel != null)
			this.zoomModel.removeChangeListener(this);
		this.zoomModel = zoomModel;
		if (zoomModel != null)
			zoomModel.addChangeListener(this);
	}

	/**
	 * Either list may be null (nothing selected).
	 */
	public void setSelection(List<R> selectedRows, List<C> selectedColumns) {
		this.selectedRows = selectedRows;
		this.selectedColumns = selectedColumns;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		List<R> rows = rowViewer.getObjects();
		List<C> columns = columnViewer.getObjects();
		if (rows == null || columns == null)
			return;
		double minimum = Double.POSITIVE_INFINITY, maximum = Double.NEGATIVE_INFINITY;
		for (R row : rows)
			for (C column : columns) {
				double value = numberTransformator.transform(matrix.get(row, column));
				minimum = Math.min(minimum, value);
				maximum = Math.max(maximum, value);
			}
		double zoomFactor = zoomModel.getZoomFactor();
		for (int i = 0; i < rows.size(); i++)
			for (int j = 0; j < columns.size(); j++) {
				double value = numberTransformator.transform(matrix.get(rows.get(i), columns.get(j)));
				Color color = RGBColor.blendColors(Color.white, Color.red, maximum > minimum ? (float) ((value - minimum) / (maximum - minimum)) : 0);
				if ((selectedRows != null && selectedRows.contains(rows.get(i))) || (selectedColumns != null && selectedColumns.contains(columns.get(j))))
					color = RGBColor.blendColors(color, RGBColor.selection, 0.6f);
				g.setColor(color);
				int x = (int) Math.round(j * zoomFactor), y = (int) Math.round(i * zoomFactor);
				g.fillRect(x, y, (int) Math.round((j + 1) * zoomFactor) - x, (int) Math.round((i + 1) * zoomFactor) - y);
			}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension((int) Math.ceil(columnViewer.getObjects().size() * zoomModel.getZoomFactor()),
				(int) Math.ceil(rowViewer.getObjects().size() * zoomModel.getZoomFactor()));
	}

	public void stateChanged(ChangeEvent e) {
		revalidate();
		repaint();
	}
}
