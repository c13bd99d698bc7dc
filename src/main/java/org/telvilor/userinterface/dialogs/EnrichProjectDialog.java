/*
 * Empty subclass of Dialog that adds nothing to the base dialog.
 */
package org.telvilor.userinterface.dialogs;

public class EnrichProjectDialog extends Dialog {
}
