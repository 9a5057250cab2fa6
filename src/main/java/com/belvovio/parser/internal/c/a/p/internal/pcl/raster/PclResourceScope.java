/*
 * Three constants, TEMPORARY, PAGE and SESSION, with a copied values() array and lookup by exact
 * constant name.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

public enum PclResourceScope {
    TEMPORARY,
    PAGE,
    SESSION;

    public static PclResourceScope[] getAll() {
        return values().clone();
    }

    public static PclResourceScope fromName(String name) {
        return Enum.valueOf(PclResourceScope.class, name);
    }
}
