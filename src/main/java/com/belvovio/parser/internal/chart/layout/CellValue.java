package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.spreadsheet.core.util.convert.NumberFormatter;
import com.belvovio.parser.internal.engine.spreadsheet.core.util.convert.ValueConverter;
import com.belvovio.parser.internal.engine.spreadsheet.core.runtime.lang.FloatConverter;
import com.belvovio.parser.internal.engine.spreadsheet.core.runtime.lang.Graphics2;
import com.belvovio.parser.internal.engine.spreadsheet.core.runtime.lang.format.FormatContext;

/**
 * Encapsulates a value in a cell.
 */
class CellValue {
    /**
     * Constructors and resetToShort narrow an int to short by a cast, so values outside the short
     * range wrap.
     */
    short styleIndex;
    int position;
    // 0 empty, 1 number (Double or DateTime), 2 boolean, 3 error code,
    // 4 text (String or SharedString), 5 TypedValue wrapper, 6 packed integer
    int valueType;
    Object value;
    boolean modified;

    /**
     * A new cell has kind 0, no payload, position -1, modified false and style index 0.
     */
    CellValue() {
        position = -1;
        valueType = 0;
        modified = false;
    }

    CellValue(int styleIndex) {
        position = -1;
        valueType = 0;
        modified = false;
        this.styleIndex = (short) styleIndex;
    }

    /**
     * resolve depends on this copy and then replaces only valueType and value on it, so the
     * original cell keeps its shared payload.
     */
    CellValue(CellValue other) {
        styleIndex = other.styleIndex;
        position = other.position;
        valueType = other.valueType;
        value = other.value;
        modified = other.modified;
    }

    void copyFrom(CellValue other) {
        styleIndex = other.styleIndex;
        position = other.position;
        valueType = other.valueType;
        value = other.value;
        modified = other.modified;
    }

    /**
     * Mask bits are 1 for the style, 2 for the position and 4 for kind, payload and modified flag
     * together; 7 copies everything. For example, mask 5 takes the style and value from other but
     * keeps this cell's position.
     */
    void copyFromMasked(CellValue other, int mask) {
        if (mask == 7) {
            copyFrom(other);
            return;
        }
        if ((mask & 1) != 0) {
            styleIndex = other.styleIndex;
        }
        if ((mask & 2) != 0) {
            position = other.position;
        }
        if ((mask & 4) != 0) {
            valueType = other.valueType;
            value = other.value;
            modified = other.modified;
        }
    }

    void resetToShort(int styleIndex) {
        this.styleIndex = (short) styleIndex;
        position = -1;
        valueType = 0;
        value = null;
        modified = false;
    }

    /**
     * A null payload counts as blank whatever the kind. Kind 4 is read as a SharedString, and
     * every other non-null payload is not blank.
     */
    boolean isBlank() {
        if (value == null) {
            return true;
        }
        if (valueType == 4) {
            return "".equals(((SharedString) value).text);
        }
        return false;
    }

