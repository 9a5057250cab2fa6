package com.belvovio.parser.internal.c.a.ms.lang;

import java.util.HashMap;

/**
 * Stands for a switch on string values: of(s) gives the position of s among the constructor's
 * strings, or -1 for a string not among them (or null), so a switch can run on ints.
 */
public final class StringSwitchMap {

    private final HashMap<String, Integer> map = new HashMap<String, Integer>();

    public StringSwitchMap(String... values) {
        for (int i = 0; i < values.length; i++) {
            // A duplicate keeps its first position, so the earlier case wins.
            if (!map.containsKey(values[i])) {
                map.put(values[i], i);
            }
        }
    }

    public int of(String value) {
        // Returns -1 even when null was among the constructor's strings.
        if (value == null) {
            return -1;
        }
        Integer index = map.get(value);
        return index == null ? -1 : index.intValue();
    }
}
