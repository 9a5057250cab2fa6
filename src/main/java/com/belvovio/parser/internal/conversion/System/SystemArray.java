/*
 * Wraps plain Java arrays, including nested arrays used as multi-dimensional ones, in SystemArray
 * views that offer .NET-style indexing, searching, copying, reversing, sorting and creation. Each
 * view is built once by createView, which measures the array into an ArrayDimensions record (rank,
 * element type, per-dimension upper bounds and total length) and pairs it with an ArrayAccessor
 * for the element type. Every element read and write then goes through getValueChecked and
 * setValueChecked on that accessor. SingleDimArray addresses the backing array directly, while
 * MultiDimArray turns a flat row-major index into per-dimension indices and walks down through the
 * nested arrays. Element enumerators must be advanced with hasNext before each next or setCurrent,
 * and fill, clear, default-initialisation and createArray all follow that order. getLowerBound
 * always returns 0, so bounded and flat positions coincide throughout.
 */
package com.belvovio.parser.internal.conversion.System;

import com.belvovio.parser.internal.conversion.adapter.platform.internal.arrays.ArrayAccessor;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.ICollection;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.IEnumerator;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.IList;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.LineItemBase;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.ObjectComparer;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic.Comparer;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic.EqualityComparer;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.objectmodel.ReadOnlyCollection;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.runtime.CloneableStruct;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.typing.TypeConversions;

import java.util.Comparator;

/**
 * Base class that exposes Java arrays through .NET-style array operations.
 */
