package org.elderio.userinterdface;

import org.telvilor.userinterface.ControlFactory;

/**
 * The control factory the cooperation manager uses by default. It builds controls for Visitable
 * objects through their visit methods, as ControlFactory does; other objects get none.
 */
public class CucControlFactory extends ControlFactory {
}
