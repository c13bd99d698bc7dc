/*
 * A text field that, on every edit, selects and scrolls to the first entry of a companion list
 * whose text sorts at or after the typed text, ignoring case. Up, down, page up and page down keys
 * are handed to that list, so the selection can be moved without leaving the field. The list's
 * model must be a DefaultListModel, and its entries must be sorted case-insensitively for the
 * binary search to find the right entry.
 */
package org.telvilor.userinterface.components;

import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ListSearchField extends JTextField {
	private JList list = null;
		
	public ListSearchField(JList list){
		this.list = list;
		getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {performTextChanged(e);}
			public void insertUpdate(DocumentEvent e) {performTextChanged(e);}
			public void removeUpdate(DocumentEvent e) {performTextChanged(e);}
		});
	}

	private void performTextChanged(DocumentEvent e) {
		selectString(list, getText());
	}

	private void selectString(JList list, String text) {
		int index = binarySearch((DefaultListModel)list.getModel(), text);
		list.setSelectedIndex(index);
		list.ensureIndexIsVisible(index);
	}

	/**
	 * Returns the insertion point of s. For example, with entries apple, Banana, cherry and text
	 * "b", the first guess 1 ("banana") is not smaller, so upper becomes 1. The next guess 0
	 * ("apple") is smaller, so lower becomes 1, and index 1 is returned.
	 */
	private int binarySearch(DefaultListModel m, String s) {
		int nguess;
		int upperBound = m.size();
		int lowerBound = 0;
		
		while(lowerBound < upperBound) {
			nguess = (lowerBound + upperBound) / 2;
			if(String.CASE_INSENSITIVE_ORDER.compare(s, m.elementAt(nguess).toString()) > 0) {
				lowerBound = nguess + 1;
			} else
				upperBound = nguess;
		}
		return lowerBound;
	}
	
	 /**
     * Process key events; navigation keys are forwarded to the list.
     */
    protected void processKeyEvent(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
                forwardKeyEvent(e);
                break;
            default:
                super.processKeyEvent(e);
                break;
        }
    }

    /**
     * Forward the specified KeyEvent to the list
     */
    private void forwardKeyEvent(KeyEvent e)
    {
    	 // Retargeting the event to the list lets the list's own key handling move its selection.
    	 e.setSource( list );
         list.dispatchEvent( e );
    }
}