    /**
     * Unlike isBlank and isEmptyValue, empty text does not count here; only kind 0, directly or
     * inside a TypedValue wrapper, does.
     */
    boolean isDefault() {
        if (valueType == 0) {
            return true;
        }
        if (valueType == 5 && ((TypedValue) value).type == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for kind 0, for an empty shared string, and for a wrapper that holds kind 0 or
     * an empty plain String.
     */
    boolean isEmptyValue() {
        switch (valueType) {
            case 0:
                return true;

            case 4:
                return "".equals(((SharedString) value).text);

            case 5: {
                TypedValue typed = (TypedValue) value;
                switch (typed.type) {
                    case 0:
                        return true;
                    case 4:
                        return "".equals((String) typed.value);
                    default:
                        return false;
                }
            }

            default:
                return false;
        }
    }

    boolean isNumericText() {
        if (valueType == 4) {
            return ((SharedString) value).isNumeric();
        }
        return false;
    }

    /**
     * Only kinds 4, 5 and 6 produce a new cell; every other kind returns this same instance, so
     * changing the result can change this cell.
     */
    CellValue resolve() {
        switch (valueType) {
            case 4: {
                CellValue resolved = new CellValue(this);
                resolved.value = ((SharedString) value).text;
                return resolved;
            }

            case 5: {
                TypedValue typed = (TypedValue) value;
                CellValue resolved = new CellValue(this);
                // A wrapped packed integer is decoded through encodeInt, so the result may be kind
                // 1 or kind 6.
                if (typed.type == 6) {
                    encodeInt(resolved, ((Integer) typed.value).intValue());
                    return resolved;
                }
                resolved.valueType = typed.type;
                resolved.value = typed.value;
                return resolved;
            }

            case 6: {
                CellValue resolved = new CellValue(this);
                encodeInt(resolved, ((Integer) value).intValue());
                return resolved;
            }

            default:
                return this;
        }
    }

    /**
     * Booleans, text, errors, empty cells and wrappers around non-numbers all fall through to 0.0.
     */
    double toDouble() {
        switch (valueType) {
            case 1:
                return ((Double) value).doubleValue();

            case 6:
                return NumberCodec.unpackDouble(((Integer) value).intValue());

            case 5: {
                TypedValue typed = (TypedValue) value;
                if (typed.type == 1) {
                    return ((Double) typed.value).doubleValue();
                }
                if (typed.type == 6) {
                    return NumberCodec.unpackDouble(((Integer) typed.value).intValue());
                }
                break;
            }

            default:
                break;
        }
        return 0.0D;
    }

    boolean isNumber() {
        switch (valueType) {
            case 1:
            case 6:
                return true;

            case 5: {
                int type = ((TypedValue) value).type;
                return type == 1 || type == 6;
            }

            default:
                return false;
        }
    }

    /**
     * The low two bits tag the code. When they equal 2, the code is shifted right with its sign
     * kept and stored as a kind 6 Integer, so code 10 gives 2 and code -2 gives -1. Any other code
     * is passed whole to NumberCodec.unpackDouble and stored as kind 1.
     */
    private void encodeInt(CellValue target, int code) {
        if ((code & 3) == 2) {
            target.valueType = 6;
            target.value = Integer.valueOf(code >> 2);
        } else {
            target.valueType = 1;
            target.value = NumberCodec.unpackDouble(code);
        }
    }

    String toText(boolean useRawText, WorkbookSettings settings) {
        return formatValue(valueType, value, useRawText, settings);
    }

    static String formatValue(int valueType, Object value, boolean useRawText, WorkbookSettings settings) {
        switch (valueType) {
            case 0:
                return "";

            // With useRawText the payload is read as a SharedString; otherwise it is cast to a
            // plain String, as resolve leaves it.
            case 4:
                if (useRawText) {
                    return ((SharedString) value).text;
                }
                return (String) value;

            case 1:
                return NumberFormatter.format(((Double) value).doubleValue(), settings.getSignificantDigits());

            case 6:
                return NumberCodec.unpackString((Integer) value);

            case 5: {
                TypedValue typed = (TypedValue) value;
                // The wrapped payload is formatted with useRawText false, so wrapped text is read
                // as a plain String.
                return formatValue(typed.type, typed.value, false, settings);
            }

            case 3:
                return formatError(value);

            default:
                // Kind 2 booleans and any unlisted kind are rendered by Graphics2.toDisplayString.
                return Graphics2.toDisplayString(value);
        }
    }

    String getDisplayText() {
        // The payload, or the payload inside a TypedValue, is read as a Byte error code.
        return formatError(valueType == 5 ? ((TypedValue) value).value : value);
    }

    static String formatError(Object value) {
        ErrorValue error = ErrorValue.fromCode(((Byte) value).byteValue());
        // A code with no matching ErrorValue is shown as "#VALUE!".
        if (error == null) {
            return "#VALUE!";
        }
        return error.getText();
    }

    // Maps the stored value kind to an external type code.
    int getTypeCode() {
        // A null payload maps to 3, like kind 0. Wrappers are mapped by their inner kind, and
        // packed integers (kind 6) fall to the default 6.
        if (value == null) {
            return 3;
        }
        int typeCode = valueType;
        if (typeCode == 5) {
            typeCode = ((TypedValue) value).type;
        }
        switch (typeCode) {
            case 0:
                return 3;

            case 1:
                return 4;

            case 2:
                return 0;

            case 3:
                return 2;

            case 4:
                return 5;

            default:
                return 6;
        }
    }

    boolean setObjectValue(Object source, boolean useRawText) {
        // A null source clears the cell to kind 0 and returns true.
        if (source == null) {
            valueType = 0;
            value = null;
            return true;
        }
        return setTypedValue(TypeCodeMapper.fromClass(source.getClass()), source, useRawText);
    }

    // typeCode is the code TypeCodeMapper gives for the class of source.
    boolean setTypedValue(int typeCode, Object source, boolean useRawText) {
        // Returns false for a char, a DateTime and a string that is not an error text, and true
        // for the other listed codes.
        switch (typeCode) {
            case 0:
            case 2:
                valueType = 0;
                value = null;
                return true;

            case 3:
                valueType = 2;
                value = ValueConverter.toBoolean(source) ? BooleanValues.TRUE : BooleanValues.FALSE;
                return true;

            case 4:
                valueType = 4;
                // A char becomes a one-character String stored as kind 4.
                value = Character.toString(((Character) source).charValue());
                return false;

            case 5:
                // Codes 5 and 6 both unbox a Byte.
                NumberCodec.storeInteger(((Byte) source).byteValue(), this, false);
                return true;

            case 6:
                NumberCodec.storeInteger(((Byte) source).byteValue(), this, false);
                return true;

            case 7:
                NumberCodec.storeInteger(((Short) source).shortValue(), this, false);
                return true;

            case 8:
                NumberCodec.storeInteger(((Integer) source).intValue(), this, false);
                return true;

            case 9:
                NumberCodec.storeInteger(ValueConverter.toInteger(source), this, false);
                return true;

            case 10:
                // Keeps only the low 32 bits, so -1L is stored as 4294967295.
                NumberCodec.storeInteger(((Long) source).longValue() & 4294967295L, this, false);
                return true;

            case 11:
                NumberCodec.storeInteger(((Long) source).longValue(), this, false);
                return true;

            case 12:
                // The long is converted to double, which rounds magnitudes above 2^53.
                NumberCodec.storeDouble((double) ((Long) source).longValue(), this);
                return true;

            case 13:
                NumberCodec.storeDouble(FloatConverter.toDouble(((Float) source).floatValue(), FormatContext.getDefault()), this);
                return true;

            case 14: {
                double d = ValueConverter.toDouble(source);
                // NaN and infinities are stored as kind 3 with the byte code 42.
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    valueType = 3;
                    value = ValueConverter.boxByte((byte) 42);
                } else if (d < 2.2250738585072014E-308D && d > -2.2250738585072014E-308D) {
                    // Subnormal magnitudes are stored as the packed form of zero.
                    valueType = 6;
                    value = Integer.valueOf(2);
                } else if (useRawText) {
                    // With useRawText the source is cast to Double again and packed by
                    // NumberCodec; otherwise d is stored as a plain kind 1 Double.
                    NumberCodec.storeDouble(((Double) source).doubleValue(), this);
                } else {
                    valueType = 1;
                    value = Double.valueOf(d);
                }
                return true;
            }

            case 16:
                valueType = 1;
                value = (DateTime) source;
                return false;

            case 18:
                // A string that parses as an error text becomes kind 3 with its code. Any other
                // string is stored as kind 4 text and returns false.
                ErrorValue error = ErrorValue.parse((String) source);
                if (error != null) {
                    valueType = 3;
                    value = ValueConverter.boxByte(error.getCode());
                    return true;
                }
                valueType = 4;
                value = source;
                return false;

            default:
                // When the handler accepts the source, the result is false if it left text or a
                // kind 1 payload that is not a Double, such as a DateTime. When it declines, the
                // source's display string goes through the code 18 path and may become an error or
                // text.
                if (CustomValueHandler.tryAssign(this, typeCode, source, useRawText)) {
                    return valueType != 4 && (valueType != 1 || value instanceof Double);
                }
                return setTypedValue(18, Graphics2.toDisplayString(source), useRawText);
        }
    }

    boolean setDate(DateTime date, boolean useRawText) {
        // A negative serial leaves the cell unchanged and returns false; otherwise the serial is
        // packed by NumberCodec.
        double serial = DateConverter.toSerial(date, useRawText);
        if (serial < 0.0D) {
            return false;
        }
        NumberCodec.storeDouble(serial, this);
        return true;
    }
}
