/*
 * Names two output formats and offers a copy of the constants and a lookup by name.
 */
package com.belvovio.parser.internal.xps;

enum RenderFormat
{
    Xps,
    Aps;

    public static RenderFormat[] copyValues() {
        return values().clone();
    }
    
    /**
     * The name must match exactly. An unknown name throws IllegalArgumentException.
     */
    public static RenderFormat parse(final String s) {
        return Enum.<RenderFormat>valueOf(RenderFormat.class, s);
    }
}
