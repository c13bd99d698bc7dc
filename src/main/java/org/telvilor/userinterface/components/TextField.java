package org.telvilor.userinterface.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A text field that shows the value of a range model and follows its changes. When editable, a
 * number typed in (and confirmed with Enter) becomes the model's value.
 */
public class TextField extends JTextField {
	private static final long serialVersionUID = 1L;
	protected BoundedRangeModel model;

	public TextField(final BoundedRangeModel model, boolean editable, int columns) {
		super(Integer.toString(model.getValue()), columns);
		this.model = model;
		setEditable(editable);
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setText(Integer.toString(model.getValue()));
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					model.setValue(Integer.parseInt(getText().trim()));
				} catch (NumberFormatException exception) {
					setText(Integer.toString(model.getValue()));
				}
			}
		});
	}
}
