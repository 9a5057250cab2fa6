/*
 * Copies a run of bytes between arrays of primitives, with offsets and counts given in bytes.
 * Same-type overloads divide those byte values by the element size and hand them to
 * System.arraycopy, and byte-to-primitive and primitive-to-byte overloads go through a
 * little-endian ByteBuffer view. The Object overload chooses at run time between a direct element
 * copy and a byte-by-byte copy through ArrayByteView. Most overloads call validateArguments first,
 * which rejects nulls and negative values but leaves upper bounds to the copy itself.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.common.lib.runtime.internal.binary.ArrayByteView;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlockCopy {


    public static void copyBlock(ArrayUtils src, int srcOffset, ArrayUtils dst, int dstOffset, int count) {

        // Unwraps both holders with ArrayUtils.getArray and passes the raw arrays on, so checks
        // and copy strategy are those of the overload that receives them.
        copyBlock(ArrayUtils.getArray(src), srcOffset, ArrayUtils.getArray(dst), dstOffset, count);

    }

    public static void copyBlock(Object src, int srcOffset, Object dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        // Kind and size are looked up for each side separately, since src and dst may hold
        // different element types.
        ArrayByteView.ElementKind srcType = ArrayByteView.kindOf(ArrayByteView.elementTypeOf(src));
        ArrayByteView.ElementKind dstType = ArrayByteView.kindOf(ArrayByteView.elementTypeOf(dst));

        int srcEs = ArrayByteView.sizeOf(srcType);
        int dstEs = ArrayByteView.sizeOf(dstType);

        // A direct element copy needs the same kind and, unless it is a byte kind, offsets and
        // count that are whole multiples of the element size; with size 4, srcOffset 8, dstOffset
        // 4 and count 12 qualify, while srcOffset 6 takes the byte path.
        if (srcType.equals(dstType) &&
                (srcType.equals(ArrayByteView.ElementKind.ByteObject) || srcType.equals(ArrayByteView.ElementKind.BytePrimitive) || (srcOffset % srcEs == 0 && dstOffset % dstEs == 0 && count % srcEs == 0 && count % dstEs == 0))) {

            copyElements(src, srcOffset, dst, dstOffset, count, srcEs);
        } else {

            // Both views are created over the same count, so the loop below moves exactly count
            // bytes.
            ArrayByteView srcView = ArrayByteView.create(src, srcOffset, count, srcType, srcEs);
            ArrayByteView dstView = ArrayByteView.create(dst, dstOffset, count, dstType, dstEs);

            ByteBuffer dstBuf = dstView.getBuffer(), srcBuf = srcView.getBuffer();

            // Position at relevant element boundary.

            dstBuf.position(dstOffset - dstView.getOffset());
            // Subtracting the view's own offset turns the absolute byte offset into a position
            // inside the view's buffer.
            srcBuf.position(srcOffset - srcView.getOffset());

            for (int t = 0; t < count; t++)
                dstBuf.put(srcBuf.get());

            dstView.commit();

        }

    }

    public static void copyBlock(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        System.arraycopy(src, srcOffset, dst, dstOffset, count);
    }

    public static void copyBlock(char[] src, int srcOffset, char[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        // The byte values are divided by 2 for chars, so srcOffset 4 with count 6 copies three
        // chars starting at index 2; an odd remainder is dropped.
        System.arraycopy(src, srcOffset / 2, dst, dstOffset / 2, count / 2);
    }

    public static void copyBlock(short[] src, int srcOffset, short[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        System.arraycopy(src, srcOffset / 2, dst, dstOffset / 2, count / 2);
    }

    public static void copyBlock(int[] src, int srcOffset, int[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        // Divides by 4 for ints: srcOffset 8, dstOffset 0 and count 12 copy ints 2 to 4 into
        // positions 0 to 2.
        System.arraycopy(src, srcOffset / 4, dst, dstOffset / 4, count / 4);
    }

    public static void copyBlock(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        System.arraycopy(src, srcOffset / 4, dst, dstOffset / 4, count / 4);
    }

    public static void copyBlock(long[] src, int srcOffset, long[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        System.arraycopy(src, srcOffset / 8, dst, dstOffset / 8, count / 8);
    }

    public static void copyBlock(double[] src, int srcOffset, double[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        System.arraycopy(src, srcOffset / 8, dst, dstOffset / 8, count / 8);
    }

    private static void validateArguments(Object src, int srcOffset, Object dst, int dstOffset, int count) {
        // Null checks come before range checks, so a null array is reported even when an offset is
        // also negative.
        if (src == null)
            throw new ArgumentNullException2("src");
        if (dst == null)
            throw new ArgumentNullException2("dst");

        // Only lower bounds are checked here; an offset or count past the end surfaces as an
        // exception from System.arraycopy or the ByteBuffer calls that follow.
        if (srcOffset < 0)
            throw new ArgumentOutOfRangeException2("srcOffset", "Non-negative number required.");
        if (dstOffset < 0)
            throw new ArgumentOutOfRangeException2("dstOffset", "Non-negative number required.");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");

        if (count == 0)
            return;

    }

    private static void copyElements(Object src, int srcOffset, Object dst, int dstOffset, int count, int elementSize) {

        ArrayByteView.checkRange(src, srcOffset, count, elementSize);
        ArrayByteView.checkRange(dst, dstOffset, count, elementSize);

        // Byte offsets and count become element indexes and an element count by dividing by
        // elementSize, after checkRange has looked at both ranges.
        System.arraycopy(src, srcOffset / elementSize, dst, dstOffset / elementSize, count / elementSize);

    }

    public static int getByteLength(ArrayUtils array) {

        if (array == null)
            throw new ArgumentNullException2("array");

        // A negative length is how computeByteLength signals that the innermost element type is
        // not a primitive.
        int length = computeByteLength(array);

        if (length < 0)
            throw new ArgumentException2("Object must be an array of primitives.");

        return length;
    }

    private static int computeByteLength(ArrayUtils array) {

        Class type = ArrayUtils.getArray(array).getClass();

        // Descending through component types measures nested arrays by their innermost element
        // type, e.g. int[][] by int.
        while (type.isArray())
            type = type.getComponentType();

        ArrayByteView.ElementKind eq = ArrayByteView.kindOf(type);

        // The byte length is array.getLength() times the element size, so a length of 5 with size
        // 4 gives 20.
        return eq == ArrayByteView.ElementKind.Object ? -1 : array.getLength() * ArrayByteView.sizeOf(eq);
    }

    /**
     * Copies from byte arrays into primitive arrays.
     */
    public static void copyBlock(byte[] src, int srcOffset, char[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        // The buffer covers src from srcOffset to its end in little-endian order, while dstOffset
        // is an element index into dst, not a byte offset; bytes 01 00 02 00 with count 4 give the
        // values 1 and 2.
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asCharBuffer().get(dst, dstOffset, count / 2);
    }

    public static void copyBlock(byte[] src, int srcOffset, short[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        // Count / 2 shorts are read, and reading past the end of src raises
        // BufferUnderflowException.
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dst, dstOffset, count / 2);
    }

    public static void copyBlock(byte[] src, int srcOffset, int[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(dst, dstOffset, count / 4);
    }

    public static void copyBlock(byte[] src, int srcOffset, float[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(dst, dstOffset, count / 4);
    }

    public static void copyBlock(byte[] src, int srcOffset, long[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asLongBuffer().get(dst, dstOffset, count / 8);
    }

    public static void copyBlock(byte[] src, int srcOffset, double[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset).order(ByteOrder.LITTLE_ENDIAN).asDoubleBuffer().get(dst, dstOffset, count / 8);
    }

    /*
    For primitive-... conversions.
    */
    public static void copyBlock(short[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        // On this side srcOffset indexes the short array, while dstOffset and count are in bytes.
        validateArguments(src, srcOffset, dst, dstOffset, count);

        // Writes count/2 elements starting at srcOffset, filling the buffer of count bytes.
        ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(src, srcOffset, count / 2);
    }


    public static void copyBlock(char[] src, int srcOffset, byte[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);

        ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asCharBuffer().put(src, srcOffset, count / 2);
    }

    public static void copyBlock(int[] src, int srcOffset, byte[] dst, int dstOffset, int count) {

        // The little-endian view over count bytes takes count / 4 ints, so int 1 becomes the bytes
        // 01 00 00 00.
        ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(src, srcOffset, count / 4);
    }

    public static void copyBlock(float[] src, int srcOffset, byte[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().put(src, srcOffset, count / 4);
    }

    public static void copyBlock(long[] src, int srcOffset, byte[] dst, int dstOffset, int count) {

        validateArguments(src, srcOffset, dst, dstOffset, count);
        // Count / 8 longs fill the window, so a count of 12 writes one long and leaves the last
        // four bytes untouched.
        ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asLongBuffer().put(src, srcOffset, count / 8);
    }

    public static void copyBlock(double[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        validateArguments(src, srcOffset, dst, dstOffset, count);

        ByteBuffer.wrap(dst, dstOffset, count).order(ByteOrder.LITTLE_ENDIAN).asDoubleBuffer().put(src, srcOffset, count / 8);
    }
}
