/*
 * Emulates native memory with Java arrays: allocate wraps a fresh zero-filled byte[] in a
 * DataHandle held by a TimeSpan2 pointer, and the copy, read and write methods move primitive
 * values between Java arrays and that backing array. The read, write and copy methods check the
 * pointer and its handle for null and add the handle's own offset to any caller offset. They then
 * hand off to copyToNativeInternal or copyFromNativeInternal, which require an ArrayHandle target
 * and validate ranges. Those two copy either through a little-endian IntBuffer, when int data
 * meets a byte[] backing, or through BlockCopy. Overloads taking a plain Object pointer only throw
 * NotSupportedException2.
 */
package com.belvovio.parser.internal.core.api.system.internal.interop;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.AccessViolationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.handles.ArrayHandle;
import com.belvovio.parser.internal.c.a.b.internal.handles.DataHandle;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.c.a.b.internal.iiz.ThreadDepth;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Provides methods that make it possible to copy managed data to unmanaged
 * memory.
 */
public class Marshal {

    /**
     * Returns the size reported by the handle, not a memory position. A TimeSpan2 is resolved to
     * its DataHandle first, a bare DataHandle is measured directly, and any other argument, null
     * included, throws NotImplementedException2.
     */
    public static long getAddress(Object value) {
        if (value instanceof TimeSpan2) {
            return ((TimeSpan2) value).getValue().size();
        }
        if (value instanceof DataHandle) {
            return ((DataHandle) value).size();
        }
        throw new NotImplementedException2("");
    }

