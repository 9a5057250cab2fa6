/*
 * Converts RGB pixels into four bytes per pixel holding inverted C, M, Y and K values, where 255
 * means no ink. When both profile streams are given, the constructor loads them into one
 * ColorTransform and each pixel goes through it; otherwise a fixed arithmetic formula is used.
 * convertBytes handles byte input and packPixels handles int input, and each only picks one of the
 * two paths, so the profile and formula paths must stay in step for both kinds of input.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.port.lib.internal.errors.BufferSizeException;
import com.belvovio.parser.internal.core.port.lib.internal.errors.InvalidProfileException;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.core.port.lib.internal.io.SeekableStream;
import com.belvovio.parser.internal.core.port.lib.internal.pipeline.FrameLoader;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.core.port.lib.ms.System.MathHelper;

public class CmykConverter extends ColorConverter {

    /**
     * Null whenever either constructor stream was null; that null is what selects the direct
     * formula in convertBytes and packPixels.
     */
    private ColorTransform profileTransform;

    public CmykConverter(FrameLoader transform, SeekableStream profile1, SeekableStream profile2) {
        this.transform = transform;
        this.colorSpace = PixelFormat2.getCmyk();

        if (profile1 != null && profile2 != null) {
            this.profileTransform = new ColorTransform();

            // The two profiles are read in order onto the same transform, profile1 first and then
            // profile2, so swapping these blocks changes the order the transform receives them. An
            // unreadable profile1 is replaced by the built-in sRGB profile and an unreadable
            // profile2 by the built-in RSWOP one; an exception from reading a built-in profile is
            // not caught here.
            try {
                profileTransform.readProfile(profile1);
            } catch (InvalidProfileException e) {
                profileTransform.readProfile(IccProfiles.createSrgbProfile().getData());
            }

            try {
                profileTransform.readProfile(profile2);
            } catch (InvalidProfileException e) {
                profileTransform.readProfile(IccProfiles.createRswopProfile().getData());
            }
        }
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        if (this.profileTransform != null) {
            convertWithProfile(input, output, this.profileTransform);
        } else {
            convertBytesDirect(input, output);
        }
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        if (this.profileTransform != null) {
            return packWithProfile(pixels, this.profileTransform);
        } else {
            return packPixelsDirect(pixels);
        }
    }

    /**
     * Reads input as R, G, B byte triples and writes four bytes per triple, so output needs
     * input.length / 3 * 4 bytes. The input length must be a multiple of 3, or the i + 1 and i + 2
     * reads run past the end.
     */
    private void convertWithProfile(byte[] input, byte[] output, ColorTransform profile) {
        int cmykIndex = 0;
        if (input.length % 3 != 0 && output.length % 4 != 0) {
            throw new BufferSizeException();
        } else {
            double[] rgb = new double[3];
            double[] cmyk = new double[4];

            for (int i = 0; i < input.length; i += 3) {
                // Each byte is masked to 0..255 and scaled to 0.0..1.0 before it goes to the
                // transform.
                rgb[0] = (double) (input[i] & 255) / 255.0D;
                rgb[1] = (double) (input[i + 1] & 255) / 255.0D;
                rgb[2] = (double) (input[i + 2] & 255) / 255.0D;
                profile.transformDoubles(rgb, cmyk);
                double c = cmyk[0];
                double m = cmyk[1];
                double y = cmyk[2];
                double k = cmyk[3];
                // Each of the four transform outputs is inverted and scaled, so 0 becomes 255 and
                // 1 becomes 0. The clamp keeps results outside 0..1 from leaving the byte range
                // before ObjectCasts.toByte.
                output[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - c), 0.0D, 255.0D), 14);
                output[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - m), 0.0D, 255.0D), 14);
                output[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - y), 0.0D, 255.0D), 14);
                output[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - k), 0.0D, 255.0D), 14);
            }

        }
    }

    /**
     * Same conversion as convertWithProfile, but from ints laid out as 0xRRGGBB. Bits above the
     * low 24 are ignored, and the result array is sized at four bytes per pixel.
     */
    private byte[] packWithProfile(int[] pixels, ColorTransform profile) {
        int cmykIndex = 0;
        byte[] colors = new byte[pixels.length * 4];
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            rgb[0] = (double) ((byte) (color >> 16 & 255) & 255) / 255.0D;
            rgb[1] = (double) ((byte) (color >> 8 & 255) & 255) / 255.0D;
            rgb[2] = (double) ((byte) (color & 255) & 255) / 255.0D;
            profile.transformDoubles(rgb, cmyk);
            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];
            colors[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - c), 0.0D, 255.0D), 14);
            colors[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - m), 0.0D, 255.0D), 14);
            colors[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - y), 0.0D, 255.0D), 14);
            colors[cmykIndex++] = ObjectCasts.toByte((double) clamp(255.0D * (1.0D - k), 0.0D, 255.0D), 14);
        }

        return colors;
    }

    /**
     * Formula path for byte triples. K is one minus the brightest channel, and C, M and Y are what
     * is left of each channel after K, rescaled by 1 - K. For pure red (255, 0, 0) this gives K =
     * 0, C = 0, M = 1 and Y = 1, written as 255, 0, 0, 255.
     */
    private void convertBytesDirect(byte[] input, byte[] output) {

        int cmykIndex = 0;
        for (int i = 0; i < input.length; i += 3) {
            double r = (double) (input[i] & 0xFF) / 255.0;
            double g = (double) (input[i + 1] & 0xFF) / 255.0;
            double b = (double) (input[i + 2] & 0xFF) / 255.0;

            double c = 0.0, m = 0.0, y = 0.0;
            double k = 1.0 - MathHelper.max(b, MathHelper.max(r, g));

            // Only exact black lands here, because the smallest nonzero channel is 1/255, about
            // 0.0039, which is above the 0.001 margin. Setting C, M and Y to zero avoids dividing
            // by 1 - K = 0, so black (0, 0, 0) is written as 255, 255, 255, 0.
            if (MathHelper.abs(k - 1.0) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            // Writing 255 * (1 - value) stores every channel inverted, matching the profile path.
            output[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - c), 0.0, 255.0), 14);
            output[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - m), 0.0, 255.0), 14);
            output[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - y), 0.0, 255.0), 14);
            output[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - k), 0.0, 255.0), 14);
        }
    }

    /**
     * Int-pixel twin of convertBytesDirect: it unpacks 0xRRGGBB and produces four bytes per pixel
     * in a new array, so the two methods must change together.
     */
    private byte[] packPixelsDirect(int[] pixels) {
        int cmykIndex = 0;
        byte[] colors = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            double r = (double) ((byte) (color >> 16 & 0xFF) & 0xFF) / 255.0;
            double g = (double) ((byte) (color >> 8 & 0xFF) & 0xFF) / 255.0;
            double b = (double) ((byte) (color & 0xFF) & 0xFF) / 255.0;

            double c = 0.0, m = 0.0, y = 0.0;
            double k = 1.0 - MathHelper.max(b, MathHelper.max(r, g));

            if (MathHelper.abs(k - 1.0) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            colors[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - c), 0.0, 255.0), 14);
            colors[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - m), 0.0, 255.0), 14);
            colors[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - y), 0.0, 255.0), 14);
            colors[cmykIndex++] = ObjectCasts.toByte(clamp(255.0 * (1 - k), 0.0, 255.0), 14);
        }

        return colors;
    }

    /**
     * Returns min or max when value falls outside them. A NaN value compares false both ways and
     * is returned as is.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }
}
