package org.telvilor.applications.thesaurusenricher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An internet database (e.g. Entrez Gene) with its entries per concept meaning.
 */
public class InternetDatabase {
	protected String databaseName;
	protected boolean enabled = true;
	protected Map<String, List<InternetDatabaseLink>> links = new HashMap<String, List<InternetDatabaseLink>>();

	public InternetDatabase(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the entries listed for the meaning, or null if there are none
	 */
	public List<InternetDatabaseLink> getTerm(String meaning) {
		return links.get(meaning);
	}

	public void addLink(String meaning, InternetDatabaseLink link) {
		if (!links.containsKey(meaning))
			links.put(meaning, new ArrayList<InternetDatabaseLink>());
		links.get(meaning).add(link);
	}

	public String toString() {
		return databaseName;
	}
}
