/*
 * Looks up a key in a map and reports whether it was present, writing either the stored value or a
 * newly created default into the first slot of a caller-supplied array.
 */
package com.belvovio.parser.internal.c.a.s.internal.collections;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

@Deprecated
public class MapValueHelper {
    public static <K, V> boolean tryGetOrCreate(Map<K, V> map, K key, V[] out) {
        // Returns true only when the key is already present. On a miss, the created value goes
        // into out[0] but is not put into the map.
        boolean result = map.containsKey(key);

        if (result) {
            out[0] = map.get(key);
        } else {
            try {
                // The default's type is taken from the runtime component type of the out array, so
                // the array's declared element class decides what gets built.
                out[0] = createInstance((Class<V>) out.getClass().getComponentType());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    /**
     * A Number subclass is built through its constructor that takes an int, given zero. An
     * ObservableBase subclass is built through its no-argument constructor. Any other type yields
     * null.
     */
    private static <V> V createInstance(Class<V> clazz) throws InvocationTargetException, IllegalAccessException, InstantiationException, NoSuchMethodException {
        if (Number.class.isAssignableFrom(clazz)) {
            return clazz.getConstructor(int.class).newInstance(0);
        }
        if (ObservableBase.class.isAssignableFrom(clazz)) {
            return clazz.newInstance();
        }
        return null;
    }
}
