/*
 * Holds byte elements over either a plain element count or a rectangle, and forwards every element
 * read, element write and stream read to the typed inner buffer kept by RectangularBuffer. Region
 * enumeration clips the requested rectangle to the buffer's bounds and turns it into a linear
 * element range. It then wraps the row enumerator in a region enumerator, which also tracks
 * changes when asked. The static copy methods first replace any ByteBuffer2 argument with its
 * inner buffer. They then take the fastest path the two buffer types allow and otherwise copy
 * element by element.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ByteArrayBuffer;
import com.belvovio.parser.internal.core.api.imaging.internal.copying.CollectionCopier;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.ArrayUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.DateFormatter;
import com.belvovio.parser.internal.core.api.imaging.internal.managed.IntArrayCollection;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.core.api.imaging.internal.primitivearrays.ByteArray;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.ByteCheckedRegionEnumerator;
import com.belvovio.parser.internal.c.a.i.internal.raster.ByteRegionEnumerator;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.EmptyEnumerable;
import com.belvovio.parser.internal.core.api.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.api.imaging.system.io.Stream;

public class ByteBuffer2 extends RectangularBuffer<Byte> implements BufferCollection {

    /**
     * Linear form: holds count elements and has empty bounds, so rectangle enumeration on such a
     * buffer throws NotSupportedException.
     */
    public ByteBuffer2(DateFormatter df, MemoryScope createScope, long count, boolean allowFallback, Byte fillValue) {
        super(byte.class, df, createScope, count, allowFallback, fillValue);
    }

    /**
     * Rectangular form: the element count becomes the area's width times its height.
     */
    public ByteBuffer2(DateFormatter df, MemoryScope createScope, Rectangle area, boolean allowFallback, Byte fillValue) {
        super(byte.class, df, createScope, area, allowFallback, fillValue);
    }

    /**
     * Copies count elements from index 0 of input to index 0 of output.
     */
    public static void copy(BufferCollection input, ByteBuffer2 output, long count) {
        copy(input, 0, output, 0, count);
    }

    @Override
    public byte getByte(int index) {
        return getByteBuffer().getByte(index);
    }

    @Override
    public void setByte(int index, byte value) {
        getByteBuffer().setByte(index, value);
    }

    @Override
    public final byte getByte(long index) {
        return getByteBuffer().getByte(index);
    }

    @Override
    public final void setByte(long index, byte value) {
        getByteBuffer().setByte(index, value);
    }

    /**
     * Casts the base class's inner buffer, which stays null until the base class has allocated
     * storage in resize.
     */
    public BufferCollection getByteBuffer() {
        return (BufferCollection) super.getBuffer();
    }

    @Override
    public IGenericEnumerable<PixelRowBuffer<Byte>> enumerate(Rectangle area, boolean checkChanges) {
        Rectangle bounds = getBounds();

        if (bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");

        // Clipping works on a copy, so the caller's rectangle is left unchanged.
        Rectangle r1 = area.Clone();

        // A rectangle entirely outside the bounds yields no rows rather than an error.
        if (!r1.intersectsWith(bounds))
            return new EmptyEnumerable<>();

        r1.intersect(bounds);

        // When the clipped area is the whole buffer, the full-range enumeration is used instead of
        // a region one.
        if (Rectangle.op_Equality(r1, bounds))
            return enumerate(true);

        // Row and column offsets of the clipped area inside the bounds give its first linear
        // index: with bounds at (0,0), width 10, and an area with top 2 and left 3, start is 2 *
        // 10 + 3 = 23.
        int currentX = r1.getTop() - bounds.getTop();
        int currentY = r1.getLeft() - bounds.getLeft();

        int start = currentX * bounds.getWidth() + currentY;

        int endX = r1.getBottom() - bounds.getTop();
        int endY = r1.getRight() - bounds.getRight();

        int end = endX * bounds.getWidth() + endY;

        // The length is computed in long so the subtraction cannot overflow int; the last argument
        // false keeps rectangle mode on for these rows.
        IGenericEnumerable<PixelRowBuffer<Byte>> enumerable = enumerateRange(start, (long) end - start, true, false);

        // Both enumerators get the clipped area, the bounds and the row iterator; the checked
        // variant also receives the buffer's context.
        if (checkChanges) {
            return new ByteCheckedRegionEnumerator(r1, bounds, enumerable.iterator(), getContext());
        }

        return new ByteRegionEnumerator(r1, bounds, enumerable.iterator());
    }

    public static void copy(BufferCollection input, long inputOffset, BufferCollection output, long outputOffset, long count) {

        // Nulls are rejected before any unwrapping; the byte[] overloads pass a null array through
        // so they fail here too.
        if (input == null)
            throw new ArgumentNullException("sourceBuffer");

        if (output == null)
            throw new ArgumentNullException("destinationBuffer");

        // Unwrapping lets the type tests below see the real storage instead of the ByteBuffer2
        // wrapper.
        if (TypeUtils.isInstanceOf(input, ByteBuffer2.class)) {
            input = ((ByteBuffer2) input).getByteBuffer();
        }

        if (TypeUtils.isInstanceOf(output, ByteBuffer2.class)) {
            output = ((ByteBuffer2) output).getByteBuffer();
        }

        // When both sides are IntArrayCollection, their raw arrays are copied directly, with
        // offsets and count narrowed to int.
        if (TypeUtils.isInstanceOf(input, IntArrayCollection.class) && TypeUtils.isInstanceOf(output, IntArrayCollection.class)) {
            ArrayUtils.copy(input.getRawArray(), (int) inputOffset, output.getRawArray(), (int) outputOffset, (int) count);
        }
        else if (TypeUtils.isInstanceOf(input, ByteArray.class)) {
            ByteArray ba = (ByteArray) input;
            ba.copyTo(inputOffset, output, outputOffset, count);
        }
        else if (TypeUtils.isInstanceOf(output, ByteArray.class)) {
            ByteArray ba = (ByteArray) output;
            ba.copyFrom(outputOffset, input, inputOffset, count);
        }
        else {

            // Both ranges are checked before the loop, so a bad range throws before any element is
            // written.
            CollectionCopier.checkRange(input, inputOffset, count);
            CollectionCopier.checkRange(output, outputOffset, count);

            while (count-- > 0) {
                output.setByte(outputOffset++, input.getByte(inputOffset++));
            }
        }
    }

    /**
     * Wraps the array in a ByteArrayBuffer so the general copy can handle it.
     */
    public static void copy(byte[] input, long inputOffset, BufferCollection output, long outputOffset, long count) {
        copy(input != null ? new ByteArrayBuffer(input) : null, inputOffset, output, outputOffset, count);
    }

    public static void copy(BufferCollection input, long inputOffset, byte[] output, long outputOffset, long count) {
        copy(input, inputOffset, output != null ? new ByteArrayBuffer(output) : null, outputOffset, count);
    }

    @Override
    public final void readFrom(Stream ms) {
        // Reads enough to fill the buffer's current length, starting at index 0.
        readFrom(ms, 0, getLength());
    }

    @Override
    public final void readFrom(Stream ms, long offset, long count) {
        getByteBuffer().readFrom(ms, offset, count);
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public final int readInto(Stream ms, long offset, long count) {
        return getByteBuffer().readInto(ms, offset, count);
    }

    /**
     * An unchanged length returns at once. Only a ByteArrayBuffer or ByteArray inner buffer is
     * resized; for any other inner type the call leaves the length unchanged.
     */
    public void setLength(long length) {
        if (length == getLength()) {
            return;
        }

        BufferCollection buffer = getByteBuffer();

        if (buffer instanceof ByteArrayBuffer) {
            ((ByteArrayBuffer) buffer).setLength(length);
        }
        else if (buffer instanceof ByteArray) {
            ((ByteArray) buffer).setLength(length);
        }
    }

    /**
     * Returns the typed inner buffer, the same object getByteBuffer gives.
     */
    @Override
    public ArrayLike getBuffer() {
        return getByteBuffer();
    }
}
