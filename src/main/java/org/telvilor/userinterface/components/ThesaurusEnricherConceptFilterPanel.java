package org.telvilor.userinterface.components;

import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import org.telvilor.userinterface.renderers.SpecialObjectsListRenderer;

import unnamed.InternetDatabase;
import unnamed.ThesaurusEnricherConcept;
import unnamed.ThesaurusEnricherThesaurus;

public class ThesaurusEnricherConceptFilterPanel extends JSplitPane {
  protected Collection<ThesaurusEnricherConcept> concepts;
  protected JTabbedPane sourceTabbedPane;
  protected List<ChangeListener> changeListeners;

  public SelectingListBox<ThesaurusEnricherConcept> sourceConceptList;
  public SelectingListBox<ThesaurusEnricherConcept> selectedConcepts;
  public SpecialObjectsListRenderer sourceConceptListRenderer;
  public SearchConceptsPanel searchConceptsPanel;
  public SearchInternetDatabaseConceptPanel searchInternetDatabaseConceptPanel;
  public String name;

  protected ActionListener inputChangeListener;

  public ThesaurusEnricherConceptFilterPanel() {
    if (true) throw new Error(
        "Unresolved compilation problems: \n"
            + "\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n"
            + "\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n"
            + "\tThe import org.telvilor.applications.thesaurusenricher cannot be resolved\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
            + "\tInternetDatabase cannot be resolved to a type\n"
            + "\tThesaurusEnricherThesaurus cannot be resolved to a type\n"
            + "\tInternetDatabase cannot be resolved to a type\n");
  }

  public void setListBoxCaptions() {
    throw new Error("Unresolved compilation problems: \n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n");
  }

  public void setConcepts(Collection<ThesaurusEnricherConcept> concepts) {
    throw new Error("Unresolved compilation problems: \n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n");
  }

  public void selectConcepts(Collection<ThesaurusEnricherConcept> concepts) {
    throw new Error("Unresolved compilation problems: \n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n");
  }

  public List<ThesaurusEnricherConcept> getSelectedConcepts() {
    throw new Error("Unresolved compilation problems: \n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n"
        + "\tThesaurusEnricherConcept cannot be resolved to a type\n");
  }

  protected void setInternetDatabases(Collection<InternetDatabase> internetDatabases) {
    throw new Error("Unresolved compilation problem: \n"
        + "\tInternetDatabase cannot be resolved to a type\n");
  }

  public String toString() {
    throw new Error("Unresolved compilation problem: \n");
  }

  protected void triggerChangedEvent() {
    throw new Error("Unresolved compilation problem: \n");
  }

  public void addChangeListener(ChangeListener changeListener) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public void removeChangeListener(ChangeListener changeListener) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public void setThesaurus(ThesaurusEnricherThesaurus thesaurus) {
    throw new Error("Unresolved compilation problems: \n"
        + "\tThesaurusEnricherThesaurus cannot be resolved to a type\n"
        + "\tInternetDatabase cannot be resolved to a type\n");
  }
}
