/*
 * Two-value enum with helpers returning a copy of its constants and an exact-name lookup.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

public enum AlphaMode {
    MATTE,
    GLOSSY;

    public static AlphaMode[] getValues() {
        return values().clone();
    }

    public static AlphaMode parse(String name) {
        return Enum.valueOf(AlphaMode.class, name);
    }
}
