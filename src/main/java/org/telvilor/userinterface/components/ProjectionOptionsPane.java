/*
 * Projection options panel: a radio group on the left picks multidimensional scaling, principal
 * components or along-axes, with multidimensional scaling selected at start. The three option
 * panes are stacked on the right, and only the selected type's pane is visible. Changing the type
 * first updates which pane is visible, then notifies the public action listeners. Changes from the
 * along-axes and multidimensional scaling panes are passed on to the same listeners.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProjectionOptionsPane extends JPanel
{
  private JPanel typePane = new JPanel();
  private JPanel optionsPane = new JPanel();
  
  public JRadioButton mdsButton = new JRadioButton("Multidimensional scaling", true);
  public JRadioButton PCAButton = new JRadioButton("Principal components analysis");
  public JRadioButton alongAxesButton = new JRadioButton("Along axes");
  
  private ButtonGroup typeButtonGroup = new ButtonGroup();
  /**
   * Public list; callers register by adding to it directly, and each change sends every listener
   * an ACTION_PERFORMED event from this pane.
   */
  public List<ActionListener> actionListeners = new ArrayList<ActionListener>();
  
  public AlongAxesProjectionOptionsPane alongAxesOptionsPane;
  public PCAProjectionOptionsPane pcaOptionsPane;
  public MDSProjectionOptionsPane mdsOptionsPane;

  public ProjectionOptionsPane()
  {
    alongAxesOptionsPane = new AlongAxesProjectionOptionsPane();
    pcaOptionsPane = new PCAProjectionOptionsPane();
    mdsOptionsPane = new MDSProjectionOptionsPane();
    
    // Type pane
    BoxLayout boxLayout = new BoxLayout(typePane, BoxLayout.Y_AXIS);
    typePane.setLayout(boxLayout);      
    typePane.setBorder(BorderFactory.createTitledBorder("Projection type"));
    typePane.add(mdsButton);
    typePane.add(PCAButton);
    typePane.add(alongAxesButton);
    
    // The group keeps the three type buttons mutually exclusive.
    typeButtonGroup.add(mdsButton);
    typeButtonGroup.add(PCAButton);
    typeButtonGroup.add(alongAxesButton);
    
    // Options pane
    optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.Y_AXIS));
    optionsPane.setBorder(BorderFactory.createTitledBorder("Projection options"));

    // All three panes are always added; visibility alone decides which one shows.
    optionsPane.add(mdsOptionsPane);
    optionsPane.add(pcaOptionsPane);
    optionsPane.add(alongAxesOptionsPane);
    
    // Panel
    setLayout(new BorderLayout());
    add(typePane, BorderLayout.WEST);
    add(optionsPane, BorderLayout.CENTER);
    
    // Sets the starting visibility so only the multidimensional scaling pane shows before any
    // button is clicked.
    setVisiblePanels();
    
    PCAButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performTypeChanged();
      }
    });
    
    alongAxesButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performTypeChanged();
      }
    });
    
    mdsButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performTypeChanged();
      }
    });
    
    // Option changes in the along-axes and multidimensional scaling panes are passed on; no
    // listener is attached to the principal components pane.
    alongAxesOptionsPane.addListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        performProjectionChanged();
      }
    });
    
    mdsOptionsPane.changeListeners.add(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        performProjectionChanged();
      }
    });
  }
  
  private void performTypeChanged()
  {
    // Visibility is updated before listeners are called, so they see the panel for the new type.
    setVisiblePanels();
    performProjectionChanged();
  }
  
  private void setVisiblePanels()
  {
    pcaOptionsPane.setVisible(PCAButton.isSelected());
    alongAxesOptionsPane.setVisible(alongAxesButton.isSelected());
    mdsOptionsPane.setVisible(mdsButton.isSelected());
  }
  
  private void performProjectionChanged()
  {
    ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
    
    for (ActionListener actionListener : actionListeners)
      actionListener.actionPerformed(actionEvent);
  }
}
