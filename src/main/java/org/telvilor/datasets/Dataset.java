package org.telvilor.datasets;

/**
 * A data set of the workbench; distance matrices between data sets are keyed by these objects.
 */
public class Dataset {
}
