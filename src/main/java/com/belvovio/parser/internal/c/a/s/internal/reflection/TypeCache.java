package com.belvovio.parser.internal.c.a.s.internal.reflection;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides clients with access to runtime representations of MS CLR types from native types.
 */
public final class TypeCache {
    private static final Map<Class<?>, RuntimeType> typeCache = new HashMap<Class<?>, RuntimeType>();

    /**
     * Gets the runtime representation of a native type.
     *
     * @param aClass The type to convert.
     * @return The CLR representation of the type.
     */
    public static RuntimeType getRuntimeType(Class<?> aClass) {
        if (aClass == null) {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }

        // Types are cached by their class.
        // The lock makes lookup and insert atomic, so each key is created once across threads.
        synchronized (typeCache) {
            RuntimeType ret = typeCache.get(aClass);
            if (ret == null) {
                ret = new AttributeType(aClass);
                typeCache.put(aClass, ret);
            }

            return ret;
        }
    }
}
