/*
 * Swing panel that lets the user pick one of three selection types with grouped radio buttons, and
 * shows only the options panel that matches the chosen type. Clicking any radio button updates
 * which panel is visible and then notifies every registered listener. An action from the nearest-n
 * or hypercircle options panel notifies the listeners without changing visibility. Each listener
 * gets a new ActionEvent with this panel as source and an empty command, so it has to read the
 * public buttons and option panes to learn the current state.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SelectionOptionsPane extends JPanel {

	private JPanel typePane = new JPanel();
	private JPanel optionsPane = new JPanel();
	public JRadioButton cooccurrenceButton = new JRadioButton("Co-occurrence");
	public JRadioButton nearestNButton = new JRadioButton("Nearest n", true);
	public JRadioButton hypercircleButton = new JRadioButton("Hypercircle");

	/**
	 * Makes the three radio buttons mutually exclusive. Because nearest-n starts selected, exactly
	 * one button is selected from the start.
	 */
	private ButtonGroup typeButtonGroup = new ButtonGroup(); 
		
	private Collection<ActionListener> actionListeners = new ArrayList<ActionListener>();
		
	/**
	 * Plain panel with nothing added to it here; it still sits in the options pane so that its
	 * visibility is toggled like the other two panels.
	 */
	public JPanel cooccurrenceSelectionOptionsPane = new JPanel();
	public HypercircleSelectionOptionsPane hypercircleSelectionOptionsPane = new HypercircleSelectionOptionsPane();
	public NearestNSelectionOptionsPane nearestNSelectionOptionsPane = new NearestNSelectionOptionsPane();
	 
	public SelectionOptionsPane() {
		BoxLayout boxLayout = new BoxLayout(typePane, BoxLayout.Y_AXIS);
		typePane.setLayout(boxLayout);
		typePane.setBorder(BorderFactory.createTitledBorder("Selection type"));
		typePane.add(cooccurrenceButton);
		typePane.add(nearestNButton);
		typePane.add(hypercircleButton);
		typeButtonGroup.add(cooccurrenceButton);
		typeButtonGroup.add(nearestNButton);
		typeButtonGroup.add(hypercircleButton);
		optionsPane.setLayout(new BoxLayout(optionsPane, BoxLayout.Y_AXIS));
		optionsPane.setBorder(BorderFactory.createTitledBorder("Selection options"));
		optionsPane.add(cooccurrenceSelectionOptionsPane);
		optionsPane.add(nearestNSelectionOptionsPane);
		optionsPane.add(hypercircleSelectionOptionsPane);
		setLayout(new BorderLayout());
		add(typePane, BorderLayout.WEST);
		add(optionsPane, BorderLayout.CENTER);
		
		// Applies the initial button state, so only the nearest-n options show at start; no
		// listener is notified by this call.
		setPanelVisibility();
		
		cooccurrenceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performTypeChanged();
			}
		});
		nearestNButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performTypeChanged();
			}
		});
		hypercircleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performTypeChanged();
			}
		});
		
		// Option changes inside the two sub-panels are passed on as a selection change; the
		// co-occurrence panel gets no such listener.
		nearestNSelectionOptionsPane.addListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				performSelectionChanged();
			}
		});
		hypercircleSelectionOptionsPane.addListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				performSelectionChanged();
			}
		});
	}
	
	/**
	 * Each options panel is visible exactly when its own radio button is selected, so the other
	 * two are hidden.
	 */
	private void setPanelVisibility() {
		cooccurrenceSelectionOptionsPane.setVisible(cooccurrenceButton.isSelected());
		nearestNSelectionOptionsPane.setVisible(nearestNButton.isSelected());
		hypercircleSelectionOptionsPane.setVisible(hypercircleButton.isSelected());
	}

	/**
	 * Visibility is updated before the listeners run, so they already see the panels that match
	 * the new type.
	 */
	private void performTypeChanged() {
		setPanelVisibility();
		performSelectionChanged();
	}
	
	public void addListener(ActionListener actionListener) {
		actionListeners.add(actionListener);
	}
	public void removeListener(ActionListener actionListener) {
		actionListeners.remove(actionListener);
	}
	/**
	 * Listeners are called in the order they were added, on the calling thread. A listener added
	 * twice is called twice, and removeListener drops only its first occurrence.
	 */
	private void performSelectionChanged() {
		for (ActionListener actionListener: actionListeners)
			actionListener.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, ""));
	}
	
}
