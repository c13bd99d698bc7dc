package org.telvilor.ontology;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A thesaurus: concepts by ID, and the outside database IDs of each concept.
 */
public interface Ontology {

	/**
	 * @return the concept, or null if the ontology has none with this ID
	 */
	public Concept getConcept(int id);

	public Collection<Concept> getConcepts();

	/**
	 * Adds the concept, or replaces the one with the same ID.
	 */
	public void setConcept(Concept concept);

	public void removeConcept(int id);

	/**
	 * @return the database IDs of the concept, empty if it has none
	 */
	public List<DatabaseID> getDatabaseIDsForConcept(int id);

	public void setDatabaseIDForConcept(int id, DatabaseID databaseID);

	public void removeDatabaseIDForConcept(int id, DatabaseID databaseID);

	/**
	 * @return the IDs of the concepts carrying this database ID, empty if none
	 */
	public Set<Integer> getConceptIDs(DatabaseID databaseID);
}
