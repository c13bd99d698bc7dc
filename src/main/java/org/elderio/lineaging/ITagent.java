package org.elderio.lineaging;

/**
 * A tag for things that would love to wander along some Iterator. It runs
 * iterator acceptors along itself.
 */
public interface ITagent {

	/**
	 * Runs the given acceptor along this object; when it starts is left to implementations.
	 */
	void run(IteratorAcceptor agent);

}
