package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.ByteStream;

/**
 * This class is responsible for writting amount of bytes that are passed to its write methods.
 */
public final class DataWriter {
    /**
     * Accumulates everything written; toByteArray returns the contents so far. Every write method
     * returns this, so calls can be chained.
     */
    ByteStream buffer = new ByteStream();

    /**
     * Writes value and 'weak' type of this value
     *
     * @param value Value to writting
     * @param type  Weak type of passed value
     */
    public DataWriter writeValue(Object value, int type) {
        // Codes 8 and 9 take the value as an int, and 10 and 11 as a long. The byte layout comes
        // from the matching IntBytes method. Any other code throws before anything is written.
        switch (type) {
            case 8:
                buffer.writeBytes(IntBytes.fromUInt16(TypeUtils.unbox(value, int.class).intValue()));
                break;
            case 9:
                buffer.writeBytes(IntBytes.fromInt32(TypeUtils.unbox(value, int.class).intValue()));
                break;
            case 10:
                buffer.writeBytes(IntBytes.fromUInt32(TypeUtils.unbox(value, long.class).longValue()));
                break;
            case 11:
                buffer.writeBytes(IntBytes.fromInt64(TypeUtils.unbox(value, long.class).longValue()));
                break;
            default:
                throw new UnsupportedOperationException("Unsupported type: " + type);
        }
        return this;
    }

    /**
     * Writes array of data and 'weak' type of values
     *
     * @param type   Weak type of all data passed
     * @param values All data to write (works only with the supported type codes)
     */
    public DataWriter writeValues(int type, Object... values) {
        // All values share one code. An unknown code throws before any value is written, and an
        // empty array writes nothing.
        switch (type) {
            case 8:
                for (Object val : values) {
                    buffer.writeBytes(IntBytes.fromUInt16(TypeUtils.unbox(val, int.class).intValue()));
                }
                break;
            case 9:
                for (Object val : values) {
                    buffer.writeBytes(IntBytes.fromInt32(TypeUtils.unbox(val, int.class).intValue()));
                }
                break;
            case 10:
                for (Object val : values) {
                    buffer.writeBytes(IntBytes.fromUInt32(TypeUtils.unbox(val, long.class).longValue()));
                }
                break;
            case 11:
                for (Object val : values) {
                    buffer.writeBytes(IntBytes.fromInt64(TypeUtils.unbox(val, long.class).longValue()));
                }
                break;
            default:
                throw new UnsupportedOperationException("Unsupported type: " + type);
        }
        return this;
    }

    /**
     * Writes the given values, choosing the encoding by each value's type.
     * Null values are skipped.
     */
    public DataWriter writeAll(Object... data) {
        // A null array and null items are skipped. Items of types not tested below, such as Float
        // or String, are ignored without an error.
        if (data == null) {
            return this;
        }

        for (Object obj : data) {
            if (obj == null) {
                continue;
            }

            // Checks run in this order and the first match wins, so each item is written at most
            // once.
            if (TypeUtils.isInstanceOf(obj, Byte.class)) {
                buffer.writeByte(TypeUtils.unbox(obj, byte.class));
            } else if (TypeUtils.isInstanceOf(obj, byte[].class)) {
                buffer.writeBytes(TypeUtils.cast(obj, byte[].class));
            } else if (TypeUtils.isInstanceOf(obj, Short.class)) {
                buffer.writeBytes(IntBytes.fromInt16(TypeUtils.unbox(obj, Short.TYPE)));
            } else if (TypeUtils.isInstanceOf(obj, Integer.class)) {
                buffer.writeBytes(IntBytes.fromInt32(TypeUtils.unbox(obj, Integer.TYPE)));
            } else if (TypeUtils.isInstanceOf(obj, Long.class)) {
                buffer.writeBytes(IntBytes.fromInt64(TypeUtils.unbox(obj, Long.TYPE)));
            } else if (TypeUtils.isInstanceOf(obj, Long.class)) {
                buffer.writeBytes(IntBytes.fromUInt64(TypeUtils.unbox(obj, Long.TYPE)));
            }
        }
        return this;
    }

    /**
     * Returns the array of bytes, contains all data already written to the DataWriter.
     */
    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
