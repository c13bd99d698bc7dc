package org.telvilor.userinterface.cooperation;

import org.telvilor.userinterface.components.DynamicTabPanel;

/**
 * Interface that should be implemented by classes that contain an object
 * of which interface controls should be managed by the CooperationManager.
 */
public interface Cooperable {

    /**
     * The first Cooperable ancestor of a component supplies the vault where its controls are
     * shown.
     */
    public DynamicTabPanel getDefaultControlVault();
}
