/*
 * Style record whose size is fixed by its compact flag (bit 14): 28 when compact, 36 otherwise.
 * Both size getters work out the size from the flag and never read a stored value. Both setters
 * accept only the matching size and store it through the inherited setRecordSize. The compact flag
 * must therefore be set before a size is assigned. The record also keeps a mode in the header byte
 * value, two float indents and a RectangleF2 created with it.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidDataException2;
import com.belvovio.parser.internal.formats.imaging.vector.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;

public class WorkerRange extends BaseStyleRecord {
    /**
     * Record sizes in bytes for the compact and full layouts.
     */
    private static final int SMALL_SIZE = 28;
    private static final int LARGE_SIZE = 36;

    public WorkerRange(SegmentHeader header) {
        super(header);
    }

    public final boolean isCompact() {
        return this.isBitSet(14);
    }

    public final void setCompact(boolean flag) {
        this.setBit(14, flag);
    }

    /**
     * Created at construction, so getFont never returns null.
     */
    private RectangleF2 font = new RectangleF2();

    public final byte getMode() {
        return this.getByteValue();
    }

    public final void setMode(byte mode) {
        this.setByteValue(mode);
    }


    private float leftIndent;

    public final float getLeftIndent() {
        return leftIndent;
    }

    public final void setLeftIndent(float leftIndent) {
        this.leftIndent = leftIndent;
    }

    private float topIndent;

    public final float getTopIndent() {
        return topIndent;
    }

    public final void setTopIndent(float topIndent) {
        this.topIndent = topIndent;
    }

    /**
     * Returns the held instance; callers that change it change this record.
     */
    public final RectangleF2 getFont() {
        return font;
    }

    /**
     * Calls copyTo on the given rectangle with this record's font as the argument; the rectangle
     * must not be null.
     */
    public final void copyFontTo(RectangleF2 rectangle) {
        rectangle.copyTo(font);
    }

    @Override
    public int getDataSize() {
        // Ignores any stored size, so flipping the compact flag changes the result at once.
        return isCompact() ? SMALL_SIZE : LARGE_SIZE;
    }

    // Only the size that matches the compact flag is accepted.
    @Override
    public void setDataSize(int size) {
        // Compact with 28 is stored. Compact with 36 throws, and so does non-compact with 28.
        // Non-compact with 36 is stored. Storing goes through super.setRecordSize.
        if (isCompact() && size == SMALL_SIZE) {
            super.setRecordSize(size);
        } else {
            if (isCompact() || size != LARGE_SIZE) {
                throw new InvalidDataException2("Invalid value");
            }
            super.setRecordSize(size);
        }
    }

    @Override
    public int getRecordSize() {
        return isCompact() ? SMALL_SIZE : LARGE_SIZE;
    }

    // Only the size that matches the compact flag is accepted.
    @Override
    public void setRecordSize(int size) {
        // Same check as setDataSize. Storing through super avoids calling this override again.
        if (isCompact() && size == SMALL_SIZE) {
            super.setRecordSize(size);
        } else {
            if (isCompact() || size != LARGE_SIZE) {
                throw new InvalidDataException2("Invalid value");
            }
            super.setRecordSize(size);
        }
    }
}
