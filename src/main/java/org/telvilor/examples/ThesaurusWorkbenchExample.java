package org.telvilor.examples;

import java.awt.BorderLayout;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.ontology.ProvisionalThesaurus;
import org.telvilor.userinterface.components.NetworkDetailsPane;
import org.telvilor.userinterface.components.ProvisionalThesaurusPanel;
import org.telvilor.userinterface.components.SemanticTypeSelectionPanel;
import org.telvilor.userinterface.components.ServerSettingsPanel;
import org.telvilor.webservice.ServerConnection;

/**
 * Example of the thesaurus workbench panels. It connects to the workbench web service through
 * ServerSettingsPanel (here the local stand-in, serving the data files of a folder) and shows in
 * one window: the concepts and synonyms proposed by a project member and in the thesaurus
 * (ProvisionalThesaurus in a ProvisionalThesaurusPanel), the semantic type selector over the
 * service's semantic network, and the shortest paths through the ACS network from one concept.
 * 
 * Usage: ThesaurusWorkbenchExample dataFolder userName project conceptID
 */
public class ThesaurusWorkbenchExample {

	public static void main(String[] args) throws Exception {
		JFrame frame = createFrame(args[0], args[1], args[2], Integer.parseInt(args[3]));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public static JFrame createFrame(String dataFolder, String userName, String project, int conceptID) throws Exception {
		Preferences preferences = Preferences.userNodeForPackage(ThesaurusWorkbenchExample.class);
		ServerSettingsPanel serverSettings = new ServerSettingsPanel();
		serverSettings.setDefaultServerLocation(preferences, new File(dataFolder).toURI().toString());
		preferences.node("http authentication").put("username", userName);
		serverSettings.readFromPreferences(preferences);
		ServerConnection connection = serverSettings.getServerConnection();

		ProvisionalThesaurus provisionalThesaurus = new ProvisionalThesaurus();
		provisionalThesaurus.readFromServer(connection, connection.getProjectMember(project),
				connection.getProjectMemberInfo(connection.getProjectMember(project)), connection.getThesaurus());
		ProvisionalThesaurusPanel thesaurusPanel = new ProvisionalThesaurusPanel();
		thesaurusPanel.proposedConceptsPanel.setModel(provisionalThesaurus);
		thesaurusPanel.proposedConceptsPanel.proposedConceptsTableModel.setShowUserName(true);
		thesaurusPanel.proposedTermsPanel.setModel(provisionalThesaurus);
		thesaurusPanel.proposedTermsPanel.proposedTermsTableModel.setShowUserName(true);
		thesaurusPanel.setSelectedIndex(1);

		SemanticTypeSelectionPanel semanticTypes = new SemanticTypeSelectionPanel();
		semanticTypes.sourceSemanticTypes.setData(connection.getSemanticNetwork());
		for (int row = 0; row < semanticTypes.sourceSemanticTypes.groups.tree.getRowCount(); row++)
			semanticTypes.sourceSemanticTypes.groups.tree.expandRow(row);
		semanticTypes.setListBoxCaptions();

		ThesaurusEnricherConcept concept = connection.getConcept(conceptID);
		NetworkDetailsPane paths = new NetworkDetailsPane();
		paths.connectingPathsPanel.setPaths(null, connection.getShortestPaths(concept));
		paths.setSelectedIndex(2);
		JTabbedPane pathsTab = new JTabbedPane();
		pathsTab.addTab("Paths from " + concept.getName(), paths);
		pathsTab.addTab("Server", serverSettings);

		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, semanticTypes, pathsTab);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, thesaurusPanel, right);
		split.setDividerLocation(430);
		right.setDividerLocation(330);
		JFrame frame = new JFrame("Thesaurus workbench: " + project + ", " + userName);
		frame.getContentPane().add(split, BorderLayout.CENTER);
		frame.setSize(1250, 600);
		return frame;
	}
}
