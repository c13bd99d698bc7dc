package org.telvilor.math.matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain table of values: one list of doubles per row.
 */
public class GenericMatrix {

	public List<List<Double>> values = new ArrayList<List<Double>>();
}
