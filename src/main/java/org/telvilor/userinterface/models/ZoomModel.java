package org.telvilor.userinterface.models;

/**
 * The zoom shared by views that show the same objects: the number of pixels each object gets.
 */
public class ZoomModel extends AbstractChangingModel {
	protected double zoomFactor;

	public ZoomModel(double zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}
}
