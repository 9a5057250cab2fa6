/*
 * Wraps a string as a CFF data value; presence needs a non-null string that
 * CffValueFactory.isString accepts, and the stream comes from CffValueFactory.fromString.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class CffStringValue extends CffDataValue {
    private final String value;

    public final String getValue() {
        return value;
    }

    public CffStringValue(String value) {
        this.value = value;
    }

    @Override
    public SeekableStream toCffValue() {
        return CffValueFactory.fromString(getValue());
    }

    @Override
    public boolean hasValue() {
        if (getValue() == null) {
            return false;
        }

        return CffValueFactory.isString(getValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CffStringValue that = (CffStringValue) o;

        // Equality and hash both follow the string contents: two null strings are equal, and a
        // null string hashes to 0.
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
