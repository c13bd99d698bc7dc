/*
 * Lays out a settings form in three titled sections (webservice URL, HTTP authentication, proxy
 * server), loads and saves the field values in a Preferences tree, and builds a ServerConnection
 * from whatever the fields currently hold. readFromPreferences and writeToPreferences use the same
 * child nodes "webservice", "http authentication" and "proxy server". Reading falls back to the
 * default location and port 80. Writing deletes any stored password instead of saving it.
 * getServerConnection first copies the proxy fields into the JVM-wide system properties, so the
 * proxy choice applies to the whole process and not just the returned connection.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.telvilor.userinterface.layout.FormLayout;

import javax.xml.rpc.ServiceException;
import org.telvilor.webservice.ServerConnection;

public class ServerSettingsPanel extends JPanel {

  protected JTextField webserviceField = new JTextField();

  protected JTextField usernameField = new JTextField();
  protected JPasswordField passwordField = new JPasswordField();

  protected JTextField proxyServerField = new JTextField();
  protected JTextField proxyServerPortField = new JTextField();

  /**
   * Fills the URL field at construction and is the fallback when the "webservice" node has no
   * "url" key.
   */
  protected String defaultServerLocation = "http://server.example/workbench";

  protected String serverLocation = defaultServerLocation;

  /**
   * Stacks the sections top to bottom. It sits in the NORTH slot of the outer BorderLayout, so the
   * sections keep their preferred height instead of stretching to fill the panel.
   */
  protected JPanel settingsPanel = new JPanel();

  public ServerSettingsPanel() {
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    add(settingsPanel, BorderLayout.NORTH);

    settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

    JPanel panel = addNewSection("Workbench webservice");
    panel.add(new JLabel("Webservice URL:"));
    panel.add(webserviceField);

    panel = addNewSection("HTTP Authentication");
    panel.add(new JLabel("User name:"));
    panel.add(usernameField);
    panel.add(new JLabel("Password:"));
    panel.add(passwordField);

    panel = addNewSection("Proxy server");
    panel.add(new JLabel("Proxy server:"));
    panel.add(proxyServerField);
    panel.add(new JLabel("Port:"));
    panel.add(proxyServerPortField);

    webserviceField.setText(defaultServerLocation);
    proxyServerPortField.setText("80");
  }

  /**
   * Creates a titled FormLayout panel and appends it to settingsPanel, so sections appear in the
   * order this is called. The caller then adds label and field pairs to the returned panel.
   */
  protected JPanel addNewSection(String caption) {
    JPanel result = new JPanel();
    result.setLayout(new FormLayout());
    result.setBorder(BorderFactory.createTitledBorder(caption));
    settingsPanel.add(result);
    return result;
  }

  /**
   * Changes both the fallback and the visible URL, then saves every field at once, including
   * whatever user name and proxy values are on screen.
   */
  public void setDefaultServerLocation(Preferences preferences, String serverLocation) {
    defaultServerLocation = serverLocation;
    webserviceField.setText(defaultServerLocation);
    writeToPreferences(preferences);
  }

  /**
   * A proxy entry that trims to empty, such as "  ", removes all five keys, so a proxy set by an
   * earlier call does not linger. Otherwise the same host and port text go to both the http and
   * https keys.
   */
  protected void configureProxyServer() {
    Properties properties = System.getProperties();
    String proxyServer = proxyServerField.getText().trim();
    if (!proxyServer.equals("")) {
      properties.put("proxySet", "true");
      properties.put("http.proxyHost", proxyServer);
      properties.put("http.proxyPort", proxyServerPortField.getText());
      properties.put("https.proxyHost", proxyServer);
      properties.put("https.proxyPort", proxyServerPortField.getText());
    } else {
      properties.remove("proxySet");
      properties.remove("http.proxyHost");
      properties.remove("http.proxyPort");
      properties.remove("https.proxyHost");
      properties.remove("https.proxyPort");
    }
    System.setProperties(properties);
  }

  public ServerConnection getServerConnection() throws MalformedURLException, ServiceException {
    configureProxyServer();
    // Runs the proxy setup first, because the connection is created right after the system
    // properties are in place.
    return new ServerConnection(webserviceField.getText().trim(), usernameField.getText(), new String(passwordField.getPassword()));
  }

  public void readFromPreferences(Preferences preferences) {
    webserviceField.setText(preferences.node("webservice").get("url", defaultServerLocation));

    Preferences httpAuthenticationNode = preferences.node("http authentication");
    usernameField.setText(httpAuthenticationNode.get("username", ""));
    // After writeToPreferences has run on the same node, the password key is gone, so this yields
    // an empty field.
    passwordField.setText(httpAuthenticationNode.get("password", ""));

    Preferences proxyServerNode = preferences.node("proxy server");
    proxyServerField.setText(proxyServerNode.get("server", ""));
    // Matches the "80" the constructor puts in the port field, so a missing key looks the same as
    // a fresh panel.
    proxyServerPortField.setText(proxyServerNode.get("port", "80"));
  }

  public void writeToPreferences(Preferences preferences) {
    preferences.node("webservice").put("url", webserviceField.getText());

    Preferences httpAuthenticationNode = preferences.node("http authentication");
    httpAuthenticationNode.put("username", usernameField.getText());
    // The password is not stored in the preferences, where anyone could read it.
    httpAuthenticationNode.remove("password");

    Preferences proxyServerNode = preferences.node("proxy server");
    proxyServerNode.put("server", proxyServerField.getText());
    proxyServerNode.put("port", proxyServerPortField.getText());
  }

}
