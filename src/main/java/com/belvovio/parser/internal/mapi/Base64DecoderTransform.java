/*
 * Decodes Base64 text incrementally across calls, keeping a partial four-character group and any
 * bytes that did not fit in the output as instance state. decodeBlock first drains leftover bytes,
 * then packs 6-bit values into buffer and emits up to three bytes per complete group; on flush it
 * pads out a short group. It reports input consumed and output produced through the
 * ConnectionOptions argument and marks it active only when nothing is left buffered; reset clears
 * the state between streams.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

class Base64DecoderTransform extends BaseTransform implements Cloneable {
   /**
    * Accumulates 6-bit values; the low 24 bits hold the current group.
    */
   private long buffer;
   /**
    * Which of the three group bytes is written next while draining.
    */
   private int byteIndex;
   /**
    * Decoded bytes not yet written because the output ran out of room.
    */
   private int pendingBytes;
   /**
    * Characters collected so far for the current group, 0 to 4.
    */
   private int charCount;

   @Override
   final BaseTransform copy() {
      // All fields are primitives, so the clone carries an independent copy of the decode state.
      return (BaseTransform)this.cloneObject();
   }

   @Override
   final void decodeBlock(byte[] input, int inputOffset, int inputCount, byte[] output, int outputOffset, int outputCount, boolean flush, ConnectionOptions state) {
      BaseTransform.validateArguments(input, inputOffset, inputCount, output, outputOffset, outputCount);
      // Start offsets are parked in the state here and turned into consumed and produced counts at
      // the end.
      state.setStart(inputOffset);
      state.setLength(outputOffset);
      int inputEnd = inputOffset + inputCount;
      if (this.pendingBytes != 0) {
         int count = MathHelper.min(outputCount, this.pendingBytes);

         // bytes left over from the previous call are written first
         for(int index = 0; index < count; ++index) {
            // byteIndex 0, 1 and 2 select bits 16-23, 8-15 and 0-7 of the group.
            output[outputOffset++] = (byte)((int)(this.buffer >> 8 * (2 - this.byteIndex)));
            ++this.byteIndex;
         }

         outputCount -= count;
         this.pendingBytes -= count;
         if (this.pendingBytes > 0) {
            // Output filled while bytes are still pending, so no input is consumed and only the
            // drained bytes are reported.
            state.setStart(0);
            state.setLength(count);
            state.setActive(false);
            return;
         }
      }

      int padding = 0;

      while(inputOffset < inputEnd || flush) {
         for(; inputOffset < inputEnd && this.charCount < 4; ++inputOffset) {
            byte current = input[inputOffset];
            // 61 is the '=' padding character
            if (current != 61 && (current & 255) < BaseTransform.Base64Table.decodingTable.length) {
               current = BaseTransform.Base64Table.decodingTable[current & 255];
               if ((current & 255) < 64) {
                  this.buffer = this.buffer << 6 | (long)(current & 255);
                  ++this.charCount;
               }
            } else if ((current & 255) == 61) {
               // Padding still takes a 6-bit slot so the group stays aligned, and padding counts
               // how many output bytes to drop.
               this.buffer <<= 6;
               ++this.charCount;
               ++padding;
            }
         }

         // A full group needs three free output bytes; one '=' then emits two bytes and two '='
         // emit one.
         if (this.charCount == 4 && outputCount > 2) {
            output[outputOffset] = (byte)((int)(this.buffer >> 16));
            --outputCount;
            ++outputOffset;
            if (padding < 2) {
               output[outputOffset] = (byte)((int)(this.buffer >> 8));
               --outputCount;
               ++outputOffset;
            }

            if (padding < 1) {
               output[outputOffset] = (byte)((int)this.buffer);
               --outputCount;
               ++outputOffset;
            }

            padding = 0;
            this.charCount = 0;
         } else {
            // Without flush a partial group stays in buffer and charCount for the next call.
            if (this.charCount != 4 && !flush) {
               break;
            }

            if (flush && this.charCount < 4) {
               // Missing slots are filled with zero bits, e.g. 3 characters are shifted by 6 more
               // so the group reads as if complete.
               this.buffer <<= (4 - this.charCount) * 6;
            }

            // n characters carry n-1 whole bytes: 2 give one byte, 3 give two; a full group that
            // lacked room gives 3, written as far as output allows with the rest kept for the next
            // call.
            this.pendingBytes = this.charCount > 0 ? this.charCount - 1 : 0;

            for(this.byteIndex = 0; this.pendingBytes > 0 && outputCount > 0; --outputCount) {
               output[outputOffset++] = (byte)((int)(this.buffer >> 8 * (2 - this.byteIndex)));
               ++this.byteIndex;
               --this.pendingBytes;
            }

            this.charCount = 0;
            break;
         }
      }

      // Turns the parked start offsets into bytes produced and input consumed.
      state.setLength(outputOffset - state.getLength());
      state.setStart(inputOffset - state.getStart());
      // Active only when all input was consumed and no byte or partial group remains.
      state.setActive(inputOffset == inputEnd && this.pendingBytes == 0 && this.charCount == 0);
   }

   @Override
   final void reset() {
      this.pendingBytes = 0;
      this.byteIndex = 0;
      this.buffer = 0L;
      this.charCount = 0;
   }

   protected Object cloneObject() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
