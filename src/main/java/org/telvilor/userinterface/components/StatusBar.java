/*
 * Shows a status message, a progress bar scaled 0 to 1000 and a stop button, driven by a Task
 * through initialize, update and finalize. The stop button starts disabled, only relays its clicks
 * to registered ActionListeners, and is enabled or disabled solely through setStopButtonStatus.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

import org.telvilor.concurrency.Task;
import org.telvilor.userinterface.images.ImageFactory;

public class StatusBar extends JToolBar {
  private static final long serialVersionUID = 4826619724064804505L;
  protected JLabel statusLabel = new JLabel();
  protected JProgressBar progressBar = new JProgressBar();
  protected JButton stopButton = new JButton();
  private List<ActionListener> actionListeners = new ArrayList<ActionListener>();

  public StatusBar() {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    statusLabel.setText("Ready");
    progressBar.setMinimum(0);
    // A range of 1000 gives the bar tenths of a percent.
    progressBar.setMaximum(1000);
    stopButton.setIcon(ImageFactory.getStopImage());
    stopButton.setToolTipText("Stop the current task");
    stopButton.setEnabled(false);
    stopButton.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
    // One internal listener passes each click event on to every registered listener in the order
    // they were added.
    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        for (ActionListener actionListener : actionListeners)
          actionListener.actionPerformed(e);
      }
    });
    add(statusLabel, BorderLayout.NORTH);
    add(progressBar, BorderLayout.CENTER);
    add(stopButton, BorderLayout.EAST);

  }

  public void initialize(Task task) {
    statusLabel.setText(task.getMessage());
    progressBar.setValue(0);
  }

  public void update(Task task) {
    statusLabel.setText(task.getMessage());
    // Progress 3 of length 8 gives 0.375 × 1000 = 375. With length 0, progress 0 gives NaN, which
    // rounds to 0, and any positive progress rounds to Integer.MAX_VALUE, which the bar clamps to
    // full.
    progressBar.setValue(Math.round(1000 * ((float) task.getProgress() / (float) task.getLength())));
  }

  /**
   * Takes a Task, so it overloads rather than overrides Object.finalize and runs only when called
   * explicitly.
   */
  public void finalize(Task task) {
    progressBar.setValue(0);
    statusLabel.setText("Ready");
  }

  public void addActionListener(ActionListener actionListener) {
    actionListeners.add(actionListener);
  }

  public boolean removeActionListener(ActionListener actionListener) {
    return actionListeners.remove(actionListener);
  }

  public void setStopButtonStatus(boolean toggle) {
    stopButton.setEnabled(toggle);
  }

  public JProgressBar getProgressBar() {
    return progressBar;
  }

  public JLabel getStatusLabel() {
    return statusLabel;
  }

}
