package org.telvilor.userinterface.components;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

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

  protected void displayURL() {
    throw new Error("Unresolved compilation problems: \n"
        + "\tBrowser cannot be resolved\n"
        + "\tBrowser cannot be resolved\n");
  }

  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_CLICKED) {
      displayURL();
    } else {
      super.processMouseEvent(event);
    }
  }
}
