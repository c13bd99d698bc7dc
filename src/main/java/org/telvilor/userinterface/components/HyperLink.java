package org.telvilor.userinterface.components;

/***********************************************************************************************************************
 * A hyperlink in a document.
 **********************************************************************************************************************/
public class HyperLink extends ClickableDocumentPosition {
	/**
	 * Public field with no initial value, so it is null until assigned.
	 */
	public String url;
	
	public void browse() {
		throw new Error("Unresolved compilation problems: \n\tBrowser cannot be resolved\n\tBrowser cannot be resolved\n");
	}
}
