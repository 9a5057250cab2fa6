package com.belvovio.parser.internal.imaging.internal.png.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuearrays.ValueArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuearrays.ValueArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

/**
 * Holds one row of pixel entries, backed by either a plain object array or a packed int buffer
 * depending on whether the memory manager enforces a limit.
 */
public class ScanLine {
    public ScanLine(int length, MemoryManager memoryManager) {
        // With a memory limit, entries are packed into two ints each through the manager;
        // otherwise a plain PixelEntry array is wrapped, whose slots start out null.
        if (memoryManager.hasMemoryLimit()) {
            this.data = new PackedPixels(length, memoryManager);
        } else {
            this.data = ValueArrays.wrap(new PixelEntry[length]);
        }
    }

    ///#region Properties
    public final ScanLine getParent() {
        return this.parent;
    }

    public final void setParent(ScanLine value) {
        this.parent = value;
    }

    private ScanLine parent;

    public final ValueArray<PixelEntry> getData() {
        return this.data;
    }

    private ValueArray<PixelEntry> data;

    public final int getState() {
        return this.state;
    }

    public final void setState(int value) {
        this.state = value;
    }

    private int state;
    ///#endregion

    ///#region Public Static Methods

    /**
     * Copying part of array to another, depending on the given length.
     *
     * @param source The source array.
     * @param srcPos The source array's starting position.
     * @param dest The destination array.
     * @param destPos The destination array's starting position.
     * @param length The length.
     *
     */
    public static void copyRange(ValueArray<PixelEntry> source, int srcPos, ValueArray<PixelEntry> dest, int destPos, int length) {
        // Plain-to-plain copies go straight through the underlying arrays; mixed backings fall
        // through to the per-entry loop below.
        if (source.isPlain() && dest.isPlain()) {
            ArrayHelper2.copy(source.getSource(), srcPos, dest.getSource(), destPos, length);
        } else if (TypeUtils.isInstanceOf(source, PackedPixels.class) && TypeUtils.isInstanceOf(dest, PackedPixels.class)) {
            // fast pack to pack.
            PackedPixels.copyBlock((PackedPixels) source, srcPos, (PackedPixels) dest, destPos, length);
        } else {
            // Slow path copies one entry at a time, so it works for any pair of ValueArray kinds
            // but allocates an entry object per read from packed storage.
            while (length-- > 0) {
                dest.setObject(destPos++, source.getObject(srcPos++));
            }
        }
    }
    ///#endregion
}
