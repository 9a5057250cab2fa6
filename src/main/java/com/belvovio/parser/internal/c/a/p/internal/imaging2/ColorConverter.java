/*
 * Converts colours between packed ARGB ints and DxfValueList CMYK values, one value or element by
 * element over an array, in both directions. Some methods use fixed integer formulas; the others
 * build a ColorProfileLoader from an input and an output profile stream and run its transform on
 * channels scaled to 0..1. The Default variants get those streams from DefaultStreamFactory,
 * passing CMYK first for CMYK-to-RGB and RGB first for RGB-to-CMYK. No state is kept between
 * calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging2;

import com.belvovio.parser.internal.common.adapted.ported.internal.colormanagement.ColorProfileLoader;
import com.belvovio.parser.internal.common.adapted.ported.internal.reflection.TypeHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.common.adapted.ported.internal.ms.System.SystemArray;

/**
 * Converts color components between color spaces.
 *
 */
public class ColorConverter
{

    public static DxfValueList[] toCmykArray(int[] argbs)
    {
        DxfValueList[] cmyks = (DxfValueList[]) SystemArray.fromRawArray(SystemArray.newArray(TypeHelper.toType(DxfValueList.class), argbs.length));
        for (int i = 0; i < argbs.length; i++)
        {
            // K is 255 minus the largest of red, green and blue, so the brightest channel sets how
            // much black is used.
            int k = MathHelper.min(MathHelper.min(0xff - (ColorHelper.fromArgb(argbs[i]).getBlue() & 0xff), 0xff - (ColorHelper.fromArgb(argbs[i]).getGreen() & 0xff)), 0xff - (ColorHelper.fromArgb(argbs[i]).getRed() & 0xff));
            // K reaches 255 only for pure black (R=G=B=0); that case skips the formula, whose
            // divisor 255-K would be zero.
            if (k < 0xff)
            {
                // Example: R=255, G=128, B=0 gives K=0, C=255*0/255=0, M=255*127/255=127,
                // Y=255*255/255=255; integer division truncates.
                DxfValueList.of(0xff * (0xff - (ColorHelper.fromArgb(argbs[i]).getRed() & 0xff) - k) / (0xff - k), 0xff * (0xff - (ColorHelper.fromArgb(argbs[i]).getGreen() & 0xff) - k) / (0xff - k), 0xff * (0xff - (ColorHelper.fromArgb(argbs[i]).getBlue() & 0xff) - k) / (0xff - k), k).copyTo(cmyks[i]);
            }
            else
            {
                DxfValueList.of(0, 0, 0, k).copyTo(cmyks[i]);
            }
        }

        return cmyks;
    }

    /**
     * Same formula as toCmykArray for a single value, returning a new DxfValueList instead of
     * copying into an array slot.
     */
    public static DxfValueList toCmyk(int argb)
    {
        int k = MathHelper.min(MathHelper.min(0xff - (ColorHelper.fromArgb(argb).getBlue() & 0xff), 0xff - (ColorHelper.fromArgb(argb).getGreen() & 0xff)), 0xff - (ColorHelper.fromArgb(argb).getRed() & 0xff));
        if (k < 0xff)
        {
            return DxfValueList.of(0xff * (0xff - (ColorHelper.fromArgb(argb).getRed() & 0xff) - k) / (0xff - k), 0xff * (0xff - (ColorHelper.fromArgb(argb).getGreen() & 0xff) - k) / (0xff - k), 0xff * (0xff - (ColorHelper.fromArgb(argb).getBlue() & 0xff) - k) / (0xff - k), k);
        }
        else
        {
            return DxfValueList.of(0, 0, 0, k);
        }
    }

    public static int[] toArgbFromCmykArray(final DxfValueList[] cmyks)
    {
        int[] argbs = new int[cmyks.length];

        for (int i = 0; i < cmyks.length; i++)
        {
            // Each channel is (255-ink)*(255-K)/255; for example C=0, K=128 gives red
            // 255*127/255=127. This multiplicative formula differs from the capped sum used by
            // toArgbFromCmyk.
            argbs[i] = ColorHelper.toArgb(ColorHelper.fromRgb((0xff - (cmyks[i].getCyan() & 0xff)) * (0xff - (cmyks[i].getBlack() & 0xff)) / 0xff, ((0xff - (cmyks[i].getMagenta() & 0xff)) * (0xff - (cmyks[i].getBlack() & 0xff)) / 0xff), ((0xff - (cmyks[i].getYellow() & 0xff)) * (0xff - (cmyks[i].getBlack() & 0xff)) / 0xff)));
        }

        return argbs;
    }

    /**
     * Adds K to cyan, magenta and yellow, capped at 255, and inverts the sums to give red, green
     * and blue.
     */
    public static int toArgbFromCmyk(final DxfValueList cmyk)
    {
        // Each ink is combined with K and capped at 255 before being inverted.
        int c = MathHelper.min(0xff, (cmyk.getCyan() & 0xff) + (cmyk.getBlack() & 0xff));
        int m = MathHelper.min(0xff, (cmyk.getMagenta() & 0xff) + (cmyk.getBlack() & 0xff));
        int y = MathHelper.min(0xff, (cmyk.getYellow() & 0xff) + (cmyk.getBlack() & 0xff));
        // Example: C=100, K=200 sums to 300, is capped to 255, and gives red 0.
        return ColorHelper.toArgb(ColorHelper.fromRgb(0xff - c, 0xff - m, 0xff - y));
    }

