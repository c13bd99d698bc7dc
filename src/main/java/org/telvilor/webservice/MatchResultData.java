package org.telvilor.webservice;

/**
 * One result of a search of the web service: a title and the address it links out to.
 */
public class MatchResultData {
	protected String title;
	protected String url;

	public MatchResultData(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
