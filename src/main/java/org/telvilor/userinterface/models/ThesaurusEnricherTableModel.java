/*
 * Lays out thesaurus concepts as a read-only table: the concept, its semantic types, then one
 * column for each enabled internet database, holding the links found there for the concept's
 * meanings. Database columns are found on every call by counting through the enabled databases
 * only, so the column count and order follow the enabled flags at the moment of each call.
 */
package org.telvilor.userinterface.models;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.telvilor.applications.thesaurusenricher.InternetDatabase;
import org.telvilor.applications.thesaurusenricher.InternetDatabaseLink;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

public class ThesaurusEnricherTableModel implements TableModel {

	/**
	 * Both lists are held as given, not copied.
	 */
	protected List<ThesaurusEnricherConcept> concepts;
	protected List<InternetDatabase> internetDatabases;

	public ThesaurusEnricherTableModel(List<ThesaurusEnricherConcept> concepts,
			List<InternetDatabase> internetDatabases) {
		this.concepts = concepts;
		this.internetDatabases = internetDatabases;
	}

	public int getRowCount() {
		return concepts.size();
	}

	public int getColumnCount() {
		int columns = 2;
		for (InternetDatabase internetDatabase : this.internetDatabases)
			if (internetDatabase.isEnabled())
				columns++;
		return columns;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0)
			return "Concept";
		if (columnIndex == 1)
			return "Semantic types";
		// Skips disabled databases. With databases [A on, B off, C on], column 3 gives index 1,
		// which A brings down to 0; B is skipped, and C is named.
		int internetDatabaseIndex = columnIndex - 2;
		for (int databaseIndex = 0; databaseIndex < internetDatabases.size(); databaseIndex++)
			if (internetDatabases.get(databaseIndex).isEnabled()) {
				if (internetDatabaseIndex == 0)
					return internetDatabases.get(databaseIndex).getDatabaseName();
				internetDatabaseIndex--;
			}
		// Reached when the column lies past the last enabled database.
		return "Error";
	}

	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return ThesaurusEnricherConcept.class;
		if (columnIndex == 1)
			return List.class;
		// Every database column holds a list of links.
		return List.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {

		if (columnIndex == 0)
			return concepts.get(rowIndex);
		if (columnIndex == 1)
			return concepts.get(rowIndex).getSemanticTypesAsList();

		InternetDatabase internetDatabase = null;

		// Uses the same enabled-only counting as getColumnName, so a column's header and values
		// refer to the same database.
		int internetDatabaseIndex = columnIndex - 2;
		for (int databaseIndex = 0; databaseIndex < internetDatabases.size(); databaseIndex++)
			if (internetDatabases.get(databaseIndex).isEnabled()) {
				if (internetDatabaseIndex == 0) {
					internetDatabase = internetDatabases.get(databaseIndex);
					break;
				}
				internetDatabaseIndex--;
			}
		// A column past the enabled databases has no value.
		if (internetDatabase == null)
			return null;
		List<InternetDatabaseLink> result = new ArrayList<InternetDatabaseLink>();
		ThesaurusEnricherConcept concept = concepts.get(rowIndex);
		// Links for every meaning are appended in meaning order. Meanings the database doesn't
		// know add nothing, and links that repeat across meanings are kept.
		for (String meaning : concept.getMeanings()) {
			if (internetDatabase.getTerm(meaning) != null)
				result.addAll(internetDatabase.getTerm(meaning));
		}
		return result;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public void addTableModelListener(TableModelListener listener) {
	}

	public void removeTableModelListener(TableModelListener listener) {
	}

}
