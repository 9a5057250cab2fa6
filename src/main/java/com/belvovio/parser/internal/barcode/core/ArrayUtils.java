package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.api.lib.internal.arrays.ArrayAccessor;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.collections.FixedList;
import com.belvovio.parser.internal.collections.ObjectComparer;
import com.belvovio.parser.internal.collections2.ReadOnlyList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArrayTypeMismatchException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidCastException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.common.api.lib.internal.exceptions.RankException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.TypeLoadException2;
import com.belvovio.parser.internal.common.api.lib.internal.generic.AreaList;
import com.belvovio.parser.internal.common.api.lib.internal.generic.Cursor;
import com.belvovio.parser.internal.common.api.lib.internal.generic.DefaultComparer;
import com.belvovio.parser.internal.common.api.lib.internal.generic.EqualityComparer;
import com.belvovio.parser.internal.common.api.lib.internal.generic.ObjectList;
import com.belvovio.parser.internal.util.TypeMatcher;
import com.belvovio.parser.internal.common.api.lib.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.lang.reflect.Array;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Array utils
 */
@Marker
public abstract class ArrayUtils implements DeepCloneable, ElementSource, FixedList, Collection2 {

    /**
     * Prevents instances other than the nested array wrappers from being created.
     */
    private ArrayUtils() {
    }

    /**
     * Gets the array.
     *
     * @return the array
     */
    protected abstract Object getArray();

    /**
     * Gets the info.
     *
     * @return the info
     */
    protected abstract ArrayInfo getInfo();

    /**
     * Gets the accessor.
     *
     * @return the accessor
     */
    protected abstract ArrayAccessor getAccessor();

    /**
     * Item range enumerator.
     *
     * @param indexFlat the index flat.
     * @param count     the count.
     * @return the settable enumerator.
     */
    protected abstract SettableEnumerator rangeEnumerator(int indexFlat, int count);

    /**
     * Wraps the.
     *
     * @param array the array
     * @return the array utils
     */
    public static ArrayUtils wrap(Object array) {
        return create(array, 1, true);
    }

    /**
     * Wraps the.
     *
     * @param array the array
     * @param rank  the rank
     * @return the array utils
     */
    public static ArrayUtils wrap(Object array, int rank) {
        return create(array, rank, false);
    }

    /**
     * Wraps the.
     *
     * @param array  the array
     * @param rank   the rank
     * @param jagged the jagged
     * @return the array utils
     */
    public static ArrayUtils wrap(Object array, int rank, boolean jagged) {
        return create(array, rank, jagged);
    }

    /**
     * Creates the.
     *
     * @param array  the array
     * @param rank   the rank
     * @param jagged the jagged
     * @return the array base
     */
    private static ArrayBase create(Object array, int rank, boolean jagged) {
        // A null array yields a null wrapper instead of an exception. Callers such as asList pass
        // that null on.
        if (array == null)
            return null;
        // Rank 1 gets the single-dimension wrapper, and any higher rank gets the multi-dimension
        // wrapper.
        if (rank < 1)
            throw new ArgumentException2("Incorrect dimension of array", "rank");
        switch (rank) {
            case 1:
                return new SingleDimArray(array, jagged);
            default:
                return new MultiDimArray(array, rank, jagged);
        }
    }

    /**
     * Unwraps the.
     *
     * @param array the array
     * @return the object
     */
    public static Object unwrap(ArrayUtils array) {
        // A null wrapper is rejected here rather than unwrapped to null.
        if (array == null)
            throw new ArgumentNullException2("array is null");
        return array.getArray();
    }

    /**
     * As list.
     *
     * @param <T>   the generic type
     * @param array the array
     * @return the meta list
     */
    public static <T> AreaList<T> asList(T[] array) {
        // The cast to Object picks the one-dimensional wrap overload explicitly.
        ArrayUtils arrayUtils = wrap((Object) array);
        if (arrayUtils == null)
            return null;
        return toAreaList(arrayUtils);
    }

    /**
     * To area list.
     *
     * @param <T>   the generic type
     * @param array the array
     * @return the meta list
     */
    public static <T> AreaList<T> toAreaList(ArrayUtils array) {
        // The returned list is a view over the same wrapper, so writes through set() reach the
        // original array.
        return new FixedArrayList<>(array);
    }

