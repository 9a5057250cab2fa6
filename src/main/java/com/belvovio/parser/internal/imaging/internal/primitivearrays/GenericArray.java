package com.belvovio.parser.internal.imaging.internal.primitivearrays;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.iterators.PagedIterator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.defaults.DefaultValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.BufferSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ClassAndKeyItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedObjectArray;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ResettableIterator;

/**
 * Array of objects of any type, backed by PagedObjectArray, so its length is a long and it can
 * grow past the limit of a Java array.
 */
public class GenericArray<T> extends PrimitiveArray implements ListItem<T>, ResettableIterable<T>
{
    private final Class<T> elementType;
    private final PagedObjectArray<T> typedStorage;

    private static final String LENGTH_NAME = "length";

    public GenericArray(Class<T> elementType, long length)
    {
        // With no default given, elements start as the type's default value from DefaultValue.
        this(elementType, length, DefaultValue.<T>getDefault(elementType));
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GenericArray&lt;T&gt;"/> class.
    /// </summary>
    /// <param name="length">The length of the array.</param>
    /// <param name="defaultValue">The default value of the elements.</param>
    public GenericArray(Class<T> elementType, long length, T defaultValue)
    {
        this(elementType, length, defaultValue, BufferSettings.getDefault());
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GenericArray&lt;T&gt;"/> class.
    /// </summary>
    /// <param name="length">The length of the array.</param>
    /// <param name="bufferSettings">The buffer settings.</param>
    public GenericArray(Class<T> elementType, long length, BufferSettings bufferSettings)
    {
        this(elementType, length, DefaultValue.<T>getDefault(elementType), bufferSettings);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GenericArray&lt;T&gt;"/> class.
    /// </summary>
    /// <param name="length">The length of the array.</param>
    /// <param name="defaultValue">The default value of the elements.</param>
    /// <param name="bufferSettings">The buffer settings.</param>
    public GenericArray(Class<T> elementType, long length, T defaultValue, BufferSettings bufferSettings)
    {
        // The raw bufferSettings, possibly null, goes to the storage, while the base class gets
        // the default in its place. So a null argument gives a non-null manager field but passes
        // null into PagedObjectArray.
        super(bufferSettings != null ? bufferSettings : BufferSettings.getDefault(), new PagedObjectArray<T>(length, bufferSettings, elementType, defaultValue));

        this.elementType = elementType;
        // Keeps a typed reference to the same storage the base class holds, so element access
        // needs no cast at each call.
        this.typedStorage = (PagedObjectArray<T>)this.storage;
    }

    /// <summary>
        /// Gets or sets the item at the specified index.
        /// </summary>
    @Override
    public T getItem(int index)
    {
        return typedStorage.getItem(index);
    }

    @Override
    public void setItem(int index, T value)
    {
        this.typedStorage.setItem(index, value);
    }

    /// <summary>
        /// Gets or sets the item at the specified index.
        /// </summary>
    @Override
    public T getItemAt(long index)
    {
        return this.typedStorage.getItem(index);
    }

    @Override
    public void setItemAt(long index, T value)
    {
        this.typedStorage.setItem(index, value);
    }

    /// <summary>
    /// Returns element at specified index.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <returns>An element represented by index.</returns>
    public T getElement(long index)
    {
        return this.typedStorage.getItem(index);
    }

    /// <summary>
    /// Replaces element at specified index with a new element.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <param name="newElement">New element.</param>
    public void setElement(long index, T newElement)
    {
        this.typedStorage.setItem(index, newElement);
    }

    /// <summary>
    /// Get value indicating that item is not a complete array but only view of an array.
    /// </summary>
    @Override
    public boolean isView()
    {
        return false;
    }

    /// <summary>
    /// Get array represented by this instance.
    /// </summary>
    @Override
    public <ArrayType> ArrayType asArray()
    {
        // Returns this instance itself rather than a Java array; the caller's chosen type is an
        // unchecked cast.
        return (ArrayType)(Object)this;
    }

    /// <summary>
    /// Returns array behind this item or sub-array in case of view.
    /// </summary>
    @Override
    public PrimitiveArray getArray()
    {
        return this;
    }

    @Override
    public final ResettableIterator<T> iterator()
    {
        // Iterates over the typed storage directly; later writes to the array are visible through
        // an iterator that has not yet reached them.
        return new PagedIterator<T>(this.typedStorage, true);
    }

    /// <summary>
    /// Converts values of one type into another using specified converter.
    /// </summary>
    /// <typeparam name="TOutput">Target type.</typeparam>
    /// <param name="converter">Converter.</param>
    /// <returns>New array of selected type containing resulting values.</returns>
    public final <TOutput> GenericArray<TOutput> convert(Class<TOutput> outputElementType, ClassAndKeyItem<T, TOutput> converter)
    {
        // Only the converter is checked for null; outputElementType is passed on unchecked.
        if (converter == null)
        {
            throw new ArgumentNullException("converter", "converter is null.");
        }

        long length = this.getLength();
        // The result has the same length and buffer manager as this array and is filled element by
        // element. For a length of 5, indices 0 to 4 are converted in order.
        GenericArray<TOutput> result = new GenericArray<TOutput>(outputElementType, length, this.manager);
        for (long i = 0; i < length; i++)
        {
            result.setItemAt(i, converter.convert(this.getItemAt(i)));
        }
        return result;
    }

    /// <summary>
    /// Copy data to destination array from current array.
    /// </summary>
    /// <param name="sourceStartIndex">Start index of current array.</param>
    /// <param name="destArray">Destination array.</param>
    /// <param name="destArrayStartIndex">Start index of destination array.</param>
    /// <param name="length">Number of elements to copy.</param>
    /// <exception cref="ArgumentOutOfRangeException"></exception>
    /// <exception cref="ArgumentException"></exception>
    @Override
    @SuppressWarnings("unchecked")
    public final void copyTo(long sourceStartIndex, ListItem destArray, long destArrayStartIndex, long length)
    {
        // All bounds are checked before anything is written, so a rejected call leaves the
        // destination unchanged. Both range checks add start and length, so a sum that overflows a
        // long can pass them.
        if (destArray == null)
        {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }
        if (sourceStartIndex < 0)
        {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (destArrayStartIndex < 0)
        {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (sourceStartIndex + length > this.getLength())
        {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destArrayStartIndex + length > destArray.getLength())
        {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }
        // Three copy paths: whole paged arrays copy page-to-page, other full lists copy one
        // element at a time, and views go through the storage's copyFrom with the view's backing
        // array.
        if (!destArray.isView())
        {
            if (destArray.asArray() instanceof PrimitiveArray)
            {
                PrimitiveArray internalDestArray = destArray.getArray();
                // getArray returns the backing PrimitiveArray, so its storage can be used directly
                // in a bulk paged copy.
                PagedArray.copy(this.storage, sourceStartIndex, internalDestArray.storage, destArrayStartIndex, length);
            }
            else
            {
                // Element-by-element path. With length 3 and start indexes 2 and 0, it writes
                // dest[0..2] from this[2..4].
                while (length-- > 0)
                {
                    destArray.setItemAt(destArrayStartIndex++, this.getItemAt(sourceStartIndex++));
                }
            }
        }
        else
        {
            // For a view, this.storage.copyFrom is used with the view's array, which is the
            // reverse of what the method name suggests from this side; the argument order sets the
            // direction.
            this.storage.copyFrom(sourceStartIndex, destArray.<Object>asArray(), destArrayStartIndex, length);
        }
    }

    /// <summary>
    /// Copy data from source array to current array.
    /// </summary>
    /// <param name="selfIndex">Start index of current array.</param>
    /// <param name="sourceArray">Source array.</param>
    /// <param name="sourceIndex">Start index of source array.</param>
    /// <param name="length">Number of elements to copy.</param>
    /// <exception cref="ArgumentOutOfRangeException"></exception>
    /// <exception cref="ArgumentException"></exception>
    @Override
    @SuppressWarnings("unchecked")
    public final void copyFrom(long selfIndex, ListItem<?> sourceArray, long sourceIndex, long length)
    {
        if (sourceArray == null)
        {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }
        if (selfIndex < 0)
        {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (sourceIndex < 0)
        {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > this.getLength())
        {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        // The source length is read once and reused for the range check and as the loop bound
        // below.
        long sourceArrayLength = sourceArray.getLength();
        if (sourceIndex + length > sourceArrayLength)
        {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }
        if (!sourceArray.isView())
        {
            if (sourceArray.asArray() instanceof PrimitiveArray)
            {
                PrimitiveArray internalDestArray = sourceArray.getArray();
                PagedArray.copy(internalDestArray.storage, sourceIndex, this.storage, selfIndex, length);
            }
            else
            {
                // Stops on whichever runs out first, the remaining length or the source; the range
                // check above already ensures the length runs out first.
                while (length > 0 && sourceIndex < sourceArrayLength)
                {
                    // Each element is cast to T without a check, so a wrongly typed element fails
                    // only when it is read back as T.
                    this.setItemAt(selfIndex++, (T) sourceArray.getItemAt(sourceIndex++));
                    if (--length <= 0)
                    {
                        break;
                    }
                }
            }
        }
        else
        {
            this.storage.copyTo(selfIndex, sourceArray.<Object>asArray(), sourceIndex, length);
        }
    }

    /// <summary>
    /// Creates a new object that is a copy of the current instance.
    /// </summary>
    /// <returns>A new object that is a copy of this instance.</returns>
    @Override
    @SuppressWarnings("unchecked")
    public final Object deepClone()
    {
        // The clone gets the same element type, length and manager, then copies every element.
        // Elements that are objects are shared between the two arrays, not cloned.
        GenericArray<T> resArray = new GenericArray<>(this.elementType, this.getLength(), this.manager);
        this.copyTo(resArray);
        return resArray;
    }
}
