package org.telvilor.groundhog;

/**
 * A search result of a concept index. The first commit only names this type
 * (WorkbenchControlFactory.visitGroundhogSearchResult); its members are not known.
 */
public class GroundhogSearchResult {
}
