/*
 * Two constants, with a copied values() array and exact-name lookup that throws
 * IllegalArgumentException on an unknown name.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

public enum PclTextDirection {
    Horizontal,
    Vertical;

    public static PclTextDirection[] getAll() {
        return values().clone();
    }

    public static PclTextDirection fromName(String name) {
        return Enum.valueOf(PclTextDirection.class, name);
    }
}
