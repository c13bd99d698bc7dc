package org.telvilor.visitor;

/**
 * Declares no members.
 */
public class Visitor {

}
