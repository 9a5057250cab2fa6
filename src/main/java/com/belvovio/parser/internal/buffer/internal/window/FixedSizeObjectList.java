/*
 * Stores a fixed number of T values in a Stream as equal-sized records, with element i at offset +
 * i * record size. The ObjectSerializer that ObjectSerializerFactory picks for the element type
 * decides both the record size and the encoding. The constructors lay the records out, either
 * filled with one value or copied from another ArrayLike, and the indexed getters and setters then
 * read or rewrite single records in place. Search and membership walk the elements through
 * FixedSizeEnumerator, which pulls each item through getItem. Add, insert, removeAt, remove and
 * clear throw NotSupportedException.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.arrays.ArrayLike;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.defaults.DefaultValueProvider;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.types.TypeUtils;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.IDisposable;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.io.Stream;

import java.util.Iterator;

public class FixedSizeObjectList<T> implements ArrayLike<T> {
    private final Stream stream;
    /**
     * Chosen once from the element type; its getSize() is the record stride for every position
     * computed here.
     */
    private final ObjectSerializer<T> serializer;
    private final long offset;
    /**
     * Element count, set by the public constructors and only read afterwards; checkIndex, copyTo
     * and the enumerator's count all derive from it.
     */
    private long length;

    /**
     * Creates n records at offset, each holding value; an n of 0 writes no records.
     */
    public FixedSizeObjectList(Class<T> type, long n, T value, Stream stream, long offset)
    {
        this(type, stream, offset);
        if (n < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.length = n;
        // writeRange gets a null source and lays out n records starting at offset; each record
        // is then written with the fill value.
        serializer.writeRange(null, 0, n, stream, offset);
        long _position = offset;
        // Records are written back to back: with offset 16 and a 12-byte record, the elements
        // start at 16, 28, 40 and so on.
        for (long i = 0; i < n; i++)
        {
            serializer.write(value, stream, _position);
            _position += serializer.getSize();
        }
    }

    /**
     * Copies count elements of collection, starting at offset, into this stream from position on.
     */
    public FixedSizeObjectList(Class<T> type, ArrayLike<T> collection, int offset, int count, Stream stream, long position)
    {
        this(type, stream, position);
        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset","offset is less than the lower bound of specified collection.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.length = count;
        long _position = position;
        // A collection that reports a fixed size is passed to the serializer's writeRange as a
        // whole through castTo; any other collection is read element by element with getItem, and
        // each element is written as its own record.
        if (collection.isFixedSize())
        {
            serializer.writeRange(collection.castTo(), offset, count, stream, _position);
        }
        else
        {
            while (0 < count--)
            {
                // offset++ advances through the source while _position advances one record in the
                // destination.
                serializer.write(collection.getItem(offset++), stream, _position);
                _position += serializer.getSize();
            }
        }
    }

    private FixedSizeObjectList(Class<T> type, Stream stream, long position)
    {
        this.stream = stream;
        this.serializer = ObjectSerializerFactory.create(type);
        this.offset = position;
    }

    /**
     * Reflects only whether the underlying stream accepts writes.
     */
    public final boolean isReadOnly() {
        return !stream.canWrite();
    }

    @Override
    public final int getLength() {
        return (int) length;
    }

    @Override
    public final long getLongLength() {
        return length;
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType castTo() {
        // An unchecked cast of this list to the caller's requested type, so a mismatch surfaces
        // only where the result is used.
        return (ArrayType)this;
    }

    @Override
    public ArrayBase getElementInfo() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final T getItem(int i)
    {
        checkIndex(i);
        // i is widened to long before the multiply, so the byte offset of a large index stays
        // exact.
        return serializer.read(stream, offset + (long) i * serializer.getSize());
    }

    @Override
    public final void setItem(int i, T value)
    {
        checkIndex(i);
        serializer.write(value, stream, offset + (long) i * serializer.getSize());
    }

    @Override
    public final T getItem(long i)
    {
        checkIndex(i);
        return serializer.read(stream, offset + i * serializer.getSize());
    }

    @Override
    public final void setItem(long i, T value)
    {
        checkIndex(i);
        serializer.write(value, stream, offset + i * serializer.getSize());
    }

    /**
     * Each call returns a new enumerator positioned before the first element.
     */
    public final IGenericEnumerator<T> getEnumerator()
    {
        return new FixedSizeEnumerator<T>(this);
    }

    
    /**
     * Scans linearly from element 0, comparing with ObjectsHelper.areEqual, and returns the first
     * matching index or -1. The finally block disposes the enumerator when it is IDisposable,
     * whether a match returns early or not.
     */
    public final int indexOf(T value)
    {
        int index = 0;
        Iterator<T> iterator = getEnumerator();
        try {
            while (iterator.hasNext()) {
                if (ObjectsHelper.areEqual(value, iterator.next()))
                    return index;

                index++;
            }
            return -1;
        } finally {
            if (TypeUtils.canCastTo(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }
    }
    
    public final boolean contains(T value)
    {
        return 0 <= indexOf(value);
    }

    /**
     * The element count is set by the constructor, so this and the other count-changing operations
     * below all throw.
     */
    public final void add(T value)
    {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void insert(int i, T value)
    {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void removeAt(int i)
    {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final boolean remove(T value)
    {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    public final void clear()
    {
        throw new NotSupportedException("This operation is not supported in fixed-size collection.");
    }

    /**
     * Copies every element into array from index on, after checking that the destination has room:
     * with length 5 and index 3, array.length must be at least 8.
     */
    public final void copyTo(T[] array, int index)
    {
        if (array == null)
            throw new ArgumentNullException("array", "destination array is null.");
        if (index < 0)
            throw new ArgumentOutOfRangeException("arrayIndex", "array index is less than the lower bound of destination array.");
        if (index + length > array.length)
            throw new ArgumentException("length","length is greater than the number of elements from destination index to the end of destination array.");

        // Each element is read back from the stream through getItem, in index order.
        for (int i = 0; i < length; i++)
            array[index++] = getItem(i);
    }

    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    /**
     * Iterates a source by index, taking its length once at creation. hasNext both advances and
     * loads the next element, so next only returns what hasNext last fetched.
     */
    private static class FixedSizeEnumerator<T> implements IGenericEnumerator<T> {
        private final ArrayLike<T> source;
        /**
         * Taken once from getLength, the int view of the source's length.
         */
        private final int count;

        private T current;
        private int index;

        FixedSizeEnumerator(ArrayLike<T> source)
        {
            this.source = source;
            this.count = source.getLength();
            // -1 means before the first element; the first call to hasNext moves it to 0.
            this.index = -1;
        }
        
        // Outside the enumerated range the default value is returned instead of an element.
        @Override
        public final T next()
        {
            if (0 <= index && index < count)
                return current;
            
            return DefaultValueProvider.getDefault(source.getClass());
        }

        @Override
        public final boolean hasNext()
        {
            // For count 3, indexes -1, 0 and 1 advance to 0, 1 and 2, and at index 2 (count - 1)
            // the walk ends. An empty source gives count - 1 = -1, so the first call already
            // returns false.
            if (index >= count -1) 
                return false;

            index++;
            current = source.getItem(index);
            return true;
        }

        @Override
        public final void reset()
        {
            // Rewinds to before the first element; current keeps its old value until hasNext loads
            // a new one.
            index = -1;
        }

        @Override
        public final void dispose() {}

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
