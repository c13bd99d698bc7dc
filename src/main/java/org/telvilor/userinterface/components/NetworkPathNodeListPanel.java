/*
 * Shows a list of network paths as a sortable table in a scrolling panel. Each setPaths call
 * builds a new model, sorter, table and scroll pane, and swaps the old scroll pane out.
 * getCurrentPathNode maps the selected view row through the sorter back to the path list. The
 * panel is empty, and pathTable is null, until setPaths is first called.
 */
package org.telvilor.userinterface.components;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.telvilor.distances.DistanceModel;
import org.telvilor.network.Edge;
import org.telvilor.userinterface.models.NetworkPathsTableModel;
import org.telvilor.userinterface.models.TableSorter;

import org.telvilor.network.NetworkPathNode;

public class NetworkPathNodeListPanel<N, E extends Edge<N>> extends JPanel
{
  private NetworkPathsTableModel<N, E> networkPathsTableModel;
  private TableSorter tableSorter;
  public JTable pathTable;
  private JScrollPane pathView;
  
  public NetworkPathNodeListPanel()
  {
  }
  
  /**
   * distanceModel is handed to the table model unchanged; clear in NetworkDetailsPane passes null
   * here.
   */
  public void setPaths(DistanceModel distanceModel, List<NetworkPathNode<N, E>> paths)
  {
    networkPathsTableModel = new NetworkPathsTableModel<N, E>(distanceModel, paths);
    tableSorter = new TableSorter(networkPathsTableModel);
    // pathTable is null only before the first call, so the remove step is skipped just once.
    if (pathTable != null)
      remove(pathView);
    pathTable = new JTable(tableSorter);
    tableSorter.setTableHeader(pathTable.getTableHeader());
    // Column 1 is widened and drawn by a renderer for path nodes with cycles; the model needs at
    // least two columns.
    pathTable.getColumnModel().getColumn(1).setPreferredWidth(200);
    pathTable.getColumnModel().getColumn(1).setCellRenderer(new NetworkPathNodeWithCycleRenderer<N, E>());
    // Set after the columns are configured, so later structure changes in the model keep this
    // width and renderer.
    pathTable.setAutoCreateColumnsFromModel(false);
    pathView = new JScrollPane(pathTable);
    add(pathView);
    // Needed because the child component changed, not just its data.
    revalidate();
    repaint();
  }
  
  public NetworkPathNode getCurrentPathNode()
  {
    NetworkPathNode<N, E> networkPathNode = null;
    // Returns null when nothing is selected; calling this before setPaths throws because pathTable
    // is still null.
    if (pathTable.getSelectedRow() != -1)
    {
      // The selected view row is mapped through the sorter so the right path is returned after
      // sorting.
      int row = tableSorter.sortedNoToBase[pathTable.getSelectedRow()];
      networkPathNode = networkPathsTableModel.getPaths().get(row);
    }
    return networkPathNode;  
  }
}
