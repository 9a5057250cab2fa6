/*
 * Encodes rows of packed RGB pixels as four bytes of inverted CMYK for the CMYK pixel format. When
 * both profile streams are given, the constructor builds an ICC transform and encodeRow converts
 * through it. When either stream is null, the transform stays null and a plain arithmetic
 * RGB-to-CMYK formula is used instead. Both paths store 255 × (1 − channel), so full ink becomes 0
 * and no ink becomes 255.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconv;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.jpeg4.BaseCodec;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.IccException;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class RgbIccConverter extends BaseCodec {
    /**
     * Null unless both profile streams were passed to the constructor; encodeRow picks its
     * conversion path from this.
     */
    private ColorTransform colorTransform;

    public RgbIccConverter(FrameLoader frameLoader, SeekableStream inputProfile, SeekableStream outputProfile) {
        surface = frameLoader;
        context = PixelFormat2.getCmyk();
        if (inputProfile != null && outputProfile != null) {
            colorTransform = new ColorTransform();
            // On IccException the input falls back to the built-in sRGB profile and the output
            // falls back to the profile from createRswopProfile, so a broken stream does not stop
            // construction.
            try {
                colorTransform.readProfile(inputProfile);
            } catch (IccException ignored) {
                colorTransform.addProfile(IccProfiles.createSrgbProfile().build());
            }
            try {
                colorTransform.readProfile(outputProfile);
            } catch (IccException ignored) {
                colorTransform.addProfile(IccProfiles.createRswopProfile().build());
            }
        }
    }

    @Override
    protected byte[] encodeRow(int[] pixels) {
        if (colorTransform != null) {
            return convertWithTransform(pixels, colorTransform);
        }
        return convertWithoutProfile(pixels);
    }

    private byte[] convertWithTransform(int[] rgbArray, ColorTransform transform) {
        int i = 0;
        byte[] image = new byte[rgbArray.length * 4];
        // The src and dest buffers are allocated once per row and overwritten for each pixel.
        double[] src = new double[3];
        double[] dest = new double[4];
        // The loop index y counts pixels, not rows.
        for (int y = 0; y < rgbArray.length; y++) {
            int color = rgbArray[y];
            src[0] = ((byte) (color >> 16 & 0xff) & 0xff) / 255.0;
            src[1] = ((byte) (color >> 8 & 0xff) & 0xff) / 255.0;
            src[2] = ((byte) (color & 0xff) & 0xff) / 255.0;
            transform.transformDoubles(src, dest);
            double c = dest[0];
            double m = dest[1];
            double yellow = dest[2];
            double k = dest[3];
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - c), 0.0,
                    255.0)), 14);
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - m), 0.0,
                    255.0)), 14);
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - yellow), 0.0,
                    255.0)), 14);
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - k), 0.0,
                    255.0)), 14);
        }
        return image;
    }

    private byte[] convertWithoutProfile(int[] rgbArray) {
        int i = 0;
        byte[] image = new byte[rgbArray.length * 4];
        for (int y = 0; y < rgbArray.length; y++) {
            int color = rgbArray[y];
            double r = ((byte) (color >> 16 & 0xff) & 0xff) / 255.0;
            double g = ((byte) (color >> 8 & 0xff) & 0xff) / 255.0;
            double b = ((byte) (color & 0xff) & 0xff) / 255.0;
            // Black is 1 minus the largest of r, g and b. Cyan, magenta and yellow are the ink
            // left after black is removed, scaled by 1 − k.
            double k = 1.0 - MathHelper.max(b, MathHelper.max(r, g));
            double yellow;
            double m;
            double c;
            // Guards the division by 1 − k. The smallest non-zero channel is 1/255 ≈ 0.0039, so
            // this case holds only for pure black. Pure black becomes c=m=y=0 with k=1 and is
            // stored as 255, 255, 255, 0.
            if (MathHelper.abs(k - 1.0) < 0.001) {
                yellow = 0.0;
                m = 0.0;
                c = 0.0;
            } else {
                // For pure red (1, 0, 0): k = 0, c = 0, m = 1 and y = 1, stored as 255, 0, 0, 255.
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                yellow = (1.0 - b - k) / (1.0 - k);
            }
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - c), 0.0,
                    255.0)), 14);
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - m), 0.0,
                    255.0)), 14);
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - yellow), 0.0,
                    255.0)), 14);
            image[i++] = ObjectCasts.toByte(Double.valueOf(clamp(255.0 * (1.0 - k), 0.0,
                    255.0)), 14);
        }
        return image;
    }

    /**
     * A NaN input passes through unchanged, because both comparisons are false.
     */
    private static double clamp(double x, double min, double max) {
        return x < min ? min : x > max ? max : x;
    }
}
