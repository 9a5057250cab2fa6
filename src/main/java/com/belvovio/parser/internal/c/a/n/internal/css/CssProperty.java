/*
 * Maps integer CSS property keys to their CSS names, such as 13 to "font-size", so numbered styles
 * can be written out as CSS text. The table is built on first use and kept in a ThreadLocal, so
 * each thread fills its own copy and shares nothing with other threads. nameOf is the only public
 * entry point, and it returns null for any key that was never registered.
 */
package com.belvovio.parser.internal.c.a.n.internal.css;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines method for conversion css property
 * between its enumerable and string implementation.
 */
public class CssProperty {
    /**
     * Holds one name table per thread; it is empty until that thread first calls getPropertyMap.
     */
    private static final ThreadLocal<Map<Integer, String>> propertyNames = new ThreadLocal<Map<Integer, String>>();

    /**
     * Hidden because the class offers only static lookups.
     */
    private CssProperty() {

    }

    /**
     * Stores the name under its key; a second call with the same key would replace the earlier
     * name.
     */
    private static void register(String name, int property) {
        getPropertyMap().put(property, name);
    }

    /**
     * Returns this thread's table, filling it on the first call; later calls return the same map
     * without registering again.
     */
    private static Map<Integer, String> getPropertyMap() {
        Map<Integer, String> propertyMap = propertyNames.get();
        if (propertyMap != null) {
            return propertyMap;
        }

        propertyMap = new HashMap<Integer, String>(43);
        // The map is stored before any register call because register calls back into this method;
        // without this line each call would find null and recurse without end.
        propertyNames.set(propertyMap);

        // Keys 0 through 62 are each registered once, in no particular order; they are the same
        // numbers CssStyle passes to its accessors, for example 18 for width.
        register("background-color", 0);
        register("background-image", 1);
        register("border-collapse", 2);
        register("border-color", 3);
        register("border-style", 4);
        register("border-width", 5);
        register("border-top", 6);
        register("border-right", 7);
        register("border-bottom", 8);
        register("border-left", 9);
        register("clip", 10);
        register("color", 11);

        register("cursor", 21);
        register("direction", 22);
        register("display", 23);
        register("filter", 24);
        register("font-family", 12);
        register("font-size", 13);
        register("font-style", 14);
        register("font-variant", 25);
        register("font-weight", 15);
        register("height", 16);
        register("left", 26);
        register("line-height", 27);
        register("list-style-image", 19);
        register("list-style-type", 20);
        register("margin", 28);
        register("margin-bottom", 29);
        register("margin-left", 30);
        register("margin-right", 31);
        register("margin-top", 32);
        register("max-width", 33);
        register("overflow-x", 35);
        register("overflow-y", 36);
        register("overflow", 34);
        register("padding", 37);
        register("padding-bottom", 38);
        register("padding-left", 39);
        register("padding-right", 40);
        register("padding-top", 41);
        register("pointer-events", 42);
        register("position", 43);
        register("text-align", 44);
        register("text-decoration", 17);
        register("text-overflow", 46);
        register("top", 47);
        register("vertical-align", 45);
        register("visibility", 48);
        register("width", 18);
        register("white-space", 49);
        register("z-index", 50);

        register("word-spacing", 51);
        register("letter-spacing", 52);

        register("-ms-transform", 55);
        register("-webkit-transform", 53);
        register("-moz-transform", 54);
        register("-o-transform", 56);
        register("transform", 57);
        register("-ms-transform-origin", 60);
        register("-webkit-transform-origin", 58);
        register("-moz-webkit-transform-origin", 59);
        register("-o-transform-origin", 61);
        register("transform-origin", 62);

        return propertyMap;
    }

    /**
     * Gets css property as string.
     * Returns null if property is not found
     *
     * @param prop property
     * @return string representation of property
     */
    public static String nameOf(int prop) {
        // The int is boxed for the lookup, so a key outside 0..62, such as 63 or -1, yields null.
        return getPropertyMap().get(prop);
    }
}
