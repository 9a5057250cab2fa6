/*
 * Converts between byte arrays and 16, 32 and 64-bit integers and floating-point values in either
 * byte order, and renders byte arrays as text. All read methods funnel into readValue and all
 * write methods into writeValue, which take an offset counted in bits plus a byte count. The float
 * and double variants reuse the integer paths through the IEEE bit conversions of Float and
 * Double. The to...Bytes helpers allocate an exactly sized array and write at bit offset 0.
 * formatBytes stands apart from the rest and combines a ByteFormat, a Separator and an ArrayFormat
 * template.
 */
package com.belvovio.parser.internal.mapi.internal.arrays;

import com.belvovio.parser.internal.c.a.ms.System.NotImplementedException;

@Deprecated
public final class ByteConverter2 {
   private static final String[] ZERO_PADDING = new String[]{"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000", "000000000", "0000000000", "0000 0000000", "000000000000", "0000000000000", "00000000000000", "00000000000000", "0000000000000000"};

   public static short readInt16(byte[] bytes, int bitOffset, boolean littleEndian) {
      // readValue returns the bytes in the low bits of a long, and the narrowing cast supplies the
      // sign: big-endian {0xFF, 0xFE} gives 0xFFFE, which becomes -2.
      return (short)readValue(bytes, bitOffset, 2, littleEndian);
   }

   public static int readInt32(byte[] bytes, int bitOffset, boolean littleEndian) {
      return (int)readValue(bytes, bitOffset, 4, littleEndian);
   }

   public static float readFloat(byte[] bytes, int bitOffset, boolean littleEndian) {
      return Float.intBitsToFloat(readInt32(bytes, bitOffset, littleEndian));
   }

   public static long readInt64(byte[] bytes, int bitOffset, boolean littleEndian) {
      return readValue(bytes, bitOffset, 8, littleEndian);
   }

   public static double readDouble(byte[] bytes, int bitOffset, boolean littleEndian) {
      return Double.longBitsToDouble(readInt64(bytes, bitOffset, littleEndian));
   }

   /**
    * Each write method returns the byte count reported by writeValue (2, 4 or 8); the widening to
    * long sign-extends, but only the low count bytes are stored.
    */
   public static int writeInt16(short value, byte[] bytes, int bitOffset, boolean littleEndian) {
      return writeValue((long)value, bytes, bitOffset, 2, littleEndian);
   }

   public static int writeInt32(int value, byte[] bytes, int bitOffset, boolean littleEndian) {
      return writeValue((long)value, bytes, bitOffset, 4, littleEndian);
   }

   public static int writeFloat(float value, byte[] bytes, int bitOffset, boolean littleEndian) {
      // floatToIntBits folds every NaN into one canonical bit pattern, so a NaN's payload is not
      // written; the same holds for doubleToLongBits below.
      return writeValue((long)Float.floatToIntBits(value), bytes, bitOffset, 4, littleEndian);
   }

   public static int writeInt64(long value, byte[] bytes, int bitOffset, boolean littleEndian) {
      return writeValue(value, bytes, bitOffset, 8, littleEndian);
   }

   public static int writeDouble(double value, byte[] bytes, int bitOffset, boolean littleEndian) {
      return writeValue(Double.doubleToLongBits(value), bytes, bitOffset, 8, littleEndian);
   }

   public static byte[] toInt16Bytes(short value, boolean littleEndian) {
      byte[] bytes = new byte[2];
      writeInt16(value, bytes, 0, littleEndian);
      return bytes;
   }

   public static byte[] toInt32Bytes(int value, boolean littleEndian) {
      byte[] bytes = new byte[4];
      writeInt32(value, bytes, 0, littleEndian);
      return bytes;
   }

   public static byte[] toFloatBytes(float value, boolean littleEndian) {
      byte[] bytes = new byte[4];
      writeFloat(value, bytes, 0, littleEndian);
      return bytes;
   }

   public static byte[] toInt64Bytes(long value, boolean littleEndian) {
      byte[] bytes = new byte[8];
      writeInt64(value, bytes, 0, littleEndian);
      return bytes;
   }

   public static byte[] toDoubleBytes(double value, boolean littleEndian) {
      byte[] bytes = new byte[8];
      writeDouble(value, bytes, 0, littleEndian);
      return bytes;
   }

