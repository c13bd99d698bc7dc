/*
 * Holds one named table column whose values are parsed from text by a converter chosen for the
 * column's value class; setValueClass must run before add, since the default constructor leaves
 * the converter unset.
 */
package org.telvilor.tables;

import java.util.ArrayList;
import java.util.List;

import org.telvilor.types.TypeSystem;
import org.telvilor.types.conversion.Converter;

/**
 * This is a column in a table, see {@link GenericTable}. It has a name and a set of values.
 */
public class Column {
    public String name;
    public List<Object> values;
    protected Converter fromStringConverter;


    protected Class<?> valueClass;

    public Column() {
        this.name = "";
        this.values = new ArrayList<Object>();
    }

    /**
     * Copies the values into a new list, so later adds do not reach the source column, though the
     * value objects themselves are shared.
     */
    public Column(Column newColumn) {
        this.name = new String(newColumn.name);
        this.values = new ArrayList<Object>(newColumn.values);
        this.setValueClass(newColumn.getValueClass());
    }

    public void setValueClass(Class<?> valueClass) {
        this.valueClass = valueClass;
        fromStringConverter = TypeSystem.getConverter(String.class, valueClass);
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public void add(String value) {
        if (value != null)
            values.add(fromStringConverter.convert(value));
        else
            values.add(null);

    }
    public Converter getConverter() {
		return fromStringConverter;
	}
}
