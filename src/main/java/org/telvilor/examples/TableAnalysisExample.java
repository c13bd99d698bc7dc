package org.telvilor.examples;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.telvilor.clustering.hierarchical.DistanceBasedClusteringModel;
import org.telvilor.clustering.hierarchical.HierarchicalClusterer;
import org.telvilor.clustering.hierarchical.HierarchicalClusteringTask;
import org.telvilor.distances.EuclidianDistance;
import org.telvilor.distances.SparseSymmetricDistanceTable;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.space.Space;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.positioning.PositionBasedDistanceModel;
import org.telvilor.positioning.Positioning;
import org.telvilor.projection.MultiDimensionalScalingProjector;
import org.telvilor.projection.PrincipalComponentAnalysisProjector;
import org.telvilor.projection.ProjectionListener;
import org.telvilor.projection.ProjectionProgressLabel;
import org.telvilor.projection.ProjectionThread;
import org.telvilor.projection.Projector;
import org.telvilor.projection.SynchronizedProjectionListener;
import org.telvilor.tables.GenericTable;
import org.telvilor.tables.GenericTableReadingTask;
import org.telvilor.userinterface.WorkbenchControlFactory;
import org.telvilor.userinterface.components.Legend;
import org.telvilor.userinterface.models.AbstractChangingModel;
import org.telvilor.userinterface.models.ColorModel;
import org.telvilor.userinterface.models.TextModel;

/**
 * Example of the library. Reads a tab-delimited table whose header cells are "name : type" into a
 * GenericTable, positions each row (named by its first column) at the values of its double
 * columns, builds the Euclidean distances between the rows, clusters them hierarchically, projects
 * them to two dimensions with PCA and with MDS, and shows WorkbenchControlFactory's views of the
 * table, the clustering and the two projections in one window, with a legend of the rows grouped
 * by the table's second column (double-click a group to change its color).
 * 
 * Usage: TableAnalysisExample table.txt
 */
public class TableAnalysisExample {

	public static void main(String[] args) throws Exception {
		File file = new File(args[0]);
		GenericTableReadingTask reading = new GenericTableReadingTask(new FileInputStream(file), file.length(), file.getName());
		reading.call();
		GenericTable table = reading.genericTable;

		// Each row is positioned, under its name, at the values of its double columns.
		List<Integer> doubleColumns = new ArrayList<Integer>();
		for (int column = 0; column < table.getColumnCount(); column++)
			if (table.getColumnClass(column) == Double.class)
				doubleColumns.add(column);
		Positioning<Object> positioning = new Positioning<Object>();
		positioning.space = new IntegerSpace(doubleColumns.size());
		List<Object> names = new ArrayList<Object>();
		Map<Object, List<Object>> groups = new LinkedHashMap<Object, List<Object>>();
		for (int row = 0; row < table.getRowCount(); row++) {
			ArrayVector<Integer> position = new ArrayVector<Integer>(positioning.space);
			for (int i = 0; i < doubleColumns.size(); i++)
				position.set(i, (Double) table.getValueAt(row, doubleColumns.get(i)));
			Object name = table.getValueAt(row, 0);
			positioning.setPositionForObject(name, position);
			names.add(name);
			if (!groups.containsKey(table.getValueAt(row, 1)))
				groups.put(table.getValueAt(row, 1), new ArrayList<Object>());
			groups.get(table.getValueAt(row, 1)).add(name);
		}

		// The distances between the rows, and their clustering
		PositionBasedDistanceModel positionDistances = new PositionBasedDistanceModel(positioning, new EuclidianDistance());
		SparseSymmetricDistanceTable<Object> distances = new SparseSymmetricDistanceTable<Object>();
		for (Object name1 : names)
			for (Object name2 : names)
				distances.setDistance(name1, name2, positionDistances.getDistance(name1, name2));
		HierarchicalClusteringTask<Object> clusteringTask = new HierarchicalClusteringTask<Object>(
				new HierarchicalClusterer<Object>(names, new DistanceBasedClusteringModel<Object>(names, distances)));
		clusteringTask.call();

		// The projections, each into a 2-D positioning of its own
		Positioning<Object> pcaPositioning = newProjection(names, "PCA"), mdsPositioning = newProjection(names, "MDS");
		PrincipalComponentAnalysisProjector pca = new PrincipalComponentAnalysisProjector(names, pcaPositioning);
		pca.initialize(positioning);
		MultiDimensionalScalingProjector mds = new MultiDimensionalScalingProjector(names, mdsPositioning);
		mds.initialize(distances, mdsPositioning);

		WorkbenchControlFactory factory = new WorkbenchControlFactory();
		Legend legend = new Legend();
		LegendModel legendModel = new LegendModel();
		legend.setTextModel(legendModel);
		legend.setColorModel(legendModel);
		Color[] colors = { Color.blue, Color.orange, Color.red, Color.green, Color.magenta };
		int groupCount = 0;
		for (Object group : groups.keySet())
			legend.addObjectGroup(groups.get(group), colors[groupCount++ % colors.length], group + " (" + groups.get(group).size() + ")");

		JTabbedPane projections = new JTabbedPane();
		JPanel progressPanel = new JPanel();
		JFrame frame = new JFrame(file.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, (Component) factory.createControlForObject(table),
				(Component) factory.visitHierarchicalClustering(clusteringTask.clustering));
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, projections, new JScrollPane(legend));
		left.setResizeWeight(.5);
		right.setResizeWeight(.8);
		frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right));
		frame.add(progressPanel, BorderLayout.SOUTH);
		frame.setSize(1260, 980);
		frame.setVisible(true);
		project(pca, pcaPositioning, factory, projections, progressPanel);
		project(mds, mdsPositioning, factory, projections, progressPanel);
	}

	static Positioning<Object> newProjection(List<Object> names, String name) {
		Positioning<Object> projection = new Positioning<Object>();
		projection.name = name;
		projection.space = Space.twoD;
		projection.setNewObjects(names);
		return projection;
	}

	/**
	 * Runs the projector on a thread of its own, with a label showing its progress; when it has
	 * finished, the projection's view becomes a tab.
	 */
	static void project(Projector projector, final Positioning<Object> projection, final WorkbenchControlFactory factory,
			final JTabbedPane projections, JPanel progressPanel) {
		ProjectionThread thread = new ProjectionThread();
		progressPanel.add(new ProjectionProgressLabel(thread));
		thread.addProjectionListener(new SynchronizedProjectionListener(new ProjectionListener() {
			public void projectionStarted(ProjectionThread projectionThread) {
			}

			public void projectionIteration(ProjectionThread projectionThread) {
			}

			public void projectionFinished(ProjectionThread projectionThread) {
				projections.addTab(projection.name, (Component) factory.createControlForObject(projection));
			}
		}));
		thread.project(projector);
	}

	/**
	 * The legend's colors, kept per object; each object's text is its string.
	 */
	static class LegendModel extends AbstractChangingModel implements ColorModel, TextModel {
		Map<Object, Color> colors = new HashMap<Object, Color>();

		public Color getColorForObject(Object object) {
			return colors.get(object);
		}

		public void setColorForObject(Object object, Color color) {
			colors.put(object, color);
			fireChangedEvent();
		}

		public String getTextForObject(Object object) {
			return object.toString();
		}

		public String getHintTextForObject(Object object) {
			return object.toString();
		}
	}
}
