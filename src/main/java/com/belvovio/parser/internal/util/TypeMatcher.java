package com.belvovio.parser.internal.util;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.members.lookup.MethodBase;
import com.belvovio.parser.internal.members.lookup.ParameterInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains methods for matching types.
 */
public final class TypeMatcher
{
    private static final boolean[][] wideningTable;
    private static final HashMap<Class, Class> wrapperByPrimitive;
    private static final HashMap<Class, Class> primitiveByWrapper;

    static
    {
        // Rows are the source type code and columns the target type code from typeCode (char 0,
        // byte 1, short 2, int 3, long 4, double 5, float 6), so a true entry means the conversion
        // is allowed. Each type converts to itself, and double converts only to double.
        wideningTable = new boolean[][] {
                {true, false, false, true, true, true, true},
                {false, true, true, true, true, true, true},
                {false, false, true, true, true, true, true},
                {false, false, false, true, true, true, true},
                {false, false, false, false, true, true, true},
                {false, false, false, false, false, true, false},
                {false, false, false, false, false, true, true}
        };

        wrapperByPrimitive = new HashMap<Class, Class>();
        wrapperByPrimitive.put(byte.class, Byte.class);
        wrapperByPrimitive.put(short.class, Short.class);
        wrapperByPrimitive.put(int.class, Integer.class);
        wrapperByPrimitive.put(long.class, Long.class);
        wrapperByPrimitive.put(float.class, Float.class);
        wrapperByPrimitive.put(double.class, Double.class);
        wrapperByPrimitive.put(boolean.class, Boolean.class);
        wrapperByPrimitive.put(char.class, Character.class);
        wrapperByPrimitive.put(void.class, Void.class);

        // An inversion isn't guaranteed to work universally, but it works in
        // this particular case
        primitiveByWrapper = new HashMap<Class, Class>();
        // Inverting the map is safe because every wrapper is mapped from exactly one primitive, so
        // no key collides.
        for (Map.Entry<Class, Class> e : wrapperByPrimitive.entrySet()) {
            primitiveByWrapper.put(e.getValue(), e.getKey());
        }
    }

    /**
     * Returns a value indicating whether the specified array of {@link Class} types matches the types
     * of method parameters.
     *
     * @param method The method.
     * @param types The array of types to match with the method parameters.
     * @return {@code true} if all types match with method parameters.<br />
     * {@code false} if the method has a different number of parameters and/or any of the
     * parameter types differ from the types specified in the {@code types} array.
     */
    public static boolean matchesTypes(final Method method, final Class<?>... types)
    {
        final Class[] parameterTypes = method.getParameterTypes();
        if (types.length != parameterTypes.length)
            return false;

        for (int i = 0; i < types.length; i++)
        {
            if (!isAssignable(types[i], parameterTypes[i]))
                return false;
        }

        return true;
    }

