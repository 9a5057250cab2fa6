package com.belvovio.parser.internal.c.a.ms.lang;

import com.belvovio.parser.internal.c.a.ms.System.InvalidCastException;
import com.belvovio.parser.internal.c.a.ms.System.Type;
import com.belvovio.parser.internal.c.a.ms.System.ValueType;

/**
 * The C# operators that Java lacks: is, as, typeof, default(T), unboxing and the numeric casts.
 * The casts take the System.TypeCode of the source value (6 Byte, 8 UInt16, 9 Int32, 10 UInt32,
 * 13 Single, 14 Double, ...) and behave as unchecked C# casts.
 */
public final class Operators {

    private Operators() {
    }

    public static boolean is(Object obj, Class<?> type) {
        return obj != null && type.isInstance(obj);
    }

    @SuppressWarnings("unchecked")
    public static <T> T as(Object obj, Class<T> type) {
        // A null value, or one that is not of type, gives null instead of throwing.
        return type.isInstance(obj) ? (T) obj : null;
    }

    public static Object boxing(Object value) {
        return value;
    }

    /**
     * Unboxing: a null value or one of another type throws, as in C#.
     */
    @SuppressWarnings("unchecked")
    public static <T> T unboxing(Object value, Class<T> type) {
        // A primitive class is matched through its wrapper, because a boxed value is never an
        // instance of int.class.
        Class<?> boxed = boxedClass(type);
        if (value == null) {
            throw new NullPointerException("Object reference not set to an instance of an object.");
        }
        if (!boxed.isInstance(value)) {
            throw new InvalidCastException("Specified cast is not valid.");
        }
        return (T) value;
    }

    public static Type typeOf(Class<?> type) {
        return Type.getType(type);
    }

    /**
     * default(T): zero or false for a number, char or boolean, a new instance for a struct, else
     * null.
     */
    public static Object defaultValue(Class<?> type) {
        Class<?> c = boxedClass(type);
        if (c == Integer.class) {
            return 0;
        }
        if (c == Long.class) {
            return 0L;
        }
        if (c == Double.class) {
            return 0.0;
        }
        if (c == Float.class) {
            return 0.0f;
        }
        if (c == Short.class) {
            return (short) 0;
        }
        if (c == Byte.class) {
            return (byte) 0;
        }
        if (c == Character.class) {
            return '\0';
        }
        if (c == Boolean.class) {
            return false;
        }
        // Only a concrete value type is built. If it has no no-argument constructor or that
        // constructor fails, the result is null.
        if (ValueType.class.isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
            try {
                java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
                // This lets a private no-argument constructor be used.
                ctor.setAccessible(true);
                return ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }

    public static Class<?> boxedClass(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        // The only primitive left here is void.
        return Void.class;
    }

    public static int castToInt32(Object value, int typeCode) {
        // Keeps the low 32 bits, as an unchecked cast does, so UInt32 0xFFFFFFFF gives -1.
        return (int) castToInt64(value, typeCode);
    }

    public static long castToUInt32(Object value, int typeCode) {
        // Gives the low 32 bits as a non-negative long, so -1 gives 4294967295.
        return castToInt64(value, typeCode) & 0xFFFFFFFFL;
    }

    /**
     * The value as a 64-bit integer: unsigned sources (Byte, UInt16, UInt32) are zero-extended,
     * floating ones truncated toward zero.
     */
    public static long castToInt64(Object value, int typeCode) {
        // Character and Boolean are checked before the Number cast because they are not Numbers,
        // and typeCode is ignored for them.
        if (value instanceof Character) {
            return ((Character) value).charValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        Number n = (Number) value;
        switch (typeCode) {
            case 6:
                // Byte is unsigned, so a Java byte of -1 gives 255.
                return n.longValue() & 0xFFL;
            case 8:
                return n.longValue() & 0xFFFFL;
            case 10:
                return n.longValue() & 0xFFFFFFFFL;
            case 13:
            case 14:
                // Truncates toward zero. NaN gives 0, and values out of range clamp to the long
                // limits.
                return (long) n.doubleValue();
            default:
                return n.longValue();
        }
    }
}
