/*
 * Stores ints in an IntStorage owned by the ArrayBase parent and exposes them through the
 * PixelBuffer interface. Boxed getters and setters unwrap to the primitive getIntAt, setIntAt,
 * readInt and writeInt methods. Each of those calls an int-index or long-position overload of the
 * storage. The constructors differ only in which defaults they fill in before reaching the
 * three-argument form. copyTo and copyFrom validate arguments in a fixed order, then copy in bulk,
 * element by element, or through the storage's array routines, depending on the other array's
 * isFixedSize and unwrap results.
 */
package com.belvovio.parser.internal.primitivearrays;

import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.core.common.runtime.internal.collections.ArrayLike;
import com.belvovio.parser.internal.core.common.runtime.internal.context.DefaultContext;
import com.belvovio.parser.internal.core.common.runtime.internal.storage.ArrayCopyHelper;
import com.belvovio.parser.internal.core.common.runtime.internal.storage.IntStorage;

public class IntArray extends ArrayBase implements PixelBuffer {
    private final IntStorage storage;

    /**
     * The int length widens to long when passed on, and 0 becomes the value of every element.
     */
    public IntArray(int length) {
        this(length, 0);
    }

    public IntArray(long length, int defaultValue) {
        this(length, defaultValue, DefaultContext.getDefault());
    }

    public IntArray(long length, DefaultContext context) {
        this(length, 0, context);
    }

    /**
     * A null context is swapped for the default only in the call to the parent. IntStorage
     * receives the context argument unchanged.
     */
    public IntArray(long length, int defaultValue, DefaultContext context) {
        super(context != null ? context : DefaultContext.getDefault(), new IntStorage(length, context, defaultValue));
        // This depends on super(...) having set data to the IntStorage created in the same call.
        // The cast keeps a typed handle for the accessors below.
        storage = (IntStorage) data;
    }

    public Integer getItem(int index) {
        return getIntAt(index);
    }

    /**
     * A null Integer throws NullPointerException when it is unboxed for setIntAt.
     */
    @Override
    public void setItem(int index,Integer value) {
        setIntAt(index, value);
    }

    public Integer getValue(long position) {
        return readInt(position);
    }

    @Override
    public void setValue(long position, Integer value) {
        writeInt(position, value);
    }

    @Override
    public int getIntAt(int index) {
        return storage.get(index);
    }

    @Override
    public void setIntAt(int index, int value) {
        storage.set(index, value);
    }

    @Override
    public int readInt(long position) {
        return storage.get(position);
    }

    @Override
    public void writeInt(long position, int value) {
        storage.set(position, value);
    }

    /**
     * Returning false sends copies between IntArray instances into the bulk ArrayCopyHelper path
     * rather than copyToArray or copyFromArray.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * The result is this object under an unchecked cast; callers choosing a type it does not have
     * get ClassCastException when they assign it.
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
     * Copies length ints to destArray. The checks reject, in order, a null destination, negative
     * indices, a negative length, and a range past the end of either array. For example, with
     * getLength() 10, selfIndex 8 and length 3 fails because 8 + 3 = 11 is above 10, while length
     * 2 passes. No element is written until every check passes.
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

        // A destination that unwraps to an ArrayBase is copied directly between the two storage
        // objects. Otherwise it is treated as a PixelBuffer, and the cast throws
        // ClassCastException if it is not one.
        if (!destArray.isFixedSize()) {
            if (destArray.unwrap() instanceof ArrayBase) {
                ArrayCopyHelper.copy(data, selfIndex, destArray.asBase().data, destIndex, length);
            } else {
                // not backed by storage: copy element by element
                PixelBuffer writer = (PixelBuffer) destArray;
                // Runs length times, because the test sees length before it is decremented. Both
                // indices move forward one step per element, so a length of 0 writes nothing.
                while (length-- > 0) {
                    writer.writeInt(destIndex++, readInt(selfIndex++));
                }
            }
        } else {
            // Only fixed-size destinations reach this call. They are passed as the unwrapped
            // object to the storage's copyToArray.
            data.copyToArray(selfIndex, destArray.unwrap(), destIndex, length);
        }
    }

    /**
     * Copies length ints from sourceArray into this array, using the same validation order as
     * copyTo with source and self swapped.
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
                PixelBuffer reader = (PixelBuffer) sourceArray;
                // The loop index walks the source range while selfIndex advances in step.
                // sourceIndex 0 with length 3 reads source elements 0, 1 and 2 into selfIndex,
                // selfIndex + 1 and selfIndex + 2.
                for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                    writeInt(selfIndex++, reader.readInt(i));
                }
            }
        } else {
            data.copyFromArray(selfIndex, sourceArray.unwrap(), sourceIndex, length);
        }
    }

    /**
     * Hands the raw inherited data, a 0L argument and two flags to IntArrayView. It does not pass
     * the typed storage field.
     */
    public com.belvovio.parser.internal.core.common.runtime.internal.views.IntArrayView createView() {
	   return new com.belvovio.parser.internal.core.common.runtime.internal.views.IntArrayView(this.data, 0L, true, false);
    }

    /**
     * Allocates a second IntArray of the same length with the inherited ownsOutput field as its
     * second argument. copyContentsTo then copies the elements across, and the new object is
     * returned instead of this.
     */
    @Override
    public final Object deepClone() {
        IntArray copy = new IntArray(getLength(), ownsOutput);
        copyContentsTo(copy);
        return copy;
    }

    @Override
    public Object getBoxedValue(long position) {
        return getValue(position);
    }

    /**
     * Boxes the element at index through getItem into an Integer.
     */
    @Override
    public Object getBoxedItem(int index) {
        return getItem(index);
    }
}
