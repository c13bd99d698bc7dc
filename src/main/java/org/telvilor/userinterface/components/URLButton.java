/*
 * Extends JButton to open its URL in the desktop browser on a click. The constructor passes the
 * URL as the initial label and then blanks the text.
 */
package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JButton;

/** A button that links to a URL */
public class URLButton extends JButton {
  private static final long serialVersionUID = -7405884756607828827L;
  protected String URL;

  public URLButton() {}

  public URLButton(String URL) {
    super(URL);
    setURL(URL);
    setText("");
  }

  /**
   * A non-null URL shows a hand cursor and enables mouse events; null restores the default cursor
   * and clears that event mask.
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

  /**
   * A click goes only to displayURL and never reaches the normal handling; presses, releases and
   * other mouse events pass through as usual.
   */
  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_CLICKED) {
      displayURL();
    } else {
      super.processMouseEvent(event);
    }
  }
}
