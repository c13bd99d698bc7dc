/*
 * Opens controls in a DynamicTabPanel through CooperationManager.exploreObject and checks the tab
 * order, the selection of the newest tab, and each tab's close button, which removes only its own
 * tab. closeAllControls must empty the panel, and closeTab must tolerate a tab that is already
 * closed.
 */
package org.telvilor.userinterface.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;
import org.telvilor.userinterface.cooperation.Cooperable;
import org.telvilor.userinterface.cooperation.CooperationManager;

public class DynamicTabPanelTest {

	/** A window part that holds the vault, as G2Ppanel does. */
	private static class Host extends JPanel implements Cooperable {
		DynamicTabPanel vault = new DynamicTabPanel();

		/**
		 * The vault is added to a Cooperable parent that returns it from getDefaultControlVault.
		 */
		Host() {
			add(vault);
		}

		public DynamicTabPanel getDefaultControlVault() {
			return vault;
		}
	}

	private JPanel control(String name) {
		JPanel panel = new JPanel();
		panel.setName(name);
		return panel;
	}

	private JButton closeButton(DynamicTabPanel vault, int index) {
		// The tab component is a container whose second child is the close button.
		return (JButton)((Container)vault.getTabComponentAt(index)).getComponent(1);
	}

	@Test
	public void closesTabs() {
		DynamicTabPanel vault = new Host().vault;
		JPanel a = control("a"), b = control("b"), c = control("c");
		// Each explored control becomes a tab titled by its name, and the last one added is
		// selected.
		CooperationManager.exploreObject(vault, a);
		CooperationManager.exploreObject(vault, b);
		CooperationManager.exploreObject(vault, c);
		assertEquals(3, vault.getTabCount());
		assertEquals("b", vault.getTitleAt(1));
		assertSame(c, vault.getSelectedComponent());

		// the close button of a tab removes that tab only
		closeButton(vault, 0).doClick();
		assertEquals(2, vault.getTabCount());
		assertEquals(-1, vault.indexOfComponent(a));
		// and unbinds it, so exploring the object again brings its tab back
		CooperationManager.exploreObject(vault, a);
		assertEquals(3, vault.getTabCount());
		// Exploring a again adds its tab back and selects it.
		assertSame(a, vault.getSelectedComponent());

		// closeAllControls also empties this vault.
		CooperationManager.closeAllControls();
		assertEquals(0, vault.getTabCount());

		JPanel d = control("d"), e = control("e");
		vault.addTab("d", d);
		vault.addTab("e", e);
		vault.closeTab(d);
		// Closing d a second time changes nothing, leaving e as the only tab.
		vault.closeTab(d);
		assertEquals(1, vault.getTabCount());
		assertSame(e, vault.getComponentAt(0));
	}
}
