package org.telvilor.types;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.telvilor.types.conversion.Converter;

/**
 * The value types of table columns, their names in table headers, and conversions between them.
 */
public class TypeSystem {
	/** header type names, lower case, to the classes they stand for */
	static final Map<String, Class<?>> types = new LinkedHashMap<String, Class<?>>();
	static {
		types.put("string", String.class);
		types.put("text", String.class);
		types.put("int", Integer.class);
		types.put("integer", Integer.class);
		types.put("long", Long.class);
		types.put("float", Float.class);
		types.put("double", Double.class);
		types.put("real", Double.class);
		types.put("number", Double.class);
		types.put("boolean", Boolean.class);
	}

	/**
	 * @return the class named by a header type, e.g. "int" gives Integer; a full class name gives
	 *         that class, anything else String
	 */
	public static Class<?> stringToType(String name) {
		Class<?> type = types.get(name.trim().toLowerCase());
		if (type != null)
			return type;
		try {
			return Class.forName(name.trim());
		} catch (ClassNotFoundException e) {
			return String.class;
		}
	}

	/**
	 * @return whether values of type from can be turned into values of type to: anything into
	 *         String, a type into itself or a supertype, and numbers into numbers
	 */
	public static boolean isCompatible(Class<?> from, Class<?> to) {
		return to == String.class || to.isAssignableFrom(from)
				|| (Number.class.isAssignableFrom(from) && Number.class.isAssignableFrom(to));
	}

	/**
	 * Converts the values from type from to type to, in place.
	 */
	public static void convert(List<Object> values, Class<?> from, Class<?> to) {
		Converter converter = getConverter(from, to);
		for (int i = 0; i < values.size(); i++)
			if (values.get(i) != null)
				values.set(i, converter.convert(values.get(i)));
	}

	/**
	 * @return a converter to type to; values go through their string form, and an empty string
	 *         becomes null for a type other than String
	 */
	public static Converter getConverter(Class<?> from, final Class<?> to) {
		return new Converter() {
			public Object convert(Object value) {
				if (value == null || to.isInstance(value))
					return value;
				String s = value.toString().trim();
				if (to == String.class)
					return value.toString();
				if (s.isEmpty())
					return null;
				if (to == Integer.class)
					return Integer.valueOf(s.contains(".") ? String.valueOf((long) Double.parseDouble(s)) : s);
				if (to == Long.class)
					return Long.valueOf(s.contains(".") ? String.valueOf((long) Double.parseDouble(s)) : s);
				if (to == Float.class)
					return Float.valueOf(s);
				if (to == Double.class)
					return Double.valueOf(s);
				if (to == Boolean.class)
					return Boolean.valueOf(s);
				throw new IllegalArgumentException("No conversion to " + to.getName());
			}
		};
	}
}
