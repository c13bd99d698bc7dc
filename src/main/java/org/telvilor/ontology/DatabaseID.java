package org.telvilor.ontology;

/**
 * The ID of a concept in an outside database, e.g. database "EG" (Entrez Gene) and ID "7157".
 * Written as database_ID.
 */
public class DatabaseID {
	public String database;
	public String ID;

	/**
	 * @param text database_ID, split at the first underscore
	 */
	public DatabaseID(String text) {
		int split = text.indexOf('_');
		database = text.substring(0, split);
		ID = text.substring(split + 1);
	}

	public boolean equals(Object other) {
		return other instanceof DatabaseID && toString().equals(other.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return database + "_" + ID;
	}
}
