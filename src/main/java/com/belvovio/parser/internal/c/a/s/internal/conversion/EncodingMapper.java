package com.belvovio.parser.internal.c.a.s.internal.conversion;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/**
 * Converts between the two color representations.
 */
public class EncodingMapper {

    /**
     * Maps an ArgbColor to a {@code Color2}; an empty color maps to the empty {@code Color2}.
     */
    public static Color2 toEncoding(ArgbColor color) {
        // Checked first so an empty color maps to Color2.Empty and not to a color built from its
        // ARGB value.
        if (color.isEmpty()) {
            return Color2.Empty;
        }
        return Color2.fromArgb(color.toArgb());
    }

    /**
     * Maps a {@code Color2} to an ArgbColor.
     */
    public static ArgbColor fromEncoding(Color2 color) {
        // No empty check on the way back, so Color2.Empty becomes a color built from its ARGB
        // value.
        return new ArgbColor(color.toArgb());
    }
}
