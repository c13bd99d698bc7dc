/*
 * Places the synonym panel and the novel-concepts panel on two tabs, in that order, and exposes
 * both as public fields so callers can give each its model.
 */
package org.telvilor.userinterface.components;

import javax.swing.JTabbedPane;

public class ProvisionalThesaurusPanel extends JTabbedPane {
	public ProposedTermsPanel proposedTermsPanel;
	public ProposedConceptsPanel proposedConceptsPanel;

	public ProvisionalThesaurusPanel() {
		proposedTermsPanel = new ProposedTermsPanel();
		proposedConceptsPanel = new ProposedConceptsPanel();
		add(proposedTermsPanel,"Synomyms");
		add(proposedConceptsPanel,"Novel concepts");
	}
}
