/*
 * Static helpers for long values covering comparison with a boxed object, equality, hashing,
 * parsing through Int64Parser, and formatting through NumberFormatter. Overloads without a
 * provider use the current culture's NumberFormatInfo. Overloads without a format pass null to the
 * formatter.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.numbers.Int64Parser;
import com.belvovio.parser.internal.c.a.s.internal.numbers.NumberFormatter;

public final class Int64Helper2 {
   /**
    * Null makes any value compare greater. Only exact Long boxes are accepted, so an Integer
    * throws ArgumentException.
    */
   public static int compare(long value, Object obj) {
      if (obj == null) {
         return 1;
      } else if (obj.getClass() != Long.class) {
         throw new ArgumentException("Object must be of type Int64");
      } else {
         long num = ValueConverter.toInt64(obj);
         if (value < num) {
            return -1;
         } else {
            return value > num ? 1 : 0;
         }
      }
   }

   /**
    * Unlike compare, a null or non-Long obj gives false instead of throwing.
    */
   public static boolean areEqual(long value, Object obj) {
      return obj != null && obj.getClass() == Long.class ? ValueConverter.toInt64(obj) == value : false;
   }

   public static int getHash(long value) {
      // Folds the two 32-bit halves together with xor. For (1L << 32) | 5, the low half is 5 and
      // the shifted high half is 1, giving 4. For -1L, both halves are -1, giving 0.
      return (int) value ^ (int) (value >> 32);
   }

   public static boolean tryParse(String s, int style, NumberStyles provider, long[] result) {
      // Only the library's own Exception type is caught, so other runtime exceptions propagate. On
      // failure result[0] keeps its previous content.
      try {
         result[0] = parse(s, style, provider);
         return true;
      } catch (com.belvovio.parser.internal.c.a.s.exceptions.Exception var5) {
         return false;
      }
   }

   public static boolean tryParse(String s, long[] result) {
      // Parses with style value 7 and the current culture's NumberFormatInfo.
      return tryParse(s, 7, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo(), result);
   }

   public static long parse(String s) {
      return Int64Parser.parse(s);
   }

   public static long parse(String s, int style) {
      return Int64Parser.parse(s, style);
   }

   public static long parse(String s, int style, NumberStyles provider) {
      return Int64Parser.parse(s, style, provider);
   }

   public static String format(long value) {
      return NumberFormatter.formatInt64(null, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
   }

   public static String format(long value, NumberStyles provider) {
      return NumberFormatter.formatInt64(null, value, provider);
   }

   public static String format(long value, String format) {
      return NumberFormatter.formatInt64(format, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
   }

   public static String format(long value, String format, NumberStyles provider) {
      return NumberFormatter.formatInt64(format, value, provider);
   }
}
