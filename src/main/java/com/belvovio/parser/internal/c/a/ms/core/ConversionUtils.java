package com.belvovio.parser.internal.c.a.ms.core;

/**
 * Class checks for storing values into Java arrays: a value of a wrapper class fits an array of
 * its primitive class.
 */
public final class ConversionUtils {

    private ConversionUtils() {
    }

    /**
     * The primitive class a wrapper class stands for, or null for any other class.
     */
    public static Class<?> getUnboxedClass(Class<?> type) {
        if (type == Integer.class) {
            return int.class;
        }
        if (type == Long.class) {
            return long.class;
        }
        if (type == Double.class) {
            return double.class;
        }
        if (type == Float.class) {
            return float.class;
        }
        if (type == Short.class) {
            return short.class;
        }
        if (type == Byte.class) {
            return byte.class;
        }
        if (type == Character.class) {
            return char.class;
        }
        if (type == Boolean.class) {
            return boolean.class;
        }
        return null;
    }

    private static Class<?> unboxed(Class<?> type) {
        Class<?> primitive = getUnboxedClass(type);
        return primitive == null ? type : primitive;
    }

    /**
     * Identity, so int.class and Integer.class are not the same.
     */
    public static boolean isSame(Class<?> a, Class<?> b) {
        return a == b;
    }

    /**
     * Whether a value of class valueClass can be stored in an array of elementClass.
     */
    public static boolean isCompatible(Class<?> valueClass, Class<?> elementClass) {
        if (elementClass.isPrimitive()) {
            // A primitive element class needs its exact wrapper: Integer fits int[] but not
            // long[], with no widening.
            return unboxed(valueClass) == elementClass;
        }
        // Values of subclasses fit, so Integer fits Number[] and Object[]. A primitive valueClass
        // never fits a reference array here.
        return elementClass.isAssignableFrom(valueClass);
    }
}