@ClassMarker
public abstract class SystemArray
        implements IList, ICollection, LineItemBase, ICloneable {

    /**
     * Private, so only the nested storage classes can extend SystemArray; other code obtains views
     * through wrap, wrapRank, wrapRankFlag and newArray.
     */
    private SystemArray() {
    }

    /**
     * Returns the backing Java array object itself; toRawArray, the fast copy, the swaps and the
     * Object[] sort path use it to reach raw storage directly.
     */
    protected abstract Object getArray();

    /**
     * Shape metadata measured once when the view is built; rank, bounds, lengths and element type
     * are all read from it, so later changes to the sizes of nested sub-arrays are not reflected
     * in bounds or lengths.
     */
    protected abstract ArrayDimensions getDimensions();

    /**
     * Accessor matched to the element type, used for the innermost level of every element read and
     * write.
     */
    protected abstract ArrayAccessor getIndexer();

    /**
     * Creates an enumerator over count elements starting at flat position lowerBound; the caller
     * must call hasNext before each next or setCurrent.
     */
    protected abstract ElementEnumerator createEnumerator(int lowerBound, int count);

    /**
     * Builds a rank-1 view with exactRank true, so for an array of arrays the elements are the
     * inner arrays rather than their leaves; a null array yields null.
     */
    public static SystemArray wrap(Object array) {
        return createView(array, 1, true);
    }

    /**
     * Builds a view of the given rank with exactRank false, so the element type is the innermost
     * non-array component; for example an int[2][3] wrapped with rank 2 has element type int and
     * length 6.
     */
    public static SystemArray wrapRank(Object array, int rank) {
        return createView(array, rank, false);
    }

    /**
     * Passes exactRank through unchanged; createArrayCore and resizeArray use it to keep
     * array-typed elements whole.
     */
    public static SystemArray wrapRankFlag(Object array, int rank, boolean exactRank) {
        return createView(array, rank, exactRank);
    }

    /**
     * Returns null for a null array and rejects rank below 1; rank 1 gets the direct
     * single-dimension storage and any higher rank the nested multi-dimension storage, whose
     * constructor measures the array and throws if the rank exceeds its nesting depth.
     */
    private static ArrayStorage createView(Object array, int rank, boolean exactRank) {
        if (array == null) {
            return null;
        }
        if (rank < 1) {
            throw new ArgumentException3("Incorrect dimension of array", "rank");
        }
        switch (rank) {
            case 1:
                return new SingleDimArray(array, exactRank);
            default:
                return new MultiDimArray(array, rank, exactRank);
        }
    }

    /**
     * Exposes the backing array of a view; the null check turns a missing view into
     * ArgumentNullException2.
     */
    public static Object toRawArray(SystemArray view) {
        if (view == null) {
            throw new ArgumentNullException2("array is null");
        }
        return view.getArray();
    }

    /**
     * Null arrays pass through as null because wrap returns null for them.
     */
    public static <T> IGenericList<T> asGenericList(T[] array) {
        SystemArray view = wrap(array);
        if (view == null) {
            return null;
        }
        return toGenericList(view);
    }

    /**
     * Adapts a view to IGenericList; reads and element writes reach the view's backing array,
     * while size-changing operations are refused by the wrapper.
     */
    public static <T> IGenericList<T> toGenericList(SystemArray array) {
        return new GenericListWrapper<T>(array);
    }

    /**
     * Unlike asGenericList, a null array is rejected here instead of producing null.
     */
    public static <T> ReadOnlyCollection<T> asList(T[] array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return new ReadOnlyCollection<T>(asGenericList(array));
    }

    /**
     * A null item returns -1 straight after the array null check, before the rank, length and
     * Comparable checks; otherwise the item must be Comparable because the default ObjectComparer
     * is used, and the search covers the whole first dimension.
     */
    public static int findIndex(SystemArray array, Object item) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (item == null) {
            return -1;
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if (!(item instanceof Comparable)) {
            throw new ArgumentException2("Failed to compare two elements in the array.");
        }
        // Returns the found index, or the bitwise complement of the insertion point as produced by
        // binarySearchCore.
        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), item, null);
    }

    /**
     * Only a non-null value without a comparator has to be Comparable; a null value goes on to the
     * given comparator, or to ObjectComparer.DEFAULT when none is given.
     */
    public static int findIndexWith(SystemArray array, Object value, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.getLength() == 0) {
            return -1;
        }
        if ((comparator == null) && (value != null) && !(value instanceof Comparable)) {
            throw new ArgumentException3("comparer is null and value does not support IComparable.");
        }
        return binarySearchCore(array, array.getLowerBound(0), array.getDimensionLength(0), value, comparator);
    }

    /**
     * Searches only the range [index, index + length) with the default comparer; the array must be
     * rank 1 and the range must lie inside it.
     */
    public static int findIndexInRange(SystemArray array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0)) {
            throw new ArgumentException4("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentException4("length", "Non-negative number required.");
        }

        // Example: an array of 5 elements allows index 2 with length 3 (2 <= 0 + 5 - 3) but
        // rejects index 3 with length 3.
        if (index > (array.getLowerBound(0) + array.getDimensionLength(0)) - length) {
            throw new ArgumentException3("index and length do not specify a valid range in array.");
        }

        // An empty array returns -1 rather than the complement of an insertion point.
        if (array.getLength() == 0) {
            return -1;
        }

        if ((value != null) && !(value instanceof Comparable)) {
            throw new ArgumentException3("value does not support IComparable");
        }

        return binarySearchCore(array, index, length, value, null);
    }

    /**
     * Combines the range checks of findIndexInRange with the comparator rule of findIndexWith; a
     * null comparator is replaced inside binarySearchCore.
     */
    public static int findIndexInRangeWith(SystemArray array, int index, int length, Object value, Comparator comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        if (index < array.getLowerBound(0)) {
            throw new ArgumentException4("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentException4("length", "Non-negative number required.");
        }

        if (index > (array.getLowerBound(0) + array.getDimensionLength(0)) - length) {
            throw new ArgumentException3("index and length do not specify a valid range in array.");
        }

        if (array.getLength() == 0) {
            return -1;
        }

        if ((comparator == null) && (value != null) && !(value instanceof Comparable)) {
            throw new ArgumentException3("comparer is null and value does not support IComparable.");
        }

        return binarySearchCore(array, index, length, value, comparator);
    }

    /**
     * Binary search over a sorted range; returns the index found or the
     * bitwise complement of the insertion point.
     */
    static int binarySearchCore(SystemArray array, int index, int length, Object value, Comparator comparer) {
        // The default comparer is only needed when the caller passed null, and in that case every
        // caller has already required a non-null value to be Comparable.
        if (comparer == null) {
            comparer = ObjectComparer.DEFAULT;
        }
        // num and num2 are the inclusive low and high ends of the remaining range; when they
        // cross, num is the insertion point.
        int num = index;
        int num2 = (index + length) - 1;
        int startPos = 0;

        while (num <= num2) {
            // The midpoint is written as num + (num2 - num) / 2 so that adding two large indices
            // cannot overflow.
            startPos = num + ((num2 - num) / 2);
            int comparison = 0;
            Object elem = array.getElement(startPos);
            try {
                // Elements are the left argument, so a positive result means the element is
                // greater than value and the search moves left; any comparer exception is rethrown
                // as ArgumentException3.
                comparison = comparer.compare(elem, value);
            } catch (Exception e) {
                throw new ArgumentException3("value is not of the same type", e);
            }
            if (comparison == 0) {
                return startPos;
            }
            if (comparison > 0) {
                num2 = startPos - 1;
                continue;
            }
            num = startPos + 1;
        }

        // Example: searching 4 in {1, 3, 5}: mid 1 gives 3 < 4 so num becomes 2; mid 2 gives 5 > 4
        // so num2 becomes 1; the loop ends and ~2 = -3 is returned, which ~result turns back into
        // insertion point 2.
        return ~num;
    }

    /**
     * Searches the whole array through the T[] range overload, which supplies
     * Comparer.getDefault() for the missing comparator.
     */
    public static <T> int findIndex(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        SystemArray view = wrap(array);
        return findIndexInRangeWith(array, 0, view.getLength(), value, null);
    }

    public static <T> int findIndexWith(T[] array, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        SystemArray view = wrap(array);
        return findIndexInRangeWith(array, 0, view.getLength(), value, comparator);
    }

    public static <T> int findIndexInRange(T[] array, int index, int length, T value) {
        return findIndexInRangeWith(array, index, length, value, null);
    }

    /**
     * Works on the T[] directly rather than through a view; index is checked against 0 and the
     * range against the wrapped length.
     */
    public static <T> int findIndexInRangeWith(T[] array, int index, int length, T value, Comparator<T> comparator) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (index < 0) {
            throw new ArgumentException4("index", "Non-negative number required.");
        }

        if (length < 0) {
            throw new ArgumentException4("length", "Non-negative number required.");
        }

        SystemArray view = wrap(array);
        // Example: a length of 5 allows index 2 with length 3 but rejects index 3 with length 3,
        // since 3 > 5 - 3.
        if ((index > (view.getLength() - length))) {
            throw new ArgumentException3("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }


        if (comparator == null) {
            comparator = Comparer.getDefault();
        }

        // num is the inclusive upper end and num2 the lower end, the reverse of binarySearchCore;
        // value is the left comparator argument here, so a negative result moves the upper end
        // down.
        int num = index + length - 1;
        int num2 = index;
        int num3 = 0;

        try {
            while (num2 <= num) {
                // Shifting right by one halves the non-negative distance, keeping the midpoint
                // within int range.
                num3 = num2 + ((num - num2) >> 1);
                int num4 = comparator.compare(value, array[num3]);

                if (num4 == 0)
                    return num3;

                if (num4 < 0) {
                    num = num3 - 1;
                } else {
                    num2 = num3 + 1;
                }
            }
        } catch (PdfEncryptionException ex) {
            throw new ArgumentException2("Comparer threw an exception.", ex);
        }

        // On a miss ~num2 encodes the insertion point, e.g. position 0 gives -1 and position 3
        // gives -4.
        return ~num2;
    }

    /**
     * Overwrites count elements starting at index with the element type's default value, going
     * through the element enumerator so multi-dimensional arrays are filled in flat row-major
     * order.
     */
    public static void fillDefault(SystemArray array, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (count < 0) {
            throw new InvalidOperationException2("Non-negative number required.");
        }
        // part1 is the lower bound, which getLowerBound makes 0, so part2 is the flat start
        // offset.
        int part1 = array.getLowerBound(0);
        if (index < part1) {
            throw new InvalidOperationException2("index < lower bound");
        }
        int part2 = index - part1;
        // Example: 10 elements with index 7 and count 4 fail because 7 > 10 - 4; count 3 passes.
        if (part2 > array.getLength() - count) {
            throw new InvalidOperationException2("index + length > size");
        }
        ElementEnumerator enumerator = array.createEnumerator(part2, count);
        Class<?> type = array.getDimensions().elementType;
        // hasNext both advances and reports, and setCurrent is only legal after a true hasNext, so
        // the loop writes each position of the range once.
        while (enumerator.hasNext()) {
            // getDefaultValue is called for every slot rather than once, so each slot receives the
            // result of its own call.
            enumerator.setCurrent(TypeHelper.getDefaultValue(type));
        }
    }

    /**
     * Makes a same-typed rank-1 array of the full length and copies every element into it through
     * copyTo, so copyRange's rules apply: CloneableStruct elements are cloned, other elements are
     * stored as they are.
     */
    @Override
    public Object deepClone() {
        if (getRank() > 1) {
            throw new NotSupportedException2();
        }
        ArrayDimensions dims = getDimensions();
        // For a wrap of an array of arrays the element type is itself an array type, so the
        // clone's top level is built with that component type.
        SystemArray arr = SystemArray.newArray(TypeHelper.getType(dims.elementType), (int) dims.totalLength);
        this.copyTo(arr, 0);
        return arr;
    }

    /**
     * Delegates without checks of its own; copyRange does all validation.
     */
    public static void copy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        copyRange(sourceArray, sourceIndex, destinationArray, destinationIndex, length);
    }

    /**
     * Copies length elements from the start of each array, both lower bounds being 0.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        copyRange(sourceArray, sourceArray.getLowerBound(0), destinationArray, destinationArray.getLowerBound(0), length);
    }

    /**
     * Validates every argument before any element moves, so a rejected call leaves the destination
     * untouched. Copying then takes one of three routes: System.arraycopy for directly compatible
     * rank-1 types, a staging buffer when source and destination share storage and the ranges
     * overlap, or an element-by-element copy.
     */
    public static void copyRange(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentException4("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentException4("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentException4("destinationIndex", "Non-negative number required.");
        }
        // The checks subtract length from the total rather than adding it to the index, so the
        // comparison cannot overflow; e.g. a 10-element source with length 4 accepts sourceIndex 6
        // and rejects 7.
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException3("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringHelper.EMPTY);
        }
        // Rank equality is checked only after the lengths, so a size problem on arrays of
        // different rank reports the length error first.
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class srcType = sourceArray.getDimensions().elementType;
        Class dstType = destinationArray.getDimensions().elementType;
        // CloneableStruct elements must be cloned one by one, so they are kept off the arraycopy
        // path.
        boolean cloneable = CloneableStruct.class.isAssignableFrom(srcType);
        // System.arraycopy handles overlapping ranges within one array itself, so the fast path
        // needs no overlap check.
        if ((!cloneable) && sourceArray.getRank() == 1 && tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        // Copying forward within one backing array would overwrite source elements before they are
        // read, e.g. sourceIndex 0, destinationIndex 2, length 3 overwrites position 2 before
        // copying it; the staging buffer prevents that.
        boolean brokenCopy = ObjectHelper.referenceEquals(toRawArray(sourceArray), toRawArray(destinationArray)) && overlaps(sourceIndex, destinationIndex, length);
        if (brokenCopy) {
            // The buffer has the source element type and exactly length slots; any cloning happens
            // while it is filled.
            SystemArray tmp = SystemArray.newArray(TypeHelper.getType(srcType), length);
            copyElements(sourceArray, sourceIndex, tmp, 0, length, cloneable);
            copyElements(tmp, 0, destinationArray, destinationIndex, length, false); // already cloned
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, cloneable);
        }
    }

    /**
     * Same validation and copy routes as copyRange; the factory is used only to build the staging
     * buffer for overlapping same-array copies, where it fills the buffer's null slots before they
     * are overwritten.
     */
    public static <T> void copyWithFactory(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length, ValueFactory<T> factory) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (length < 0) {
            throw new ArgumentException4("length", "Non-negative number required.");
        }
        if (sourceIndex < 0) {
            throw new ArgumentException4("sourceIndex", "Non-negative number required.");
        }
        if (destinationIndex < 0) {
            throw new ArgumentException4("destinationIndex", "Non-negative number required.");
        }
        if (sourceIndex > sourceArray.getLength() - length) {
            throw new ArgumentException3("length");
        }
        if (destinationIndex > destinationArray.getLength() - length) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length, and the array's lower bounds"}), StringHelper.EMPTY);
        }
        if (sourceArray.getRank() != destinationArray.getRank()) {
            throw new RankException("Arrays must be of same size.");
        }

        Class srcType = sourceArray.getDimensions().elementType;
        Class dstType = destinationArray.getDimensions().elementType;
        boolean cloneable = CloneableStruct.class.isAssignableFrom(srcType);
        if ((!cloneable) && sourceArray.getRank() == 1 && tryFastCopy(sourceArray, sourceIndex, destinationArray, destinationIndex, length)) {
            return;
        }

        boolean brokenCopy = ObjectHelper.referenceEquals(toRawArray(sourceArray), toRawArray(destinationArray)) && overlaps(sourceIndex, destinationIndex, length);
        if (brokenCopy) {
            // createArray needs a Java class, so the TypeInfo2 is unwrapped with
            // getUnderlyingClass.
            SystemArray tmp = SystemArray.createArray(TypeHelper.getType(srcType).getUnderlyingClass(), length, factory);
            copyElements(sourceArray, sourceIndex, tmp, 0, length, cloneable);
            copyElements(tmp, 0, destinationArray, destinationIndex, length, false); // already cloned
        } else {
            copyElements(sourceArray, sourceIndex, destinationArray, destinationIndex, length, cloneable);
        }
    }

    /**
     * True when the ranges [sourceIndex, sourceIndex + length) and [destinationIndex,
     * destinationIndex + length) share a position but start at different indices; e.g. (0, 2, 3)
     * is true, (0, 3, 3) is false, and equal starts give false because copying each element onto
     * itself changes nothing.
     */
    private static boolean overlaps(int sourceIndex, int destinationIndex, int length) {
        return (sourceIndex < destinationIndex && sourceIndex + length > destinationIndex)
                || (destinationIndex < sourceIndex && destinationIndex + length > sourceIndex);
    }

    /**
     * Copies through getElement and setElementFallback, so on multi-dimensional views the indices
     * are flat row-major positions. Any failure during the loop is reported as a type error, and
     * elements copied before the failure stay written.
     */
    private static void copyElements(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length, boolean cloneable) {
        try {
            if (cloneable) {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElementFallback((((CloneableStruct) (sourceArray.getElement(sourceIndex + i))).Clone()), destinationIndex + i);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    destinationArray.setElementFallback(sourceArray.getElement(sourceIndex + i), destinationIndex + i);
                }
            }
        } catch (Exception e) {
            Class srcType = sourceArray.getDimensions().elementType;
            Class dstType = destinationArray.getDimensions().elementType;
            // A source typed as Object yields a plain InvalidCastException2; otherwise the message
            // names both element types.
            if (srcType.equals(java.lang.Object.class)) {
                throw new InvalidCastException2();
            }
            TypeInfo2 srcTypeInfo = TypeHelper.getType(srcType);
            TypeInfo2 dstTypeInfo = TypeHelper.getType(dstType);
            throw new ArrayTypeMismatchException(StringHelper.format(
                    "sourceArray and destinationArray are of incompatible types (Types: source={0};  target={1})",
                    new Object[]{srcTypeInfo.getFullName(), dstTypeInfo.getFullName()}));
        }
    }

    /**
     * Accepts long arguments but requires each to fit an int before delegating; negative indices
     * pass this check and are rejected afterwards by copyRange.
     */
    public static void copy(SystemArray sourceArray, long sourceIndex, SystemArray destinationArray, long destinationIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException2("sourceArray");
        }
        if (destinationArray == null) {
            throw new ArgumentNullException2("destinationArray");
        }
        if (sourceIndex < (long) Integer.MIN_VALUE || sourceIndex > (long) Integer.MAX_VALUE) {
            throw new ArgumentException4("sourceIndex", "Must be in the Int32 range.");
        }
        if (destinationIndex < (long) Integer.MIN_VALUE || destinationIndex > (long) Integer.MAX_VALUE) {
            throw new ArgumentException4("destinationIndex", "Must be in the Int32 range.");
        }
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentException4("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }

        copyRange(sourceArray, (int) sourceIndex, destinationArray, (int) destinationIndex, (int) length);
    }

    /**
     * Only length needs checking here; null arrays are caught by the int overload.
     */
    public static void copy(SystemArray sourceArray, SystemArray destinationArray, long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new ArgumentException4("length", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copy(sourceArray, destinationArray, (int) length);
    }

    /**
     * Returns false without copying when TypeConversions reports that the element types cannot be
     * copied directly, leaving the caller to copy element by element; it performs no bounds checks
     * of its own.
     */
    private static boolean tryFastCopy(SystemArray sourceArray, int sourceIndex, SystemArray destinationArray, int destinationIndex, int length) {
        Class srcType = sourceArray.getDimensions().elementType;
        Class dstType = destinationArray.getDimensions().elementType;

        if (TypeConversions.canCopyDirectly(srcType, dstType)) {
            System.arraycopy(toRawArray(sourceArray), sourceIndex, toRawArray(destinationArray), destinationIndex, length);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies this whole rank-1 array into array starting at index; the room check runs before the
     * destination rank and index checks, and the copy itself goes through copyRange.
     */
    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Example: copying 3 elements into a 5-element destination allows index 2 (2 + 3 <= 5) but
        // rejects index 3.
        if (index + getDimensionLength(0) > array.getLowerBound(0) + array.getDimensionLength(0)) {
            throw new ArgumentException3(StringHelper.concat(new String[]{"Destination array was not long ", "enough. Check destIndex and length, and the array's ", "lower bounds."}));
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < 0) {
            throw new ArgumentException4("index", "Non-negative number required.");
        }
        copyRange(this, getLowerBound(0), array, index, getDimensionLength(0));
    }

    /**
     * Narrows a long index after checking that it lies in 0..Integer.MAX_VALUE.
     */
    public void copyTo(SystemArray array, long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentException4("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        copyTo(array, (int) index);
    }

    /**
     * Linear equality scan over the whole array; a miss returns the lower bound minus one, that is
     * -1.
     */
    public static int indexOfElement(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOfElementInRange(array, value, 0, array.getLength());
    }

    /**
     * count is derived as length - startIndex, so a startIndex equal to the length searches
     * nothing and returns -1.
     */
    public static int indexOfElementFrom(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOfElementInRange(array, value, startIndex, array.getLength() - startIndex);
    }

    public static int indexOfElementInRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        // Rejects startIndex below the lower bound or past upperBound - count + 1. Example: 5
        // elements (upper bound 4) with startIndex 2 accept count 3 (1 > 1 is false) and scan
        // 2..4, but reject count 4; the message depends only on whether count is negative.
        if (count < 0 || startIndex < array.getLowerBound(0)
                || startIndex - 1 > array.getUpperBound(0) - count) {
            throw new ArgumentException4(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        final int max = startIndex + count;
        for (int i = startIndex; i < max; i++) {
            // The scan stops at the first match, so the lowest matching index in the range is
            // returned.
            if (ObjectHelper.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        return array.getLowerBound(0) - 1;
    }

    public static <T> int indexOfElement(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOfElementInRange(array, value, 0, wrap(array).getLength());
    }

    public static <T> int indexOfElementFrom(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        return indexOfElementInRange(array, value, startIndex, wrap(array).getLength() - startIndex);
    }

    /**
     * Same range rule as the SystemArray overload, but it reads array[i] directly and compares
     * with a default EqualityComparer; a miss returns -1, matching the view's lower bound minus
     * one.
     */
    public static <T> int indexOfElementInRange(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (count < 0 || startIndex < wrap(array).getLowerBound(0)
                || startIndex - 1 > wrap(array).getUpperBound(0) - count) {
            throw new ArgumentException4(count < 0 ? "count" : "startIndex",
                    count < 0 ? "Count must be positive and count must refer to a location within the string/array/collection."
                            : "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        final int max = startIndex + count;
        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = startIndex; i < max; i++) {
            if (comparer.areEqual(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty array returns lower bound minus one before startIndex could become -1 and fail
     * validation.
     */
    public static int lastIndexOfElement(SystemArray array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getLength() == 0) {
            return array.getLowerBound(0) - 1;
        }
        return lastIndexOfElementFrom(array, value, array.getLength() - 1);
    }

    public static int lastIndexOfElementFrom(SystemArray array, Object value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // count reaches back to the lower bound, so the whole prefix up to startIndex is searched;
        // e.g. startIndex 4 gives count 5.
        return lastIndexOfElementInRange(array, value, startIndex, startIndex - array.getLowerBound(0) + 1);
    }

    /**
     * Scans downward from startIndex over count elements and returns the highest matching index in
     * that range.
     */
    public static int lastIndexOfElementInRange(SystemArray array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int lb = array.getLowerBound(0);
        if (array.getLength() == 0) {
            return lb - 1;
        }
        // startIndex must itself be a valid index here, unlike the forward search where it may
        // equal the length.
        if (startIndex < lb || startIndex > array.getUpperBound(0)) {
            throw new ArgumentException4("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        // Example: startIndex 4 with count 3 checks 4, 3 and 2; count 6 fails because 4 - 6 + 1 is
        // below 0.
        if (count < 0 || startIndex - count + 1 < lb) {
            throw new ArgumentException4("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (ObjectHelper.areEqual(array.getElement(i), value)) {
                return i;
            }
        }
        return lb - 1;
    }

    public static <T> int lastIndexOfElement(T[] array, T value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // An empty array returns -1 before startIndex would become -1 and fail validation.
        if (wrap(array).getLength() == 0) {
            return -1;
        }
        return lastIndexOfElementFrom(array, value, wrap(array).getLength() - 1);
    }

    public static <T> int lastIndexOfElementFrom(T[] array, T value, int startIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        // count is startIndex + 1, reaching back to position 0.
        return lastIndexOfElementInRange(array, value, startIndex, startIndex + 1);
    }

    public static <T> int lastIndexOfElementInRange(T[] array, T value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < wrap(array).getLowerBound(0)
                || startIndex > wrap(array).getUpperBound(0)) {
            throw new ArgumentException4("startIndex",
                    "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (count < 0 || startIndex - count + 1 < wrap(array).getLowerBound(0)) {
            throw new ArgumentException4("count",
                    "Count must be positive and count must refer to a location within the string/array/collection.");
        }
        // Uses the default EqualityComparer on the raw elements, as the forward T[] search does.
        EqualityComparer comparer = new EqualityComparer.DefaultEqualityComparer<>();
        for (int i = startIndex; i >= startIndex - count + 1; i--) {
            if (comparer.areEqual(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swap operation chosen once per array by createSwapper.
     */
    interface ElementSwapper {
        void swap(int left, int right);
    }

    /**
     * Picks a direct Object[] swap when the raw array is an Object[], and otherwise a swap through
     * the element accessor, which serves primitive arrays.
     */
    static ElementSwapper createSwapper(final SystemArray array) {
        if (toRawArray(array) instanceof java.lang.Object[]) {
            return new ElementSwapper() {
                @Override
                public void swap(int a, int b) {
                    array.swapElements(a, b);
                }
            };
        } else {
            return new ElementSwapper() {
                @Override
                public void swap(int a, int b) {
                    array.swapViaAccessor(a, b);
                }
            };
        }
    }

    /**
     * Only reached through the swapper createSwapper builds for Object[] backing arrays.
     */
    private void swapElements(int a, int b) {
        Object values = toRawArray(this);
        java.lang.Object[] array = values instanceof java.lang.Object[] ? (java.lang.Object[]) values : null;
        java.lang.Object tmp = array[a];
        array[a] = array[b];
        array[b] = tmp;
    }

    /**
     * Reads b through getElement1D, so b is bounds-checked against the view, and writes both slots
     * through setElementFallback, which applies the storage's widening and null rules.
     */
    private void swapViaAccessor(int a, int b) {
        java.lang.Object tmp = getElement(a);
        setElementFallback(getElement1D(b), a);
        setElementFallback(tmp, b);
    }

    /**
     * Reverses the whole first dimension in place.
     */
    public static void reverse(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        reverseRange(array, array.getLowerBound(0), array.getDimensionLength(0));
    }

    /**
     * Swaps pairs from both ends inward over [index, index + length); Object[] storage is swapped
     * directly, any other storage through the accessor swapper.
     */
    public static void reverseRange(SystemArray array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (array.getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }


        if (index < array.getLowerBound(0) || length < 0) {
            throw new ArgumentException4(index < 0 ? "index" : "length", "Non-negative number required.");
        }

        // upperBound + 1 is the length, e.g. 5 elements allow index 1 with length 4 but reject
        // index 2 with length 4.
        if (index > (array.getUpperBound(0) + 1) - length) {
            throw new ArgumentException3("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        // num is the last position of the range. Example: index 0, length 4 swaps 0 with 3, then 1
        // with 2, and stops once index passes num; an odd middle element stays in place.
        int num = index + length - 1;
        Object values = toRawArray(array);
        if (values instanceof java.lang.Object[]) {
            java.lang.Object[] tmp = (java.lang.Object[]) values;
            while (index < num) {
                java.lang.Object tmp2 = tmp[index];
                tmp[index++] = tmp[num];
                tmp[num--] = tmp2;
            }
            return;
        }

        // Reached only when the raw array is not an Object[], so createSwapper returns the
        // accessor-based swapper here.
        ElementSwapper swapper = createSwapper(array);
        while (index < num) {
            swapper.swap(index++, num--);
        }
    }

    /**
     * Replaces null slots with the element type's default when that default is non-null; slots
     * already holding a value are left alone, and nothing is written when the default is null. The
     * first slot reuses the default computed above, while each later slot gets the result of its
     * own getDefaultValue call.
     */
    public void initializeDefaults() {
        ElementEnumerator enumerator = createEnumerator(0, getLength());
        Class elementType = getDimensions().elementType;
        Object defaultElem = TypeHelper.getDefaultValue(elementType);
        if (defaultElem != null) {
            if (enumerator.hasNext()) {
                Object value = enumerator.next();
                if (value == null) {
                    enumerator.setCurrent(defaultElem);
                }
            }
            while (enumerator.hasNext()) {
                Object def = TypeHelper.getDefaultValue(elementType);
                Object value = enumerator.next();
                if (value == null) {
                    enumerator.setCurrent(def);
                }
            }
        }
    }

    @Override
    public boolean isFixedSize() {
        // fixed size for all arrays
        return true;
    }

    /**
     * Element writes are allowed, so the array reports itself as not read-only even though its
     * size is fixed.
     */
    @Override
    public boolean isReadOnly2() {
        return false;
    }

    /**
     * Checks the flat index against the total length before the rank, so on a multi-dimensional
     * array an out-of-range index reports the index error and an in-range one the rank error.
     */
    @Override
    public Object getItem(int index) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentException4("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException3("Only single dimension arrays are supported.");
        }
        return getElement(index);
    }

    /**
     * Same check order as getItem; the write goes through setElementFallback and so follows the
     * storage's widening and null rules.
     */
    @Override
    public void setItem(int index, Object value) {
        if (index >= getLength() || index < 0) {
            throw new ArgumentException4("index");
        }
        if (getRank() > 1) {
            throw new ArgumentException3("Only single dimension arrays are supported.");
        }
        setElementFallback(value, index);
    }

    /**
     * Every size-changing IList operation is refused because the array cannot grow or shrink.
     */
    @Override
    public int addItem4(Object value) {
        throw new ObjectDisposedException2("Collection was of a fixed size.");
    }

    @Override
    public void removeItem3(Object value) {
        throw new ObjectDisposedException2("Collection was of a fixed size.");
    }

    @Override
    public void insertItem2(int index, Object value) {
        throw new ObjectDisposedException2("Collection was of a fixed size.");
    }

    @Override
    public void removeAt4(int index) {
        throw new ObjectDisposedException2("Collection was of a fixed size.");
    }

    /**
     * Clearing resets every element to the element type's default instead of removing anything.
     */
    @Override
    public void clear() {
        SystemArray.fillDefault(this, getLowerBound(0), getLength());
    }

    /**
     * Linear scan over flat positions, returning true on the first match.
     */
    @Override
    public boolean contains(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }

        int len = getLength();
        for (int i = 0; i < len; i++) {
            if (ObjectHelper.areEqual(getElement(i), value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position shifted by the lower bound, and the lower bound minus one when the
     * value is absent.
     */
    @Override
    public int indexOf(Object value) {
        if (getRank() > 1) {
            throw new RankException("Only single dimension arrays are supported.");
        }
        int len = getLength();
        for (int i = 0; i < len; i++) {
            if (ObjectHelper.areEqual(getElement(i), value)) {
                return i + getLowerBound(0);
            }
        }
        return getLowerBound(0) - 1;
    }

    @Override
    public int size() {
        return getLength();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public java.lang.Object getSyncRoot() {
        return this;
    }

    /**
     * Fresh enumerator over every element in flat order; the caller must call hasNext before next.
     */
    @Override
    public IEnumerator iterator() {
        return createEnumerator(0, getLength());
    }

    /**
     * Translates accessor failures: an index outside the array becomes ArgumentException4 and a
     * value the array cannot store becomes InvalidCastException2.
     */
    private static void setValueChecked(ArrayAccessor Indexer, Object array, int index, Object value) {
        try {
            Indexer.set(array, index, value);
        } catch (ArrayIndexOutOfBoundsException argoor) {
            throw new ArgumentException4("index is outside the range of valid indexes for the current Array", argoor);
        } catch (java.lang.ArrayStoreException argex) {
            throw new InvalidCastException2(argex.getMessage());
        }
    }

    /**
     * Out-of-range reads surface as InvalidOperationException2, a different type than the one used
     * for writes.
     */
    private static Object getValueChecked(ArrayAccessor Indexer, Object array, int index) {
        try {
            return Indexer.get(array, index);
        } catch (ArrayIndexOutOfBoundsException argoor) {
            throw new InvalidOperationException2("index is outside the range of valid indexes for the current Array", argoor);
        }
    }

    /**
     * Flat read through the element accessor on the top-level array; the storage classes override
     * this.
     */
    protected Object getElement(int index) {
        return getValueChecked(getIndexer(), getArray(), index);
    }

    /**
     * Concrete storages store the value; the base implementation rejects it.
     */
    protected void setElementFallback(Object val, int index) {
        throw new ArgumentException2("Array was not a one-dimensional array.");
    }

    /**
     * All but the last index select nested sub-arrays through the Object accessor, and the last
     * reads through the element accessor. Example: indices (1, 2) on an int[][] read outer[1],
     * then element 2 of that int[].
     */
    protected Object getElementAt(int... indices) {
        Object cur = getArray();
        int lastIndx = indices.length - 1;
        for (int i = 0; i < lastIndx; i++) {
            cur = getValueChecked(ArrayAccessor.forObjects(), cur, indices[i]);
        }

        return getValueChecked(getIndexer(), cur, indices[lastIndx]);
    }

    /**
     * A null stored into a primitive array is replaced by TypeHelper's default value for that
     * type.
     */
    protected void setElementAt(Object val, int... indices) {
        Class elementClass = getDimensions().elementType;
        if ((val == null) && (elementClass.isPrimitive())) {
            val = TypeHelper.getDefaultValue(elementClass);
        }
        // Rejects a value whose class cannot widen to the element type, but only when the element
        // type is primitive or has a primitive form through toPrimitive; other element types are
        // left to the array's own store check.
        if ((val != null) && !(TypeConversions.canWiden(val.getClass(), elementClass))
                && (elementClass.isPrimitive() || TypeConversions.toPrimitive(elementClass) != null)) {
            throw new ArgumentException3("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
        }

        Object cur = getArray();
        int lastIndx = indices.length - 1;
        for (int i = 0; i < lastIndx; i++) {
            cur = getValueChecked(ArrayAccessor.forObjects(), cur, indices[i]);
        }

        // Index errors keep their ArgumentException4 type, and every other storage failure is
        // reported as InvalidCastException2.
        try {
            setValueChecked(getIndexer(), cur, indices[lastIndx], val);
        } catch (ArgumentException4 argex) {
            throw argex;
        } catch (Exception e) {
            throw new InvalidCastException2("Cannot save value in this array");
        }
    }

    /**
     * Requires exactly one index per dimension; the indices are not range-checked here, so an
     * out-of-range one fails inside the accessor calls.
     */
    public Object getValue(int... indices) {
        if (indices == null) {
            throw new ArgumentNullException2("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException3("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }
        return getElementAt(indices);
    }

    /**
     * Same index-count rule as getValue; the value then passes the null-default and widening rules
     * of setElementAt.
     */
    public void setValue(Object val, int... indices) {
        if (indices == null) {
            throw new ArgumentNullException2("indices");
        }
        if (getRank() != indices.length) {
            throw new ArgumentException3("The number of dimensions in the current Array is not equal to the number of elements in indices");
        }

        setElementAt(val, indices);
    }

    public int getRank() {
        return getDimensions().rank;
    }

    /**
     * Lower bounds are always zero.
     */
    public int getLowerBound(int dimension) {
        if (dimension < 0) {
            throw new InvalidOperationException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new InvalidOperationException2("dimension is equal to or greater than Rank");
        }
        return 0;
    }

    /**
     * Allocates a rank-1 array of elementType, wraps it with exactRank true, then calls
     * factory.create() once for each slot that reads as null.
     */
    public static <T> SystemArray createArray(Class<T> elementType, int length, ValueFactory<T> factory) {
        SystemArray result = wrap(java.lang.reflect.Array.newInstance(elementType, length));
        ElementEnumerator enumerator = result.createEnumerator(0, length);

        while (enumerator.hasNext()) {
            if (enumerator.next() == null) {
                enumerator.setCurrent(factory.create());
            }
        }

        return result;
    }

    /**
     * Convenience overloads build the lengths array for one, two or three dimensions.
     */
    public static SystemArray newArray(TypeInfo2 elementType, int length) {
        return newArray(elementType, new int[]{length});
    }

    public static SystemArray newArray(TypeInfo2 elementType, int length1, int length2) {
        return newArray(elementType, new int[]{length1, length2});
    }

    public static SystemArray newArray(TypeInfo2 elementType, int length1, int length2, int length3) {
        return newArray(elementType, new int[]{length1, length2, length3});
    }

    /**
     * Checks the arguments, refuses more than 32 dimensions and the void type, then creates the
     * array with no lower bounds.
     */
    public static SystemArray newArray(TypeInfo2 elementType, int... lengths) {
        if (elementType == null)
            throw new ArgumentNullException2("elementType");
        if (lengths == null)
            throw new ArgumentNullException2("lengths");
        if (lengths.length > 32)
            throw new TypeLoadException("Array has too many dimensions.");

        // array intentionally null since it is not implemented.
        int[] array = null;
        if (elementType.isSameType(TypeHelper.getType(void.class))) {
            throw new ObjectDisposedException2("Array type can not be void");
        }

        return createArrayCore(elementType, lengths, array);
    }

    /**
     * Validates each length and that lowerBound + length fits an int, computing the sum in long so
     * it cannot wrap; e.g. lower bound 10 with length Integer.MAX_VALUE is rejected.
     */
    public static SystemArray newArray(TypeInfo2 elementType, int[] lengths, int[] lowerBounds) {
        if (elementType == null)
            throw new ArgumentNullException2("elementType");
        if (lengths == null)
            throw new ArgumentNullException2("lengths");
        if (lowerBounds == null)
            throw new ArgumentNullException2("lowerBounds");
        if (elementType.isSameType(TypeHelper.getType(void.class))) {
            throw new ObjectDisposedException2("Array type can not be void");
        }

        if (lengths.length < 1)
            throw new ArgumentException3("Must provide at least one rank.");
        if (lengths.length != lowerBounds.length)
            throw new ArgumentException3("Number of lengths and lowerBounds must match.");

        for (int i = 0; i < lowerBounds.length; i++) {
            if (lengths[i] < 0)
                throw new ArgumentException4("lengths[" + i + "]", "Non-negative number required.");
            if ((long) lowerBounds[i] + lengths[i] > Integer.MAX_VALUE)
                throw new ArgumentException4("lengths", "Length + bound must not exceed Int32.MaxValue.");
        }
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }

        return createArrayCore(elementType, lengths, lowerBounds);
    }

    /**
     * Validates the lengths again, allocates with java.lang.reflect.Array.newInstance, wraps the
     * result at the requested rank and fills null slots with defaults.
     */
    private static SystemArray createArrayCore(TypeInfo2 elementType, int[] lengths, int[] lowerBounds) {
        if (lowerBounds != null) {
            throw new NotSupportedException2("Not implemented yet");
        }
        if (lengths == null) {
            throw new ArgumentNullException2("lengths");
        }
        if (lengths.length < 1)
            throw new ArgumentException3("Arrays must contain >= 1 elements.");
        if (lengths.length > 32) {
            throw new TypeLoadException("Array has too many dimensions.");
        }
        for (int i = 0; i < lengths.length; i++)
            if (lengths[i] < 0)
                throw new ArgumentException4("lengths[" + i + ']', "Non-negative number required.");

        // Counts how many array levels the element type itself has, e.g. 0 for int and 1 for
        // int[]; a non-zero depth sets exactRank so the view stops at the requested rank instead
        // of descending into the element arrays.
        int max_js_depth = 0;
        Class<?> type = elementType.getUnderlyingClass().getComponentType();
        while (type != null) {
            ++max_js_depth;
            type = type.getComponentType();
        }

        Object instance = null;

        // Several lengths create a rectangular nested array in one call; a single length uses the
        // one-dimension form.
        if (lengths.length > 1) {
            instance = java.lang.reflect.Array.newInstance(elementType.getUnderlyingClass(), lengths);
        } else {
            instance = java.lang.reflect.Array.newInstance(elementType.getUnderlyingClass(), lengths[0]);
        }

        SystemArray result = wrapRankFlag(instance, lengths.length, max_js_depth > 0);
        // Reference-typed slots start as null, and initializeDefaults replaces them when the
        // element type has a non-null default.
        result.initializeDefaults();

        return result;
    }

    /**
     * Counts the leading '[' characters of a JVM array class name, e.g. 2 for "[[I"; the name must
     * be non-empty.
     */
    private static int countBrackets(String name) {
        if (name.charAt(0) == '[') {
            int i = 1;
            while (name.charAt(i) == '[') {
                ++i;
            }
            return i;
        }
        return 0;
    }

    /**
     * arr is a one-slot holder whose element 0 is replaced by the resized array so the caller sees
     * the new array. A null slot gets a fresh array of new_size, and an equal size leaves the slot
     * untouched.
     */
    public static <T> void resizeArray(T[][] arr, int new_size) {
        if (new_size < 0) {
            throw new ArgumentException4("Non-negative number required.");
        }

        // The element class comes from arr's own type, T[][] giving T.
        if (arr[0] == null) {
            arr[0] = (T[]) toRawArray(newArray(TypeHelper.getType(arr.getClass().getComponentType().getComponentType()), new_size));
            return;
        }

        int size = arr[0].length;
        if (size == new_size) {
            return;
        }

        // The nesting depth of the element type sets exactRank for the old array's view, as in
        // createArrayCore.
        int max_js_depth = 0;
        Class<?> type = arr[0].getClass().getComponentType();
        while (type != null) {
            ++max_js_depth;
            type = type.getComponentType();
        }

        SystemArray result = SystemArray.newArray(TypeHelper.getType(arr[0].getClass().getComponentType()), new_size);
        // Copies the min(new_size, size) leading elements, e.g. shrinking 5 to 3 keeps the first
        // 3; an empty old array has nothing to copy.
        if (size != 0) {
            tryFastCopy(SystemArray.wrapRankFlag(arr[0], 1, max_js_depth > 0), 0, result, 0, MathHelper.min(new_size, size));
        }

        arr[0] = (T[]) toRawArray(result);
    }

    /**
     * Narrows the stored long total; getLongLength returns it without narrowing.
     */
    public int getLength() {
        return (int) (getDimensions().totalLength);
    }

    public long getLongLength() {
        return getDimensions().totalLength;
    }


    /**
     * Bounds-checked single-index read; unlike getItem it fails with InvalidOperationException2
     * for a bad index.
     */
    public Object getElement1D(int index) {
        if (getRank() != 1) {
            throw new ArgumentException3("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new InvalidOperationException2("index is outside the range of valid indexes for the current Array");
        }
        return getElement(index);
    }

    /**
     * Checks the rank, then each index against its dimension's bounds, before walking the nested
     * arrays.
     */
    public Object getElement2D(int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException3("The current Array does not have exactly two dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new InvalidOperationException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new InvalidOperationException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        return getElementAt(index1, index2);
    }

    /**
     * Three-index form of getElement2D with the same checks per dimension.
     */
    public Object getElement3D(int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException3("The current Array does not have exactly three dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new InvalidOperationException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new InvalidOperationException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new InvalidOperationException2("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        return getElementAt(index1, index2, index3);
    }

    /**
     * The long overloads narrow each index after a 0..Integer.MAX_VALUE check and then use the int
     * versions.
     */
    public Object getElementByIndex(long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentException4("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return getElement1D((int) index);
    }

    public Object getElement2DByIndex(long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return getElement2D((int) index1, (int) index2);
    }

    public Object getElement3DByIndex(long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        return getElement3D((int) index1, (int) index2, (int) index3);
    }

    /**
     * Subtracting the lower bound turns the bounded index into the flat position
     * setElementFallback expects; with lower bound 0 the two are equal.
     */
    public void setElement(Object value, int index) {
        if (getRank() != 1) {
            throw new ArgumentException3("Array was not a one-dimensional array.");
        }
        if (index < getLowerBound(0) || index > getUpperBound(0)) {
            throw new InvalidOperationException2("index is outside the range of valid indexes for the current Array");
        }

        setElementFallback(value, index - getLowerBound(0));
    }

    /**
     * Checks each index against its dimension's bounds, then writes through setElementAt with the
     * widening and null rules.
     */
    public void setElement2D(Object value, int index1, int index2) {
        if (getRank() != 2) {
            throw new ArgumentException3("The current Array does not have exactly two dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new InvalidOperationException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new InvalidOperationException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        setElementAt(value, index1, index2);
    }

    public void setElement3D(Object value, int index1, int index2, int index3) {
        if (getRank() != 3) {
            throw new ArgumentException3("The current Array does not have exactly three dimensions.");
        }
        if (index1 < getLowerBound(0) || index1 > getUpperBound(0)) {
            throw new InvalidOperationException2("Index1 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index2 < getLowerBound(1) || index2 > getUpperBound(1)) {
            throw new InvalidOperationException2("Index2 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        if (index3 < getLowerBound(2) || index3 > getUpperBound(2)) {
            throw new InvalidOperationException2("Index3 is outside the range of valid indexes for the corresponding dimension of the current Array");
        }
        setElementAt(value, index1, index2, index3);
    }

    public void setElementByIndex(Object value, long index) {
        if (index < 0 || index > Integer.MAX_VALUE) {
            throw new ArgumentException4("index", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        setElement(value, (int) index);
    }

    /**
     * Goes through setValue rather than setElement2D, so only the number of indices is checked
     * before the write and an out-of-range index fails inside the accessor calls instead of a
     * bounds check here.
     */
    public void setElement2DByIndex(Object value, long index1, long index2) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        setValue(value, (int) index1, (int) index2);
    }

    public void setElement3DByIndex(Object value, long index1, long index2, long index3) {
        if (index1 < 0 || index1 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index1", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index2 < 0 || index2 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index2", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        if (index3 < 0 || index3 > Integer.MAX_VALUE) {
            throw new ArgumentException4("index3", "Value must be >= 0 and <= Int32.MaxValue.");
        }
        setValue(value, (int) index1, (int) index2, (int) index3);
    }

    /**
     * Dimensions store length - 1, so this returns the last valid index: 3 for a 4-element
     * dimension and -1 for an empty one.
     */
    public int getUpperBound(int dimension) {
        if (dimension < 0) {
            throw new InvalidOperationException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new InvalidOperationException2("dimension is equal to or greater than Rank");
        }
        return getDimensions().lengths[dimension];
    }

    /**
     * Adds one back to the stored upper bound, giving the dimension's length.
     */
    public int getDimensionLength(int dimension) {
        if (dimension < 0) {
            throw new InvalidOperationException2("dimension is less than zero");
        }
        if (dimension >= getRank()) {
            throw new InvalidOperationException2("dimension is equal to or greater than Rank");
        }

        return getDimensions().lengths[dimension] + 1;
    }

    /**
     * Sorts the whole array with the default comparer through sortKeysRangeWith.
     */
    public static void sort(SystemArray array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        SystemArray.sortKeysRangeWith(array, null, array.getLowerBound(0), array.getLength(), null);
    }

    public static <T> void sort(T[] array) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        SystemArray.sortRangeWith(array, wrap(array).getLowerBound(0), array.length, null);
    }

    public static <T> void sort(T[] array, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        SystemArray.sortRangeWith(array, 0, array.length, comparer);
    }

    /**
     * Rejects a null comparison, then adapts it to a Comparator for the comparer overload.
     */
    public static <T> void sort(T[] array, Comparison<T> comparison) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (comparison == null) {
            throw new ArgumentNullException2("comparison");
        }
        sort(array, new ComparisonComparer<T>(comparison));
    }

    /**
     * Sorts keys and reorders items in step, so items[i] stays paired with keys[i]; items may be
     * null.
     */
    public static void sortKeys(SystemArray keys, SystemArray items) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        SystemArray.sortKeysRangeWith(keys, items, keys.getLowerBound(0), keys.getLength(), null);
    }

    public static void sortWith(SystemArray array, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        SystemArray.sortKeysRangeWith(array, null, array.getLowerBound(0), array.getLength(), comparer);
    }

    public static <TKey, TValue> void sortPair(TKey[] keys, TValue[] items) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        SystemArray.sortPairRangeWith(keys, items, 0, keys.length, null);
    }

    public static <T> void sortRange(T[] array, int index, int length) {
        SystemArray.sortRangeWith(array, index, length, null);
    }

    /**
     * Adapter that forwards compare to a Comparison.
     */
    public static class ComparisonComparer<T> implements Comparator<T> {

        private final Comparison<T> comparison;

        public ComparisonComparer(Comparison<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T x, T y) {
            return comparison.compare(x, y);
        }
    }

    public static <TKey, TValue> void sortPairWith(TKey[] keys, TValue[] items, Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        SystemArray.sortPairRangeWith(keys, items, 0, keys.length, comparer);
    }

    public static void sortKeysWith(SystemArray keys, SystemArray items, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        SystemArray.sortKeysRangeWith(keys, items, keys.getLowerBound(0), keys.getLength(), comparer);
    }

    public static void sortRange(SystemArray array, int index, int length) {
        SystemArray.sortKeysRangeWith(array, null, index, length, null);
    }

    public static void sortRangeWith(SystemArray array, int index, int length, Comparator comparer) {
        SystemArray.sortKeysRangeWith(array, null, index, length, comparer);
    }

    /**
     * Ranges of zero or one element are left as they are; a null comparer falls back to
     * Comparer.getDefault().
     */
    public static <T> void sortRangeWith(T[] array, int index, int length, Comparator<T> comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentException4(length < 0 ? "length" : "index", "Non-negative number required");
        }
        // Example: a 10-element array accepts index 6 with length 4 but rejects index 7 with
        // length 4.
        if ((array.length - index) < length) {
            throw new ArgumentException3("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (length > 1) {
            Comparator<T> defaultComparer = (Comparator<T>) Comparer.getDefault();
            if ((comparer == null) || (comparer == defaultComparer)) {
                sortPairRangeWith(array, null, index, length, defaultComparer);
            } else {
                sortPairRangeWith(array, null, index, length, comparer);
            }
        }
    }

    public static void sortKeysRange(SystemArray keys, SystemArray items, int index, int length) {
        SystemArray.sortKeysRangeWith(keys, items, index, length, null);
    }

    public static <TKey, TValue> void sortPairRange(TKey[] keys, TValue[] items, int index, int length) {
        SystemArray.sortPairRangeWith(keys, items, index, length, null);
    }

    /**
     * Validates the range against keys and, when given, items; then sorts keys[index .. index +
     * length - 1] with quickSortPairs, moving items along with their keys.
     */
    public static <TKey, TValue> void sortPairRangeWith(TKey[] keys, TValue[] items, int index, int length, Comparator<TKey> comparer) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (index < 0 || length < 0) {
            throw new ArgumentException4(length < 0 ? "length" : "index", "Non-negative number required");
        }
        if (keys.length - index < length || (items != null && index > items.length - length)) {
            throw new ArgumentException3("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }

        if ((comparer == null)) {
            comparer = (Comparator<TKey>) Comparer.getDefault();
        }
        if (length > 1) {
            Comparator<TKey> defaultComparer = (Comparator<TKey>) Comparer.getDefault();
            if ((comparer == null) || (comparer == defaultComparer)) {
                quickSortPairs(keys, items, index, (index + length) - 1, defaultComparer);
            } else {
                quickSortPairs(keys, items, index, (index + length) - 1, comparer);
            }
        }
    }

    /**
     * Recursive partition sort on the inclusive range [left, right] using the middle key's value
     * as pivot. i scans right past keys smaller than the pivot and j scans left past larger ones;
     * the pair found is swapped, together with the matching items, and both indices move on. The
     * parts [left, j] and [i, right] are then sorted recursively.
     */
    private static <TKey, TValue> void quickSortPairs(TKey[] keys, TValue[] items, int left, int right, Comparator<TKey> comparer) {
        int i = left;
        int j = right;
        // The pivot value is captured before any swap, so later swaps do not change what is
        // compared against.
        TKey pivot = keys[(left + right) / 2];

        while (true) {
            // Keys equal to the pivot stop both scans, so runs of duplicates are swapped across
            // rather than skipped past.
            while (comparer.compare(keys[i], pivot) < 0) {
                ++i;
            }

            while (comparer.compare(keys[j], pivot) > 0) {
                --j;
            }

            // While the scans have not crossed, the out-of-place pair is swapped and both indices
            // step inward.
            if (i <= j) {
                TKey tmp_i = keys[i];
                keys[i] = keys[j];
                keys[j] = tmp_i;

                if (items != null) {
                    TValue tmp_j = items[i];
                    items[i] = items[j];
                    items[j] = tmp_j;
                }

                i++;
                j--;
            }

            if (i >= j) {
                break;
            }
        }

        if (left < j) {
            quickSortPairs(keys, items, left, j, comparer);
        }
        if (i < right) {
            quickSortPairs(keys, items, i, right, comparer);
        }
    }

    /**
     * Validates rank 1, equal lower bounds and the range, then sorts [index, index + length - 1].
     * When keys, and items if given, are Object[] the raw arrays are sorted directly; otherwise
     * every access goes through the views' bounds-checked element methods.
     */
    public static void sortKeysRangeWith(SystemArray keys, SystemArray items, int index, int length, Comparator comparer) {
        if (keys == null) {
            throw new ArgumentNullException2("keys");
        }
        if (keys.getRank() != 1 || items != null && items.getRank() != 1) {
            throw new RankException("Only single dimension arrays are supported");
        }
        if (items != null && keys.getLowerBound(0) != items.getLowerBound(0)) {
            throw new ArgumentException3("Lower bounds must match");
        }
        if (index < keys.getLowerBound(0) || length < 0) {
            throw new ArgumentException4(length < 0 ? "length" : "index", "Non-negative number required");
        }
        // Offsets are measured from the lower bound; e.g. 10 keys accept index 6 with length 4,
        // and items, when present, must hold the same range.
        if (keys.getLength() - (index - keys.getLowerBound(0)) < length || items != null && (index - items.getLowerBound(0) > items.getLength() - length)) {
            throw new ArgumentException3("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (length > 1) {
            Object keysArray = toRawArray(keys);
            Object itemsArray = items != null ? toRawArray(items) : null;
            java.lang.Object[] objKeys = keysArray instanceof java.lang.Object[] ? (java.lang.Object[]) keysArray : null;
            java.lang.Object[] objItems = null;

            if (objKeys != null) {
                objItems = itemsArray instanceof java.lang.Object[] ? (java.lang.Object[]) itemsArray : null;
            }

            if ((comparer == null)) {
                comparer = Comparer.getDefault();
            }

            // Falls back to the view-based sort when either array is not an Object[], since the
            // direct sort needs both raw arrays.
            if (objKeys == null || items != null && objItems == null) {
                introSortArrays(keys, items, comparer, index, (index + length) - 1);
            } else {
                introSortObjects(objKeys, objItems, comparer, index, (index + length) - 1);
            }
        }
    }

    /**
     * Midpoint without overflowing the sum, e.g. left 2 and right 7 give 4.
     */
    private static int midpoint(int left, int right) {
        return left + ((right - left) >> 1);
    }

    /**
     * Puts keys[a] and keys[b] in comparer order, swapping the items at the same positions; used
     * to order left, middle and right before partitioning.
     */
    private static void swapIfGreater(java.lang.Object[] keys, java.lang.Object[] items, Comparator comparer, int a, int b) {
        try {
            if (a != b) {
                if (comparer.compare(keys[a], keys[b]) > 0) {
                    java.lang.Object key = keys[a];
                    keys[a] = keys[b];
                    keys[b] = key;
                    if (items != null) {
                        java.lang.Object item = items[a];
                        items[a] = items[b];
                        items[b] = item;
                    }
                }
            }
        } catch (InvalidOperationException2 ioe) {
            throw new ArgumentException4("index is outside the range of valid indexes during the sorting operation", ioe);
        } catch (PdfEncryptionException e) {
            throw new ArgumentException2("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Same as swapIfGreater but reads and writes through the views, so each access is
     * bounds-checked and stored values pass through setElement.
     */
    private static void swapIfGreaterArrays(SystemArray keys, SystemArray items, Comparator comparer, int a, int b) {
        try {
            if (a != b) {
                if (comparer.compare(keys.getElement1D(a), keys.getElement1D(b)) > 0) {
                    java.lang.Object key = keys.getElement1D(a);
                    keys.setElement(keys.getElement1D(b), a);
                    keys.setElement(key, b);
                    if (items != null) {
                        java.lang.Object item = items.getElement1D(a);
                        items.setElement(items.getElement1D(b), a);
                        items.setElement(item, b);
                    }
                }
            }
        } catch (InvalidOperationException2 ioe) {
            throw new ArgumentException4("index is outside the range of valid indexes during the sorting operation", ioe);
        } catch (PdfEncryptionException e) {
            throw new ArgumentException2("Unexpected exception during the sorting operation", e);
        }
    }

    /**
     * Median-of-three quicksort on the inclusive range [left, right]. After left, middle and right
     * are put in order, the middle value is the pivot and the range is partitioned; the smaller
     * part is sorted by recursion and the larger by looping, which keeps the recursion depth
     * logarithmic in the range length.
     */
    private static void introSortObjects(java.lang.Object[] keys, java.lang.Object[] items, Comparator comparer, int left, int right) {
        while (true) {
            int i = left;
            int j = right;
            int middle = midpoint(i, j);
            // Ordering the three samples puts their median at middle, so the first scans of i and
            // j stop at or before middle.
            swapIfGreater(keys, items, comparer, i, middle);
            swapIfGreater(keys, items, comparer, i, j);
            swapIfGreater(keys, items, comparer, middle, j);
            java.lang.Object pivot = keys[middle];
            do {
                try {
                    while (comparer.compare(keys[i], pivot) < 0) {
                        i++;
                    }

                    // The pivot is the left argument here, so j stops at the first key not greater
                    // than the pivot.
                    while (comparer.compare(pivot, keys[j]) < 0) {
                        j--;
                    }
                } catch (InvalidOperationException2 ioe) {
                    throw new ArgumentException4("index is outside the range of valid indexes during the sorting operation", ioe);
                } catch (PdfEncryptionException ae) {
                    throw new ArgumentException2("Unexpected exception during the sorting operation", ae);
                }

                if (i > j) {
                    break;
                }
                if (i < j) {
                    java.lang.Object key = keys[i];
                    keys[i] = keys[j];
                    keys[j] = key;
                    if (items != null) {
                        java.lang.Object item = items[i];
                        items[i] = items[j];
                        items[j] = item;
                    }
                }
                // i moves on here and the loop condition decrements j, so both step past the pair
                // just handled; the partition ends when they cross.
                i++;
            } while (i <= --j);
            // Example: left 0, right 9 ending with j 2 and i 4 recurses on 0..2 and continues the
            // loop with left 4.
            if (j - left <= right - i) {
                if (left < j) {
                    introSortObjects(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    introSortObjects(keys, items, comparer, i, right);
                }
                right = j;
            }

            if (left >= right) {
                break;
            }
        }
    }

    /**
     * View-based twin of introSortObjects for storage that is not Object[], such as primitive
     * arrays; every read and write goes through getElement1D and setElement.
     */
    private static <T> void introSortArrays(SystemArray keys, SystemArray items, Comparator comparer, int left, int right) {
        while (true) {
            int i = left;
            int j = right;

            int middle = midpoint(i, j);
            swapIfGreaterArrays(keys, items, comparer, i, middle);
            swapIfGreaterArrays(keys, items, comparer, i, j);
            swapIfGreaterArrays(keys, items, comparer, middle, j);

            java.lang.Object pivot = keys.getElement1D(middle);
            do {
                try {
                    while (comparer.compare(keys.getElement1D(i), pivot) < 0) {
                        i++;
                    }

                    while (comparer.compare(pivot, keys.getElement1D(j)) < 0) {
                        j--;
                    }
                } catch (InvalidOperationException2 ioe) {
                    throw new ArgumentException4("index is outside the range of valid indexes during the sorting operation", ioe);
                } catch (PdfEncryptionException ae) {
                    throw new ArgumentException2("Unexpected exception during the sorting operation", ae);
                }

                if (i > j) {
                    break;
                }
                if (i < j) {
                    java.lang.Object key = keys.getElement1D(i);
                    keys.setElement(keys.getElement1D(j), i);
                    keys.setElement(key, j);
                    if (items != null) {
                        java.lang.Object item = items.getElement1D(i);
                        items.setElement(items.getElement1D(j), i);
                        items.setElement(item, j);
                    }
                }
                // The increments saturate at the int limits instead of wrapping.
                i = (i == Integer.MAX_VALUE) ? i : (i + 1);
                j = (j == Integer.MIN_VALUE) ? j : (j - 1);
            } while (i <= j);

            if (j - left <= right - i) {
                if (left < j) {
                    introSortArrays(keys, items, comparer, left, j);
                }
                left = i;
            } else {
                if (i < right) {
                    introSortArrays(keys, items, comparer, i, right);
                }
                right = j;
            }

            if (left >= right) {
                break;
            }
        }
    }

    /**
     * Supplies new element values; createArray calls create once for each null slot.
     */
    public static abstract class ValueFactory<T> {
        public abstract T create();
    }

    /**
     * Element enumerator that can also overwrite the current element, used by fill, clear,
     * default-initialisation and createArray.
     */
    private interface ElementEnumerator extends IEnumerator, ICloneable, Cloneable {
        void setCurrent(Object value);
    }

    /**
     * Shape record computed once per view: lengths holds each dimension's length minus one, that
     * is its upper bound, and totalLength the product of the measured lengths.
     */
    private static final class ArrayDimensions {
        private final int rank;
        private final Class<?> elementType;
        private final int[] lengths;
        private final boolean lowerBounded;
        private final long totalLength;

        /**
         * lowerBounded here carries the exactRank flag from the factory methods. The
         * component-type walk finds the nesting depth; with the flag set it stops at depth rank so
         * array-typed elements stay whole, otherwise it reaches the innermost non-array type.
         * Example: an int[2][3] with rank 2 and the flag unset gives element type int, lengths {1,
         * 2} and totalLength 6.
         */
        private ArrayDimensions(Object array, int rank, boolean lowerBounded) {
            int depth = 0;
            Class<?> currentElementType = null;
            Class<?> runtimeElementType = array.getClass().getComponentType();

            while (runtimeElementType != null) {
                currentElementType = runtimeElementType;
                ++depth;
                runtimeElementType = currentElementType.getComponentType();
                if (lowerBounded && (depth == rank)) {
                    break;
                }
            }

            // Depth 0 means the object is not an array at all.
            if (depth == 0) {
                throw new ArgumentException3("Array required");
            }
            // The requested rank cannot exceed the nesting depth, e.g. rank 3 on an int[][] is
            // rejected.
            if (rank > depth) {
                throw new ArgumentException3("Required arrays dimension doesn't match to actual", "rank");
            }

            this.rank = rank;
            this.elementType = currentElementType;
            this.lengths = new int[rank];
            // Pre-filled with -1 so a dimension that is never measured reports upper bound -1 and
            // length 0.
            for (int i = 0; i < rank; ++i) {
                lengths[i] = -1;
            }
            this.lowerBounded = lowerBounded;

            Object current = array;
            int dimIdx = 0;
            int totalLength = 1;
            ArrayAccessor lastDim = ArrayAccessor.forObjects();
            // Outer dimensions are measured with the Object accessor and the last one with the
            // accessor for the element type, since only the innermost level holds elements of that
            // type.
            ArrayAccessor intermediateDim = ArrayAccessor.forType(currentElementType);

            do {
                // With the flag unset, a null sub-array along the measured path is rejected.
                if (current == null && !lowerBounded) {
                    throw new ArgumentException3("Jagged array not expected", "array");
                }

                // hasDimension is true for every dimension but the last, which is the one read
                // with the element accessor.
                boolean hasDimension = dimIdx < rank - 1;
                final int length = hasDimension
                        ? lastDim.getLength(current)
                        : intermediateDim.getLength(current);
                // Once a dimension has length 0 the product stays 0, so measurement stops and the
                // later dimensions keep their -1 entries.
                totalLength *= length;
                if (totalLength == 0) {
                    break;
                }

                lengths[dimIdx] = length - 1;

                if (!hasDimension) {
                    break;
                }
                // Descends into sub-array 0 only, so every inner dimension's size is taken from
                // the first sub-array at each level.
                current = getValueChecked(lastDim, current, 0);
                ++dimIdx;

            } while (true);

            this.totalLength = totalLength;
        }

        /**
         * Reports false for every view.
         */
        final boolean isJagged() {
            return false;
        }

        final boolean hasLowerBounds() {
            return false;
        }
    }

    /**
     * Rank-1 storage that reads and writes the backing array directly with the element accessor,
     * so the flat index is the array index.
     */
    private static final class SingleDimArray extends ArrayStorage {
        private SingleDimArray(Object data, boolean lowerBounded) {
            super(data, 1, lowerBounded);
        }

        @Override
        protected ElementEnumerator createEnumerator(int index, int count) {
            return new SingleDimEnumerator(this, index, count);
        }

        @Override
        protected Object getElement(int index) {
            return getElementAt(index);
        }

        @Override
        protected Object getElementAt(int... indices) {
            int index = indices[0];
            return getValueChecked(getIndexer(), getArray(), index);
        }

        @Override
        protected void setElementFallback(Object val, int index) {
            setElementAt(val, index);
        }

        /**
         * Same null-default and widening rules as the base setElementAt, applied to the single
         * index without descending through nested arrays.
         */
        @Override
        protected void setElementAt(Object val, int... indices) {
            int index = indices[0];
            Class elementClass = getDimensions().elementType;
            if ((val == null) && (elementClass.isPrimitive())) {
                val = TypeHelper.getDefaultValue(elementClass);
            }
            if ((val != null) && !(TypeConversions.canWiden(val.getClass(), elementClass))
                    && (elementClass.isPrimitive() || TypeConversions.toPrimitive(elementClass) != null)) {
                throw new ArgumentException3("Cannot widen from source type to target type either because the source type is a not a primitive type or the conversion cannot be accomplished");
            }

            try {
                setValueChecked(getIndexer(), getArray(), index, val);
            } catch (ArgumentException4 argex) {
                throw argex;
            } catch (Exception e) {
                throw new InvalidCastException2("Cannot save value in this array");
            }
        }
    }

    /**
     * Storage for rank 2 and above; flat indices are converted to per-dimension indices in
     * row-major order and resolved by walking the nested arrays.
     */
    private static final class MultiDimArray extends ArrayStorage {
        private MultiDimArray(Object data, int rank, boolean lowerBounded) {
            super(data, rank, lowerBounded);
        }

        @Override
        protected ElementEnumerator createEnumerator(int index, int count) {
            return new MultiDimEnumerator(this, index, count);
        }

        @Override
        protected Object getElement(int index) {
            int[] indices = unflattenIndex(index);
            return getElementAt(indices);
        }

        /**
         * Peels off the last dimension first with modulo and division. Example: in a 2x3 array
         * flat index 4 gives 4 % 3 = 1 and 4 / 3 = 1, then 1 % 2 = 1, so the indices are (1, 1).
         */
        private int[] unflattenIndex(int index) {
            ArrayDimensions dims = getDimensions();
            int[] indices = new int[dims.rank];
            for (int i = dims.rank - 1; i >= 0; --i) {
                int dimLen = getDimensionLength(i);
                indices[i] = index % dimLen;
                index /= dimLen;
            }
            return indices;
        }

        /**
         * Requires one index per dimension; every level but the last is an Object read of a
         * sub-array, and the last uses the element accessor.
         */
        @Override
        protected Object getElementAt(int... indices) {
            ArrayDimensions dims = getDimensions();
            if (dims.rank != indices.length) {
                throw new ArgumentException3("Indices length does not match the array rank.");
            }

            Object current = getArray();
            for (int i = 0; i < indices.length; ++i) {
                int index = indices[i];
                current = getValueChecked(i == indices.length - 1 ? getIndexer() : ArrayAccessor.forObjects(), current, index);
            }

            return current;
        }

        /**
         * Writes at a flat index by unflattening it and using the base setElementAt, which applies
         * the widening and null-default rules.
         */
        @Override
        protected void setElementFallback(Object val, int index) {
            int[] indices = unflattenIndex(index);
            setElementAt(val, indices);
        }
    }

    /**
     * Holds the backing array, its measured dimensions and the element accessor, all fixed at
     * construction.
     */
    private static abstract class ArrayStorage extends SystemArray {
        private final Object data;
        private final ArrayDimensions dimensions;
        private final ArrayAccessor indexer;

        ArrayStorage(Object data, ArrayDimensions dimensions) {
            this.data = data;
            this.dimensions = dimensions;
            // The accessor is chosen from the measured element type, so a nested int array gets
            // the int accessor for its innermost level.
            this.indexer = ArrayAccessor.forType(dimensions.elementType);
        }

        ArrayStorage(Object data, int rank, boolean lowerBounded) {
            this(data, new ArrayDimensions(data, rank, lowerBounded));
        }

        @Override
        protected Object getArray() {
            return data;
        }

        @Override
        protected ArrayDimensions getDimensions() {
            return dimensions;
        }

        @Override
        protected ArrayAccessor getIndexer() {
            return indexer;
        }
    }

    /**
     * IGenericList view over a SystemArray; lookups, reads and element writes delegate to the
     * array, while insert, add, remove and clear are refused.
     */
    private static class GenericListWrapper<T> implements IGenericList<T> {
        private SystemArray array;

        private GenericListWrapper(SystemArray array) {
            this.array = array;
        }

        @Override
        public int indexOfItem(T item) {
            return array.indexOf(item);
        }

        @Override
        public void insertItem(int index, T item) {
            throw new ObjectDisposedException2("Collection is of a fixed size");
        }

        @Override
        public void removeAt(int index) {
            throw new ObjectDisposedException2("Collection is of a fixed size");
        }

        @Override
        public T get_Item(int index) {
            return (T) array.getItem(index);
        }

        @Override
        public void set_Item(int index, T value) {
            array.setItem(index, value);
        }

        @Override
        public void addItem(T item) {
            throw new ObjectDisposedException2("Collection is of a fixed size");
        }

        @Override
        public void clear() {
            throw new ObjectDisposedException2("Collection is read-only");
        }

        @Override
        public boolean containsItem(T item) {
            return array.contains(item);
        }

        @Override
        public void copyToTArray(T[] dstArray, int dstIndex) {
            // Wraps the destination as a rank-1 view and copies with copyTo, which checks the room
            // and the index.
            array.copyTo(SystemArray.wrap(dstArray), dstIndex);
        }

        @Override
        public int size() {
            return array.getLength();
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }

        @Override
        public boolean removeItem(T item) {
            throw new ObjectDisposedException2("Collection is of a fixed size");
        }

        @Override
        public IGenericEnumerator<T> iterator() {
            return new GenericEnumeratorWrapper<T>();
        }

        /**
         * Takes a new enumerator from the array when the wrapper is created; hasNext must precede
         * next, as for the underlying enumerator.
         */
        private class GenericEnumeratorWrapper<T> implements IGenericEnumerator<T> {
            IEnumerator enumerator = array.iterator();

            @Override
            public T next() {
                return (T) enumerator.next();
            }

            @Override
            public void remove() {
                enumerator.remove();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public void reset() {
                enumerator.reset();
            }

            @Override
            public void dispose() {
            }
        }
    }

    /**
     * Enumerator over the flat range [lowerBound, lowerBound + count - 1] of a view. hasNext
     * advances and reports, next and setCurrent act on the current position without moving, and
     * ended is set once the position passes upperBound.
     */
    private static class SingleDimEnumerator implements ElementEnumerator {

        private final SystemArray owner;
        private int lowerBound;
        private int index;
        private int upperBound;
        private boolean ended;

        /**
         * Copy constructor used by clone, so a snapshot starts at the same position and then
         * advances independently.
         */
        private SingleDimEnumerator(SingleDimEnumerator other) {
            this.owner = other.owner;
            this.lowerBound = other.lowerBound;
            this.index = other.index;
            this.upperBound = other.upperBound;
            this.ended = other.ended;
        }

        /**
         * Example: lowerBound 0 and count 3 give upperBound 2; reset puts index at -1, and three
         * hasNext calls visit 0, 1 and 2 before the fourth returns false. Count 0 makes upperBound
         * -1, so the enumerator starts ended.
         */
        public SingleDimEnumerator(SystemArray owner, int lowerBound, int count) {
            this.owner = owner;
            this.lowerBound = lowerBound;
            this.upperBound = lowerBound + count - 1;
            reset();
        }

        /**
         * Guards next and setCurrent against use before the first hasNext or after the end.
         */
        private void ensureStarted() {
            if (index < lowerBound) {
                throw new ArgumentException2("Enumeration has not started.");
            }
            if (ended) {
                throw new ArgumentException2("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            ensureStarted();
            return owner.getElement(index);
        }

        @Override
        public void setCurrent(Object value) {
            ensureStarted();
            owner.setElementFallback(value, index);
        }

        private void advance() {
            ++index;
            ended = index > upperBound;
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }
            advance();
            return !ended;
        }

        /**
         * Positions one before the first element so that the first hasNext lands on it.
         */
        @Override
        public void reset() {
            index = lowerBound - 1;
            ended = lowerBound > upperBound;
        }

        @Override
        public Object deepClone() {
            return copySnapshot();
        }

        protected Object copySnapshot() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return new SingleDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new ObjectDisposedException2("Collection was of a fixed size.");
        }
    }

    /**
     * Enumerator for multi-dimensional views that keeps both the flat position and the matching
     * per-dimension indices; advance increments the last index and carries overflow leftward like
     * an odometer.
     */
    private static class MultiDimEnumerator implements IEnumerator, ICloneable, ElementEnumerator, Cloneable {

        private final SystemArray owner;
        private int upperBound;
        private int index;
        private int lowerBound;
        private int[] indices;
        private boolean ended;

        /**
         * Clones the index array so the copy and the original advance separately.
         */
        private MultiDimEnumerator(MultiDimEnumerator other) {
            this.owner = other.owner;
            this.upperBound = other.upperBound;
            this.index = other.index;
            this.lowerBound = other.lowerBound;
            this.ended = other.ended;
            this.indices = other.indices.clone();
        }

        MultiDimEnumerator(SystemArray owner, int lowerBound, int count) {
            this.owner = owner;
            this.lowerBound = lowerBound;
            this.upperBound = lowerBound + count - 1;
            // One index per dimension, set by reset.
            this.indices = new int[owner.getRank()];

            reset();
        }

        private void ensureStarted() {
            if (index < lowerBound) {
                throw new ArgumentException2("Enumeration has not started");
            }
            if (ended) {
                throw new ArgumentException2("Enumeration has already ended");
            }
        }

        @Override
        public Object next() {
            // Reads through getElementAt with the per-dimension indices rather than the flat
            // position.
            ensureStarted();
            return owner.getElementAt(indices);
        }

        @Override
        public void setCurrent(Object value) {
            ensureStarted();
            owner.setElementAt(value, indices);
        }

        /**
         * Example in a 2x3 array: indices (0, 2) become (0, 3); the last dimension passes its
         * upper bound 2, so it resets to 0 and the first becomes 1, giving (1, 0). Overflow of
         * dimension 0 ends the enumeration.
         */
        private void advance() {
            ++index;
            if (index > upperBound) {
                ended = true;
                return;
            }
            int rank = owner.getRank();
            ++indices[rank - 1];
            for (int j = rank - 1; j >= 0; --j) {
                if (indices[j] > owner.getUpperBound(j)) {
                    if (j == 0) {
                        ended = true;
                        indices[0] = owner.getLowerBound(0);
                        return;
                    }
                    for (int l = j; l < rank; ++l) {
                        indices[l] = owner.getLowerBound(l);
                    }
                    ++indices[j - 1];
                }
            }
        }

        @Override
        public boolean hasNext() {
            if (ended) {
                return false;
            }
            advance();
            return !ended;
        }

        /**
         * Turns the flat start into per-dimension indices by dividing by each dimension length
         * from the last one back, then lowers the last index by one so the first advance lands on
         * the start. Example in a 2x3 array with lowerBound 4: 4 by 3 leaves 1, so indices[1] = 1;
         * then 1 by 2 leaves 1, so indices[0] = 1; (1, 1) becomes (1, 0) before the first advance.
         */
        @Override
        public void reset() {
            index = lowerBound - 1;
            int[] lowerBounds = {lowerBound};
            int aggregateLength = 1;
            for (int i = owner.getRank() - 1; i >= 0; --i) {
                int length = owner.getDimensionLength(i);
                // The remainder read back from lowerBounds[0] becomes this dimension's index, and
                // the quotient carries on to the next dimension to the left.
                int quotient = MathHelper.divRem(lowerBounds[0], length, lowerBounds);
                indices[i] = lowerBounds[0];
                lowerBounds[0] = quotient;
                aggregateLength *= length;
            }
            int last = owner.getDimensionLength(indices.length - 1);
            indices[indices.length - 1]
                    = indices[indices.length - 1] - 1;
            // Starts ended when any dimension is empty, which zeroes the product, or when the
            // requested range is empty.
            ended = aggregateLength * last == 0 || lowerBound > upperBound;
        }

        @Override
        public java.lang.Object deepClone() {
            return copySnapshot();
        }

        protected java.lang.Object copySnapshot() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected java.lang.Object clone() throws CloneNotSupportedException {
            return new MultiDimEnumerator(this);
        }

        @Override
        public void remove() {
            throw new ObjectDisposedException2("Collection was of a fixed size.");
        }
    }
}
