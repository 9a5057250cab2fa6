/*
 * Keeps a generic element buffer that knows either a flat element count or a pixel rectangle, and
 * owns the array that actually stores the elements. The array is created lazily by resize. A
 * non-positive size asks for a plain in-memory array; a positive size asks for chunked storage
 * capped at that size. An arithmetic or out-of-memory failure during in-memory allocation can
 * switch to fallback storage. Element access, length, capacity and raw-array calls all go to that
 * array, so they need resize to have run first. Enumeration turns a linear range or a clipped
 * rectangle into a row enumerator, and chunk sizes are picked so that rectangular buffers split on
 * whole rows.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.OverflowException;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ValueArrayCollection;
import com.belvovio.parser.internal.core.api.imaging.internal.copying.CollectionCopier;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.DateFormatter;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.CheckedRegionEnumerator;
import com.belvovio.parser.internal.core.api.imaging.internal.raster.EmptyEnumerable;
import com.belvovio.parser.internal.c.a.i.internal.raster.RasterEnumerator;
import com.belvovio.parser.internal.c.a.i.internal.raster.RegionEnumerator;
import com.belvovio.parser.internal.core.api.imaging.internal.sizing.ElementSizes;
import com.belvovio.parser.internal.core.api.imaging.internal.storage.DefaultContext;
import com.belvovio.parser.internal.core.api.imaging.internal.temp.TempPathProvider;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerable;

public class RectangularBuffer<T> extends BufferBase<T> implements ArrayLike<T> {

    /**
     * Number of elements, fixed at construction; it drives allocation size, copying and the
     * aligned size.
     */
    private long elementCount;
    /**
     * Stays empty for linear buffers, which disables rectangle enumeration and row-aligned chunk
     * sizes.
     */
    private final Rectangle bounds = new Rectangle();
    private final T fillValue;
    
    private Class<?> elementType;
    /**
     * Null until resize first allocates, and again after releaseManagedResources.
     */
    private ArrayLike<T> buffer;

    /**
     * Decides whether allocation failures may switch to fallback storage; resize sets it to true
     * at the end of every call that returns.
     */
    private boolean allowFallback;

    /**
     * The negative check runs after the shared constructor, so a negative count throws
     * OverflowException once the fields are set.
     */
    public RectangularBuffer(Class<T> elementType, DateFormatter df, MemoryScope createScope, long elementCount, boolean allowFallback, T fillValue) {
        this(elementType, df, createScope, allowFallback, fillValue);

        this.elementType = elementType;
        this.elementCount = elementCount;

        if (elementCount < 0)
            throw new OverflowException();
    }

    /**
     * Normalizes the caller's rectangle in place and then copies it into the own bounds; the long
     * multiplication keeps large areas from overflowing int.
     */
    public RectangularBuffer(Class<?> elementType, DateFormatter df, MemoryScope createScope, Rectangle bounds, boolean allowFallback, T fillValue) {
        this(elementType, df, createScope, allowFallback, fillValue);

        bounds.normalize();

        this.elementCount = (long) bounds.getWidth() * bounds.getHeight();

        bounds.CloneTo(this.bounds);
    }

    private RectangularBuffer(Class<?> elementType, DateFormatter df, MemoryScope createScope, boolean allowFallback, T fillValue) {
        super(df, createScope);
        this.elementType = elementType;
        this.allowFallback = allowFallback;
        this.fillValue = fillValue;
    }

    @Override
    public long getAlignedSize() {

        // Example with no bounds, 100 float elements and 4-byte elements: byteSize is 400, 400 /
        // 87040 is 0, the sign of the remainder adds 1, so the result is 87040.
        int chunkSize = getChunkSize();

        long byteSize = elementCount * ElementSizes.sizeOf(elementType);

        // Rounds the byte size up to a whole number of chunks.
        return (byteSize / chunkSize + MathHelper.sign(byteSize % chunkSize)) * chunkSize;
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    public ArrayLike<T> getBuffer() {
        return buffer;
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public final int getCapacity() {
        return buffer.getCapacity();
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public final long getLength() {
        return buffer.getLength();
    }

    /**
     * Checks for null first, so it is the one accessor that is usable before allocation.
     */
    @Override
    public boolean isAllocated() {
        return buffer != null && buffer.isAllocated();
    }

    @Override
    public <ArrayType> ArrayType getRawArray() {
        return buffer.getRawArray();
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public ArrayBase getStorage() {
        return buffer.getStorage();
    }

    @Override
    public final T getElement(int index) {
        return buffer.getElement(index);
    }

    @Override
    public final void setElement(int index, T value) {
        buffer.setElement(index, value);
    }

    @Override
    public final T getElement(long index) {
        return buffer.getElement(index);
    }

    @Override
    public final void setElement(long index, T value) {
        buffer.setElement(index, value);
    }

    /**
     * Covers all elements with rectangle mode disabled, as the range overload also does.
     */
    public final IGenericEnumerable<PixelRowBuffer<T>> enumerate(boolean checkChanges) {
        return enumerateRange(0, elementCount, checkChanges, true);
    }

    public final IGenericEnumerable<PixelRowBuffer<T>> enumerate(long start, long length, boolean checkChanges) {
        return enumerateRange(start, length, checkChanges, true);
    }

    /**
     * disableRectangleMode is true from the linear enumerate methods and false from the region
     * ones. Without a buffer this throws NullReferenceException, and the range must lie inside the
     * buffer's length.
     */
    public final IGenericEnumerable<PixelRowBuffer<T>> enumerateRange(long start, long length, boolean checkChanges, boolean disableRectangleMode) {
        if (buffer == null)
            throw new NullReferenceException("Internal buffer is empty");

        CollectionCopier.checkRange(buffer, start, length);

        return new RasterEnumerator<>(elementType, buffer, bounds, start, length, checkChanges, disableRectangleMode);
    }

    public IGenericEnumerable<PixelRowBuffer<T>> enumerate(Rectangle area, boolean checkChanges) {
        if (bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");

        // Unlike the subclasses, this clips the caller's area itself, so the passed rectangle
        // holds the clipped area after the call.
        if (!area.intersectsWith(bounds.Clone()))
            return new EmptyEnumerable<>();

        area.intersect(bounds.Clone());

        // A clipped area equal to the bounds uses whole-buffer enumeration with change checking
        // always on.
        if (Rectangle.op_Equality(area, bounds))
            return enumerate(true);

        // The start index is the row offset times the bounds width plus the column offset, as in
        // the typed subclasses.
        int currentX = area.getTop() - bounds.getTop();
        int currentY = area.getLeft() - bounds.getLeft();

        int start = currentX * bounds.getWidth() + currentY;

        int endX = area.getBottom() - bounds.getTop();
        int endY = area.getRight() - bounds.getRight();

        int end = endX * bounds.getWidth() + endY;

        // Rows are enumerated with change checking and rectangle mode on before the region wrapper
        // is applied.
        IGenericEnumerable<PixelRowBuffer<T>> enumerable = enumerateRange(start, (long) end - start, true, false);

        if (checkChanges) {
            return new CheckedRegionEnumerator<>(elementType, area, bounds, enumerable.iterator(), getContext());
        }

        return new RegionEnumerator<>(area, bounds, enumerable.iterator());
    }

    @Override
    protected void releaseManagedResources() {
        // Nulling the field after release makes isAllocated return false and later enumeration
        // throw.
        CollectionCopier.release(buffer);
        buffer = null;

        super.releaseManagedResources();
    }

    @Override
    protected void resize(long currentSize, long newSize) {

        // A non-positive size keeps the data in memory; on failure the buffer may fall back to paged storage.
        if (newSize <= 0) {
            // In-memory allocation happens only when there is no buffer or it is not allocated;
            // existing contents are copied across before the old buffer is released.
            if (this.buffer == null || !this.buffer.isAllocated()) {
                try {
                    // The count is narrowed to int for the in-memory array.
                    ArrayLike<T> resultBuffer = ValueArrayCollection.create(elementType, (int) elementCount, fillValue);

                    if (this.buffer != null) {
                        CollectionCopier.copy(this.buffer, resultBuffer, elementCount);
                        CollectionCopier.release(this.buffer);
                    }

                    this.buffer = resultBuffer;
                }
                catch (ArithmeticException e) {
                    // With fallback allowed, an existing buffer is switched to fallback mode with
                    // no size cap; otherwise a new ArrayBase with unlimited storage is created and
                    // put into fallback mode.
                    if (!allowFallback)
                        throw e;

                    if (this.buffer != null) {
                        ArrayBase arrayBase = (ArrayBase) this.buffer;

                        arrayBase.setMaxSize(Long.MAX_VALUE);
                        arrayBase.setFallbackMode(true);
                    }
                    else {
                        ArrayLike result = ArrayBase.create(elementType, elementCount, fillValue, createStorage(Long.MAX_VALUE));

                        this.buffer = result;
                        ((ArrayBase) result).setFallbackMode(true);
                    }
                }
                catch (OutOfMemoryError e) {
                    // Out-of-memory errors get the same fallback treatment as arithmetic failures.
                    if (!allowFallback)
                        throw e;

                    if (this.buffer != null) {
                        ArrayBase arrayBase = (ArrayBase) this.buffer;

                        arrayBase.setMaxSize(Long.MAX_VALUE);
                        arrayBase.setFallbackMode(true);
                    }
                    else {
                        ArrayLike result = ArrayBase.create(elementType, elementCount, fillValue, createStorage(Long.MAX_VALUE));

                        this.buffer = result;
                        ((ArrayBase) result).setFallbackMode(true);
                    }
                }
            }
        }
        else if (newSize != currentSize) {
            // A positive size that differs from the current one replaces an allocated buffer with
            // storage capped at newSize, then copies the old contents and releases the old buffer.
            if (this.buffer != null && this.buffer.isAllocated()) {
                ArrayLike newBuffer = ArrayBase.create(elementType, elementCount, fillValue, createStorage(newSize));
                CollectionCopier.copy(this.buffer, newBuffer, elementCount);
                CollectionCopier.release(this.buffer);

                this.buffer = newBuffer;
            }
            else {
                // An existing unallocated buffer just takes the new cap and leaves fallback mode;
                // with no buffer, the new one gets an unlimited cap instead of newSize.
                if (this.buffer != null) {
                    ArrayBase arrayBase = (ArrayBase) this.buffer;

                    arrayBase.setMaxSize(newSize);
                    arrayBase.setFallbackMode(false);
                }
                else {
                    this.buffer = ArrayBase.create(elementType, elementCount, fillValue, createStorage(Long.MAX_VALUE));
                }
            }
        }

        // A positive size equal to the current one changes nothing except this flag.
        this.allowFallback = true;
    }

    /**
     * Each storage context uses the default temp path, the given maximum size and this buffer's
     * chunk size.
     */
    private DefaultContext createStorage(long maxSize) {

        DefaultContext result = DefaultContext.create();

        result.setTempPathProvider(TempPathProvider.getDefault());
        result.setMaxSize(maxSize);
        result.setChunkSize(getChunkSize());

        return result;
    }

    /**
     * With width 100, height 50 and 4-byte elements, maxRowChunks is 87040 / 4 = 21760; 5000
     * elements is fewer, so the chunk is 20000 bytes. With width 1000 and 100000 elements, 21760 /
     * 1000 = 21 rows, giving 21 * 1000 * 4 = 84000 bytes.
     */
    private int getChunkSize() {

        // Buffers with bounds use chunks made of whole rows.
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            int pixelSize = ElementSizes.sizeOf(elementType);

            int maxRowChunks = 87040 / pixelSize;
            if (elementCount < maxRowChunks) {
                return pixelSize * (int) elementCount;
            }

            return (maxRowChunks / bounds.getWidth()) * bounds.getWidth() * pixelSize;
        }

        // Buffers without bounds always use a fixed chunk of 87040 bytes.
        return 87040;
    }
}
