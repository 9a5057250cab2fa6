/*
 * Stores floats in a FloatStorage that is handed to the ArrayBase parent as its data. Typed,
 * boxed, index-based and position-based accessors all read and write that one storage object.
 * Every constructor chains to the three-argument form, which sets each slot to a default value and
 * resolves the context. copyTo and copyFrom check nulls, signs and ranges first. They then pick a
 * bulk storage copy, an element-by-element loop through FloatArrayReader, or the storage's own
 * array routine, depending on what the other array reports.
 */
package com.belvovio.parser.internal.primitivearrays;

import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.buffer.internal.window.FloatArrayReader;
import com.belvovio.parser.internal.core.common.runtime.internal.collections.ArrayLike;
import com.belvovio.parser.internal.core.common.runtime.internal.context.DefaultContext;
import com.belvovio.parser.internal.core.common.runtime.internal.storage.ArrayCopyHelper;
import com.belvovio.parser.internal.core.common.runtime.internal.storage.FloatStorage;
import com.belvovio.parser.internal.core.common.runtime.internal.views.FloatArrayView;

public class FloatArray extends ArrayBase implements FloatArrayReader {
    private final FloatStorage storage;

    /**
     * Uses 0.0f because a float literal autoboxes to the Float parameter. A plain 0.0 is a double
     * and matches no constructor.
     */
    public FloatArray(long length) {
        this(length, 0.0f);
    }

    public FloatArray(long length, Float defaultValue) {
        this(length, defaultValue, DefaultContext.getDefault());
    }

    public FloatArray(long length, DefaultContext context) {
        this(length, 0.0f, context);
    }

    /**
     * Only the parent receives DefaultContext.getDefault() in place of a null context. The
     * FloatStorage is built with the context argument exactly as passed.
     */
    public FloatArray(long length, Float defaultValue, DefaultContext context) {
        super(context != null ? context : DefaultContext.getDefault(), new FloatStorage(length, context, defaultValue));
        // This must come after super(...), which sets the inherited data field to the storage
        // built above. Keeping a typed reference saves a cast on each access.
        storage = (FloatStorage) data;
    }

    public Float getItem(int index) {
        return getFloatAt(index);
    }

    /**
     * A null value throws NullPointerException when it is unboxed for setFloatAt.
     */
    @Override
    public void setItem(int index, Float value) {
        setFloatAt(index, value);
    }

    public Float getValue(long position) {
        return readFloat(position);
    }

    @Override
    public void setValue(long position, Float value) {
        writeFloat(position, value);
    }

    /**
     * Because this returns false, a copyTo or copyFrom whose other side is a FloatArray takes the
     * non-fixed-size branch.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * The cast is unchecked, so asking for an unrelated type fails with ClassCastException at the
     * caller's assignment, not here.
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
     * Passes the typed storage and two flags to the FloatArrayView constructor.
     */
    public final FloatArrayView createView() {
        return new FloatArrayView(storage, true, false);
    }

    @Override
    public final float getFloatAt(int index) {
        return storage.get(index);
    }

    @Override
    public final void setFloatAt(int index, float f) {
        storage.set(index, f);
    }

    @Override
    public final float readFloat(long position) {
        return storage.get(position);
    }

    @Override
    public final void writeFloat(long position, float value) {
        storage.set(position, value);
    }

    /**
     * Copies length floats from this array, starting at selfIndex, into destArray starting at
     * destIndex. Every check runs before any element moves, so a rejected call changes neither
     * side. For a 5-element array, selfIndex 2 with length 3 passes because 2 + 3 = 5 is not above
     * 5, while length 4 throws ArgumentException. A length of 0 copies nothing.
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
        // A non-fixed-size destination is copied storage to storage when it unwraps to an
        // ArrayBase, as every class in this package does because unwrap returns this. Any other
        // destination must implement FloatArrayReader, or the cast throws ClassCastException.
        if (!destArray.isFixedSize()) {
            if (destArray.unwrap() instanceof ArrayBase) {
                ArrayCopyHelper.copy(data, selfIndex, destArray.asBase().data, destIndex, length);
            } else {
                // not backed by storage: copy element by element
                FloatArrayReader writer = (FloatArrayReader) destArray;
                // The post-decrement tests the old value, so the body runs exactly length times
                // and advances both indices once per element.
                while (length-- > 0) {
                    writer.writeFloat(destIndex++, readFloat(selfIndex++));
                }
            }
        } else {
            // A fixed-size destination is given to the storage's copyToArray as its unwrapped
            // object.
            data.copyToArray(selfIndex, destArray.unwrap(), destIndex, length);
        }
    }

    /**
     * Reverse of copyTo: copies length floats from sourceArray at sourceIndex into this array at
     * selfIndex, after the same null, sign and range checks.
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
                FloatArrayReader reader = (FloatArrayReader) sourceArray;
                // Reads positions sourceIndex up to sourceIndex + length - 1. With sourceIndex 4
                // and length 2 it reads 4 and 5 into selfIndex and selfIndex + 1.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    writeFloat(selfIndex++, reader.readFloat(i));
                }
            }
        } else {
            data.copyFromArray(selfIndex, sourceArray.unwrap(), sourceIndex, length);
        }
    }

    /**
     * Builds a separate array from getLength() and the inherited ownsOutput field. The inherited
     * copyContentsTo then fills it, so later writes to either array do not touch the other.
     */
    @Override
    public final Object deepClone() {
        FloatArray copy = new FloatArray(getLength(), ownsOutput);
        copyContentsTo(copy);
        return copy;
    }

    /**
     * Goes through getValue, so the boxed result is a Float read by position.
     */
    @Override
    public Object getBoxedValue(long position) {
        return getValue(position);
    }

    @Override
    public Object getBoxedItem(int index) {
        return getItem(index);
    }
}
