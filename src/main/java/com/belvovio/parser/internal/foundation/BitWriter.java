/*
 * Packs bits into a caller-supplied byte array, most significant bit first. setCurrentBit marks a
 * 1 at the current position and advanceBit moves on, storing a finished byte before the index
 * advances; a zero bit needs only advanceBit. Bits in an unfinished final byte reach the buffer
 * only through flush or setIndex, so flush must follow the last bit.
 */
package com.belvovio.parser.internal.foundation;

public class BitWriter {
   /**
    * Single-bit mask for the next bit to write, running from 128 down to 1.
    */
   private int mask;
   private int index;
   private int currentByte;
   private byte[] buffer;

   public BitWriter(byte[] buffer) {
      this.buffer = buffer;
      this.reset();
   }

   public void setCurrentBit() {
      this.currentByte += (byte)this.mask & 255;
   }

   // Moves to the next bit, most significant first, spilling into the next byte after the last one.
   public void advanceBit() {
      if (this.isLastBit()) {
         this.storeCurrentByte();
         this.setIndex(this.getIndex() + 1);
      } else {
         this.mask >>= 1;
      }

   }

   public void flush() {
      // Stores only when the current byte has moved past its first bit and the index is inside the
      // buffer.
      if (this.mask != 128 && this.index < this.buffer.length) {
         this.storeCurrentByte();
      }

   }

   private void reset() {
      this.mask = 128;
      this.currentByte = 0;
   }

   private void storeCurrentByte() {
      this.buffer[this.getIndex()] = (byte)this.currentByte;
   }

   public int getIndex() {
      return this.index;
   }

   public void setIndex(int index) {
      this.flush();
      this.reset();
      this.index = index;
   }

   private boolean isLastBit() {
      return this.mask == 1;
   }
}
