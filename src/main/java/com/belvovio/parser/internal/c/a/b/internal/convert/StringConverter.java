/*
 * Converts between plain strings and WrappedValue objects tied to a schema owner, handing every
 * other pairing to convertDefault. Each method picks its branch by comparing Type objects by
 * identity (==) against stringType, wrapperType and variantType. The convert methods first replace
 * an unspecified destination with getDefaultType(). formatObject is the to-string path, and
 * convertObjectTo reuses it for string targets.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.core.runtime.system.internal.lang.Type;
import com.belvovio.parser.internal.core.runtime.system.internal.lang.TypeResolver;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.core.runtime.system.internal.xml.FormatProvider;

public class StringConverter extends ValueConverterBase {
    protected StringConverter(SchemaObject owner) {
        super(owner);
    }

    public static ValueConverter create(SchemaObject owner) {
        return new StringConverter(owner);
    }

    @Override
    public String formatString(String isoText, FormatProvider formatProvider) {
        if (isoText == null) {
            throw new ArgumentNullException2("value");
        }
        return isoText;
    }

    @Override
    public String formatObject(Object value, FormatProvider formatProvider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        Type argumentType = TypeResolver.getType(value);
        if (argumentType == stringType) {
            return (String) value;
        }
        if (argumentType == wrapperType) {
            return ((WrappedValue) value).toText();
        }
        return (String) convertDefault(value, stringType, formatProvider);
    }

    @Override
    public Object convertStringTo(String value, Type destinationType, FormatProvider formatProvider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }
        Type targetType = destinationType == unspecifiedType ? getDefaultType() : destinationType;
        if (targetType == stringType) {
            return value;
        }
        if (targetType == wrapperType) {
            return new WrappedValue(getOwner(), value);
        }
        if (targetType == this.variantType) {
            return new WrappedValue(getOwner(), value);
        }
        return convertDefault(value, targetType, formatProvider);
    }

    @Override
    public Object convertObjectTo(Object value, Type destinationType, FormatProvider formatProvider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }
        Type argumentType = TypeResolver.getType(value);
        Type targetType = destinationType == unspecifiedType ? getDefaultType() : destinationType;
        if (targetType == stringType) {
            return formatObject(value, formatProvider);
        }
        if (targetType == wrapperType) {
            if (argumentType == stringType) {
                return new WrappedValue(getOwner(), (String) value);
            }
            if (argumentType == wrapperType) {
                return (WrappedValue) value;
            }
        }
        if (targetType == this.variantType) {
            if (argumentType == stringType) {
                return new WrappedValue(getOwner(), (String) value);
            }
            if (argumentType == wrapperType) {
                return (WrappedValue) value;
            }
        }
        return convertDefault(value, targetType, formatProvider);
    }
}
