/*
 * Wraps a plain Java array of one or more dimensions in an Array that offers indexing, search,
 * copy, sort and the ICollection, IList and IEnumerable interfaces. boxing builds a OneDimensional
 * or MultiDimensional Box. A Box keeps the raw array, an Info computed once (rank, innermost
 * component class, upper bounds, total length) and an ArrayHelper for that component class. Static
 * operations validate their arguments, then move elements with System.arraycopy when component
 * classes match, or one at a time through getValueImpl and setValueImpl. getLowerBound returns
 * zero for every valid dimension, so bound arithmetic reduces to zero-based positions. T[]
 * overloads box only to read lengths and bounds.
 */
package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Comparer;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ICollection;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.IList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.core.ConversionUtils;
import com.belvovio.parser.internal.c.a.ms.core.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.util.Comparator;

/**
 * Only nested classes can extend Array because its sole constructor is private; the concrete
 * wrappers are OneDimensional and MultiDimensional, reached through boxing, createInstance and the
 * other static factories.
 */
@SerializableAttribute

public abstract class Array implements ICollection, IEnumerable, IList, ICloneable {

    private Array() {
    }

    /**
     * Box returns the array it was built with, and unboxing, fastCopy and getSyncRoot hand out
     * that same object, so writes through the raw array and through the wrapper affect the same
     * elements.
     */
    protected abstract Object getInternalObject();

    /**
     * Box returns the Info built at construction, so rank, component class, upper bounds and total
     * length stay fixed for the wrapper's lifetime.
     */
    protected abstract Info getArrayInfo();

    /**
     * The helper matches the innermost component class and is used only for the last level of
     * indexing; outer levels of a multi-dimensional array are read with
     * ArrayHelper.objectHelper().
     */
    protected abstract ArrayHelper getArrayHelper();

    /**
     * startIndex is a zero-based flat position and count the number of elements to visit; the
     * enumerator starts before startIndex, so hasNext must be called before the first next or
     * write.
     */
    protected abstract ArrayEnumerator createEnumerator(int startIndex, int count);

    /**
     * Rank 1 with the jagged flag set makes Info stop after the first level, so an int[][] boxed
     * here has rank 1 and component class int[], and its elements are the row arrays.
     */
    public static Array boxing(Object javaArray) {
        return createBox(javaArray, 1, true);
    }

    /**
     * Without the jagged flag Info follows the component chain to the innermost class, so boxing a
     * 2 by 3 int[][] with rank 2 gives component class int and 6 elements; rank may not exceed the
     * nesting depth.
     */
    public static Array boxing(Object javaArray, int rank) {
        return createBox(javaArray, rank, false);
    }

    /**
     * isJagged decides whether Info stops at the requested rank (true) or descends to the
     * innermost component class (false).
     */
    public static Array boxing(Object javaArray, int rank, boolean isJagged) {
        return createBox(javaArray, rank, isJagged);
    }

    /**
     * A null array yields null instead of an exception, so every boxing overload passes null
     * through. Rank 1 picks OneDimensional and larger ranks MultiDimensional; the Info built by
     * the constructor throws ArgumentException when the object is not an array or rank exceeds its
     * nesting depth.
     */
    private static Box createBox(Object javaArray, int rank, boolean isJagged) {
        if (javaArray == null) {
            return null;
        }
        if (rank < 1) {
            throw new ArgumentException("Incorrect dimension of array", "rank");
        }
        switch (rank) {
            case 1:
                return new OneDimensional(javaArray, isJagged);
            default:
                return new MultiDimensional(javaArray, rank, isJagged);
        }
    }

    /**
     * Returns the wrapped Java array itself, the inverse of boxing.
     */
    public static Object unboxing(Array array) {
        if (array == null) {
            throw new ArgumentNullException("array is null");
        }
        return array.getInternalObject();
    }

    /**
     * Generates list adapter for the specified array
     *
     * @param array array to generate generic list
     * @param <T>   type of the element in the array
     * @return
     */
    public static <T> IGenericList<T> toGenericList(T[] array) {
        // boxing returns null only for a null array, so a null T[] gives a null list; otherwise
        // the list is a view over the same array rather than a copy.
        final Array a = boxing(array);
        if (a == null) {
            return null;
        }
        return toGenericList(a);
    }

    public static <T> IGenericList<T> toGenericList(Array array) {
        // The element type T is not checked against the array's component class; get_Item casts
        // each value to T unchecked.
        return new GenericArray<T>(array);
    }

    /**
     * Returns a read-only IList wrapper for the specified array.
     *
     * @param array
     * @param <T>
     * @return
     */
    public static <T> ReadOnlyCollection<T> asReadOnly(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // The wrapped list reads from the same array, so later changes to the array show through
        // the read-only collection.
        return new ReadOnlyCollection<T>(toGenericList(array));
    }

    /**
     * Searches all of dimension zero with Comparer.Default, so the array must already be sorted in
     * that order for the result to mean anything.
     */
    public static int binarySearch(Array array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // A null value returns -1 before the rank and length checks, even for a non-empty array.
        if (value == null) {
            return -1;
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }

        // Comparer.Default will be used, so a value that is not Comparable is rejected before any
        // comparison is made.
        if (!(value instanceof Comparable)) {
            throw new InvalidOperationException("Failed to compare two elements in the array.");
        }

        return doBinarySearch(array, array.getLowerBound(0),
                array.getLength(0), value, null);
    }

    /**
     * Unlike the two-argument overload, a null value is passed on to the comparer; the value must
     * be Comparable only when no comparer is supplied.
     */
    public static int binarySearch(Array array, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }

        if (comparer == null
                && value != null
                && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return doBinarySearch(array, array.getLowerBound(0), array.getLength(0), value,
                comparer);
    }

    public static int binarySearch(Array array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException ("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        // With a lower bound of 0 and 10 elements, index 7 with length 3 passes (7 is not above 0
        // + 10 - 3 = 7), while index 8 with length 3 is rejected.
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException ("index and length do not specify a valid range in array.");
        }
        // The empty-array shortcut runs after the range checks, so index 0 with length 0 on an
        // empty array returns -1 rather than throwing.
        if (array.getLength() == 0) {
            return -1;
        }
        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException("value does not support IComparable");
        }


