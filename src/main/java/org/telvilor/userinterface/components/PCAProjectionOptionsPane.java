/*
 * Options panel for a principal components projection: one "Covariance" radio button, preselected
 * in its own button group and laid out vertically, with no listener attached.
 */
package org.telvilor.userinterface.components;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PCAProjectionOptionsPane extends JPanel
{
  JRadioButton covarianceButton = new JRadioButton("Covariance", true);
  
  ButtonGroup buttonGroup = new ButtonGroup();
  
  public PCAProjectionOptionsPane()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    add(covarianceButton);
    
    buttonGroup.add(covarianceButton);
  }
}
