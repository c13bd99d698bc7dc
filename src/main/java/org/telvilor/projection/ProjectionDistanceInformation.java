/*
 * Holds one object's real and projected distance and a co-occurrence flag, and exposes them as
 * five table properties. The order in getProperties matches the indices handled by
 * getPropertyValue.
 */
package org.telvilor.projection;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.userinterface.models.Propertable;
import org.telvilor.userinterface.models.Property;

public class ProjectionDistanceInformation implements Propertable
{
	public Object object;
	public double realDistance;
	public double projectedDistance;
	public boolean cooccurs;

	public static List<Property> getProperties()
	{
		List<Property> properties = new ArrayList<Property>();
		properties.add( new Property( "Object", String.class ) );
		properties.add( new Property( "Real distance", Double.class ) );
		properties.add( new Property( "Projected distance", Double.class ) );
		properties.add( new Property( "Projection error", Double.class ) );
		properties.add( new Property( "Co-occurs", Boolean.class ) );
		return properties;
	}

	public Object getPropertyValue( int propertyIndex )
	{
		switch ( propertyIndex )
		{
			case 0 :
				return object.toString();
			case 1 :
				return realDistance;
			case 2 :
				return projectedDistance;
			case 3 :
				// The error is the absolute gap, so a real distance of 3.0 and a projected one of
				// 2.5 give 0.5; a real distance of -1 is passed through as -1.
				return realDistance != -1 ? Math.abs( realDistance - projectedDistance ) : -1;
			case 4 :
				return cooccurs;
		}
		return null;
	}
}