    public static int toArgbWithProfiles(DxfValueList cmyk, Stream inputProfile, Stream outputProfile)
    {
        // A new loader is built from the two streams on every call.
        ColorProfileLoader profileLoader = new ColorProfileLoader(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] dcmyk = new double[4];
        long packedCmyk = cmyk.getPackedCmyk();
        // The packed value holds four 8-bit components, most significant first; each is masked to
        // 0..255 and divided by 255.0 to give the 0..1 range the transform works on.
        dcmyk[0] = ((packedCmyk >> 24) & 0xff) / 255.0;
        dcmyk[1] = ((packedCmyk >> 16) & 0xff) / 255.0;
        dcmyk[2] = ((packedCmyk >> 8) & 0xff) / 255.0;
        dcmyk[3] = (packedCmyk & 0xff) / 255.0;

        profileLoader.transform(dcmyk, rgb);
        // Each channel is scaled by 255 and truncated toward zero, not rounded, before being cast
        // to byte and packed.
        return ColorHelper.packRgb((byte)((int)(rgb[0] * 255)), (byte)((int)(rgb[1] * 255)), (byte)((int)(rgb[2] * 255)));
    }

    public static int toArgbDefault(DxfValueList cmyk)
    {
        // The CMYK profile is the input and the RGB profile the output; a copy of the value is
        // passed rather than the caller's object.
        return toArgbWithProfiles(cmyk.copy(), (DefaultStreamFactory.getCmykFactory().getStream()), (DefaultStreamFactory.getRgbFactory().getStream()));
    }

    public static int[] toArgbArrayWithProfiles(final DxfValueList[] cmyks, Stream inputProfile, Stream outputProfile)
    {
        // One loader serves the whole array, and the rgb and dcmyk buffers are overwritten on each
        // pass.
        ColorProfileLoader profileLoader = new ColorProfileLoader(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] dcmyk = new double[4];

        int[] argbs = ArrayUtil.newIntArray(cmyks.length);

        for (int i = 0; i < cmyks.length; i++)
        {
            long packedCmyk = cmyks[i].getPackedCmyk();
            dcmyk[0] = ((packedCmyk >> 24) & 0xff) / 255.0;
            dcmyk[1] = ((packedCmyk >> 16) & 0xff) / 255.0;
            dcmyk[2] = ((packedCmyk >> 8) & 0xff) / 255.0;
            dcmyk[3] = (packedCmyk & 0xff) / 255.0;
            profileLoader.transform(dcmyk, rgb);
            argbs[i] = ColorHelper.packRgb((byte)((int)(rgb[0] * 255)), (byte)((int)(rgb[1] * 255)), (byte)((int)(rgb[2] * 255)));
        }

        return argbs;
    }

    public static int[] toArgbDefaultArray(DxfValueList[] cmyks)
    {
        return toArgbArrayWithProfiles(cmyks, (DefaultStreamFactory.getCmykFactory().getStream()), (DefaultStreamFactory.getRgbFactory().getStream()));
    }

    public static DxfValueList[] toCmykArrayWithProfiles(final int[] argbs, Stream inputProfile, Stream outputProfile)
    {
        ColorProfileLoader profileLoader = new ColorProfileLoader(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] dcmyk = new double[4];
        DxfValueList[] cmyks = (DxfValueList[]) SystemArray.fromRawArray(SystemArray.newArray(TypeHelper.toType(DxfValueList.class), argbs.length));

        for (int i = 0; i < argbs.length; i++)
        {
            int argb = argbs[i];

            // Only the low 24 bits are read, so alpha has no effect on the result.
            rgb[0] = ((argb >> 16) & 0xff) / 255.0;
            rgb[1] = ((argb >> 8) & 0xff) / 255.0;
            rgb[2] = (argb & 0xff) / 255.0;

            profileLoader.transform(rgb, dcmyk);
            // Values from 128 up become negative bytes after the cast; the getters are read
            // elsewhere with & 0xff, which gives back 0..255 (200 becomes -56, then 200 again).
            cmyks[i] = DxfValueList.of((byte)((int)(255 * dcmyk[0])), (byte)((int)(255 * dcmyk[1])), (byte)((int)(255 * dcmyk[2])), (byte)((int)(255 * dcmyk[3])));
        }

        return cmyks;
    }

    public static DxfValueList[] toCmykArrayDefault(int[] argbs)
    {
        // The argument order is the reverse of toArgbDefaultArray, because RGB is now the input
        // profile.
        return toCmykArrayWithProfiles(argbs, (DefaultStreamFactory.getRgbFactory().getStream()), (DefaultStreamFactory.getCmykFactory().getStream()));
    }

    public static DxfValueList toCmykWithProfiles(int argb, Stream inputProfile, Stream outputProfile)
    {
        ColorProfileLoader profileLoader = new ColorProfileLoader(inputProfile, outputProfile);
        double[] rgb = new double[3];
        double[] dcmyk = new double[4];

        int argbValue = argb;
        rgb[0] = ((argbValue >> 16) & 0xff) / 255.0;
        rgb[1] = ((argbValue >> 8) & 0xff) / 255.0;
        rgb[2] = (argbValue & 0xff) / 255.0;

        profileLoader.transform(rgb, dcmyk);
        return DxfValueList.of((byte)((int)(255 * dcmyk[0])), (byte)((int)(255 * dcmyk[1])), (byte)((int)(255 * dcmyk[2])), (byte)((int)(255 * dcmyk[3])));
    }

    public static DxfValueList toCmykDefault(int argb)
    {
        return toCmykWithProfiles(argb, (DefaultStreamFactory.getRgbFactory().getStream()), (DefaultStreamFactory.getCmykFactory().getStream()));
    }
}
