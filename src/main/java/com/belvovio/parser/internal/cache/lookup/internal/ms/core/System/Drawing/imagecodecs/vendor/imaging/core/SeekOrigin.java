/*
 * Integer constants naming the reference point for a stream seek, registered in a static block
 * under their names so EnumBase can map between name and value; NativeSampler seeks from Begin.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

public final class SeekOrigin extends com.belvovio.parser.internal.barcode.core.EnumBase {
    public static final int Begin = 0;

    public static final int Current = 1;

    public static final int End = 2;

    private SeekOrigin() {
    }

    static {
        com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(SeekOrigin.class, Integer.class) {{
            add("Begin", 0L);
            add("Current", 1L);
            add("End", 2L);
        }});
    }
}
