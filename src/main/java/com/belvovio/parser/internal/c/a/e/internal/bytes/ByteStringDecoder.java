/*
 * Turns bytes into text either through a Charset or through a per-byte character table, whichever
 * the constructor supplied; the mode field is only stored and returned here.
 */
package com.belvovio.parser.internal.c.a.e.internal.bytes;

import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteStringDecoder {
   Charset charset = null;
   char[] charTable = null;
   int mode = 1;

   public ByteStringDecoder(Charset charset) throws GraphicsException {
      this.charset = charset;
   }

   public ByteStringDecoder(char[] charTable) throws GraphicsException {
      this.charTable = charTable;
   }

   public String decode(byte[] bytes) {
      // A set charset takes precedence over the table.
      if (this.charset != null) {
         return this.charset.decode(ByteBuffer.wrap(bytes, 0, bytes.length)).toString();
      } else {
         char[] chars = new char[bytes.length];

         // each byte indexes the 256-entry character table
         for(int index = 0; index < bytes.length; ++index) {
            // Masking with 255 turns a negative byte such as -1 into index 255, and each input
            // byte yields exactly one char.
            chars[index] = this.charTable[255 & bytes[index]];
         }

         return new String(chars);
      }
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }
}
