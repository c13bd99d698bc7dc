package org.telvilor.userinterface.cooperation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JRootPane;

import org.elderio.userinterdface.CucControlFactory;
import org.telvilor.applications.ObjectExchanger;
import org.telvilor.userinterface.ControlFactory;
import org.telvilor.userinterface.ObjectControlBinder;
import org.telvilor.userinterface.components.DynamicTabPanel;

/**
 * All state is static, so one binder and one control factory are shared by every window.
 */
public class CooperationManager {
	protected static ObjectControlBinder objectControlBinder = new ObjectControlBinder();
	protected static ControlFactory defaultControlFactory = new CucControlFactory();
	
	/**
	 * Gets or creates the control for the object and makes it visible in
	 * the control vault of the source component.
	 * 
	 * @param source The component that the request comes from. Will be used
	 *		to find a control vault.
	 * @param object The object to be shown in a control.
	 */
	public static void exploreObject(Component source, Object object) {
		// An object that already has a control reuses it, so it never gets a second tab; only a
		// new object needs the source's vault.
		Component control = objectControlBinder.getControl(object);
		if (control == null) {
			DynamicTabPanel controlvault = getControlVault(source);
			exploreObject(controlvault, object);
		} else
			makeControlVisible(control);
	}
	
	/**
	 * Gets or creates the control for the object and makes it visible in
	 * the default control vault of cooperable.
	 * 
	 * @param cooperable The object which represents the location for which the
	 * 	  request has been made. 
	 * @param object The object to be shown in a control.
	 */
	public static void exploreObject(Cooperable cooperable, Object object) {
		exploreObject(cooperable.getDefaultControlVault(), object);
	}

	/**
	 * Gets the control vault that is part of the GUI branch to which the 
	 * component belongs.
	 */
	private static DynamicTabPanel getControlVault(Component control) {
		// The walk starts at the parent, so a Cooperable source is itself skipped and only its
		// ancestors are checked.
		Component parent = gotoParent(control);
		JRootPane rootPane = null;
		while (parent != null) {
			if (parent instanceof Cooperable)
				return ((Cooperable)parent).getDefaultControlVault();
			else if (parent == rootPane)
				parent = parent.getParent();
			else {
				if (parent instanceof JRootPane)
					rootPane = (JRootPane)parent;
				parent = gotoParent(parent);
			}
		}
		// No Cooperable ancestor was found, so the application-wide vault is used.
		return ObjectExchanger.getDefaultControlVault();
	}

	/**
	 * Gets or creates the control for the object and makes it visible in
	 * the control vault of the event's source.
	 * 
	 * @param actionEvent The action event that the request comes from. Will
	 * 		be used to find a control vault.
	 * @param object The object to be shown in a control.
	 */
	public static void exploreObject(ActionEvent actionEvent, Object object) {
		// The event source must be a Component, or the cast throws ClassCastException.
		exploreObject((Component)actionEvent.getSource(), object);
	}
	
	/**
	 * Gets the parent of a given component. If the component is a popup menu
	 * it will return the invoker. If the component is a JRootPane it
	 * will return the first component from the content pane.
	 */
	protected static Component gotoParent(Component component) {
		// A popup menu lives outside the tree that opened it, so the walk continues from its
		// invoker. A root pane steps down to the first child of its content pane, and an empty
		// content pane throws.
		if (component instanceof JPopupMenu)
			return ((JPopupMenu)component).getInvoker();
		else
			if (component instanceof JRootPane)
				return ((JRootPane)component).getContentPane().getComponent(0);
			else
				return component.getParent();
	}

	/**
	 * Gets or creates the control for the object. A newly created control
	 * is added as a tab to the target panel.
	 * 
	 * @param targetPanel The panel a new control is added to.
	 * @param object The object to be shown in a control.
	 */
	public static void exploreObject(DynamicTabPanel targetPanel, Object object) {
		Component control = objectControlBinder.getControl(object);
		if (control == null) {
			// A Component is used as its own control. Anything else goes through the factory, and
			// a null result leaves the object unbound with nothing shown.
			if (object instanceof Component)
				control = (Component)object;
			else
				control = defaultControlFactory.createControlForObject(object);
			if (control != null) {
				// The binding is made before the tab is added, so every later lookup of this
				// object finds this control.
				objectControlBinder.addBinding(object, control);
				targetPanel.addTab(getName(control, object), control);
			}
		}
		// This covers both a newly added control and an existing one. An existing control may sit
		// in a different vault than targetPanel.
		if (control != null)
			makeControlVisible(control);
	}

