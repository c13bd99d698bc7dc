package org.telvilor.userinterface.components;

import java.util.ArrayList;
import java.util.List;

/**
 * How two source concepts are connected in the network: the concepts on the shortest path between
 * them, and those on connecting paths without loops.
 */
public class SourceConceptPairInformation {
	public List<Vectorizable> shortestPath = new ArrayList<Vectorizable>();
	public List<Vectorizable> noloopconnectingConcepts = new ArrayList<Vectorizable>();
}
