/*
 * Stand-in for the connection to the workbench web service (a SOAP server that cannot be had
 * here). Given a file: URL of a local folder, it serves the objects the workbench panels ask the
 * service for, built from the tab-delimited files in that folder:
 *   concepts.txt       ID, name, definition, semantic type IDs (|), meanings (|), status, user;
 *                      status is accepted (canonical thesaurus), proposed, altered or provisional
 *                      (not yet sent in by its user)
 *   terms.txt          term, concept ID, status (proposed or provisional), user
 *   semantictypes.txt  type ID, name, tree number (A1.2...: the hierarchy), semantic group
 *   links.txt          internet database, meaning, ID in that database
 *   network.txt        concept ID, concept ID, distance (the ACS network; also served as bytes)
 * Files that are missing give empty answers. The user name and password are not checked.
 */
package org.telvilor.webservice;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import javax.xml.rpc.ServiceException;

import org.telvilor.applications.thesaurusenricher.InternetDatabase;
import org.telvilor.applications.thesaurusenricher.InternetDatabaseLink;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherTerm;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherThesaurus;
import org.telvilor.network.Network;
import org.telvilor.network.NetworkPathNode;
import org.telvilor.network.Relation;
import org.telvilor.semanticnetwork.SemanticGroup;
import org.telvilor.semanticnetwork.SemanticNetwork;
import org.telvilor.semanticnetwork.SemanticType;

public class ServerConnection {
	private File folder;
	private String user;
	private SemanticNetwork semanticNetwork = new SemanticNetwork();
	private Map<Integer, ThesaurusEnricherConcept> concepts = new LinkedHashMap<Integer, ThesaurusEnricherConcept>();
	private Map<Integer, String[]> conceptRows = new HashMap<Integer, String[]>();
	private Network<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>> network = new Network<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>();

	public ServerConnection(String url, String user, String password) throws MalformedURLException, ServiceException {
		URL location = new URL(url);
		folder = new File(location.getPath());
		if (!location.getProtocol().equals("file") || !folder.isDirectory())
			throw new ServiceException("No workbench data folder at " + url);
		this.user = user;
		Map<String, SemanticType> types = new HashMap<String, SemanticType>();
		Map<String, SemanticType> typesByTreeNumber = new HashMap<String, SemanticType>();
		Map<String, SemanticGroup> groups = new LinkedHashMap<String, SemanticGroup>();
		for (String[] row : rows("semantictypes.txt")) {
			SemanticType type = new SemanticType(row[0], row[1]);
			types.put(row[0], type);
			typesByTreeNumber.put(row[2], type);
			semanticNetwork.getSemanticTypes().add(type);
			if (!groups.containsKey(row[3]))
				groups.put(row[3], new SemanticGroup(row[3]));
			groups.get(row[3]).getSemanticTypes().add(type);
		}
		semanticNetwork.getSemanticGroups().addAll(groups.values());
		for (String[] row : rows("semantictypes.txt")) {
			int dot = row[2].lastIndexOf('.');
			SemanticType parent = typesByTreeNumber.get(dot == -1 ? row[2].substring(0, row[2].length() - 1) : row[2].substring(0, dot));
			if (parent != null)
				types.get(row[0]).setParent(parent);
		}
		for (String[] row : rows("concepts.txt")) {
			ThesaurusEnricherConcept concept = new ThesaurusEnricherConcept(Integer.parseInt(row[0]), row[1]);
			concept.setDefinition(row[2]);
			for (String id : row[3].split("\\|"))
				if (types.containsKey(id))
					concept.getSemanticTypesAsList().add(types.get(id));
			for (String meaning : row[4].split("\\|"))
				if (meaning.length() > 0)
					concept.getMeanings().add(meaning);
			concept.setUser(row[6]);
			concepts.put(concept.getID(), concept);
			conceptRows.put(concept.getID(), row);
		}
		for (String[] row : rows("network.txt")) {
			ThesaurusEnricherConcept conceptA = concepts.get(Integer.parseInt(row[0])), conceptB = concepts.get(Integer.parseInt(row[1]));
			network.addEdge(conceptA, conceptB, new Relation<ThesaurusEnricherConcept>(conceptA, conceptB, Double.parseDouble(row[2])));
		}
	}

