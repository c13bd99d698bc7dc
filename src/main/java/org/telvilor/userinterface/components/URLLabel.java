/*
 * Extends JLabel to show its URL as blue text on a transparent background and open that URL in the
 * desktop browser when clicked.
 */
package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

public class URLLabel extends JLabel {
  protected String URL;

  public URLLabel() {}

  public URLLabel(String URL) {
    super(URL);
    setOpaque(false);
    setURL(URL);
    setForeground(Color.blue);
  }

  /**
   * Changes only the link target and cursor, not the text, so after a later call the label can
   * show a different address than the one it opens.
   */
  public void setURL(String URL) {
    this.URL = URL;
    if (URL != null) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    } else {
      setCursor(Cursor.getDefaultCursor());
      disableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
  }

  /** Opens the URL in the desktop's browser; a failure is printed. */
  protected void displayURL() {
    try {
      Desktop.getDesktop().browse(new URI(URL));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void processMouseEvent(MouseEvent event) {
    // A click goes only to displayURL; other mouse events pass through as usual.
    if (event.getID() == MouseEvent.MOUSE_CLICKED) displayURL();
    else super.processMouseEvent(event);
  }
}
