/*
 * Decodes and encodes fixed-size little-endian values held in byte arrays. Each method keeps no
 * state, uses only the array and offset it is given, and touches a fixed number of bytes from that
 * offset, so an offset too near the end throws an IndexOutOfBoundsException. All integer readers
 * build on readUnsignedByte, and the composite readers (rectangles, points, dimensions, header
 * tuples) chain those primitives at fixed strides. The writers use the same low-byte-first order,
 * so writeInt followed by readInt at one offset gives the value back.
 */
package com.belvovio.parser.internal.c.a.e.internal.bytes;

import com.belvovio.parser.internal.imaging.vector.metafile.internal.header.IntPair;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.header.IntTriple;
import com.belvovio.parser.internal.imaging.vector.metafile.internal.header.PlaceableBounds;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryReader {
   /**
    * Java bytes are signed, so adding 256 to a negative value maps it back to 0..255; for example
    * byte -1 (0xFF) becomes 255 and -128 becomes 128.
    */
   public static int readUnsignedByte(byte[] data, int offset) {
      int value = data[offset];
      if (value < 0) {
         value += 256;
      }

      return value;
   }

   /**
    * Low byte first: bytes 0x34, 0x12 give 0x1234. The cast keeps the 16 bits as a signed value,
    * so 0xFF, 0xFF gives -1, whereas readUnsignedShort returns 65535 for the same bytes.
    */
   public static short readShort(byte[] data, int offset) {
      return (short)(readUnsignedByte(data, offset++) | readUnsignedByte(data, offset) << 8);
   }

   public static int readUnsignedShort(byte[] data, int offset) {
      return readUnsignedByte(data, offset++) | readUnsignedByte(data, offset) << 8;
   }

   /**
    * A high byte of 0x80 or more sets the sign bit after the 24-bit shift, so FF FF FF FF reads as
    * -1; readUnsignedInt widens to long before shifting and returns 4294967295 instead.
    */
   public static int readInt(byte[] data, int offset) {
      return readUnsignedByte(data, offset++) | readUnsignedByte(data, offset++) << 8 | readUnsignedByte(data, offset++) << 16 | readUnsignedByte(data, offset) << 24;
   }

   public static long readUnsignedInt(byte[] data, int offset) {
      return readUnsignedByte(data, offset++) | (long)readUnsignedByte(data, offset++) << 8 | (long)readUnsignedByte(data, offset++) << 16 | (long)readUnsignedByte(data, offset) << 24;
   }

   /**
    * Reads left, top, right and bottom edges and converts them to a size; for example 10, 20, 110,
    * 70 becomes x 10, y 20, width 100, height 50.
    */
   public static Rectangle readRectangle(byte[] data, int offset) {
      int left = readInt(data, offset);
      int top = readInt(data, offset + 4);
      int right = readInt(data, offset + 8);
      int bottom = readInt(data, offset + 12);
      return new Rectangle(left, top, right - left, bottom - top);
   }

   /**
    * Same edge-to-size conversion over 16-bit values; the subtraction is done in int, so left
    * -32768 and right 32767 yield width 65535.
    */
   public static Rectangle readShortRectangle(byte[] data, int offset) {
      short left = readShort(data, offset);
      short top = readShort(data, offset + 2);
      short right = readShort(data, offset + 4);
      short bottom = readShort(data, offset + 6);
      return new Rectangle(left, top, right - left, bottom - top);
   }

   public static Point readPoint(byte[] data, int offset) {
      return new Point(readInt(data, offset), readInt(data, offset + 4));
   }

   public static Point readShortPoint(byte[] data, int offset) {
      return new Point(readShort(data, offset), readShort(data, offset + 2));
   }

   public static Dimension readDimension(byte[] data, int offset) {
      return new Dimension(readInt(data, offset), readInt(data, offset + 4));
   }

   /**
    * Wraps 24 bytes from offset, so fewer than 24 available throws IndexOutOfBoundsException; the
    * six little-endian floats are passed in stream order, which is the order the AffineTransform
    * constructor takes (m00, m10, m01, m11, m02, m12).
    */
   public static AffineTransform readTransform(byte[] data, int offset) {
      ByteBuffer buffer = ByteBuffer.wrap(data, offset, 24).order(ByteOrder.LITTLE_ENDIAN);
      float m00 = buffer.getFloat();
      float m10 = buffer.getFloat();
      float m01 = buffer.getFloat();
      float m11 = buffer.getFloat();
      float m02 = buffer.getFloat();
      float m12 = buffer.getFloat();
      return new AffineTransform(m00, m10, m01, m11, m02, m12);
   }

   /**
    * Takes red, green and blue from three consecutive bytes and always sets alpha to 255; any
    * fourth byte after them is not read.
    */
   public static Color readColor(byte[] data, int offset) {
      return new Color(readUnsignedByte(data, offset), readUnsignedByte(data, offset + 1), readUnsignedByte(data, offset + 2), 255);
   }

   public static char readChar(byte[] data, int offset) {
      return (char)readShort(data, offset);
   }

   /**
    * Consumes 16 bytes: two 32-bit values followed by four 16-bit values, advancing offset after
    * each.
    */
   public static PlaceableBounds readPlaceableBounds(byte[] data, int offset) {
      int first = readInt(data, offset);
      offset += 4;
      int second = readInt(data, offset);
      offset += 4;
      short third = readShort(data, offset);
      offset += 2;
      short fourth = readShort(data, offset);
      offset += 2;
      short fifth = readShort(data, offset);
      offset += 2;
      short sixth = readShort(data, offset);
      return new PlaceableBounds(first, second, third, fourth, fifth, sixth);
   }

   public static IntPair readIntPair(byte[] data, int offset) {
      int first = readInt(data, offset);
      int second = readInt(data, offset + 4);
      return new IntPair(first, second);
   }

   public static IntTriple readIntTriple(byte[] data, int offset) {
      int first = readInt(data, offset);
      offset += 4;
      int second = readInt(data, offset);
      offset += 4;
      int third = readInt(data, offset);
      return new IntTriple(first, second, third);
   }

   /**
    * Stores the low byte first, so readShort at the same offset returns value; the byte cast keeps
    * only the low 8 bits of each shifted value.
    */
   public static void writeShort(byte[] data, int offset, short value) {
      data[offset] = (byte)(value & 255);
      ++offset;
      data[offset] = (byte)(value >> 8);
   }

   public static void writeInt(byte[] data, int offset, int value) {
      data[offset] = (byte)(value & 255);
      ++offset;
      data[offset] = (byte)(value >> 8);
      ++offset;
      data[offset] = (byte)(value >> 16);
      ++offset;
      data[offset] = (byte)(value >> 24);
   }
}
