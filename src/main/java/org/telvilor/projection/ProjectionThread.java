package org.telvilor.projection;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** A projection thread runs the iterations of a projector, notifying listeners of the progress
 */
public class ProjectionThread extends Thread
{
	protected volatile Projector projector;
	// Listeners are added and removed on other threads (the Swing event thread) while this thread
	// notifies them.
	protected Collection<ProjectionListener> projectionListeners = new CopyOnWriteArrayList<ProjectionListener>();
	protected volatile boolean shouldStop = false;
	protected volatile boolean shouldStopProjection = false;
	// Set by project() and cleared by this thread when it takes the request; guarded by this.
	private boolean projectionRequested = false;
	
	public void run()
	{
		// The thread lives across projections; after each one it waits until project() wakes it.
		while ( !shouldStop )
		{
			try
			{
				synchronized ( this )
				{
					// Waits on this object's lock, the same one project() holds when it calls
					// notify.
					while ( !projectionRequested ) wait();
					projectionRequested = false;
				}
				
				fireProjectionStartedEvent();
				
				while ( !shouldStopProjection && !projector.projectIteration() ) fireProjectionIterationEvent();
				fireProjectionFinishedEvent();
			}
			catch ( InterruptedException e )
			{
				// do nothing
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
	}
	
	protected void fireProjectionStartedEvent()
	{
		for ( ProjectionListener projectionListener : projectionListeners ) projectionListener.projectionStarted( this );
	}
	
	protected void fireProjectionIterationEvent()
	{
		for ( ProjectionListener projectionListener : projectionListeners ) projectionListener.projectionIteration( this );
	}
	
	protected void fireProjectionFinishedEvent()
	{
		for ( ProjectionListener projectionListener : projectionListeners ) projectionListener.projectionFinished( this );
	}
	
	public synchronized void project( Projector projector )
	{
		this.projector = projector;
		shouldStopProjection = false;
		projectionRequested = true;
		
		// The first call starts the thread; later calls wake it from its wait.
		if ( !isAlive() ) start();
		else notify();
	}
	
	public void addProjectionListener( ProjectionListener projectionListener )
	{
		projectionListeners.add( projectionListener );
	}
	
	public void removeProjectionListener( ProjectionListener projectionListener )
	{
		projectionListeners.remove( projectionListener );
	}

	public synchronized void stopProjection()
	{
		// Takes effect only between iterations, when the loop condition is checked again.
		this.shouldStopProjection = true;
	}
}
