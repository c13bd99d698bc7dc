/*
 * Shows a sorted, multi-select list with a caption above it, plus a search field and a single
 * button below. The button, a double-click on the list, or Enter in the search field all go to
 * performAddButton. It moves each selected item into a target list model, then notifies the
 * registered action listeners. Where an item is taken from depends on whether a source model was
 * set. The target must be set with setTarget before any move happens.
 */
package org.telvilor.userinterface.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.telvilor.userinterface.layout.LeftFillLayout;
import org.telvilor.userinterface.models.SortedListModel;
import org.telvilor.userinterface.renderers.ListRenderer;

@SuppressWarnings("unchecked")
public class SelectingListBox<E> extends JPanel {
	
	/**
	 * ADD and REMOVE only pick the button label in setButtonCaption; they do not change what the
	 * button does.
	 */
	public  static final int ADD = 0;
	public static final int REMOVE = 1;  
	public JList list;
	public SortedListModel model;
	public JPanel bottomPanel;
	public JPanel buttonPanel;
	public ListSearchField listSearchField;
	public JButton addButton;
	public JButton removeButton;
	public JLabel caption;
	public String captionText;
	private JScrollPane listView;
	/**
	 * Target receives moved items. Source, when set, is the model they are taken from instead of
	 * this list's own model.
	 */
	private DefaultListModel target;
	private DefaultListModel source;

	private List<ActionListener> actionListeners;

	private ListRenderer listRenderer;
	
	public SelectingListBox() {
		list = new ListControl();
		listView = new JScrollPane(list);
		model = new SortedListModel();
		list.setModel(model);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		actionListeners = new ArrayList<ActionListener>();
		bottomPanel = new JPanel();
		buttonPanel = new JPanel();
		listSearchField = new ListSearchField(list);
		addButton = new JButton("+");
		// removeButton is the same object as addButton, so both names refer to the one visible
		// button.
		removeButton = addButton;
		caption = new JLabel();
		captionText = "";
		listRenderer = new ListRenderer();
		list.setCellRenderer(listRenderer);

	
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setVgap(0);
		buttonPanel.setLayout(flowLayout);
		buttonPanel.add(addButton);
		
		bottomPanel.setLayout(new LeftFillLayout());
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,0));
		
		bottomPanel.add(listSearchField);
		bottomPanel.add(buttonPanel);
		
		setLayout(new BorderLayout());
		add(caption, BorderLayout.NORTH);
		add(listView, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);

		addListeners();
	}

	private void addListeners() {		
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAddButton(e);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					performDoubleClicked();
				}
			}
		});
		listSearchField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				performKeyPressed(e);
			}
		});	
			
	}

	public void setButtonCaption(int value)
	{
		if (value == ADD) {
			addButton.setText("+");
		}
		else {
			addButton.setText("-");
		}
	}
	public void setTarget(DefaultListModel listModel) {
		target = listModel;
	}

	public void setSource(DefaultListModel listModel) {
		source = listModel;
	}

	/**
	 * All three triggers pass through this guard. Hiding the button therefore also disables
	 * double-click and Enter, and nothing happens until a target has been set. Listeners fire once
	 * after all selected items are moved.
	 */
	private void performAddButton(ActionEvent e) {
		if ((addButton.isVisible()) && (target != null)
				&& (!list.isSelectionEmpty())) {

			Object[] selection = list.getSelectedValues();
			for (int i = 0; i < selection.length; i++)  {
				addToTarget(selection[i]);
			}
			
			triggerEvent();
		}
	}

	/**
	 * With no source, the item leaves this list's sorted model. With a source, it moves only if
	 * the source contains it, and this list's model is left unchanged. In both cases the target
	 * gains the item.
	 */
	public void addToTarget(Object selection) {
		if (source == null) {
			model.removeElement(selection);
			target.addElement(selection);
		}
		else if (source.contains(selection)) {
			source.removeElement(selection);
			target.addElement(selection);
		}
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	/**
	 * Listeners run in registration order, each receiving an event whose source is this box and
	 * whose command is empty.
	 */
	public void triggerEvent() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"");
		for (ActionListener listener : actionListeners) {
			listener.actionPerformed(event);
		}
	}

	private void performDoubleClicked() {
		performAddButton(null);
	}

	private void performKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			performAddButton(null);
		}
	}

	/**
	 * Both the field and the JList are updated, because clear, setCaption and addToTarget read the
	 * field while the view reads the JList.
	 */
	public void setModel(SortedListModel model) {
		this.model = model;
		list.setModel(model);
	}

	/**
	 * Builds the caption from captionText and the model size: "Concepts found" with 3 items gives
	 * "Concepts found (3)".
	 */
	public void setCaption() {
		caption.setText(captionText + " (" + Integer.toString(model.size())
				+ ")");
	}

	public boolean childHasFocus() {
		if (list.hasFocus() || listSearchField.hasFocus()) {
			return true;
		}
		return false;
	}
	
	/**
	 * The method declares its own type parameter, separate from the class's E, so the caller picks
	 * the element type. The casts are unchecked, so a wrong type fails only when an element is
	 * used. An empty list or empty selection returns an empty list.
	 */
	public <E> List<E> getSelectedValues() {
		List<E> selectedStudies = new ArrayList<E>();
		if (list.getModel().getSize() != 0) {
			if (!list.isSelectionEmpty()) {
				Object[] selection = list.getSelectedValues();
				for (int i = 0; i < selection.length; i++) {
					selectedStudies.add((E) selection[i]);
				}
			}
		}
		return selectedStudies;
		
	}
	
	/**
	 * The caption is refreshed only if it already shows text, so a box whose caption was never set
	 * stays blank.
	 */
	public void clear() {
		if (model != null)
			model.clear();
		if (!caption.getText().equals(""))
			setCaption();
	}
	
}
