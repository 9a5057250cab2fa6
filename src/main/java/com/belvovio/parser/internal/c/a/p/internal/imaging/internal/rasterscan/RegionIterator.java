package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.TypeDescriptor;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;

/**
 * Iterates a region of a typed source as DataBlock2 blocks; it holds the shared state (bounds,
 * offsets, flips, current block) that the chosen strategy reads and writes.
 */
public class RegionIterator<T> implements ResettableIterator, ResettableIterable<DataBlock2<T>> {
    private final AsciiString<T> strategy;
    private DataBlock2<T> current;
    public final Rectangle2 bounds = new Rectangle2();
    public final long xOffset;
    public final long yOffset;
    public final boolean flipX;
    public final boolean flipY;
    public final boolean fullCopy;

    /**
     * Initializes a new instance of the {@link RegionIterator} class.
     *
     * @param clazz   The class of elements.
     * @param type    The type desc of the source data array.
     * @param bounds  The bounds of the iterated pixel region.
     * @param xOffset The start offset in the source data array.
     * @param yOffset The number of elements taken from the source data array.
     * @throws NotSupportedException the type is not supported.
     */
    public RegionIterator(Class<T> clazz, TypeDescriptor<T> type, Rectangle2 bounds, long xOffset, long yOffset,
                          boolean flipX, boolean flipY) {
        bounds.CloneTo(this.bounds);

        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.flipX = flipX;
        this.flipY = flipY;

        // Primitive arrays get their own strategies; other types must report support and supply
        // storage, or construction throws.
        if (TypeUtils.isInstanceOf(type, PrimitiveArray.class)) {
            final PrimitiveArray asArray = (PrimitiveArray) type;

            // A full copy means the range starts at 0 and spans the whole array length.
            fullCopy = xOffset == 0 && yOffset == asArray.getLength();
            strategy = fullCopy
                    ? new NamedClassItem<>(clazz, asArray, this)
                    : new TypedPixelIterator<>(clazz, asArray, this);
        } else if (type.isSupported()) {
            strategy = new BufferRegionIterator<>(clazz, type.getStorage(), this);

            fullCopy = xOffset == 0 && yOffset == type.getLength();
        } else
            throw new NotSupportedException(StringUtils.format("The \"{0}\" type is not supported here.",
                    new Object[]{ObjectUtils.getTypeName(type)}));
    }

    /**
     * Gets the current value.
     *
     * @return The current value.
     */
    public final DataBlock2<T> getCurrent() {
        return current;
    }

    /**
     * Sets the current value.
     *
     * @param value The value.
     */
    public final void setCurrent(DataBlock2<T> value) {
        current = value;
    }

    /**
     * Returns an iterator over a set of elements of type T.
     *
     * @return an Iterator.
     */
    @Override
    public final ResettableIterator<DataBlock2<T>> iterator() {
        return this;
    }

    /**
     * Returns {@code true} if the iteration has more elements.
     *
     * @return {@code true} if the iterator has more elements.
     */
    @Override
    public final boolean hasNext() {
        // The strategy stores the produced block through setCurrent; hasNext has this side effect
        // on each call.
        return strategy.advance();
    }

    /**
     * Rewind iterator to initial position.
     */
    @Override
    public final void reset() {
        strategy.rewind();
    }

    /**
     * Dispose the iterator.
     */
    @Override
    public final void dispose() {
        strategy.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