    /**
     * Returns a value indicating whether the specified array of argument values matches the types
     * of method parameters.
     *
     * @param method The method.
     * @param args The array of values to match with the method parameters.
     * @return {@code true} if types of all values match with method parameters.<br />
     * {@code false} if the method has a different number of parameters and/or any of the
     * parameter types differ from the types of argument values specified in the {@code args} array.
     */
    public static boolean matchesArgs(final Method method, final Object... args)
    {
        final Class[] parameterTypes = method.getParameterTypes();
        if (args.length != parameterTypes.length)
            return false;

        for (int i = 0; i < args.length; i++)
        {
            // A null argument can match any reference parameter but no primitive parameter,
            // because there is no type to check and null cannot be unboxed.
            if (args[i] == null)
            {
                if (parameterTypes[i].isPrimitive())
                    return false;
                continue;
            }

            Class tempClass = args[i].getClass();

            if (!isAssignable(tempClass, parameterTypes[i]))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a value indicating whether the specified array of {@link Class} types matches the types
     * of constructor parameters.
     *
     * @param constructor The constructor info.
     * @param types The array of types to match with the constructor parameters.
     * @return {@code true} if all types match with constructor parameters.<br />
     * {@code false} if the constructor has a different number of parameters and/or any of the
     * parameter types differ from the types specified in the {@code types} array.
     */
    public static boolean matchesTypes(final Constructor constructor, final Class<?>... types)
    {
        final Class[] parameterTypes = constructor.getParameterTypes();
        if (types.length != parameterTypes.length)
            return false;

        for (int i = 0; i < types.length; i++)
        {
            if (!isAssignable(types[i], parameterTypes[i]))
                return false;
        }

        return true;
    }

    /**
     * Returns a value indicating whether the specified array of argument values matches the types
     * of constructor parameters.
     *
     * @param constructor The constructor info.
     * @param args The array of values to match with the constructor parameters.
     * @return {@code true} if types of all values match with constructor parameters.<br />
     * {@code false} if the constructor has a different number of parameters and/or any of the
     * parameter types differ from the types of argument values specified in the {@code args} array.
     */
    public static boolean matchesArgs(final Constructor constructor, final Object... args)
    {
        final Class[] parameterTypes = constructor.getParameterTypes();
        if (args.length != parameterTypes.length)
            return false;

        // Nulls are handled exactly as in the Method overload: they are rejected only for
        // primitive parameters.
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
            {
                if (parameterTypes[i].isPrimitive())
                    return false;
                continue;
            }

            Class tempClass = args[i].getClass();

            if (!isAssignable(tempClass, parameterTypes[i]))
            {
                return false;
            }
        }

        return true;
    }

    public static boolean matchesSignature(final MethodBase methodBase, final MetaType... types)
    {
        ParameterInfo[] parameters = methodBase.getParameterInfos();

        if (types.length != parameters.length)
            return false;

        for (int i = 0; i < types.length; i++)
        {
            Class type = types[i].getNativeClass();
            // The type compared here is the parameter's declaring type, not the parameter type
            // itself, and the two must be equal with no widening or boxing.
            Class parameterType = parameters[i].getDeclaringType().getNativeClass();

            if (!isRefAssignable(type, parameterType))
                return false;
        }

        return true;
    }

    public static boolean matchesExactTypes(final Method method, final Class<?> ... types)
    {
        final Class[] parameterTypes = method.getParameterTypes();
        if (types.length != parameterTypes.length)
            return false;

        for (int i = 0; i < types.length; i++)
        {
            // Every type must equal its parameter type exactly. A subclass, a boxed type or a
            // widened type makes the match fail.
            if (!isRefAssignable(types[i], parameterTypes[i]))
                return false;
        }

        return true;
    }

    public static boolean isAssignable(final Class<?> srcClass, final Class<?> dstClass)
    {
        // The checks are tried in order, and any one of them accepting is enough: a plain subclass
        // match, boxing the source, a source that is the wrapper of a primitive destination, an
        // array paired with an ArrayUtils type in either direction, and then widening between
        // primitives.
        return dstClass.isAssignableFrom(srcClass) // subclass case
                || (srcClass.isPrimitive() && dstClass.isAssignableFrom(primitiveToWrapper(srcClass)))
                || (dstClass.isPrimitive() && isAssignableToBoxed(srcClass, dstClass))
                || (dstClass.isArray() && ArrayUtils.class.isAssignableFrom(srcClass))
                || (srcClass.isArray() && ArrayUtils.class.isAssignableFrom(dstClass))
                || isPrimitiveConvertible(srcClass, dstClass);
    }

    /**
     * The codes index rows and columns of wideningTable, so their order has to match the table.
     * The value -1 means the type takes no part in widening, which covers boolean, void and every
     * reference type.
     */
    private static byte typeCode(Class<?> type) {
        if (type.equals(char.class))
            return 0;
        if (type.equals(byte.class))
            return 1;
        if (type.equals(short.class))
            return 2;
        if (type.equals(int.class))
            return 3;
        if (type.equals(long.class))
            return 4;
        if (type.equals(double.class))
            return 5;
        if (type.equals(float.class))
            return 6;
        return -1;
    }

    public static boolean isPrimitiveConvertible(Class<?> srcClass, Class<?> dstClass)
    {
        // For a reference destination only an exact match counts here; isAssignable handles
        // subclass matches before it gets to this call.
        if (!dstClass.isPrimitive())
            return dstClass.equals(srcClass);
        // A wrapper source is unboxed first, so Integer to long widens in the same way int to long
        // does. A reference type that is not a wrapper maps to null and is rejected.
        if (!srcClass.isPrimitive())
            srcClass = wrapperToPrimitive(srcClass);
        if (srcClass == null)
            return false;

        byte toCode = typeCode(dstClass);
        byte fromCode = typeCode(srcClass);
        if (toCode == -1 || fromCode == -1)
            return false;

        return wideningTable[fromCode][toCode];
    }

    public static boolean isRefAssignable(final Class<?> srcClass, final Class<?> dstClass)
    {
        return TypeUtils.equalsOrBothNull(srcClass, dstClass);
    }

    public static Class primitiveToWrapper(final Class<?> primitiveType)
    {
        return wrapperByPrimitive.get(primitiveType);
    }

    public static Class wrapperToPrimitive(final Class<?> wrapperType)
    {
        return primitiveByWrapper.get(wrapperType);
    }

    public static boolean isAssignableToBoxed(final Class<?> srcClass, final Class<?> dstClass)
    {
        return TypeUtils.equalsOrBothNull(srcClass, primitiveToWrapper(dstClass));
    }

    public static boolean isAssignableToUnboxed(final Class<?> srcClass, final Class<?> dstClass)
    {
        return TypeUtils.equalsOrBothNull(srcClass, wrapperToPrimitive(dstClass));
    }
}
