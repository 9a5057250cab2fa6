/*
 * Encodes a byte range with ObjectConverter.toBase64String once, in the constructor. The resulting
 * text is then handed out in consecutive slices of at most 76 characters, tracked by position.
 * chunkAndJoin calls nextChunk until isAtEnd and puts the terminator between slices but not after
 * the last one.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ObjectConverter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

public class ChunkReader {
   private final String text;
   private int position;
   private static final int CHUNK_SIZE = 76;

   public ChunkReader(byte[] data, int offset, int length) {
      this.text = ObjectConverter.toBase64String(data, offset, length);
   }

   // Returns the next piece of at most 76 characters.
   public String nextChunk() {
      // Example: 160 characters of text give slices of 76, 76 and 8. Once position reaches the
      // end, the length is 0 and position stops moving.
      int length = FloatMath.min(76, this.text.length() - this.position);
      String result = StringHelper.substring(this.text, this.position, length);
      this.position += length;
      return result;
   }

   public boolean isAtEnd() {
      return this.position >= this.text.length();
   }

   public static String chunkAndJoin(byte[] data, String terminator) {
      ChunkReader reader = new ChunkReader(data, 0, data.length);
      TextBuffer stb = new TextBuffer();

      // Because each slice is appended before the end test, empty data still produces one empty
      // slice and no terminator.
      while(true) {
         stb.append(reader.nextChunk());
         if (reader.isAtEnd()) {
            return stb.toString();
         }

         stb.append(terminator);
      }
   }
}
