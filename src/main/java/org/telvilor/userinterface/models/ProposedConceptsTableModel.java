/*
 * Shows the proposed concepts of a provisional concepts model as a read-only table of user, name,
 * definition and semantic types. The user column appears only when it is switched on. The table
 * listens to its source model and turns each change notice into a whole-table event for its own
 * listeners. Swapping the source moves that registration from the old model to the new one, and
 * with no source the table has no rows.
 */
package org.telvilor.userinterface.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

public class ProposedConceptsTableModel implements TableModel, ChangeListener {

	protected boolean showUserName=false;
	protected ProvisionalConceptsModel provisionalConceptsModel;
	public List<TableModelListener> tableModelListeners=new ArrayList<TableModelListener>();	
		
	public int getColumnCount() {
		if (showUserName)
			return 4;
		else
			return 3;
	}
	
	public int getRowCount() {
		if (provisionalConceptsModel!=null)
			return provisionalConceptsModel.getProposedConceptCount();
		else
			return 0;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}
	
	public Class<?> getColumnClass(int columnIndex){
		return Object.class;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// With the user column hidden, view column 0 maps to logical column 1, so both this method
		// and getColumnName shift the index by one. For example, view column 2 then reads logical
		// column 3, the semantic types.
		if (!showUserName)
			columnIndex++;
		ThesaurusEnricherConcept proposedConcept=provisionalConceptsModel.getProposedConcept(rowIndex);		
		switch (columnIndex){
			case (0):{
				return proposedConcept.getUser();
			}
			case (1):{
				return proposedConcept.getName();
			}
			case (2):{
				return proposedConcept.getDefinition();
			}
			case (3):{
				return proposedConcept.getSemanticTypesAsList().toString();
			}
		}
		// Logical indexes outside 0 to 3 yield an empty string.
		return "";
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	}

	public String getColumnName(int columnIndex) {
		if (!showUserName)
			columnIndex++;
		String result;
		switch (columnIndex){
			case (0):{
				result= "User";
				break;
			}
			case (1): {
				result= "Name";
				break;
			}
			case (2): {
				result= "Defintion";
				break;
			}
			case (3): {
				result= "Semantic types";
				break;
			}
			default:{
				result="Unknown column";
			}
		}
		return result;
	}

	public void addTableModelListener(TableModelListener listener) {
		tableModelListeners.add(listener);
	}

	public void removeTableModelListener(TableModelListener listener) {
		tableModelListeners.remove(listener);
	}

	protected void fireChanged(){
		fireEvent(new TableModelEvent(this));
	}
	
	
	protected void fireColumnsChanged(){
		// ALL_COLUMNS equals HEADER_ROW (-1), so this event signals a structure change, and a
		// JTable that creates its columns from the model rebuilds them for the new count.
		fireEvent(new TableModelEvent(this,TableModelEvent.ALL_COLUMNS));
	}
	
	public void setProvisionalConceptsModel(ProvisionalConceptsModel provisionalConceptsModel){
		// Unregister from the old source first so it stops sending changes here.
		if (this.provisionalConceptsModel!=null){
			this.provisionalConceptsModel.removeConceptChangeListener(this);
		}
		this.provisionalConceptsModel=provisionalConceptsModel;
		if (this.provisionalConceptsModel!=null){
			provisionalConceptsModel.addConceptChangeListener(this);
		}
		// Fired even when the new source is null, so views drop to zero rows.
		fireChanged();
	}
	
	public ProvisionalConceptsModel getProvisionalConceptsModel(){
		return provisionalConceptsModel;
	}

	/**
	 * Any change in the source is reported as a full table change.
	 */
	public void stateChanged(ChangeEvent changeEvent) {
		fireChanged();
	}

	public void setShowUserName(boolean showUserName){
		this.showUserName=showUserName;
		// The column count changes here, so a structure event is needed rather than a plain data
		// event.
		fireColumnsChanged();
	}
	
	private void fireEvent(TableModelEvent event){
		for (TableModelListener tableModelListener:tableModelListeners)
			tableModelListener.tableChanged(event);
	}
	
}
