/*
 * Holds a sequence of bytes with a long length in a PagedByteArray and exposes it through
 * primitive, boxed, int-indexed and long-indexed accessors, all forwarding to the one paged store
 * built in the constructor. The base class keeps that store as storage, and this class keeps it
 * again as data with its concrete type. Bulk operations use the same store. writeRange and
 * readRange walk the regions returned by subArray and move each one to or from a DataStream.
 * copyTo and copyFrom first validate both ranges, then choose one of three copy paths depending on
 * what kind of array the other side is.
 */
package com.belvovio.parser.internal.imaging.internal.primitivearrays;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedByteArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.segments.Region2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.settings.BufferSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.util.Iterator;

public class ByteArray extends PrimitiveArray implements ByteAccessor
{
    /**
     * Same object as the inherited storage, cast once in the constructor so item access needs no
     * cast on each call.
     */
    private final PagedByteArray data;
    private static final String lengthKey = "length";

    /**
     * Zero-filled array built with the default buffer settings.
     */
    public ByteArray(long length)
    {
        this(length, (byte)0);
    }

    public ByteArray(long length, byte defaultValue)
    {
        this(length, defaultValue, BufferSettings.getDefault());
    }

    public ByteArray(long length, BufferSettings settings)
    {
        this(length, (byte)0, settings);
    }

    /**
     * Every other constructor ends here. A null settings is replaced by the default only for the
     * base class, while the paged store receives settings as passed. data can be assigned only
     * after super has stored the new paged array as storage.
     */
    public ByteArray(long length, Byte defaultValue, BufferSettings settings)
    {
        super(
                settings != null ? settings : BufferSettings.getDefault(),
                new PagedByteArray(length, settings, defaultValue));

        data = (PagedByteArray) storage;
    }


    public Byte getBoxed(int item)
    {
        return this.getByte(item);
    }

    @Override
    public void setBoxed(int item, Byte value)
    {
        // Unboxes value, so a null Byte throws NullPointerException before anything is stored.
        this.setByte(item, value.byteValue());
    }

    public Byte getBoxedAt(long item)
    {
        return this.getByteAt(item);
    }

    @Override
    public void setBoxedAt(long item, Byte value)
    {
        this.setByteAt(item, value.byteValue());
    }

    /**
     * Because this returns false, an array of this kind on the other side of copyTo or copyFrom
     * never takes the storage.copyTo/copyFrom path; it goes to the PrimitiveArray branch instead.
     */
    @Override
    public boolean isDirect()
    {
        return false;
    }

    /**
     * Returns this object under whatever type the caller expects; the cast is unchecked, so a
     * wrong expected type fails only where the result is used.
     */
    @Override
    public <ArrayType> ArrayType unwrap()
    {
        return (ArrayType) this;
    }

    @Override
    public PrimitiveArray getBase()
    {
        return this;
    }

    /**
     * The int and long accessors below both reach the same data.getItem and data.setItem calls.
     */
    @Override
    public final byte getByte(int item)
    {
        return data.getItem(item);
    }

    @Override
    public final void setByte(int item, byte value)
    {
        data.setItem(item, value);
    }

    @Override
    public final byte getByteAt(long item)
    {
        return data.getItem(item);
    }

    @Override
    public final void setByteAt(long item, byte value)
    {
        data.setItem(item, value);
    }

    /**
     * Writes the whole array, from index 0 for getLength() elements.
     */
    @Override
    public final void writeTo(DataStream dataStream)
    {
        this.writeRange(dataStream, 0, getLength());
    }

