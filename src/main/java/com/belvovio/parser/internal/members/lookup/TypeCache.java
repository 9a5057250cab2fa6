/*
 * Hands out one RuntimeClassType per Java class, created on the first request and kept for the
 * life of the process, so callers can compare the returned Type2 values by identity.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.util.RuntimeTypeTag;
import com.belvovio.parser.internal.compat.dotnet.framework.internal.core.Type2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

import java.util.HashMap;
import java.util.Map;

@RuntimeTypeTag
public final class TypeCache {
    /**
     * Every access happens under a lock on this map.
     */
    private static final Map<Class<?>, Type2> cache = new HashMap<Class<?>, Type2>();

    private TypeCache() {
    }

    public static Type2 getType(Class<?> aClass) {
        if (aClass == null)
            throw new ArgumentNullException2("aClass", "Class should be not null");

        // Lookup and insert happen inside one synchronized block, so two threads that ask for the
        // same class at once still get a single shared instance.
        synchronized (cache) {
            Type2 type = cache.get(aClass);
            if (type == null) {
                type = new RuntimeClassType(aClass);
                cache.put(aClass, type);
            }
            return type;
        }
    }
}
