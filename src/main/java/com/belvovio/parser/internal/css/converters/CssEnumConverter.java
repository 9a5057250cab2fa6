/*
 * Base for keyword converters. parse finds the enum type by reflection and allocates a one-slot
 * array, then lets the subclass's tryParse fill that slot; it throws ArgumentException when
 * tryParse returns false. parseValue and formatValue route the untyped ValueConverter calls into
 * parse and format.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.EnumValue;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

public abstract class CssEnumConverter<T extends EnumValue> implements ValueConverter
{
    // Reads the enum type from the type argument of the concrete converter's superclass.
    public static Class<? extends EnumValue> getValueType(Class c)
    {
        // c must directly extend a parameterized CssEnumConverter, or the ParameterizedType cast
        // throws ClassCastException.
        return (Class)((ParameterizedType)c.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public T[] newArray(Class c, int i) {
        return  (T[])Array.newInstance(getValueType(c), i);
    }
    
    public T parse(String str)
    {
        // Passing the runtime subclass lets getValueType read its type argument.
        T[] values = newArray(this.getClass(), 1);
        if (!tryParse(str, values))
            throw new ArgumentException("value");
        return values[0];
    }

    // Each converter overrides this with its own keyword mapping.
    public abstract String format(T value);
    
    public abstract boolean tryParse(String value, T[] result);

    @Override
    public Object parseValue(String value)
    {
        return parse(value);
    }

    @Override
    public String formatValue(Object value)
    {
        return format((T)value);
    }
}
