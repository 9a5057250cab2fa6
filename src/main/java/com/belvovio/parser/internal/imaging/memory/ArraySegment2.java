package com.belvovio.parser.internal.imaging.memory;

import com.belvovio.parser.internal.imaging.core.shared.ms.System.DataBuffer2;

/**
 * Here the offset is not an array position. It holds the ObjectRegistry id of data, which lets
 * toKey and fromKey round-trip a segment through a long.
 */
public abstract class ArraySegment2 {

    private final int offset;
    private Object data;

    private final int length;

    protected ArraySegment2(Object data, int offset, int length) {

        this.data = data;
        this.offset = offset;
        this.length = length;

    }

    public Object getData() {
        return data;
    }
    /**
     * Gets the initial position of the ArraySegment which was passed to the constructor is referenced.
     *
     * @return The initial position of the ArraySegment.
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * Gets the number of bytes in ArraySegment.
     *
     * @return The number of bytes in ArraySegment.
     */
    public int getLength() {
        return this.length;
    }

    public long toKey() {
        return ArraySegment2.packKey(this.getOffset(), this.getLength());
    }

    // Compare by data reference and length
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if ((obj == null) || (this.getClass() != obj.getClass())) {
            return false;
        }

        ArraySegment2 key = (ArraySegment2) obj;
        // Offsets are not compared. Two segments over the same array and length are equal even if
        // their registry ids differ.
        return ((this.length == key.length) && (this.data == null ? key.data == null : this.data == key.data));
    }

    @Override
    public int hashCode() {

        // hashCode uses the data reference and length, matching equals.
        return 31 * java.lang.System.identityHashCode(this.data) + this.length;
    }

    public static long packKey(int offset, int length) {
        // length is sign-extended before the OR. A negative length sets the upper 32 bits and
        // wipes out the offset.
        return ((long) offset << 32) | length;
    }


    /**
     * Only data that is still registered and not yet collected can be recovered. Otherwise the
     * factory receives null and builds a NullArraySegment.
     */
    public static ArraySegment2 fromKey(long key) {

        int offset = (int)(key >> 32);
        Object obj = ObjectRegistry.resolve(offset);
        // The cast keeps the low 32 bits, so length comes back exactly when the key was packed
        // without sign extension.
        return ArraySegmentFactory.create(obj, offset, (int)(key));
    }

    /**
     * Same as {@code ofOffset(data, 0)}
     * @param data
     * @return
     */
    public static ArraySegment2 of(Object data) {
        return ArraySegment2.ofOffset(data, 0);
    }

    /**
     * Registers the data and uses its registry id (0 for null) as the segment's offset;
     * the given value becomes the segment's length.
     * @param data
     * @param offset
     * @return
     */
    public static ArraySegment2 ofOffset(Object data, int offset) {

        // Each call registers data again, so repeated calls leak registry entries until release or
        // garbage collection.
        int actOffset = data == null ? 0 : ObjectRegistry.register(data);

        return ArraySegmentFactory.create(data, actOffset, offset);
    }

    /**
     * Empty data segment
     */

    public final static ArraySegment2 EMPTY = ArraySegment2.of(null);

    public DataBuffer2 toStream() {
        return new DataBuffer2(this);
    }

    public void release() {

        // This releases only this segment's id. Other segments made from the same data keep their
        // own entries.
        ObjectRegistry.unregister(this.offset);
    }
}
