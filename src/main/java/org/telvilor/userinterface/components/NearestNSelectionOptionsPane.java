/*
 * Lets the user pick a count of nearest concepts, from 0 to 100, with a labelled slider. Each
 * slider change calls every registered ActionListener with an ACTION_PERFORMED event whose source
 * is this pane. Listeners then read the new count through getN.
 */
package org.telvilor.userinterface.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.telvilor.userinterface.layout.FormLayout;

public class NearestNSelectionOptionsPane extends JPanel
{
	public JLabel nearestNLabel = new JLabel("Number of nearest concepts:");
	public JSlider nearestNSlider = new JSlider();
	
	private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	
	public NearestNSelectionOptionsPane()
	{
		setLayout(new FormLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Ticks every 10 with minor ticks every 1. Snapping therefore keeps the value an integer
		// in 0 to 100, starting at 10.
		nearestNSlider.setMinimum(0);
		nearestNSlider.setMaximum(100);
		nearestNSlider.setMajorTickSpacing(10);
		nearestNSlider.setMinorTickSpacing(1);
		nearestNSlider.setValue(10);
		nearestNSlider.setSnapToTicks(true);
		nearestNSlider.setPaintTicks(true);
		nearestNSlider.setPaintLabels(true);
		
		add(nearestNLabel);
		add(nearestNSlider);
		
		// A JSlider sends change events while it is being dragged, so listeners may be called many
		// times during one drag.
		nearestNSlider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				performSelectionChanged();
			}
		});
	}
	
	public void addListener(ActionListener listener)
	{
		actionListeners.add(listener);
	}

	public void removeListener(ActionListener listener)
	{
		actionListeners.remove(listener);
	}

	private void performSelectionChanged()
	{
		// The command string is empty; listeners can only tell this event apart by its source.
		ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		
		for (ActionListener actionListener : actionListeners)
			actionListener.actionPerformed(actionEvent);
	}
	
	public int getN()
	{
		return nearestNSlider.getValue();
	}
}
