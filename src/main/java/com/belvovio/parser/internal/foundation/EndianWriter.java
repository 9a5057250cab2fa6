/*
 * Counterpart of EndianReader for output: values are byte-swapped with BitOps and then written
 * through a BinaryWriter on the given Stream2. Bytes and byte ranges are written unchanged, and
 * flush passes through to the BinaryWriter.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.core.lib.net.internal.io.BinaryWriter;
import com.belvovio.parser.internal.core.lib.net.internal.io.Stream2;

public class EndianWriter {
   private final BinaryWriter writer;

   public EndianWriter(Stream2 stream) {
      this.writer = new BinaryWriter(stream);
   }

   public Stream2 getTarget() {
      return this.writer.getBaseStream();
   }

   /**
    * Example: 0x11223344 is handed to BinaryWriter as 0x44332211.
    */
   public void writeInt(int value) {
      this.writer.writeInt(BitOps.swapIntBytes(value));
   }

   public void writeLong(long value) {
      this.writer.writeInt((int)(BitOps.swapLongBytes(value) & 4294967295L));
   }

   /**
    * Written through writeShort, so this takes two bytes holding the swapped 16 bits.
    */
   public void writeUnsignedShort(int value) {
      this.writer.writeShort((short)(BitOps.swapUnsignedShortBytes(value) & '\uffff'));
   }

   /**
    * The int argument is narrowed to short first, so only its low 16 bits are written.
    */
   public void writeShort(int value) {
      this.writer.writeShort(BitOps.swapShortBytes((short)value));
   }

   public void writeByte(byte value) {
      this.writer.writeByte(value);
   }

   public void writeBytes(byte[] buffer, int offset, int count) {
      this.writer.write(buffer, offset, count);
   }

   public void flush() {
      this.writer.flush();
   }
}
