/*
 * Stores doubles with a long length in a PagedDoubleArray and gives primitive, boxed, int-indexed
 * and long-indexed access, all forwarding to one paged store. Copies to and from other ListItem
 * arrays are validated in full before any element moves. They are then routed by the partner: a
 * page-by-page copy for an unwrapped PrimitiveArray, element by element through the Glyph
 * accessors for other non-direct wrappers, and the store's own copyTo or copyFrom for direct ones.
 * deepClone combines the settings-taking constructor with copyTo to duplicate the contents.
 */
package com.belvovio.parser.internal.imaging.internal.primitivearrays;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedDoubleArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.settings.BufferSettings;

public class DoubleArray extends PrimitiveArray implements Glyph
{
    /**
     * Same object as the inherited storage, kept with its concrete type so item access needs no
     * cast.
     */
    private final PagedDoubleArray data;
    private static final String lengthKey = "length";

    /**
     * Zero-filled (0.0) array with the default buffer settings; the literal is autoboxed to reach
     * the Double overload.
     */
    public DoubleArray(long length)
    {
        this(length, 0.0);
    }

    public DoubleArray(long length, Double defaultValue)
    {
        this(length, defaultValue, BufferSettings.getDefault());
    }

    public DoubleArray(long length, BufferSettings settings)
    {
        this(length, 0.0, settings);
    }

    /**
     * A null settings becomes the default only for the base class; the paged store receives
     * settings as passed. data is set after super has stored the paged array as storage.
     */
    public DoubleArray(long length, Double defaultValue, BufferSettings settings)
    {
        super(
                settings != null ? settings : BufferSettings.getDefault(),
                new PagedDoubleArray(length, settings, defaultValue));

        data = (PagedDoubleArray) storage;
    }


    public Double getBoxed(int item)
    {
        return this.getDouble(item);
    }

    @Override
    public void setBoxed(int item, Double value)
    {
        // Unboxes value, so a null Double throws NullPointerException.
        this.setDouble(item, value.doubleValue());
    }

    public Double getBoxedAt(long item)
    {
        return this.getDoubleAt(item);
    }

    @Override
    public void setBoxedAt(long item, Double value)
    {
        this.setDoubleAt(item, value.doubleValue());
    }

    /**
     * Returning false sends an array of this kind, when it is the partner of copyTo or copyFrom,
     * into the PrimitiveArray branch.
     */
    @Override
    public boolean isDirect()
    {
        return false;
    }

    /**
     * Unchecked cast of this object to the caller's expected type; a mismatch surfaces only where
     * the result is used.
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
     * The int and long accessors both forward to data.getItem or data.setItem.
     */
    @Override
    public final double getDouble(int item)
    {
        return data.getItem(item);
    }

    @Override
    public final void setDouble(int item, double value)
    {
        data.setItem(item, value);
    }

    @Override
    public final double getDoubleAt(long item)
    {
        return data.getItem(item);
    }

    @Override
    public final void setDoubleAt(long item, double value)
    {
        data.setItem(item, value);
    }


    @Override
    public final void copyTo(long selfIndex, ListItem<?> destArray, long destIndex, long length)
    {
        // Every check runs before any element is written. Example: with destArray.getLength() 5,
        // destIndex 3 and length 3, 3 + 3 = 6 > 5, so ArgumentException is thrown.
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
                // The destination must itself implement Glyph. Both indices advance after each
                // double, and length counts down to zero. An exception partway through leaves the
                // elements already written in place.
                Glyph destAccessor = (Glyph) destArray;
                while (length-- > 0) {
                    destAccessor.setDoubleAt(destIndex++, this.getDoubleAt(selfIndex++));
                }
                return;
            }
            // Page-to-page copy between this store and the destination's store, reached through
            // getBase().
            PagedArray.copy(storage, selfIndex, destArray.getBase().storage, destIndex, length);
            return;
        }

        // A direct destination is unwrapped and passed to the paged store's own copyTo.
        storage.copyTo(selfIndex, destArray.unwrap(), destIndex, length);
    }


    /**
     * Mirrors copyTo with source and destination swapped, with the same checks in the same order.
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

            // A long counter runs from sourceIndex to sourceIndex + length. Example: sourceIndex 2
            // and length 3 read source items 2, 3 and 4 into selfIndex, selfIndex + 1 and
            // selfIndex + 2.
            Glyph srcAccessor = (Glyph)sourceArray;
            for (long i = sourceIndex; i < sourceIndex + length; i++)
                this.setDoubleAt(selfIndex++, srcAccessor.getDoubleAt(i));

            return;
        }

        // A direct source is unwrapped and read by the paged store's own copyFrom.
        storage.copyFrom(selfIndex, sourceArray.unwrap(), sourceIndex, length);
    }


    @Override
    public final Object deepClone()
    {
        // The copy gets a fresh paged store of the same length, built with the inherited manager,
        // and is then filled by the inherited single-argument copyTo.
        DoubleArray result = new DoubleArray(this.getLength(), manager);
        this.copyTo(result);
        return result;
    }

    @Override
    public Object getBoxedObject(long i) { return this.getBoxedAt(i); }

    @Override
    public Object getBoxedObjectAt(int i) { return this.getBoxed(i); }
}
