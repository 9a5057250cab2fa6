/*
 * Splits one long into three parts on each setValue call: the low 16 bits, bits 16 to 23 and bits
 * 24 to 31, kept alongside the whole value. Equality and hashing cover the value and the parts.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.engine.imaging.ms.System.Int16Helper;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.UByteHexFormatter;

public class PackedValue {
    private long value;
    private int low;
    private byte mid;
    private byte high;

    public PackedValue(long inputValue) {
        setValue(inputValue);
    }

    public final long getValue() {
        return value;
    }

    /**
     * The constructor routes through here too, so the parts always match value. Example:
     * 0x12345678 gives low 0x5678, mid 0x34 and high 0x12, while 0xFF000000 gives high (byte)
     * 0xFF, which Java stores as -1. Bits above 31 stay in value but reach no part.
     */
    public final void setValue(long inputValue) {
        value = inputValue;
        low = (int) (value & 0xFFFF);
        mid = (byte) ((value & 0xFF0000) >> 16);
        high = (byte) ((value & 0xFF000000L) >> 24);
    }

    protected final boolean equalsFields(PackedValue other) {
        return value == other.value && low == other.low && mid == other.mid && high == other.high;
    }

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

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.PackedValue) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = (int) value;
        hashCode = (hashCode * 397) ^ Int16Helper.validate(low);
        hashCode = (hashCode * 397) ^ UByteHexFormatter.format(mid);
        return (hashCode * 397) ^ UByteHexFormatter.format(high);
    }
}
