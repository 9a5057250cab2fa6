package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.DecodeContext;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidCastException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.collections.ObjectComparer;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

@Deprecated
public final class ArrayHelper2 {

    private ArrayHelper2() {
    }

    public static int indexOf(int[] array, int value, int startIndex, int count) {
        if (array == null) throw new NullPointerException("array");

        if ((startIndex < 0) || (startIndex > array.length)) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        final int endIndex = startIndex + count;
        if ((count < 0) || (endIndex > array.length)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        for (int index = startIndex; index < endIndex; index++) {
            if (value == array[index]) {
                return index;
            }
        }

        return -1;
    }

    public static int indexOf(byte[] array, byte value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if ((startIndex < 0) || (startIndex > array.length)) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        final int endIndex = startIndex + count;
        if ((count < 0) || (endIndex > array.length)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        for (int index = startIndex; index < endIndex; index++) {
            if (value == array[index]) {
                return index;
            }
        }

        return -1;
    }

    public static int indexOf(int[] array, int value) {
        return indexOf(array, value, 0, array.length);
    }

    public static int indexOf(Object[] array, Object value) {
        return indexOf(array, value, 0, array.length);
    }

    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if ((startIndex < 0) || (startIndex > array.length)) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        final int endIndex = startIndex + count;
        if ((count < 0) || (endIndex > array.length)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (value == null) {
            for (int index = startIndex; index < endIndex; index++) {
                if (array[index] == null) return index;
            }
        } else {
            for (int index = startIndex; index < endIndex; index++) {
                if (value.equals(array[index])) return index;
            }
        }
        return -1;
    }

    /**
     * Searches for the specified object in this array and returns the index of
     * last occurrence.
     *
     * @param value        Object to be found
     * @param startIndex   <p>
     *                     The search starts at startIndex and proceeds backwards toward the
     *                     beginning of this array.
     *                     </p>
     * @param numOfMembers Number of elements to be searched
     * @return The integer index value pointed to the last position where
     * value was found. -1 if not found.
     */

    public static int lastIndexOf(int[] array, int value, int startIndex, int numOfMembers) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (array.length == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (numOfMembers < 0 || numOfMembers > (startIndex + 1)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        int endIndex = (startIndex - numOfMembers + 1);

        for (int currentIndex = startIndex; currentIndex >= endIndex; currentIndex--) {
            if (value == array[currentIndex]) {
                return currentIndex;
            }
        }
        return -1;
    }

    public static int lastIndexOf(Object[] array, Object value, int startIndex, int numOfMembers) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (array.length == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException2("startIndex");
        }

        if (numOfMembers < 0 || numOfMembers > (startIndex + 1)) {
            throw new ArgumentOutOfRangeException2("count");
        }

        int endIndex = (startIndex - numOfMembers + 1);

        for (int currentIndex = startIndex; currentIndex >= endIndex; currentIndex--) {
            if (TypeUtils.equalsOrBothNull(value, array[currentIndex])) {
                return currentIndex;
            }
        }

        return -1;
    }

    public static void reverse(float[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(float[] array, int index, int length) {
        if (array == null) throw new ArgumentNullException2("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");

        if (array.length - index < length)
            throw new ArgumentOutOfRangeException2("length");

        int i = index;
        int j = index + length - 1;

        while (i < j) {
            float temp = array[i];
            array[i] = array[j];
            array[j] = temp;
            i++;
            j--;
        }
    }

    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(Object[] array, int index, int length) {
        if (array == null) throw new ArgumentNullException2("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");

        if (array.length - index < length)
            throw new ArgumentOutOfRangeException2("length");

        int i = index;
        int j = index + length - 1;

        while (i < j) {
            Object temp = array[i];
            array[i] = array[j];
            array[j] = temp;
            i++;
            j--;
        }
    }

    public static void reverse(int[] array, int index, int length) {
        if (array == null) throw new ArgumentNullException2("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");

        if (array.length - index < length)
            throw new ArgumentOutOfRangeException2("length");

        int i = index;
        int j = index + length - 1;

        while (i < j) {
            int temp = array[i];
            array[i] = array[j];
            array[j] = temp;
            i++;
            j--;
        }
    }

    public static void reverse(byte[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(byte[] array, int index, int length) {
        if (array == null) throw new ArgumentNullException2("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");

        if (array.length - index < length)
            throw new ArgumentOutOfRangeException2("length");

        int i = index;
        int j = index + length - 1;

        while (i < j) {
            byte temp = array[i];
            array[i] = array[j];
            array[j] = temp;
            i++;
            j--;
        }
    }

    public static void reverse(boolean[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(boolean[] array, int index, int length) {
        if (array == null) throw new ArgumentNullException2("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");

        if (array.length - index < length)
            throw new ArgumentOutOfRangeException2("length");

        int i = index;
        int j = index + length - 1;

        while (i < j) {
            boolean temp = array[i];
            array[i] = array[j];
            array[j] = temp;
            i++;
            j--;
        }
    }

    public static void reverse(char[] array, int index, int length) {
        if (array == null) throw new ArgumentNullException2("array");
        if (index < 0 || length < 0)
            throw new ArgumentOutOfRangeException2((index < 0) ? "index" : "length");

        if (array.length - index < length)
            throw new ArgumentOutOfRangeException2("length");

        int i = index;
        int j = index + length - 1;

        while (i < j) {
            char temp = array[i];
            array[i] = array[j];
            array[j] = temp;
            i++;
            j--;
        }
    }

    public static void reverse(char[] array) {
        reverse(array, 0, array.length);
    }

    public static void clear(byte[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    public static void clear(int[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0);
    }

    public static void clear(char[] array, int index, int length) {
        Arrays.fill(array, index, index + length, '\u0000');
    }

    public static void clear(short[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (short) 0);
    }

    public static void clear(long[] array, int index, int length) {
        Arrays.fill(array, index, index + length, 0L);
    }

    public static void clear(boolean[] array, int index, int length) {
        Arrays.fill(array, index, index + length, false);
    }

    public static void clear(Object[] array, int index, int length) {
        Arrays.fill(array, index, index + length, null);
    }

    public static void fill(byte[] array, int index, int length, byte value) {
        Arrays.fill(array, index, index + length, value);
    }

    public static void sort(int[] array, int offset, int length) {
        Arrays.sort(array, offset, offset + length);
    }

    public static void sort(byte[] array, int offset, int length) {
        Arrays.sort(array, offset, offset + length);
    }

    public static void sort(int[] array) {
        Arrays.sort(array);
    }

    public static void sort(String[] array) {
        Arrays.sort(array);
    }

    public static void sort(String[] keys, java.util.Comparator comparer) {
        Arrays.sort(keys, comparer);
    }

    public static void sort(Object[] keys, java.util.Comparator comparer) {
        Arrays.sort(keys, comparer);
    }

    public static Object cloneArray(Object obj) {
        if (obj instanceof int[]) {
            return ((int[]) obj).clone();
        } else if (obj instanceof Object[]) {
            return ((Object[]) obj).clone();
        } else if (obj instanceof byte[]) {
            return ((byte[]) obj).clone();
        } else if (obj instanceof char[]) {
            return ((char[]) obj).clone();
        } else if (obj instanceof short[]) {
            return ((short[]) obj).clone();
        } else if (obj instanceof long[]) {
            return ((long[]) obj).clone();
        } else if (obj instanceof float[]) {
            return ((float[]) obj).clone();
        } else if (obj instanceof double[]) {
            return ((double[]) obj).clone();
        } else {
            return null;
        }
    }

    public static short[] toUnsignedShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++) shorts[i] = (short) (0xFF & bytes[i]);
        return shorts;
    }

    public static byte[] toBytes(short[] unsigned) {
        byte[] bytes = new byte[unsigned.length];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (0x00FF & unsigned[i]);
        return bytes;
    }

    public static boolean containsSequence(byte[] buffer, byte[] sequence) {
        if (buffer == null || sequence == null) {
            return false;
        }
        byte firstByteInSequence = sequence[0];
        int bCount = buffer.length;
        int sCount = sequence.length;
        if (sCount > bCount) return false;
        for (int i = 0; i < bCount; i++) {
            if (buffer[i] != firstByteInSequence) continue;
            int bufferEnd = i + sCount;
            if (bufferEnd > bCount) return false;
            int k = i + 1;
            int s = 1;
            while (k < bufferEnd && buffer[k] == sequence[s]) {
                k++;
                s++;
            }
            if (k == bufferEnd) return true;
        }
        return false;
    }

    public static void validateRange(byte[] data, int offset, int length) {
        if (data == null) throw new ArgumentNullException2("bytes");
        if (length < 0) throw new ArgumentOutOfRangeException2("length");
        if (offset < 0) throw new ArgumentOutOfRangeException2("offset");
        if (offset > data.length - length) throw new ArgumentOutOfRangeException2("offset + length");
    }

    public static void validateRange(int[] ints, int offset, int length) {
        if (length < 0) throw new ArgumentOutOfRangeException2("length");
        if (offset < 0) throw new ArgumentOutOfRangeException2("offset");
        if (offset > ints.length - length) throw new ArgumentOutOfRangeException2("offset + length");
    }

    /**
     * Gets string representation of a sequence of bytes using chars with ISO codes
     */
    public static String toPrintableString(byte[] raw, int offset, int length) {
        final StringBuilder preview = new StringBuilder();
        for (int i = length; i > 0; i--) {
            char c = (char) raw[offset];
            if (Character.isISOControl(c)) {
                c = '.';
            } else if (c > 127) {
                c += 1168;
            }
            preview.append(c);
            offset++;
        }
        return preview.toString();
    }

    public static String formatFloats(float[] floats, int offset, int length) {
        StringBuilder s = new StringBuilder("[");
        for (int i = length; i > 0; i--) {
            s.append(floats[offset]).append("; ");
            offset++;
        }
        s.append("]");
        return s.toString();
    }

    public static String formatDoubles(double[] doubles, int offset, int length) {
        StringBuilder s = new StringBuilder("[");
        for (int i = length; i > 0; i--) {
            s.append(doubles[offset]).append("; ");
            offset++;
        }
        s.append("]");
        return s.toString();
    }

    public static String hexDump(byte[] raw, int offset, int length) {
        final StringBuilder preview = new StringBuilder();
        int i = offset, chunk = 16;
        length -= offset;
        while (i < length) {
            if ((i + chunk) > length) chunk = length - i;
            preview.append(hexBytes(raw, i, chunk)).append(" | ");
            preview.append(toPrintableString(raw, i, chunk)).append("\n");
            i += 16;
        }
        return preview.toString();
    }

    public static String hexBytes(byte[] raw, int offset, int length) {
        final StringBuilder preview = new StringBuilder();
        for (int i = length; i > 0; i--) {
            int b = raw[offset] & 0xFF;
            preview.append(IntFormatter.format(b, "x2")).append(" ");
            offset++;
        }
        return preview.toString();
    }

    public static int getRank(Object array) {
        Class<?> type = array.getClass();
        int rank = 0;
        while (type.isArray()) {
            ++rank;
            type = type.getComponentType();
        }
        return rank;
    }

    public static int getLowerBound(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException2();
        }

        if ((dimension < 0) || ((getRank(array) - 1) < dimension)) {
            throw new ArgumentException2("invalid dimension");
        }

        return 0;
    }

    public static int getUpperBound(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException2("array is null");
        }

        if ((dimension < 0) || ((getRank(array) - 1) < dimension)) {
            throw new ArgumentException2("invalid dimension");
        }

        for (int d = 0; d < dimension; ++d) {
            array = Array.get(array, 0);
            if (array == null) return -1;
        }

        return Array.getLength(array) - 1;
    }

    public static int getLength(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException2("array is null");
        }

        return (ArrayHelper2.getUpperBound(array, dimension) + 1);
    }

    public static void setValue(Object array, Object value, int index) {
        if (array == null) {
            throw new NullReferenceException2();
        }

        Array.set(array, index, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(Class<T> type, int length) {
        boolean typedWrapper = TypedWrapper.class.isAssignableFrom(type);
        T[] array = (T[]) Array.newInstance(type, length);
        if (typedWrapper) {
            try {
                Constructor<T> defaultConstructor = type.getConstructor();
                for (int i = 0; i < array.length; i++) {
                    T newElement = defaultConstructor.newInstance();
                    array[i] = newElement;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[][] newArray2D(Class<T> type, int length, int width) {
        T[][] array = (T[][]) Array.newInstance(type, length, width);
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < width; j++) {
                T newElement = null;
                try {
                    newElement = type.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                array[i][j] = newElement;
            }
        }

        return array;
    }

    public static <T extends ValueCloneable<T>> void copy(T[] srcArray, int srcPos, T[] destArray, int destPos, int length) {
        if (srcArray == null)
            throw new ArgumentNullException2("src");

        if (destArray == null)
            throw new ArgumentNullException2("dest");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");

        if (srcPos < 0)
            throw new ArgumentOutOfRangeException2("srcPos", "Non-negative number required.");

        if (destPos < 0)
            throw new ArgumentOutOfRangeException2("destPos", "Non-negative number required.");

        if (srcPos > srcArray.length - length)
            throw new ArgumentException2("length");

        if (destPos > destArray.length - length) {
            throw new ArgumentException2(StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length"}), StringUtils.EMPTY);
        }

        for (int i = srcPos, end = srcPos + length, j = destPos; i < end; i++, j++) {
            destArray[j] = srcArray[i].Clone();
        }
    }

    public static void copy(Object srcArray, int srcPos, Object destArray, int destPos, int length) {
        if (destArray == null)
            throw new ArgumentNullException2("dest");

        if (isAllNull(srcArray) && isAllNull(destArray)) {
            return; // nothing to copy
        }

        if (srcArray.getClass().getComponentType() != destArray.getClass().getComponentType() &&
                srcArray.getClass().getComponentType() != Object.class &&
                destArray.getClass().getComponentType() != Object.class) {
            throw new InvalidCastException2(srcArray.getClass().getComponentType() + " != " +
                    destArray.getClass().getComponentType());
        }

        if (TypedWrapper.class.isAssignableFrom(srcArray.getClass().getComponentType())) {
            Object tmp = new Object[length];
            for (int i = 0; i < length; ++i) {
                Array.set(tmp, i, ((TypedWrapper) Array.get(srcArray, srcPos + i)).Clone());
            }

            System.arraycopy(tmp, 0, destArray, destPos, length);
        } else {
            System.arraycopy(srcArray, srcPos, destArray, destPos, length);
        }
    }

    public static Object[] createArray(MetaType type, int... indexes) {
        throw new NotImplementedException2();
    }

    public static Object[] createArray(MetaType type, long... indexes) {
        throw new NotImplementedException2();
    }

    public static Object[] createDefaultArray(MetaType type, int length) {
        Class<?> nativeClass = type.getNativeClass();
        Object[] array = ArrayHelper2.newArray(nativeClass, length);
        if (type.isMarshalByRef()) {
            int size = array.length;
            for (int i = 0; i < size; ++i) {
                if (nativeClass.equals(Boolean.class)) {
                    array[i] = Boolean.FALSE;
                } else if (nativeClass.equals(Character.class)) {
                    array[i] = Character.valueOf('\0');
                } else if (nativeClass.equals(Double.class)) {
                    array[i] = Double.valueOf(0.0D);
                } else if (nativeClass.equals(Float.class)) {
                    array[i] = Float.valueOf(0.0F);
                } else if (nativeClass.equals(Byte.class)) {
                    array[i] = Byte.valueOf((byte) 0);
                } else if (nativeClass.equals(Integer.class)) {
                    array[i] = Integer.valueOf(0);
                } else if (nativeClass.equals(Long.class)) {
                    array[i] = Long.valueOf(0L);
                } else if (nativeClass.equals(Short.class)) {
                    array[i] = Short.valueOf((short) 0);
                } else if (nativeClass.isAssignableFrom(Integer.class)) {
                    array[i] = Integer.valueOf(0);
                }
            }
        }

        return array;
    }

    public static Object[] createArray(MetaType type, int[] lengths, int[] lowerBounds) {
        throw new NotImplementedException2();
    }

    public static Object[] createArray(MetaType type, int length1, int length2) {
        throw new NotImplementedException2();
    }

    public static Object[] createArray(MetaType type, int length1, int length2, int length3) {
        throw new NotImplementedException2();
    }

    private static boolean isAllNull(Object array) {
        if (array == null) {
            return true;
        }

        for (int i = 0; i < Array.getLength(array); ++i) {
            if (Array.get(array, i) != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Searches an entire one-dimensional sorted array for a value,
     * using the IComparable interface implemented by each element of the Array
     * and by the specified object.
     *
     * @param array The array to search.
     * @param value The object to search for.
     * @return The index of the specified value in the specified array, if value is found.
     * If value is not found and value is less than one or more elements in array,
     * a negative number which is the bitwise complement of the index of the first element
     * that is larger than value. If value is not found and value is greater than any
     * of the elements in array, a negative number which is the bitwise complement of
     * (the index of the last element plus 1).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int binarySearch(Object[] array, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (value == null) {
            return -1;
        }

        if (getRank(array) > 1) {
            throw new DecodeContext("Only single dimension arrays are supported.");
        }

        if (array.length == 0) {
            return -1;
        }

        if (!(value instanceof Comparable)) {
            throw new ArgumentException2("value does not support IComparable.");
        }

        return binarySearchRange(array, getLowerBound(array, 0), getLength(array, 0), value, null);
    }

    /**
     * Searches an entire one-dimensional sorted array for a value,
     * using the specified comparer.
     * <p/>
     * Comparer must return a signed integer indicating the relative values of
     * the two objects. For comparison, the elements of the array are considered
     * Left objects and the value as the Right object. If the Compare method returns
     * zero, Left and Right are equal. If the Compare method returns less than zero,
     * Left is less than Right. If the Compare method returns a value greater than
     * zero, Left is greater than Right.
     *
     * @param array The array to search.
     * @param value The object to search for.
     * @return The index of the specified value in the specified array, if value is found.
     * If value is not found and value is less than one or more elements in array,
     * a negative number which is the bitwise complement of the index of the first element
     * that is larger than value. If value is not found and value is greater than any
     * of the elements in array, a negative number which is the bitwise complement of
     * (the index of the last element plus 1).
     */
    public static int binarySearch(Object[] array, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (getRank(array) > 1) {
            throw new DecodeContext("Only single dimension arrays are supported.");
        }

        if (array.length == 0) {
            return -1;
        }

        if (comparer == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }

        return binarySearchRange(array, getLowerBound(array, 0), getLength(array, 0), value, comparer);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the IComparable interface implemented by each element of the Array
     * and by the specified object.
     *
     * @param array       The array to search.
     * @param startOffset The starting index of the range to search.
     * @param length      The length of the range to search.
     * @param value       The object to search for.
     * @return The index of the specified value in the specified array, if value is found.
     * If value is not found and value is less than one or more elements in array,
     * a negative number which is the bitwise complement of the index of the first element
     * that is larger than value. If value is not found and value is greater than any
     * of the elements in array, a negative number which is the bitwise complement of
     * (the index of the last element plus 1).
     */
    public static int binarySearch(Object[] array, int startOffset, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (getRank(array) > 1) {
            throw new DecodeContext("Only single dimension arrays are supported.");
        }

        if (startOffset < getLowerBound(array, 0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Value has to be >= 0.");
        }

        if (startOffset > getLowerBound(array, 0) + getLength(array, 0) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }

        if (array.length == 0) {
            return -1;
        }

        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("value does not support IComparable");
        }

        return binarySearchRange(array, startOffset, length, value, null);
    }

    /**
     * Searches a range of elements in a one-dimensional sorted array for a value,
     * using the specified comparer.
     * <p/>
     * Comparer must return a signed integer indicating the relative values of
     * the two objects. For comparison, the elements of the array are considered
     * Left objects and the value as the Right object. If the Compare method returns
     * zero, Left and Right are equal. If the Compare method returns less than zero,
     * Left is less than Right. If the Compare method returns a value greater than
     * zero, Left is greater than Right.
     *
     * @param array       The array to search.
     * @param startOffset The starting index of the range to search.
     * @param length      The length of the range to search.
     * @param value       The object to search for.
     * @param comparer    The Comparer implementation to use when comparing elements.
     * @return The index of the specified value in the specified array, if value is found.
     * If value is not found and value is less than one or more elements in array,
     * a negative number which is the bitwise complement of the index of the first element
     * that is larger than value. If value is not found and value is greater than any
     * of the elements in array, a negative number which is the bitwise complement of
     * (the index of the last element plus 1).
     */
    public static int binarySearch(Object[] array, int startOffset, int length, Object value, Comparator comparer) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (getRank(array) > 1) {
            throw new DecodeContext("Only single dimension arrays are supported.");
        }

        if (startOffset < getLowerBound(array, 0)) {
            throw new ArgumentOutOfRangeException2("index", "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Value has to be >= 0.");
        }

        if (startOffset > getLowerBound(array, 0) + getLength(array, 0) - length) {
            throw new ArgumentException2("index and length do not specify a valid range in array.");
        }

        if (array.length == 0) {
            return -1;
        }

        if (comparer == null && value != null && !(value instanceof Comparable)) {
            throw new ArgumentException2("comparer is null and value does not support IComparable.");
        }

        return binarySearchRange(array, startOffset, length, value, comparer);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static int binarySearchRange(Object[] array, int startOffset, int length, Object value, Comparator comparer) {
        if (comparer == null) {
            comparer = ObjectComparer.invariant;
        }

        int low = startOffset;
        int high = startOffset + length - 1;
        int midIndex = 0;

        while (low <= high) {
            midIndex = low + ((high - low) / 2);
            Object object = array[midIndex];

            int compare;
            try {
                compare = comparer.compare(object, value);
            } catch (Exception e) {
                throw new InvalidOperationException2("value is not of the same type", e);
            }

            if (compare == 0) {
                return midIndex;
            }

            if (compare > 0) {
                high = midIndex - 1;

            } else {
                low = midIndex + 1;
            }
        }

        return ~low;
    }

    public static class ComparerAdapter<T> implements Comparator<T> {

        private final SortComparator<T> comparer;

        public ComparerAdapter(SortComparator<T> comparer) {
            this.comparer = comparer;
        }

        @Override
        public int compare(T x, T y) {
            return this.comparer.compare(x, y);
        }
    }
}
