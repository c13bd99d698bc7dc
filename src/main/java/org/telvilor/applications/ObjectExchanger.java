package org.telvilor.applications;

import org.telvilor.userinterface.components.DynamicTabPanel;

/**
 * Application-wide objects. The default control vault is where controls are shown when the
 * component that asks for them has no Cooperable ancestor.
 */
public class ObjectExchanger {
	protected static DynamicTabPanel defaultControlVault;

	public static DynamicTabPanel getDefaultControlVault() {
		return defaultControlVault;
	}

	public static void setDefaultControlVault(DynamicTabPanel controlVault) {
		defaultControlVault = controlVault;
	}
}
