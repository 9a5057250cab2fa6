/*
 * Maps colors between the Color2 object model and native ArgbColor through their packed ARGB
 * integer, with empty colors mapping to ArgbColor.EMPTY.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;

public final class ColorConverter {
    public static ArgbColor toNative(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2 color) {
        return color.isEmpty() ? ArgbColor.EMPTY : ArgbColor.fromArgb(color.toArgb());
    }

    public static ArgbColor[] toNativeArray(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2[] colors) {
        final ArgbColor[] result = new ArgbColor[colors.length];
        for (int i = 0; i < result.length; i++) {
            // Each empty entry gets its own copy of EMPTY rather than the shared instance that
            // toNative returns, so array elements are distinct objects.
            result[i] = colors[i].isEmpty() ? ArgbColor.EMPTY.copy() : ArgbColor.fromArgb(colors[i].toArgb());
        }

        return result;
    }

    public static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2 fromNative(ArgbColor color) {
        // No emptiness check is made here; an empty native color is converted through its ARGB
        // value like any other.
        return new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2(color.toArgb());
    }

    private ColorConverter() {
    }
}
