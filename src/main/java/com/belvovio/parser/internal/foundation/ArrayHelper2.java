/*
 * Static helpers for primitive and string arrays: element-by-element equality tests, hex and
 * bracketed text dumps, a binary search over a sorted int range, fills, copies and list
 * conversion. No method keeps state; each works only on its arguments. The assert methods throw
 * InvalidOperationException at the first mismatch, while reportByteDifferences writes each
 * mismatch to Debug and throws only when the lengths differ.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.core.lib.net.internal.diagnostics.Debug;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.lib.net.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.lib.net.system.exceptions.InvalidOperationException;

public class ArrayHelper2 {
   /**
    * Shared zero-length array; since it has no elements, nothing can be written into it through
    * any reference.
    */
   public static final byte[] EMPTY_BYTES = new byte[0];

   /**
    * Lengths are checked first, so arrays of different length return false without any element
    * being read. A null argument throws NullPointerException when its length is read.
    */
   public static boolean charArraysEqual(char[] array1, char[] array2) {
      if (array1.length != array2.length) {
         return false;
      } else {
         for(int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean byteArraysEqual(byte[] array1, byte[] array2) {
      if (array1.length != array2.length) {
         return false;
      } else {
         for(int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean intArraysEqual(int[] array1, int[] array2) {
      if (array1.length != array2.length) {
         return false;
      } else {
         for(int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Uses primitive !=, so 0.0f equals -0.0f and a NaN element never equals itself. Two arrays
    * holding NaN at the same index therefore compare unequal.
    */
   public static boolean floatArraysEqual(float[] array1, float[] array2) {
      if (array1.length != array2.length) {
         return false;
      } else {
         for(int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Each pair is compared through StringHelper.areEqual instead of with ==.
    */
   public static boolean stringArraysEqual(String[] array1, String[] array2) {
      if (array1.length != array2.length) {
         return false;
      } else {
         for(int i = 0; i < array1.length; ++i) {
            if (!StringHelper.areEqual(array1[i], array2[i])) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * A null array yields the text Null instead of throwing; otherwise the whole array is dumped
    * through toHexRange.
    */
   public static String toHexString(byte[] array) {
      return array == null ? "Null" : toHexRange(array, 0, array.length);
   }

   /**
    * Formats length bytes starting at offset, each through the {0:X2} pattern followed by a space.
    * A non-empty result therefore ends in a space, and a length of zero or less gives an empty
    * string. The caller must keep offset + length within the array.
    */
   public static String toHexRange(byte[] array, int offset, int length) {
      if (array == null) {
         return "Null";
      } else {
         TextBuffer stb = new TextBuffer();

         while(length > 0) {
            stb.appendFormat("{0:X2} ", new Object[]{array[offset]});
            --length;
            ++offset;
         }

         return stb.toString();
      }
   }

   /**
    * Writes the values between square brackets, separated by a comma and a space, so an empty
    * array gives [].
    */
   public static String floatArrayToString(float[] array) {
      TextBuffer stb = new TextBuffer(array.length * 10);
      stb.append("[");
      // first suppresses the separator before the initial element.
      boolean first = true;

      for(float v : array) {
         if (!first) {
            stb.append(", ");
         }

         first = false;
         stb.append(v);
      }

      stb.append("]");
      return stb.toString();
   }

   /**
    * Searches the ascending range from startIndex for length elements and returns the index of a
    * match, or a negative value when there is none. For example, on {10, 20, 30} searching for 25:
    * mid 1 holds 20 so lo becomes 2, then mid 2 holds 30 so hi becomes 1, and the result is ~2 =
    * -3. With duplicates, the returned index is whichever match the halving reaches first.
    */
   public static int binarySearch(int[] array, int startIndex, int length, int value) {
      int lo = startIndex;
      int hi = startIndex + length - 1;

      while(true) {
         while(lo <= hi) {
            // + binds tighter than >>, so this is the midpoint (lo + hi) / 2.
            int i = lo + hi >> 1;
            int arrayVal = array[i];
            if (arrayVal == value) {
               return i;
            }

            if (arrayVal < value) {
               lo = i + 1;
            } else {
               hi = i - 1;
            }
         }

         // Not found: the complement of the insertion point.
         return ~lo;
      }
   }

   /**
    * Sets array[startIndex] through array[startIndex + count - 1]; a count of zero or less writes
    * nothing.
    */
   public static void fillBytes(byte[] array, byte value, int startIndex, int count) {
      for(int i = 0; i < count; ++i) {
         array[i + startIndex] = value;
      }

   }

   /**
    * Compares only the first prefixLength elements without checking array lengths, so both arrays
    * need at least that many elements. A prefix length of zero returns true.
    */
   public static boolean bytePrefixEquals(byte[] array1, byte[] array2, int prefixLength) {
      for(int i = 0; i < prefixLength; ++i) {
         if (array1[i] != array2[i]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Checks the shared prefix before the lengths, so a differing value is reported even when the
    * lengths also differ. For example, {1, 2} against {1, 3, 4} throws for position 1, not for the
    * lengths.
    */
   public static void assertCharArraysEqual(char[] array1, char[] array2) {
      int l = FloatMath.min(array1.length, array2.length);

      for(int i = 0; i < l; ++i) {
         if (array1[i] != array2[i]) {
            throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, array1[i], array2[i]}));
         }
      }

      if (array1.length != array2.length) {
         throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
      }
   }

   public static void assertByteArraysEqual(byte[] array1, byte[] array2) {
      int l = FloatMath.min(array1.length, array2.length);

      for(int i = 0; i < l; ++i) {
         if (array1[i] != array2[i]) {
            throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, array1[i], array2[i]}));
         }
      }

      if (array1.length != array2.length) {
         throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
      }
   }

   public static void assertShortArraysEqual(short[] array1, short[] array2) {
      int l = FloatMath.min(array1.length, array2.length);

      for(int i = 0; i < l; ++i) {
         if (array1[i] != array2[i]) {
            throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, array1[i], array2[i]}));
         }
      }

      if (array1.length != array2.length) {
         throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
      }
   }

   /**
    * Elements match when their absolute difference is at most delta, so a difference exactly equal
    * to delta passes. As in the other assert methods, the values over the common prefix are
    * checked before the lengths.
    */
   public static void assertFloatArraysWithin(float[] array1, float[] array2, float delta) {
      int l = FloatMath.min(array1.length, array2.length);

      for(int i = 0; i < l; ++i) {
         if (Math.abs(array1[i] - array2[i]) > delta) {
            throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{i, array1[i], array2[i], delta}));
         }
      }

      if (array1.length != array2.length) {
         throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
      }
   }

   // Throws on a length mismatch, but only reports differing values.
   public static void reportByteDifferences(byte[] array1, byte[] array2) {
      // Unlike the assert methods, the length check comes first and the loop does not stop at a
      // mismatch, so every differing position is written to Debug.
      if (array1.length != array2.length) {
         throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
      } else {
         for(int i = 0; i < array1.length; ++i) {
            if (array1[i] != array2[i]) {
               Debug.writeLine(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", new Object[]{i, array1[i], array2[i]}));
            }
         }

      }
   }

   /**
    * Returns a new array of newLength bytes; when newLength exceeds the source length, the extra
    * bytes stay zero. For example, {1, 2, 3} copied to length 5 gives {1, 2, 3, 0, 0}, and to
    * length 2 gives {1, 2}.
    */
   public static byte[] copyOf(byte[] array, int newLength) {
      byte[] result = new byte[newLength];
      // Clamps the copy count so the read never passes the end of the source.
      if (newLength > array.length) {
         newLength = array.length;
      }

      Buffers.copy(Buffers.wrap(array), Buffers.wrap(result), newLength);
      return result;
   }

   /**
    * Sizes the result from list.size() and unboxes each element by index; a null element throws
    * NullPointerException on unboxing.
    */
   public static int[] toIntArray(IGenericList<Integer> list) {
      int[] result = new int[list.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = list.get_Item(i);
      }

      return result;
   }
}
