package com.belvovio.parser.internal.imaging.internal.primitivearrays;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions.Region2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.BufferSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ListItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged.PagedArray;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ResettableIterable;

/// <summary>
/// The abstract base class for all primitive arrays.
/// </summary>
public abstract class PrimitiveArray implements DeepCloneable, Disposable
{
    /**
     * Shared paged storage; subclasses read and write elements through it, and capacity and
     * read-only state live in its page manager.
     */
    protected final PagedArray<?> storage;
    protected final BufferSettings manager;

    public final void copyTo(ListItem<?> destArray)
    {
        // Copies the whole array into the destination starting at index 0 of both arrays.
        this.copyTo(0, destArray, 0, this.getLength());
    }

    public final void copyTo(ListItem<?> destArray, long length)
    {
        this.copyTo(0, destArray, 0, length);
    }

    public final void copyTo(ListItem<?> destArray, long destIndex, long length)
    {
        this.copyTo(0, destArray, destIndex, length);
    }

    public abstract void copyTo(long selfIndex, ListItem<?> destArray, long destIndex, long length);

    public abstract void copyFrom(long selfIndex, ListItem<?> sourceArray, long sourceIndex, long length);

    /// <summary>
    /// Create new instance of primitive array.
    /// </summary>
    /// <param name="manager">The buffer settings manager.</param>
    /// <param name="pagedStorage">The underlying data storage.</param>
    public PrimitiveArray(BufferSettings manager, PagedArray<?> pagedStorage)
    {
        // A null manager falls back to the default buffer settings, so the manager field is never
        // null after construction.
        this.manager = manager != null ? manager : BufferSettings.getDefault();
        this.storage = pagedStorage;
    }

    /// <summary>
    /// Get number of items stored in this array.
    /// </summary>
    /// <returns>Number of items stored in this array.</returns>
    public int getIntLength()
    {
        // Narrows the long length with a plain cast; a length above Integer.MAX_VALUE wraps to a
        // wrong value, even a negative one.
        return (int)this.storage.getLength();
    }

    /// <summary>
    /// Get number of items stored in this array.
    /// </summary>
    /// <returns>Number of items stored in this array.</returns>
    public long getLength()
    {
        return this.storage.getLength();
    }

    /// <summary>
    /// The capacity of the underlying storage.
    /// </summary>
    public final long getCapacity()
    {
        return this.storage.pageManager.getCapacity();
    }

    public final void setCapacity(long value)
    {
        this.storage.pageManager.setCapacity(value);
    }

    /// <summary>
    /// Specify that array is in read-only mode.
    /// </summary>
    public final boolean isReadOnly()
    {
        // Read-only state is kept by the storage's page manager, so every array sharing that
        // manager sees the same flag.
        return (boolean) this.storage.pageManager.isReadOnly();
    }

    public final void setReadOnly(boolean value)
    {
        this.storage.pageManager.setReadOnly(value);
    }

    /// <summary>
    /// Free the memory resources occupied with this instance.
    /// </summary>
    @Override
    public final void dispose()
    {
        ((Disposable)this.storage).dispose();
    }

    /// <summary>
    /// Reads a subarray of a given array.
    /// </summary>
    /// <param name="offset">The index of the subarray to start reading from.</param>
    /// <param name="count">The length of the subarray to read.</param>
    /// <param name="readOnly">if set to <c>true</c> returned object will be marked as readonly.</param>
    /// <returns>The regions covering the subarray.</returns>
    public final ResettableIterable<Region2> subArray(long offset, long count, boolean readOnly)
    {
        // Checks run in order: negative offset, then negative count, then whether the range passes
        // the end. An offset equal to the length with a count of 0 is accepted and gives an empty
        // range.
        if (offset < 0)
        {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }
        if (offset + count > this.getLength())
        {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");
        }

        // The returned regions cover the storage directly; the readOnly flag only controls whether
        // they may be written.
        return this.storage.regions(offset, count, readOnly);
    }

    public static <T> ListItem<T> createArray(Class elementType, int length)
    {
        return (ListItem<T>) PrimitiveArray.createArray(elementType, length, null, BufferSettings.getDefault());
    }

        @SuppressWarnings("unchecked")
    public static <T> ListItem<T> createArray(Class elementType, long length, T defaultValue, BufferSettings bufferSettings)
    {
        // Primitive types and their boxed forms map to the same specialised array; any other type
        // falls back to GenericArray. A null default becomes zero for numeric types.
        if (elementType == byte.class || elementType == Byte.class)
        {
            return (ListItem<T>) new ByteArray(length, defaultValue != null ? (Byte)defaultValue : (byte)0, bufferSettings);
        }
        else if (elementType == short.class || elementType == Short.class)
        {
            return (ListItem<T>) new ShortArray(length, defaultValue != null ? (Short)defaultValue : (short)0, bufferSettings);
        }
        else if (elementType == int.class || elementType == Integer.class)
        {
            return (ListItem<T>) new IntArray(length, defaultValue != null ? (Integer)defaultValue : 0, bufferSettings);
        }
        else if (elementType == float.class || elementType == Float.class)
        {
            return (ListItem<T>) new FloatArray(length, defaultValue != null ? (Float)defaultValue : 0.0F, bufferSettings);
        }
        else if (elementType == double.class || elementType == Double.class)
        {
            return (ListItem<T>) new DoubleArray(length, defaultValue != null ? (Double)defaultValue : 0.0, bufferSettings);
        }
        else
        {
            return (ListItem<T>) new GenericArray<T>(elementType, length, defaultValue, bufferSettings);
        }
    }
}
