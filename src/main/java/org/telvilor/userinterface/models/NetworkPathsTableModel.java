/*
 * Presents a list of network path nodes as a read-only, three-column Swing table: the rendered
 * path, its end node, and a per-step and total distance. setData swaps in new paths and a distance
 * model, then sends every registered listener a whole-table change event. getValueAt reads the
 * stored list on each call, so the cells show whatever list setData last stored.
 */
package org.telvilor.userinterface.models;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.telvilor.distances.DistanceModel;
import org.telvilor.network.Edge;

import org.telvilor.network.NetworkPathNode;

public class NetworkPathsTableModel<N, E extends Edge<N>> implements TableModel {

	private DistanceModel            distanceModel;
	/**
	 * Starts empty. setData stores the caller's list itself rather than a copy, so later changes
	 * to that list show up in the table.
	 */
	private List<NetworkPathNode<N,E>> paths = new ArrayList<NetworkPathNode<N,E>>();
	private List<TableModelListener> listeners = new ArrayList<TableModelListener>();

	public NetworkPathsTableModel(DistanceModel distanceModel, List<NetworkPathNode<N,E>> paths) {
		setData(distanceModel, paths);
	}

	public void setData(DistanceModel distanceModel, List<NetworkPathNode<N,E>> paths) {
		this.distanceModel = distanceModel;
		// A null list keeps the current list object and empties it, giving zero rows rather than a
		// null reference.
		if (paths != null)
			this.paths = paths;
		else {
			this.paths.clear();
		}
		// An event built from just a source means all row data changed, so views re-read the row
		// count and every cell.
		TableModelEvent event = new TableModelEvent(this);
		for (TableModelListener listener : listeners)
			listener.tableChanged(event);
	}
	
	public List<NetworkPathNode<N,E>> getPaths() {
		return paths;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public int getRowCount() {
		return paths.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		NetworkPathNode<N,E> path = paths.get(rowIndex);
		if (columnIndex == 0)
			return path.toString(distanceModel);
		if (columnIndex == 1)
			return path.getNode().toString();
		if (columnIndex == 2) {
			double distance = path.getDistance();
			// Distances of exactly 0 or 1 show an empty cell. Otherwise a distance of 7.5 at depth
			// 3 gives 2.5 per step and displays "2.5 (7.5)", with at most one fractional digit in
			// the default locale's format.
			if (distance == 0||distance==1) return "";
			// Distance per step of the path, followed by the total distance
			double normalisedDistance = (distance / path.getDepth()) ;
			NumberFormat f = NumberFormat.getInstance();
			f.setMaximumFractionDigits(1);
			return f.format(normalisedDistance) + " ("+f.format(distance)+")";
		}
			
		// Any column index other than 0, 1 or 2 is rejected.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		throw new UnsupportedOperationException();

	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0)
			return "Shortest path";
		if (columnIndex == 1)
			return "Node";
		if (columnIndex == 2)
			return "Relative distance";
		throw new UnsupportedOperationException();
	}

	@Override
	public void addTableModelListener(TableModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

}