	/**
	 * Indicates that the focus has moved to a new component.
	 */
	public static void registerNewFocus(Component control) {
	}

	/**
	 * Indicates that the focus, that has a certain selection, has moved to a new object.
	 */
	public static void registerNewSelection(Object source, List<Object> selectedObjects) {
	}

	/**
	 * Gets the name for a certain control.
	 */
	protected static String getName(Component control, Object object) {
		String name = object.toString();
		// The component's name is used only when the object is the control itself. Otherwise the
		// tab shows the object's toString.
		if (object.equals(control) && control.getName() != null)
			name = control.getName();
		return name;
	}
	
	/**
	 * Makes the control visible in the given control vault
	 */
	protected static void makeControlVisible(DynamicTabPanel controlVault, Component control) {
		// A null vault falls back to the default one. If that is also null, nothing is shown or
		// focused.
		if (controlVault == null)
			controlVault = ObjectExchanger.getDefaultControlVault();
		if (controlVault != null) {
			// An existing tab is selected rather than added again, which avoids a duplicate tab
			// for the same control.
			if (controlVault.indexOfComponent(control) != -1)
				controlVault.setSelectedComponent(control);
			else
				controlVault.addTab(getName(control, control), control);
			registerNewFocus(control);
		}
	}
	
	/**
	 * Makes the control visible by adding it to the most apropriate
	 * control vault.
	 */
	protected static void makeControlVisible(Component control) {
		DynamicTabPanel controlVault = getControlVault(control);
		makeControlVisible(controlVault, control);
	}

	/**
	 * Closes a control that is bound to a certain object.
	 */
	public static void closeControl(Component control) {
		// Unbinding comes first, so the object gets a fresh control next time even when no vault
		// is found.
		objectControlBinder.removeControl(control);
		DynamicTabPanel controlVault = getControlVault(control);
		if (controlVault != null) {
			controlVault.remove(control);
			// Focus moves to whatever tab the panel selects after the removal.
			registerNewFocus(controlVault.getSelectedComponent());
		}
	}
	
	/**
	 * Closes the control that is bound to a certain object.
	 */
	public static void closeControlOfObject(Object object) {
		Component control = objectControlBinder.getControl(object);
		if (control != null)
			closeControl(control);
	}
	
	/**
	 * Closes all currently visible controls.
	 */
	public static void closeAllControls() {
		for (Component control : objectControlBinder.getControls()) {
			DynamicTabPanel controlVault = getControlVault(control);
			controlVault.closeTab(control);
			objectControlBinder.removeControl(control);
		}
	}
	
	/**
	 * Gets all the controls that are currently visible.
	 */
	public static List<Component> getAllControls() {
		return objectControlBinder.getControls();
	}

	/**
	 * Should be called to inform the CooperationManager that the control
	 * of an object has moved; the object is bound to the target component.
	 */
	public static void componentMoved(Object object, Component source, Component target) {
		// The old binding is removed first, so the object ends up bound only to target. source is
		// not used.
		objectControlBinder.removeObject(object);		
		objectControlBinder.addBinding(object, target);		
	}

	/**
	 * Let's us know when the object's name changes so that the tab can be renamed.
	 */
	public static void updateName(Object object) {
		Component control = objectControlBinder.getControl(object);
		if (control == null)
			return;
		DynamicTabPanel controlVault = getControlVault(control);
		if (controlVault != null) {
			int i = controlVault.indexOfComponent(control);
			// The tab title follows the object's toString. A control that is not a tab of its
			// vault is left alone.
			if (i != -1)
				controlVault.setTitleAt(i, object.toString());
		}
	}
}
