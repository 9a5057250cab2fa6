/*
 * Wraps a byte array as a CFF data value whose presence, equality and hash all follow the array
 * contents. The constructor keeps the caller's array reference and getValue hands back that same
 * array, so changing the array later changes equality and hash results.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

import java.util.Arrays;

public class CffBinaryValue extends CffDataValue {
    private final byte[] value;

    public final byte[] getValue() {
        return value;
    }

    public CffBinaryValue(byte[] value) {
        this.value = value;
    }

    @Override
    public SeekableStream toCffValue() {
        return new MemoryStream2(getValue());
    }

    @Override
    public boolean hasValue() {
        return getValue() != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CffBinaryValue that = (CffBinaryValue) o;

        return Arrays.equals(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // A null array hashes to 0, in line with Arrays.equals treating two null arrays as equal.
        return value != null ? Arrays.hashCode(value) : 0;
    }
}
