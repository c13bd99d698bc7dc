/*
 * A label showing the state of the projector that its projection thread runs, refreshed on every
 * start, iteration and finish event. It is registered with the thread only while it has a parent,
 * through a wrapper that runs the updates on the Swing event thread.
 */
package org.telvilor.projection;

import java.awt.AWTEvent;
import java.awt.event.HierarchyEvent;

import javax.swing.JLabel;

import org.telvilor.utilities.StringUtilities;

public class ProjectionProgressLabel extends JLabel implements ProjectionListener
{
	protected ProjectionThread projectionThread;
	protected ProjectionListener projectionListener = new SynchronizedProjectionListener( this );
	
	public ProjectionProgressLabel( ProjectionThread projectionThread )
	{
		this.projectionThread = projectionThread;
		enableEvents( AWTEvent.HIERARCHY_EVENT_MASK );
	}	
	
	protected void processHierarchyEvent( HierarchyEvent e )
	{
		super.processHierarchyEvent( e );
		
		// Acts only when this label itself gained or lost its parent; changes to its ancestors are
		// ignored.
		if ( e.getChanged() != this || ( e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED ) == 0 ) return;
		if ( getParent() != null ) projectionThread.addProjectionListener( projectionListener );
		else projectionThread.removeProjectionListener( projectionListener );
	}
	
	public void projectionStarted( ProjectionThread projectionThread )
	{
		updateText( projectionThread );
	}

	public void projectionIteration( ProjectionThread projectionThread )
	{
		updateText( projectionThread );
	}

	public void projectionFinished( ProjectionThread projectionThread )
	{
		updateText( projectionThread );
	}
	
	protected void updateText( ProjectionThread projectionThread )
	{
		Projector projector = projectionThread.projector;
		
		if ( projector instanceof MultiDimensionalScalingProjector )
		{
			// Stress is shown to three decimals; a projector of any other type leaves the text
			// unchanged.
			setText( "Stress: " + StringUtilities.formatNumber( "#.###", ( (MultiDimensionalScalingProjector) projector ).multiDimensionalScaling.getStress() ) );
		}
		else if ( projector instanceof PerpendicularProjector )
		{
			PerpendicularProjector perpendicularProjector = (PerpendicularProjector) projector;
			
			// Axes are shown one-based, so xAxis 0 and yAxis 2 read as axes 1 and 3.
			setText( "Projected on axes " + (perpendicularProjector.xAxis+1) + " and " + (perpendicularProjector.yAxis+1) );
		}
		else if ( projector instanceof PrincipalComponentAnalysisProjector )
		{
			setText( "Projected using PCA" );
		}
	}
}
