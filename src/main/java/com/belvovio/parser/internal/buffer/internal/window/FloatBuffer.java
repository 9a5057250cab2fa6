/*
 * Holds float elements over a plain element count or a rectangle, and sends every get and set to
 * the typed inner buffer owned by RectangularBuffer. Rectangle enumeration intersects the
 * requested area with the bounds, maps it to a start index and a length, and wraps the resulting
 * row iterator in a region enumerator, with change tracking when checkChanges is set. The static
 * copy unwraps FloatBuffer arguments to their inner buffers before it picks a raw-array,
 * FloatArray or per-element path.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.FloatArrayCollection;
import com.belvovio.parser.internal.core.api.imaging.internal.copying.CollectionCopier;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.ArrayUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.DateFormatter;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.primitivearrays.FloatArray;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.EmptyEnumerable;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.FloatCheckedRegionEnumerator;
import com.belvovio.parser.internal.c.a.i.internal.raster.FloatRegionEnumerator;
import com.belvovio.parser.internal.core.api.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerable;

public class FloatBuffer extends RectangularBuffer<Float> implements FloatArrayReader {

    /**
     * Linear form with no bounds, so only the range-based enumeration methods apply.
     */
    public FloatBuffer(DateFormatter df, MemoryScope createScope, long count, boolean allowFallback, Float fillValue) {
        super(float.class, df, createScope, count, allowFallback, fillValue);
    }

    /**
     * Rectangular form whose element count is the area's width times its height.
     */
    public FloatBuffer(DateFormatter df, MemoryScope createScope, Rectangle area, boolean allowFallback, Float fillValue) {
        super(float.class, df, createScope, area, allowFallback, fillValue);
    }

    @Override
    public float getFloat(int index) {
        return getFloatBuffer().getFloat(index);
    }

    @Override
    public void setFloat(int index, float value) {
        getFloatBuffer().setFloat(index, value);
    }

    @Override
    public float getFloat(long index) {
        return getFloatBuffer().getFloat(index);
    }

    @Override
    public void setFloat(long index, float value) {
        getFloatBuffer().setFloat(index, value);
    }

    /**
     * Casts the inherited inner buffer to FloatArrayReader; it is null until the base class
     * allocates storage.
     */
    public FloatArrayReader getFloatBuffer() {
        return (FloatArrayReader) super.getBuffer();
    }

    /**
     * Differs from the base version in that it clips a clone of the area and builds float-specific
     * region enumerators.
     */
    @Override
    public final IGenericEnumerable<PixelRowBuffer<Float>> enumerate(Rectangle area, boolean checkChanges) {
        Rectangle bounds = getBounds();

        if (bounds.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // The clone keeps the caller's rectangle unchanged by the intersection below.
        Rectangle r1 = area.Clone();

        // No overlap gives an empty enumerable instead of throwing.
        if (!r1.intersectsWith(bounds)) {
            return new EmptyEnumerable<>();
        }

        r1.intersect(bounds);

        // A clipped area equal to the bounds falls back to enumerating the whole buffer.
        if (Rectangle.op_Equality(r1, bounds)) {
            return enumerate(true);
        }

        // The first index is the row offset times the width plus the column offset: bounds at
        // (5,5) with width 8 and an area at top 7 and left 9 give 2 * 8 + 4 = 20.
        int currentX = r1.getTop() - bounds.getTop();
        int currentY = r1.getLeft() - bounds.getLeft();

        int start = currentX * bounds.getWidth() + currentY;

        int endX = r1.getBottom() - bounds.getTop();
        int endY = r1.getRight() - bounds.getRight();

        int end = endX * bounds.getWidth() + endY;

        // The long cast keeps end minus start from overflowing int, and rectangle mode stays
        // enabled.
        IGenericEnumerable<PixelRowBuffer<Float>> enumerable = enumerateRange(start, (long) end - start, true, false);

        // Only the checked variant receives the context, which it uses to track changes.
        if (checkChanges) {
            return new FloatCheckedRegionEnumerator(r1, bounds, enumerable.iterator(), getContext());
        }

        return new FloatRegionEnumerator(r1, bounds, enumerable.iterator());
    }

    /**
     * Offsets and count are int here, unlike the long offsets of the byte copy. Nulls are rejected
     * first, then any FloatBuffer argument is replaced by its inner buffer.
     */
    public static void copy(FloatArrayReader input, int inputOffset, FloatArrayReader output, int outputOffset, int count) {

        if (input == null) {
            throw new ArgumentNullException("sourceBuffer");
        }

        if (output == null) {
            throw new ArgumentNullException("destinationBuffer");
        }

        if (TypeUtils.isInstanceOf(input, FloatBuffer.class)) {
            input = ((FloatBuffer) input).getFloatBuffer();
        }

        if (TypeUtils.isInstanceOf(output, FloatBuffer.class)) {
            output = ((FloatBuffer) output).getFloatBuffer();
        }

        // Two FloatArrayCollection sides copy straight between their raw arrays.
        if (TypeUtils.isInstanceOf(input, FloatArrayCollection.class) && TypeUtils.isInstanceOf(output, FloatArrayCollection.class)) {
            ArrayUtils.copy(input.getRawArray(), inputOffset, output.getRawArray(), outputOffset, count);
        }
        else if (TypeUtils.isInstanceOf(input, FloatArray.class)) {
            FloatArray ba = (FloatArray) input;
            ba.copyTo(inputOffset, output, outputOffset, count);
        }
        else if (TypeUtils.isInstanceOf(output, FloatArray.class)) {
            FloatArray ba = (FloatArray) output;
            ba.copyFrom(outputOffset, input, inputOffset, count);
        }
        else {
            // Range checks run before the loop, so an out-of-range request throws without partial
            // writes.
            CollectionCopier.checkRange(input, inputOffset, count);
            CollectionCopier.checkRange(output, outputOffset, count);

            while (count-- > 0) {
                output.setFloat(outputOffset++, input.getFloat(inputOffset++));
            }
        }
    }

    /**
     * Wraps the array in a FloatArrayCollection; a null array passes through and is rejected by
     * the main copy.
     */
    public static void copy(int[] input, int inputOffset, FloatArrayReader output, int outputOffset, int count) {
        copy(input != null ? new FloatArrayCollection(input) : null, inputOffset, output, outputOffset, count);
    }

    public static void copy(FloatArrayReader input, int inputOffset, int[] output, int outputOffset, int count) {
        copy(input, inputOffset, output != null ? new FloatArrayCollection(output) : null, outputOffset, count);
    }

    /**
     * Exposes the typed inner buffer, the same object that getFloatBuffer returns.
     */
    @Override
    public ArrayLike getBuffer() {
        return getFloatBuffer();
    }
}
