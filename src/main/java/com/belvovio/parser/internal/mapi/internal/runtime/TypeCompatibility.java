package com.belvovio.parser.internal.mapi.internal.runtime;

import com.belvovio.parser.internal.c.a.e.internal.reflection.ConstructorInfo;
import com.belvovio.parser.internal.c.a.e.internal.reflection.ParameterInfo;
import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Array;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether values of one Java type can be passed where another is expected, as used to pick
 * constructors and methods by their arguments. isConvertible combines plain assignability, boxing
 * and unboxing through two static maps, conversion between Java arrays and the program's Array
 * type, and primitive widening looked up in a fixed table. Constructor matching by runtime
 * arguments uses isConvertible, while matching by declared classes or schema types goes through
 * ObjectHelper.isAssignable. The static block fills the maps once.
 */
public final class TypeCompatibility {
   // Rows are source types, columns are target types, both indexed by typeIndex.
   private static boolean[][] conversionTable = new boolean[][]{{true, false, false, true, true, true, true}, {false, true, true, true, true, true, true}, {false, false, true, true, true, true, true}, {false, false, false, true, true, true, true}, {false, false, false, false, true, true, true}, {false, false, false, false, false, true, false}, {false, false, false, false, false, true, true}};
   /**
    * Maps each primitive class, void included, to its wrapper; unboxTypes is its inverse.
    */
   private static final HashMap<Class, Class> boxTypes = new HashMap();
   private static final HashMap<Class, Class> unboxTypes = new HashMap();

   public static boolean matchesConstructorArgs(Constructor constructor, Object... args) {
      Class[] parameterTypes = constructor.getParameterTypes();
      // Argument and parameter counts must match exactly; varargs parameters get no special
      // handling.
      if(args.length != parameterTypes.length) {
         return false;
      } else {
         for(int i = 0; i < args.length; ++i) {
            // A null argument matches any reference-type parameter. The arguments that
            // follow are still checked.
            if(args[i] == null) {
               if(parameterTypes[i].isPrimitive()) {
                  return false;
               }
               continue;
            }

            // The argument's runtime class is tested, so an Integer argument can match an int or a
            // long parameter.
            if(!isConvertible(args[i].getClass(), parameterTypes[i])) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean matchesSchemaArgs(ConstructorInfo constructor, EnumType... types) {
      ParameterInfo[] parameters = constructor.getParameters();
      if(types.length != parameters.length) {
         return false;
      } else {
         for(int i = 0; i < types.length; ++i) {
            // Compares the Java classes behind the schema types with ObjectHelper's assignability
            // rather than the looser isConvertible.
            if(!isAssignable(types[i].getJavaClass(), parameters[i].getParameterType().getJavaClass())) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean matchesMethodArgs(Method method, Class<?>... types) {
      Class[] parameterTypes = method.getParameterTypes();
      if(types.length != parameterTypes.length) {
         return false;
      } else {
         for(int i = 0; i < types.length; ++i) {
            if(!isAssignable(types[i], parameterTypes[i])) {
               return false;
            }
         }

         return true;
      }
   }

   public static boolean isConvertible(Class<?> from, Class<?> to) {
      // Checked in order: direct assignment; a primitive source whose wrapper fits the target (int
      // to Number); a source that fits the primitive target's wrapper (Integer to int); Java array
      // and Array in either direction; then primitive widening. Integer to long can still pass
      // through the last check, which unboxes Integer to int and allows int to long.
      return to.isAssignableFrom(from) || from.isPrimitive() && to.isAssignableFrom(getBoxType(from)) || to.isPrimitive() && isBoxedAssignable(from, to) || to.isArray() && Array.class.isAssignableFrom(from) || from.isArray() && Array.class.isAssignableFrom(to) || isPrimitiveConvertible(from, to);
   }

   /**
    * Gives the row and column of conversionTable; boolean and void return -1, so they never
    * convert through the table.
    */
   private static byte typeIndex(Class<?> type) {
      if(type.equals(Character.TYPE)) {
         return (byte)0;
      } else if(type.equals(Byte.TYPE)) {
         return (byte)1;
      } else if(type.equals(Short.TYPE)) {
         return (byte)2;
      } else if(type.equals(Integer.TYPE)) {
         return (byte)3;
      } else if(type.equals(Long.TYPE)) {
         return (byte)4;
      } else if(type.equals(Double.TYPE)) {
         return (byte)5;
      } else {
         return (byte)(type.equals(Float.TYPE)?6:-1);
      }
   }

   public static boolean isPrimitiveConvertible(Class<?> from, Class<?> to) {
      if(!to.isPrimitive()) {
         // For a reference target only the identical class counts here.
         return to.equals(from);
      } else {
         if(!from.isPrimitive()) {
            // A class that is not a wrapper has no entry, so from becomes null and the result is
            // false.
            from = getUnboxType(from);
         }

         if(from == null) {
            return false;
         } else {
            byte toIndex = typeIndex(to);
            byte fromIndex = typeIndex(from);
            // Example: int (3) to long (4) reads row 3, column 4, which is true; long to int reads
            // row 4, column 3, which is false; float (6) to double (5) is true, double to float
            // false; char widens to int, long, float and double, while byte does not widen to
            // char.
            return toIndex != -1 && fromIndex != -1?conversionTable[fromIndex][toIndex]:false;
         }
      }
   }

   public static boolean isAssignable(Class<?> from, Class<?> to) {
      return ObjectHelper.isAssignable(from, to);
   }

   public static Class getBoxType(Class<?> type) {
      return boxTypes.get(type);
   }

   public static Class getUnboxType(Class<?> type) {
      return unboxTypes.get(type);
   }

   public static boolean isBoxedAssignable(Class<?> from, Class<?> to) {
      return ObjectHelper.isAssignable(from, getBoxType(to));
   }

   static {
      boxTypes.put(Byte.TYPE, Byte.class);
      boxTypes.put(Short.TYPE, Short.class);
      boxTypes.put(Integer.TYPE, Integer.class);
      boxTypes.put(Long.TYPE, Long.class);
      boxTypes.put(Float.TYPE, Float.class);
      boxTypes.put(Double.TYPE, Double.class);
      boxTypes.put(Boolean.TYPE, Boolean.class);
      boxTypes.put(Character.TYPE, Character.class);
      boxTypes.put(Void.TYPE, Void.class);

      // Runs after every put, so each wrapper maps back to its primitive, e.g. Integer.class to
      // int.
      for(Map.Entry<Class, Class> entry : boxTypes.entrySet()) {
         unboxTypes.put(entry.getValue(), entry.getKey());
      }

   }
}
