/*
 * Encodes byte arrays as Base64 text, optionally wrapped into lines. The string and byte-array
 * entry points all funnel into encodeStream, which reads input three bytes at a time and writes
 * four alphabet bytes per group through encodingTable, padding a short final group with '='. The
 * static initializer builds encodingTable and its inverse decodingTable, which maps every byte
 * value back to its 6-bit index or to a marker.
 */
package com.belvovio.parser.internal.mapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

class Base64Codec {
   protected static final byte[] encodingTable;
   protected static final byte[] decodingTable;

   public static String encode(byte[] data) {
      return encodeWrapped(data, false);
   }

   public static String encodeWrapped(byte[] data, boolean wrapLines) {
      try {
         // The encoded bytes become a String using the charset name returned by
         // ByteStringDecoder.decode; an unsupported charset surfaces as an unchecked
         // RuntimeException.
         return new String(encodeBytesWrapped(data, wrapLines), ByteStringDecoder.decode(new byte[]{}));
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   public static byte[] encodeBytes(byte[] data) {
      return encodeBytesWrapped(data, false);
   }

   public static byte[] encodeBytesWrapped(byte[] data, boolean wrapLines) {
      ByteArrayInputStream input = new ByteArrayInputStream(data);
      // The length is rounded up to a multiple of 3 so the estimate covers the padded final group,
      // e.g. 5 bytes become 6 and give 8 output bytes; it only sizes the buffer, and newlines
      // added by wrapping just make the stream grow.
      int paddedLength = data.length;
      int remainder;
      if ((remainder = paddedLength % 3) != 0) {
         paddedLength += 3 - remainder;
      }

      int encodedLength = paddedLength * 4 / 3;
      ByteArrayOutputStream output = new ByteArrayOutputStream(encodedLength);

      try {
         encodeStream(input, output, wrapLines);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }

      return output.toByteArray();
   }

   public static void encodeStream(InputStream input, OutputStream output, boolean wrapLines) throws IOException {
      int[] group = new int[3];
      int lineLength = 0;
      boolean finished = false;

      // Each pass reads up to three bytes; read returns -1 past the end, so group[1] and group[2]
      // hold -1 for a short final group, and finished stops the loop once a padded group has been
      // written.
      while(!finished && (group[0] = input.read()) != -1) {
         group[1] = input.read();
         group[2] = input.read();
         // The first character is the top six bits of byte 0; later ones join the low bits of one
         // byte with the high bits of the next, e.g. (b0 << 4 & 48) | (b1 >> 4) joins the low two
         // bits of b0 with the high four of b1.
         output.write(encodingTable[group[0] >> 2]);
         if (group[1] != -1) {
            output.write(encodingTable[group[0] << 4 & 48 | group[1] >> 4]);
            if (group[2] != -1) {
               output.write(encodingTable[group[1] << 2 & 60 | group[2] >> 6]);
               output.write(encodingTable[group[2] & 63]);
            } else {
               // Two trailing bytes yield three characters and one '=' (61).
               output.write(encodingTable[group[1] << 2 & 60]);
               output.write(61);
               finished = true;
            }
         } else {
            // A single trailing byte yields two characters and two '=' bytes, so every group is
            // four characters long.
            output.write(encodingTable[group[0] << 4 & 48]);
            output.write(61);
            output.write(61);
            finished = true;
         }

         lineLength += 4;
         // lines are wrapped after 76 characters
         if (wrapLines && lineLength >= 76) {
            // 76 characters is exactly 19 groups of four; the line break is a bare line feed (10).
            output.write(10);
            lineLength = 0;
         }
      }

      // A last partial line still gets its line feed, so wrapped output with any characters ends
      // in one, while empty input writes nothing.
      if (wrapLines && lineLength >= 1) {
         output.write(10);
         int resetLength = 0;
      }

      output.flush();
   }

   static {
      encodingTable = new byte[]{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
      decodingTable = new byte[256];

      // Every byte value starts as -1, meaning not part of the alphabet, before each table
      // character is mapped back to its position 0 to 63.
      for(int i = 0; i < decodingTable.length; ++i) {
         decodingTable[i] = -1;
      }

      for(byte index = 0; index < encodingTable.length; ++index) {
         // A byte counter suffices because the table has 64 entries, all positive, so each is a
         // valid index.
         decodingTable[encodingTable[index]] = index;
      }

      // whitespace characters are marked -2, the '=' padding -3
      decodingTable[32] = -2;
      decodingTable[10] = -2;
      decodingTable[13] = -2;
      decodingTable[9] = -2;
      decodingTable[12] = -2;
      decodingTable[61] = -3;
   }
}
