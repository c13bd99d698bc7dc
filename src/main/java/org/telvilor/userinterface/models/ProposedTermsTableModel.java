/*
 * Shows the proposed terms of a provisional terms model as a read-only table of user, term and
 * owning concept. The user column appears only when it is switched on. The table registers with
 * its source model and turns each change notice into a whole-table event for its own listeners.
 * Replacing the source first unregisters from the old one, and with no source the table has no
 * rows.
 */
package org.telvilor.userinterface.models;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherTerm;

public class ProposedTermsTableModel implements TableModel, ChangeListener {

	protected boolean showUserName=false;
	protected ProvisionalTermsModel provisionalTermsModel;
	private Collection<TableModelListener> tableModelListeners=new ArrayList<TableModelListener>();	
		
	public int getColumnCount() {
		if (showUserName)
			return 3;
		else
			return 2;
	}
	
	public int getRowCount() {
		if (provisionalTermsModel!=null)
			return provisionalTermsModel.getProposedTermCount();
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
		// With the user column hidden, view column 0 maps to logical column 1. For example, view
		// column 1 then reads logical column 2, the concept name. getColumnName applies the same
		// shift so that headers match.
		if (!showUserName)
			columnIndex++;
		ThesaurusEnricherTerm proposedTerm=provisionalTermsModel.getProposedTerm(rowIndex);		
		switch (columnIndex){
			case (0):{
				return proposedTerm.getUser();
			}
			case (1):{
				return proposedTerm.getName();
			}
			case (2):{
				// Shows the name of the concept the proposed term belongs to.
				return proposedTerm.getConcept().getName();
			}
		}
		// Logical indexes outside 0 to 2 yield an empty string.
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
				result= "Term";
				break;
			}
			case (2): {
				result= "Concept";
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
	
	public void setProvisionalTermsModel(ProvisionalTermsModel provisionalTermsModel){
		// Unregister from the old source so that its changes no longer reach this table.
		if (this.provisionalTermsModel!=null){
			this.provisionalTermsModel.removeTermChangeListener(this);
		}
		this.provisionalTermsModel=provisionalTermsModel;
		if (this.provisionalTermsModel!=null){
			provisionalTermsModel.addTermChangeListener(this);
		}
		// Fired even for a null source, so views fall back to zero rows.
		fireChanged();
	}
	
	public ProvisionalTermsModel getProvisionalTermsModel(){
		return provisionalTermsModel;
	}

	public void stateChanged(ChangeEvent changeEvent) {
		// Any change in the source is reported as a full table change.
		fireChanged();
	}

	public void setShowUserName(boolean showUserName){
		this.showUserName=showUserName;
		fireColumnsChanged();
	}
	
	private void fireColumnsChanged(){
		// ALL_COLUMNS equals HEADER_ROW (-1), so listeners treat this as a structure change and
		// can pick up the new column count.
		fireEvent(new TableModelEvent(this,TableModelEvent.ALL_COLUMNS));
	}

	private void fireEvent(TableModelEvent event){
		for (TableModelListener tableModelListener:tableModelListeners)
			tableModelListener.tableChanged(event);
	}
	
}
