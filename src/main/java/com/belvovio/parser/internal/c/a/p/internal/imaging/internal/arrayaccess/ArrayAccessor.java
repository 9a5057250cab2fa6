/*
 * Reads and writes single elements of an array whose element type is known only at runtime, boxing
 * primitives on read and converting incoming values on write. A static map, filled once when the
 * class loads, links each of the eight primitive component classes to a subclass that casts to the
 * matching primitive array. Any other class falls back to one shared accessor that treats the
 * array as Object[]. Writes to primitive arrays convert the value through Base64 helper methods,
 * always passing a null ConversionContext.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrayaccess;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ConversionContext;

import java.util.HashMap;

/**
 * Provides methods for working with arrays of unknown type.
 */
public abstract class ArrayAccessor {
    /**
     * Keyed by the component class such as int.class, not the array class; it is written only in
     * the static initializer below and only read after that.
     */
    private static final HashMap<Class, ArrayAccessor> accessorsByType = new HashMap<Class, ArrayAccessor>();
    /**
     * Shared by forType and getDefault, so both hand out the same instance for unmapped types.
     */
    private static final ArrayAccessor defaultAccessor = new ArrayAccessor.ObjectArrayAccessor();

    static {
        // One entry per primitive type, eight in all; void.class has no entry and gets the default
        // accessor.
        accessorsByType.put(byte.class, new ByteArrayAccessor());
        accessorsByType.put(short.class, new ShortArrayAccessor());
        accessorsByType.put(int.class, new IntArrayAccessor());
        accessorsByType.put(long.class, new LongArrayAccessor());
        accessorsByType.put(char.class, new CharArrayAccessor());
        accessorsByType.put(float.class, new FloatArrayAccessor());
        accessorsByType.put(double.class, new DoubleArrayAccessor());
        accessorsByType.put(boolean.class, new BooleanArrayAccessor());
    }

    /**
     * Each implementation casts arrayInstance to its own array type, so passing a different array
     * type throws ClassCastException and passing null throws NullPointerException.
     */
    public abstract int getLength(Object arrayInstance);

    /**
     * Primitive elements come back boxed, for example an int 7 is returned as Integer 7; an index
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    public abstract Object getElement(Object arrayInstance, int index);

    public abstract void setElement(Object arrayInstance, int index, Object value);

    /**
     * For example, forType(int.class) returns the int accessor, while forType(String.class) or
     * forType(int[].class) returns the Object[] accessor, because only primitive classes are keys.
     */
    public static ArrayAccessor forType(Class type) {
        ArrayAccessor accessor = accessorsByType.get(type);
        return accessor == null ? defaultAccessor : accessor;
    }

    public static ArrayAccessor getDefault() {
        return defaultAccessor;
    }

    /**
     * Serves every reference-type array, since arrays such as String[] are Object[] at runtime.
     */
    private static class ObjectArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((Object[])(Object[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((Object[])(Object[])arrayInstance)[index];
        }

        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            // An ArrayHelper2 value is not stored itself but replaced by what ArrayHelper2.m1
            // returns; any other value, null included, is stored directly, and a value the real
            // array type cannot hold raises ArrayStoreException.
            if (value instanceof ArrayHelper2) {
                ((Object[])(Object[])arrayInstance)[index] = ArrayHelper2.m1((ArrayHelper2)value);
            } else {
                ((Object[])(Object[])arrayInstance)[index] = value;
            }
        }
    }

    private static class BooleanArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((boolean[])(boolean[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((boolean[])(boolean[])arrayInstance)[index];
        }

        /**
         * The value is converted by Base64.m1 with no conversion context.
         */
        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            ((boolean[])(boolean[])arrayInstance)[index] = Base64.m1(value, (ConversionContext)null);
        }
    }

    private static class DoubleArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((double[])(double[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((double[])(double[])arrayInstance)[index];
        }

        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            // A Character is stored as its numeric char code, so 'A' becomes 65.0; everything else
            // goes through Base64.m12, and a null value fails at getClass with
            // NullPointerException.
            if (value.getClass().equals(Character.class)) {
                ((double[])(double[])arrayInstance)[index] = ((Character)value).charValue();
            } else {
                ((double[])(double[])arrayInstance)[index] = Base64.m12(value, null);
            }

        }
    }

    private static class FloatArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((float[])(float[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((float[])(float[])arrayInstance)[index];
        }

        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            // Same rule as the double case: 'A' is stored as 65.0f, other values go through
            // Base64.m11, and null throws NullPointerException at getClass.
            if (value.getClass().equals(Character.class)) {
                ((float[])(float[])arrayInstance)[index] = ((Character)value).charValue();
            } else {
                ((float[])(float[])arrayInstance)[index] = Base64.m11(value, null);
            }

        }
    }

    private static class CharArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((char[])(char[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((char[])(char[])arrayInstance)[index];
        }

        /**
         * Unlike the double and float cases there is no Character shortcut here; every value goes
         * through Base64.m2.
         */
        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            ((char[])(char[])arrayInstance)[index] = Base64.m2(value, null);
        }
    }

    private static class LongArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((long[])(long[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((long[])(long[])arrayInstance)[index];
        }

        /**
         * Every value, whatever its type, is converted by Base64.m9 before being stored.
         */
        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            ((long[])(long[])arrayInstance)[index] = Base64.m9(value, null);
        }
    }

    private static class IntArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((int[])(int[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((int[])(int[])arrayInstance)[index];
        }

        /**
         * Every value is converted by Base64.m7 before being stored.
         */
        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            ((int[])(int[])arrayInstance)[index] = Base64.m7(value, null);
        }
    }

    private static class ShortArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((short[])(short[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((short[])(short[])arrayInstance)[index];
        }

        /**
         * Every value is converted by Base64.m5 before being stored.
         */
        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            ((short[])(short[])arrayInstance)[index] = Base64.m5(value, null);
        }
    }

    private static class ByteArrayAccessor extends ArrayAccessor {
        @Override
        public int getLength(Object arrayInstance) {
            return ((byte[])(byte[])arrayInstance).length;
        }

        @Override
        public Object getElement(Object arrayInstance, int index) {
            return ((byte[])(byte[])arrayInstance)[index];
        }

        /**
         * Every value is converted by Base64.m4 before being stored.
         */
        @Override
        public void setElement(Object arrayInstance, int index, Object value) {
            ((byte[])(byte[])arrayInstance)[index] = Base64.m4(value, null);
        }
    }
}
