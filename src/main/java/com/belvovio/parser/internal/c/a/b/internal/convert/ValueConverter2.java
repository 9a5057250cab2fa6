/*
 * Converts values between decimal, int, long, string and WrappedValue forms for a schema owner,
 * choosing each path by comparing the runtime Type of the argument or target against type fields
 * by identity. Typed entry points handle the known source types directly. Whatever they don't
 * match goes to convertPrimitive for small and unsigned targets, to convertFallback for small and
 * unsigned sources, and finally to convertDefault. Type code 14 switches parsing and decimal
 * formatting, and type code 51 makes byte sources unsigned. ArgumentNullException2 is thrown for a
 * null value (String/Object methods) or a null destination type (convert* methods).
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.barcode.core.DecimalValue;
import com.belvovio.parser.internal.core.runtime.system.internal.lang.Type;
import com.belvovio.parser.internal.core.runtime.system.internal.lang.TypeResolver;
import com.belvovio.parser.internal.core.runtime.system.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.core.runtime.system.internal.xml.FormatProvider;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;

public class ValueConverter2 extends ValueConverterBase {
    protected ValueConverter2(SchemaObject owner) {
        super(owner);
    }

    public static ValueConverter create(SchemaObject owner) {
        return new ValueConverter2(owner);
    }

    /**
     * Decimal input already has the variant form, so it is returned as the same object.
     */
    @Override
    public DecimalValue asVariant(DecimalValue value) {
        return value;
    }

    @Override
    public DecimalValue fromInteger(Integer value) {
        return TypeUtils.decimalOf(value.intValue(), 9);
    }

    @Override
    public DecimalValue fromLong(Long value) {
        return TypeUtils.decimalOf(value.longValue(), 11);
    }

    @Override
    public DecimalValue fromString(String isoText) {
        if (isoText == null) {
            throw new ArgumentNullException2("value");
        }
        return getTypeCode() == 14 ? ValidationUtils.parseDecimal(isoText) : ValidationUtils.parseDecimalValue(isoText);
    }

    @Override
    public DecimalValue fromObject(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        Type argumentType = TypeResolver.getType(value);
        if (argumentType == decimalType) {
            return TypeUtils.convertTo(value, DecimalValue.class);
        }
        if (argumentType == intType) {
            return TypeUtils.decimalOf(((Integer) value).intValue(), 9);
        }
        if (argumentType == longType) {
            return TypeUtils.decimalOf(((Long) value).longValue(), 11);
        }
        if (argumentType == stringType) {
            return fromString((String) value);
        }
        if (argumentType == wrapperType) {
            return TypeUtils.convertTo(((WrappedValue) value).getValue(decimalType), DecimalValue.class);
        }
        return TypeUtils.convertTo(convertFallback(value, decimalType, null), DecimalValue.class);
    }

    @Override
    public int variantToInt(DecimalValue value) {
        return toIntValue(value.getValue());
    }

    @Override
    public int integerToInt(Integer value) {
        return value.intValue();
    }

    @Override
    public int longToInt(Long longValue) {
        return toIntValue(Long.valueOf(longValue.longValue()));
    }

    @Override
    public int stringToInt(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (getTypeCode() == 14) {
            return toIntValue(ValidationUtils.parseDecimal(value).getValue());
        }
        return ValidationUtils.parseInt(value);
    }

    @Override
    public int objectToInt(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        Type argumentType = TypeResolver.getType(value);
        if (argumentType == decimalType) {
            return toIntValue(TypeUtils.convertTo(value, DecimalValue.class).getValue());
        }
        if (argumentType == intType) {
            return TypeUtils.convertTo(value, Integer.TYPE).intValue();
        }
        if (argumentType == longType) {
            return toIntValue(TypeUtils.convertTo(value, Long.TYPE));
        }
        if (argumentType == stringType) {
            return stringToInt((String) value);
        }
        if (argumentType == wrapperType) {
            return ((WrappedValue) value).toInt();
        }
        return TypeUtils.convertTo(convertFallback(value, intType, null), Integer.TYPE).intValue();
    }

    @Override
    public long variantToLong(DecimalValue value) {
        return toLongValue(value.getValue());
    }

    @Override
    public long widenInteger(Integer value) {
        return value.intValue();
    }

    @Override
    public long unboxLong(Long value) {
        return value.longValue();
    }

    @Override
    public long stringToLong(String isoText) {
        if (isoText == null) {
            throw new ArgumentNullException2("value");
        }
        return getTypeCode() == 14 ? toLongValue(ValidationUtils.parseDecimal(isoText).getValue()) : ValidationUtils.parseLong(isoText);
    }

    @Override
    public long objectToLong(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        Type argumentType = TypeResolver.getType(value);
        if (argumentType == decimalType) {
            return toLongValue(TypeUtils.convertTo(value, DecimalValue.class).getValue());
        }
        if (argumentType == intType) {
            return ((Integer) value).intValue();
        }
        if (argumentType == longType) {
            return TypeUtils.convertTo(value, Long.TYPE).longValue();
        }
        if (argumentType == stringType) {
            return stringToLong((String) value);
        }
        if (argumentType == wrapperType) {
            return ((WrappedValue) value).toLong();
        }
        return TypeUtils.convertTo(convertFallback(value, longType, null), Long.TYPE).longValue();
    }

    @Override
    public String variantToString(DecimalValue value) {
        if (getTypeCode() == 14) {
            return ValidationUtils.formatDecimal(value.getValue());
        }
        return ValidationUtils.formatDecimal(DecimalValue.ofLong(value.getValue()).getValue());
    }

    @Override
    public String integerToString(Integer value) {
        return ValidationUtils.formatInt(value.intValue());
    }

    @Override
    public String longToString(Long value) {
        return ValidationUtils.formatLong(value.longValue());
    }

    @Override
    public String formatString(String value, FormatProvider formatProvider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        return value;
    }

    @Override
    public String formatObject(Object value, FormatProvider formatProvider) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        Type argumentType = TypeResolver.getType(value);
        if (argumentType == decimalType) {
            return variantToString(TypeUtils.convertTo(value, DecimalValue.class).getValue());
        }
        if (argumentType == intType) {
            return ValidationUtils.formatInt(TypeUtils.convertTo(value, Integer.TYPE).intValue());
        }
        if (argumentType == longType) {
            return ValidationUtils.formatLong(TypeUtils.convertTo(value, Long.TYPE).longValue());
        }
        if (argumentType == stringType) {
            return (String) value;
        }
        if (argumentType == wrapperType) {
            return ((WrappedValue) value).toText();
        }
        return (String) convertFallback(value, stringType, formatProvider);
    }

    @Override
    public Object convertVariant(DecimalValue value, Type destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }
        Type targetType = destinationType == unspecifiedType ? getDefaultType() : destinationType;
        if (targetType == decimalType) {
            return value;
        }
        if (targetType == intType) {
            return Integer.valueOf(toIntValue(value.getValue()));
        }
        if (targetType == longType) {
            return Long.valueOf(toLongValue(value.getValue()));
        }
        if (targetType == stringType) {
            return variantToString(value.getValue());
        }
        if (targetType == wrapperType) {
            return new WrappedValue(getOwner(), value.getValue());
        }
        if (targetType == this.variantType) {
            return new WrappedValue(getOwner(), value.getValue());
        }
        return convertPrimitive(value.getValue(), targetType, null);
    }

    @Override
    public Object convertInteger(Integer value, Type destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }
        Type targetType = destinationType == unspecifiedType ? getDefaultType() : destinationType;
        if (targetType == decimalType) {
            return TypeUtils.decimalOf(value.intValue(), 9);
        }
        if (targetType == intType) {
            return Integer.valueOf(value.intValue());
        }
        if (targetType == longType) {
            return Long.valueOf(value.longValue());
        }
        if (targetType == stringType) {
            return ValidationUtils.formatInt(value.intValue());
        }
        if (targetType == wrapperType) {
            return new WrappedValue(getOwner(), value.intValue());
        }
        if (targetType == this.variantType) {
            return new WrappedValue(getOwner(), value.intValue());
        }
        return convertPrimitive(value, targetType, null);
    }

    @Override
    public Object convertLong(Long value, Type destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }
        Type targetType = destinationType == unspecifiedType ? getDefaultType() : destinationType;
        if (targetType == decimalType) {
            return TypeUtils.decimalOf(value.longValue(), 11);
        }
        if (targetType == intType) {
            return Integer.valueOf(toIntValue(Long.valueOf(value.longValue())));
        }
        if (targetType == longType) {
            return Long.valueOf(value.longValue());
        }
        if (targetType == stringType) {
            return ValidationUtils.formatLong(value.longValue());
        }
        if (targetType == wrapperType) {
            return new WrappedValue(getOwner(), value.longValue());
        }
        if (targetType == this.variantType) {
            return new WrappedValue(getOwner(), value.longValue());
        }
        return convertPrimitive(value, targetType, null);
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
        if (targetType == decimalType) {
            return fromString(value);
        }
        if (targetType == intType) {
            return Integer.valueOf(stringToInt(value));
        }
        if (targetType == longType) {
            return Long.valueOf(stringToLong(value));
        }
        if (targetType == stringType) {
            return value;
        }
        if (targetType == wrapperType) {
            return new WrappedValue(getOwner(), value);
        }
        if (targetType == this.variantType) {
            return new WrappedValue(getOwner(), value);
        }
        return convertPrimitive(value, targetType, formatProvider);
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
        if (targetType == decimalType) {
            return fromObject(value);
        }
        if (targetType == intType) {
            return Integer.valueOf(objectToInt(value));
        }
        if (targetType == longType) {
            return Long.valueOf(objectToLong(value));
        }
        if (targetType == stringType) {
            return formatObject(value, formatProvider);
        }
        if (targetType == wrapperType) {
            if (argumentType == decimalType) {
                return new WrappedValue(getOwner(), value);
            }
            if (argumentType == intType) {
                return new WrappedValue(getOwner(), (Object) TypeUtils.convertTo(value, Integer.TYPE));
            }
            if (argumentType == longType) {
                return new WrappedValue(getOwner(), (Object) TypeUtils.convertTo(value, Long.TYPE));
            }
            if (argumentType == stringType) {
                return new WrappedValue(getOwner(), (String) value);
            }
            if (argumentType == wrapperType) {
                return (WrappedValue) value;
            }
        }
        if (targetType == this.variantType) {
            if (argumentType == decimalType) {
                return new WrappedValue(getOwner(), value);
            }
            if (argumentType == intType) {
                return new WrappedValue(getOwner(), (Object) TypeUtils.convertTo(value, Integer.TYPE));
            }
            if (argumentType == longType) {
                return new WrappedValue(getOwner(), (Object) TypeUtils.convertTo(value, Long.TYPE));
            }
            if (argumentType == stringType) {
                return new WrappedValue(getOwner(), (String) value);
            }
            if (argumentType == wrapperType) {
                return (WrappedValue) value;
            }
        }
        // From here, the target checks follow the same table as convertPrimitive, and the argument
        // checks below follow the same table as convertFallback, ending in convertDefault.
        if (targetType == byteType) {
            return toIntValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == shortType) {
            return toLongValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == sbyteType) {
            return toTextValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == ushortType) {
            return toWrapperValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == uintType) {
            return toLongValue(Long.valueOf(objectToLong(value)));
        }
        if (targetType == ulongType) {
            return toTextValue(fromObject(value).getValue());
        }
        // Small and unsigned source values are widened before converting
        if (argumentType == byteType && getTypeCode() == 51) {
            // Masking with 255 reads the byte as unsigned, so a byte of -1 reaches convertInteger
            // as 255. Without type code 51, a byte skips this branch.
            return convertInteger(Integer.valueOf(((Byte) value).byteValue() & 255), targetType);
        }
        if (argumentType == shortType) {
            return convertInteger(Integer.valueOf(((Short) value).shortValue()), targetType);
        }
        if (argumentType == sbyteType) {
            return convertInteger(Integer.valueOf(((Byte) value).byteValue()), targetType);
        }
        if (argumentType == ushortType) {
            // 65535 keeps the low 16 bits, so an Integer of -1 becomes 65535. The value must
            // really be an Integer, or the cast throws ClassCastException.
            return convertInteger(Integer.valueOf(65535 & ((Integer) value).intValue()), targetType);
        }
        if (argumentType == uintType) {
            // 4294967295L keeps the low 32 bits, so a Long of -1 continues as 4294967295.
            return convertLong(Long.valueOf(4294967295L & ((Long) value).longValue()), targetType);
        }
        if (argumentType == ulongType) {
            // A ulong arrives as a Long, is lifted to a decimal with tag 12, and is then converted
            // from decimal by convertVariant.
            return convertVariant(TypeUtils.decimalOf(((Long) value).longValue(), 12).getValue(), targetType);
        }
        // Any type that no check above matched goes to convertDefault with the caller's format
        // provider.
        return convertDefault(value, targetType, formatProvider);
    }

    /**
     * Widens small and unsigned sources to int, long or decimal, then re-enters convertInteger,
     * convertLong or convertVariant with the requested target. fromObject, objectToInt,
     * objectToLong and formatObject call it when the source matched none of their own cases. A
     * byte counts only under type code 51; otherwise it matches nothing here and goes to
     * convertDefault.
     */
    private Object convertFallback(Object value, Type targetType, FormatProvider formatProvider) {
        Type argumentType = TypeResolver.getType(value);
        if (argumentType == byteType && getTypeCode() == 51) {
            return convertInteger(Integer.valueOf(((Byte) value).byteValue() & 255), targetType);
        }
        if (argumentType == shortType) {
            return convertInteger(Integer.valueOf(((Short) value).shortValue()), targetType);
        }
        if (argumentType == sbyteType) {
            return convertInteger(Integer.valueOf(((Byte) value).byteValue()), targetType);
        }
        if (argumentType == ushortType) {
            return convertInteger(Integer.valueOf(65535 & ((Integer) value).intValue()), targetType);
        }
        if (argumentType == uintType) {
            return convertLong(Long.valueOf(4294967295L & ((Long) value).longValue()), targetType);
        }
        if (argumentType == ulongType) {
            return convertVariant(TypeUtils.decimalOf(((Long) value).longValue(), 12).getValue(), targetType);
        }
        return convertDefault(value, targetType, formatProvider);
    }

    /**
     * Handles the small and unsigned targets that the public convert* methods do not match. Each
     * such target first reads the value through objectToInt, objectToLong or fromObject and passes
     * it to its to*Value helper. Any other target goes to convertDefault. Called from
     * convertVariant, convertInteger, convertLong and convertStringTo.
     */
    private Object convertPrimitive(Object value, Type targetType, FormatProvider formatProvider) {
        if (targetType == byteType) {
            return toIntValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == shortType) {
            return toLongValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == sbyteType) {
            return toTextValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == ushortType) {
            return toWrapperValue(Integer.valueOf(objectToInt(value)));
        }
        if (targetType == uintType) {
            return toLongValue(Long.valueOf(objectToLong(value)));
        }
        if (targetType == ulongType) {
            return toTextValue(fromObject(value).getValue());
        }
        return convertDefault(value, targetType, formatProvider);
    }
}
