/*
 * Builds a form with a combo box that chooses what the hypercircle size is relative to and a
 * percentage slider, and turns any change of either into an ActionEvent for registered listeners.
 * Before notifying them, the slider's maximum is set from the combo choice: 200 for the first
 * entry and 100 otherwise. getCircleSize then returns the slider value divided by that maximum.
 * Listeners read the new state back through getCircleSize and getRelativeTo.
 */
package org.telvilor.userinterface.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.userinterface.layout.FormLayout;

/***********************************************************************************************************************
 * Component to choose options for a hypercircle selection.
 **********************************************************************************************************************/
public class HypercircleSelectionOptionsPane extends JPanel {
	public JLabel relativeToLabel = new JLabel("Relative to:");
	public JComboBox relativeToCombo = new JComboBox();
	public JLabel circleSizeLabel = new JLabel("Hyper circle size (%):");
	public JSlider circleSizeSlider = new JSlider();
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();

	/******************************************************************************************************************
	 * Constructor
	 *****************************************************************************************************************/
	public HypercircleSelectionOptionsPane() {
		setLayout(new FormLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Hypercirclesize:
		circleSizeSlider.setMinimum(0);
		// Starts at 200 to match the first combo entry, which becomes selected once the items are
		// added.
		circleSizeSlider.setMaximum(200);
		circleSizeSlider.setMajorTickSpacing(20);
		circleSizeSlider.setMinorTickSpacing(2);
		circleSizeSlider.setValue(0);
		circleSizeSlider.setSnapToTicks(false);
		circleSizeSlider.setPaintTicks(true);
		circleSizeSlider.setPaintLabels(true);
	
		add(relativeToLabel);
		add(relativeToCombo);
		add(circleSizeLabel);
		add(circleSizeSlider);

		// add combobox contents
		relativeToCombo.addItem("Mean distance between concepts");
		relativeToCombo.addItem("Largest distance between concepts");

		// Caps the combo at its preferred size, so a layout that honors maximum sizes does not
		// stretch it.
		relativeToCombo.setMaximumSize(relativeToCombo.getPreferredSize());

		circleSizeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				performSelectionChanged();
			}
		});
		
		relativeToCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				performSelectionChanged();
			}

		});
	}
	
	public void addListener(ActionListener listener) {
		actionListeners.add(listener);
	}
	
	public void removeListener(ActionListener listener) {
		actionListeners.remove(listener);
	}
	
	/**
	 * Lowering the maximum from 200 to 100 makes the slider clamp a larger value to 100 and fire
	 * its own change event, which runs this method once more before the outer call notifies
	 * listeners.
	 */
	private void performSelectionChanged() {
		if (relativeToCombo.getSelectedIndex()==0){
			circleSizeSlider.setMaximum(200);
		}else{
			circleSizeSlider.setMaximum(100);	
		}
	
		// The event carries this pane as source and an empty command, so listeners must query the
		// getters for the new state.
		ActionEvent actionEvent = new ActionEvent( this, ActionEvent.ACTION_PERFORMED,"");
		for (ActionListener actionListener:actionListeners   ) actionListener.actionPerformed( actionEvent);
	}
	
	/**
	 * A value of 50 gives 50 / 200 = 0.25 when relative to the mean distance, but 50 / 100 = 0.5
	 * when relative to the largest distance.
	 */
	public double getCircleSize(){
		return (double)circleSizeSlider .getValue ()/(double)circleSizeSlider.getMaximum ();
	}
	
	/**
	 * 0 means relative to the mean distance between concepts and 1 relative to the largest
	 * distance, following the order the items were added.
	 */
	public int getRelativeTo(){
		return relativeToCombo.getSelectedIndex(); 
	}
	
	private void setLabels() {
		//set label for exponential scale
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(new Integer(0), new JLabel("0.0"));
		labelTable.put(new Integer(10), new JLabel("0.5"));
		for (int i = 20; i <= 100; i += 10) {
			double value = Math.pow(10, (i - 20) / 40.0);

			labelTable.put(new Integer(i), new JLabel(Double.toString(Math.round(value * 10) / 10.)));
		}

		circleSizeSlider.setLabelTable(labelTable);
	}
	
}
