/*
 * Shows a collection of propertable elements as a read-only table whose columns come from a list
 * of property descriptors. Each column's header and value class come from one property, and each
 * cell asks the row element for the value at that column index. update turns the collection into
 * an indexed list and tells every listener that the whole table changed.
 */
package org.telvilor.userinterface.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class PropertyTableModel implements TableModel {

	private Collection<? extends Propertable> elements;
	/**
	 * Rows are read from this list. A List source is used directly, and any other collection is
	 * copied in its iteration order.
	 */
	public List<Propertable> listElements=new ArrayList<Propertable>();
	private List<Property> properties;
	private List<TableModelListener> tableModelListeners=new ArrayList<TableModelListener>();

	public PropertyTableModel(List<Property> properties, Collection<? extends Propertable> elements){
		this.elements=elements;
		this.properties=properties;
		update();
	}
	
	@Override
	public int getRowCount() {
		return listElements.size();
	}

	@Override
	public int getColumnCount() {
		return properties.size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return properties.get(columnIndex).name;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return properties.get(columnIndex).propertyClass;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The column index is passed through unchanged, so each element must answer indexes in the
		// same order as the property list.
		Propertable term=listElements.get(rowIndex);
		Object value=term.getPropertyValue(columnIndex);
		return value;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	}

	@Override
	public void addTableModelListener(TableModelListener tableModelListener) {
		tableModelListeners.add(tableModelListener);
	}

	@Override
	public void removeTableModelListener(TableModelListener tableModelListener) {
		tableModelListeners.remove(tableModelListener);
	}

	/**
	 * Call this after the source collection changes. Without it, a non-list source is not re-read,
	 * and listeners are not told about changes to a list source.
	 */
	public void update(){
		if (elements instanceof List){
			listElements=(List<Propertable>)elements;
		}else {
			listElements=new ArrayList<Propertable>(elements);
		}
		fireChangedEvent();
	}

	protected void fireChangedEvent(){
		TableModelEvent tableModelEvent=new TableModelEvent(this);
		for (TableModelListener tableModelListener:tableModelListeners){
			tableModelListener.tableChanged(tableModelEvent);
		}
	}

}
