/*
 * Builds an options form with a combo box that picks a DistanceModel and a two-slice pie chart
 * whose slices weigh co-occurrence against no co-occurrence. A legend beside the pie shows each
 * slice's percentage. Both the pie and the combo box notify the registered changeListeners through
 * fireChangedEvent. Callers read the current choices back with getDistanceModel and
 * getCooccurrenceWeight.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.distances.DistanceModel;
import org.telvilor.userinterface.layout.FormLayout;

public class MDSProjectionOptionsPane extends JPanel {

	protected JSlider cooccurrenceWeightSlider = new JSlider();
	/**
	 * Callers fill this list directly. Every listener is notified, in list order, when the pie
	 * weights or the selected distance model change.
	 */
	protected List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	protected Hashtable<Integer, JLabel> sliderLabels = new Hashtable<Integer, JLabel>();
	
	protected PieControl weightsPie = new PieControl();
	/**
	 * Index 0 is the co-occurrence slice (blue) and index 1 the no-co-occurrence slice (red). Both
	 * start at 1, so the two slices begin equal.
	 */
	protected double[] weights = new double[2];
	protected Color[] weightsColors = new Color[2];
	protected JPanel weightsPanel = new JPanel();
	protected JPanel legendPanel = new JPanel();
	protected JLabel cooccurrenceLabel = new JLabel();
	protected JLabel noCooccurrenceLabel = new JLabel();
	protected JComboBox distanceModelCombo = new JComboBox();
	
	public MDSProjectionOptionsPane(){
		setLayout(new FormLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Set up a pie chart that controls the weights of the two components. 
		weights[0] = 1;
		weightsColors[0] = Color.blue;
		weights[1] = 1;
		weightsColors[1] = Color.red;
		weightsPie.setSeries(weights);
		weightsPie.setColors(weightsColors);
		weightsPie.setPreferredSize(new Dimension(75, 75));
		// The legend percentages are refreshed before listeners are told, so the form already
		// shows the new weights when they react.
		weightsPie.changeListeners.add(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				setWeightLabels();
				fireChangedEvent();
			}
		});
		// Put labels next to the pie chart
		weightsPanel.setLayout(new BorderLayout());
		weightsPanel.add(weightsPie, BorderLayout.WEST);
		weightsPanel.add(legendPanel, BorderLayout.CENTER);
		legendPanel.setLayout(new BoxLayout(legendPanel, BoxLayout.Y_AXIS));
		legendPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		legendPanel.add(cooccurrenceLabel);
		legendPanel.add(noCooccurrenceLabel);
		
		add(new JLabel("Distance table:"));
		add(distanceModelCombo);
		
		add(new JLabel("Bias distance towards:"));
		add(weightsPanel);
		
		// Set up the slider and its labels
		sliderLabels.put(new Integer(0), new JLabel("No cooccurrence"));
		sliderLabels.put(new Integer(50), new JLabel("No bias"));
		sliderLabels.put(new Integer(100), new JLabel("Cooccurrence"));
		cooccurrenceWeightSlider.setMinimum(0);
		cooccurrenceWeightSlider.setMaximum(100);
		cooccurrenceWeightSlider.setValue(50);
		cooccurrenceWeightSlider.setPaintLabels(true);
		cooccurrenceWeightSlider.setPaintTicks(true);
		cooccurrenceWeightSlider.setPaintTrack(true);
		// Major ticks every 50 units line up with the three labels at 0, 50 and 100.
		cooccurrenceWeightSlider.setMajorTickSpacing(50);
		cooccurrenceWeightSlider.setMinorTickSpacing(2);
		cooccurrenceWeightSlider.setLabelTable(sliderLabels);
		
		// Each legend line is coloured like its slice.
		cooccurrenceLabel.setForeground(weightsColors[0]);
		noCooccurrenceLabel.setForeground(weightsColors[1]);
		// Sets the legend text once here, so it is filled in before the pie is first changed.
		setWeightLabels();
		
		distanceModelCombo.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				fireChangedEvent();
			}
		});
	}
	
	protected void setWeightLabels(){
		int[] percentages = weightsPie.getPercentages();
		cooccurrenceLabel.setText("Co-occurrence (" + percentages[0] + "%)");
		noCooccurrenceLabel.setText("No co-occurrence (" + percentages[1] + "%)");
	}
	
	protected void fireChangedEvent(){
		ChangeEvent changeEvent = new ChangeEvent(this);
		for (ChangeListener changeListener : changeListeners){
			changeListener.stateChanged(changeEvent);
		}
	}

	/**
	 * Takes element 0 of the pie's normalized series, which is the blue co-occurrence slice.
	 */
	public double getCooccurrenceWeight() {
		double[] w = weightsPie.getNormalizedSeries();
		return w[0];
	}
	
	/**
	 * A non-editable combo box ignores an item that is not in its current model, so
	 * setDistanceModels should come first.
	 */
	public void setActiveDistanceModel(DistanceModel distanceModel){
		distanceModelCombo.setSelectedItem(distanceModel);
	}

	public void setDistanceModels(
			Collection< ? extends DistanceModel> distanceModels) {
		// Replaces the whole model. The previous selection is dropped, the new model starts on its
		// first entry, and it has no selection when the collection is empty.
		distanceModelCombo.setModel(new DefaultComboBoxModel(distanceModels.toArray()));
	}
	
	public DistanceModel getDistanceModel(){
		// Null when the combo box has no selection.
		return (DistanceModel)distanceModelCombo.getSelectedItem();
	}
}
