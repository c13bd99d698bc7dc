package org.telvilor.userinterface.components;

/**
 * A position in a document that reacts to a click, such as a {@link HyperLink}.
 */
public class ClickableDocumentPosition {
}
