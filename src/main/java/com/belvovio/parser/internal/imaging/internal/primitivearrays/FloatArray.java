/*
 * Stores floats with a long length in a PagedFloatArray and offers primitive, boxed, int-indexed
 * and long-indexed access plus a FloatArrayView over the same store. Every accessor forwards to
 * the one paged store created in the constructor. Copies to and from other ListItem arrays check
 * every index and length first, and only then move data. They copy page by page when the partner
 * unwraps to a PrimitiveArray, element by element through TextLine for other non-direct partners,
 * and through the store's own copyTo or copyFrom for direct ones.
 */
package com.belvovio.parser.internal.imaging.internal.primitivearrays;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedFloatArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.settings.BufferSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.views.FloatArrayView;

public class FloatArray extends PrimitiveArray implements TextLine
{
    /**
     * Same object as the inherited storage, held with its concrete type so float access needs no
     * cast.
     */
    private final PagedFloatArray data;
    private static final String lengthKey = "length";

    /**
     * Zero-filled (0.0f) array using the default buffer settings; the literal is autoboxed for the
     * Float overload.
     */
    public FloatArray(long length)
    {
        this(length, 0.0f);
    }

    public FloatArray(long length, Float defaultValue)
    {
        this(length, defaultValue, BufferSettings.getDefault());
    }

    public FloatArray(long length, BufferSettings settings)
    {
        this(length, 0.0f, settings);
    }

    /**
     * Every other constructor ends here. Null settings are replaced by the default only for the
     * base class, and the paged store receives settings as passed. data is assigned after super
     * has kept the store as storage.
     */
    public FloatArray(long length, Float defaultValue, BufferSettings settings)
    {
        super(
                settings != null ? settings : BufferSettings.getDefault(),
                new PagedFloatArray(length, settings, defaultValue));

        data = (PagedFloatArray) storage;
    }


    public Float getBoxed(int item)
    {
        return this.getFloat(item);
    }

    @Override
    public void setBoxed(int item, Float value)
    {
        // Unboxing means a null Float throws NullPointerException before the store is touched.
        this.setFloat(item, value.floatValue());
    }

    public Float getBoxedAt(long item)
    {
        return this.getFloatAt(item);
    }

    @Override
    public void setBoxedAt(long item, Float value)
    {
        this.setFloatAt(item, value.floatValue());
    }

    /**
     * Returning false means that an array of this kind, as the partner of copyTo or copyFrom,
     * takes the PrimitiveArray branch.
     */
    @Override
    public boolean isDirect()
    {
        return false;
    }

    /**
     * Unchecked cast of this object to the type the caller expects; a mismatch fails only where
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

    public final FloatArrayView asView()
    {
        // Builds the view over the same paged store instance, data, with the flags true and false.
        return new FloatArrayView(data, true, false);
    }

    /**
     * The int and long accessors both forward to data.getItem or data.setItem.
     */
    @Override
    public final float getFloat(int item)
    {
        return data.getItem(item);
    }

    @Override
    public final void setFloat(int item, float value)
    {
        data.setItem(item, value);
    }

    @Override
    public final float getFloatAt(long item)
    {
        return data.getItem(item);
    }

    @Override
    public final void setFloatAt(long item, float value)
    {
        data.setItem(item, value);
    }

    @Override
    public final void copyTo(long selfIndex, ListItem<?> destArray, long destIndex, long length)
    {
        // Validation is complete before any element is copied. Example: with getLength() 10,
        // selfIndex 7 and length 4, 7 + 4 = 11 > 10, so ArgumentException is thrown.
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
                // The element path casts the destination to TextLine and stores each float as is.
                TextLine destAccessor = (TextLine) destArray;
                // Both indices advance after each float, and length counts down to zero. An
                // exception midway keeps the floats already written.
                while (length-- > 0) {
                    destAccessor.setFloatAt(destIndex++, this.getFloatAt(selfIndex++));
                }
                return;
            }
            // Page-to-page copy into the destination's paged store, reached through
            // getBase().storage.
            PagedArray.copy(storage, selfIndex, destArray.getBase().storage, destIndex, length);
            return;
        }

        // A direct destination is unwrapped and handed to the paged store's own copyTo.
        storage.copyTo(selfIndex, destArray.unwrap(), destIndex, length);
    }


    /**
     * Mirrors copyTo with the roles reversed: the same checks in the same order, then one of the
     * same three paths chosen by the source.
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

            // The source must implement TextLine. Example: sourceIndex 5 and length 2 read source
            // items 5 and 6 into selfIndex and selfIndex + 1.
            TextLine srcAccessor = (TextLine)sourceArray;
            for (long i = sourceIndex; i < sourceIndex + length; i++)
                this.setFloatAt(selfIndex++, srcAccessor.getFloatAt(i));

            return;
        }

        // A direct source is unwrapped and read by the paged store's own copyFrom.
        storage.copyFrom(selfIndex, sourceArray.unwrap(), sourceIndex, length);
    }


    @Override
    public final Object deepClone()
    {
        // The clone is a new array of the same length with its own paged store, built with the
        // inherited manager and filled by the inherited single-argument copyTo.
        FloatArray result = new FloatArray(this.getLength(), manager);
        this.copyTo(result);
        return result;
    }

    @Override
    public Object getBoxedObject(long i) { return this.getBoxedAt(i); }

    @Override
    public Object getBoxedObjectAt(int i) { return this.getBoxed(i); }
}
