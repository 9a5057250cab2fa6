/*
 * Copies count bytes between arrays, with offsets and count measured in bytes rather than
 * elements, and reports an array's total size in bytes. When both arrays hold the same element
 * kind and the offsets and count fall on element boundaries, the copy becomes System.arraycopy in
 * element units. Otherwise bytes move one at a time through ArrayView buffers. Typed overloads
 * between byte arrays and short, int, float or double arrays read or write the bytes as
 * little-endian values through NIO buffer views. Most entry points run validateArgs before
 * copying.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlockCopy
{
    /**
     * Unwraps both ArrayHelper2 wrappers to their backing arrays and passes them to the Object
     * overload, so the same kind and alignment rules apply.
     */
    public static void blockCopy(ArrayHelper2 src, int srcOffset, ArrayHelper2 dst, int dstOffset, int count)
    {
        blockCopy(ArrayHelper2.unwrap(src), srcOffset, ArrayHelper2.unwrap(dst), dstOffset, count);
    }

    /**
     * For two int arrays (4-byte elements) with srcOffset 8, dstOffset 4 and count 12, every value
     * divides by 4, so copyBlock moves 3 ints from index 2 to index 1. With srcOffset 6 the
     * alignment test fails and the byte-by-byte loop below runs instead.
     */
    public static void blockCopy(Object src, int srcOffset, Object dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);

        ArrayView.ElementKind srcKind = ArrayView.kindOf(ArrayView.typeOf(src));
        ArrayView.ElementKind dstKind = ArrayView.kindOf(ArrayView.typeOf(dst));
        int srcSize = ArrayView.sizeOf(srcKind);
        int dstSize = ArrayView.sizeOf(dstKind);
        if (srcKind.equals(dstKind))
        {
            // Byte-kind arrays skip the alignment test and go straight to copyBlock.
            if (srcKind.equals(ArrayView.ElementKind.ByteObject) || srcKind.equals(ArrayView.ElementKind.BytePrimitive))
            {
                copyBlock(src, srcOffset, dst, dstOffset, count, srcSize);
                return;
            }

            // Both offsets and the count must be whole elements, because copyBlock divides each by
            // the size and would drop any partial element.
            if (srcOffset % srcSize == 0 && dstOffset % dstSize == 0 && count % srcSize == 0 && count % dstSize == 0)
            {
                copyBlock(src, srcOffset, dst, dstOffset, count, srcSize);
                return;
            }
        }

        // element types or alignment differ: copy byte by byte through buffer views
        ArrayView srcView = ArrayView.create(src, srcOffset, count, srcKind, srcSize);
        ArrayView dstView = ArrayView.create(dst, dstOffset, count, dstKind, dstSize);
        ByteBuffer srcBuffer = srcView.buffer();
        ByteBuffer dstBuffer = dstView.buffer();
        // Positions are set relative to each view's offset(), so the first get and put land on the
        // requested srcOffset and dstOffset.
        dstBuffer.position(dstOffset - dstView.offset());
        srcBuffer.position(srcOffset - srcView.offset());
        for (int k = 0; k < count; ++k)
            dstBuffer.put(srcBuffer.get());
        // Only the destination view is released, and only after all count bytes have been put.
        dstView.release();
    }

    /**
     * Byte offsets equal element indices here, so the values go straight to System.arraycopy.
     */
    public static void blockCopy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        System.arraycopy(src, srcOffset, dst, dstOffset, count);
    }

    /**
     * Byte offsets and count are halved into char indices: srcOffset 6, dstOffset 0 and count 10
     * copy chars 3 to 7 into positions 0 to 4.
     */
    public static void blockCopy(char[] src, int srcOffset, char[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        System.arraycopy(src, srcOffset / 2, dst, dstOffset / 2, count / 2);
    }

    /**
     * Uses the same scheme as the char form with 4-byte elements: count 12 copies 3 ints.
     */
    public static void blockCopy(int[] src, int srcOffset, int[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        System.arraycopy(src, srcOffset / 4, dst, dstOffset / 4, count / 4);
    }

    /**
     * With 8-byte doubles, srcOffset 16 and count 24 copy 3 doubles starting at index 2.
     */
    public static void blockCopy(double[] src, int srcOffset, double[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        System.arraycopy(src, srcOffset / 8, dst, dstOffset / 8, count / 8);
    }

    /**
     * Rejects null arrays and negative offsets or count, and lets a count of zero through. Upper
     * bounds are left to System.arraycopy, ArrayView.validate or the NIO buffers.
     */
    private static void validateArgs(Object src, int srcOffset, Object dst, int dstOffset, int count)
    {
        if (src == null)
            throw new ArgumentNullException("src");
        if (dst == null)
            throw new ArgumentNullException("dst");
        if (srcOffset < 0)
            throw new ArgumentOutOfRangeException("srcOffset", "Non-negative number required.");
        if (dstOffset < 0)
            throw new ArgumentOutOfRangeException("dstOffset", "Non-negative number required.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
        if (count == 0)
            return;
    }

    /**
     * Checks each array's range with ArrayView.validate, then copies count/size elements starting
     * at element index offset/size in each array.
     */
    private static void copyBlock(Object src, int srcOffset, Object dst, int dstOffset, int count, int size)
    {
        ArrayView.validate(src, srcOffset, count, size);
        ArrayView.validate(dst, dstOffset, count, size);
        System.arraycopy(src, srcOffset / size, dst, dstOffset / size, count / size);
    }


    /**
     * Returns the wrapper's length times the byte size of its element kind: a 4-byte kind with
     * length 5 gives 20.
     */
    public static int getByteLength(ArrayHelper2 arr)
    {
        if (arr == null)
            throw new ArgumentNullException("array");
        int length = getElementByteSize(arr);
        // A negative result means the element kind is Object, which has no fixed byte size.
        if (length < 0)
            throw new ArgumentException("Object must be an array of primitives.");
        return length;
    }

    private static int getElementByteSize(ArrayHelper2 arr)
    {
        Class<?> type;
        // Peels array layers down to the innermost component type, so int[][] resolves to int.
        for (type = ArrayHelper2.unwrap(arr).getClass(); type.isArray(); type = type.getComponentType())
        {
            ;
        }

        ArrayView.ElementKind kind = ArrayView.kindOf(type);
        if (kind == ArrayView.ElementKind.Object)
            return -1;
        return (arr.getLength() * ArrayView.sizeOf(kind));
    }


    /**
     * Reads count/2 little-endian shorts starting at byte srcOffset and stores them from dst index
     * dstOffset, which is an element index here, not a byte offset. The bytes 0x34, 0x12 become
     * the short 0x1234. NIO throws BufferUnderflowException if fewer shorts remain.
     */
    public static void blockCopy(byte[] src, int srcOffset, short[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(dst, dstOffset, count / 2);
    }

    /**
     * Reads count/4 little-endian ints from byte srcOffset into dst starting at element index
     * dstOffset.
     */
    public static void blockCopy(byte[] src, int srcOffset, int[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asIntBuffer()
                .get(dst, dstOffset, count / 4);
    }


    /**
     * Reads count/4 little-endian floats, each rebuilt from its 4 bytes, into dst starting at
     * element index dstOffset.
     */
    public static void blockCopy(byte[] src, int srcOffset, float[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asFloatBuffer()
                .get(dst, dstOffset, count / 4);
    }

    /**
     * Reads count/8 little-endian doubles from byte srcOffset into dst starting at element index
     * dstOffset.
     */
    public static void blockCopy(byte[] src, int srcOffset, double[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(src, srcOffset, src.length - srcOffset)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asDoubleBuffer()
                .get(dst, dstOffset, count / 8);
    }


    /**
     * Wraps exactly count bytes of dst starting at dstOffset, then writes every short from src
     * index srcOffset to the end, low byte first. Those shorts must fit in count bytes, or the put
     * throws BufferOverflowException.
     */
    public static void blockCopy(short[] src, int srcOffset, byte[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(dst, dstOffset, count)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .put(src, srcOffset, src.length - srcOffset);
    }

    /**
     * Writes every int from src index srcOffset onward as 4 little-endian bytes into the
     * count-byte window of dst that starts at dstOffset.
     */
    public static void blockCopy(int[] src, int srcOffset, byte[] dst, int dstOffset, int count)
    {
        ByteBuffer.wrap(dst, dstOffset, count)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asIntBuffer()
                .put(src, srcOffset, src.length - srcOffset);
    }

    /**
     * Writes each float from src index srcOffset onward as its 4 little-endian bytes into the
     * count-byte window of dst.
     */
    public static void blockCopy(float[] src, int srcOffset, byte[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(dst, dstOffset, count)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asFloatBuffer()
                .put(src, srcOffset, src.length - srcOffset);
    }

    /**
     * Writes each double from src index srcOffset onward as 8 little-endian bytes. The window must
     * hold 8 bytes for each remaining element.
     */
    public static void blockCopy(double[] src, int srcOffset, byte[] dst, int dstOffset, int count)
    {
        validateArgs(src, srcOffset, dst, dstOffset, count);
        ByteBuffer.wrap(dst, dstOffset, count)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asDoubleBuffer()
                .put(src, srcOffset, src.length - srcOffset);
    }
}
