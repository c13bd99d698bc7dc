package org.telvilor.userinterface.components.dendrogram;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.userinterface.components.heatmap.HeatMapViewer;

/**
 * Links a row viewer, a column viewer and a heat map viewer: when the selected cluster of either
 * viewer changes, the heat map shows the objects of both selections.
 */
public class SelectionFocusChangeListener implements ChangeListener {
	private DendrogramViewer rowViewer;
	private DendrogramViewer columnViewer;
	private HeatMapViewer heatmapViewer;

	public SelectionFocusChangeListener(DendrogramViewer rowViewer, DendrogramViewer columnViewer, HeatMapViewer heatmapViewer) {
		this.rowViewer = rowViewer;
		this.columnViewer = columnViewer;
		this.heatmapViewer = heatmapViewer;
	}

	public void stateChanged(ChangeEvent changeEvent) {
		heatmapViewer.setSelection(rowViewer.getSelectedObjects(), columnViewer.getSelectedObjects());
	}
}
