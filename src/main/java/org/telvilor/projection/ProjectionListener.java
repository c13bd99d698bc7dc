/*
 * Called by a projection thread when a run starts, after each iteration that does not end it, and
 * when it ends.
 */
package org.telvilor.projection;

public interface ProjectionListener
{
	public abstract void projectionStarted( ProjectionThread projectionThread );
	public abstract void projectionIteration( ProjectionThread projectionThread );
	public abstract void projectionFinished( ProjectionThread projectionThread );
}
