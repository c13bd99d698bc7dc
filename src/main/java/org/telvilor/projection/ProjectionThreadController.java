/*
 * Provides a toolbar action that asks the projection thread to stop its current run. The action is
 * enabled only between a run's start and finish events.
 */
package org.telvilor.projection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;

public class ProjectionThreadController
{
	protected ProjectionThread projectionThread;
	
	protected Action stopAction = new AbstractAction( "Stop projection" )
	{
		public void actionPerformed( ActionEvent e )
		{
			// Only sets a flag; the thread ends the run after its current iteration.
			projectionThread.stopProjection();
		}
	};
	
	public ProjectionThreadController( ProjectionThread projectionThread )
	{
		this.projectionThread = projectionThread;
	
		stopAction.setEnabled( false );
		
		// The wrapper makes the enable changes on the Swing event thread, because the events come
		// from the projection thread.
		projectionThread.addProjectionListener( new SynchronizedProjectionListener( new ProjectionListener()
		{
			public void projectionStarted( ProjectionThread projectionThread )
			{
				stopAction.setEnabled( true );
			}

			public void projectionIteration( ProjectionThread projectionThread )
			{
				// do nothing
			}

			public void projectionFinished( ProjectionThread projectionThread )
			{
				stopAction.setEnabled( false );
			}
		} ) );
	}
	
	public void addActionsToToolBar( JToolBar toolBar )
	{
		toolBar.add( stopAction );
	}
}
