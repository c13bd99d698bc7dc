package org.telvilor.userinterface.models;

import java.awt.Color;

/**
 * Supplies the color of each displayed object.
 */
public interface ColorModel extends ChangingModel {
	public Color getColorForObject(Object object);
	public void setColorForObject(Object object, Color color);
}
