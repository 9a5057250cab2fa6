/*
 * Static helpers for primitive arrays: equality tests that treat null like an empty array, checks
 * that throw ArgumentNullException2 or ArgumentOutOfRangeException2 naming the bad parameter, and
 * copies that return null for null. The range check runs the null and non-negative checks before
 * its bounds tests, so the most basic failure is reported first.
 */
package com.belvovio.parser.internal.cache.lookup.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class FilterParams {

   /**
    * Both lengths are 0 for null or empty input, so null equals an empty array. When the loop
    * runs, the equal positive lengths guarantee both arrays are non-null.
    */
   public static boolean areEqual(byte[] a, byte[] b) {
      int aLen = (a == null) ? 0 : a.length;
      int bLen = (b == null) ? 0 : b.length;

      if (aLen != bLen) {
         return false;
      }

      if (aLen > 0) {
         for (int i = 0; i < a.length; i++) {
            // elements are compared after conversion with type code 6
            if (TypeUtils.castValue(a[i], 6) != TypeUtils.castValue(b[i], 6)) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Uses primitive float comparison, so an array holding NaN never equals itself, while 0.0f and
    * -0.0f compare equal.
    */
   public static boolean areEqual(float[] a, float[] b) {
      int aLen = (a == null) ? 0 : a.length;
      int bLen = (b == null) ? 0 : b.length;

      if (aLen != bLen) {
         return false;
      }

      if (aLen > 0) {
         for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
               return false;
            }
         }
      }

      return true;
   }

   public static boolean areEqual(int[] a, int[] b) {
      int aLen = (a == null) ? 0 : a.length;
      int bLen = (b == null) ? 0 : b.length;

      if (aLen != bLen) {
         return false;
      }

      if (aLen > 0) {
         for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Uses the default parameter names "array", "offset" and "count" in any exception thrown.
    */
   public static void checkRange(ArrayUtils values, int startIndex, int length) {
      checkRange(values, startIndex, length, "array", "offset", "count");
   }

   /**
    * The count is validated before the offset, so if both are negative the error names countName.
    * The null check must come first because the bounds tests call values.getLength().
    */
   public static void checkRange(ArrayUtils values, int startIndex, int length, String arrayName, String offsetName, String countName) {
      checkNotNull(values, arrayName);
      checkNonNegative(length, countName);
      checkNonNegative(startIndex, offsetName);

      // An offset equal to the length is rejected unless it is 0. For length 5, offset 5 with
      // count 0 throws, but offset 0 on an empty array passes.
      if (values.getLength() <= startIndex && startIndex != 0) {
         throw new ArgumentOutOfRangeException2(offsetName, "The specified starting offset lies outside of the array bounds.");
      }

      // The end must not pass the length. For length 10 and offset 4, a count of 6 ends at 10 and
      // passes, while a count of 7 ends at 11 and throws the count error.
      if (values.getLength() < (startIndex + length)) {
         throw new ArgumentOutOfRangeException2(countName, "The specified ending offset lies outside of the array bounds.");
      }
   }

   public static void checkNonNegative(int value, String paramName) {
      if (value < 0) {
         throw new ArgumentOutOfRangeException2(paramName, "Non-negative number required.");
      }
   }

   public static void checkNonNegative(long value, String paramName) {
      if (value < 0L) {
         throw new ArgumentOutOfRangeException2(paramName, "Non-negative number required.");
      }
   }

   public static void checkNotNull(ArrayUtils values, String paramName) {
      if (values == null) {
         throw new ArgumentNullException2(paramName);
      }
   }
   /**
    * Returns null for null input. Otherwise it returns a new array of the same length, so later
    * writes to either array do not affect the other. The other copy methods follow the same
    * pattern.
    */
   public static byte[] copyOf(byte[] source)
   {
       byte[] ret = null;

       if (source != null)
       {
           ret = new byte[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }
   public static short[] copyOf(short[] source)
   {
       short[] ret = null;

       if (source != null)
       {
           ret = new short[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }

   public static int[] copyOf(int[] source)
   {
       int[] ret = null;

       if (source != null)
       {
           ret = new int[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }
   /**
    * Same result as copyOf(int[]), under a separate name.
    */
   public static int[] copyIntArray(int[] source)
   {
       int[] ret = null;

       if (source != null)
       {
           ret = new int[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }
   public static long[] copyOf(long[] source)
   {
       long[] ret = null;

       if (source != null)
       {
           ret = new long[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }
	
	
   /**
    * Same result as copyOf(byte[]), under a separate name.
    */
   public static byte[] copyOfBytes(byte[] source)
   {
       byte[] ret = null;

       if (source != null)
       {
           ret = new byte[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }
   public static float[] copyOf(float[] source)
   {
       float[] ret = null;

       if (source != null)
       {
           ret = new float[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }
   
   public static double[] copyOf(double[] source)
   {
       double[] ret = null;

       if (source != null)
       {
           ret = new double[source.length];

           System.arraycopy(source, 0, ret, 0, source.length);
       }

       return ret;
   }

}
