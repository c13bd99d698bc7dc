/*
 * Tabbed pane with three tabs: a legend, a sortable cooccurrence table of projection distance
 * entries, and a table of shortest paths. updateLegend rebuilds the legend groups, choosing how to
 * group them from the runtime type of the first element. setDistanceInformation swaps the table
 * contents in place, conceptInDistanceTable maps a sorted view row back to its concept, and clear
 * resets all three tabs.
 */
package org.telvilor.userinterface.components;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.telvilor.projection.ProjectionDistanceInformation;
import org.telvilor.userinterface.models.TableSorter;

import org.telvilor.network.NetworkPathNode;
import org.telvilor.network.Relation;
import org.telvilor.applications.thesaurusenricher.ThesaurusEnricherConcept;

public class NetworkDetailsPane extends JTabbedPane
{
  public Legend legend;
  
  /**
   * The same list object is given to the table model in the constructor. It is only refilled,
   * never replaced, so the model keeps seeing the current entries.
   */
  private List<ProjectionDistanceInformation> conceptProjectionDistanceInfos;
  private TableSorter tableSorter;
  public JTable distanceTable;
  private JScrollPane distanceTableView;
  
  public NetworkPathNodeListPanel<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>> connectingPathsPanel;
  
  public void updateLegend(Collection<? extends Object> conceptPairs)
  {
    // An empty collection leaves the current legend as it is.
    if (conceptPairs.isEmpty())
      return;
    
    // Only the first element picks the branch. In this branch every element is type-tested, so
    // elements of other types are skipped.
    if (conceptPairs.iterator().next() instanceof ThesaurusEnricherConcept)
    {
      List<Vectorizable> selectedConcepts = new ArrayList<Vectorizable>();
      List<Vectorizable> connectedConcepts = new ArrayList<Vectorizable>();
      List<Vectorizable> otherConcepts = new ArrayList<Vectorizable>();
  
      // Separate passes fill the groups. Semantic group concepts and target concepts both go into
      // the "other" group, semantic groups first.
      for (Object aConcept : conceptPairs)
        if (aConcept instanceof SourceConcept)
          selectedConcepts.add((SourceConcept) aConcept);
      
      for (Object aConcept : conceptPairs)
        if (aConcept instanceof MatchedSourceConcept)
          connectedConcepts.add((MatchedSourceConcept) aConcept);

      for (Object aConcept : conceptPairs)
        if (aConcept instanceof SemanticGroupConcept)
          otherConcepts.add((SemanticGroupConcept)aConcept);

      for (Object aConcept : conceptPairs)
        if (aConcept instanceof TargetConcept)
          otherConcepts.add((TargetConcept)aConcept);
      
      // The legend is cleared first, so only the three groups below remain; a group may be empty.
      legend.clear();
      legend.addObjectGroup(selectedConcepts, Color.yellow, "Selected concepts");
      legend.addObjectGroup(connectedConcepts, Color.orange, "Connected concepts");
      legend.addObjectGroup(otherConcepts, Color.red, "Other network concepts");
    }
    else if (conceptPairs.iterator().next() instanceof SourceConceptPairInformation)
    {
      List<Vectorizable> conceptsInShortestPath = new ArrayList<Vectorizable>();
      List<Vectorizable> conceptsInPath = new ArrayList<Vectorizable>();
      
      // In this branch every element is cast, so an element of another type throws
      // ClassCastException. Path concepts from all pairs are joined into two lists.
      for (Object object : conceptPairs)
      {
        SourceConceptPairInformation conceptPairInformation = (SourceConceptPairInformation) object;
        conceptsInShortestPath.addAll(conceptPairInformation.shortestPath);
        conceptsInPath.addAll(conceptPairInformation.noloopconnectingConcepts);
      }
      
      // subList(2, size - 2) keeps the middle of the list. For 8 entries, indices 2 to 5 remain.
      if (conceptsInShortestPath.size() >= 6)
      {
        if (conceptsInPath.size() >= 6)
          conceptsInPath = conceptsInPath.subList(2, conceptsInPath.size()-2);  // To remove the two concepts at the head and the tail of each path; then allows remove duplicates
        // Deduplicating through a HashSet drops the path order; the legend gets the concepts in
        // set iteration order.
        conceptsInPath = new ArrayList<Vectorizable>(new HashSet<Vectorizable>(conceptsInPath));
        conceptsInShortestPath = conceptsInShortestPath.subList(2, conceptsInShortestPath.size()-2);
      }
      // Shortest path concepts are always deduplicated, whether or not they were trimmed.
      conceptsInShortestPath = new ArrayList<Vectorizable>(new HashSet<Vectorizable>(conceptsInShortestPath));
      
      legend.clear();
      legend.addObjectGroup(conceptsInShortestPath, Color.yellow, "Concepts on shortest path");
      legend.addObjectGroup(conceptsInPath, Color.orange, "Concepts on connecting paths");
    }
    else
    {
      legend.clear();
      // Any other element type is shown as a single group using the add-concept category colour
      // and name.
      legend.addObjectGroup((Collection<? extends Vectorizable>) conceptPairs, ProjectionViewPanel.addConceptCategoryColour, ProjectionViewPanel.addConceptCategoryName);      
    }
  }
  
