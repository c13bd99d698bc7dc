/*
 * Clusters four points on a line twice, once from a distance table and once from positions with
 * Euclidean distance, and expects the same tree from each via checkTree. The last test builds
 * HierarchicalClusteringControl on the result and presses its slider to check the threshold it
 * sets and the text it shows.
 */
package org.telvilor.clustering.hierarchical;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.Test;
import org.telvilor.distances.EuclidianDistance;
import org.telvilor.distances.SparseSymmetricDistanceTable;
import org.telvilor.math.matrix.Matrix;
import org.telvilor.math.space.IntegerSpace;
import org.telvilor.math.vector.ArrayVector;
import org.telvilor.math.vector.Vector;
import org.telvilor.userinterface.components.dendrogram.DendrogramSlider;

public class HierarchicalClusteringTest {
	// Points on a line at 0, 1, 3 and 7. By hand: A and B merge at 1; AB is then 2.5 from C
	// ((3+2)/2, also the distance from AB's centre 0.5), closer than C to D (4); ABC is 17/3 from D
	// ((7+6+4)/3, also from ABC's centre 4/3).
	static final List<String> objects = Arrays.asList("A", "B", "C", "D");
	static final double[] at = { 0, 1, 3, 7 };

	/**
	 * After call(), progress has reached the task length. The root joins ABC and D, ABC joins AB
	 * and C, AB is the pair merged at distance 1, and the leaves read A, B, C, D in order.
	 */
	static void checkTree(HierarchicalClusteringTask<String> task) throws Exception {
		task.call();
		assertEquals(6, task.getLength());
		assertEquals(6, task.getProgress());
		MergedCluster<String> root = (MergedCluster<String>) task.clustering.root;
		assertEquals(17 / 3d, root.getDistance(), 1e-12);
		assertEquals("D", ((SingleObjectCluster<String>) root.second).object);
		MergedCluster<String> abc = (MergedCluster<String>) root.first;
		assertEquals(2.5, abc.getDistance(), 1e-12);
		assertEquals(1, abc.first.getDistance(), 1e-12);
		assertEquals(objects, root.getObjects());
	}

	static DistanceBasedClusteringModel<String> averageLinkage() {
		SparseSymmetricDistanceTable<String> distances = new SparseSymmetricDistanceTable<String>();
		// Every ordered pair is set, including zero on the diagonal, using the distance |at[i] −
		// at[j]|.
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				distances.setDistance(objects.get(i), objects.get(j), Math.abs(at[i] - at[j]));
		return new DistanceBasedClusteringModel<String>(objects, distances);
	}

	@Test
	public void averageLinkageOverDistances() throws Exception {
		checkTree(new HierarchicalClusteringTask<String>(new HierarchicalClusterer<String>(objects, averageLinkage())));
	}

	@Test
	public void centroidLinkageOverPositions() throws Exception {
		Map<String, Vector> positions = new HashMap<String, Vector>();
		for (int i = 0; i < 4; i++)
			positions.put(objects.get(i), new ArrayVector<Integer>(new IntegerSpace(1), new double[] { at[i] }));
		Matrix<String, String> matrix = averageLinkage().getDistanceMatrix();
		checkTree(new HierarchicalClusteringTask<String>(new HierarchicalClusterer<String>(objects,
				new PositionBasedClusteringModel<String>(positions, new EuclidianDistance(), matrix))));
	}

	@Test
	public void theSliderSetsTheThresholdItsFieldShows() throws Exception {
		HierarchicalClusteringTask<String> task = new HierarchicalClusteringTask<String>(new HierarchicalClusterer<String>(objects, averageLinkage()));
		task.call();
		HierarchicalClusteringControl<String> control = new HierarchicalClusteringControl<String>(task.clustering);
		JFrame frame = new JFrame();
		frame.add(control);
		frame.pack();
		// The heat map is the scroll view, and the column dendrogram lists the leaves in tree
		// order.
		assertEquals(control.heatMapViewer, control.getViewport().getView());
		assertEquals(objects, control.columnDendrogramViewer.getObjects());
		assertEquals("0.15", control.thresholdField.getText());
		DendrogramSlider<?> slider = control.dendrogramSlider;
		// A press a quarter of the way along the track sets the threshold to about 0.25, within
		// 0.01.
		int x = slider.getTrackStart() + slider.getTrackWidth() / 4;
		slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, 0, x, 4, 1, false, MouseEvent.BUTTON1));
		assertEquals(0.25, control.dendrogramViewer.getThresholdIndicator(), 0.01);
		// The field shows the threshold in the pattern ",####0.0#", which gives one or two
		// decimals.
		assertEquals(new DecimalFormat(",####0.0#").format(control.dendrogramViewer.getThresholdIndicator()), control.thresholdField.getText());
		frame.dispose();
	}
}
