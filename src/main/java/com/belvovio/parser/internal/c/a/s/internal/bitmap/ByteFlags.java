package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

/// <summary>
/// The class represents the byte structure as flags
/// </summary>
public class ByteFlags {
    /**
     * The high and low parts are derived from value and are refreshed only through setValue.
     */
    private byte value;
    private byte high;
    private byte low;

    /// <summary>
    /// Initializes a new instance
    /// </summary>
    /// <param name="value">Initialing byte value</param>
	public ByteFlags(byte value) {
        setValue(value);
    }

    /// <summary>
    /// Gets the value.
    /// </summary>
    public final byte getValue() {
        return value;
    }

    /// <summary>
    /// Sets the value.
    /// </summary>
    public final void setValue(byte value) {
        this.value = value;
		// high holds the top 4 bits; for example 0xB7 gives 0x0B.
		this.high = (byte) ((value & 0xFF) >> 4);
        // low holds the bottom 4 bits; for example 0xB7 gives 0x07.
        this.low = (byte) ((value & 0xFF) & 0x0F);
    }

    /// <summary>
    /// Gets the high part.
    /// </summary>
    public final byte getHigh() {
        return high;
    }

    /// <summary>
    /// Gets the low part.
    /// </summary>
    public final byte getLow() {
        return low;
    }

    /**
     * Comparing value alone would be enough, since high and low follow from it.
     */
    protected final boolean equalsFlags(ByteFlags other) {
        return value == other.value && high == other.high && low == other.low;
    }

    /// <inheritdoc />
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsFlags((ByteFlags) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        int hashCode = UByteHexFormatter.getHashCode(value);
        hashCode = (hashCode * 397) ^ (high & 0xFF);
        hashCode = (hashCode * 397) ^ (low & 0xFF);

        return hashCode;
    }
}