   // The offset is given in bits; unaligned offsets are only supported for big-endian order.
   private static long readValue(byte[] bytes, int bitOffset, int count, boolean littleEndian) {
      long result = 0L;
      int byteIndex;
      int i;
      if(littleEndian) {
         if(bitOffset % 8 != 0) {
            throw new NotImplementedException();
         } else {
            byteIndex = bitOffset / 8;

            // Little-endian: the loop walks from the last byte to the first, so the first byte
            // ends up least significant; {0x01, 0x02} reads as 0x0201.
            for(i = count - 1; i >= 0; --i) {
               // Masking with 255 stops a negative byte from sign-extending over the bits already
               // collected.
               result = result << 8 | (long)bytes[byteIndex + i] & 255L;
            }

            return result;
         }
      } else if(bitOffset % 8 == 0) {
         byteIndex = bitOffset / 8;

         // Big-endian aligned: bytes shift in first to last, so {0x01, 0x02} reads as 0x0102.
         for(i = 0; i < count; ++i) {
            result = result << 8 | (long)bytes[byteIndex + i] & 255L;
         }

         return result;
      } else {
         // Unaligned big-endian: each result byte joins the low 8-shift bits of one byte with the
         // high shift bits of the next; with shift 3 it is (b[i] << 3) | (b[i+1] >>> 5). This
         // reads one byte past the covered range, so the array needs count+1 bytes from byteIndex.
         int shift = bitOffset % 8;
         int backShift = 8 - shift;
         byteIndex = bitOffset / 8;

         for(i = 0; i < count; ++i) {
            // The byte cast drops bits pushed above bit 7 by the left shift, and masking the next
            // byte before the right shift keeps its sign bits out.
            result = result << 8 | (long)((byte)(bytes[byteIndex + i] << shift)) & 255L | (long)((byte)((bytes[byteIndex + i + 1] & 255) >> backShift)) & 255L;
         }

         return result;
      }
   }

   private static int writeValue(long value, byte[] bytes, int bitOffset, int count, boolean littleEndian) {
      // The byte index rounds the bit offset down: bit offset 16 gives index 2, and bit offset 19
      // also gives 2, with 3 left over as the shift.
      int byteIndex = bitOffset / 8;
      int currentMask;
      int i;
      if(littleEndian) {
         if(bitOffset % 8 != 0) {
            throw new NotImplementedException();
         }

         // Little-endian: the least significant byte goes first, so 0x0102 as Int16 writes {0x02,
         // 0x01}.
         for(i = 0; i < count; ++i) {
            bytes[byteIndex + i] = (byte)(value & 255L);
            value >>>= 8;
         }
      } else if(bitOffset % 8 == 0) {
         // Big-endian aligned: filled from the last byte backwards, taking the low byte each time,
         // so 0x0102 writes {0x01, 0x02}.
         for(i = count - 1; i >= 0; --i) {
            bytes[byteIndex + i] = (byte)(value & 255L);
            value >>>= 8;
         }
      } else {
         // Unaligned big-endian: each value byte is split, with its high 8-shift bits going into
         // the low bits of the current byte and its low shift bits into the high bits of the next.
         // With shift 3, currentMask keeps the top 3 bits (0xE0) of the current byte and nextMask
         // the low 5 bits (0x1F) of the next, so bits outside the field survive; count+1 bytes are
         // touched.
         int shift = bitOffset % 8;
         int backShift = 8 - shift;
         currentMask = (byte)(255 << backShift);
         int nextMask = (byte)(255 >>> shift);

         // Walking backwards matters: each step's current byte becomes the next byte of the
         // following step, and nextMask then keeps exactly the bits this step just wrote.
         for(i = count - 1; i >= 0; --i) {
            short next = bytes[byteIndex + i + 1];
            short current = bytes[byteIndex + i];
            byte part = (byte)(value & 255L);
            short keptNext = (short)(next & nextMask);
            short keptCurrent = (short)(current & currentMask);
            byte newNext = (byte)(keptNext | part << backShift);
            byte newCurrent = (byte)(keptCurrent | (part & 255) >> shift);
            bytes[byteIndex + i + 1] = newNext;
            bytes[byteIndex + i] = newCurrent;
            value >>>= 8;
         }
      }

      return count;
   }

