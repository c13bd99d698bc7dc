package org.telvilor.types.conversion;

/**
 * Turns a value into a value of another type.
 */
public interface Converter {
	Object convert(Object value);
}
