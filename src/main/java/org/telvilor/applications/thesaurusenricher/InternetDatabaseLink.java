package org.telvilor.applications.thesaurusenricher;

/**
 * An entry of an internet database, by its ID there.
 */
public class InternetDatabaseLink {
	public String id;

	public InternetDatabaseLink(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}
}
