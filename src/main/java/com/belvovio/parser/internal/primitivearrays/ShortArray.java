/*
 * Stores shorts in a ShortStorage<Short> that becomes the ArrayBase parent's data and implements
 * ShortArrayAccessor over it. Boxed Short accessors, int-index accessors and long-position
 * accessors all reach the same storage. The constructors chain to the form that takes a length, a
 * default element value and a context. copyTo and copyFrom share one pattern: reject bad
 * arguments, then pick a bulk storage copy, an element loop through ShortArrayAccessor, or the
 * storage's array routine. The choice depends on whether the other array is fixed-size and what it
 * unwraps to.
 */
package com.belvovio.parser.internal.primitivearrays;

import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.buffer.internal.window.ShortArrayAccessor;
import com.belvovio.parser.internal.core.common.runtime.internal.collections.ArrayLike;
import com.belvovio.parser.internal.core.common.runtime.internal.context.DefaultContext;
import com.belvovio.parser.internal.core.common.runtime.internal.storage.ArrayCopyHelper;
import com.belvovio.parser.internal.core.common.runtime.internal.storage.ShortStorage;
import com.belvovio.parser.internal.core.common.runtime.internal.views.ShortArrayView;

public class ShortArray extends ArrayBase implements ShortArrayAccessor {
    private final ShortStorage<Short> storage;

    /**
     * The cast (short) 0 is needed because an int literal cannot autobox to the Short parameter of
     * the next constructor.
     */
    public ShortArray(int length) {
        this(length, (short) 0);
    }

    public ShortArray(int length, Short defaultValue) {
        this(length, defaultValue, DefaultContext.getDefault());
    }

    public ShortArray(long length, DefaultContext context) {
        this(length, (short) 0, context);
    }

    /**
     * The parent gets the default context when context is null, but ShortStorage is constructed
     * with the argument as given. defaultValue is passed through as a Short.
     */
    public ShortArray(long length, Short defaultValue, DefaultContext context) {
        super(context != null ? context : DefaultContext.getDefault(), new ShortStorage<Short>(length, context, defaultValue));
        // The generic cast is unchecked. It holds because super(...) has just stored the
        // ShortStorage<Short> built above in data.
        storage = (ShortStorage<Short>) data;
    }

    public Short getItem(int index) {
        return getShortAt(index);
    }

    /**
     * Unboxing a null Short for setShortAt throws NullPointerException.
     */
    @Override
    public void setItem(int index, Short value) {
        setShortAt(index, value);
    }

    public Short getValue(long position) {
        return readShort(position);
    }

    @Override
    public void setValue(long position, Short value) {
        writeShort(position, value);
    }

    /**
     * Being false, this sends copies whose other side is a ShortArray down the non-fixed-size
     * branch.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Returns this array under an unchecked cast to the caller's requested type. A mismatched type
     * surfaces as ClassCastException where the caller assigns the result.
     */
    @Override
    public <ArrayType> ArrayType unwrap() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase asBase() {
        return this;
    }

    /**
     * Passes the typed storage and two flags to the ShortArrayView constructor.
     */
    public final ShortArrayView createView() {
        return new ShortArrayView(storage, true, false);
    }

    @Override
    public final short getShortAt(int index) {
        return storage.get(index);
    }

    @Override
    public final void setShortAt(int index, short value) {
        storage.set(index, value);
    }

    @Override
    public final short readShort(long position) {
        return storage.get(position);
    }

    @Override
    public final void writeShort(long position, short value) {
        storage.set(position, value);
    }

    /**
     * Copies length shorts from this array at selfIndex to destArray at destIndex. All validation
     * comes first: a null destination, negative indices or a negative length throw at once, and so
     * does a range that runs past either end. With a 4-element destination, destIndex 1 and length
     * 3 fit because 1 + 3 = 4, but length 4 throws ArgumentException.
     */
    @Override
    public final void copyTo(long selfIndex, ArrayLike<?> destArray, long destIndex, long length) {
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }
        // A non-fixed-size destination that unwraps to an ArrayBase gets a storage-to-storage
        // copy. Any other must be a ShortArrayAccessor, or the cast throws ClassCastException.
        if (!destArray.isFixedSize()) {
            if (destArray.unwrap() instanceof ArrayBase) {
                ArrayCopyHelper.copy(data, selfIndex, destArray.asBase().data, destIndex, length);
            } else {
                // not backed by storage: copy element by element
                ShortArrayAccessor writer = (ShortArrayAccessor) destArray;
                // The condition checks length before decrementing it, so exactly length elements
                // are copied. selfIndex and destIndex each step forward after every element.
                while (length-- > 0) {
                    writer.writeShort(destIndex++, readShort(selfIndex++));
                }
            }
        } else {
            // Fixed-size destinations are passed to the storage's copyToArray in their unwrapped
            // form.
            data.copyToArray(selfIndex, destArray.unwrap(), destIndex, length);
        }
    }

    /**
     * Fills this array from sourceArray, running copyTo's checks with the roles of source and
     * destination reversed.
     */
    @Override
    public final void copyFrom(long selfIndex, ArrayLike<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }
        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }
        if (!sourceArray.isFixedSize()) {
            if (sourceArray.unwrap() instanceof ArrayBase) {
                ArrayCopyHelper.copy(sourceArray.asBase().data, sourceIndex, data, selfIndex, length);
            } else {
                // not backed by storage: copy element by element
                ShortArrayAccessor reader = (ShortArrayAccessor) sourceArray;
                // Covers source positions from sourceIndex to sourceIndex + length - 1.
                // sourceIndex 2 with length 2 reads elements 2 and 3 into selfIndex and selfIndex
                // + 1, and length 0 skips the loop.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    writeShort(selfIndex++, reader.readShort(i));
                }
            }
        } else {
            data.copyFromArray(selfIndex, sourceArray.unwrap(), sourceIndex, length);
        }
    }

    /**
     * Creates a new ShortArray with getLength() and the inherited ownsOutput field. It then fills
     * it through the inherited copyContentsTo, giving an object separate from this one.
     */
    @Override
    public final Object deepClone() {
        ShortArray copy = new ShortArray(getLength(), ownsOutput);
        copyContentsTo(copy);
        return copy;
    }

    @Override
    public Object getBoxedValue(long position) {
        return getValue(position);
    }

    /**
     * Returns getItem's value, so the element comes back boxed as a Short.
     */
    @Override
    public Object getBoxedItem(int index) {
        return getItem(index);
    }
}
