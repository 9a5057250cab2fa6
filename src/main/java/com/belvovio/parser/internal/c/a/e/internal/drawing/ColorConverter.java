/*
 * Converts colors to the packed four-component form of ArgbColor. An RGB value goes through the
 * usual subtractive formula; otherwise three 8-bit channels are run through an ICC transform.
 * Three-channel transform output is folded back through the RGB conversion, and four-channel
 * output is packed directly.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class ColorConverter
{
    public static ArgbColor fromRgb(int argb)
    {
        int red   = (argb >> 16) & 0xFF;
        int green = (argb >>  8) & 0xFF;
        int blue  = (argb >>  0) & 0xFF;

        // K is 255 minus the largest of R, G and B; for example R=255, G=128, B=0 gives K=0, then
        // C=0, M=127, Y=255.
        int k = MathHelper.min(MathHelper.min(255 - blue, 255 - green), 255 - red);
        // K reaches 255 only for pure black, which would divide by zero, so that case packs as 0,
        // 0, 0, 255.
        if (k < 255)
        {
            int c = 255 * (255 - red   - k) / (255 - k);
            int m = 255 * (255 - green - k) / (255 - k);
            int y = 255 * (255 - blue  - k) / (255 - k);

            return ArgbColor.fromCmyk(c, m, y, k);
        }

        return ArgbColor.fromCmyk(0, 0, 0, k);
    }

    public static ArgbColor fromColorSpace(int fmt, int first, int second, int third, ColorTransform2 tfm)
    {
        double[] src = new double[3];
        src[0] = first / 255.0;
        src[1] = second / 255.0;
        src[2] = third / 255.0;

        // Any destination channel count other than 3 is handled as four channels.
        boolean hasAlpha = tfm.getDstChannelCount() != 3;
        double[] dst = hasAlpha ? new double[4] : new double[3];
        tfm.transformPixels(src, dst);

        int channel1 = TypeHelper.shiftRight(TypeHelper.toFixed(255.0 * dst[0], 14), 6);
        int channel2 = TypeHelper.shiftRight(TypeHelper.toFixed(255.0 * dst[1], 14), 6);
        int channel3 = TypeHelper.shiftRight(TypeHelper.toFixed(255.0 * dst[2], 14), 6);
        if (hasAlpha)
        {
            // The four channels go straight to fromCmyk, which rejects any value outside 0..255.
            int channel4 = TypeHelper.shiftRight(TypeHelper.toFixed(255.0 * dst[3], 14), 6);
            return ArgbColor.fromCmyk(channel1, channel2, channel3, channel4);
        }
        else
        {
            int rgb = Color.fromArgb(255, TypeHelper.shiftRight(channel1, 8), TypeHelper.shiftRight(channel2, 8), TypeHelper.shiftRight(channel3, 8)).toArgb();
            return ColorConverter.fromRgb(rgb);
        }
    }
}
