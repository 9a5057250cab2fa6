/*
 * Stores a fixed number of pixel entries in an int buffer taken from a MemoryManager, two ints per
 * entry, and exposes them through the ValueArray get and set methods. Writes pack an entry's type
 * and code into the first int and its value into the second. Reads unpack those ints into a
 * PackedPixelEntry that keeps the buffer and its index, so a later setValue on that entry also
 * updates the buffer. copyBlock moves ranges between two such arrays directly on their buffers,
 * and releasing the array disposes the buffer.
 */
package com.belvovio.parser.internal.imaging.internal.png.filters;

import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.valuearrays.ValueArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;

public class PackedPixels extends DisposableResource implements ValueArray {
    private final PixelCache stream;
    private final long size;

    public PackedPixels(long size, MemoryManager memoryFactory) {
        this.size = size;
        // Each entry takes two int slots: slot 2i holds type and code, and slot 2i+1 holds the
        // value.
        this.stream = memoryFactory.allocateIntBuffer(size * 2);
    }

    @Override
    public final int getSize() {
        // Narrows the long count to int; getLongSize returns the full count.
        return (int) this.size;
    }

    @Override
    public final long getLongSize() {
        return this.size;
    }

    public final PixelEntry getEntry(int index) {
        // Unpacks slot 2i so that bits 16-23 become the type byte and the low 16 bits the code; a
        // code of 0x8000 or more comes back as a negative short.
        int val1 = this.stream.get(index * 2);
        int val2 = this.stream.get(index * 2 + 1);
        return new PackedPixelEntry(
                (byte) ((val1 >> 16) & 0xff),
                (short) (val1 & 0xffff),
                val2,
                this.stream,
                index
        );
    }

    public final void setEntry(int index, PixelEntry entry) {
        // Type is masked to 8 bits and shifted to bits 16-23, and code is masked to 16 bits; for
        // example type 3 with code 0x0102 packs to 0x00030102, which getEntry decodes back to the
        // same pair.
        this.stream.set(index * 2, (entry.getType() & 0xff) << 16 | entry.getCode() & 0xffff);
        this.stream.set(index * 2 + 1, entry.getValue());
    }

    public final PixelEntry getObject(long index) {
        final int val1 = this.stream.get(index * 2);
        final int val2 = this.stream.get(index * 2 + 1);
        return new PackedPixelEntry(
                (byte) ((val1 >> 16) & 0xff),
                (short) (val1 & 0xffff),
                val2,
                this.stream,
                index
        );
    }

    public final void setEntry(long index, PixelEntry entry) {
        this.stream.set(index * 2, (entry.getType() & 0xff) << 16 | entry.getCode() & 0xffff);
        this.stream.set(index * 2 + 1, entry.getValue());
    }

    @Override
    public boolean isPlain() {
        return false;
    }

    @Override
    public Object getSource() {
        return this;
    }

    @Override
    public PrimitiveArray getPalette() {
        return null;
    }

    /**
     * Coping part of array's content to another.
     *
     * @param src The source array.
     * @param srcPos The source array's starting position.
     * @param dest The destination array.
     * @param destPos The destination array's starting position.
     * @param length The length.
     *
     */
    public static void copyBlock(PackedPixels src, long srcPos, PackedPixels dest, long destPos, long length) {
        // Positions and length are doubled because each entry spans two int slots.
        PixelCache.copy(src.stream, srcPos * 2, dest.stream, destPos * 2, length * 2);
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes the buffer before the base class runs its own release.
        this.stream.dispose();
        super.releaseManagedResources();
    }

    @Override
    public void setObject(long index, Object entry) {
        // The cast throws ClassCastException for any object that is not a PixelEntry.
        this.setEntry(index, (PixelEntry) entry);
    }

    @Override
    public void setObject(int index, Object entry) {
        this.setEntry(index, (PixelEntry) entry);
    }

    @Override
    public Object getEntry(long index) {
        return getObject(index);
    }

    @Override
    public Object getObject(int index) {
        return getEntry(index);
    }

    /**
     * Entry copy that remembers its buffer and index, so a value update writes through to slot
     * 2*index+1; type and code are not written back by this class.
     */
    private static class PackedPixelEntry extends PixelEntry {
        private final IntList owner;
        private final long index;
        public PackedPixelEntry(byte type, short code, int value, IntList owner, long index) {
            super(type, code, value);
            this.owner = owner;
            this.index = index;
        }

        @Override
        public int getValue() {
            return super.getValue();
        }

        @Override
        public void setValue(int aValue) {
            super.setValue(aValue);
            this.owner.set(this.index * 2 + 1, aValue);
        }
    }
}
