/*
 * Presents a vertical split for picking concepts from a thesaurus. The top tabs offer the full
 * concept list, a thesaurus search and an internet-database search, and the bottom holds the
 * chosen concepts. The four SelectingListBoxes share two list models: the source list's and the
 * selection's. Each action from any of the four boxes refreshes the captions and sends a
 * ChangeEvent to registered ChangeListeners. setThesaurus feeds the search panel, the internet
 * databases and the concepts, and resets both lists.
 */
package org.telvilor.userinterface.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.userinterface.renderers.SpecialObjectsListRenderer;

import org.telvilor.applications.thesaurusenricher.InternetDatabase;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherThesaurus;

public class ThesaurusEnricherConceptFilterPanel extends JSplitPane {
  /**
   * The collection last passed to setConcepts, kept as given.
   */
  protected Collection<ThesaurusEnricherConcept> concepts;
  protected JTabbedPane sourceTabbedPane;
  protected List<ChangeListener> changeListeners;

  public SelectingListBox<ThesaurusEnricherConcept> sourceConceptList;
  public SelectingListBox<ThesaurusEnricherConcept> selectedConcepts;
  public SpecialObjectsListRenderer sourceConceptListRenderer;
  public SearchConceptsPanel searchConceptsPanel;
  public SearchInternetDatabaseConceptPanel searchInternetDatabaseConceptPanel;
  /**
   * Returned by toString, so it is the text shown wherever the panel is displayed as a string; it
   * is null until assigned.
   */
  public String name;

  /**
   * One listener is shared by all four list boxes, so any move refreshes both captions and fires a
   * single ChangeEvent.
   */
  protected ActionListener inputChangeListener;

  public ThesaurusEnricherConceptFilterPanel() {
    changeListeners = new ArrayList<ChangeListener>();
    sourceConceptList = new SelectingListBox<ThesaurusEnricherConcept>();
    selectedConcepts = new SelectingListBox<ThesaurusEnricherConcept>();
    sourceConceptListRenderer = new SpecialObjectsListRenderer();
    sourceConceptList.list.setCellRenderer(sourceConceptListRenderer);
    searchConceptsPanel = new SearchConceptsPanel();
    searchInternetDatabaseConceptPanel = new SearchInternetDatabaseConceptPanel();
    sourceConceptList.captionText = "Concepts";
    selectedConcepts.captionText = "Selected concepts";
    selectedConcepts.setButtonCaption(SelectingListBox.REMOVE);

    // Concepts move between the source list and the selection; the search results select from
    // the source list.
    sourceConceptList.setTarget(selectedConcepts.model);
    selectedConcepts.setTarget(sourceConceptList.model);
    // The search list boxes use the source model as their source and the selection model as their
    // target, so a hit selected there lands in the same selection as a pick from the plain list.
    searchConceptsPanel.conceptListBox.setSource(sourceConceptList.model);
    searchConceptsPanel.conceptListBox.setTarget(selectedConcepts.model);
    searchInternetDatabaseConceptPanel.internetListBox.setSource(sourceConceptList.model);
    searchInternetDatabaseConceptPanel.internetListBox.setTarget(selectedConcepts.model);

    inputChangeListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setListBoxCaptions();
        triggerChangedEvent();
      }
    };
    sourceConceptList.addActionListener(inputChangeListener);
    selectedConcepts.addActionListener(inputChangeListener);
    searchConceptsPanel.conceptListBox.addActionListener(inputChangeListener);
    searchInternetDatabaseConceptPanel.internetListBox.addActionListener(inputChangeListener);

    sourceTabbedPane = new JTabbedPane();
    sourceTabbedPane.addTab("Concepts", sourceConceptList);
    sourceTabbedPane.addTab("Search", searchConceptsPanel);
    sourceTabbedPane.addTab("Internet database", searchInternetDatabaseConceptPanel);
    setOrientation(JSplitPane.VERTICAL_SPLIT);
    setTopComponent(sourceTabbedPane);
    setBottomComponent(selectedConcepts);
    setContinuousLayout(true);
    // Gives the top tabs and the bottom selection equal shares of extra height.
    setResizeWeight(.5);
  }

  public void setListBoxCaptions() {
    sourceConceptList.setCaption();
    selectedConcepts.setCaption();
  }

  /**
   * Clears both lists, so any previous selection is dropped. Unlike selectConcepts, it fires no
   * ChangeEvent.
   */
  public void setConcepts(Collection<ThesaurusEnricherConcept> concepts) {
    this.concepts = concepts;
    sourceConceptList.clear();
    selectedConcepts.clear();
    for (ThesaurusEnricherConcept concept : concepts)
      sourceConceptList.model.addElement(concept);
    searchInternetDatabaseConceptPanel.setConcepts(concepts);
    setListBoxCaptions();
  }

  /**
   * Meant for concepts already loaded through setConcepts, since each one moves out of the source
   * list. One ChangeEvent follows the whole batch.
   */
  public void selectConcepts(Collection<ThesaurusEnricherConcept> concepts) {
    for (ThesaurusEnricherConcept concept : concepts)
      sourceConceptList.addToTarget(concept);
    setListBoxCaptions();
    triggerChangedEvent();
  }

  /**
   * Copies the selection model into a new list in display order, so changing the result leaves the
   * panel untouched.
   */
  public List<ThesaurusEnricherConcept> getSelectedConcepts() {
    List<ThesaurusEnricherConcept> result = new ArrayList<ThesaurusEnricherConcept>();
    for (int i = 0; i < selectedConcepts.model.size(); i++)
      result.add((ThesaurusEnricherConcept) selectedConcepts.model.get(i));
    return result;
  }

  protected void setInternetDatabases(Collection<InternetDatabase> internetDatabases) {
    searchInternetDatabaseConceptPanel.setInternetDatabases(internetDatabases);
  }

  public String toString() {
    return name;
  }

  protected void triggerChangedEvent() {
    ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener changeListener : changeListeners)
      changeListener.stateChanged(event);
  }

  public void addChangeListener(ChangeListener changeListener) {
    changeListeners.add(changeListener);
  }

  public void removeChangeListener(ChangeListener changeListener) {
    changeListeners.remove(changeListener);
  }

  /**
   * Passes the thesaurus to the search panel and its internet databases to the internet panel,
   * then loads the concepts, which also clears any current selection.
   */
  public void setThesaurus(ThesaurusEnricherThesaurus thesaurus) {
    searchConceptsPanel.setThesaurus(thesaurus);
    List<InternetDatabase> internetDatabases = thesaurus.getInternetDatabases();
    setInternetDatabases(internetDatabases);
    setConcepts(thesaurus.getConcepts());
  }
}
