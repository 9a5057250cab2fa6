/*
 * Keeps one shared JavaClassType per Class in a static map. Each instance is created on the first
 * request and returned on every later one, and entries are never removed. All access is serialized
 * on the map.
 */
package com.belvovio.parser.internal.c.a.e.internal.reflection;

import com.belvovio.parser.internal.c.a.e.internal.util.EnumType;
import com.belvovio.parser.internal.core.api.mapi.system.exceptions.ArgumentNullException;

import java.util.HashMap;
import java.util.Map;

public final class TypeInfoCache {

    private static final Map<Class<?>, EnumType> cache;

    static {
        cache = new HashMap<Class<?>, EnumType>();
    }

    public static EnumType forType(final Class<?> aClass) {
        if (aClass == null) {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }

        // в общем случае несколько объектов сделают создание одного типа,
        // так что пока блокируем
        synchronized (cache) {
            // Lookup and insert run under one lock, so two threads asking for the same class
            // receive the same instance.
            EnumType result = cache.get(aClass);
            if (result == null) {
                result = new JavaClassType(aClass);
                cache.put(aClass, result);
            }

            return result;
        }
    }
}
