/*
 * Turns colors into CmykColor values. fromRgb derives CMYK from packed RGB bytes by integer
 * arithmetic. convertColor runs 0 to 255 channel values through a ColorTransform2, then either
 * takes four outputs as CMYK or feeds three outputs back through fromRgb as RGB.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.tonecurve.ColorTransform2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ColorConverter {
    // Converts a packed RGB color to CMYK components.
    public static CmykColor fromRgb(int argb) {
        int blue = (argb >> 0) & 0xFF;
        int green = (argb >> 8) & 0xFF;
        int red = (argb >> 16) & 0xFF;
        // Black is 255 minus the largest channel, and the alpha byte plays no part; for red 200,
        // green 100 and blue 50, black is 55.
        int black = MathHelper.min(MathHelper.min(0xFF - blue, 0xFF - green), 0xFF - red);

        // Black reaches 255 only when all three channels are 0, and that case skips the formulas
        // because their divisor 255 - black would be zero. In the example the divisor is 200,
        // giving cyan 0, magenta 25500/200 = 127 and yellow 38250/200 = 191 by integer division.
        if (black < 255) {
            return CmykColor.fromCmyk(
                    (255 * (255 - red - black)) / (255 - black),
                    (255 * (255 - green - black)) / (255 - black),
                    (255 * (255 - blue - black)) / (255 - black),
                    black);
        }

        return CmykColor.fromCmyk(0, 0, 0, black);
    }

    public static CmykColor convertColor(int alpha, int c, int m, int y, ColorTransform2 colorTransform) {
        double[] d = new double[3];
        double[] cmyk = null;
        d[0] = c / 255.0;
        d[1] = m / 255.0;
        d[2] = y / 255.0;
        // Any output count other than 3 gets a four-slot buffer whose fourth channel is read as
        // black; exactly 3 outputs are treated as red, green and blue.
        boolean hasAlpha = colorTransform.getOutputChannelCount() != 3;
        if (hasAlpha) {
            cmyk = new double[4];
        } else {
            cmyk = new double[3];
        }

        colorTransform.transform(d, cmyk);
        // Each output is scaled back from the 0..1 range to 0..255 and narrowed through
        // ObjectCasts before use.
        c = ObjectCasts.toInt32(ObjectCasts.toByte(255.0 * cmyk[0], 14), 6);
        m = ObjectCasts.toInt32(ObjectCasts.toByte(255.0 * cmyk[1], 14), 6);
        y = ObjectCasts.toInt32(ObjectCasts.toByte(255.0 * cmyk[2], 14), 6);
        if (hasAlpha) {
            return CmykColor.fromCmyk(c, m, y, ObjectCasts.toInt32(ObjectCasts.toByte(255.0 * cmyk[3], 14), 6));
        }
        // The three values go in as the red, green and blue of an opaque color, so fromRgb derives
        // the CMYK result from them.
        return fromRgb(Color2.fromArgb(255, c, m, y).toArgb());
    }
}
