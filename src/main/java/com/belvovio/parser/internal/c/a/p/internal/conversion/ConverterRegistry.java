package com.belvovio.parser.internal.c.a.p.internal.conversion;

import com.belvovio.parser.internal.c.a.p.internal.engine.BooleanType;
import com.belvovio.parser.internal.c.a.p.internal.engine.NumberType;
import com.belvovio.parser.internal.c.a.p.internal.converters.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.converters.NumberConverter;
import com.belvovio.parser.internal.c.a.p.internal.collections.ConverterMap;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ThreadStatic;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;

/**
 * This class is the converter registry or type converter class in script .
 */

public abstract class ConverterRegistry {
    /**
     * The instance varaible for the registry.
     */
    @ThreadStatic
    private static ConverterMap instance;
    static Object lock = new Object();

    /**
     * Resolving the converter registry.
     *
     * @param typeInfo The type info object.
     * @return The instance of ConverterRegistry.
     */
    public static ConverterRegistry resolve(TypeInfo2 typeInfo) {
        if (getRegistry().containsKey(typeInfo)) {
            return (ConverterRegistry) getRegistry().get(typeInfo);
        } else {
            throw new ArgumentException2();
        }
    }

    /**
     * Getting the registry, creating it lazily.
     *
     * @return The registry converter map.
     */
    private static ConverterMap getRegistry() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    ConverterMap registry = new ConverterMap();
                    registry.put(TypeHelper.<NumberType>typeOf(NumberType.class), new NumberConverter());
                    registry.put(TypeHelper.<BooleanType>typeOf(BooleanType.class), new BooleanConverter());

                    instance = registry;
                }
            }
        }

        return instance;
    }

    /**
     * Getting the name for the given value.
     *
     * @param type The value.
     * @return The name.
     */
    public abstract String toName(int type);
}