    @Override
    public final void writeRange(DataStream dataStream, long startIndex, long length)
    {
        // subArray yields regions, each a backing byte array with an offset and count, that cover
        // the requested range; the third argument is true here and false in readRange.
        Iterator<Region2> iterator = subArray(startIndex, length, true).iterator();
        try {
            while (iterator.hasNext()) {
                Region2 region = iterator.next();
                // Each region goes to the stream in a single write, with its offset and count
                // narrowed to int, so bytes leave in index order.
                dataStream.write((byte[]) region.getArray(), (int)region.offset, (int) region.count);
            }
        } finally {
            // the segment iterator may hold resources that must be released
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public final int readRange(DataStream dataStream, long startIndex, long length)
    {
        // Returns the total bytes read. Example: for regions of 4096 and 4096 bytes where the
        // stream returns 4096 and then 100, result becomes 4196 and the loop stops, so nothing
        // further in the range is read.
        int result = 0;
        Region2 region;
        Iterator<Region2> iterator = subArray(startIndex, length, false).iterator();
        try {
            while (iterator.hasNext()) {
                region = iterator.next();
                int readResult = dataStream.read((byte[]) region.getArray(), (int)region.offset, (int) region.count);
                result += readResult;
                // a short read means the stream has no more data
                if (readResult < region.count)
                    break;
            }
        } finally {
            // Disposal runs even when a read throws, matching writeRange.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return result;
    }


    /**
     * Checks run in order: null destination, negative indices, negative length, then that both
     * ranges fit. Nothing is copied unless every check passes. Example: with getLength() 10,
     * selfIndex 8 and length 3, 8 + 3 = 11 > 10, so ArgumentException is thrown.
     */
    @Override
    public final void copyTo(long selfIndex, ListItem<?> destArray, long destIndex, long length)
    {
        if (destArray == null)
            throw new ArgumentNullException("destArray", "destination array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex",
                    "self index is less than the lower bound of current array.");

        if (destIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex",
                    "destination index is less than the lower bound of destination array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length",
                    "length is less than zero.");

        if (selfIndex + length > getLength())
            throw new ArgumentException("length",
                    "length is greater than the number of elements " +
                            "from self index to the end of current array.");

        if (destIndex + length > destArray.getLength())
            throw new ArgumentException("length",
                    "length is greater than the number of elements " +
                            "from destination index to the end of destination array.");


        if (!destArray.isDirect())
        {
            // other wrappers are copied element by element, primitive arrays page by page
            if (!(destArray.unwrap() instanceof PrimitiveArray)) {
                // The element path requires the destination itself to implement ByteAccessor. Both
                // indices advance after each element while length counts down to zero.
                ByteAccessor destAccessor = (ByteAccessor) destArray;
                while (length-- > 0) {
                    destAccessor.setByteAt(destIndex++, this.getByteAt(selfIndex++));
                }
                return;
            }
            // Both sides are paged stores here; the destination's store is reached through
            // getBase().storage.
            PagedArray.copy(storage, selfIndex, destArray.getBase().storage, destIndex, length);
            return;
        }

        // Direct destinations are handed, unwrapped, to the paged store's own copyTo.
        storage.copyTo(selfIndex, destArray.unwrap(), destIndex, length);
    }


    /**
     * Mirrors copyTo with the roles swapped: the same validation order, then a paged copy from a
     * primitive source, element-wise reads through ByteAccessor, or storage.copyFrom for a direct
     * source.
     */
    @Override
    public final void copyFrom(long selfIndex, ListItem<?> sourceArray, long sourceIndex, long length)
    {
        if (sourceArray == null)
            throw new ArgumentNullException("sourceArray", "source array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex",
                    "self index is less than the lower bound of current array.");

        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException("selfIndex",
                    "source index is less than the lower bound of source array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length",
                    "length is less than zero.");

        if (selfIndex + length > getLength())
            throw new ArgumentException("length",
                    "length is greater than the number of elements " +
                            "from self index to the end of current array.");

        if (sourceIndex + length > sourceArray.getLength())
            throw new ArgumentException("length",
                    "length is greater than the number of elements " +
                            "from source index to the end of source array.");


        if (!sourceArray.isDirect())
        {
            if (sourceArray.unwrap() instanceof PrimitiveArray) {
                PagedArray.copy(sourceArray.getBase().storage, sourceIndex, storage, selfIndex, length);
                return;
            }

            // Only selfIndex is advanced in place; the source position is computed as sourceIndex
            // + i on each pass.
            ByteAccessor srcAccessor = (ByteAccessor)sourceArray;
            for (int i = 0; i < length; i++)
                this.setByteAt(selfIndex++, srcAccessor.getByteAt(sourceIndex + i));

            return;
        }

        storage.copyFrom(selfIndex, sourceArray.unwrap(), sourceIndex, length);

    }


    @Override
    public final Object deepClone()
    {
        // The clone is a new ByteArray of the same length built with the inherited manager, so it
        // gets its own paged store; the inherited single-argument copyTo then fills it.
        ByteArray result = new ByteArray(this.getLength(), manager);
        this.copyTo(result);
        return result;
    }


    public void discardAt(long length)
    {
        // The argument goes straight to storage.setLength as the new length of the store.
        storage.setLength(length);
    }

    @Override
    public Object getBoxedObject(long i) { return this.getBoxedAt(i); }

    @Override
    public Object getBoxedObjectAt(int i) { return this.getBoxed(i); }
}
