package org.telvilor.applications.anni;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import org.telvilor.userinterface.components.SortingTable;

/**
 * Shows a concept set in a table under a row of options. The default view shows the table model
 * of the subclass, sorted on its sort column; subclasses add other views to the views group.
 */
public abstract class ConceptSetPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	protected Object conceptSet;
	protected TitledBorder border = BorderFactory.createTitledBorder("");
	protected JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	protected ButtonGroup viewsGroup = new ButtonGroup();
	protected JRadioButton rbDefault = new JRadioButton("Default", true);
	protected SortingTable table = new SortingTable();
	protected JComponent treePane;

	public ConceptSetPanel(Object conceptSet) {
		this.conceptSet = conceptSet;
		setLayout(new BorderLayout());
		setBorder(border);
		viewsGroup.add(rbDefault);
		optionPanel.add(rbDefault);
		rbDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gotoDefaultMode();
			}
		});
		add(optionPanel, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	protected void gotoDefaultMode() {
		closeTreePane();
		table.setModel(getDefaultTableModel());
		if (getSortColumn() >= 0)
			table.sortOnColumn(getSortColumn(), false);
	}

	protected void closeTreePane() {
		if (treePane != null)
			remove(treePane);
		treePane = null;
		revalidate();
	}

	protected abstract TableModel getDefaultTableModel();

	/**
	 * @return the column the default view is sorted on (descending), or -1 to keep the model's order
	 */
	protected abstract int getSortColumn();
}
