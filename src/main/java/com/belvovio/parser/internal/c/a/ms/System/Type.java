package com.belvovio.parser.internal.c.a.ms.System;

import java.util.concurrent.ConcurrentHashMap;

/**
 * System.Type over a Java class. There is one Type per class, so Types compare by reference as
 * they do in .NET.
 */
public class Type {

    /**
     * computeIfAbsent makes concurrent callers for one class get the same instance, so reference
     * comparison holds.
     */
    private static final ConcurrentHashMap<Class<?>, Type> TYPES = new ConcurrentHashMap<Class<?>, Type>();

    private final Class<?> javaClass;

    protected Type(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public static Type getType(Class<?> javaClass) {
        if (javaClass == null) {
            // A null class gives null. getBaseType of Object, an interface or a primitive is
            // therefore null.
            return null;
        }
        return TYPES.computeIfAbsent(javaClass, Type::new);
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }

    public String getFullName() {
        return javaClass.getName();
    }

    /**
     * Whether the type is a .NET value type: a primitive, its wrapper or a struct.
     */
    public boolean isValueType() {
        return javaClass.isPrimitive() || com.belvovio.parser.internal.c.a.ms.core.ConversionUtils.getUnboxedClass(javaClass) != null
                || ValueType.class.isAssignableFrom(javaClass);
    }

    public Type getBaseType() {
        return getType(javaClass.getSuperclass());
    }

    public boolean isEnum() {
        return Enum.class.isAssignableFrom(javaClass) || javaClass.isEnum();
    }

    /**
     * Type.GetTypeCode: the System.TypeCode of the type (Empty 0, Object 1, DBNull 2, Boolean 3,
     * Char 4, SByte 5, Byte 6, Int16 7, UInt16 8, Int32 9, UInt32 10, Int64 11, UInt64 12,
     * Single 13, Double 14, Decimal 15, DateTime 16, String 18). Java's byte stands for SByte.
     */
    public static int getTypeCode(Type type) {
        if (type == null) {
            return 0;
        }
        Class<?> c = type.javaClass;
        if (c == Boolean.class || c == boolean.class) {
            return 3;
        }
        if (c == Character.class || c == char.class) {
            return 4;
        }
        if (c == Byte.class || c == byte.class) {
            return 5;
        }
        if (c == Short.class || c == short.class) {
            return 7;
        }
        if (c == Integer.class || c == int.class) {
            return 9;
        }
        if (c == Long.class || c == long.class) {
            return 11;
        }
        if (c == Float.class || c == float.class) {
            return 13;
        }
        if (c == Double.class || c == double.class) {
            return 14;
        }
        if (c == Decimal.class) {
            return 15;
        }
        if (c == DateTime.class) {
            return 16;
        }
        if (c == String.class) {
            return 18;
        }
        // Enums take the code of their underlying integer type; an enum over int gives 9.
        if (Enum.class.isAssignableFrom(c)) {
            return getTypeCode(getType(Enum.getUnderlyingType(c)));
        }
        // Anything else, arrays included, is Object. Codes 2, 6, 8, 10 and 12 never come out of
        // this method.
        return 1;
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
