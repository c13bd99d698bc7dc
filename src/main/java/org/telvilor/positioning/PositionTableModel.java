/*
 * Presents a list of objects as a read-only Swing table with one row per object. The first column
 * shows the object, the second shows its ID when it is a Concept, and each further column shows
 * one dimension of the position model's space. Cell values are read from the position model on
 * each request. setValueAt and listener registration do nothing, so views are never told of
 * changes.
 */
package org.telvilor.positioning;

import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.telvilor.ontology.Concept;

public class PositionTableModel implements TableModel {

	protected List<? extends Object> objects;
	protected PositionModel positionModel;

	public PositionTableModel(List<? extends Object> objects,PositionModel positionModel){
		this.objects=objects;
		this.positionModel=positionModel;
	}

	public int getRowCount() {
		return objects.size();
	}

	public int getColumnCount() {
		return 2+positionModel.getSpace().getDimensions();
	}

	/**
	 * Dimension headers start at 1: column 2 is labelled Dimension 1 and shows vector index 0.
	 */
	public String getColumnName(int column) {
		if (column==0)
			return "Object";
		else if (column==1)
			return "ID";
			else
				return("Dimension "+Integer.toString(column-1));
		}

	public Class<?> getColumnClass(int column) {
		if (column==0)
			return Object.class;
		else if (column==1)
			return Integer.class;
		else
			return Double.class;
		}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Column 1 holds the ID of a Concept and is empty for other objects. Dimension column c reads
	 * vector index c-2.
	 */
	public Object getValueAt(int row, int column) {
		Object object = objects.get(row);
		if (column==0)
			return object;
		else if (column==1)
			return (object instanceof Concept) ? ((Concept)object).getID() : null;
			else			
				return positionModel.getPositionForObject(object).get(column-2);
	}

	public void setValueAt(Object value, int row, int column) {
	}

	public void addTableModelListener(TableModelListener listener) {
	}

	public void removeTableModelListener(TableModelListener listener) {
	}

}
