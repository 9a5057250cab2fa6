/*
 * Copies values between Java arrays and DataBuffer2 buffers backed by an ElementArraySegment, and
 * allocates and releases such buffers. Each public copy, read and write method checks the buffer
 * and its segment for null. It then calls copyToBuffer or copyFromBuffer with the segment's
 * getLength() value as the buffer-side start index, plus index where one is given. Both private
 * paths copy an int[] to or from a byte[]-backed segment through a little-endian IntBuffer view.
 * They route every other array pair through ArrayHelper2 and BlockCopy after validateWriteArgs or
 * validateReadArgs.
 */
package com.belvovio.parser.internal.drawing5.internal.interop;

import com.belvovio.parser.internal.drawing5.exceptions.AccessViolationException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;
import com.belvovio.parser.internal.imaging.memory.ArraySegment2;
import com.belvovio.parser.internal.drawing5.internal.memory.ElementArraySegment;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.DataBuffer2;
import com.belvovio.parser.internal.drawing5.ms.System.BlockCopy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ArrayCopier
{
  public static void copyFromByteArray(byte[] source, int sourceStartIndex, DataBuffer2 destination, int length)
  {
    if ((destination == null) || (destination.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    // Element size 1, so the source index and length count bytes.
    copyToBuffer(source, 1, sourceStartIndex, destination, destination.getSegment().getLength(), length);
  }
  
  public static void copyFromIntArray(int[] source, int sourceStartIndex, DataBuffer2 destination, int length)
  {
    if ((destination == null) || (destination.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    // Element size 4, so an int[] going into a byte[]-backed buffer takes the IntBuffer path in
    // copyToBuffer.
    copyToBuffer(source, 4, sourceStartIndex, destination, destination.getSegment().getLength(), length);
  }
  
  public static void copyToByteArray(DataBuffer2 source, byte[] destination, int destinationStartIndex, int length)
  {
    if ((source == null) || (source.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    copyFromBuffer(source, source.getSegment().getLength(), destination, 1, destinationStartIndex, length);
  }
  
  public static void copyToIntArray(DataBuffer2 source, int[] destination, int destinationStartIndex, int length)
  {
    if ((source == null) || (source.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    // Same int-sized path in reverse: length counts ints read from the byte[] backing.
    copyFromBuffer(source, source.getSegment().getLength(), destination, 4, destinationStartIndex, length);
  }
  
  public static DataBuffer2 allocate(int cb)
  {
    // Zero is rejected as well as negative sizes.
    if (cb <= 0) {
      throw new ArgumentOutOfRangeException("cb", "Non-negative number required.");
    }
    // The new byte[] starts all zero.
    ArraySegment2 arraySegment = ArraySegment2.of(new byte[cb]);
    return new DataBuffer2(arraySegment);
  }
  
  public static void freeBuffer(DataBuffer2 buffer)
  {
    // There is no null check here, so a null buffer throws NullPointerException at getSegment.
    buffer.getSegment().release();
  }
  
  public static byte readByte(DataBuffer2 source, int index)
  {
    if ((source == null) || (source.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    byte[] result = new byte[1];
    // Reads through a one-element array, so the destination index is 0 and the length is 1.
    copyFromBuffer(source, source.getSegment().getLength() + index, result, 1, 0, 1);
    return result[0];
  }
  
  public static void writeByte(DataBuffer2 destination, int index, byte value)
  {
    if ((destination == null) || (destination.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    // getElementSize(Byte.TYPE) is 1, matching the single-byte source array.
    copyToBuffer(new byte[] { value }, getElementSize(Byte.TYPE), 0, destination, destination.getSegment().getLength() + index, 1);
  }
  
  public static int readInt(DataBuffer2 source, int index)
  {
    if ((source == null) || (source.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    int[] result = new int[1];
    // With a byte[] backing, four bytes are read as one little-endian int; bytes 04 03 02 01 give
    // 0x01020304.
    copyFromBuffer(source, source.getSegment().getLength() + index, result, 4, 0, 1);
    return result[0];
  }
  
  public static void writeInt(DataBuffer2 destination, int value)
  {
    if ((destination == null) || (destination.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    // Without an index, the value goes to the segment's getLength() offset itself; writeIntAt adds
    // index to it.
    copyToBuffer(new int[] { value }, 4, 0, destination, destination.getSegment().getLength(), 1);
  }
  
  public static void writeIntAt(DataBuffer2 destination, int index, int value)
  {
    if ((destination == null) || (destination.getSegment() == null)) {
      throw new ArgumentNullException();
    }
    copyToBuffer(new int[] { value }, 4, 0, destination, destination.getSegment().getLength() + index, 1);
  }
  
  // Size in bytes of a value of the given type
  public static int getElementSize(Class klass)
  {
    // DataBuffer2 counts as 8 bytes, the same as long. Boxed and primitive forms give the same
    // size, and any type not listed here throws NotSupportedException.
    if ((klass == DataBuffer2.class) || (klass == Long.TYPE) || (klass == Long.class)) {
      return 8;
    }
    if ((klass == Integer.TYPE) || (klass == Integer.class)) {
      return 4;
    }
    if ((klass == Short.TYPE) || (klass == Short.class)) {
      return 2;
    }
    if ((klass == Byte.TYPE) || (klass == Byte.class)) {
      return 1;
    }
    if ((klass == Character.TYPE) || (klass == Character.class)) {
      return 2;
    }
    if ((klass == Boolean.TYPE) || (klass == Boolean.class)) {
      return 1;
    }
    if ((klass == Float.TYPE) || (klass == Float.class)) {
      return 4;
    }
    if ((klass == Double.TYPE) || (klass == Double.class)) {
      return 8;
    }
    throw new NotSupportedException(klass + " type is not supported");
  }
  
  private static void copyToBuffer(Object source, int elementSize, int sourceStartIndex, DataBuffer2 destination, int destinationStartIndex, int length)
  {
    // A disposed buffer is reported the same way as a null one.
    if ((destination == null) || (destination.isDisposed())) {
      throw new ArgumentNullException("Destination cannot be null");
    }
    if (source == null) {
      throw new ArgumentNullException("Source cannot be null");
    }
    ArraySegment2 dstSegment = destination.getSegment();
    // Only ElementArraySegment is accepted, since validation needs its element size.
    if (!(dstSegment instanceof ElementArraySegment)) {
      throw new ArgumentException("invalid type of destination", "destination");
    }
    ElementArraySegment dstElementSegment = (ElementArraySegment)dstSegment;
    // Fast path for an int[] source going into a byte[] backing; all other combinations fall
    // through to BlockCopy.
    if ((dstElementSegment.getData() instanceof byte[])) {
      if ((source instanceof int[]))
      {
        int[] tempValue = (int[])source;
        byte[] dstArray = (byte[])dstElementSegment.getData();
        validateWriteArgs(sourceStartIndex, destinationStartIndex, length, dstSegment, dstElementSegment, tempValue.length, dstArray.length);
        // The view starts at destinationStartIndex as a byte offset and spans length * elementSize
        // bytes, while sourceStartIndex counts ints. Each int lands low byte first, so 0x01020304
        // is stored as 04 03 02 01.
        ByteBuffer.wrap(dstArray, destinationStartIndex, length * elementSize).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(tempValue, sourceStartIndex, length);
        return;
      }
    }
    ArrayHelper2 srcArray = ArrayHelper2.wrap(source);
    ArrayHelper2 dstArray = ArrayHelper2.wrap(dstSegment.getData());
    validateWriteArgs(sourceStartIndex, destinationStartIndex, length, dstSegment, dstElementSegment, srcArray.getLength(), dstArray.getLength());
    try
    {
      // The source offset is scaled by elementSize but the destination offset is passed unscaled;
      // with sourceStartIndex 2, elementSize 4 and length 3, the call gets source offset 8 and
      // count 12.
      BlockCopy.blockCopy(srcArray, sourceStartIndex * elementSize, dstArray, destinationStartIndex, length * elementSize);
    }
    catch (ArgumentException e)
    {
      // An ArgumentException from the copy surfaces as AccessViolationException.
      throw new AccessViolationException("Cannot write. Address inaccessible");
    }
  }
  
  private static void validateWriteArgs(int sourceStartIndex, int destinationStartIndex, int length, ArraySegment2 dstSegment, ElementArraySegment dstElementSegment, int srcLength, int dstLength)
  {
    if (length < 0) {
      throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
    }
    if (sourceStartIndex < 0) {
      throw new ArgumentOutOfRangeException("sourceStartIndex", "Non-negative number required.");
    }
    // With srcLength 10 and length 4, starts up to 6 pass and 7 throws.
    if (sourceStartIndex > srcLength - length) {
      throw new ArgumentOutOfRangeException("Source array was not long enough");
    }
    if (destinationStartIndex > dstLength - length) {
      throw new AccessViolationException("Source array was not long enough");
    }
    // The segment's getLength() may not exceed the elements left after the copy times the element
    // size. With dstLength 16, length 4 and element size 1 the limit is 12, so a segment length of
    // 13 throws.
    if (dstSegment.getLength() > (dstLength - length) * dstElementSegment.getElementSize()) {
      throw new ArgumentOutOfRangeException("Destination array was not long enough");
    }
  }
  
  private static void copyFromBuffer(DataBuffer2 source, int sourceStartIndex, Object destination, int elementSize, int destinationStartIndex, int length)
  {
    // A null or disposed source both throw ArgumentNullException.
    if ((source == null) || (source.isDisposed())) {
      throw new ArgumentNullException("Destination cannot be null");
    }
    if (destination == null) {
      throw new ArgumentNullException("Source cannot be null");
    }
    ArraySegment2 srcSegment = source.getSegment();
    if (!(srcSegment instanceof ElementArraySegment)) {
      throw new ArgumentException("invalid type of source", "source");
    }
    ElementArraySegment srcElementSegment = (ElementArraySegment)srcSegment;
    // Fast path mirroring copyToBuffer: a byte[] backing read into an int[] destination.
    if ((srcSegment.getData() instanceof byte[])) {
      if ((destination instanceof int[]))
      {
        byte[] srcArray = (byte[])srcSegment.getData();
        int[] tempValue = (int[])destination;
        validateReadArgs(sourceStartIndex, destinationStartIndex, length, srcSegment, srcElementSegment, srcArray.length, tempValue.length);
        // get fills length ints of the destination from destinationStartIndex, read from the
        // length * 4 byte view. readInt passes a one-element array and length 1.
        ByteBuffer.wrap(srcArray, sourceStartIndex, length * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(tempValue, destinationStartIndex, length);
        return;
      }
    }
    ArrayHelper2 srcArray = ArrayHelper2.wrap(srcSegment.getData());
    ArrayHelper2 dstArray = ArrayHelper2.wrap(destination);
    validateReadArgs(sourceStartIndex, destinationStartIndex, length, srcSegment, srcElementSegment, srcArray.getLength(), dstArray.getLength());
    try
    {
      // Here the destination offset is scaled by elementSize and the source offset is not, the
      // reverse of copyToBuffer.
      BlockCopy.blockCopy(srcArray, sourceStartIndex, dstArray, destinationStartIndex * elementSize, length * elementSize);
    }
    catch (ArgumentException e)
    {
      throw new AccessViolationException("Cannot read. Address inaccessible");
    }
  }
  
  private static void validateReadArgs(int sourceStartIndex, int destinationStartIndex, int length, ArraySegment2 srcSegment, ElementArraySegment srcElementSegment, int srcLen, int dstLength)
  {
    if (length < 0) {
      throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
    }
    // The checks mirror validateWriteArgs with the roles swapped, so the non-negative check
    // applies to destinationStartIndex.
    if (sourceStartIndex > srcLen - length) {
      throw new ArgumentOutOfRangeException("Source array was not long enough");
    }
    if (destinationStartIndex < 0) {
      throw new ArgumentOutOfRangeException("destinationStartIndex", "Non-negative number required.");
    }
    if (destinationStartIndex > dstLength - length) {
      throw new ArgumentOutOfRangeException("Destination array was not long enough");
    }
    // Same rule as in validateWriteArgs, applied to the source segment and its backing length.
    if (srcSegment.getLength() > (srcLen - length) * srcElementSegment.getElementSize()) {
      throw new ArgumentOutOfRangeException("Source array was not long enough");
    }
  }
}
