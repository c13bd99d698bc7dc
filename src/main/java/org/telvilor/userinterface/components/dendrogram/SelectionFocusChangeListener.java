package org.telvilor.userinterface.components.dendrogram;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.HeatMapViewer;

/**
 * Links a row viewer, a column viewer and a heat map viewer. Both the constructor and stateChanged
 * always throw an Error, so no instance is ever created.
 */
public class SelectionFocusChangeListener implements ChangeListener {
	private DendrogramViewer rowViewer;
	private DendrogramViewer columnViewer;
	private HeatMapViewer heatmapViewer;

	public SelectionFocusChangeListener(DendrogramViewer rowViewer, DendrogramViewer columnViewer, HeatMapViewer heatmapViewer) {
		throw new Error("Unresolved compilation problems: \n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n");
	}

	public void stateChanged(ChangeEvent changeEvent) {
		throw new Error("Unresolved compilation problems: \n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n\tHeatMapViewer cannot be resolved to a type\n");
	}
}
