package org.telvilor.clustering.hierarchical;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.telvilor.exporter.Exportable;
import org.telvilor.userinterface.components.TextField;
import org.telvilor.userinterface.components.dendrogram.DendrogramSlider;
import org.telvilor.userinterface.components.dendrogram.DendrogramViewer;
import org.telvilor.userinterface.models.ZoomModel;

import unnamed.HeatMapViewer;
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
	public DendrogramSlider dendrogramSlider;
	public HeatMapViewer<E, E> heatMapViewer;
	public TextField thresholdField;
	private ZoomModel zoomModel;
	public int weightingType;
	private NumberTransformator numberTransformator;
	protected NumberFormat thresholdFormat;

	public HierarchicalClusteringControl(HierarchicalClustering<E> hierarchicalClustering, int weightingType) {
		this(hierarchicalClustering, weightingType, null);
	}

	public HierarchicalClusteringControl(HierarchicalClustering<E> hierarchicalClustering) {
		// Reads LINEARWEIGHTING at call time; the field is a mutable static, so whatever it holds
		// then is passed on.
		this(hierarchicalClustering, LINEARWEIGHTING, null);
	}

	public HierarchicalClusteringControl(HierarchicalClustering<E> hierarchicalClustering, int weightingType,
			NumberTransformator numberTransformator) {
		this.weightingType = weightingType;
		this.numberTransformator = numberTransformator;
		this.hierarchicalClustering = hierarchicalClustering;
		// Shows one or two decimals, e.g. 0.456 as 0.46 and 2 as 2.0; digits group in fives.
		thresholdFormat = new DecimalFormat(",####0.0#");
		// The slider and heat map below share this one zoom model so they zoom together; it starts
		// at 1.0.
		zoomModel = new ZoomModel(1.0);
		// Runs after the fields above are set because initialize() reads them; a subclass override
		// runs before that subclass's own field initializers.
		initialize();
	}

	protected void initialize() {
		// Must come first, since the heat map is built from this viewer's row and column
		// dendrogram components.
		dendrogramViewer = new DendrogramViewer<E>(hierarchicalClustering, hierarchicalClustering.dimension, weightingType);
		// numberTransformator is null when a shorter constructor was used.
		dendrogramViewer.setWeightingFactorList(numberTransformator);
		dendrogramSlider = new DendrogramSlider();
		heatMapViewer = new HeatMapViewer<E, E>(hierarchicalClustering.dimension, hierarchicalClustering.dimension,
				dendrogramViewer.rowDendrogramComponent, dendrogramViewer.columnDendrogramComponent);
		heatMapViewer.setWeightingFactorList(numberTransformator);
		dendrogramSlider.setZoomModel(zoomModel);
		heatMapViewer.setZoomModel(zoomModel);
		// Built on the slider's model, the same model the listener below watches.
		thresholdField = new TextField(dendrogramSlider.getModel(), false, 10);
		dendrogramSlider.getModel()
				.addChangeListener(new SelectionFocusChangeListener(dendrogramViewer, heatMapViewer));
	}

	protected void updateThresholdField() {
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
