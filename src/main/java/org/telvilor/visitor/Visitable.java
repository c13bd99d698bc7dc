/*
 * Types that accept a Visitor and return an Object result.
 */
package org.telvilor.visitor;

public interface Visitable {
	public Object accept(Visitor visitor);
}
