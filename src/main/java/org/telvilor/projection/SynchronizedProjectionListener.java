/*
 * Forwards each projection event to a wrapped listener on the Swing event thread and blocks the
 * caller until the listener returns.
 */
package org.telvilor.projection;

import javax.swing.SwingUtilities;

public class SynchronizedProjectionListener implements ProjectionListener
{
	public ProjectionListener projectionListener;

	public SynchronizedProjectionListener( ProjectionListener projectionListener )
	{
		this.projectionListener = projectionListener;
	}

	public void projectionStarted( final ProjectionThread projectionThread )
	{
		try
		{
			// invokeAndWait holds the projection thread until the UI update ends, so the
			// projection does not advance while the update runs.
			SwingUtilities.invokeAndWait( new Runnable()
			{
				public void run()
				{
					projectionListener.projectionStarted( projectionThread );
				}
			} );
		}
		catch ( Exception e )
		{
			// An interrupted wait or an exception thrown by the wrapped listener is printed and
			// swallowed, so the projection thread carries on.
			e.printStackTrace();
		}
	}

	public void projectionIteration( final ProjectionThread projectionThread )
	{
		try
		{
			SwingUtilities.invokeAndWait( new Runnable()
			{
				public void run()
				{
					projectionListener.projectionIteration( projectionThread );
				}
			} );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void projectionFinished( final ProjectionThread projectionThread )
	{
		try
		{
			SwingUtilities.invokeAndWait( new Runnable()
			{
				public void run()
				{
					projectionListener.projectionFinished( projectionThread );
				}
			} );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
