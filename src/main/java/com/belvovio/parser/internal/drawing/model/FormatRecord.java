/*
 * Container2 holding a count, flags, options, entries, style info and padding, and computing its
 * serialized size from count and flags.
 */
package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public final class FormatRecord extends Container2 {

    private int count;
    private short flags;
    private short options;
    private byte[] padding;
    private ArrayUtils styleInfo;
    private Entity2[] entries;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    public final ArrayUtils getStyleInfo() {
        return styleInfo;
    }

    public final void setStyleInfo(ArrayUtils value) {
        styleInfo = value;
    }

    public final short getOptions() {
        return options;
    }

    public final void setOptions(short value) {
        options = value;
    }

    public final Entity2[] getEntries() {
        return entries;
    }

    public final void setEntries(Entity2[] value) {
        entries = value;
    }

    public final byte[] getPadding() {
        return padding;
    }

    public final void setPadding(byte[] value) {
        padding = value;
    }

    /**
     * Adds 12 fixed bytes, then count * 8 if flag 0x800 is set, count * 4 if only 0x4000 is set,
     * and count * 8 otherwise, plus count more when entries is non-empty. It rounds up to a
     * multiple of 4 by replacing padding. For example, count 3 with flag 0x4000 and entries gives
     * 12 + 12 + 3 = 27, so one padding byte makes 28.
     */
    public int computeSize() {
        int size = 4;
        size += 4;
        size += 4;
        if (count > 0) {
            if ((flags & 0x800) > 0)
                size += count * 8;
            else if ((flags & 0x4000) > 0)
                size += count * 4;
            else
                size += count * 8;
        }
        if (entries != null && entries.length > 0)
            size += count;

        if (size % 4 != 0) {
            padding = new byte[4 - size % 4];
            if (padding != null)
                size += padding.length;
        }
        return size;
    }
}