   public static String formatBytes(byte[] bytes, ByteConverter2.ByteFormat byteFormat, ByteConverter2.Separator separator, boolean withBraces, ByteConverter2.ArrayFormat arrayFormat) {
      // A null array renders as the text <NULL> rather than throwing; an empty array gives only
      // the braces or the template with a count of 0.
      if(bytes == null) {
         return "<NULL>";
      } else {
         StringBuffer buffer = new StringBuffer();
         // JAVA_STYLE and CSHARP_STYLE force braces because their templates put the body where an
         // array initializer belongs.
         boolean braces = withBraces || arrayFormat == ArrayFormat.JAVA_STYLE || arrayFormat == ArrayFormat.CSHARP_STYLE;
         if(braces) {
            buffer.append("{ ");
         }

         for(int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            // The separator goes before every byte except the first, so three bytes with COMMA
            // give 01,02,03.
            if(i != 0) {
               buffer.append(separator.getText());
            }

            if(ByteFormat.HEX == byteFormat) {
               String hex;
               // b & 255 maps a negative byte into 0..255 before formatting, and a single digit
               // gets a leading zero: 0x0A becomes 0A and -1 becomes FF.
               if((hex = Integer.toHexString(b & 255)).length() < 2) {
                  buffer.append("0");
               }

               buffer.append(hex.toUpperCase());
            } else if(ByteFormat.PREFIXED_HEX == byteFormat) {
               buffer.append("0x");
               String hex;
               if((hex = Integer.toHexString(b & 255)).length() < 2) {
                  buffer.append("0");
               }

               buffer.append(hex.toUpperCase());
            } else if(ByteFormat.CAST_HEX == byteFormat) {
               buffer.append("(byte)0x");
               String hex;
               if((hex = Integer.toHexString(b & 255)).length() < 2) {
                  buffer.append("0");
               }

               buffer.append(hex.toUpperCase());
            } else if(ByteFormat.DECIMAL == byteFormat) {
               // Decimal output keeps the sign of the byte, so 0xFF prints as -1 while HEX prints
               // FF.
               buffer.append(Long.toString((long)b));
            }
         }

         if(braces) {
            buffer.append(" }");
         }

         String template;
         // arrayFormat must not be null, since getTemplate is called on it; NONE has a null
         // template, so the body is returned as built. In a template, ${0} is the byte count, ${1}
         // the bit count and ${2} the body, so two bytes give 2 and 16.
         if((template = arrayFormat.getTemplate()) != null && !"".equals(template)) {
            return template.replace("${0}", bytes.length + "").replace("${1}", 8 * bytes.length + "").replace("${2}", buffer.toString());
         } else {
            return buffer.toString();
         }
      }
   }

   /**
    * Fixed set of output templates; the private constructor limits instances to the three
    * constants.
    */
   public static final class ArrayFormat {
      private String template;
      public static final ByteConverter2.ArrayFormat NONE = new ByteConverter2.ArrayFormat((String)null);
      public static final ByteConverter2.ArrayFormat JAVA_STYLE = new ByteConverter2.ArrayFormat("/**\n * ${0} bytes (${1} bits)\n */\nprivate static final byte[] byteArray = ${2};");
      public static final ByteConverter2.ArrayFormat CSHARP_STYLE = new ByteConverter2.ArrayFormat("//<summary>\n// ${0} bytes (${1} bits)\n//</summary>\nprivate static readonly byte[] byteArray = new byte[${0}] ${2};");

      private ArrayFormat(String template) {
         this.template = template;
      }

      public String getTemplate() {
         return this.template;
      }
   }

   public static enum Separator {
      NONE(""),
      SPACE(" "),
      DOT("."),
      COMMA(","),
      HYPHEN("-");

      private String text;

      private Separator(String text) {
         this.text = text;
      }

      public String getText() {
         return this.text;
      }
   }

   /**
    * Identity-only markers compared with == in formatBytes; a format matching none of them adds
    * only the separators.
    */
   public static final class ByteFormat {
      public static final ByteConverter2.ByteFormat HEX = new ByteConverter2.ByteFormat();
      public static final ByteConverter2.ByteFormat PREFIXED_HEX = new ByteConverter2.ByteFormat();
      public static final ByteConverter2.ByteFormat CAST_HEX = new ByteConverter2.ByteFormat();
      public static final ByteConverter2.ByteFormat DECIMAL = new ByteConverter2.ByteFormat();

      private ByteFormat() {
      }
   }
}