        // Passing a null comparer lets doBinarySearch substitute Comparer.Default.
        return doBinarySearch(array, index, length, value, null);
    }

    public static int binarySearch(Array array, int index, int length,
                                   Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0)) {
            throw new ArgumentOutOfRangeException ("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (index > array.getLowerBound(0) + array.getLength(0) - length) {
            throw new ArgumentException ("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) {
            return -1;
        }
        if (comparer == null
                && value != null
                && !(value instanceof Comparable)) {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }


        return doBinarySearch(array, index, length, value, comparer);
    }

    /**
     * Halving search over index to index + length - 1. It compares the element against the value,
     * so a positive result means the element is larger and the upper half is dropped. A miss
     * returns the bitwise complement of the insertion point, which is negative: searching 4 in [1,
     * 3, 5] moves lo to 2 (3 < 4), then hi to 1 (5 > 4), and returns ~2 = -3; applying ~ to -3
     * gives back 2.
     */
    @SuppressWarnings("unchecked")
    static int doBinarySearch(Array array,
                              int index, int length, Object value, Comparator comparer) {
        if (comparer == null) {
            comparer = Comparer.Default;
        }

        int lo = index;
        int hi = (index + length) - 1;
        int mid = 0;
        while (lo <= hi) {
            // Computing the midpoint from the difference keeps lo + hi from overflowing int for
            // large indexes.
            mid = lo + (hi - lo) / 2;
            Object cur = array.getValueImpl(mid);

            int c = 0;
            // Comparator failures, such as a ClassCastException between unrelated element types,
            // surface as ArgumentException carrying the original cause.
            try {
                c = comparer.compare(cur, value);
            } catch (java.lang.Exception ex) {
                throw new ArgumentException("value is not of the same type", ex);
            }

            if (c == 0) {
                return mid;
            }

            if (c > 0) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }

        // At loop exit lo is where value would be inserted to keep the range sorted.
        return ~lo;
    }

    public static <T> int binarySearch(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // boxing is used only to read the length; the search itself runs on the Java array.
        return binarySearch(array, 0, boxing(array).getLength(), value, null);
    }

    public static <T> int binarySearch(T[] array, T value, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return binarySearch(array, 0, boxing(array).getLength(), value, comparer);
    }

    public static <T> int binarySearch(T[] array, int index, int length, T value) {
        return binarySearch(array, index, length, value, null);
    }

    /**
     * Searches the Java array directly. It compares the value against the element, the reverse of
     * doBinarySearch, so here a negative result means the value is smaller and the upper half is
     * dropped. Any exception from the comparer is rethrown as InvalidOperationException, and a
     * miss returns the complement of the insertion point as in doBinarySearch.
     */
    public static <T> int binarySearch(T[] array, int index, int length,
                                       T value, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        // With 10 elements, index 8 and length 3 fail because 8 > 10 - 3 = 7.
        if (index > boxing(array).getLength() - length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null) {
            comparer = com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault();
        }

        int lo = index;
        int hi = (index + length) - 1;
        int mid = 0;

        try {
            while (lo <= hi) {
                mid = lo + (hi - lo) / 2;

                int c = comparer.compare(value, array[mid]);

                if (c == 0) {
                    return mid;
                }

                if (c < 0) {
                    hi = mid - 1;
                } else {
                    lo = mid + 1;
                }
            }
        } catch (Exception ex) {
            throw new InvalidOperationException("Comparer threw an exception.", ex);
        }

        return ~lo;
    }

    /**
     * Resets length elements to the default value of the component class. index is taken relative
     * to the lower bound and turned into a zero-based flat position before the range check: with 5
     * elements, index 2 and length 3 clear positions 2, 3 and 4, while index 3 with length 3 fails
     * since 3 > 5 - 3. For a multi-dimensional array the range runs over elements in row-major
     * order.
     */
    public static void clear(Array array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (length < 0) {
            throw new IndexOutOfRangeException("Non-negative number required.");
        }

        int lb = array.getLowerBound(0);
        if (index < lb) {
            throw new IndexOutOfRangeException("index < lower bound");
        }

        index -= lb;

        if (index > array.getLength() - length) {
            throw new IndexOutOfRangeException("index + length > size");
        }

        ArrayEnumerator enumerator = array.createEnumerator(index, length);

        Class etype = array.getArrayInfo().arrayComponentClass;
        // hasNext moves onto the next position before write, so the first write lands on index;
        // Operators.defaultValue is asked again for each element.
        while (enumerator.hasNext()) {
            enumerator.write(Operators.defaultValue(etype));
        }
    }

    /**
     * Works only for rank 1. The new array is built by createInstance with the same component
     * class and length, then filled through copyTo, so Struct elements are cloned one by one,
     * while other elements go through fastCopy when ConversionUtils.isSame accepts both component
     * classes, which shares object references.
     */
    @Override
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotImplementedException();
        }
        Info info = getArrayInfo();
        Array array = createInstance(Operators.typeOf(info.arrayComponentClass), (int) info.longLength);
        copyTo(array, 0);
        return array;
    }

    public static void constrainedCopy(Array sourceArray, int sourceIndex,
                                       Array destinationArray, int destinationIndex, int length) {
        // Performs exactly the checks and element copying of the five-argument copy.
        copy(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    public static void copy(Array sourceArray, Array destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        // Both arrays start at their lower bound, which is zero.
        copy(sourceArray, sourceArray.getLowerBound(0), destinationArray,
                destinationArray.getLowerBound(0), length);

    }

    /**
     * Copy Array int arrays, starting at a particular source index
     * and reaching the given length
     *
     * @param sourceArray       source array
     * @param sourceIndex       source index
     * @param destinationArray  destination array
     * @param destinationIndex  destination index
     * @param length            coped length
     */
    public static void copy(Array sourceArray, int sourceIndex, Array destinationArray,
                            int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String fmt = "Destination array was not long enough. Check ";
            fmt += "destIndex and length, and the array's lower bounds";
            throw new ArgumentException(fmt, StringExtensions.Empty);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Info sinfo = sourceArray.getArrayInfo();
        Info dinfo = destinationArray.getArrayInfo();
        Class stype = sinfo.arrayComponentClass;
        Class dtype = dinfo.arrayComponentClass;

        // vt is true when the source components are Struct values, which must be cloned per
        // element and so never take the System.arraycopy path.
        boolean vt = Struct.class.isAssignableFrom(stype);
        // fastCopy applies only to one-dimensional arrays and returns false when the component
        // classes differ, in which case copying falls through to the element-by-element path.
        if (!vt && sourceArray.getRank() == 1 && fastCopy(sourceArray,
                sourceIndex, destinationArray, destinationIndex, length))
            return;

        // When both wrappers share one Java array and the ranges overlap, copying straight across
        // could overwrite source elements before they are read, so the range goes through a
        // temporary array first. The second pass passes false because the temporary already holds
        // clones.
        if (ObjectExtensions.referenceEquals(unboxing(sourceArray), unboxing(destinationArray))
                && isOverlap(sourceIndex, destinationIndex, length)) {
            Array array = Array.createInstance(
                    Operators.typeOf(stype),
                    length);

            copyValues(sourceArray, sourceIndex, array, 0, length, vt);
            copyValues(array, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyValues(sourceArray, sourceIndex, destinationArray, destinationIndex, length, vt);
        }
    } //copy()

    /**
     * Same checks and copy paths as copy; the only difference is the temporary array for
     * overlapping ranges, made by createInstanceInternal so its null slots are first filled by
     * elementInitializer and then overwritten by the copied values.
     */
    public static <T> void copyInternal(Array sourceArray, int sourceIndex, Array destinationArray,
                            int destinationIndex, int length, ElementInitializer<T> elementInitializer) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentOutOfRangeException("destinationIndex", "Non-negative number required.");
        }

        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            String fmt = "Destination array was not long enough. Check ";
            fmt += "destIndex and length, and the array's lower bounds";
            throw new ArgumentException(fmt, StringExtensions.Empty);
        }

        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Info sinfo = sourceArray.getArrayInfo();
        Info dinfo = destinationArray.getArrayInfo();
        Class stype = sinfo.arrayComponentClass;
        Class dtype = dinfo.arrayComponentClass;

        boolean vt = Struct.class.isAssignableFrom(stype);
        if (!vt && sourceArray.getRank() == 1 && fastCopy(sourceArray,
                sourceIndex, destinationArray, destinationIndex, length))
            return;

        if (ObjectExtensions.referenceEquals(unboxing(sourceArray), unboxing(destinationArray))
                && isOverlap(sourceIndex, destinationIndex, length)) {
            // The class is cast to Class<T> unchecked; the temporary array's component class comes
            // from the source array, and elementInitializer results are written into it.
            Array array = Array.createInstanceInternal(
                    (Class<T>) Operators.typeOf(stype).getJavaClass(),
                    length, elementInitializer);

            copyValues(sourceArray, sourceIndex, array, 0, length, vt);
            copyValues(array, 0, destinationArray, destinationIndex, length, false);
        } else {
            copyValues(sourceArray, sourceIndex, destinationArray, destinationIndex, length, vt);
        }
    }

    /**
     * True when the two ranges share at least one position and start at different indexes: source
     * 2, destination 4, length 3 cover 2..4 and 4..6, and 2 < 4 with 2 + 3 > 4 gives true. Equal
     * start indexes return false, and the direct copy then writes each element onto its own slot.
     */
    private static boolean isOverlap(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex
                && (sourceIndex + length) > destinationIndex
        ) ||
                (destinationIndex < sourceIndex
                        && (destinationIndex + length) > sourceIndex
                );
    }

    /**
     * Copies element by element through getValueImpl and setValueImpl on zero-based flat
     * positions, cloning each Struct when vt is set. Any exception in the loop is replaced: an
     * Object source component gives InvalidCastException, any other gives
     * ArrayTypeMismatchException naming both element types. Elements written before the failure
     * stay in the destination.
     */
    private static void copyValues(Array sourceArray, int sourceIndex, Array destinationArray,
                                   int destinationIndex, int length, boolean vt) {
        try {
            if (!vt) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setValueImpl(
                            sourceArray.getValueImpl(sourceIndex + i),
                            destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destinationArray.setValueImpl(
                            ((Struct) sourceArray.getValueImpl(sourceIndex + i)).Clone(),
                            destinationIndex + i);
                }
            }
        } catch (java.lang.Exception ex) {
            Class stype = sourceArray.getArrayInfo().arrayComponentClass;
            Class dtype = destinationArray.getArrayInfo().arrayComponentClass;

            if (stype.equals(Object.class))
                throw new InvalidCastException();

            Type st = Operators.typeOf(stype);
            Type dt = Operators.typeOf(dtype);

            throw new ArrayTypeMismatchException(StringExtensions.format(
                    "sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    st.getFullName(), dt.getFullName()));
        }
    }

    /**
     * Checks that the long arguments fit in int before narrowing; negative indexes pass this check
     * and are rejected by the int overload.
     */
    public static void copy(Array sourceArray, long sourceIndex,
                            Array destinationArray, long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException("destinationArray");
        }

        if (sourceIndex < Integer.MIN_VALUE || sourceIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("sourceIndex", "Must be in the Int32 range.");
        }
        if (destinationIndex < Integer.MIN_VALUE || destinationIndex > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException(
                    "destinationIndex", "Must be in the Int32 range.");
        }
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException(
                    "length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copy(sourceArray, (int) sourceIndex, destinationArray,
                (int) destinationIndex, (int) length);
    }

    public static void copy(Array sourceArray, Array destinationArray, long length) {
        // Rejects lengths outside 0 to Integer.MAX_VALUE before narrowing to int.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copy(sourceArray, destinationArray, (int) length);
    }

    /**
     * Takes the System.arraycopy path only when ConversionUtils.isSame accepts both component
     * classes; positions are zero-based offsets into the raw arrays. System.arraycopy copies
     * overlapping ranges within one array as if through a temporary copy, so this path needs no
     * overlap handling. Returns false so the caller can fall back to the element loop.
     */
    private static boolean fastCopy(Array source, int sourceIndex, Array dest,
                                    int destinationIndex, int length) {
        if (ConversionUtils.isSame(source.getArrayInfo().arrayComponentClass,
                dest.getArrayInfo().arrayComponentClass)) {
            System.arraycopy(unboxing(source), sourceIndex, unboxing(dest), destinationIndex, length);
            return true;
        }
        return false;
    }

    /**
     * Copies this whole one-dimensional array into array starting at index. The capacity check
     * comes first: copying 3 elements into a 5-element destination accepts index 2 (2 + 3 is not
     * above 5) and rejects index 3. A negative index is reported only after the capacity and
     * destination-rank checks pass.
     */
    @Override
    public void copyTo(Array array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index + getLength(0) > array.getLowerBound(0) + array.getLength(0)) {
            String fmt = "Destination array was not long enough. Check destIndex and length, and the array's ";
            fmt += "lower bounds.";
            throw new ArgumentException(fmt);
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
        }
        copy(this, getLowerBound(0), array, index, getLength(0));
    }

    public void copyTo(Array array, long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copyTo(array, (int) index);
    }

    /**
     * Searches every element from position 0.
     */
    public static int indexOf(Array array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, 0, array.getLength());
    }

    public static int indexOf(Array array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // count covers the rest of the array from startIndex.
        return indexOf(array, value, startIndex, array.getLength() - startIndex);
    }

    /**
     * The test startIndex - 1 > upperBound - count is the same as startIndex + count > length:
     * with 5 elements (upper bound 4), startIndex 3 with count 2 passes (2 is not above 2), while
     * startIndex 4 with count 2 fails (3 > 2). Matching uses ObjectExtensions.equals on zero-based
     * positions, the first match wins, and a miss returns lowerBound - 1, which is -1.
     */
    public static int indexOf(Array array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (count < 0
                || startIndex < array.getLowerBound(0)
                || startIndex - 1 > array.getUpperBound(0) - count) {
            String key = count < 0 ? "count" : "startIndex";
            String msg = count < 0
                    ? "Count must be positive and count must refer to a location within the string/array/collection."
                    : "Index was out of range. Must be non-negative and less than the size of the collection.";

            throw new ArgumentOutOfRangeException(key, msg);
        }

        int end = startIndex + count;

        for (int i = startIndex; i < end; i++) {
            if (ObjectExtensions.equals(array.getValueImpl(i), value)) {
                return i;
            }
        }

        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(array, value, 0, boxing(array).getLength());
    }

    public static <T> int indexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        return indexOf(
                array, value, startIndex,
                boxing(array).getLength() - startIndex);
    }

    /**
     * Same range test as the Array overload, computed from a boxed view of the array; equality
     * comes from EqualityComparer.DefaultComparer, and a miss returns -1.
     */
    public static <T> int indexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (count < 0
                || startIndex < boxing(array).getLowerBound(0)
                || startIndex - 1 > boxing(array).getUpperBound(0) - count) {
            String key = count < 0 ? "count" : "startIndex";
            String msg = count < 0
                    ? "Count must be positive and count must refer to a location within the string/array/collection."
                    : "Index was out of range. Must be non-negative and less than the size of the collection.";

            throw new ArgumentOutOfRangeException(key, msg);
        }

        int end = startIndex + count;

        EqualityComparer<T> comparer = new EqualityComparer.DefaultComparer<T>();

        for (int i = startIndex; i < end; i++) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * An empty array returns -1 here, before the startIndex checks of the four-argument overload
     * run.
     */
    public static int lastIndexOf(Array array, Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }

        return lastIndexOf(array, value, array.getLength() - 1);
    }

    public static int lastIndexOf(Array array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The count reaches from startIndex back to the first element: startIndex 4 gives count 5.
        return lastIndexOf(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Searches backward from startIndex over count elements. startIndex must lie within the bounds
     * and count must not reach before the first element: with startIndex 4, count 5 ends at
     * position 0 and passes, while count 6 would end at -1 and is rejected. An empty array returns
     * -1 before startIndex is checked.
     */
    public static int lastIndexOf(Array array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int lb = array.getLowerBound(0);

        if (array.getLength() == 0) {
            return lb - 1;
        }
        if (startIndex < lb || startIndex > array.getUpperBound(0)) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || startIndex - count + 1 < lb) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (ObjectExtensions.equals(array.getValueImpl(i), value)) {
                return i;
            }
        }
        return lb - 1;
    }

    /**
     * Returns -1 for an empty array before the four-argument overload, which rejects any
     * startIndex on an empty array because the upper bound is then -1.
     */
    public static <T> int lastIndexOf(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (boxing(array).getLength() == 0) {
            return -1;
        }
        return lastIndexOf(array, value, boxing(array).getLength() - 1);
    }

    public static <T> int lastIndexOf(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // The count reaches from startIndex back to position 0.
        return lastIndexOf(array, value, startIndex, startIndex + 1);
    }

    /**
     * Same checks and backward walk as the Array overload, with DefaultComparer for equality and
     * -1 for a miss.
     */
    public static <T> int lastIndexOf(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < boxing(array).getLowerBound(0)
                || startIndex > boxing(array).getUpperBound(0)) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || startIndex - count + 1 < boxing(array).getLowerBound(0)) {
            throw new ArgumentOutOfRangeException("count", "Count must be positive and count must refer to a location within the string/array/collection.");
        }

        EqualityComparer<T> comparer = new EqualityComparer.DefaultComparer<T>();

        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (comparer.equalsT(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps the elements at two zero-based positions of one array.
     */
    interface Swapper {

        void invoke(int a, int b);
    }

    /**
     * Chooses a direct swap on the raw Object[] when the wrapped array is one, and otherwise a
     * swap through the wrapper's element accessors.
     */
    static Swapper get_swapper(final Array array) {
        if (unboxing(array) instanceof Object[]) {
            return new Swapper() {
                @Override
                public void invoke(int a, int b) {
                    array.obj_swapper(a, b);
                }
            };
        }
        return new Swapper() {
            @Override
            public void invoke(int a, int b) {
                array.slow_swapper(a, b);
            }
        };

    }

    /**
     * Swaps in the raw Object[] directly, without the helpers or their type checks.
     */
    private void obj_swapper(int i, int j) {
        Object oinstance = getInternalObject();
        Object[] arr = (oinstance instanceof Object[])
                ? (Object[]) oinstance
                : null;
        Object o = arr[i];
        arr[i] = arr[j];
        arr[j] = o;
    }

    /**
     * Saves element i before overwriting it, then writes it to j. The value for i is read through
     * the public getValue, which adds the rank and bounds checks.
     */
    private void slow_swapper(int i, int j) {
        Object o = getValueImpl(i);
        setValueImpl(getValue(j), i);
        setValueImpl(o, j);
    }

    /**
     * Reverses all of dimension zero.
     */
    public static void reverse(Array array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        reverse(array, array.getLowerBound(0), array.getLength(0));
    }

    /**
     * Six elements have upper bound 5, so index 2 with length 4 passes (2 is not above 5 + 1 - 4)
     * and reverses positions 2 to 5. The two ends move toward each other, so the middle element of
     * an odd-length range stays in place.
     */
    public static void reverse(Array array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length",
                    "Non-negative number required.");
        }

        if (index > array.getUpperBound(0) + 1 - length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        int i = index;
        int j = index + length - 1;
        Object ic = unboxing(array);

        // An Object[] backing is reversed in place without going through the wrapper.
        Object[] oarray = (ic instanceof Object[]) ? (Object[]) ic : null;
        if (oarray != null) {
            while (i < j) {
                Object temp = oarray[i];
                oarray[i] = oarray[j];
                oarray[j] = temp;
                i++;
                j--;
            }
            return;
        }

        // Reached only for backings that are not Object[], such as primitive arrays, so
        // get_swapper returns the accessor-based swapper here.
        Swapper swapper = get_swapper(array);
        while (i < j) {
            swapper.invoke(i++, j--);
        }
    }

    /**
     * Replaces null elements with the default value of the component class. When that default is
     * null there is nothing to write, so the method returns without touching the array. The first
     * element reuses the default already fetched for the check, and each later null slot asks
     * Operators.defaultValue again instead of reusing that object.
     */
    public void initialize() {
        ArrayEnumerator enu = createEnumerator(0, getLength());
        Class etype = getArrayInfo().arrayComponentClass;
        Object def = Operators.defaultValue(etype);
        if (def == null)      //default for value types is never null
        {
            return;
        }

        // hasNext advances onto the first element, so next reads it.
        if (enu.hasNext() && enu.next() == null) {
            enu.write(def);
        }
        while (enu.hasNext()) {
            def = Operators.defaultValue(etype);
            if (enu.next() == null) {
                enu.write(def);
            }
        }
    }

    /**
     * The length is fixed at creation, so addItem, removeItem, insertItem and removeAt all throw
     * NotSupportedException.
     */
    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * The index is checked against the total element count before the rank, so a multi-dimensional
     * array fails the rank check even with an in-range index. Positions are zero-based.
     */
    @Override
    public Object get_Item(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        return getValueImpl(index);
    }

    /**
     * Same checks as get_Item; the write goes through setValueImpl, which the Box subclasses
     * override with type validation.
     */
    @Override
    public void set_Item(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException("Only single dimension arrays are supported.");
        }

        setValueImpl(value, index);
    }

    @Override
    public int addItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeItem(Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void insertItem(int index, Object value) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException("Collection was of a fixed size.");
    }

    /**
     * Clears every element, all dimensions included, because the static clear works on the flat
     * range from 0 to the total length.
     */
    @Override
    public void clear() {
        clear(this, getLowerBound(0), getLength());
    }

    /**
     * Linear scan with ObjectExtensions.equals that stops at the first equal element.
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int len = getLength();
        for (int i = 0; i < len; i++) {
            if (ObjectExtensions.equals(getValueImpl(i), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the zero-based position plus the lower bound, and lowerBound - 1 (that is, -1) when
     * nothing matches.
     */
    @Override
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int len = getLength();
        for (int i = 0; i < len; i++) {
            if (ObjectExtensions.equals(getValueImpl(i), value)) {
                return i + getLowerBound(0);
            }
        }
        return getLowerBound(0) - 1;
    }

    /**
     * Counts every element across all dimensions: a 2 by 3 array reports 6.
     */
    @Override
    public int size() {
        return getLength();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    /**
     * The raw Java array serves as the lock object.
     */
    @Override
    public Object getSyncRoot() {
        return getInternalObject();
    }

    /**
     * The enumerator visits all elements; for multi-dimensional arrays the last index changes
     * fastest.
     */
    @Override
    public IEnumerator iterator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Maps Java array failures to this library's exceptions: an index outside the raw array
     * becomes ArgumentOutOfRangeException, and a value of the wrong reference type
     * (ArrayStoreException) becomes InvalidCastException.
     */
    private static void setValueInternal(ArrayHelper helper, Object array, int index, Object value) {
        try {
            helper.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array", ex);
        } catch (ArrayStoreException ex) {
            throw new InvalidCastException(ex.getMessage());
        }
    }

    /**
     * Reads turn an out-of-range index into IndexOutOfRangeException, a different type than writes
     * produce.
     */
    private static Object getValueInternal(ArrayHelper helper, Object array, int index) {
        try {
            return helper.get(array, index);
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new IndexOutOfRangeException(
                    "index is outside the range of valid indexes for the current Array", ex);
        }
    }

    /**
     * Reads a zero-based position of the raw array with the leaf helper; both Box subclasses
     * override this.
     */
    protected Object getValueImpl(int pos) {
        return getValueInternal(getArrayHelper(), getInternalObject(), pos);
    }

    /**
     * OneDimensional and MultiDimensional both override this one-index write.
     */
    protected void setValueImpl(Object value, int pos) {
        throw new InvalidOperationException("Array was not a one-dimensional array.");
    }

    /**
     * Walks every index but the last through outer Object levels, then reads the last with the
     * leaf helper: for indices {1, 2} it takes row 1 of the raw array and returns element 2 of
     * that row. An out-of-range index raises IndexOutOfRangeException at any level.
     */
    protected Object getValueImpl(int... indices) {
        Object array = getInternalObject();

        int n = indices.length - 1;

        for (int i = 0; i < n; i++) {
            array = getValueInternal(ArrayHelper.objectHelper(), array, indices[i]);
        }

        return getValueInternal(getArrayHelper(), array, indices[n]);
    }

    /**
     * A null written to a primitive array becomes the component default. When the value's class is
     * not compatible with the component class, the write is rejected at once for primitive
     * components and for reference components that ConversionUtils.getUnboxedClass maps to a
     * class; other reference components go ahead and the raw array decides.
     */
    protected void setValueImpl(Object value, int... indices) {
        Class etype = getArrayInfo().arrayComponentClass;
        if (value == null && etype.isPrimitive()) {
            value = Operators.defaultValue(etype);
        }

        if (value != null) {
            if (!ConversionUtils.isCompatible(value.getClass(), etype)) {
                if (!etype.isPrimitive()) {
                    if (ConversionUtils.getUnboxedClass(etype) != null) {
                        throw new ArgumentException(
                                "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                    }
                } else {
                    throw new ArgumentException(
                            "Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                }
            }
        }

        // Outer levels are walked as in getValueImpl; only the last index is written with the leaf
        // helper.
        Object array = getInternalObject();

        int n = indices.length - 1;

        for (int i = 0; i < n; i++) {
            array = getValueInternal(ArrayHelper.objectHelper(), array, indices[i]);
        }

        // An index outside the last level keeps its ArgumentOutOfRangeException; every other
        // failure, including an ArrayStoreException already mapped to InvalidCastException,
        // becomes a plain InvalidCastException.
        try {
            setValueInternal(getArrayHelper(), array, indices[n], value);
        } catch (ArgumentOutOfRangeException ex) {
            throw ex;
        } catch (java.lang.Exception ex) {
            throw new InvalidCastException("Cannot save value in this array");
        }
    }

    /**
     * Only the number of indices is checked here; an index out of range surfaces from the helpers
     * as IndexOutOfRangeException.
     */
    public Object getValue(int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException(
                    "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        return getValueImpl(indices);
    }

    /**
     * Only the number of indices is checked here; an out-of-range index gives
     * ArgumentOutOfRangeException at the last level and IndexOutOfRangeException at an outer
     * level.
     */
    public void setValue(Object value, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException(
                    "The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        setValueImpl(value, indices);
    }

    /**
     * The rank is the one requested at boxing, which for a jagged box can be smaller than the Java
     * nesting depth.
     */
    public int getRank() {
        return getArrayInfo().arrayRank;
    }

    /**
     * Every valid dimension starts at 0; a dimension outside 0 to rank - 1 throws
     * IndexOutOfRangeException.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return 0;
    }

    //creates instance of the actual class of array and initialize all elements
    public static <T> Array createInstanceInternal(Class<T> clsType, int length, ElementInitializer<T> elementInitializer) {

        // Creates a one-dimensional Java array of clsType by reflection, boxes it as a rank-1
        // jagged array, then calls elementInitializer once for each slot that reads back null, so
        // a reference array comes back with every slot holding an initializer result.
        Array result = boxing(java.lang.reflect.Array.newInstance(clsType, length));

        ArrayEnumerator enu = result.createEnumerator(0, length);
        while (enu.hasNext()) {
            if (enu.next() == null) {
                enu.write(elementInitializer.createInstance());
            }
        }

        return result;
    }

    /**
     * check java: java.lang.reflect.Array.newInstance instead of this method
     *
     * @param elementType
     * @param size
     * @return
     */
    public static Array createInstance(Type elementType, int size) {
        // The single length becomes a one-element lengths array for the varargs overload.
        return createInstance(elementType, new int[]{size});
    }

    public static Array createInstance(Type elementType, int size1, int size2) {
        return createInstance(elementType, new int[]{size1, size2});
    }

    public static Array createInstance(Type elementType, int size1, int size2, int size3) {
        return createInstance(elementType, new int[]{size1, size2, size3});
    }

    /**
     * More than 32 lengths throw TypeLoadException and a void element type NotSupportedException
     * before any array is built.
     */
    public static Array createInstance(Type elementType, int... lengths) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        int[] bounds = null;
        if (elementType.equals(Operators.typeOf(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        return createInstanceImpl(elementType, lengths, bounds);
    }

    /**
     * Each lower bound plus its length is summed in long so the sum cannot wrap: a bound of 10
     * with a length of Integer.MAX_VALUE gives a sum above Integer.MAX_VALUE and is rejected
     * instead of turning negative.
     */
    public static Array createInstance(Type elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null) {
            throw new ArgumentNullException("elementType");
        }
        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }
        if (lowerBounds == null) {
            throw new ArgumentNullException("lowerBounds");
        }

        if (elementType.equals(Operators.typeOf(void.class))) {
            throw new NotSupportedException("Array type can not be void");
        }

        if (lengths.length < 1) {
            throw new ArgumentException("Must provide at least one rank.");
        }

        if (lengths.length != lowerBounds.length) {
            throw new ArgumentException("Number of lengths and lowerBounds must match.");
        }

        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + "]", "Non-negative number required.");
            }
            if (((long) lowerBounds[i]) + lengths[i] > Integer.MAX_VALUE) {
                throw new ArgumentOutOfRangeException("lengths", "Length + bound must not exceed Int32.MaxValue.");
            }
        }

        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        return createInstanceImpl(elementType, lengths, lowerBounds);
    }

    /**
     * Builds the Java array by reflection with one dimension per length, then boxes it with rank
     * equal to the number of lengths. crank counts how deeply the element type is itself an array;
     * when positive the box is jagged, so Info stops at the requested rank instead of descending
     * into element arrays. Element type String[] with lengths {3} yields a String[][] of three
     * null rows, rank 1, component class String[]; int with {2, 3} yields an int[2][3] of rank 2.
     */
    private static Array createInstanceImpl(Type elementType, int[] lengths, int[] bounds) {
        if (bounds != null) {
            throw new NotImplementedException("Not implemented yet");
        }

        if (lengths == null) {
            throw new ArgumentNullException("lengths");
        }

        if (lengths.length < 1) {
            throw new ArgumentException("Arrays must contain >= 1 elements.");
        }

        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        for (int i = 0; i < lengths.length; i++) {
            if (lengths[i] < 0) {
                throw new ArgumentOutOfRangeException("lengths[" + i + ']',
                        "Non-negative number required.");
            }
        }

        Class etype = elementType.getJavaClass();
        int crank = 0;

        for (Class tmptype = etype.getComponentType();
             tmptype != null; tmptype = tmptype.getComponentType()) {
            crank++;
        }

        Object array = null;
        if (lengths.length > 1) {
            array = java.lang.reflect.Array.newInstance(elementType.getJavaClass(), lengths);
        } else {
            array = java.lang.reflect.Array.newInstance(elementType.getJavaClass(), lengths[0]);
        }

        Array result = boxing(array, lengths.length, crank > 0);

        // initialize replaces null slots with the component default where that default is not
        // null.
        result.initialize();
        return result;
    }

    // returns number of '[' at class name start
    private static int getRankFromClassName(String className) {
        if (className.charAt(0) != '[') {
            return 0;
        }

        int rank = 1;
        while (className.charAt(rank) == '[') {
            rank++;
        }
        return rank;
    }

    /**
     * refToArray is a one-slot holder whose slot is replaced, so the caller sees the new array. An
     * empty slot gets a new array of the holder's element type. The same size leaves the existing
     * array in place; otherwise a new array receives the first min(old, new) elements: resizing 5
     * elements to 3 keeps elements 0 to 2, and resizing to 8 adds five slots holding whatever
     * createInstance left there.
     */
    public static <T> void resize(T[][] refToArray, int newSize) {
        if (newSize < 0) {
            throw new ArgumentOutOfRangeException("Non-negative number required.");
        }

        T[] oarray = refToArray[0];
        if (oarray == null) {
            refToArray[0] = (T[]) unboxing(createInstance(
                    Operators.typeOf(refToArray.getClass().getComponentType().getComponentType()), newSize));
            return;
        } else {
            int oldSize = oarray.length;

            if (oldSize == newSize) {
                return;
            }

            // crank counts the array nesting of the element type; boxing the old array as jagged
            // when it is positive keeps its component class at the element type, the same class
            // createInstance records for the new array, so fastCopy's class comparison can match.
            int crank = 0;
            for (Class tmptype = oarray.getClass().getComponentType();
                 tmptype != null;
                 tmptype = tmptype.getComponentType()) {
                crank++;
            }

            Array result = createInstance(
                    Operators.typeOf(oarray.getClass().getComponentType()),
                    newSize);

            if (oldSize != 0) {
                Array.fastCopy(boxing(oarray, 1, crank > 0),
                        0, result, 0, msMath.min(newSize, oldSize));
            }
            refToArray[0] = (T[]) unboxing(result);
        }
    }

    /**
     * Total element count across all dimensions, narrowed from the long stored in Info: a 2 by 3
     * array gives 6.
     */
    public int getLength() {
        return (int) getArrayInfo().longLength;
    }

    public long getLongLength() {
        return getArrayInfo().longLength;
    }

    /**
     * Needs rank 1; valid indexes run from 0 to the upper bound inclusive.
     */
    public Object getValue(int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        return getValueImpl(index);
    }

    /**
     * Each index is checked against its own dimension before the read.
     */
    public Object getValue(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        return getValueImpl(index1, index2);
    }

    public Object getValue(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        return getValueImpl(index1, index2, index3);
    }

    /**
     * Negative values are rejected here with ArgumentOutOfRangeException before narrowing to int.
     */
    public Object getValue(long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValue((int) index);
    }

    public Object getValue(long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValue((int) index1, (int) index2);
    }

    public Object getValue(long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index3",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }

        return getValue((int) index1, (int) index2, (int) index3);
    }

    /**
     * The index is shifted by the lower bound, zero, to a raw position.
     */
    public void setValue(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException("Array was not a one-dimensional array.");
        }

        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new IndexOutOfRangeException("index is outside the range of valid indexes for the current Array");
        }

        setValueImpl(value, index - getLowerBound(0));
    }

    public void setValue(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException("The current Array does not have exactly two dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        setValueImpl(value, index1, index2);
    }

    public void setValue(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException("The current Array does not have exactly three dimensions.");
        }

        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new IndexOutOfRangeException("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new IndexOutOfRangeException("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new IndexOutOfRangeException("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }

        setValueImpl(value, index1, index2, index3);
    }

    public void setValue(Object value, long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }

        setValue(value, (int) index);
    }

    public void setValue(Object value, long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        // This goes to the varargs setValue, which checks only the number of indices;
        // per-dimension bounds are not checked before the write, and out-of-range indexes surface
        // from the helpers.
        setValue(value, new int[]{(int) index1, (int) index2});
    }

    public void setValue(Object value, long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index1",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("index3",
                    "Value must be >= 0 and <= Int32.MaxValue.");
        }

        setValue(value, new int[]{(int) index1, (int) index2, (int) index3});
    }

    /**
     * Read from Info, where a dimension that was never measured keeps -1: for an int[0][5] boxed
     * with rank 2, the zero outer length stops measurement, so both dimensions report -1.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getArrayInfo().arrayUpperBounds[dimension];
    }

    /**
     * Length is the upper bound plus one, so a dimension left unmeasured in Info reports 0.
     */
    public int getLength(int dimension) {
        if (dimension < 0) {
            throw new IndexOutOfRangeException("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new IndexOutOfRangeException("dimension is equal to or greater than Rank");
        }

        return getArrayInfo().arrayUpperBounds[dimension] + 1;
    }

    /**
     * Sorts the whole array with the generic default comparer and no items array.
     */
    public static void sort(Array array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        sort(array, null,
                array.getLowerBound(0), array.getLength(),
                (Comparator) null);
    }

    /**
     * boxing only supplies the lower bound, which is zero.
     */
    public static <T> void sort(T[] array) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array,
                boxing(array).getLowerBound(0), array.length, null);
    }

    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, 0, array.length, comparer);
    }

    /**
     * The Comparison is wrapped in FunctorComparer so the Comparator-based overload can use it.
     */
    public static <T> void sort(T[] array, Comparison<T> comparison) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }

        sort(array, new FunctorComparer<T>(comparison));
    }

    /**
     * items, when not null, is reordered in step with keys.
     */
    public static void sort(Array keys, Array items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), (Comparator) null);
    }

    public static void sort(Array array, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        sort(array, null, array.getLowerBound(0), array.getLength(), comparer);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, 0, keys.length, null);
    }

    public static <T> void sort(T[] array, int index, int length) {
        sort(array, index, length, null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items,
                                           Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, 0, keys.length, comparer);
    }

    public static void sort(Array keys, Array items, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        sort(keys, items, keys.getLowerBound(0), keys.getLength(), comparer);
    }

    public static void sort(Array array, int index, int length) {
        sort(array, null, index, length, (Comparator) null);
    }

    public static void sort(Array array, int index, int length, Comparator comparer) {
        sort(array, null, index, length, comparer);
    }

    /**
     * Validates the range, then hands arrays with more than one element to the keys-and-items sort
     * with no items; a null comparer becomes the generic default first. Ten elements with index 4
     * and length 7 fail because only 6 remain after index.
     */
    public static <T> void sort(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index",
                    "Non-negative number required");
        }

        if (array.length - index < length) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            if (comparer == null
                    || comparer == com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault()) {
                comparer = com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault();

                sort(array, null, index, length, comparer);
            } else {
                sort(array, null, index, length, comparer);
            }
        }
    }

    public static void sort(Array keys, Array items, int index, int length) {
        sort(keys, items, index, length, (Comparator) null);
    }

    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items, int index, int length) {
        sort(keys, items, index, length, null);
    }

    /**
     * items may be null; when present it must cover the same range as keys and is reordered along
     * with them. A null comparer becomes the generic default, and ranges of fewer than two
     * elements are left untouched.
     */
    public static <TKey, TValue> void sort(TKey[] keys, TValue[] items,
                                           int index, int length, Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (keys.length - index < length
                || (items != null && index > items.length - length)) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (comparer == null) {
            comparer = (Comparator<TKey>) com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault();
        }
        if (length > 1) {
            if (comparer != null
                    && comparer != com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault()) {
                quickSort(keys, items, index, index + length - 1, comparer);
            } else {
                quickSort(keys, items, index, index + length - 1,
                        com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault());
            }

        }
    }

    /**
     * Partitions around the value of the middle key, read once so later swaps cannot change the
     * pivot, then recurses into both sides. Scans stop at keys not less and not greater than the
     * pivot, and every key swap carries the matching item. For keys [3, 1, 2] the pivot is 1:
     * swapping positions 0 and 1 gives [1, 3, 2], then the right part [3, 2] with pivot 3 becomes
     * [2, 3], giving [1, 2, 3].
     */
    private static <TKey, TValue> void quickSort(TKey[] keys, TValue[] items, int index, int lastIndex,
                                                 Comparator<TKey> comparer) {
        int i = index;
        int j = lastIndex;
        Object pivot = keys[(i + j) / 2];
        do {
            while (comparer.compare(keys[i], (TKey) pivot) < 0) {
                i++;
            }
            while (comparer.compare(keys[j], (TKey) pivot) > 0) {
                j--;
            }
            if (i <= j) {
                Object tmpkey = keys[i];
                keys[i] = keys[j];
                keys[j] = (TKey) tmpkey;

                if (items != null) {
                    Object tmpitem = items[i];
                    items[i] = items[j];
                    items[j] = (TValue) tmpitem;
                }
                i++;
                j--;
            }
        } while (i < j);

        if (index < j) {
            quickSort(keys, items, index, j, comparer);
        }
        if (i < lastIndex) {
            quickSort(keys, items, i, lastIndex, comparer);
        }
    }

    /**
     * Both arrays must be one-dimensional with matching lower bounds, and items must cover the
     * same range as keys. Keys of 10 elements with index 4 and length 7 fail because 10 - 4 = 6 <
     * 7. A null comparer becomes the generic default.
     */
    public static void sort(Array keys, Array items, int index, int length, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException("keys");
        }

        if (keys.getRank() != 1
                || (items != null && items.getRank() != 1)) {
            throw new RankException("Only single dimension arrays are supported");
        }

        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException("Lower bounds must match");
        }

        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentOutOfRangeException(length < 0 ? "length" : "index", "Non-negative number required");
        }

        if (keys.getLength() - (index - keys.getLowerBound(0)) < length
                || (items != null && index - items.getLowerBound(0) > items.getLength() - length)) {
            throw new ArgumentException(
                    "Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if (length > 1) {
            Object kobj = unboxing(keys);
            Object iobj = (items != null) ? unboxing(items) : null;
            Object[] karray = (kobj instanceof Object[]) ? (Object[]) kobj : null;
            Object[] iarray = null;

            if (karray != null) {
                iarray = (iobj instanceof Object[]) ? (Object[]) iobj : null;
            }

            if (comparer == null) {
                comparer = com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Comparer.getDefault();
            }
            // When keys are backed by Object[] and items are absent or also Object[], the raw
            // arrays are sorted directly; primitive-backed keys or items use the Array-based
            // quickSort through getValue and setValue.
            if (karray != null && (items == null || iarray != null)) {
                quickSort(karray, iarray, comparer, index, index + length - 1);
            } else {
                quickSort(keys, items, comparer, index, index + length - 1);
            }
        }
    }

    /**
     * Halving the difference keeps low + hi from overflowing: low 2 and hi 9 give 2 + 3 = 5.
     */
    private static int getMedian(int low, int hi) {
        // Note both may be negative, if we are dealing with arrays w/ negative
        // lower bounds.
        return low + ((hi - low) >> 1);
    }

    /**
     * Puts keys[a] and keys[b] in comparer order, swapping items too, and does nothing when a
     * equals b. IndexOutOfRangeException becomes ArgumentOutOfRangeException and any other
     * exception, the comparer's included, InvalidOperationException.
     */
    private static void swapIfGreaterWithItems(Object[] keys, Object[] items,
                                               Comparator comparer, int a, int b) {
        try {
            if (a != b) {
                if (comparer.compare(keys[a], keys[b]) > 0) {
                    Object temp = keys[a];
                    keys[a] = keys[b];
                    keys[b] = temp;

                    if (items != null) {
                        temp = items[a];
                        items[a] = items[b];
                        items[b] = temp;
                    }
                }
            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes during the sorting operation", ex);
        } catch (Exception ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Same ordering step on wrappers; getValue and setValue add rank and bounds checks to each
     * access.
     */
    private static void swapIfGreaterWithItems(Array keys, Array items,
                                               Comparator comparer, int a, int b) {
        try {
            if (a != b) {
                if (comparer.compare(keys.getValue(a), keys.getValue(b)) > 0) {
                    Object temp = keys.getValue(a);
                    keys.setValue(keys.getValue(b), a);
                    keys.setValue(temp, b);

                    if (items != null) {
                        temp = items.getValue(a);
                        items.setValue(items.getValue(b), a);
                        items.setValue(temp, b);
                    }
                }
            }
        } catch (IndexOutOfRangeException ex) {
            throw new ArgumentOutOfRangeException(
                    "index is outside the range of valid indexes during the sorting operation", ex);
        } catch (Exception ex) {
            throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
        }
    }

    /**
     * Each round orders the keys at left, middle and right so the middle holds their median, which
     * becomes the pivot: keys 5, 1, 3 at those positions become 1, 3, 5 with pivot 3. The smaller
     * part is sorted by recursion and the larger one by the next round of the loop, which keeps
     * recursion depth near log2 of the range length.
     */
    @SuppressWarnings("unchecked")
    private static void quickSort(Object[] keys, Object[] items, Comparator comparer,
                                  int left, int right) {
        do {
            int i = left;
            int j = right;
            int p = getMedian(i, j);

            swapIfGreaterWithItems(keys, items, comparer, i, p);
            swapIfGreaterWithItems(keys, items, comparer, i, j);
            swapIfGreaterWithItems(keys, items, comparer, p, j);

            Object pivot = keys[p]; //ptr to pivot object

            // i moves right past keys below the pivot and j moves left past keys above it; a
            // mismatched pair is swapped together with its items. Crossing scans end the round,
            // and when they meet on one position no swap is needed but both still step past it.
            do {
                try {
                    while (comparer.compare(keys[i], pivot) < 0) {
                        i++;
                    }
                    while (comparer.compare(pivot, keys[j]) < 0) {
                        j--;
                    }
                } catch (IndexOutOfRangeException ex) {
                    throw new ArgumentOutOfRangeException(
                            "index is outside the range of valid indexes during the sorting operation", ex);
                } catch (Exception ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }

                if (i > j) {
                    break;
                }
                if (i < j) {
                    Object temp = keys[i];
                    keys[i] = keys[j];
                    keys[j] = temp;

                    if (items != null) {
                        temp = items[i];
                        items[i] = items[j];
                        items[j] = temp;
                    }
                }
                i++;
                j--;
            } while (i <= j);

            // Comparing the sizes of the two parts picks the smaller one for recursion.
            if ((j - left) <= (right - i)) {
                if (left < j) {
                    quickSort(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    quickSort(keys, items, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    /**
     * Same median-of-three partitioning as the Object[] version, with every read and write going
     * through getValue and setValue so primitive-backed arrays can be sorted.
     */
    @SuppressWarnings("unchecked")
    private static <T> void quickSort(Array keys, Array items, Comparator comparer,
                                      int left, int right) {
        do {
            int i = left;
            int j = right;
            int p = getMedian(i, j);

            swapIfGreaterWithItems(keys, items, comparer, i, p);
            swapIfGreaterWithItems(keys, items, comparer, i, j);
            swapIfGreaterWithItems(keys, items, comparer, p, j);

            Object pivot = keys.getValue(p); //ptr to pivot object

            do {
                try {
                    while (comparer.compare(keys.getValue(i), pivot) < 0) {
                        i++;
                    }
                    while (comparer.compare(pivot, keys.getValue(j)) < 0) {
                        j--;
                    }
                } catch (IndexOutOfRangeException ex) {
                    throw new ArgumentOutOfRangeException(
                            "index is outside the range of valid indexes during the sorting operation", ex);
                } catch (Exception ex) {
                    throw new InvalidOperationException("Unexpected exception during the sorting operation", ex);
                }

                if (i > j) {
                    break;
                }

                if (i < j) {
                    Object temp = keys.getValue(i);
                    keys.setValue(keys.getValue(j), i);
                    keys.setValue(temp, j);

                    if (items != null) {
                        temp = items.getValue(i);
                        items.setValue(items.getValue(j), i);
                        items.setValue(temp, j);
                    }
                }

                // i stops at Integer.MAX_VALUE and j at Integer.MIN_VALUE so the counters cannot
                // wrap around.
                if(i != Integer.MAX_VALUE) {
                    i++;
                }

                if(j != Integer.MIN_VALUE) {
                    j--;
                }

            } while (i <= j);

            if ((j - left) <= (right - i)) {
                if (left < j) {
                    quickSort(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    quickSort(keys, items, comparer, i, right);
                }
                right = j;
            }
        } while (left < right);
    }

    /**
     * Wrapper for rank 1; the one-index accessors forward to the varargs forms, which use only the
     * first index.
     */
    private static final class OneDimensional extends Box {

        private OneDimensional(Object javaArray, boolean isJagged) {
            super(javaArray, 1, isJagged);
        }


        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int count) {
            return new OneDimensionalEnumerator(this, startIndex, count);
        }


        @Override
        protected Object getValueImpl(int index) {
            return getValueImpl(new int[]{index});
        }


        @Override
        protected Object getValueImpl(int... indices) {
            int index = indices[0];
            return Array.getValueInternal(getArrayHelper(), getInternalObject(), index);
        }


        @Override
        protected void setValueImpl(Object value, int index) {
            setValueImpl(value, new int[]{index});
        }


        /**
         * Same null and compatibility rules as Array.setValueImpl(Object, int...), applied to a
         * single zero-based index; an out-of-range index keeps ArgumentOutOfRangeException and
         * other failures become InvalidCastException.
         */
        @Override
        protected void setValueImpl(Object value, int... indices) {
            int index = indices[0];

            Class arrayType = getArrayInfo().arrayComponentClass;
            if (value == null && arrayType.isPrimitive()) {
                value = Operators.defaultValue(arrayType);
            }

            if (value != null) {
                if (!ConversionUtils.isCompatible(value.getClass(), arrayType)) {

                    if (!arrayType.isPrimitive()) {
                        if (ConversionUtils.getUnboxedClass(arrayType) != null) {
                            throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                        }
                    } else {
                        throw new ArgumentException("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
                    }
                }
            }

            try {
                setValueInternal(getArrayHelper(), getInternalObject(), index, value);
            } catch (ArgumentOutOfRangeException argExc) {
                throw argExc;
            } catch (java.lang.Exception ex) {
                throw new InvalidCastException("Cannot save value in this array");
            }
        }
    }

    /**
     * Flat positions used by copyValues and the one-index accessors are turned into per-dimension
     * indexes with getRealIndexes; the varargs write is inherited from Array.
     */
    private final static class MultiDimensional extends Box {

        private MultiDimensional(Object javaArray, int rank, boolean isJagged) {
            super(javaArray, rank, isJagged);
        }

        @Override
        protected ArrayEnumerator createEnumerator(int startIndex, int count) {
            return new MultiDimensionalEnumerator(this, startIndex, count);
        }

        @Override
        protected Object getValueImpl(int index) {
            return getValueImpl(getRealIndexes(index));
        }

        /**
         * Peels indexes from the last dimension by remainder and division: in a 2 by 3 array flat
         * index 4 gives 4 % 3 = 1 for dimension 1, then 1 % 2 = 1 for dimension 0, so {1, 1}. This
         * row-major order matches MultiDimensionalEnumerator.
         */
        private int[] getRealIndexes(int index) {
            Info info = getArrayInfo();
            int[] result = new int[info.arrayRank];

            for (int i = info.arrayRank - 1; i >= 0; i--) {
                int length = getLength(i);
                result[i] = index % length;
                index /= length;
            }
            return result;
        }

        /**
         * Requires one index per dimension; every level but the last is read with the Object
         * helper and the last with the leaf helper.
         */
        @Override
        protected Object getValueImpl(int... indices) {
            if (getArrayInfo().arrayRank != indices.length) {
                throw new ArgumentException("Indices length does not match the array rank.");
            }

            Object array = getInternalObject();

            for (int i = 0; i < indices.length; i++) {
                array = Array.getValueInternal(
                        i == indices.length - 1 ? getArrayHelper()
                                : ArrayHelper.objectHelper(), array, indices[i]);
            }

            return array;
        }

        @Override
        protected void setValueImpl(Object value, int index) {
            setValueImpl(value, getRealIndexes(index));
        }
    }

    /**
     * Holds the state both concrete wrappers share, all set once in the constructor: the raw
     * array, its Info, and the helper matched to the innermost component class.
     */
    private abstract static class Box extends Array {

        private final ArrayHelper helper;
        private final Object javaArray;
        private final Info info;

        Box(Object javaArray, Info info) {
            //must be a simple array
            this.javaArray = javaArray;
            this.info = info; //caching amount of dimension
            this.helper = ArrayHelper.factory(info.arrayComponentClass);
        }

        /**
         * Building Info checks that javaArray is an array nested at least rank levels deep.
         */
        Box(Object javaArray, int rank, boolean jagged) {
            this(javaArray, new Info(javaArray, rank, jagged));
        }


        @Override
        protected Object getInternalObject() {
            return this.javaArray;
        }


        @Override
        protected Info getArrayInfo() {
            return this.info;
        }


        @Override
        protected ArrayHelper getArrayHelper() {
            return this.helper;
        }
    }

    /**
     * Walks zero-based positions startIndex to startIndex + count - 1. hasNext both advances and
     * reports whether the new position is in range, while next and write act on the current
     * position without moving. For startIndex 0 and count 3 the index starts at -1, three hasNext
     * calls return true and the fourth false.
     */
    private static class OneDimensionalEnumerator implements ArrayEnumerator {

        private final Array array;
        private int startIndex;
        private int index;
        private int endIndex;
        private boolean complete;

        /**
         * The copy shares the wrapped array but keeps its own position, so clones advance
         * independently.
         */
        private OneDimensionalEnumerator(OneDimensionalEnumerator copy) {
            this.array = copy.array;
            this.startIndex = copy.startIndex;
            this.index = copy.index;
            this.endIndex = copy.endIndex;
            this.complete = copy.complete;
        }

        public OneDimensionalEnumerator(Array array, int startIndex, int count) {
            this.array = array;
            this.startIndex = startIndex;
            this.endIndex = (startIndex + count) - 1;
            reset();
        }

        /**
         * next or write before the first hasNext, or after the end, throws
         * InvalidOperationException.
         */
        private void checkState() {
            if (this.index < this.startIndex) {
                throw new InvalidOperationException("Enumeration has not started.");
            }

            if (this.complete) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }


        @Override
        public Object next() {
            checkState();
            return this.array.getValueImpl(this.index);
        }


        @Override
        public void write(Object obj) {
            checkState();
            this.array.setValueImpl(obj, this.index);
        }

        private void inc() {
            this.index++;
            this.complete = this.index > this.endIndex;
        }


        @Override
        public boolean hasNext() {

            if (this.complete) {
                return false;
            }

            inc();
            return !this.complete;
        }


        /**
         * A count of 0 puts endIndex below startIndex, so the enumerator is complete at once.
         */
        @Override
        public void reset() {
            this.index = this.startIndex - 1;
            this.complete = this.startIndex > this.endIndex;
        }


        @Override
        public Object deepClone() {
            return memberwiseClone();
        }


        protected Object memberwiseClone() {
            try {
                return clone();
            } catch (CloneNotSupportedException exc) {
                throw new IllegalStateException(exc);
            }
        }


        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new OneDimensionalEnumerator(this);
        }


        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Keeps a flat index for the range check alongside per-dimension indexes that advance like an
     * odometer, last dimension fastest; next and write use those indexes directly.
     */
    @SuppressWarnings("CloneableImplementsClone")
    private static class MultiDimensionalEnumerator implements ArrayEnumerator, IEnumerator,
            ICloneable, Cloneable {

        private final Array array;
        private int startIndex;
        private int index;
        private int endIndex;
        private boolean complete;
        private int[] indices;

        /**
         * The indices array is cloned so the copy and the original advance independently while
         * sharing the wrapped array.
         */
        private MultiDimensionalEnumerator(MultiDimensionalEnumerator copy) {
            //shares the array
            this.array = copy.array;

            this.endIndex = copy.endIndex;
            this.index = copy.index;
            this.startIndex = copy.startIndex;
            this.complete = copy.complete;
            this.indices = copy.indices.clone();
        }

        MultiDimensionalEnumerator(Array javaBox, int startIndex, int count) {
            this.array = javaBox;
            this.startIndex = startIndex;
            this.endIndex = (startIndex + count) - 1;
            this.indices = new int[javaBox.getRank()];
            reset();
        }

        private void checkState() {
            if (this.index < this.startIndex) {
                throw new InvalidOperationException("Enumeration has not started");
            }
            if (this.complete) {
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }


        @Override
        public Object next() {
            checkState();
            return this.array.getValueImpl(this.indices);
        }


        @Override
        public void write(Object obj) {
            checkState();
            this.array.setValueImpl(obj, this.indices);
        }

        /**
         * Bumps the last index and carries overflow leftward: in a 2 by 3 array {0, 2} becomes {0,
         * 3}, which passes upper bound 2, so dimensions from 1 on reset to 0 and dimension 0
         * rises, giving {1, 0}. Overflowing dimension 0 marks the walk complete.
         */
        private void inc() {
            this.index++;

            if (this.index > this.endIndex) {
                this.complete = true;
                return;
            }

            int arrayRank = this.array.getRank();

            {//inc last index
                this.indices[arrayRank - 1]++;
            }

            for (int i = (arrayRank - 1); i >= 0; i--) {
                if (this.indices[i] > this.array.getUpperBound(i)) {
                    if (i == 0) {
                        this.complete = true;
                        this.indices[0] = this.array.getLowerBound(0);
                        return;

                    }

                    for (int k = i; k < arrayRank; k++) {
                        this.indices[k] = this.array.getLowerBound(k);
                    }

                    this.indices[i - 1]++;
                }
            }
        }


        @Override
        public boolean hasNext() {
            if (this.complete) {
                return false;
            }
            inc();
            return !this.complete;
        }


        /**
         * Splits startIndex into per-dimension indexes from the last dimension, then moves the
         * last index one step back so the first inc lands on startIndex. In a 2 by 3 array
         * startIndex 4 gives {1, 1}, stored as {1, 0}. mult ends as the product of all lengths, so
         * an array with a zero-length dimension, or an empty range, starts complete.
         */
        @Override
        public void reset() {
            int mult = 1;
            int t = 1;
            this.index = this.startIndex - 1;
            int[] res = {this.startIndex};

            for (int i = this.array.getRank() - 1; i >= 0; i--) {
                int length = this.array.getLength(i);
                // divRem stores the remainder, this dimension's index, in res[0]; the quotient is
                // the dividend for the dimension to its left.
                int q = msMath.divRem(res[0], length, res);
                this.indices[i] = res[0];
                res[0] = q;

                mult *= length;
            }

            t = this.array.getLength(this.indices.length - 1);

            // the last index starts one before its first position; inc() moves it forward
            this.indices[this.indices.length - 1] = this.indices[this.indices.length - 1] - 1;

            this.complete = (mult * t == 0) || (this.startIndex > this.endIndex);
        }


        @Override
        public Object deepClone() {
            return this.memberwiseClone();
        }


        protected Object memberwiseClone() {
            try {
                return clone();
            } catch (CloneNotSupportedException exc) {
                throw new IllegalStateException(exc);
            }
        }


        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new MultiDimensionalEnumerator(this);
        }


        @Override
        public void remove() {
            throw new NotSupportedException("Collection was of a fixed size.");
        }
    }

    /**
     * Adds writing at the current position, which clear, initialize and createInstanceInternal use
     * to fill elements while walking.
     */
    private interface ArrayEnumerator extends IEnumerator, ICloneable, Cloneable {

        void write(Object obj);
    }

    /**
     * Describes a Java array for a requested rank. The first loop walks the component chain,
     * counting levels and keeping the last class; with jagged set it stops after rank levels. A
     * non-array fails with "Array required", and a rank deeper than the chain is rejected.
     */
    private static final class Info {

        private final int arrayRank;
        private final Class<?> arrayComponentClass;
        private final int[] arrayUpperBounds;
        private final boolean isJagged;
        private final long longLength;

        private Info(Object array, int rank, boolean jagged) {
            int arrayRank0 = 0;
            Class<?> arrayComponentClass = null;
            Class<?> c = array.getClass().getComponentType();
            while (c != null) {
                arrayComponentClass = c;
                arrayRank0++;
                c = arrayComponentClass.getComponentType();
                if (jagged && arrayRank0 == rank) {
                    break;
                }
            }

            if (arrayRank0 == 0) {
                throw new ArgumentException("Array required");
            }
            if (rank > arrayRank0) {
                throw new ArgumentException("Required arrays dimension doesn't match to actual", "rank");
            }

            this.arrayRank = rank;
            this.arrayComponentClass = arrayComponentClass;
            this.arrayUpperBounds = new int[this.arrayRank];
            for (int i = 0; i < rank; i++) {
                this.arrayUpperBounds[i] = -1;
            }

            this.isJagged = jagged;

            // Measures each dimension from the first element of the level above, outer levels with
            // the Object helper and the last with the component helper, multiplying into
            // totalLength. For int[2][3] at rank 2: length 2 gives upper bound 1, row 0 has length
            // 3 giving upper bound 2, total 6. A zero length stops measuring and leaves later
            // upper bounds at -1; only the first element of each level is measured.
            Object tmp = array;
            arrayRank0 = 0;
            int totalLength = 1;
            ArrayHelper objHelper = ArrayHelper.objectHelper();
            ArrayHelper compHelper = ArrayHelper.factory(this.arrayComponentClass);

            // walks the first element of each level to collect the dimension lengths
            while (true) {
                // A null first element is accepted only for jagged arrays.
                if (tmp == null && !jagged) {
                    throw new ArgumentException("Jagged array not expected", "array");
                }

                boolean isNotLeaf = arrayRank0 < (this.arrayRank - 1);
                int len = isNotLeaf ? objHelper.length(tmp) : compHelper.length(tmp);

                totalLength *= len;
                if (totalLength == 0) {
                    break;
                }

                this.arrayUpperBounds[arrayRank0] = len - 1;

                if (!isNotLeaf) {
                    break;
                }

                tmp = Array.getValueInternal(objHelper, tmp, 0);
                arrayRank0++;
            }

            this.longLength = totalLength;
        }

        final boolean isValueType() {
            return false;
        }

        final boolean isPrimitive() {
            return false;
        }
    }

    /**
     * Typed list view that forwards reads, writes, searches and copies to the wrapped Array;
     * operations that would change the length throw NotSupportedException, and isReadOnly reports
     * true.
     */
    private static class GenericArray<T> implements IGenericList<T> {

        private Array array;

        private GenericArray(Array array) {
            this.array = array;
        }


        @Override
        public int indexOfItem(T item) {
            // The instance indexOf returns -1 when nothing matches.
            return this.array.indexOf(item);
        }


        @Override
        public void insertItem(int index, T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }


        @Override
        public void removeAt(int index) {
            throw new NotSupportedException("Collection is of a fixed size");
        }


        @Override
        public T get_Item(int index) {
            return (T) this.array.get_Item(index);
        }


        @Override
        public void set_Item(int index, T item) {
            this.array.set_Item(index, item);
        }


        @Override
        public int size() {
            return this.array.getLength();
        }


        @Override
        public boolean isReadOnly() {
            return true;
        }


        @Override
        public void addItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }


        @Override
        public void clear() {
            throw new NotSupportedException("Collection is read-only");
        }


        @Override
        public boolean containsItem(T item) {
            return this.array.contains(item);
        }


        @Override
        public void copyToTArray(T[] array, int arrayIndex) {
            // The target is boxed as a rank-1 jagged array and filled through copyTo, with its
            // capacity and index checks.
            this.array.copyTo(Array.boxing(array), arrayIndex);
        }


        @Override
        public boolean removeItem(T item) {
            throw new NotSupportedException("Collection is of a fixed size");
        }


        @Override
        public IGenericEnumerator<T> iterator() {
            // Each call builds a fresh enumerator over the array.
            return new GenericEnumerator<T>();
        }

        /**
         * Forwards to a wrapper enumerator created when this object is built; dispose has nothing
         * to release.
         */
        private class GenericEnumerator<T> implements IGenericEnumerator<T> {

            IEnumerator iterator = GenericArray.this.array.iterator();


            @Override
            public T next() {
                return (T) this.iterator.next();
            }


            @Override
            public void remove() {
                this.iterator.remove();
            }


            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }


            @Override
            public void reset() {
                this.iterator.reset();
            }


            @Override
            public void dispose() {
            }
        }
    }

    /**
     * Adapts a Comparison so the Comparator-based sort overloads can use it.
     */
    public static class FunctorComparer<T> implements Comparator<T> {

        private final Comparison<T> comparison;

        public FunctorComparer(Comparison<T> comparison) {
            this.comparison = comparison;

        }


        @Override
        public int compare(T o1, T o2) {
            return this.comparison.invoke(o1, o2);
        }
    }

    /**
     * initializes of array element with the following instance
     * @param <T>
     */
    public static abstract class ElementInitializer<T> {

        /**
         * createInstanceInternal calls this once for each element that reads back null.
         */
        public abstract T createInstance();
    }
}
