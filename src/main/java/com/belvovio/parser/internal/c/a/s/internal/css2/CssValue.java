package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.FourEdges;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssFunction;

/**
 *Represents css value from css parser.
 */
public abstract class CssValue {

    /**
     * Every typed accessor below casts this value and throws if it has another runtime type.
     */
    private Value rawValue;

    protected CssValue(Value value) {
        this.rawValue = value;
    }

    @Override
    public String toString() {
        // This throws if the raw value was null.
        return this.getRawValue().getText();
    }

    /// <summary>
    /// Returns true if the raw value has type code 1 and its typed value code is 19 or 20.
    /// Otherwise returns false.
    /// </summary>
    protected final boolean isNamedKeyword() {
        return (this.getRawValue().getTypeCode() == 1) && ((((TypedValue) this.getRawValue()).getTypeCode2() == 19)
                || (((TypedValue) this.getRawValue()).getTypeCode2() == 20));
    }

    /// <summary>
    /// Returns true if the raw value is a keyword (type code 1, typed value code 21). Otherwise returns false.
    /// </summary>
    protected final boolean isKeyword() {
        return (this.getRawValue().getTypeCode() == 1) && (((TypedValue) this.getRawValue()).getTypeCode2() == 21);
    }

    /// <summary>
    /// Parser internal representation.
    /// </summary>
    public final Value getRawValue() {
        return rawValue;
    }

    /// <summary>
    /// Getting a string representation of the value
    /// </summary>
    public String getText() {
        return ((TypedValue) this.getRawValue()).getTextValue();
    }

    /**
     * The caller must know the raw value is a function; otherwise the cast throws.
     */
    public final CssFunction asFunction() {
        return (CssFunction) this.getRawValue();
    }

    /**
     * This assumes a TypedValue.
     */
    public final FourEdges getDescriptor() {
        return ((TypedValue) this.getRawValue()).getMetrics();
    }
}
