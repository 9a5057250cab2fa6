/*
 * Converts between packed ARGB integers and Color2 values in both directions, passing a null array
 * through as null. It also widens a packed 8-bit ARGB value to 16 bits per channel in a long. The
 * white and black ARGB values are computed once when the class loads.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.imaging.runtime.ms.System.ArrayHelper2;

public class ColorConverter {
    private static final int whiteIndex = Color2.white().toArgb();
    private static final int blackIndex = Color2.black().toArgb();

    public static int getWhiteIndex() {
        return whiteIndex;
    }

    public static int getBlackIndex() {
        return blackIndex;
    }

    public static Color2[] toColors(int[] source) {
        if(source == null) {
            return null;
        } else {
            Color2[] array = (Color2[])((Color2[])ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Color2.class), source.length)));

            for(int i = 0; i < array.length; ++i) {
                Color2.fromArgb(source[i]).copyTo(array[i]);
            }

            return array;
        }
    }

    public static int[] toIndices(Color2[] source) {
        if(source == null) {
            return null;
        } else {
            int[] rgb = new int[source.length];

            for(int i = 0; i < rgb.length; ++i) {
                rgb[i] = source[i].toArgb();
            }

            return rgb;
        }
    }

    // Widens each 8-bit ARGB channel to 16 bits.
    public static long expandColor(int intColor) {
        // Masking after the arithmetic shift drops the sign-extended bits, so an alpha of 128 or
        // more still yields 0 to 255.
        int A = intColor >> 24 & 255;
        int R = intColor >> 16 & 255;
        int G = intColor >> 8 & 255;
        int B = intColor & 255;
        // Copying each byte into both halves multiplies it by 257, so 0 maps to 0 and 255 maps to
        // 65535.
        A = A << 8 | A;
        R = R << 8 | R;
        G = G << 8 | G;
        B = B << 8 | B;
        // The casts to long come before the shifts because an int shift by 48 would wrap. For
        // example, 0x80FF0010 becomes 0x8080FFFF00001010.
        return (long)A << 48 | (long)R << 32 | (long)G << 16 | (long)B;
    }
}
