package org.elderio.lineaging;

/**
 * An interface for accepting an agent of the iterator chain. Be aware it does
 * not define when this thing is supposed to start walking.
 */
public interface IteratorAcceptor {
	/**
	 * Receives the ITagent to walk along. When walking starts is undefined.
	 */
	public void accept(ITagent i);
}
