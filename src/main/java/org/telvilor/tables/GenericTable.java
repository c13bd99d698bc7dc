/*
 * Holds a column-oriented table, a list of Column objects each with its own value list, and
 * exposes it to Swing as a TableModel and to the visitor mechanism. It is filled either from a
 * tab-delimited stream, whose first row gives name:type headers and whose later rows give text
 * converted per column, or through the add methods. rowCount is kept apart from the column lists,
 * so adds and deletes must change every column together to keep row indices valid.
 * originalColumnClasses records each column's first class, which setColumnClass checks conversions
 * against.
 */
package org.telvilor.tables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.telvilor.streams.TabDelimitedReader;
import org.telvilor.types.TypeSystem;
import org.telvilor.visitor.Visitable;
import org.telvilor.visitor.Visitor;

public class GenericTable implements Visitable, TableModel {
    public List<Column> columns;
    /**
     * Index-aligned with columns; every add and clear touches both lists.
     */
    protected List<Class<?>> originalColumnClasses = new ArrayList<Class<?>>();
    protected int rowCount;
    public String name = null;
    private boolean isEditable = false;
    protected List<TableModelListener> tableModelListeners = new ArrayList<TableModelListener>();
    /**
     * When true, a header cell without a colon becomes a String column instead of an error.
     */
    public boolean allowNonFormatted = false;

    public GenericTable() {
        columns = new ArrayList<Column>();
    }

    /**
     * Column objects are shared with the source; name and allowNonFormatted are not copied.
     */
    public GenericTable(GenericTable copyGenericTable) {
        this.columns = new ArrayList<Column>(copyGenericTable.columns);
        this.originalColumnClasses = new ArrayList<Class<?>>(copyGenericTable.originalColumnClasses);
        this.rowCount = new Integer(copyGenericTable.rowCount);
        this.isEditable = new Boolean(copyGenericTable.isEditable);
        this.tableModelListeners = new ArrayList<TableModelListener>(copyGenericTable.tableModelListeners);
    }

    /**
     * Replaces the whole contents. A header cell such as "age: Integer" splits at the first colon
     * into name "age" and type text "Integer" for TypeSystem.stringToType. An empty stream leaves
     * no columns and zero rows.
     */
    public void readFromTabDelimited(TabDelimitedReader tabDelimitedReader) throws Exception {
        columns.clear();
        originalColumnClasses.clear();
        if (tabDelimitedReader.proceedToNextRow()) {
            while (tabDelimitedReader.hasNextColumn()) {
                String columnInformation = tabDelimitedReader.getNextColumn();
                int index = columnInformation.indexOf(":");
                if (index == -1) {
                    if (allowNonFormatted) {
                        addColumn(columnInformation.trim(), String.class);
                    } else
                        throw new Exception("Column should contain type information!");
                } else
                    addColumn(columnInformation.substring(0, index).trim(), TypeSystem.stringToType(columnInformation.substring(index + 1).trim()));
            }
        }
        int columnCount = 0;
        rowCount = 0;
        // Each data cell is trimmed and converted by its column's converter; a row with more cells
        // than columns fails in columns.get.
        while (tabDelimitedReader.proceedToNextRow()) {
            rowCount++;
            columnCount = 0;
            while (tabDelimitedReader.hasNextColumn()) {
                columnCount++;
                String nextColumn = tabDelimitedReader.getNextColumn();
                columns.get(columnCount - 1).add(nextColumn.trim());
            }
            //add null values if the last column contains null values
            for (int i = columnCount; i < columns.size(); i++) {
                columns.get(i).add(null);
            }
        }
    }

    /**
     * add a column to the table with only NULL values
     */
    public Column addEmptyColumn(String name, Class<?> valueClass) {
        Column column = addColumn(name, valueClass);
        // The new column is last; it is padded to the length of column 0, so with no earlier
        // column nothing is added.
        if (columns.size() > 1) {
            // add the correct number of null values
            for (int i = 0; i < columns.get(0).values.size(); i++) {
                columns.get(columns.size() - 1).values.add(null);
            }
            return column;
        }
        return column;

    }

    public Column addColumn(String name, Class<?> valueClass) {
        Column column = new Column();
        column.name = name;
        column.setValueClass(valueClass);
        columns.add(column);
        originalColumnClasses.add(valueClass);
        return column;
    }

    public Column addColumn(Column prototypeColumn) {
        Column column = new Column();
        column.name = prototypeColumn.name;
        column.setValueClass(prototypeColumn.valueClass);
        columns.add(column);
        originalColumnClasses.add(prototypeColumn.valueClass);
        return column;
    }

    /**
     * row must be below every column's size; the list follows column order.
     */
    public List<Object> getRow(int row) {
        List<Object> rowValues = new ArrayList<Object>();
        for (Column column : columns) {
            rowValues.add(column.values.get(row));
        }
        return rowValues;
    }

    public void delRow(int row) {
        for (Column col: columns) {
            col.values.remove(row);
            fireColumnChanged();
        }
        rowCount--;
    }


    /**
     * rowValues is matched to columns by position; a list longer than columns throws at
     * columns.get.
     */
    public void addRow(List<Object> rowValues) {
        for (int i = 0; i < rowValues.size(); i++) {
            columns.get(i).values.add(rowValues.get(i));
        }
        rowCount++;
    }

    public void addEmptyRow() {
        for (Column col: columns) {
            col.values.add(null);
        }
        rowCount++;
    }

    public void addEmptyRow(int count) {
        for (int i = 0; i < count; i++)
            addEmptyRow();
    }
    /**
     * Listeners, name and editability stay, and no event is fired.
     */
    public void clear() {
        columns.clear();
        originalColumnClasses.clear();
        rowCount = 0;
    }

    @Override
    public Object accept(Visitor visitor) {
        return visitor.visitGenericTable(this);
    }

    /**
     * Implemented from TableModel
     */
    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).name;
    }

    public void setColumnName(int column, String value) {
        if (!Objects.equals(columns.get(column).name, value)) {
            columns.get(column).name = value;
            fireColumnChanged();
        }
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getValueClass();
    }
    
    public void setColumnClass(int column,Class<?> type){
    	Class<?> oldType = columns.get(column).getValueClass();
    	// Compatibility is judged against the class the column was created with, not the current
    	// one, so a column can be converted back; the converter is replaced before the stored
    	// values are converted from oldType.
    	if (type!=oldType)
    		if (TypeSystem.isCompatible(originalColumnClasses.get(column),type)){
    	    	columns.get(column).setValueClass(type);
    	    	TypeSystem.convert(columns.get(column).values, oldType, type);
    	    	fireColumnChanged();
    		}
    }

    /**
     * Set a flag which makes the table editable
     */
    public void setTableEditable() {
        // Only switches editing on; every cell then reports editable.
        this.isEditable = true;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return this.isEditable;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).values.get(row);
    }

    @Override
    public void setValueAt(Object object, int row, int column) {
        // Writes on a non-editable table are dropped without notice.
        if (isCellEditable(row, column))
            columns.get(column).values.set(row, object);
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
     * Notifies all tableModelListeners that the column widths possibly need to be changed
     */
    protected void fireColumnChanged() {
        // HEADER_ROW marks a structure change in Swing, prompting a JTable to rebuild its columns.
        TableModelEvent tableModelEvent = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
        for (TableModelListener tableModelListener : tableModelListeners) {
            tableModelListener.tableChanged(tableModelEvent);
        }
    }

    @Override
    public String toString() {
        // May be null, since name starts null.
        return name;
    }
}