  public NetworkDetailsPane()
  {
    legend = new Legend();
    
    addTab("Legend", new JScrollPane(legend));
    
    conceptProjectionDistanceInfos = new ArrayList<ProjectionDistanceInformation>();
    // The sorter wraps the model and maps between view and model rows, which
    // conceptInDistanceTable relies on.
    tableSorter = new TableSorter(new ProjectionDistanceInformationTableModel(conceptProjectionDistanceInfos));
    distanceTable = new JTable(tableSorter);
    tableSorter.setTableHeader(distanceTable.getTableHeader());
    // Five columns are assumed: widths for columns 0 to 4, with float renderers on columns 3 and
    // 4.
    distanceTable.getColumnModel().getColumn(0).setPreferredWidth(20);
    distanceTable.getColumnModel().getColumn(1).setPreferredWidth(110);
    distanceTable.getColumnModel().getColumn(2).setPreferredWidth(700);
    distanceTable.getColumnModel().getColumn(3).setPreferredWidth(120);
    distanceTable.getColumnModel().getColumn(4).setPreferredWidth(60);
    distanceTable.getColumnModel().getColumn(3).setCellRenderer(new FloatRenderer());
    distanceTable.getColumnModel().getColumn(4).setCellRenderer(new FloatRenderer());

    // With automatic column creation off, a structure change in the model keeps these columns,
    // widths and renderers.
    distanceTable.setAutoCreateColumnsFromModel(false);
    tableSorter.setTableHeader(distanceTable.getTableHeader());
    distanceTableView = new JScrollPane(distanceTable);
    
    connectingPathsPanel = new NetworkPathNodeListPanel<ThesaurusEnricherConcept, Relation<ThesaurusEnricherConcept>>();
    
    addTab("Cooccurrence", distanceTableView);
    addTab("Shortest path", connectingPathsPanel);
  }
  
  public ThesaurusEnricherConcept conceptInDistanceTable(int row)
  {
    // sortedNoToBase turns a view row into a model row: if view row 0 shows model row 4, entry 4
    // is returned.
    ProjectionDistanceInformation conceptProjectionDistanceInfo = conceptProjectionDistanceInfos.get(tableSorter.sortedNoToBase[row]);
    // Entries whose object is not a thesaurus concept throw ClassCastException.
    return (ThesaurusEnricherConcept) conceptProjectionDistanceInfo.object;
  }
  
  public void setDistanceInformation(List<ProjectionDistanceInformation> distanceInformation)
  {
    // Copies the entries into the shared list, then revalidates and repaints the table so it shows
    // the new contents.
    conceptProjectionDistanceInfos.clear();
    conceptProjectionDistanceInfos.addAll(distanceInformation);
    distanceTable.revalidate();
    distanceTable.repaint();
  }
  
  
  public void clearConceptInformation()
  {
    setDistanceInformation(new ArrayList<ProjectionDistanceInformation>());
  }
  
  public void clear()
  {
  	clearConceptInformation();
    legend.clear();
    // The paths tab is rebuilt with no distance model and no paths.
    connectingPathsPanel.setPaths(null, new ArrayList<NetworkPathNode<ThesaurusEnricherConcept,Relation<ThesaurusEnricherConcept>>>());
  }
}
