/*
 * Maps the integer node types 1 through 12 to one ElementFactory each and sends each creation
 * request to the factory for its type. The map is filled once in a static initializer. Callers
 * give a type and an id: the type selects the factory, and the id goes unchanged to that factory's
 * create method.
 */
package com.belvovio.parser.internal.c.a.b.internal.factory;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.factories.ElementFactory01;
import com.belvovio.parser.internal.factories.ElementFactory02;
import com.belvovio.parser.internal.factories.ElementFactory03;
import com.belvovio.parser.internal.factories.ElementFactory04;
import com.belvovio.parser.internal.factories.ElementFactory05;
import com.belvovio.parser.internal.factories.ElementFactory06;
import com.belvovio.parser.internal.factories.ElementFactory07;
import com.belvovio.parser.internal.factories.ElementFactory08;
import com.belvovio.parser.internal.factories.ElementFactory09;
import com.belvovio.parser.internal.factories.ElementFactory10;
import com.belvovio.parser.internal.factories.ElementFactory11;
import com.belvovio.parser.internal.factories.ElementFactory12;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;

public class NodeFactoryRegistry {
    // Factories keyed by node type.
    private static final ObjectMap<Integer, ElementFactory> factories = new ObjectMap<>();

    static {
        // The registration order does not follow the type numbers. Each type from 1 to 12 is added
        // exactly once, so no key appears twice.
        factories.add(Integer.valueOf(2), new ElementFactory06());
        factories.add(Integer.valueOf(1), new ElementFactory11());
        factories.add(Integer.valueOf(12), new ElementFactory02());
        factories.add(Integer.valueOf(11), new ElementFactory07());
        factories.add(Integer.valueOf(4), new ElementFactory09());
        factories.add(Integer.valueOf(5), new ElementFactory12());
        factories.add(Integer.valueOf(6), new ElementFactory10());
        factories.add(Integer.valueOf(3), new ElementFactory01());
        factories.add(Integer.valueOf(9), new ElementFactory03());
        factories.add(Integer.valueOf(10), new ElementFactory04());
        factories.add(Integer.valueOf(8), new ElementFactory05());
        factories.add(Integer.valueOf(7), new ElementFactory08());
    }

    /**
     * Returns null for any type with no registered factory, such as 0 or 13. For type 3 it returns
     * ElementFactory01.create(id).
     */
    public static TiffDataType2 createNode(int type, int id) {
        if (!factories.containsKey(Integer.valueOf(type))) {
            return null;
        }
        // The key was checked just above, so this lookup finds a factory.
        return factories.get(Integer.valueOf(type)).create(id);
    }
}
