/*
 * Wraps a ByteStructure at an offset and keeps the byte following it.
 */
package com.belvovio.parser.internal.mapi;

class ByteOffsetHolder extends ByteStructure {
   private final byte flagByte;

   public ByteOffsetHolder(byte[] data, int offset) {
      super(data, offset);
      this.flagByte = data[1 + offset];
   }
}
