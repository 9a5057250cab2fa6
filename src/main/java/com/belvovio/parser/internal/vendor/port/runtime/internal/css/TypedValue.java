/*
 * Abstract value that always passes type code 1 to Value and keeps a second code of its own,
 * returned by getTypeCode2. Subclasses supply unit-keyed float, int and string access, text, and
 * format, style and metrics views.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

public abstract class TypedValue extends Value {
    private short valueType;

    protected TypedValue(short valueType) {
        super((short)1);
        this.valueType = valueType;
    }

    public final short getTypeCode2() {
        return this.valueType;
    }

    public abstract void setFloatValue(short unitType, float value);

    public abstract float getFloatValue(short unitType);

    public abstract int getIntValue(short unitType);

    public abstract void setStringValue(short unitType, String value);

    public abstract String getTextValue();

    public abstract TypedName getFormat();

    public abstract CssFourSides getStyle();

    public abstract FourEdges getMetrics();
}