	private List<String[]> rows(String file) {
		List<String[]> result = new ArrayList<String[]>();
		try {
			if (new File(folder, file).exists())
				for (String line : Files.readAllLines(new File(folder, file).toPath()))
					if (line.trim().length() > 0 && !line.startsWith("#"))
						result.add(line.split("\t", -1));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	public SemanticNetwork getSemanticNetwork() {
		return semanticNetwork;
	}

	public ThesaurusEnricherThesaurus getThesaurus() {
		ThesaurusEnricherThesaurus thesaurus = new ThesaurusEnricherThesaurus();
		for (ThesaurusEnricherConcept concept : concepts.values()) {
			String status = conceptRows.get(concept.getID())[5];
			if (status.equals("accepted"))
				thesaurus.getConcepts().add(concept);
			else if (status.equals("proposed"))
				thesaurus.getNewProposedConceptModel().getConcepts().add(concept);
			else if (status.equals("altered"))
				thesaurus.getNewAlterationsConceptModel().getConcepts().add(concept);
		}
		for (String[] row : rows("terms.txt"))
			if (row[2].equals("proposed"))
				thesaurus.getNewProposedTermModel().getTerms().add(new ThesaurusEnricherTerm(row[0], row[3], concepts.get(Integer.parseInt(row[1]))));
		Map<String, InternetDatabase> databases = new LinkedHashMap<String, InternetDatabase>();
		for (String[] row : rows("links.txt")) {
			if (!databases.containsKey(row[0]))
				databases.put(row[0], new InternetDatabase(row[0]));
			databases.get(row[0]).addLink(row[1], new InternetDatabaseLink(row[2]));
		}
		thesaurus.getInternetDatabases().addAll(databases.values());
		return thesaurus;
	}

	/**
	 * @return the concepts and terms the member has proposed and not yet sent in
	 */
	public EnrichProjectMemberInfoData getProjectMemberInfo(EnrichProjectMemberData member) {
		EnrichProjectMemberInfoData info = new EnrichProjectMemberInfoData();
		for (ThesaurusEnricherConcept concept : concepts.values())
			if (conceptRows.get(concept.getID())[5].equals("provisional") && member.userName.equals(concept.getUser()))
				info.getProvisionalConceptModel().getConcepts().add(concept);
		for (String[] row : rows("terms.txt"))
			if (row[2].equals("provisional") && member.userName.equals(row[3]))
				info.getProvisionalTermModel().getTerms().add(new ThesaurusEnricherTerm(row[0], row[3], concepts.get(Integer.parseInt(row[1]))));
		return info;
	}

	public EnrichProjectMemberData getProjectMember(String projectName) {
		return new EnrichProjectMemberData(projectName, user);
	}

	public ThesaurusEnricherConcept getConcept(int id) {
		return concepts.get(id);
	}

	/**
	 * @return the port that serves the ACS network (network.txt) as bytes
	 */
	public BioSemanticsPort getPort() {
		try {
			File file = new File(folder, "network.txt");
			return new LocalBioSemanticsPort(file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the shortest path through the ACS network from the source to each concept it
	 *         reaches, nearest first
	 */
	public List<NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>> getShortestPaths(ThesaurusEnricherConcept source) {
		Map<ThesaurusEnricherConcept, NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>> reached = new LinkedHashMap<ThesaurusEnricherConcept, NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>>();
		PriorityQueue<NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>> queue = new PriorityQueue<NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>>(
				(a, b) -> Double.compare(a.getDistance(), b.getDistance()));
		queue.add(new NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>(source, null, null));
		while (!queue.isEmpty()) {
			NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>> path = queue.poll();
			if (reached.containsKey(path.getNode()))
				continue;
			reached.put(path.getNode(), path);
			for (ThesaurusEnricherConcept next : network.getNodes()) {
				Relation<ThesaurusEnricherConcept> relation = network.getEdge(path.getNode(), next);
				if (relation != null && !reached.containsKey(next))
					queue.add(new NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>(next, path, relation));
			}
		}
		reached.remove(source);
		return new ArrayList<NetworkPathNode<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>>(reached.values());
	}
}