    /**
     * The number after src is the element width in bytes, and byteCount counts elements, so
     * copying 3 ints moves 12 bytes. Data is read from src starting at startIndex and written
     * starting at the handle's own offset in the backing array.
     */
    public static void copyToNative(byte[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        // getOffset is called before the internal checks run, so a null pointer or null handle
        // must be rejected here to surface as ArgumentNullException2 rather than
        // NullPointerException.
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(src, 1, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }
    public static void copyToNative(short[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(src, 2, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }
    public static void copyToNative(int[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(src, 4, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }

    public static void copyToNative(long[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(src, 8, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }

    public static void copyToNative(float[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // Floats share the 4-byte width with ints but never take the IntBuffer path, which matches
        // only int[] sources, so they always go through BlockCopy.
        Marshal.copyToNativeInternal(src, 4, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }

    public static void copyToNative(char[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(src, 2, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }

    /**
     * Reverse direction of the matching copyToNative: byteCount elements of 2 bytes are read from
     * the handle's offset into dest, starting at startIndex.
     */
    public static void copyFromNative(TimeSpan2 ptr, char[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 2, startIndex, byteCount);
    }

    public static void copyToNative(double[] src, int startIndex, TimeSpan2 ptr, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(src, 8, startIndex, ptr, ptr.getValue().getOffset(), byteCount);
    }

    public static void copyFromNative(TimeSpan2 ptr, double[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 8, startIndex, byteCount);
    }

    public static void copyFromNative(TimeSpan2 ptr, float[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 4, startIndex, byteCount);
    }

    public static void copyFromNative(TimeSpan2 ptr, byte[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 1, startIndex, byteCount);
    }

    public static void copyFromNative(TimeSpan2 ptr, short[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 2, startIndex, byteCount);
    }

    public static void copyFromNative(TimeSpan2 ptr, int[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // With a byte[] backing this takes the little-endian IntBuffer path, so bytes 04 03 02 01
        // at the handle offset read back as 0x01020304.
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 4, startIndex, byteCount);
    }

    public static void copyFromNative(TimeSpan2 ptr, long[] dest, int startIndex, int byteCount) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), dest, 8, startIndex, byteCount);
    }

    /**
     * Allocates memory from the unmanaged memory of the process by using the specified number of bytes.
     *
     * @param cb The required number of bytes in memory.
     * @return A pointer to the newly allocated memory. This memory must be released using the free method.
     */
    public static TimeSpan2 allocate(int cb) {
        // Zero as well as negative sizes throw, so every allocation holds at least one byte.
        if (cb <= 0)
            throw new ArgumentOutOfRangeException2("cb", "Non-negative number required.");
        // The backing store is a new Java byte array, zero-filled by the language, wrapped in a
        // DataHandle and then a TimeSpan2; the other methods reach it through getValue().
        return new TimeSpan2(DataHandle.wrap(new byte[cb]));
    }

    /**
     * Allocates as many bytes of memory as the array behind the given pointer
     * occupies.
     *
     * @param like The array to measure its needed memory.
     * @return A pointer to the newly allocated memory. This memory must be released using the free method.
     */
    public static TimeSpan2 allocateLike(TimeSpan2 like) {
        // A null pointer, null handle or null target all raise the same ArgumentNullException2.
        if (like == null || like.getValue() == null || like.getValue().getTarget() == null)
            throw new ArgumentNullException2("cb cannot be null");

        // Size is element count times width; for example, a short[] of 5 elements gives
        // allocate(10). An empty array gives allocate(0), which throws, and float[], char[],
        // double[] or any other target falls through to NotSupportedException2.
        if (like.getValue().getTarget() instanceof byte[]) {
            return allocate(((byte[]) like.getValue().getTarget()).length);
        } else if (like.getValue().getTarget() instanceof short[]) {
            return allocate(((short[]) like.getValue().getTarget()).length * 2);
        } else if (like.getValue().getTarget() instanceof int[]) {
            return allocate(((int[]) like.getValue().getTarget()).length * 4);
        } else if (like.getValue().getTarget() instanceof long[]) {
            return allocate(((long[]) like.getValue().getTarget()).length * 8);
        }
        throw new NotSupportedException2();
    }

    /**
     * Frees previously allocated memory.
     *
     * @param ptr The handle for the memory allocated using allocate or allocateLike.
     */
    public static void free(TimeSpan2 ptr) {
        // The handle's release does the freeing; there is no null check, so a null ptr or null
        // handle throws NullPointerException.
        ptr.getValue().release();
    }

    public static byte readByte(TimeSpan2 ptr) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        // A one-element buffer receives the result; element size and count are both 1, so exactly
        // one byte is read at the handle offset.
        byte[] buff = new byte[1];
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), buff, 1, 0, 1);
        return buff[0];
    }

    public static byte readByte(TimeSpan2 ptr, int ofs) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        byte[] buff = new byte[1];
        // ofs is a byte distance added to the handle's own offset; for example, handle offset 8
        // and ofs 2 read byte 10 of the backing array.
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset() + ofs, buff, 1, 0, 1);
        return buff[0];
    }

    public static void writeByte(TimeSpan2 ptr, byte value) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // sizeOf(byte.class) evaluates to 1, the same width the literal 1 gives in readByte.
        Marshal.copyToNativeInternal(new byte[]{value}, Marshal.sizeOf(byte.class), 0, ptr, ptr.getValue().getOffset(), 1);
    }

    public static void writeByte(TimeSpan2 ptr, int ofs, byte value) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(new byte[]{value}, Marshal.sizeOf(byte.class), 0, ptr, ptr.getValue().getOffset() + ofs, 1);
    }

    /**
     * Object-typed overloads reject any pointer that is not a TimeSpan2; each throws
     * NotSupportedException2 without inspecting its arguments.
     */
    public static byte readByte(Object ptr, int ofs) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static void writeByte(Object ptr, int ofs, byte val) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static short readInt16(TimeSpan2 ptr) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        short[] buff = new short[1];
        // Two bytes are read. Only int destinations use the IntBuffer branch, so shorts always go
        // through BlockCopy.
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), buff, 2, 0, 1);
        return buff[0];
    }

    public static short readInt16(TimeSpan2 ptr, int ofs) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        short[] buff = new short[1];
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset() + ofs, buff, 2, 0, 1);
        return buff[0];
    }

    public static short readInt16(Object ptr, int ofs) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static void writeInt16(TimeSpan2 ptr, short value) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // One short is written as 2 bytes starting at the handle offset; the one-element array is
        // the source and index 0 its start.
        Marshal.copyToNativeInternal(new short[]{value}, 2, 0, ptr, ptr.getValue().getOffset(), 1);
    }

    public static void writeInt16(TimeSpan2 ptr, int offS, short value) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(new short[]{value}, 2, 0, ptr, ptr.getValue().getOffset() + offS, 1);
    }

    /**
     * Same rejection as writeByte(Object, int, byte).
     */
    public static void writeByte2(Object ptr, int ofs, byte val) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static int readInt32(TimeSpan2 ptr) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        int[] buff = new int[1];
        // On a byte[] backing, 4 little-endian bytes are decoded via IntBuffer. Any other backing
        // uses BlockCopy, with the offset counted in bytes.
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), buff, 4, 0, 1);
        return buff[0];
    }

    public static int readInt32(TimeSpan2 ptr, int ofs) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        int[] buff = new int[1];
        // For example, readInt32(ptr, 4) with handle offset 0 decodes bytes 4 to 7 of a byte[]
        // backing.
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset() + ofs, buff, 4, 0, 1);
        return buff[0];
    }

    public static int readInt32(Object ptr, int ofs) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static void writeInt32(TimeSpan2 ptr, int val) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // With a byte[] backing this takes the IntBuffer branch and stores the low byte first,
        // which is the order readInt32 decodes.
        Marshal.copyToNativeInternal(new int[]{val}, 4, 0, ptr, ptr.getValue().getOffset(), 1);
    }

    public static void writeInt32(TimeSpan2 ptr, int offS, int val) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(new int[]{val}, 4, 0, ptr, ptr.getValue().getOffset() + offS, 1);
    }

    public static void writeInt32(Object ptr, int ofs, int v) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static long readInt64(TimeSpan2 ptr) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        long[] buff = new long[1];
        // Eight bytes are moved through BlockCopy; long data never uses the IntBuffer branch.
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset(), buff, 8, 0, 1);
        return buff[0];
    }

    public static long readInt64(TimeSpan2 ptr, int ofs) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();

        long[] buff = new long[1];
        Marshal.copyFromNativeInternal(ptr, ptr.getValue().getOffset() + ofs, buff, 8, 0, 1);
        return buff[0];
    }

    public static int readInt64(Object ptr, int ofs) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static void writeInt64(TimeSpan2 ptr, long val) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(new long[]{val}, 8, 0, ptr, ptr.getValue().getOffset(), 1);
    }

    public static void writeInt64(TimeSpan2 ptr, int offS, long val) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.copyToNativeInternal(new long[]{val}, 8, 0, ptr, ptr.getValue().getOffset() + offS, 1);
    }

    public static void writeInt64(Object ptr, int ofs, long v) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static TimeSpan2 readIntPtr(TimeSpan2 ptr) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // The value is read as a 64-bit long and passed to the TimeSpan2(long) constructor, so
        // pointer slots in this memory are always 8 bytes wide.
        return new TimeSpan2(Marshal.readInt64(ptr));
    }

    public static TimeSpan2 readIntPtr(TimeSpan2 ptr, int ofs) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        return new TimeSpan2(Marshal.readInt64(ptr, ofs));
    }

    public static int readIntPtr(Object ptr, int ofs) {
        throw new NotSupportedException2("Only IntPtr supported");
    }

    public static void writeIntPtr(TimeSpan2 ptr, TimeSpan2 val) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        // val.getTicks() is stored as 8 bytes at the handle offset; val itself is not
        // null-checked, so a null val throws NullPointerException.
        Marshal.writeInt64(ptr, val.getTicks());
    }

    public static void writeIntPtr(TimeSpan2 ptr, int offS, TimeSpan2 val) {
        if (ptr == null || ptr.getValue() == null) throw new ArgumentNullException2();
        Marshal.writeInt64(ptr, offS, val.getTicks());
    }

    /**
     * Width in bytes for each primitive and its box. TimeSpan2 counts as 8 to match readIntPtr and
     * writeIntPtr, boolean as 1 and char as 2. Any other class, such as String or an array type,
     * throws NotSupportedException2, and a null type also reaches that throw.
     */
    public static int sizeOf(Class type) {
        if (type == TimeSpan2.class || type == long.class || type == Long.class) {
            return 8;
        } else if (type == int.class || type == Integer.class) {
            return 4;
        } else if (type == short.class || type == Short.class) {
            return 2;
        } else if (type == byte.class || type == Byte.class) {
            return 1;
        } else if (type == char.class || type == Character.class) {
            return 2;
        } else if (type == boolean.class || type == Boolean.class) {
            return 1;
        } else if (type == float.class || type == Float.class) {
            return 4;
        } else if (type == double.class || type == Double.class) {
            return 8;
        }

        throw new NotSupportedException2(type + " type is not supported");
    }

    /**
     * Shared writer: offset is a byte position in the backing array, startIndex is an element
     * index into source, and byteCount is an element count scaled by elementSize before copying.
     * isDefault is tested here because the public callers only test for null.
     */
    private static void copyToNativeInternal(Object source, int elementSize, int startIndex, TimeSpan2 ptr, int offset, int byteCount) {
        if (ptr == null || ptr.isDefault())
            throw new ArgumentNullException2("Destination cannot be null");
        if (source == null)
            throw new ArgumentNullException2("Source cannot be null");

        DataHandle destination = ptr.getValue();
        // Only array-backed handles can be written; any other DataHandle kind raises
        // ArgumentException2.
        if (!(destination instanceof ArrayHandle)) {
            throw new ArgumentException2("invalid type of destination", "destination");
        }
        ArrayHandle arrDest = (ArrayHandle) destination;

        // Fast path for int data into a byte buffer. wrap bounds the view to byteCount*elementSize
        // bytes starting at offset, asIntBuffer begins at that offset, and LITTLE_ENDIAN fixes the
        // byte order, so writing 258 at offset 0 stores 02 01 00 00.
        if (arrDest.getTarget() instanceof byte[] && source instanceof int[]) {
            int[] srcArr = (int[]) source;
            byte[] dstArr = (byte[]) arrDest.getTarget();

            // Here srcLen is counted in ints and dstLen in bytes; the checks run before wrap,
            // whose own bounds would otherwise throw IndexOutOfBoundsException.
            checkWriteArgs(startIndex, offset, byteCount, destination, arrDest, srcArr.length, dstArr.length);
            ByteBuffer bb = ByteBuffer.wrap(dstArr, offset, byteCount * elementSize).order(ByteOrder.LITTLE_ENDIAN);
            IntBuffer ib = bb.asIntBuffer();
            ib.put(srcArr, startIndex, byteCount);
        } else {
            // Every other combination goes through ArrayUtils wrappers and BlockCopy, which
            // address both sides in bytes: the source start is startIndex*elementSize, so short
            // index 3 becomes byte 6.
            ArrayUtils arrSrc = ArrayUtils.fromObject(source);
            ArrayUtils arrDest2 = ArrayUtils.fromObject(destination.getTarget());
            checkWriteArgs(startIndex, offset, byteCount, destination, arrDest, arrSrc.getLength(), arrDest2.getLength());
            try {
                BlockCopy.copyBlock(arrSrc, startIndex * elementSize, arrDest2, offset, byteCount * elementSize);
            } catch (ArgumentException2 ex) {
                throw new AccessViolationException2("Cannot write. Address inaccessible");
            }
        }
    }

    /**
     * Rejects a negative count or source index, a source range that runs past srcLen, and
     * destination positions past dstLen minus the count. For example, srcLen 4 and byteCount 3
     * allow startIndex 0 or 1 and throw for 2. The destination-offset test throws
     * AccessViolationException2; the others throw ArgumentOutOfRangeException2.
     */
    private static void checkWriteArgs(int startIndex, int offset, int byteCount, DataHandle destination, ArrayHandle arrDest, int srcLen /*elements*/, int dstLen /*elements*/) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (startIndex < 0)
            throw new ArgumentOutOfRangeException2("sourceStartIndex", "Non-negative number required.");
        if (startIndex > (srcLen - byteCount))
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
        if (offset > (dstLen - byteCount))
            throw new AccessViolationException2("Source array was not long enough");
        // The handle's own offset is compared against the remaining room scaled by the handle's
        // element size; for example, dstLen 16, count 4 and element size 1 allow a handle offset
        // up to 12.
        if (destination.getOffset() > (dstLen - byteCount) * arrDest.getElementSize())
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");
    }

    /**
     * Shared reader, the mirror of copyToNativeInternal: offset is the byte position in the
     * backing array, startIndex is the element index in destination, and byteCount is the element
     * count.
     */
    private static void copyFromNativeInternal(TimeSpan2 ptr, int offset, Object destination, int elementSize, int startIndex, int byteCount) {
        if (ptr == null || ptr.isDefault())
            throw new ArgumentNullException2("Destination cannot be null");
        if (destination == null)
            throw new ArgumentNullException2("Source cannot be null");

        DataHandle source = ptr.getValue();
        if (!(source instanceof ArrayHandle)) {
            throw new ArgumentException2("invalid type of source", "source");
        }

        // arrDest holds the source handle; it is used only to supply the element size to
        // checkReadArgs.
        ArrayHandle arrDest = (ArrayHandle) source;

        // Fast path for a byte backing read into int[]: a little-endian IntBuffer view starting at
        // offset decodes byteCount ints, each built from 4 bytes low byte first, into dstArr from
        // startIndex.
        if (source.getTarget() instanceof byte[] && destination instanceof int[]) {
            byte[] srcArr = (byte[]) source.getTarget();
            int[] dstArr = (int[]) destination;
            // Arguments go in as (offset, startIndex), so inside checkReadArgs the parameter named
            // startIndex holds the native byte offset and the one named offset holds the
            // destination index.
            checkReadArgs(offset, startIndex, byteCount, source, arrDest, srcArr.length, dstArr.length);
            ByteBuffer bb = ByteBuffer.wrap(srcArr, offset, byteCount * 4).order(ByteOrder.LITTLE_ENDIAN);
            IntBuffer ib = bb.asIntBuffer();
            ib.get(dstArr, startIndex, byteCount);
        } else {
            ArrayUtils arrSrc = ArrayUtils.fromObject(source.getTarget());
            ArrayUtils arrDest2 = ArrayUtils.fromObject(destination);

            checkReadArgs(offset, startIndex, byteCount, source, arrDest, arrSrc.getLength(), arrDest2.getLength());

            try {
                // The destination start is scaled to bytes as startIndex*elementSize, while the
                // source offset is already in bytes; copy failures become
                // AccessViolationException2.
                BlockCopy.copyBlock(arrSrc, offset, arrDest2, startIndex * elementSize, byteCount * elementSize);
            } catch (ArgumentException2 ex) {
                throw new AccessViolationException2("Cannot read. Address inaccessible");
            }
        }
    }

    /**
     * Rejects a negative count, a native offset beyond sourceElements minus the count, a negative
     * or too-large destination index, and a handle offset beyond the remaining source room scaled
     * by element size. Every failure is ArgumentOutOfRangeException2. For example, sourceElements
     * 8 and byteCount 2 allow a native offset up to 6.
     */
    private static void checkReadArgs(int startIndex, int offset, int byteCount, DataHandle source, ArrayHandle arrDest, int sourceElements, int destElements) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        if (startIndex > sourceElements - byteCount)
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("destinationStartIndex", "Non-negative number required.");
        }
        if (offset > (destElements - byteCount))
            throw new ArgumentOutOfRangeException2("Destination array was not long enough");

        if (source.getOffset() > (sourceElements - byteCount) * arrDest.getElementSize())
            throw new ArgumentOutOfRangeException2("Source array was not long enough");
    }

    /**
     * Delegates to {@link ThreadDepth#getDepth()}.
     *
     * @return the value reported by {@link ThreadDepth#getDepth()}.
     */
    public static int pointerSize() {
        // readIntPtr and writeIntPtr do not consult this value; they always move 8 bytes.
        return ThreadDepth.getDepth();
    }
}
