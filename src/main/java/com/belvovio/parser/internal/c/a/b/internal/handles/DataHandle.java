/*
 * Base for handles that name an object by an integer key in WeakRegistry plus an offset. wrap and
 * wrapAt register the target and pick a subclass through HandleFactory. getPacked folds the key
 * and offset into one long. unpack looks the key up again and yields an EmptyHandle once the entry
 * is released or its object is collected.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

import com.belvovio.parser.internal.components.imaging.barcode.internal.core.ScanType;

public abstract class DataHandle {

    private final int key;
    private final int offset;
    private final Object target;

    protected DataHandle(Object target, int key, int offset) {
        this.target = target;
        this.key = key;
        this.offset = offset;
    }

    public Object getTarget() {
        return target;
    }

    public int getKey() {
        return key;
    }

    public int getOffset() {
        return offset;
    }

    public long getPacked() {
        return pack(getKey(), getOffset());
    }

    public abstract long size();

    /**
     * Compares target identity and offset only; the key is ignored, so two wraps of one array at
     * the same offset are equal despite different keys.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        DataHandle that = (DataHandle) obj;
        return offset == that.offset && (target == null ? that.target == null : target == that.target);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(target) + offset;
    }

    /**
     * The key fills the high 32 bits and the offset the low 32. The mask stops a negative offset
     * from sign-extending over the key; key 1 and offset 2 give 0x0000000100000002.
     */
    public static long pack(int key, int offset) {
        return ((long) key) << 32 | (offset & 0xFFFFFFFFL);
    }

    public static DataHandle unpack(long packed) {
        int key = (int) (packed >> 32);
        int offset = (int) packed;

        Object target = WeakRegistry.get2(key);
        return HandleFactory.create(target, key, offset);
    }

    public static final DataHandle EMPTY = wrap(null);

    public static DataHandle wrap(Object target) {
        return wrapAt(target, 0);
    }

    public static DataHandle wrapAt(Object target, int offset) {
        // Each call registers the target again, so wrapping one object twice uses two keys.
        int key = target == null ? 0 : WeakRegistry.add(target);
        return HandleFactory.create(target, key, offset);
    }

    public ScanType toView() {
        return new ScanType(this);
    }

    public void release() {
        WeakRegistry.remove(key);
    }
}
