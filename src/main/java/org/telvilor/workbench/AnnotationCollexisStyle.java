package org.telvilor.workbench;

/**
 * An object of the text-mining workbench. The first commit only names this type (the parameter of
 * WorkbenchControlFactory's visit method for it); its members are not known.
 */
public class AnnotationCollexisStyle {
}
