/*
 * Shows one tab holding a control for whichever object a tracked container reports as focused, and
 * replaces the previous tab each time.
 */
package org.telvilor.userinterface.components;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.telvilor.userinterface.ControlFactory;
import org.telvilor.userinterface.focus.FocusTracker;
import org.telvilor.userinterface.focus.FocusedObjectContainer;

public class InformationPanel extends JTabbedPane {
	public ControlFactory informationFactory;
	
	protected FocusTracker focusTracker = new FocusTracker() {
		
		
		@Override
		protected void updateFocusedObject(FocusedObjectContainer focusedObjectContainer) {
			// A null container leaves the tabs as they are; a null object, or a null control from
			// informationFactory (which must be set), leaves the panel empty.
			if (focusedObjectContainer != null) {
				InformationPanel.this.removeAll();
				Object object = focusedObjectContainer.getFocusedObject();
				if (object != null) {
					Component component = InformationPanel.this.informationFactory.createControlForObject(object);
					if (component != null) InformationPanel.this.addTab(object.toString(), component);
				}
			}			
		}
	};
}
