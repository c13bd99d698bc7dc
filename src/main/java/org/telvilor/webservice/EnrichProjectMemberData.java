package org.telvilor.webservice;

/**
 * A member of a thesaurus enrichment project, as the web service knows it.
 */
public class EnrichProjectMemberData {
	public String projectName;
	public String userName;

	public EnrichProjectMemberData(String projectName, String userName) {
		this.projectName = projectName;
		this.userName = userName;
	}
}
