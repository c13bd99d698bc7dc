package org.telvilor.userinterface.components;

import java.util.List;

import org.telvilor.projection.ProjectionDistanceInformation;
import org.telvilor.userinterface.models.PropertyTableModel;

/**
 * Table with one row per {@link ProjectionDistanceInformation}, one column per property of it.
 */
public class ProjectionDistanceInformationTableModel extends PropertyTableModel {

	public ProjectionDistanceInformationTableModel(List<ProjectionDistanceInformation> distanceInformation) {
		super(ProjectionDistanceInformation.getProperties(), distanceInformation);
	}
}
