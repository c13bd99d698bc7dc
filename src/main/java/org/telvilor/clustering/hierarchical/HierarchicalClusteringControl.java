/*
 * Builds a scrollable view of one hierarchical clustering: a heat map of its distance matrix in
 * the viewport, a left-to-right dendrogram as the row header, a top-to-bottom dendrogram as the
 * column header, and a threshold text field above a slider in the upper-left corner. The
 * constructors store their arguments and then call initialize, which builds and wires every
 * component. All three viewers share one zoom model and one number transformator, and the text
 * field mirrors the row dendrogram's threshold through a listener.
 */
package org.telvilor.clustering.hierarchical;

import java.awt.BorderLayout;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.telvilor.exporter.Exportable;
import org.telvilor.userinterface.components.TextField;
import org.telvilor.userinterface.components.dendrogram.DendrogramSlider;
import org.telvilor.userinterface.components.dendrogram.DendrogramViewer;
import org.telvilor.userinterface.components.heatmap.HeatMapViewer;
import org.telvilor.userinterface.models.ZoomModel;

import org.telvilor.transformations.DoNothingTransformator;
import org.telvilor.transformations.NumberTransformator;

public class HierarchicalClusteringControl<E> extends JScrollPane implements Exportable {
	private static final long serialVersionUID = -4460395594226910436L;
	public static int MICHAELISMENTENWEIGHTING;
	public static int LINEARWEIGHTING;
	public static int QUADRATICWEIGHTING;

	// Set by object creator
	public HierarchicalClustering<E> hierarchicalClustering;

	// GUI components
	public DendrogramViewer<E> dendrogramViewer;
	public DendrogramViewer<E> columnDendrogramViewer;
	public DendrogramSlider dendrogramSlider;
	public HeatMapViewer<E, E> heatMapViewer;
	public TextField thresholdField;
	private ZoomModel zoomModel;
	public int weightingType;
	private NumberTransformator numberTransformator;
	protected NumberFormat thresholdFormat;

	/**
	 * Passes a null transformator, which initialize replaces with a DoNothingTransformator.
	 */
	public HierarchicalClusteringControl(HierarchicalClustering<E> hierarchicalClustering, int weightingType) {
		this(hierarchicalClustering, weightingType, null);
	}

	/**
	 * Uses LINEARWEIGHTING as the weighting type, with the same null-transformator fallback.
	 */
	public HierarchicalClusteringControl(HierarchicalClustering<E> hierarchicalClustering) {
		this(hierarchicalClustering, LINEARWEIGHTING, null);
	}

	public HierarchicalClusteringControl(HierarchicalClustering<E> hierarchicalClustering, int weightingType,
			NumberTransformator numberTransformator) {
		this.weightingType = weightingType;
		this.numberTransformator = numberTransformator;
		this.hierarchicalClustering = hierarchicalClustering;
		// Thresholds show at least one integer digit and one or two fraction digits, e.g. 3 as 3.0
		// and 0.257 as 0.26, with integer digits grouped in fives.
		thresholdFormat = new DecimalFormat(",####0.0#");
		// The dendrograms and heat map below share this one zoom model so they zoom together; it
		// starts at 16 pixels per object.
		zoomModel = new ZoomModel(16.0);
		// Runs last because it reads the transformator and clustering fields assigned above.
		initialize();
	}

	protected void initialize() {
		// A null transformator is swapped for a DoNothingTransformator before the dendrograms, the
		// slider or the heat map receive it.
		if (numberTransformator == null)
			numberTransformator = new DoNothingTransformator();
		// The heat map's rows get a dendrogram on the left, its columns one on top, both of the
		// same clustering; the slider sets the row dendrogram's threshold.
		dendrogramViewer = new DendrogramViewer<E>(DendrogramViewer.leftToRight, numberTransformator);
		columnDendrogramViewer = new DendrogramViewer<E>(DendrogramViewer.topToBottom, numberTransformator);
		dendrogramSlider = new DendrogramSlider<E>(dendrogramViewer);
		dendrogramSlider.setNumberTransformator(numberTransformator);
		// The heat map draws the clustering's distance matrix and is given both dendrogram
		// viewers.
		heatMapViewer = new HeatMapViewer<E, E>(hierarchicalClustering.distanceMatrix, dendrogramViewer, columnDendrogramViewer);
		heatMapViewer.setWeightingFactorList(numberTransformator);
		heatMapViewer.setZoomModel(zoomModel);
		// Each dendrogram gets the shared zoom model, the clustering's root and its own selection
		// listener instance, which is handed all three viewers.
		for (DendrogramViewer<E> viewer : Arrays.asList(dendrogramViewer, columnDendrogramViewer)) {
			viewer.setZoomModel(zoomModel);
			viewer.setHierarchicalCluster(hierarchicalClustering.root);
			viewer.addSelectedClusterListener(new org.telvilor.userinterface.components.dendrogram.SelectionFocusChangeListener(
					dendrogramViewer, columnDendrogramViewer, heatMapViewer));
		}
		thresholdField = new TextField(new DefaultBoundedRangeModel(), false, 10);
		// Only the row dendrogram's threshold drives the field, and each change reformats it.
		dendrogramViewer.addThresholdListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateThresholdField();
			}
		});
		// Fills the field once now, since the listener only reacts to later threshold changes.
		updateThresholdField();
		JPanel thresholdPanel = new JPanel(new BorderLayout());
		thresholdPanel.add(thresholdField, BorderLayout.NORTH);
		thresholdPanel.add(dendrogramSlider, BorderLayout.SOUTH);
		// The JScrollPane scrolls the row header vertically and the column header horizontally
		// along with the heat map, so each dendrogram moves with the heat map on its own axis.
		setViewportView(heatMapViewer);
		setRowHeaderView(dendrogramViewer);
		setColumnHeaderView(columnDendrogramViewer);
		setCorner(UPPER_LEFT_CORNER, thresholdPanel);
	}

	protected void updateThresholdField() {
		// Formats the row dendrogram's current threshold indicator with thresholdFormat.
		thresholdField.setText(thresholdFormat.format(dendrogramViewer.getThresholdIndicator()));
	}

	@Override
	public void export(String directory, FileFilter fileFilter) {
	}

	public ClusteringFileFilter getFilefilter_2() {
		return new ClusteringFileFilter();
	}

	private class ClusteringFileFilter extends FileFilter {
		@Override
		public boolean accept(File file) {
			return false;
		}

		@Override
		public String getDescription() {
			return null;
		}
	}

	@Override
	public String getNameForExport() {
		return null;
	}

	private class SelectionFocusChangeListener implements ChangeListener {
		private DendrogramViewer rowViewer;
		private HeatMapViewer heatmapViewer;

		public SelectionFocusChangeListener(DendrogramViewer rowViewer, HeatMapViewer heatmapViewer) {
			this.rowViewer = rowViewer;
			this.heatmapViewer = heatmapViewer;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
		}
	}
}
