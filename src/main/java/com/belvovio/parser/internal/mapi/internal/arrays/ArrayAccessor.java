/*
 * Reads and writes single elements of Java arrays whose component type is known only at run time.
 * There is one accessor per primitive component type plus a shared one for reference-type arrays.
 * Callers pick an accessor with forType, passing the array's component class, then call length,
 * getElement and setElement on it. The static block fills the lookup map once at class load, and
 * the accessors hold no state, so one instance serves every array of its kind. Reads box the
 * element into its wrapper; writes convert the incoming value through ValueConverter to the
 * component type, so an Integer can be stored into a long array.
 */
package com.belvovio.parser.internal.mapi.internal.arrays;

import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Array;

import java.util.HashMap;

public abstract class ArrayAccessor {
   /**
    * Keyed by primitive class objects such as Integer.TYPE; wrapper classes like Integer.class are
    * not keys, so passing one to forType yields the object accessor.
    */
   private static HashMap<Class, ArrayAccessor> accessors = new HashMap();
   /**
    * Shared accessor for every component type not in the map; it is assigned last in the static
    * block.
    */
   private static ArrayAccessor objectAccessor;

   public abstract int length(Object array);

   public abstract Object getElement(Object array, int index);

   public abstract void setElement(Object array, int index, Object value);

   // Falls back to the accessor for object arrays when no primitive accessor matches.
   public static ArrayAccessor forType(Class type) {
      // Example: forType(Double.TYPE) returns the double accessor, while forType(String.class) or
      // forType(Double.class) finds no entry and returns objectAccessor, which then needs an array
      // castable to Object[].
      ArrayAccessor accessor = accessors.get(type);
      return accessor == null?objectAccessor:accessor;
   }

   public static ArrayAccessor forObjects() {
      return objectAccessor;
   }

   static {
      accessors.put(Byte.TYPE, new ArrayAccessor.ByteArrayAccessor());
      accessors.put(Short.TYPE, new ArrayAccessor.ShortArrayAccessor());
      accessors.put(Integer.TYPE, new ArrayAccessor.IntArrayAccessor());
      accessors.put(Long.TYPE, new ArrayAccessor.LongArrayAccessor());
      accessors.put(Character.TYPE, new ArrayAccessor.CharArrayAccessor());
      accessors.put(Float.TYPE, new ArrayAccessor.FloatArrayAccessor());
      accessors.put(Double.TYPE, new ArrayAccessor.DoubleArrayAccessor());
      accessors.put(Boolean.TYPE, new ArrayAccessor.BooleanArrayAccessor());
      objectAccessor = new ArrayAccessor.ObjectArrayAccessor();
   }

   private static class ByteArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((byte[])array).length;
      }

      public Object getElement(Object array, int index) {
         // Neither the cast nor the index is checked here: a mismatched array raises
         // ClassCastException and a bad index ArrayIndexOutOfBoundsException, as in every accessor
         // below.
         return Byte.valueOf(((byte[])array)[index]);
      }

      /**
       * The converted value is computed before the store, so if the conversion throws, the element
       * keeps its old value; this holds for every setElement here.
       */
      public void setElement(Object array, int index, Object value) {
         ((byte[])array)[index] = ValueConverter.toUnsignedByte(value, null);
      }
   }

   private static class ShortArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((short[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Short.valueOf(((short[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         ((short[])array)[index] = ValueConverter.toShortWithProvider(value, null);
      }
   }

   private static class IntArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((int[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Integer.valueOf(((int[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         ((int[])array)[index] = ValueConverter.toInt32WithProvider(value, null);
      }
   }

   private static class LongArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((long[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Long.valueOf(((long[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         ((long[])array)[index] = ValueConverter.toInt64WithProvider(value, null);
      }
   }

   private static class CharArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((char[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Character.valueOf(((char[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         ((char[])array)[index] = ValueConverter.toChar(value, null);
      }
   }

   private static class FloatArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((float[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Float.valueOf(((float[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         // A Character is stored by its code value, e.g. 'A' becomes 65.0f; every other value goes
         // through the converter, and a null value throws NullPointerException at getClass.
         if(value.getClass().equals(Character.class)) {
            ((float[])array)[index] = (float)((Character)value).charValue();
         } else {
            ((float[])array)[index] = ValueConverter.toSingleWithProvider(value, null);
         }

      }
   }

   private static class DoubleArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((double[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Double.valueOf(((double[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         // Same character rule as the float accessor: 'A' is stored as 65.0.
         if(value.getClass().equals(Character.class)) {
            ((double[])array)[index] = (double)((Character)value).charValue();
         } else {
            ((double[])array)[index] = ValueConverter.toDoubleWithProvider(value, null);
         }

      }
   }

   private static class BooleanArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((boolean[])array).length;
      }

      public Object getElement(Object array, int index) {
         return Boolean.valueOf(((boolean[])array)[index]);
      }

      public void setElement(Object array, int index, Object value) {
         ((boolean[])array)[index] = ValueConverter.toBoolean(value, null);
      }
   }

   /**
    * Serves every reference-type array through the Object[] cast, which works for arrays such as
    * String[] because Java arrays are covariant.
    */
   private static class ObjectArrayAccessor extends ArrayAccessor {
      public int length(Object array) {
         return ((Object[])array).length;
      }

      public Object getElement(Object array, int index) {
         return ((Object[])array)[index];
      }

      public void setElement(Object array, int index, Object value) {
         // A value of the program's Array type is unwrapped with Array.unboxing before the store,
         // so the slot holds that result instead of the wrapper; any other value, null included,
         // is stored as is, and the Java array's own store check still applies (a String into an
         // Integer[] throws ArrayStoreException).
         if(value instanceof Array) {
            ((Object[])array)[index] = Array.unboxing((Array)value);
         } else {
            ((Object[])array)[index] = value;
         }

      }
   }
}
