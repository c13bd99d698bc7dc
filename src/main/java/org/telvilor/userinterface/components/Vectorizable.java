package org.telvilor.userinterface.components;

/**
 * An object that the projection views can place by a vector of its own.
 */
public interface Vectorizable {
}
