package org.telvilor.userinterface.components;

import java.awt.Desktop;
import java.net.URI;

/***********************************************************************************************************************
 * A hyperlink in a document.
 **********************************************************************************************************************/
public class HyperLink extends ClickableDocumentPosition {
	/**
	 * Public field with no initial value, so it is null until assigned.
	 */
	public String url;
	
	/**
	 * Opens the url in the desktop's browser; a failure is printed.
	 */
	public void browse() {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
