/*
 * Modal font picker in which a font list, bold and italic check boxes and a size field together
 * build one Font, shown on an example label. Call setSelectedFont before showChooseFont.
 * showChooseFont refills the list, copies that font into the controls and shows the dialog, and
 * afterwards getSelectedFont returns the result. Every control's listener calls
 * updateSelectedFont, which rebuilds selectedFont from all the controls.
 */
package org.telvilor.userinterface.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.telvilor.userinterface.layout.FormLayout;

/**
 * Dialog to choose a font, its style and its size.
 *
 */
public class FontDialog extends Dialog {
	private DefaultListModel allFontsListModel = new DefaultListModel();
	private JList allFontsList = new JList(allFontsListModel);
	private JScrollPane allFontsView = new JScrollPane(allFontsList);
	private JPanel optionsPanel = new JPanel();
	private JLabel boldLabel = new JLabel("Bold:");
	private JCheckBox boldCheckBox = new JCheckBox("");
	private JLabel italicLabel = new JLabel("Italic:");
	private JCheckBox italicCheckBox = new JCheckBox("");
	private JLabel sizeLabel = new JLabel("Size:"); 
	private JTextField sizeField = new JTextField();
	private JPanel examplePanel = new JPanel();
	private JPanel fontPanel = new JPanel();
	private JLabel exampleLabel = new JLabel("AaBbCc 123");
	/**
	 * Stays null until setSelectedFont is called, and showChooseFont needs it to be non-null.
	 */
	private Font selectedFont = null;

	public FontDialog() {
        super();
        setTitle("Please choose a font");
        setModal(true);
        sizeField.setMaximumSize(new Dimension(30, sizeField.getPreferredSize().height));

        optionsPanel.setLayout(new FormLayout());
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Options"), BorderFactory.createEmptyBorder(0,5,0,0)));
        optionsPanel.add(boldLabel);
        optionsPanel.add(boldCheckBox);
        optionsPanel.add(italicLabel);
        optionsPanel.add(italicCheckBox);
        optionsPanel.add(sizeLabel);
        optionsPanel.add(sizeField);

        examplePanel.setBorder(BorderFactory.createTitledBorder("Example"));
        examplePanel.add(exampleLabel);
        fontPanel.setLayout(new BorderLayout());
        fontPanel.add(allFontsView, BorderLayout.CENTER);
        fontPanel.add(optionsPanel, BorderLayout.SOUTH);
        
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(fontPanel, BorderLayout.CENTER);
        contentPanel.add(examplePanel, BorderLayout.SOUTH);
        
        boldCheckBox.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		updateSelectedFont();
        	}
        });
        
        italicCheckBox.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        		updateSelectedFont();
        	}
        });
        
        sizeField.getDocument().addDocumentListener(new DocumentListener () {
			public void changedUpdate(DocumentEvent e) {
				documentChanged();
			}

			public void insertUpdate(DocumentEvent e) {
				documentChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				documentChanged();
			}

			// Re-centres after each edit of the size text, because the example label, and with it
			// the dialog, can change size.
			public void documentChanged() {
        		updateSelectedFont();
                center(true);
			}
        });
        
        allFontsList.addListSelectionListener(
        		new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent e) {
		        		updateSelectedFont();
					}
        			
        		});
	}
	
	/**
	 * Stores font names only, so indexOfFont and updateSelectedFont work by name.
	 */
	private void fillAllFonts() {
        Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();  // Heavy operation
        for (int i = 0; i < allFonts.length; i++) {
        	allFontsListModel.addElement(allFonts[i].getName());
        }
	}

	/**
	 * Selecting the list row and setting the size text both fire listeners that run
	 * updateSelectedFont. Because the size text is set last, after the check boxes, selectedFont
	 * ends up rebuilt from all the new values. When the name is not in the list the index is -1,
	 * the selection is cleared and selectedFont is left as it was.
	 */
	private void setFieldsForFont(Font font) {
        int index = indexOfFont(font);
        allFontsList.setSelectedIndex(index);
        if (index >= 0)
            allFontsList.scrollRectToVisible(allFontsList.getCellBounds(index,index));
        boldCheckBox.setSelected(font.isBold());
        italicCheckBox.setSelected(font.isItalic());
        sizeField.setText(Integer.toString(font.getSize()));
	}

	/**
	 * The list is cleared before it is filled, so repeated calls add no duplicate names. The
	 * return value is the base dialog's successful flag.
	 */
	public boolean showChooseFont() {
        allFontsListModel.clear();
        fillAllFonts();
        setFieldsForFont(selectedFont);
	    exampleLabel.setFont(selectedFont);

	    center(true);
        setVisible(true);
        
        return successful; 
	}

	public void setSelectedFont(Font font) {
	    selectedFont = font;
	}
	
	public Font getSelectedFont() {
		return selectedFont;
	}
	
	/**
	 * Linear search that stops at the first list entry whose name equals the font's name. It
	 * returns -1 when there is no match or the list is empty.
	 */
	private int indexOfFont(Font font) {
		int result = -1;
		int i = 0;
		while (result == -1 && i < allFontsListModel.size()) {
			if (font.getName().equals(allFontsListModel.elementAt(i)))
				result = i;
			else
				i++;
		}
		return result;
	}
	
	protected void updateSelectedFont() {
		// No font name selected (e.g. while the list is being refilled)
		if (allFontsList.getSelectedValue() == null)
			return;

		// Bold and italic are combined with OR, so checking both gives Font.BOLD | Font.ITALIC.
		// With neither checked the style is PLAIN.
		int style = 0;
		if (boldCheckBox.isSelected() || italicCheckBox.isSelected()) {
			if (boldCheckBox.isSelected())
				style |= Font.BOLD;
			if (italicCheckBox.isSelected())
				style |= Font.ITALIC;
		} else
			style = Font.PLAIN;

		// 12 is used when the text is not an integer, for example "" while the user is typing or
		// "1a".
		int size = 12;
		try {
		    size = Integer.parseInt(sizeField.getText());  // TODO add verify method to prevent sizes of 0 or less
		} catch (Exception e) {}  // not a number
		
		selectedFont = new Font(allFontsList.getSelectedValue().toString(), style, size);
	    exampleLabel.setFont(selectedFont);
	}
}
