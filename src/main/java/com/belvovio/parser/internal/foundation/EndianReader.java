/*
 * Reads from a Stream2 through a StreamScope and reverses the byte order of each multi-byte value
 * it returns. Integer types are swapped with BitOps after StreamScope reads them. Floats and chars
 * are read as raw bytes, reversed in place and then converted by BitConverter2. Single bytes,
 * booleans and byte or char arrays pass through unchanged.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.core.lib.net.internal.io.Stream2;
import com.belvovio.parser.internal.core.lib.net.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;

public class EndianReader {
   private StreamScope reader;

   /**
    * Leaves reader null; only the stream constructor sets it up for reading.
    */
   private EndianReader() {
   }

   public EndianReader(Stream2 stream) {
      this.reader = new StreamScope(stream);
   }

   public Stream2 getSource() {
      return this.reader.getBaseStream();
   }

   public int readInt() {
      return BitOps.swapIntBytes(this.reader.readInt());
   }

   public long readLong() {
      return BitOps.swapLongBytes(this.reader.readLong());
   }

   public short readShort() {
      return BitOps.swapShortBytes(this.reader.readShort());
   }

   /**
    * Example: a value read as 0x1234 comes back as 0x3412.
    */
   public int readUnsignedShort() {
      return BitOps.swapUnsignedShortBytes(this.reader.readUnsignedShort());
   }

   public float readFloat() {
      // For stream bytes {a, b, c, d}, BitConverter2 receives {d, c, b, a}.
      byte[] bytes = this.readBytes(4);
      Buffers.reverse(Buffers.wrap(bytes));
      return BitConverter2.toFloat(bytes, 0);
   }

   public boolean readBoolean() {
      return this.reader.readBoolean();
   }

   public char readChar() {
      byte[] bytes = this.readBytes(2);
      Buffers.reverse(Buffers.wrap(bytes));
      return BitConverter2.toChar(bytes, 0);
   }

   public char[] readChars(int count) {
      return this.reader.readChars(count);
   }

   public byte readByte() {
      return this.reader.readByte();
   }

   public byte[] readBytes(int count) {
      return this.reader.readBytes(count);
   }

   public byte readSignedByte() {
      return this.reader.readSignedByte();
   }

   public int readInto(byte[] buffer, int offset, int count) {
      return this.reader.read(buffer, offset, count);
   }

   /**
    * Each byte is masked to 0..255 before widening, so a byte of -1 becomes char 255 rather than
    * 65535.
    */
   public char[] readAsciiChars(int count) {
      char[] result = new char[count];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (char)(this.reader.readByte() & 255);
      }

      return result;
   }
}
