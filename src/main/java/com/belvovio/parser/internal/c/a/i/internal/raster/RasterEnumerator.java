/*
 * Describes one rectangular block of a typed pixel array, given by bounds, an offset and a length,
 * and walks it through a reader chosen from the array's kind. The reader does the work: hasNext
 * asks it to advance, and it stores each produced buffer back here through setCurrent. It also
 * reads the public offset, length, bounds, reversed, cached and wholeBuffer fields. next only
 * returns the stored buffer, so hasNext has to come first.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.ObjectsHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerator;

public class RasterEnumerator<T> implements IGenericEnumerable<PixelRowBuffer<T>>, IGenericEnumerator
{
    //region PROPERTY: Cached
    public final boolean cached;
    //endregion
    //region PROPERTY: Current
    private PixelRowBuffer<T> current;

    public final PixelRowBuffer<T> getCurrent()
    {
        return current;
    }

    public final void setCurrent(PixelRowBuffer<T> value)
    {
        current = value;
    }
    //endregion
    //region PROPERTY: Length
    public final long length;
    //endregion
    //region PROPERTY: Offset
    public final long offset;
    //endregion
    //region PROPERTY: Reversed
    public final boolean reversed;
    //endregion
    //region PROPERTY: WholeBuffer
    public final boolean wholeBuffer;
    //endregion
    //region #UPPER: Enumerator
    private final RasterReader<T> reader;
    //endregion
    //region #ENSURE: CTOR
    @SuppressWarnings("unchecked")
    public RasterEnumerator(Class<T> type, ArrayLike<T> buffer, Rectangle bounds, long offset, long length, boolean reversed, boolean cached)
    {
        // bounds is declared at the end of the class, but its initializer runs before the
        // constructor body, so the field already exists when it is copied into here.
        bounds.CloneTo(this.bounds);
        this.offset = offset;
        this.length = length;
        this.reversed = reversed;
        this.cached = cached;

        if (TypeUtils.isInstanceOf(buffer, ArrayBase.class))
        {
            ArrayBase bufferEx = (ArrayBase) buffer;
            // wholeBuffer holds only when the block covers the array from index 0 to its full
            // length, for example offset 0 and length 1000 on a 1000-element array. That picks the
            // row reader; any other block gets the object reader.
            wholeBuffer = (offset == 0) && (length == bufferEx.getLength());
            reader = wholeBuffer ?
                    new RowTileEnumerator<T>(type, bufferEx, this) :
                    new ObjectTileEnumerator<T>(type, bufferEx, this);
        }
        else if (buffer.hasArray())
        {
            // Arrays that expose a backing array are read straight from it. Anything else throws
            // NotSupportedException naming the buffer's type.
            reader = new DirectRasterReader<T>(type, buffer.getArray(), this);
            wholeBuffer = (offset == 0) && (length == buffer.getLength());
        }
        else throw new NotSupportedException(StringUtils.format("The \"{0}\" type is not supported here.", new Object[]{ObjectsHelper.getTypeName(buffer)}));
    }
    //endregion
    //region #METHOD: IEnumerable.GetEnumerator
    @Override
    public final IGenericEnumerator<PixelRowBuffer<T>> iterator()
    {
        return this;
    }
    //endregion
    //region #METHOD: IEnumerator.MoveNext
    @Override
    public final boolean hasNext()
    {
        // The reader sets current as a side effect when it returns true.
        return reader.advance();
    }
    //endregion
    //region #METHOD: IEnumerator.Reset
    @Override
    public final void reset()
    {
        reader.reset();
    }
    //endregion
    //region #METHOD: IEnumerator.Dispose
    @Override
    public final void dispose()
    {
        reader.dispose();
    }
    //endregion

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        return getCurrent();
    }

    //region FIELD: Bounds
    public final Rectangle bounds = new Rectangle();
    //endregion
}