    /**
     * As read only.
     *
     * @param <T>   the generic type
     * @param array the array
     * @return the read only list
     */
    public static <T> ReadOnlyList<T> asReadOnly(T[] array) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // The read-only list wraps a view of the array rather than a copy, so later changes to the
        // array show through it.
        return new ReadOnlyList<T>(asList(array));
    }

    /**
     * Binary search.
     *
     * @param array     the array
     * @param value     the value
     * @return the int
     */
    public static int binarySearch(ArrayUtils array, Object value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // A null value short-circuits to -1 here, which is not the complement-of-insertion-point
        // form, so a caller cannot derive an insertion position from it.
        if (value == null)
            return -1;

        // Only rank-1 arrays are searched. An empty array returns -1, which is ~0, meaning the
        // insertion point is 0.
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        } else if (array.getLength() == 0) {
            return -1;
        } else if (!(value instanceof Comparable)) {
            throw new InvalidOperationException2("Failed to compare two elements in the array.");
        }

        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0), value, null);
    }

    /**
     * Binary search.
     *
     * @param array      the array
     * @param value      the value
     * @param comparator the comparer
     * @return the int
     */
    public static int binarySearch(ArrayUtils array, Object value, Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        } else if (array.getLength() == 0) {
            return -1;
        } else if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, array.getLowerBound(0), array.getLength(0), value, comparator);
    }

    /**
     * Binary search.
     *
     * @param array         the array
     * @param indexOnArray  the index on array
     * @param countOnArray  the count on array
     * @param value         the value
     * @return the int
     */
    public static int binarySearch(ArrayUtils array, int indexOnArray, int countOnArray, Object value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (indexOnArray < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        } else if (countOnArray < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        } else if (indexOnArray > array.getLowerBound(0) + array.getLength(0) - countOnArray) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        } else if (array.getLength() == 0) {
            return -1;
        } else if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("value does not support IComparable");
        }

        return binarySearchCore(array, indexOnArray, countOnArray, value, null);
    }

    /**
     * Binary search.
     *
     * @param array         the array
     * @param indexOnArray  the index on array
     * @param countOnArray  the count on array
     * @param value         the value
     * @param comparator the comparer
     * @return the int
     */
    public static int binarySearch(ArrayUtils array, int indexOnArray, int countOnArray, Object value,
                                   Comparator comparator) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        } else if (indexOnArray < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        } else if (countOnArray < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        } else if (indexOnArray > array.getLowerBound(0) + array.getLength(0) - countOnArray) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        } else if (array.getLength() == 0) {
            return -1;
        } else if (comparator == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, indexOnArray, countOnArray, value, comparator);
    }

    /**
     * Binary search core.
     *
     * @param array         the array
     * @param indexOnArray  the index on array
     * @param countOnArray  the count on array
     * @param value         the value
     * @param comparer      the comparer
     * @return the int
     */
    static int binarySearchCore(ArrayUtils array, int indexOnArray, int countOnArray, Object value, Comparator comparer) {
        Comparator cmp = null;
        if (comparer == null) {
            // With no comparer supplied, the ObjectComparer.invariant instance decides the
            // ordering, so the range must be sorted by that same ordering for the result to be
            // meaningful.
            cmp = ObjectComparer.invariant;
        } else {
            cmp = (Comparator) comparer;
        }

        int startIndex = indexOnArray;
        int endIndex = indexOnArray + countOnArray - 1;
        int midValue;

        while (startIndex <= endIndex) {
            // The midpoint is computed as start + (end - start) / 2 rather than (start + end) / 2,
            // so it cannot overflow int for large index values.
            int size = endIndex - startIndex;
            int middleIndex = startIndex + (size / 2);
            // get middle index
            Object elementValue = array.getElement(middleIndex);

            int check;
            try {
                // The array element is the first argument here, so a positive result means the
                // element is greater than the value and the search moves left. Swapping the
                // argument order would also require swapping the branches below.
                check = cmp.compare(elementValue, value);
            } catch (Exception ex) {
                // A comparer failure, typically a cast between incomparable types, is reported as
                // a type mismatch between the value and the elements.
                throw new ArgumentException2("value is not of the same type", ex);
            }
            if (check == 0) {
                return middleIndex;
            } else if (check > 0) {
                endIndex = middleIndex - 1;
            } else {
                startIndex = middleIndex + 1;
            }
        }

        // Not found: this returns the bitwise complement of the insertion point, which is always
        // negative. For example, searching 5 in [1, 3, 7] ends with startIndex 2 and returns ~2,
        // which is -3. The caller recovers the insertion point as ~result.
        return ~startIndex;
    }


    /**
     * Binary search.
     *
     * @param <T>   the generic type
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static <T> int binarySearch(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        return binarySearch(array, 0, array.length, value, null);
    }

    /**
     * Binary search.
     *
     * @param <T>        the generic type
     * @param array      the array
     * @param value      the value
     * @param comparator the comparer
     * @return the int
     */
    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        return binarySearch(array, 0, array.length, value, comparator);
    }

    /**
     * Binary search.
     *
     * @param <T>           the generic type
     * @param array         the array
     * @param indexOnArray  the index on array
     * @param countOnArray  the count on array
     * @param value         the value
     * @return the int
     */
    public static <T> int binarySearch(T[] array, int indexOnArray, int countOnArray, T value) {
        return binarySearch(array, indexOnArray, countOnArray, value, null);
    }

    /**
     * Binary search.
     *
     * @param <T>        the generic type
     * @param array      the array
     * @param indexOnArray  the index on array
     * @param countOnArray  the count on array
     * @param value      the value
     * @param comparator the comparer
     * @return the int
     */
    public static <T> int binarySearch(T[] array, int indexOnArray, int countOnArray, T value,
                                       Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (indexOnArray < 0) {
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");
        }
        if (countOnArray < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // The subtraction form keeps the check free of int overflow when the index and count are
        // both large.
        if (indexOnArray > (array.length - countOnArray)) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        // Null selects the default comparer for T, so the elements must be mutually comparable
        // under it.
        Comparator<T> cmp = (comparator == null) ? DefaultComparer.<T>instance() : comparator;
        // Binary search on sorted list.
        int startIndex = indexOnArray;
        int endIndex = indexOnArray + countOnArray - 1;

        /*
         * The loop assumes the values a[p], p = s, s + 1 and so on, to a[q]
         * (where s is 0 + offset and q is offset + count - 1) are weakly
         * ascending.
         */

        try {
            int midValue;

            while (startIndex <= endIndex) {
                int size = endIndex - startIndex;
                int middleIndex = startIndex + (size / 2);
                // The argument order is the reverse of binarySearchCore: the value comes first. A
                // negative result therefore means the value lies to the left.
                midValue = cmp.compare(value, array[middleIndex]);
                if (midValue == 0) {
                    return middleIndex;
                } else if (midValue < 0) {
                    endIndex = middleIndex - 1;
                } else {
                    startIndex = middleIndex + 1;
                }
            }
        } catch (SystemException3 se) {
            throw new InvalidOperationException2("Comparer threw an exception.", se);
        }

        // Same not-found convention as the wrapper search: the complement of the insertion point,
        // always negative.
        return ~startIndex;
    }

    /**
     * Clear.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(ArrayUtils array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        // The offset is taken relative to the lower bound because rangeEnumerator works on flat
        // zero-based positions.
        int lowerBound = array.getLowerBound(0);
        if (index < lowerBound)
            throw new IndexOutOfRangeException2("index < lower bound");

        int offset = index - lowerBound;
        // Written as a subtraction so that offset + length cannot overflow.
        if (offset > array.getLength() - length)
            throw new IndexOutOfRangeException2("index + length > size");

        SettableEnumerator enumerator = array.rangeEnumerator(offset, length);
        // Each slot receives the default value of the element type: zero or false for primitives
        // and the type default otherwise. Primitive slots therefore never receive null.
        Class elementType = array.getInfo().componentType;
        while (enumerator.hasNext())
            enumerator.set(TypeUtils.defaultValue(elementType));
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(byte[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        // Negative index values are not rejected by this check. A negative index reaches the array
        // access and raises the standard Java index exception.
        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(short[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(char[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(int[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(float[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(long[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static void clear(double[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = 0;
    }

    /**
     * Cleares an array items.
     *
     * @param <T>    the generic type
     * @param array  the array
     * @param index  the index
     * @param length the length
     */
    public static <T> void clear(T[] array, int index, int length) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (length < 0)
            throw new IndexOutOfRangeException2("Non-negative number required.");

        if (index > array.length - length)
            throw new IndexOutOfRangeException2("index + length > size");

        for (int i = index; i < index + length; i++)
            array[i] = null;
    }

    /**
     * Deep clones this instance.
     *
     * @return the object
     */
    public Object deepClone() {
        if (getRank() > 1)
            throw new NotImplementedException2();

        ArrayInfo info = getInfo();
        // Only one-dimensional arrays are cloned. The new array gets the same element type and
        // length, and copyTo fills it. Whether elements are cloned depends on copyElements:
        // wrapped elements are cloned, while other reference elements are copied by reference.
        ArrayUtils array = newArray(TypeUtils.getMetaType(info.componentType), (int) info.length);
        copyTo(array, 0);
        return array;
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(ArrayUtils source, int indexSource, ArrayUtils dest, int indexDest, int length) {
        copyElements(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(byte[] source, int indexSource, byte[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        // Both bounds checks use subtraction, so indexDest + length never has to be formed and
        // cannot overflow.
        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(char[] source, int indexSource, char[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(short[] source, int indexSource, short[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(int[] source, int indexSource, int[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(float[] source, int indexSource, float[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(long[] source, int indexSource, long[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(double[] source, int indexSource, double[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        System.arraycopy(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static <T> void copy(T[] source, int indexSource, T[] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        if (indexSource > source.length - length)
            throw new ArgumentException2("length");

        if (indexDest > dest.length - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        try {
            // A source element whose runtime type does not fit the destination component type
            // makes arraycopy throw ArrayStoreException. It is translated to the library's
            // invalid-cast exception. Elements copied before the failing one stay copied.
            System.arraycopy(source, indexSource, dest, indexDest, length);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException2(e.getMessage());
        }
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static <T> void copy(T[][] source, int indexSource, T[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Checks that both ranges fit, then copies length elements between two arrays of rows, treating
     * each as its rows laid end to end.
     */
    private static void copyRows(Object[] source, int indexSource, Object[] dest, int indexDest, int length) {
        if (indexSource > elementCount(source) - length)
            throw new ArgumentException2("length");

        if (indexDest > elementCount(dest) - length)
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);

        int si = 0, di = 0;
        while (length > 0) {
            while (indexSource >= Array.getLength(source[si]))
                indexSource -= Array.getLength(source[si++]);
            while (indexDest >= Array.getLength(dest[di]))
                indexDest -= Array.getLength(dest[di++]);
            int n = Math.min(length, Math.min(Array.getLength(source[si]) - indexSource,
                    Array.getLength(dest[di]) - indexDest));
            System.arraycopy(source[si], indexSource, dest[di], indexDest, n);
            indexSource += n;
            indexDest += n;
            length -= n;
        }
    }

    /**
     * Counts the elements in all rows.
     */
    private static int elementCount(Object[] rows) {
        int count = 0;
        for (Object row : rows)
            count += Array.getLength(row);
        return count;
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(byte[][] source, int indexSource, byte[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(byte[] source, byte[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        // Copies the first length elements from index 0 to index 0. The full bound checks run in
        // the five-argument overload.
        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(char[][] source, int indexSource, char[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(char[] source, char[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(short[][] source, int indexSource, short[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(short[] source, short[] dest, int length) {
        if (source == null) {
            throw new ArgumentNullException2("sourceArray");
        }

        if (dest == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(int[][] source, int indexSource, int[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(int[] source, int[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(float[][] source, int indexSource, float[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(float[] source, float[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(double[][] source, int indexSource, double[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(double[] source, double[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param indexSource the index source
     * @param dest        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copy(long[][] source, int indexSource, long[][] dest, int indexDest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (indexSource < 0)
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");

        if (indexDest < 0)
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");

        copyRows(source, indexSource, dest, indexDest, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(long[] source, long[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static <T> void copy(T[] source, T[] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static <T> void copy(T[][] source, T[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(byte[][] source, byte[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(char[][] source, char[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(short[][] source, short[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(int[][] source, int[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(float[][] source, float[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(long[][] source, long[][] dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        copy(source, 0, dest, 0, length);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param length      the length
     */
    public static void copy(ArrayUtils source, ArrayUtils dest, int length) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");

        if (dest == null)
            throw new ArgumentNullException2("destinationArray");

        // Copies from each array's lower bound, which is always 0 for wrapped arrays.
        copyElements(source, source.getLowerBound(0), dest, dest.getLowerBound(0), length);
    }

    /**
     * Copies source and destination.
     *
     * @param sourceArray      the source
     * @param indexSource the index source
     * @param destinationArray        the dest
     * @param indexDest   the index dest
     * @param length      the length
     */
    public static void copyElements(ArrayUtils sourceArray, int indexSource, ArrayUtils destinationArray, int indexDest,
                                    int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (indexSource < 0) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        }
        if (indexDest < 0) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        }
        if (indexSource > sourceArray.getLength() - length) {
            throw new ArgumentException2("length");
        }
        if (indexDest > destinationArray.getLength() - length) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        // The rank must match first, because the element-wise loop addresses both arrays by the
        // same flat index space.
        final Class sourceElementType = sourceArray.getInfo().componentType;
        final Class destElementType = destinationArray.getInfo().componentType;
        // Elements whose type extends TypedWrapper are always copied one by one and cloned. This
        // makes source and destination hold separate instances rather than shared references, so
        // the fast System.arraycopy path is skipped for them.
        boolean wrapped = TypedWrapper.class.isAssignableFrom(sourceElementType);
        // tryArrayCopy is only attempted for rank-1, unwrapped sources. When it returns false,
        // meaning the element types are not reference-assignable, the loop copy takes over and
        // converts each element through the accessors.
        if (wrapped || sourceArray.getRank() != 1 || !tryArrayCopy(sourceArray, indexSource, destinationArray, indexDest, length)) {
            // A direct element-by-element loop inside one backing array would overwrite source
            // slots before they are read when the ranges overlap. For that case the elements go
            // through a temporary array first.
            if (ObjectUtils.isSameReference(unwrap(sourceArray), unwrap(destinationArray)) &&
                    overlaps(indexSource, indexDest, length)) {
                // The temporary array uses the source element type, so every element read from the
                // source can always be stored in it.
                ArrayUtils temporal = newArray(TypeUtils.getMetaType(sourceElementType), length);
                // On the way into the temporary array, wrapped elements are cloned once.
                copyElementsLoop(sourceArray, indexSource, temporal, 0, length, wrapped);
                // The second pass moves the elements out of the temporary array. It passes false
                // so the already cloned wrappers are not cloned a second time.
                copyElementsLoop(temporal, 0, destinationArray, indexDest, length, false);
            } else
                copyElementsLoop(sourceArray, indexSource, destinationArray, indexDest, length, wrapped);
        }
    }

    /**
     * Copies source and destination, filling the temporary buffer for overlapping ranges by the factory.
     *
     * @param <T>              the generic type
     * @param sourceArray      the source
     * @param indexSource      the index source
     * @param destinationArray the dest
     * @param indexDest        the index dest
     * @param length           the length
     * @param valueFactory     the factory for empty elements
     */
    public static <T> void copy(ArrayUtils sourceArray, int indexSource, ArrayUtils destinationArray, int indexDest,
                                int length, ValueFactory<T> valueFactory) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        if (indexSource < 0) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Non-negative number required.");
        }
        if (indexDest < 0) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Non-negative number required.");
        }
        if (indexSource > sourceArray.getLength() - length) {
            throw new ArgumentException2("length");
        }
        if (indexDest > destinationArray.getLength() - length) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ",
                    "destIndex and length, and the array's lower bounds"}), StringUtils.DESTINATION_ARRAY);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        final Class sourceElementType = sourceArray.getInfo().componentType;
        final Class destElementType = destinationArray.getInfo().componentType;
        boolean wrapped = TypedWrapper.class.isAssignableFrom(sourceElementType);
        if (wrapped || sourceArray.getRank() != 1 || !tryArrayCopy(sourceArray, indexSource, destinationArray, indexDest, length)) {
            if (ObjectUtils.isSameReference(unwrap(sourceArray), unwrap(destinationArray)) &&
                    overlaps(indexSource, indexDest, length)) {
                // Same flow as copyElements, except the temporary buffer is built with the
                // supplied factory. Every null slot in it gets a created value before the source
                // elements overwrite them.
                ArrayUtils temporal = newArray(TypeUtils.getMetaType(sourceElementType).getNativeClass(), length, valueFactory);
                copyElementsLoop(sourceArray, indexSource, temporal, 0, length, wrapped);
                copyElementsLoop(temporal, 0, destinationArray, indexDest, length, false);
            } else
                copyElementsLoop(sourceArray, indexSource, destinationArray, indexDest, length, wrapped);
        }
    }


    /**
     * Reports whether two ranges of the same length share at least one slot. For example,
     * indexSource 0, indexDest 2 and length 4 overlap because 0 < 2 and 0 + 4 > 2. Equal start
     * indexes are not counted as overlapping, since copying an element onto itself element by
     * element gives the same result.
     */
    private static boolean overlaps(int indexSource, int indexDest, int length) {
        return indexSource < indexDest && indexSource + length > indexDest ||
                indexDest < indexSource && indexDest + length > indexSource;
    }

    /**
     * Copy element to element
     *
     * @param sourceArray source array
     * @param indexSource index in source array
     * @param destinationArray destination array
     * @param indexDest index in destination array
     * @param length count of elements to copy
     * @param wrapped check source type is wrapped
     */
    private static void copyElementsLoop(ArrayUtils sourceArray, int indexSource, ArrayUtils destinationArray, int indexDest,
                                         int length, boolean wrapped) {
        try {
            if (!wrapped)
                for (int i = 0; i < length; i++)
                    destinationArray.setElement(sourceArray.getElement(indexSource + i), indexDest + i);
            else for (int i = 0; i < length; i++) {
                // Each wrapped element is cloned, so the destination never shares a wrapper
                // instance with the source.
                Object element = ((TypedWrapper) sourceArray.getElement(indexSource + i)).Clone();
                destinationArray.setElement(element, indexDest + i);
            }
        } catch (Exception e) {
            final Class sourceElementType = sourceArray.getInfo().componentType;
            final Class destElementType = destinationArray.getInfo().componentType;

            if (sourceElementType.equals(Object.class))
                throw new InvalidCastException2();
            MetaType sourceMetaType = TypeUtils.getMetaType(sourceElementType);
            MetaType destMetaType = TypeUtils.getMetaType(destElementType);
            throw new ArrayTypeMismatchException2(StringUtils.format("sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{sourceMetaType.getName(), destMetaType.getName()}));
        }
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param lnIndexSource the ln index source
     * @param dest        the dest
     * @param lnIndexDest   the ln index dest
     * @param lnLength      the ln length
     */
    public static <T> void copy(T[] source, long lnIndexSource, T[] dest, long lnIndexDest, long lnLength) {
        if (source == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (dest == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        // Long overloads only narrow to int after proving the value fits, so the cast below never
        // silently wraps around.
        if ((lnIndexSource < Integer.MIN_VALUE) || (lnIndexSource > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        }
        if ((lnIndexDest < Integer.MIN_VALUE) || (lnIndexDest > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        }
        // The length must also be non-negative. The narrower overloads recheck this, but the check
        // here gives a specific message for long input.
        if ((lnLength < 0) || (lnLength > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copy(source, (int) lnIndexSource, dest, (int) lnIndexDest, (int) lnLength);
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param dest        the dest
     * @param lLength	  the length
     */
    public static <T> void copy(T[] source, T[] dest, long lLength) {
        if ((lLength < 0) || (lLength > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copy(source, dest, (int) lLength);
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param dest        the dest
     * @param lLength	  the length
     */
    public static <T> void copy(T[][] source, T[][] dest, long lLength)
    {
        if ((lLength < 0) || (lLength > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copy(source, dest, (int)lLength);
    }

    /**
     * Copies source and destination.
     *
     * @param <T>         the generic type
     * @param source      the source
     * @param lnIndexSource the ln index source
     * @param dest        the dest
     * @param lnIndexDest   the ln index dest
     * @param lnLength      the ln length
     */
    public static <T> void copy(T[][] source, long lnIndexSource, T[][] dest, long lnIndexDest, long lnLength) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");
        if (dest == null)
            throw new ArgumentNullException2("destinationArray");
        if ((lnIndexSource < Integer.MIN_VALUE) || (lnIndexSource > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        if ((lnIndexDest < Integer.MIN_VALUE) || (lnIndexDest > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        if ((lnLength < 0) || (lnLength > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copy(source, (int)lnIndexSource, dest, (int)lnIndexDest, (int)lnLength);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param lLength	   the length
     */
    public static void copy(byte[][] source, byte[][] dest, long lLength)
    {
        if ((lLength < 0) || (lLength > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copy(source, dest, (int)lLength);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param lnIndexSource the ln index source
     * @param dest        the dest
     * @param lnIndexDest   the ln index dest
     * @param lnLength      the ln length
     */
    public static void copy(byte[][] source, long lnIndexSource, byte[][] dest, long lnIndexDest, long lnLength) {
        if (source == null)
            throw new ArgumentNullException2("sourceArray");
        if (dest == null)
            throw new ArgumentNullException2("destinationArray");
        if ((lnIndexSource < Integer.MIN_VALUE) || (lnIndexSource > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        if ((lnIndexDest < Integer.MIN_VALUE) || (lnIndexDest > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        if ((lnLength < 0) || (lnLength > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copy(source, (int)lnIndexSource, dest, (int)lnIndexDest, (int)lnLength);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param longIndexSource the long index source
     * @param dest        the dest
     * @param longIndexDest   the long index dest
     * @param longLength      the long length
     */
    public static void copy(ArrayUtils source, long longIndexSource, ArrayUtils dest, long longIndexDest,
                            long longLength) {
        if (source == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (dest == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if ((longIndexSource < Integer.MIN_VALUE) || (longIndexSource > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("sourceIndex", "Must be in the Int32 range.");
        }
        if ((longIndexDest < Integer.MIN_VALUE) || (longIndexDest > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("destinationIndex", "Must be in the Int32 range.");
        }
        if ((longLength < 0) || (longLength > Integer.MAX_VALUE)) {
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyElements(source, (int) longIndexSource, dest, (int) longIndexDest, (int) longLength);
    }

    /**
     * Copies source and destination.
     *
     * @param source      the source
     * @param dest        the dest
     * @param lLength	   the length
     */
    public static void copy(ArrayUtils source, ArrayUtils dest, long lLength)
    {
        if ((lLength < 0) || (lLength > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("length", "Value must be >= 0 and <= Int32.MaxValue.");
        copy(source, dest, (int)lLength);
    }

    /**
     * Tries the copy array.
     *
     * @param sourceArray      the source
     * @param indexSource the index source
     * @param destinationArray        the dest
     * @param indexDest   the index dest
     * @param length      the length
     * @return true, if successful
     */
    private static boolean tryArrayCopy(ArrayUtils sourceArray, int indexSource, ArrayUtils destinationArray, int indexDest,
                                        int length) {
        boolean fSuccess = false;
        Class sourceElementType = sourceArray.getInfo().componentType;
        Class destElementType = destinationArray.getInfo().componentType;
        // System.arraycopy is used only when the source element class can be stored by reference
        // into the destination element class. Otherwise this method returns false and leaves both
        // arrays untouched.
        if (TypeMatcher.isRefAssignable(sourceElementType, destElementType)) {
            Object srcArray = unwrap(sourceArray);
            Object destArray = unwrap(destinationArray);
            // System.arraycopy handles overlapping ranges inside one array correctly, so no
            // temporary copy is needed on this path.
            System.arraycopy(srcArray, indexSource, destArray, indexDest, length);
            fSuccess = true;
        }
        return fSuccess;
    }

    /**
     * copies array to array
     * @param array destination array
     * @param index  first index
     */
    public void copyTo(ArrayUtils array, int index) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Written as index + length > destination end; a destination that is too short is rejected
        // before any element is copied.
        if ((index + getLength(0)) > (array.getLowerBound(0) + array.getLength(0))) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long ",
                    "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException2("index", "Non-negative number required.");
        }
        // Always copies this whole array, starting from its own lower bound, to the given
        // destination offset.
        copyElements(this, getLowerBound(0), array, index, getLength(0));
    }

    public void copyTo(ArrayUtils array, long index) {
        if ((index < 0) || (index > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index", "Value must be >= 0 and <= Int32.MaxValue.");
        copyTo(array, (int)index);
    }

    /**
     * Indexes of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(ArrayUtils array, Object value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.getLength());
    }

    /**
     * Indexes of.
     *
     * @param array the array
     * @param value the value
     * @param start the start
     * @return the int
     */
    public static int indexOf(ArrayUtils array, Object value, int start) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, start, array.getLength() - start);
    }

    /**
     * Indexes of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(ArrayUtils array, Object value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        // For example, with length 5 and lower bound 0, index1 3 with count 2 passes, because 3 -
        // 1 = 2 is not greater than 4 - 2 = 2. Index1 4 with count 2 fails.
        if (count < 0 || index1 < array.getLowerBound(0) || index1 - 1 > array.getUpperBound(0) - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            // Equality treats two nulls as equal, so a null value matches the first null element.
            if (ObjectUtils.equalsOrBothNull(array.getElement(i), value))
                return i;
        }
        // Not found returns one below the lower bound. With lower bound 0 this is -1.
        return array.getLowerBound(0) - 1;
    }

    /**
     * Index of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(byte[] array, byte value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(short[] array, short value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(char[] array, char value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @return the int
     */
    public static int indexOf(int[] array, int value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(float[] array, float value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(long[] array, long value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static int indexOf(double[] array, double value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param <T>   the generic type
     * @param array the array
     * @param value the value
     * @return the int
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(byte[] array, byte value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(short[] array, short value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(char[] array, char value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(int[] array, int value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(float[] array, float value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(long[] array, long value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @return the int
     */
    public static int indexOf(double[] array, double value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param <T>   the generic type
     * @param array the array
     * @param value the value
     * @param index1 the start
     * @return the int
     */
    public static <T> int indexOf(T[] array, T value, int index1) {
        if (array == null)
            throw new ArgumentNullException2("array");
        return indexOf(array, value, index1, array.length - index1);
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(byte[] array, byte value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // Covers a negative count, a negative start and a range that runs past the end. The
        // subtraction form avoids overflow on index1 + count.
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(short[] array, short value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(char[] array, char value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(int[] array, int value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(float[] array, float value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            // Uses primitive ==, so NaN never matches itself, while 0.0f and -0.0f are treated as
            // equal.
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(long[] array, long value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param array  the array
     * @param value  the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static int indexOf(double[] array, double value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        for (int i = index1; i < index2; i++) {
            // Uses primitive ==, so NaN never matches itself, while 0.0 and -0.0 are treated as
            // equal.
            if (array[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Index of.
     *
     * @param <T>   the generic type
     * @param array the array
     * @param value the value
     * @param index1 the start
     * @param count  the count
     * @return the int
     */
    public static <T> int indexOf(T[] array, T value, int index1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (count < 0 || index1 < 0 || index1 > array.length - count)
            throw new ArgumentOutOfRangeException2(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");

        int index2 = index1 + count;
        // Elements are compared through the default equality comparer rather than with ==, so
        // equal but distinct objects match.
        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = index1; i < index2; i++) {
            if (comparer.equal(array[i], value))
                return i;
        }
        return -1;
    }

    /**
     * Last index of.
     *
     * @param array  the array
     * @param value  the value
     * @return the int
     */
    public static int lastIndexOf(ArrayUtils array, Object value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (array.getLength() == 0)
            return array.getLowerBound(0) - 1;
        return lastIndexOf(array, value, array.getLength() - 1);
    }

    /**
     * Last index of.
     * @param array  the array
     * @param value  the value
     * @param start  the start
     *
     * @return the int
     */
    public static int lastIndexOf(ArrayUtils array, Object value, int start) {
        if (array == null)
            throw new ArgumentNullException2("array");

        // The search runs backwards from start down to the lower bound. The count is start -
        // lowerBound + 1 elements; for example, start 4 with lower bound 0 scans 5 slots.
        return lastIndexOf(array, value, start, start - array.getLowerBound(0) + 1);
    }

    /**
     * Last index of.
     *
     * @param array  the array
     * @param value  the value
     * @param start1  the start
     * @param count  the count
     * @return the int
     */
    public static int lastIndexOf(ArrayUtils array, Object value, int start1, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        int start = array.getLowerBound(0);

        // An empty array returns one below the lower bound before any index check, so any start
        // value is accepted for it.
        if (array.getLength() == 0)
            return start - 1;

        if(start1 < start || start1 > array.getUpperBound(0))
            throw new ArgumentOutOfRangeException2("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");

        // The backward range must not pass below the lower bound. For example, start1 2 with count
        // 3 ends at index 0 and is allowed, while count 4 is rejected.
        if(count < 0 || start1 - count + 1 < start)
            throw new ArgumentOutOfRangeException2("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        for (int i = start1; i >= start1 - count + 1; i--) {
            if (ObjectUtils.equalsOrBothNull(array.getElement(i), value))
                return i;
        }
        return start - 1;
    }

    /**
     * Last index of.
     *
     * @param <T>    the generic type
     * @param array  the array
     * @param value  the value
     * @return the int
     */
    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (array.length == 0)
            return -1;
        return lastIndexOf(array, value, array.length - 1);
    }

    /**
     * Last index of.
     *
     * @param <T>    the generic type
     * @param array  the array
     * @param value  the value
     * @param start  the start
     * @return the int
     */
    public static <T> int lastIndexOf(T[] array, T value, int start) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // Scans from start back to index 0, which is start + 1 elements.
        return lastIndexOf(array, value, start, start + 1);
    }

    /**
     * Last index of.
     *
     * @param <T>    the generic type
     * @param array  the array
     * @param value  the value
     * @param start1  the start
     * @param count  the count
     * @return the int
     */
    public static <T> int lastIndexOf(T[] array, T value, int start1, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if(start1 < wrap((Object) array).getLowerBound(0) || start1 > wrap((Object) array).getUpperBound(0))
            throw new ArgumentOutOfRangeException2("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");

        if(count < 0 || start1 - count + 1 < wrap((Object) array).getLowerBound(0))
            throw new ArgumentOutOfRangeException2("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");


        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();

        for (int i = start1; i >= start1 - count + 1; i--) {

            if (comparer.equal(array[i],value))
                return i;
        }
        return -1;
    }

    /**
     * Reverses the.
     *
     * @param array the array
     */
    public static void reverse(ArrayUtils array) {
        if (array == null)
            throw new ArgumentNullException2("array");
        reverse(array, array.getLowerBound(0), array.getLength(0));
    }

    /**
     * Reverses the.
     *
     * @param array the array
     * @param index the index
     * @param count the count
     */
    public static void reverse(ArrayUtils array, int index, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (array.getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        if (index < array.getLowerBound(0) || count < 0)
            throw new ArgumentOutOfRangeException2(index < 0 ? "index" : "length", "Non-negative number required.");
        if (index > array.getUpperBound(0) + 1 - count)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        int i1 = index;
        int i2 = index + count - 1;
        Object array2 = unwrap(array);
        // Reference arrays are swapped directly. Primitive arrays go through the accessor swapper
        // below, which boxes and unboxes each element.
        Object[] array3 =
                (array2 instanceof Object[]) ? (Object[]) array2 : null;
        if (array3 != null) {
            // The two cursors meet in the middle. For an odd count the centre element is never
            // touched.
            while (i1 < i2) {
                Object temp = array3[i1];
                array3[i1++] = array3[i2];
                array3[i2--] = temp;
            }
        } else {
            Swapper swapper = swapper(array);
            while (i1 < i2)
                swapper.swap(i1++, i2--);
        }

    }

    /**
     * Creates a swapper for the array: direct element swaps for object arrays,
     * accessor-based swaps otherwise.
     * @param array source array to work with
     * @return swapper instance
     */
    static Swapper swapper(final ArrayUtils array) {
        // The swapper is picked once per call by checking the backing array type, not once per
        // swap.
        if (unwrap(array) instanceof Object[])
            return new Swapper() {
                @Override
                public void swap(int i, int j) {
                    // Only chosen when the backing array is an Object[], so the cast in
                    // swapInArray always succeeds.
                    array.swapInArray(i, j);
                }
            };
        else
            return new Swapper() {
                @Override
                public void swap(int i, int j) {
                    array.swapViaAccessor(i, j);
                }
            };
    }

    private void swapInArray(int i, int j) {
        Object array = unwrap(this);
        Object[] array3 =
                (array instanceof Object[]) ? (Object[]) array : null;
        Object temp = array3[i];
        array3[i] = array3[j];
        array3[j] = temp;
    }

    private void swapViaAccessor(int i, int j) {
        Object temp = getElement(i);
        // The j-th element is read through getAt, which applies the rank and bound checks, while
        // the i-th element is read directly.
        setElement(getAt(j), i);
        setElement(temp, j);
    }

    /**
     * Fills the elements of a non-primitive array with the default value of its element type.
     */
    private void fillDefaults() {
        Class type = getInfo().componentType;
        // Primitive arrays are already zero-filled by Java on creation, so there is nothing to do
        // for them.
        if (type.isPrimitive())
            return;
        SettableEnumerator enumerator = rangeEnumerator(0, getLength());
        Object value = TypeUtils.defaultValue(type);
        if (value != null) {
            // Boxed primitive defaults are immutable, so one instance can be shared by every slot.
            if (TypeMatcher.wrapperToPrimitive(type) != null) {
                while (enumerator.hasNext())
                    enumerator.set(value);
            } else {
                // each element after the first gets its own default instance
                if (enumerator.hasNext())
                    enumerator.set(value);
                // Any other default is a mutable object, so every slot gets a fresh instance.
                // Sharing one would let a change through one slot show up in all of them.
                while (enumerator.hasNext())
                    enumerator.set(TypeUtils.defaultValue(type));
            }
        }
    }

    public void close() {
    }

    public boolean isFixedSize() {
        return true;
    }

    public boolean isReadOnly() {
        return false;
    }

    public Object get(int index) {
        // Indexes here are zero-based list positions, independent of getLowerBound.
        if (index < getLength() && index >= 0) {
            if (getRank() > 1)
                throw new ArgumentException2("Only single dimension arrays are supported.");
            return getElement(index);
        }
        throw new ArgumentOutOfRangeException2("index");
    }

    public void set(int index, Object value) {
        if (index < getLength() && index >= 0) {
            if (getRank() > 1)
                throw new ArgumentException2("Only single dimension arrays are supported.");
            setElement(value, index);
            return;
        }
        throw new ArgumentOutOfRangeException2("index");
    }

    public int add(Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public void remove(Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public void insert(int index, Object value) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public void removeAt(int index) {
        throw new NotSupportedException2("Collection was of a fixed size.");
    }

    public void clear() {
        // Clears the whole array to element-type defaults. The array keeps its length, consistent
        // with a fixed-size collection.
        clear(this, getLowerBound(0), getLength());
    }

    public boolean contains(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.equalsOrBothNull(getElement(i), value))
                return true;
        }
        return false;
    }

    public int indexOf(Object value) {
        if (getRank() > 1)
            throw new RankException("Only single dimension arrays are supported.");
        int length = getLength();
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.equalsOrBothNull(getElement(i), value))
                return i + getLowerBound(0);
        }
        return getLowerBound(0) - 1;
    }

    public int size() {
        return getLength();
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object getSyncRoot() {
        // The synchronization root is the wrapped Java array, so two wrappers around the same
        // array share one lock object.
        return getArray();
    }

    public Enumerator enumerator() {
        return rangeEnumerator(0, getLength());
    }

    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> type, TInput[] array,
                                                         Converter<TInput, TOutput> converter) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (converter == null)
            throw new ArgumentNullException2("converter");
        Object[] result = TypeUtils.newArray(type, array.length);
        for (int i = 0; i < array.length; i++)
            result[i] = converter.invoke(array[i]);
        // The result is created with the runtime class given in type. That is why the unchecked
        // cast to TOutput[] holds for callers.
        return (TOutput[]) result;
    }

    public static <TInput, TOutput> TOutput[] convertAll(Class<TOutput> type, ArrayUtils array,
                                                         Converter<TInput, TOutput> converter) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (converter == null)
            throw new ArgumentNullException2("converter");
        Object[] result = TypeUtils.newArray(type, array.size());
        for (int i = 0; i < array.size(); i++)
            result[i] = converter.invoke((TInput) array.get(i));
        return (TOutput[]) result;
    }

    public static <T> boolean exists(T[] array, Predicate<T> match) {
        // Null arrays are not checked here. findIndex rejects them later.
        if (match == null)
            throw new ArgumentNullException2("array");
        // Returns true as soon as one element matches, because findIndex stops at the first hit.
        return findIndex(array, match) != -1;
    }

    public static <T> boolean exists(ArrayUtils array, Predicate<T> match) {
        if (match == null)
            throw new ArgumentNullException2("array");
        return findIndex(array, match) != -1;
    }

    public static <T> T[] findAll(Class<T> type, T[] array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        ObjectList list = new ObjectList<>();
        for (int i = 0; i < array.length; i++) {
            if (match.invoke(array[i]))
                list.add(array[i]);
        }
        // The result array is sized to exactly the number of matches and keeps their original
        // order. No matches gives an empty array, not null.
        Object[] result = TypeUtils.newArray(type, list.size());
        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i);
        return (T[]) result;
    }

    public static <T> T[] findAll(Class<T> type, ArrayUtils array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        ObjectList list = new ObjectList<>();
        for (int i = 0; i < array.size(); i++) {
            Object element = array.get(i);
            if (match.invoke((T) element))
                list.add(element);
        }
        Object[] result = TypeUtils.newArray(type, list.size());
        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i);
        return (T[]) result;
    }

    public static <T> T find(Class<T> type, T[] array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        for (int i = 0; i < array.length; i++) {
            if (match.invoke(array[i]))
                return array[i];
        }
        // No match returns the default of the given type: null for reference types and the zero
        // value for boxed primitives.
        return (T) TypeUtils.defaultValue(type);
    }

    public static <T> T find(Class<T> type, ArrayUtils array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        for (int i = 0; i < array.size(); i++) {
            Object element = array.get(i);
            if (match.invoke((T) element))
                return (T) element;
        }
        return (T) TypeUtils.defaultValue(type);
    }

    public static <T> int findIndex(T[] array, Predicate<T> match) {
        return findIndex(array, 0, array.length, match);
    }

    public static <T> int findIndex(T[] array, int startIndex, Predicate<T> match) {
        return findIndex(array, startIndex, array.length - startIndex, match);
    }

    public static <T> int findIndex(T[] array, int startIndex, int count, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // A startIndex equal to the length is accepted, which only makes sense together with count
        // 0. The search then returns -1 without calling the predicate.
        if (startIndex >= 0 && startIndex <= array.length) {
            if (count >= 0 && startIndex <= array.length - count) {
                if (match == null)
                    throw new ArgumentNullException2("match");
                int endIndex = startIndex + count;
                for (int i = startIndex; i < endIndex; i++) {
                    if (match.invoke(array[i]))
                        return i;
                }
                return -1;
            }
            // The match null check happens only after the range checks pass, so a bad range is
            // reported before a null predicate.
            throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
        }
        throw new ArgumentOutOfRangeException2("startIndex");
    }

    public static <T> int findIndex(ArrayUtils array, Predicate<T> match) {
        return findIndex(array, 0, array.size(), match);
    }

    public static <T> int findIndex(ArrayUtils array, int startIndex, Predicate<T> match) {
        return findIndex(array, startIndex, array.size() - startIndex, match);
    }

    public static <T> int findIndex(ArrayUtils array, int startIndex, int count, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (startIndex >= 0 && startIndex <= array.size()) {
            if (count >= 0 && startIndex <= array.size() - count) {
                if (match == null)
                    throw new ArgumentNullException2("match");
                int endIndex = startIndex + count;
                for (int i = startIndex; i < endIndex; i++) {
                    if (match.invoke((T) array.get(i)))
                        return i;
                }
                return -1;
            }
            throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
        }
        throw new ArgumentOutOfRangeException2("startIndex");
    }

    public static <T> T findLast(Class<T> type, T[] array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        for (int i = array.length - 1; i >= 0; i--) {
            if (match.invoke(array[i]))
                return array[i];
        }
        return (T) TypeUtils.defaultValue(type);
    }

    public static <T> T findLast(Class<T> type, ArrayUtils array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        for (int i = array.size() - 1; i >= 0; i--) {
            Object element = array.get(i);
            if (match.invoke((T) element))
                return (T) element;
        }
        return (T) TypeUtils.defaultValue(type);
    }

    public static <T> int findLastIndex(T[] array, Predicate<T> match) {
        return findLastIndex(array, array.length - 1, match);
    }

    public static <T> int findLastIndex(T[] array, int startIndex, Predicate<T> match) {
        return findLastIndex(array, startIndex, startIndex + 1, match);
    }

    public static <T> int findLastIndex(T[] array, int startIndex, int count, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        // For an empty array the only accepted startIndex is -1, which is what
        // findLastIndex(array, match) passes for length 0. It then falls through with count 0 and
        // returns -1.
        if (array.length == 0) {
            if (startIndex != -1)
                throw new ArgumentOutOfRangeException2("startIndex");
        } else if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        // The backward range must not pass index 0. For example, startIndex 3 with count 4 covers
        // indexes 3 down to 0.
        if (count >= 0 && startIndex - count + 1 >= 0) {
            int endIndex = startIndex - count;
            for (int i = startIndex; i > endIndex; i--) {
                if (match.invoke(array[i]))
                    return i;
            }
            return -1;
        }
        throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
    }

    public static <T> int findLastIndex(ArrayUtils array, Predicate<T> match) {
        return findLastIndex(array, array.size() - 1, match);
    }

    public static <T> int findLastIndex(ArrayUtils array, int startIndex, Predicate<T> match) {
        return findLastIndex(array, startIndex, startIndex + 1, match);
    }

    public static <T> int findLastIndex(ArrayUtils array, int startIndex, int count, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        if (array.size() == 0) {
            if (startIndex != -1)
                throw new ArgumentOutOfRangeException2("startIndex");
        } else if (startIndex < 0 || startIndex >= array.size()) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }
        if (count >= 0 && startIndex - count + 1 >= 0) {
            int endIndex = startIndex - count;
            for (int i = startIndex; i > endIndex; i--) {
                if (match.invoke((T) array.get(i)))
                    return i;
            }
            return -1;
        }
        throw new ArgumentOutOfRangeException2("count", "index and count exceed length of list");
    }

    public static <T> void forEach(T[] array, Action<T> action) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (action == null)
            throw new ArgumentNullException2("action");
        for (int i = 0; i < array.length; i++)
            action.invoke(array[i]);
    }

    public static <T> void forEach(ArrayUtils array, Action<T> action) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (action == null)
            throw new ArgumentNullException2("action");
        for (int i = 0; i < array.size(); i++)
            action.invoke((T) array.get(i));
    }

    public static <T> boolean trueForAll(T[] array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        for (int i = 0; i < array.length; i++) {
            if (!match.invoke(array[i]))
                return false;
        }
        return true;
    }

    public static <T> boolean trueForAll(ArrayUtils array, Predicate<T> match) {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (match == null)
            throw new ArgumentNullException2("match");
        for (int i = 0; i < array.size(); i++) {
            if (!match.invoke((T) array.get(i)))
                return false;
        }
        return true;
    }

    /**
     * Stores a value through the accessor, translating Java array exceptions.
     */
    private static void accessorSet(ArrayAccessor accessor, Object array, int index, Object value) {
        // Java's array exceptions are translated into the library's argument and cast exceptions,
        // so callers see one exception family regardless of element type.
        try {
            accessor.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes for the current Array", e);
        } catch (ArrayStoreException e) {
            throw new InvalidCastException2(e.getMessage());
        }
    }

    /**
     * Reads a value through the accessor, translating Java array exceptions.
     */
    private static Object accessorGet(ArrayAccessor accessor, Object array, int index) {
        try {
            return accessor.get(array, index);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IndexOutOfRangeException2("index is outside the range of valid indexes for the current Array", e);
        }
    }

    protected Object getElement(int index) {
        return accessorGet(getAccessor(), getArray(), index);
    }

    protected void setElement(Object element, int index) {
        throw new InvalidOperationException2("Array was not a one-dimensional array.");
    }

    protected Object getElement(int... indices) {
        Object value = getArray();
        int last = indices.length - 1;
        // Every dimension except the last is an array of arrays and is walked with the object
        // accessor. Only the final level uses the typed accessor, which can handle primitive
        // arrays.
        for (int i = 0; i < last; i++)
            value = accessorGet(ArrayAccessor.objectAccessor(), value, indices[i]);
        return accessorGet(getAccessor(), value, indices[last]);
    }

    protected void setElement(Object element, int... indices) {
        Class type = getInfo().componentType;
        // A null stored into a primitive array becomes that type's default value, since primitives
        // cannot hold null.
        if (element == null && type.isPrimitive())
            element = TypeUtils.defaultValue(type);
        // For primitive and boxed-primitive element types, a value of another type is rejected
        // instead of converted. For example, storing a Long into an int array fails here.
        if (element != null && !TypeMatcher.isAssignable(element.getClass(), type) &&
                (type.isPrimitive() || TypeMatcher.wrapperToPrimitive(type) != null))
            throw new ArgumentException2("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        Object target = getArray();
        int last = indices.length - 1;
        for (int i = 0; i < last; i++)
            target = accessorGet(ArrayAccessor.objectAccessor(), target, indices[i]);
        try {
            accessorSet(getAccessor(), target, indices[last], element);
        } catch (ArgumentOutOfRangeException2 ae) {
            throw ae;
        } catch (Exception ae) {
            throw new InvalidCastException2("Cannot save value in this array");
        }
    }

    public Object getValue(int... indices) {
        if (indices == null)
            throw new ArgumentNullException2("indices");
        // The number of indices must equal the rank exactly. Partial indexing into a sub-array is
        // not supported.
        if (getRank() != indices.length)
            throw new ArgumentException2("The number of dimensions in the current Array is not equal to the number of elements in indices");
        return getElement(indices);
    }

    public void setValue(Object value, int... indices) {
        if (indices == null)
            throw new ArgumentNullException2("indices");
        if (getRank() != indices.length)
            throw new ArgumentException2("The number of dimensions in the current Array is not equal to the number of elements in indices");
        setElement(value, indices);
    }

    public int getRank() {
        return getInfo().rank;
    }

    public int getLowerBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException2("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        // Arrays wrapped here are always zero-based in every dimension.
        return 0;
    }

    /**
     * Creates the array.
     *
     * @param <T>          the generic type
     * @param elementClass the element type
     * @param length       the length
     * @param valueFactory the factory for elements that are null
     * @return the object
     */
    public static <T> ArrayUtils newArray(Class<T> elementClass, int length, ValueFactory<T> valueFactory) {
        // Java initialises object arrays to null, so every slot is filled by the factory. Slots of
        // primitive arrays are never null and therefore keep Java's zero values.
        ArrayUtils array = wrap(Array.newInstance(elementClass, length));
        SettableEnumerator enumerator = array.rangeEnumerator(0, length);
        while (enumerator.hasNext()) {
            Object element = enumerator.next();
            if (element == null)
                enumerator.set(valueFactory.create());
        }
        return array;
    }

    /**
     * Creates the array.
     *
     * @param elementType the element type
     * @param length      the length
     * @return the object
     */
    public static ArrayUtils newArray(MetaType elementType, int length) {
        return newArray(elementType, new int[]{length});
    }

    /**
     * Creates the array.
     *
     * @param elementType the element type
     * @param length1     the length1
     * @param length2     the length2
     * @return the array utils
     */
    public static ArrayUtils newArray(MetaType elementType, int length1, int length2) {
        return newArray(elementType, new int[]{length1, length2});
    }

    /**
     * Creates the array.
     *
     * @param elementType the element type
     * @param length1     the length1
     * @param length2     the length2
     * @param length3     the length3
     * @return the array utils
     */
    public static ArrayUtils newArray(MetaType elementType, int length1, int length2, int length3) {
        return newArray(elementType, new int[]{length1, length2, length3});
    }

    /**
     * Creates the array.
     *
     * @param elementType the element type
     * @param lengths     the lengths
     * @return the object
     */
    public static ArrayUtils newArray(MetaType elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException2("elementType");
        if (lengths == null)
            throw new ArgumentNullException2("lengths");
        // 32 is the largest rank accepted. A larger request is reported as a type-load failure
        // rather than an argument error.
        if (lengths.length > 32)
            throw new TypeLoadException2("Array has too many dimensions.");
        int[] lowerBounds = null;

        // A void element type cannot form an array and is refused before any allocation.
        if (elementType.isSameClass(TypeUtils.getMetaType(void.class)))
            throw new NotSupportedException2("Array type can not be void");

        return createArray(elementType, lengths, lowerBounds);
    }

    /**
     * Creates the array.
     *
     * @param elementType  the element type
     * @param lengths      the lengths
     * @param lowerBounds  the lower bounds
     * @return the object
     */
    public static ArrayUtils newArray(MetaType elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null)
            throw new ArgumentNullException2("elementType");
        if (lengths == null)
            throw new ArgumentNullException2("lengths");
        if (lowerBounds == null)
            throw new ArgumentNullException2("lowerBounds");

        if (elementType.isSameClass(TypeUtils.getMetaType(void.class)))
            throw new NotSupportedException2("Array type can not be void");


        if (lengths.length < 1)
            throw new ArgumentException2("Must provide at least one rank.");
        if (lengths.length != lowerBounds.length) {
            throw new ArgumentException2("Number of lengths and lowerBounds must match.");
        }

        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException2("lengths[" + i + "]", "Non-negative number required.");
            // The sum is widened to long so the check itself cannot overflow. For example, bound
            // 2147483000 plus length 1000 exceeds the int maximum and is rejected.
            if ((long) lowerBounds[i] + lengths[i] > Integer.MAX_VALUE)
                throw new ArgumentOutOfRangeException2("lengths", "Length + bound must not exceed Int32.MaxValue.");
        }
        if (lengths.length > 32)
            throw new TypeLoadException2("Array has too many dimensions.");

        return createArray(elementType, lengths, lowerBounds);
    }

    private static ArrayUtils createArray(MetaType elementType, int[] lengths, int[] lowerBounds) {
        // Only the form without lower bounds is supported, because wrapped arrays are always
        // zero-based.
        if (lowerBounds != null)
            throw new NotImplementedException2("Not implemented yet");

        if (lengths == null)
            throw new ArgumentNullException2("lengths");
        if (lengths.length < 1)
            throw new ArgumentException2("Arrays must contain >= 1 elements.");
        if (lengths.length > 32)
            throw new TypeLoadException2("Array has too many dimensions.");
        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentOutOfRangeException2("lengths[" + i + ']', "Non-negative number required.");
        }
        int dims = 0;
        Class type = elementType.getNativeClass();
        // Counts how many array levels the element type itself has. A nonzero count means the
        // elements are arrays, and the result is wrapped as jagged.
        Class component = type.getComponentType();
        while (component != null) {
            dims++;
            component = component.getComponentType();
        }
        Object array = null;
        // A rank above 1 creates a rectangular Java array of arrays in one call. The element type
        // sits at the innermost level.
        if (lengths.length > 1)
            array = Array.newInstance(type, lengths);
        else
            array = Array.newInstance(type, lengths[0]);
        ArrayUtils result = wrap(array, lengths.length, dims > 0);
        // Non-primitive slots start as null and are replaced by their type defaults. For example,
        // a boxed Integer array ends up filled with 0 instead of null.
        result.fillDefaults();
        return result;
    }

    /**
     * Counts the leading brackets.
     *
     * @param objectId the object id
     * @return the int
     */
    private static int countBrackets(String objectId) {
        int first;

        // Counts consecutive '[' characters at the start, which is the number of array levels in a
        // JVM class name. For example, "[[I" gives 2. A string made only of '[' characters runs
        // past the end and throws.
        if (objectId.charAt(0) == '[') {
            int i;
            for (i = 1; objectId.charAt(i) == '['; i++)
                ;
            first = i;
        } else
            first = 0;

        return first;
    }

    /**
     * Resizes the.
     *
     * @param <T>        the generic type
     * @param array      the array
     * @param lenghtNew the new size
     */
    public static <T> void resize(T[][] array, int lenghtNew) {
        // The array is passed by holder: array[0] is replaced with a new array. This mirrors a
        // by-reference parameter, and callers must read array[0] afterwards.
        if (lenghtNew < 0)
            throw new ArgumentOutOfRangeException2("Non-negative number required.");

        // A null holder content just receives a new array of the requested length, filled with
        // element defaults.
        if (array[0] == null) {
            // just create.
            MetaType type = TypeUtils.getMetaType(array.getClass().getComponentType().getComponentType());

            array[0] = (T[]) unwrap(newArray(type, lenghtNew));
        } else {
            // create new then.
            int lenghtOld = array[0].length;
            // An unchanged length returns early and keeps the same array instance.
            if (lenghtOld == lenghtNew)
                return;

            // get rank
            int dims = 0;
            Class type = array[0].getClass();
            Class component = type.getComponentType();
            while (component != null) {
                dims++;
                component = component.getComponentType();
            }

            ArrayUtils arraynew = newArray(
                    TypeUtils.getMetaType(type.getComponentType()),
                    lenghtNew);

            // Only the common prefix, the shorter of the two lengths, is carried over. When the
            // array grows, the new tail keeps the defaults that newArray filled in.
            if (lenghtOld != 0) {
                tryArrayCopy(wrap(array[0], 1, dims > 0), 0,
                        arraynew, 0, MathUtil.min(lenghtNew,
                                lenghtOld));
            }

            array[0] = (T[]) unwrap(arraynew);
        }
    }

    /**
     * Gets the length.
     *
     * @return the length
     */
    public int getLength() {
        // The length is kept as a long but narrowed here. It is the product of all dimension
        // lengths, for example 6 for a 2 by 3 array.
        return (int) getInfo().length;
    }

    /**
     * Gets the long length.
     *
     * @return the long length
     */
    public long getLongLength() {
        return getInfo().length;
    }

    /**
     * Gets the element of a one-dimensional array.
     * @param index property value index
     * @return property value
     */
    public Object getAt(int index) {
        if (getRank() != 1)
            throw new ArgumentException2("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException2("index is outside the range of valid indexes for the current Array");
        return this.getElement(index);
    }

    /**
     * Gets the element of a two-dimensional array.
     * @param index1 property value index
     * @param index2 property value index
     * @return property value
     */
    public Object getAt(int index1, int index2) {
        if (getRank() != 2)
            throw new ArgumentException2("The current Array does not have exactly two dimensions.");
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        Object result = this.getElement(new int[] { index1, index2 });
        
        return result;
    }

    /**
     * Gets the element of a three-dimensional array.
     * @param index1 property value index
     * @param index2 property value index
     * @param index3 property value index
     * @return property value
     */
    public Object getAt(int index1, int index2, int index3) {
        if (getRank() != 3)
            throw new ArgumentException2("The current Array does not have exactly three dimensions.");
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new IndexOutOfRangeException2("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        return this.getElement(new int[] { index1, index2, index3 });
    }

    public Object getAt(long lnIndex) {
        if ((lnIndex < 0) || (lnIndex > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index", "Value must be >= 0 and <= Int32.MaxValue.");
        return getAt((int)lnIndex);
    }

    public Object getAt(long lnIndex1, long lnIndex2) {
        if ((lnIndex1 < 0) || (lnIndex1 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if ((lnIndex2 < 0) || (lnIndex2 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        return getAt((int)lnIndex1, (int)lnIndex2);
    }

    public Object getAt(long lnIndex1, long lnIndex2, long lnIndex3) {
        if ((lnIndex1 < 0) || (lnIndex1 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if ((lnIndex2 < 0) || (lnIndex2 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        if ((lnIndex3 < 0) || (lnIndex3 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        return getAt((int)lnIndex1, (int)lnIndex2, (int)lnIndex3);
    }

    /**
     * Sets value of a one-dimensional array.
     * @param value value
     * @param index index
     */
    public void setAt(Object value, int index) {
        if (getRank() != 1)
            throw new ArgumentException2("Array was not a one-dimensional array.");
        if (index < getLowerBound(0) || index > getUpperBound(0))
            throw new IndexOutOfRangeException2("index is outside the range of valid indexes for the current Array");
        // The index is shifted by the lower bound before the store. Because the lower bound is
        // always 0, this leaves it unchanged.
        this.setElement(value, index - getLowerBound(0));
    }

    /**
     * Sets value of a two-dimensional array.
     * @param value value
     * @param index1 index
     * @param index2 index
     */
    public void setAt(Object value, int index1, int index2) {
        if (getRank() != 2)
            throw new ArgumentException2("The current Array does not have exactly two dimensions.");
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        this.setElement(value, new int[] { index1, index2 });
    }

    /**
     * Sets value of a three-dimensional array.
     * @param value value
     * @param index1 index
     * @param index2 index
     * @param index3 index
     */
    public void setAt(Object value, int index1, int index2, int index3) {
        if (getRank() != 3)
            throw new ArgumentException2("The current Array does not have exactly three dimensions.");
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0))
            throw new IndexOutOfRangeException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1))
            throw new IndexOutOfRangeException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2))
            throw new IndexOutOfRangeException2("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        this.setElement(value, new int[] { index1, index2, index3 });
    }

    public void setAt(Object value, long lnIndex) {
        if ((lnIndex < 0) || (lnIndex > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index", "Value must be >= 0 and <= Int32.MaxValue.");
        setAt(value, (int)lnIndex);
    }

    public void setAt(Object value, long lnIndex1, long lnIndex2) {
        if ((lnIndex1 < 0) || (lnIndex1 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if ((lnIndex2 < 0) || (lnIndex2 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        setValue(value, new int[]{(int)lnIndex1, (int)lnIndex2});
    }

    public void setAt(Object value, long lnIndex1, long lnIndex2, long lnIndex3) {
        if ((lnIndex1 < 0) || (lnIndex1 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        if ((lnIndex2 < 0) || (lnIndex2 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        if ((lnIndex3 < 0) || (lnIndex3 > Integer.MAX_VALUE))
            throw new ArgumentOutOfRangeException2("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        setValue(value, new int[]{(int)lnIndex1, (int)lnIndex2, (int)lnIndex3});
    }

    public int getUpperBound(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException2("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        return getInfo().upperBounds[dimension];
    }

    public int getLength(int dimension) {
        if (dimension < 0)
            throw new IndexOutOfRangeException2("dimension is less than zero");
        if (dimension >= getRank())
            throw new IndexOutOfRangeException2("dimension is equal to or greater than Rank");
        // The length is derived as upper bound + 1. For an empty dimension the upper bound stays
        // -1, giving length 0.
        return getInfo().upperBounds[dimension] + 1;
    }

    /**
     * Sorts the array with default comparison.
     *
     * @param array  the array
     */
    public static void sort(ArrayUtils array) {
        if (array == null)
            throw new ArgumentNullException2("array");
        sort(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    /**
     * Sorts the array with default comparison.
     *
     * @param <T>   the generic type
     * @param array the array
     */
    public static <T> void sort(T[] array) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // A null comparator selects the default comparer in the range overload.
        sort(array, wrap((Object) array).getLowerBound(0), array.length, (Comparator) null);
    }

    /**
     * Sorts the array with comparer.
     *
     * @param <T>        the generic type
     * @param array      the array
     * @param comparator the comparer
     */
    public static <T> void sort(T[] array, Comparator<T> comparator) {
        if (array == null)
            throw new ArgumentNullException2("array");
        sort(array, 0, array.length, comparator);
    }

    /**
     * Sorts the array with comparison.
     *
     * @param <T>   the generic type
     * @param array  the array
     * @param comparison the comparison
     */
    public static <T> void sort(T[] array, SortComparator<T> comparison)
    {
        if (array == null)
            throw new ArgumentNullException2("array");
        if (comparison == null)
            throw new ArgumentNullException2("comparison");
        sort(array, new ComparatorAdapter<T>(comparison));
    }

    /**
     * Sorts the array with the key comparer.
     *
     * @param keys  the keys
     * @param items the items
     */
    public static void sort(ArrayUtils keys, ArrayUtils items) {
        if (keys == null)
            throw new ArgumentNullException2("keys");
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    /**
     * Sorts the array with the key comparer.
     *
     * @param arrKey            the key array
     * @param comparator the comparer
     */
    public static void sort(ArrayUtils arrKey, Comparator comparator) {
        if (arrKey == null)
            throw new ArgumentNullException2("array");
        sort(arrKey, null, arrKey.getLowerBound(0), arrKey.getLength(), comparator);
    }

    /**
     * Sorts the array keys and values with the key comparer.
     *
     * @param <TKey>   the generic type
     * @param <TValue> the generic type
     * @param keys  the keys
     * @param items the items
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null)
            throw new ArgumentNullException2("keys");
        sort(keys, items, 0, keys.length, null);
    }

    /**
     * Sorts a range of the array with the default comparison.
     *
     * @param <T>    the generic type
     * @param array  the array
     * @param index1 the index
     * @param count  the count
     */
    public static <T> void sort(T[] array, int index1, int count) {
        sort(array, index1, count, (Comparator) null);
    }

    /**
     * Sorts the array keys and values with the  comparer.
     *
     * @param <TKey>   the generic type
     * @param <TValue> the generic type
     * @param keys       the keys
     * @param items      the items
     * @param comparator the comparer
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items,
                                           Comparator<TKey> comparator) {
        if (keys == null)
            throw new ArgumentNullException2("keys");
        sort(keys, items, 0, keys.length, comparator);
    }

    /**
     * Sorts the array keys and values with the  comparer.
     *
     * @param keys       the keys
     * @param items      the items
     * @param comparator the comparer
     */
    public static void sort(ArrayUtils keys, ArrayUtils items,
                            Comparator comparator) {
        if (keys == null)
            throw new ArgumentNullException2("keys");
        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparator);
    }

    /**
     * Sorts the array with the default comparison.
     *
     * @param array  the array
     * @param index1 the index1
     * @param count  the count
     */
    public static void sort(ArrayUtils array, int index1, int count) {
        sort(array, null, index1, count, null);
    }

    /**
     * Sorts the array with comparer.
     *
     * @param array  the array
     * @param index1 the index
     * @param count  the count
     * @param comparator the comparer
     */
    public static void sort(ArrayUtils array, int index1, int count, Comparator comparator) {
        sort(array, null, index1, count, comparator);
    }

    /**
     * Sorts the array with comparer.
     *
     * @param <T>    the generic type
     * @param array  the array
     * @param index1 the index
     * @param count  the count
     * @param comparator the comparer
     */
    public static <T> void sort(T[] array, int index1, int count,
                                Comparator<T> comparator)
    {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index1 < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2( (count<0 ?"length":"index"), "Non-negative number required");
        }
        // Written as length - index < count, so that index + count cannot overflow.
        if (array.length-index1 < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        // Ranges of zero or one element are already sorted and return before any comparer is
        // invoked.
        if (count <= 1)
            return;
        // The default comparer and a null comparator both take the same default path.
        if (comparator == null ||
                comparator == DefaultComparer.<T>instance()) {
                    sort(array, null, index1, count, DefaultComparer.<T>instance());
        } else {
            sort(array, null, index1, count, comparator);
        }
    }

    public static void sort(ArrayUtils keys, ArrayUtils items,
                            int index1, int count) {
        sort(keys, items, index1, count, null);
    }

    /**
     * Sorts the array with default comparison.
     *
     * @param <TKey>   the generic type
     * @param <TValue> the generic type
     * @param keys  the keys
     * @param items the items
     * @param index1 the index
     * @param count  the count
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items,
                                           int index1, int count) {
        sort(keys, items, index1, count, null);
    }

    /**
     * Sorts the array with keys and values with comparer.
     *
     * @param <TKey>   the generic type
     * @param <TValue> the generic type
     * @param keys   the keys
     * @param items  the items
     * @param index1 the index
     * @param count  the count
     * @param comparator the comparer
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items,
                                           int index1, int count,
                                           Comparator<TKey> comparator) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (index1 < 0 || count < 0) {
            throw new ArgumentOutOfRangeException2( (count < 0 ? "length" : "index"),
                    "Non-negative number required");
        }
        // Items, when present, must cover the same range as the keys, so every key swap can mirror
        // an item swap.
        if (keys.length - index1 < count ||
                items != null && index1 > items.length - count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        // The null comparator is replaced before the size test, so the branch below always has a
        // comparer to use.
        if (comparator == null) {
            comparator = DefaultComparer.<TKey>instance();
        }
        if (count <= 1) {
            return;
        }
        if (comparator == null ||
                comparator == DefaultComparer.<TKey>instance()) {
            quickSort(keys, items, index1, index1 + count - 1, DefaultComparer.<TKey>instance());
        } else {
            quickSort(keys,items,index1,index1+count-1,comparator);
        }
    }


    /**
     * Quick sort the provided keys
     * @param keys pointer to keys
     * @param items pointer to items
     * @param left index of the first element
     * @param right index of the last element
     * @param comparator comparator to use
     * @param <TKey> the key type
     * @param <TValue> the item type
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items,
                                                 int left, int right,
                                                 Comparator<TKey> comparator) {
        int i = left, j = right;
        // The pivot value is captured once, so swaps during partitioning cannot change what it
        // compares against.
        Object pivot = keys[(i + j) / 2];
        while(true)
        {
            while (comparator.compare(keys[i], (TKey)pivot) < 0) ++i;
            while (comparator.compare(keys[j], (TKey)pivot) > 0) --j;
            if (i <= j) {
                Object temp = keys[i];
                keys[i] = keys[j];
                keys[j] = (TKey)temp;
                // Items move in lockstep with the keys, so each item stays paired with its
                // original key. The sort is not stable.
                if (items != null) {
                    Object temp2 = items[i];
                    items[i] = items[j];
                    items[j] = (TValue)temp2;
                }
                ++i; --j;
            }
            if (i >= j) break;
        }
        // Both sides recurse, so recursion depth is worst-case linear on adversarial input.
        if (left < j) quickSort(keys, items, left, j, comparator);
        if (i < right) quickSort(keys, items, i, right, comparator);
    }

    /**
     * Sorts the keys and values with the key comparer.
     *
     * @param keys       the keys array
     * @param items      the items array
     * @param index1     the index
     * @param count      the count
     * @param comparator the comparer
     */
    public static void sort(ArrayUtils keys, ArrayUtils items,
                            int index1, int count,
                            Comparator comparator) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (keys.getRank() != 1
                || (items != null && items.getRank() != 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }
        // Keys and items must share the same lower bound, because both are addressed with the same
        // index values during the sort.
        if (items != null
                && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException2("Lower bounds must match");
        }
        if (index1 < keys.getLowerBound(0) || count < 0) {
            throw new ArgumentOutOfRangeException2( (count < 0 ? "length" : "index"),
                    "Non-negative number required");
        }
        // The range is measured relative to each array's own lower bound. The items array may be
        // longer than the keys but not shorter within the range.
        if (keys.getLength() - (index1 - keys.getLowerBound(0)) < count
                || (items != null && index1 - items.getLowerBound(0) > items.getLength() - count)) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (count > 1) {
            Object array = unwrap(keys);
            Object items2 = items != null ? unwrap(items) : null;

            Object[] arrKey = (array instanceof Object[] ? (Object[])array : null);
            Object[] arrValues = null;
            // The direct Object[] path is used only when both arrays, or the keys alone without
            // items, are reference arrays. A mix with a primitive array falls back to the
            // accessor-based sort.
            if (arrKey!=null)
                arrValues = items2 instanceof Object[] ? (Object[])items2 : null;

            if (comparator == null) {
                comparator = DefaultComparer.instance();
            }
            if (arrKey != null && (items == null || arrValues != null))
                quickSort(arrKey, arrValues, comparator, index1, index1 + count - 1);
            else
                quickSort(keys, items, comparator, index1, index1 + count - 1);
        }
    }

    /**
     * Middle between two indices
     * @param i first index
     * @param j second index
     * @return middle between two indices
     */
    private static int middle(int i, int j)
    {
        // Computed as i + (j - i) / 2 with a shift, which avoids int overflow. For example, i 2
        // and j 7 give 2 + (5 >> 1) = 4.
        return i + ((j-i) >> 1);
    }

    /**
     * Swaps the keys (and items) at the two indices when the first key is greater.
     * @param keys Objects to compare
     * @param items the items array
     * @param comparator comparator to use
     * @param i first index
     * @param j second index
     */
    private static void swapIfGreater(Object[] keys, Object[] items, Comparator comparator,int i, int j) {
        try
        {
            // Equal indexes are skipped, which avoids a pointless compare when the range has only
            // two elements and middle equals left.
            if (i!=j && comparator.compare(keys[i],keys[j])>0) {
                Object temp = keys[i];
                keys[i] = keys[j];
                keys[j] = temp;

                if (items!=null) {
                    Object temp2 = items[i];
                    items[i] = items[j];
                    items[j] = temp2;
                }
            }
        }
        catch(IndexOutOfRangeException2 e)
        {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", e);
        }
        catch(SystemException3 e)
        {
            throw new InvalidOperationException2("Unexpected exception during the sorting operation", e);
        }
    }
    /**
     * Swaps the keys (and items) at the two indices when the first key is greater.
     * @param keys Objects to compare
     * @param items the items array
     * @param comparator comparator to use
     * @param i first index
     * @param j second index
     */
    private static void swapIfGreater(ArrayUtils keys, ArrayUtils items, Comparator comparator,int i, int j) {

        try
        {
            if (i!=j && comparator.compare(keys.getAt(i), keys.getAt(j))>0) {
                Object temp = keys.getAt(i);
                keys.setAt(keys.getAt(j), i);
                keys.setAt(temp, j);

                if (items!=null) {
                    Object temp2 = items.getAt(i);
                    items.setAt(items.getAt(j), i);
                    items.setAt(temp2, j);
                }
            }
        }
        catch(IndexOutOfRangeException2 e)
        {
            throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", e);
        }
        catch(SystemException3 e)
        {
            throw new InvalidOperationException2("Unexpected exception during the sorting operation", e);
        }
    }
    /**
     * Quick sort for all variables
     * @param keys Objects to compare
     * @param items the items array
     * @param comparator comparator to use
     * @param i index of first element
     * @param j index of last element
     */
    private static void quickSort(Object[] keys, Object[] items, Comparator comparator,int i, int j) {
        do
        {
            int left = i, right = j;

            int middle = middle(left, right);

            // Median-of-three: after these three swaps, keys[left] <= keys[middle] <= keys[right].
            // The middle key then serves as the pivot, and the two ends act as sentinels for the
            // scans below.
            swapIfGreater(keys, items, comparator, left, middle);
            swapIfGreater(keys, items, comparator, left, right);
            swapIfGreater(keys, items, comparator, middle, right);

            Object key = keys[middle];
            do
            {
                try 
				{
					// The scans rely on the median-of-three sentinels to stay inside [i, j]. A
					// comparator that is not consistent can move them out of range, which is why
					// index failures are rewrapped.
					while (comparator.compare(keys[left], key) < 0)
						left++;
					while (comparator.compare(key, keys[right]) < 0)
						right--;
				}
                catch(IndexOutOfRangeException2 e)
                {
                    throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", e);
                }
                catch(SystemException3 e)
                {
                    throw new InvalidOperationException2("Unexpected exception during the sorting operation", e);
                }

                // The cursors crossed without a swap, so the partition is complete.
                if (left > right) break;

                if (left < right)
                {
                    Object temp = keys[left];
                    keys[left] = keys[right];
                    keys[right] = temp;

                    if (items != null)
                    {
                        Object vtemp = items[left];
                        items[left] = items[right];
                        items[right] = vtemp;
                    }
                }

                left++;
            } while (left <= --right);

            // Sort splitted subarray
            if (right - i <= j - left) // size(i,right) <= size(left, j)?
            {
                if (i < right) quickSort(keys, items, comparator,i, right);
                i = left;
            }
            else
            {
                if (left < j) quickSort(keys, items, comparator, left, j);
                j = right;
            }
        }
        while (i < j);
    }

    /**
     * Quick sort for keys and values
     * @param keys keys for comparison
     * @param values values to move depending of keys
     * @param comparator comparator to use
     * @param i index of first element
     * @param j index of last element
     */
    private static <T> void quickSort(ArrayUtils keys, ArrayUtils values, Comparator comparator,int i, int j) {
        do
        {
            int left = i, right = j;

            int middle = middle(left, right);

            swapIfGreater(keys, values, comparator, left, middle);
            swapIfGreater(keys, values, comparator, left, right);
            swapIfGreater(keys, values, comparator, middle, right);

            // The pivot is read once through getAt, so later swaps through setAt cannot change its
            // value.
            Object key = keys.getAt(middle);
            do
            {
                try
                {
                    while (comparator.compare(keys.getAt(left), key)<0)
						left++;
                    while (comparator.compare(key, keys.getAt(right))<0)
						right--;
                }
                catch(IndexOutOfRangeException2 e)
                {
                    throw new ArgumentOutOfRangeException2("index is outside the range of valid indexes during the sorting operation", e);
                }
                catch(SystemException3 e)
                {
                    throw new InvalidOperationException2("Unexpected exception during the sorting operation", e);
                }

                if (left > right) break;

                if (left < right)
                {
                    Object temp = keys.getAt(left);
                    keys.setAt(keys.getAt(right), left);
                    keys.setAt(temp, right);

                    if (values != null)
                    {
                        Object vtemp = values.getAt(left);
                        values.setAt(values.getAt(right), left);
                        values.setAt(vtemp, right);
                    }
                }

                // Guards against int overflow on the cursors at extreme index values before the
                // loop test.
                if (left != Integer.MAX_VALUE)
                    left++;
                if (right != Integer.MIN_VALUE)
                    right--;
            }
            while (left <= right);

            // Sort splitted subarray
            if (right - i <= j - left) // size(i,right) <= size(left, j)?
            {
                if (i < right) quickSort(keys, values, comparator,i, right);
                i = left;
            }
            else
            {
                if (left < j) quickSort(keys, values, comparator,left, j);
                j = right;
            }
        }
        while (i < j);
    }

    // Object overrides
    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        Object o = getArray();
        // The hash comes from the wrapped array object, which uses identity hashing for Java
        // arrays. It is therefore consistent with equalsArray for same-reference arrays.
        return o.hashCode();
    }


    /**
     * Equalses the.
     *
     * @param obj the obj
     * @return true, if successful
     */
    protected final boolean equalsArray(ArrayUtils obj) {
        return ObjectUtils.equalsOrBothNull(getArray(), obj.getArray());
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param obj Another object to compare to.
     * @return true if obj and this instance are the same type and represent the
     * same value; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;

        // Only wrappers of the same concrete class can be equal. Equality then depends on the
        // wrapped arrays, not on the wrappers themselves.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        if (obj instanceof ArrayUtils)
            return equalsArray((ArrayUtils) obj);
        else
            return equalsArray(ArrayUtils.wrap(obj));
    }

    /**
     *
     * @return an iterator
     */
    public Iterator iterator() {
        return enumerator();
    }

    public static class ComparatorAdapter<T> implements Comparator<T>
    {
        private final SortComparator<T> comparer;

        public ComparatorAdapter(SortComparator<T> comparer)
        {
            this.comparer = comparer;
        }

        public int compare(T x, T y)
        {
            return this.comparer.compare(x, y);
        }
    }

    /**
     * Base class for ValueFactories
     * @param <T> the value type
     */
    public abstract static class ValueFactory<T>
    {
        public abstract T create();
    }

    private static class MultiDimEnumerator implements DeepCloneable, SettableEnumerator, Enumerator, Cloneable {
        private final ArrayUtils array;
        private int last;
        private int position;
        private int first;
        private boolean ended;
        private int[] indices;

        private MultiDimEnumerator(MultiDimEnumerator enumerator) {
            this.array = enumerator.array;
            this.last = enumerator.last;
            this.position = enumerator.position;
            this.first = enumerator.first;
            this.ended = enumerator.ended;
            // The index vector is copied, so advancing the clone never moves the original
            // enumerator.
            this.indices = enumerator.indices.clone();
        }

        MultiDimEnumerator(ArrayUtils array, int first, int count) {
            this.array = array;
            this.first = first;
            // For count 0, last ends up as first - 1, and reset marks the enumerator as ended
            // straight away.
            this.last = first + count - 1;
            this.indices = new int[array.getRank()];
            reset();
        }

        private void checkState() {
            if (position < first)
                throw new InvalidOperationException2("Enumeration has not started");
            if (ended)
                throw new InvalidOperationException2("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            // next() returns the current element without moving. hasNext() is what advances, so
            // the call order must always be hasNext first and then next or set.
            return array.getElement(indices);
        }

        @Override
        public void set(Object value) {
            checkState();
            array.setElement(value, indices);
        }

        private void advance() {
            position++;

            if (position > last) {
                ended = true;
                return;
            }

            int rank = array.getRank();

            // it is safe to increment rightmost index
            indices[rank - 1]++;

            for (int i = rank - 1; i >= 0; i--) {
                if (indices[i] > array.getUpperBound(i)) {
                    if (i == 0) {
                        // outer bound tested, all enumerated
                        ended = true;
                        indices[0] = array.getLowerBound(0);
                        return;
                    }

                    // Every dimension from the overflowing one to the right is reset to its lower
                    // bound before the carry moves to the left.
                    for (int j = i; j < rank; j++) {
                        // set lower bounds for all changed positions
                        indices[j] = array.getLowerBound(j);
                    }
                    indices[i - 1]++;
                }
            }
        }

        @Override
        public boolean hasNext() {
            // moves to the next element and reports whether it exists
            if (ended) // all enumerated
                return false;

            advance();

            return !ended;
        }

        @Override
        public void reset() {
            position = first - 1;

            int countInRank = 1;
            int rank = array.getRank();
            int rest = first;

            for (int dim = rank - 1; dim >= 0; dim--) {
                int count = array.getLength(dim);
                // The flat start position is split into per-dimension indexes in row-major order,
                // last dimension first, with the quotient passed on in rest.
                indices[dim] = count == 0 ? 0 : rest % count;
                rest = count == 0 ? 0 : rest / count;
                countInRank *= count;
            }

            rank = array.getLength(indices.length - 1);

            // The last index starts one before the first element, so the first hasNext() increment
            // lands on the first element.
            indices[indices.length - 1]--;
            // An empty dimension anywhere, or an empty range, marks the enumerator ended before
            // the first hasNext call.
            ended = (countInRank * rank == 0) || (first > last);
        }

        // Object members
        @Override
        public Object deepClone() {
            return copyState();
        }

        protected Object copyState() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }
        // end Object members

        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    private static class SingleDimEnumerator implements SettableEnumerator {
        private final ArrayUtils array;
        private int first;
        private int position;
        private int last;
        private boolean ended;

        private SingleDimEnumerator(SingleDimEnumerator enumerator) {
            this.array = enumerator.array;
            this.first = enumerator.first;
            this.position = enumerator.position;
            this.last = enumerator.last;
            this.ended = enumerator.ended;
        }

        public SingleDimEnumerator(ArrayUtils array, int first, int count) {
            this.array = array;
            this.first = first;
            this.last = first + count - 1;
            this.reset();
        }

        private void checkState() {
            if (position < first)
                throw new InvalidOperationException2("Enumeration has not started.");
            if (ended)
                throw new InvalidOperationException2("Enumeration has already ended");
        }

        @Override
        public Object next() {
            checkState();
            return array.getElement(position);
        }

        @Override
        public void set(Object value) {
            checkState();
            array.setElement(value, position);
        }

        private void advance() {
            position++;
            // The enumerator is ended once the position passes the last index. With count 0, reset
            // already marks it ended.
            ended = position > last;
        }

        @Override
        public boolean hasNext() {
            // hasNext is what advances the position. Calling it twice skips an element.
            if (ended)
                return false;
            advance();
            return !ended;
        }

        @Override
        public void reset() {
            // The position starts one before first, so the first hasNext() moves onto first, and
            // next() before that fails the state check.
            this.position = first - 1;
            this.ended = this.first > last;
        }


        // Object members
        @Override
        public Object deepClone() {
            return copyState();
        }

        protected Object copyState() {
            try {
                return clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }
        // end Object members

        @Override
        public void remove() {
            throw new NotSupportedException2("Collection was of a fixed size.");
        }
    }

    private interface SettableEnumerator extends DeepCloneable, Enumerator, Cloneable {
        void set(Object value);
    }

    /**
     * Fixed length array wrapped in read write enumerator
     * @param <T> the element type
     */
    private static class FixedArrayList<T> implements AreaList<T> {
        private ArrayUtils array;

        private FixedArrayList(ArrayUtils array) {
            this.array = array;
        }

        public int indexOf(T t) {
            return array.indexOf(t);
        }

        public void insert(int i, T element) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        public void removeAt(int i) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        public T get(int i) {
            return (T) array.get(i);
        }

        public void set(int i, T element) {
            array.set(i, element);
        }

        public int size() {
            return array.getLength();
        }

        public boolean isReadOnly() {
            // This list reports read-only, and clear and the structural changes throw, yet set()
            // still writes through to the wrapped array.
            return true;
        }

        public void add(T t) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        public void clear() {
            throw new NotSupportedException2("Collection is read-only");
        }

        public boolean contains(T t) {
            return array.contains(t);
        }

        public void copyTo(T[] array, int i) {
            this.array.copyTo(wrap((Object) array), i);
        }

        public boolean remove(T t) {
            throw new NotSupportedException2("Collection is of a fixed size");
        }

        public Cursor<T> cursor() {
            return new ListCursor<>();
        }

        public Enumerator enumerator() {
            return cursor();
        }

        public Iterator iterator() {
            return cursor();
        }

        private class ListCursor<T> implements Cursor<T> {
            /**
             * Each cursor takes its own enumerator, so separate cursors advance independently.
             */
            Enumerator enumerator = FixedArrayList.this.array.enumerator();

            public T next() {
                return (T) enumerator.next();
            }

            public void remove() {
                enumerator.remove();
            }

            public boolean hasNext() {
                return enumerator.hasNext();
            }

            public void reset() {
                enumerator.reset();
            }

            public void close() {
                // nop;
            }
        }
    }

    interface Swapper {
        void swap(int i, int j);
    }

    private static final class MultiDimArray extends ArrayBase {

        private MultiDimArray(Object array, int rank, boolean jagged) {
            super(array, rank, jagged);
        }

        @Override
        protected SettableEnumerator rangeEnumerator(int indexFlat, int count) {
            return new MultiDimEnumerator(this, indexFlat, count);
        }

        @Override
        protected Object getElement(int indexBound) {
            // The flat index is turned into per-dimension indexes before the typed lookup.
            return getElement(indicesOf(indexBound));
        }

        private int[] indicesOf(int indexBound) {
            ArrayInfo info = getInfo();
            int[] indices = new int[info.rank];
            // Splits the flat index in row-major order, last dimension first. For example, in a 2
            // by 3 array, flat 4 gives 4 % 3 = 1 and 4 / 3 = 1, then 1 % 2 = 1, so the indexes are
            // [1, 1].
            for (int i = info.rank - 1; i >= 0; i--) {
                int d = getLength(i);
                indices[i] = indexBound % d;
                indexBound /= d;
            }
            return indices;
        }

        @Override
        protected Object getElement(int... boundIndices) {
            if (getInfo().rank != boundIndices.length)
                throw new ArgumentException2("Indices length does not match the array rank.");
            Object obj = getArray();
            for (int i = 0; i < boundIndices.length; i++) {
                // Only the innermost level uses the typed accessor. The outer levels hold arrays
                // and use the object accessor.
                obj = accessorGet(
                        i == boundIndices.length - 1 ? getAccessor() : ArrayAccessor.objectAccessor(), obj,
                        boundIndices[i]);
            }
            return obj;
        }

        @Override
        protected void setElement(Object element, int indexBound) {
            setElement(element, indicesOf(indexBound));
        }
    }

    private static final class SingleDimArray extends ArrayBase {
        private SingleDimArray(Object array, boolean jagged) {
            super(array, 1, jagged);
        }

        @Override
        protected SettableEnumerator rangeEnumerator(int indexFlat, int count) {
            return new SingleDimEnumerator(this, indexFlat, count);
        }

        @Override
        protected Object getElement(int indexBound) {
            return getElement(new int[]{indexBound});
        }

        @Override
        protected Object getElement(int... boundIndices) {
            // The index is used as-is, without subtracting a lower bound, because every wrapped
            // array is zero-based.
            int indexFlat = boundIndices[0];
            return accessorGet(getAccessor(), getArray(), indexFlat);
        }

        @Override
        protected void setElement(Object element, int indexBound) {
            setElement(element, new int[]{indexBound});
        }

        @Override
        protected void setElement(Object element, int... boundIndices) {
            int indexFlat = boundIndices[0];
            Class type = getInfo().componentType;
            if (element == null && type.isPrimitive())
                element = TypeUtils.defaultValue(type);
            if (element != null && !TypeMatcher.isAssignable(element.getClass(), type) &&
                    (type.isPrimitive() || TypeMatcher.wrapperToPrimitive(type) != null))
                throw new ArgumentException2("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            try {
                accessorSet(getAccessor(), getArray(), indexFlat, element);
            } catch (ArgumentOutOfRangeException2 ae) {
                throw ae;
            } catch (Exception ae) {
                throw new InvalidCastException2("Cannot save value in this array");
            }
        }
    }

    private static abstract class ArrayBase extends ArrayUtils {
        private final Object array;
        private final ArrayInfo info;
        private final ArrayAccessor accessor;

        ArrayBase(Object array, ArrayInfo info) {
            super();
            this.array = array;
            this.info = info;
            // The accessor is chosen once from the element type and reused for every read and
            // write.
            this.accessor = ArrayAccessor.forType(info.componentType);
        }

        ArrayBase(Object array, int rank, boolean jagged) {
            this(array, new ArrayInfo(array, rank, jagged));
        }

        @Override
        protected Object getArray() {
            return array;
        }

        @Override
        protected ArrayInfo getInfo() {
            return info;
        }

        @Override
        protected ArrayAccessor getAccessor() {
            return accessor;
        }

        @Override
        public Iterator iterator() {
            return super.enumerator();
        }
    }

    private final static class ArrayInfo {

        final int rank;
        final Class<?> componentType;
        final int[] upperBounds;
        final boolean jagged;
        final long length;

        private ArrayInfo(Object array, int rank, boolean jagged) {
            int arrayRank = 0;
            Class elementType = null;
            Class type = array.getClass().getComponentType();
            // Walks the nested array classes to find the element type. For a jagged wrap, the walk
            // stops at the requested rank, so deeper arrays count as elements. For example,
            // int[][] with rank 1 and jagged gives an element type of int[].
            while (type != null) {
                elementType = type;
                arrayRank++;
                type = elementType.getComponentType();
                if (jagged && arrayRank == rank)
                    break;
            }
            // A non-array object, or a rank deeper than the actual nesting, is rejected before any
            // fields are set.
            if (arrayRank == 0)
                throw new ArgumentException2("Array required");
            else if (rank > arrayRank)
                throw new ArgumentException2("Required arrays dimension doesn't match to actual", "rank");

            this.rank = rank;
            this.componentType = elementType;

            this.upperBounds = new int[this.rank];
            // Every upper bound starts at -1, meaning length 0. Dimensions after the first empty
            // one keep that value.
            for (int i = 0; i < rank; i++)
                this.upperBounds[i] = -1;
            this.jagged = jagged;

            Object value = array;
            int dim = 0;
            int size = 1;
            ArrayAccessor typedAccessor;
            ArrayAccessor objectAccessor = ArrayAccessor.objectAccessor();
            ArrayAccessor generalAccessor = ArrayAccessor.forType(componentType);
            do {

                // For non-jagged arrays, a null sub-array is rejected, because every level must be
                // present to measure it.
                if (value == null && !jagged)
                    throw new ArgumentException2("Jagged array not expected", "array");

                // The outer levels are arrays of arrays. Only the last counted level is read with
                // the typed accessor.
                typedAccessor = dim < rank - 1 ? objectAccessor : generalAccessor;
                int length = typedAccessor.length(value);
                // The total length is the product of the dimension lengths, for example 2 by 3
                // gives 6. The scan stops at the first empty dimension, because there is no
                // element 0 left to descend into.
                size *= length;
                if (size == 0)
                    break;

                this.upperBounds[dim] = length - 1;

                if (dim++ == rank - 1)
                    break;

                // The lengths of deeper dimensions are taken from element 0 only. Sub-arrays of
                // other lengths are not checked, so the array is assumed rectangular.
                value = accessorGet(typedAccessor, value, 0);
            } while (true);

            this.length = size;
        }

        final boolean isFixedSize() {
            return false;
        }

        final boolean isReadOnly() {
            return false;
        }
    }
}
