package org.telvilor.userinterface.components;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.telvilor.userinterface.cooperation.CooperationManager;

/**
 * A tabbed pane whose tabs come and go: each tab carries a close button. Closing a tab with it
 * also ends the control's binding in the CooperationManager, so its object gets a new control
 * when it is explored again.
 */
public class DynamicTabPanel extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	public DynamicTabPanel() {
		setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);
		setTabComponentAt(indexOfComponent(component), new TabHeader(title, component));
	}

	@Override
	public void setTitleAt(int index, String title) {
		super.setTitleAt(index, title);
		Component header = getTabComponentAt(index);
		if (header instanceof TabHeader)
			((TabHeader)header).label.setText(title);
	}

	/**
	 * Removes the tab that holds the component.
	 */
	public void closeTab(Component component) {
		int index = indexOfComponent(component);
		if (index != -1)
			removeTabAt(index);
	}

	/**
	 * The title of a tab with a button that closes it.
	 */
	protected class TabHeader extends JPanel {
		private static final long serialVersionUID = 1L;
		protected JLabel label;
		protected JButton closeButton = new JButton("x");

		public TabHeader(String title, final Component component) {
			super(new FlowLayout(FlowLayout.LEFT, 4, 0));
			setOpaque(false);
			label = new JLabel(title);
			closeButton.setMargin(new Insets(0, 3, 0, 3));
			closeButton.setFocusable(false);
			closeButton.setToolTipText("Close this tab");
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeTab(component);
					CooperationManager.closeControl(component);
				}
			});
			add(label);
			add(closeButton);
		}
	}
}
