/*
 * Converts RGB pixels through an ICC color transform into four bytes per pixel. The transform's
 * four outputs are treated as C, M, Y and K; the first three are turned back into RGB-like content
 * and re-encoded as YCbCr, and all four results are stored inverted. Unlike CmykConverter, it
 * always builds the transform, so there is no formula path. convertBytes handles byte triples and
 * packPixels handles 0xRRGGBB ints with the same arithmetic.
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

public class YcckConverter extends ColorConverter {

    /**
     * Loaded once in the constructor; each conversion passes it the same rgb and cmyk arrays for
     * every pixel.
     */
    private final ColorTransform profileTransform;

    public YcckConverter(FrameLoader transform, SeekableStream profile1, SeekableStream profile2) {
        this.transform = transform;
        this.colorSpace = PixelFormat2.getYcck();
        this.profileTransform = new ColorTransform();
        // profile1 is read before profile2 onto the same transform. An unreadable one is replaced
        // by the built-in sRGB or RSWOP profile respectively, and failures while reading those
        // built-in profiles are not caught.
        try {
            profileTransform.readProfile(profile1);
        } catch (InvalidProfileException exception) {
            profileTransform.readProfile(IccProfiles.createSrgbProfile().getData());
        }

        try {
            profileTransform.readProfile(profile2);
        } catch (InvalidProfileException exception) {
            profileTransform.readProfile(IccProfiles.createRswopProfile().getData());
        }
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        // The output index advances by four per input triple, so output needs input.length / 3 * 4
        // bytes, and the input length must be a multiple of 3.
        int cmykIndex = 0;
        if ((input.length % 3 != 0) && (output.length % 4 != 0)) {
            throw new BufferSizeException();
        } else {
            double[] rgb = new double[3];
            double[] cmyk = new double[4];

            for (int i = 0; i < input.length; i += 3) {
                rgb[0] = (double) (input[i] & 0xFF) / 255.0;
                rgb[1] = (double) (input[i + 1] & 0xFF) / 255.0;
                rgb[2] = (double) (input[i + 2] & 0xFF) / 255.0;
                profileTransform.transformDoubles(rgb, cmyk);

                // The transform outputs are scaled to 0..255, and the clamps below pull values
                // outside that span back into range.
                double cValue = cmyk[0] * 255.0;
                double mValue = cmyk[1] * 255.0;
                double yValue = cmyk[2] * 255.0;
                double kValue = cmyk[3] * 255.0;

                // Inverting C, M and Y gives the remaining content of each channel. The next three
                // lines weight that content with the same coefficients as the YCbCr converters,
                // with chroma centred on 128.
                double rContent = 255.0 - clamp((cValue), 0.0, 255.0);
                double gContent = 255.0 - clamp((mValue), 0.0, 255.0);
                double bContent = 255.0 - clamp((yValue), 0.0, 255.0);

                double yk_value = rContent * 0.299 + gContent * 0.587 + bContent * 0.114;
                double cbk_value = 128 - 0.16874 * rContent - 0.33126 * gContent + 0.5 * bContent;
                double crk_value = 128 + 0.5 * rContent - 0.41869 * gContent - 0.08131 * bContent;

                // Each channel is written as 255 minus its clamped value. For all-zero C, M, Y and
                // K the content is 255 on each channel, so Y = 255 and Cb = Cr = about 128,
                // written as 0, about 127, about 127 and 255.
                output[cmykIndex + 0] = ObjectCasts.toByte((double) (255.0 - (clamp((yk_value), 0.0, 255.0))), 14);
                output[cmykIndex + 1] = ObjectCasts.toByte((double) (255.0 - (clamp((cbk_value), 0.0, 255.0))), 14);
                output[cmykIndex + 2] = ObjectCasts.toByte((double) (255.0 - (clamp((crk_value), 0.0, 255.0))), 14);
                output[cmykIndex + 3] = ObjectCasts.toByte((double) (255.0 - (clamp((kValue), 0.0, 255.0))), 14);

                cmykIndex += 4;
            }
        }
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        // Int-pixel twin of convertBytes: it unpacks 0xRRGGBB and returns a new array of four
        // bytes per pixel, so the two methods must change together.
        int cmykIndex = 0;
        byte[] colors = new byte[pixels.length * 4];
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < pixels.length; ++i) {
            int color = pixels[i];
            rgb[0] = (double) ((byte) (color >> 16 & 0xFF) & 0xFF) / 255.0;
            rgb[1] = (double) ((byte) (color >> 8 & 0xFF) & 0xFF) / 255.0;
            rgb[2] = (double) ((byte) (color & 0xFF) & 0xFF) / 255.0;
            profileTransform.transformDoubles(rgb, cmyk);

            double cValue = cmyk[0] * 255.0;
            double mValue = cmyk[1] * 255.0;
            double yValue = cmyk[2] * 255.0;
            double kValue = cmyk[3] * 255.0;

            double rContent = 255.0 - clamp((cValue), 0.0, 255.0);
            double gContent = 255.0 - clamp((mValue), 0.0, 255.0);
            double bContent = 255.0 - clamp((yValue), 0.0, 255.0);

            double yk_value = rContent * 0.299 + gContent * 0.587 + bContent * 0.114;
            double cbk_value = 128 - 0.16874 * rContent - 0.33126 * gContent + 0.5 * bContent;
            double crk_value = 128 + 0.5 * rContent - 0.41869 * gContent - 0.08131 * bContent;

            colors[cmykIndex + 0] = ObjectCasts.toByte((double) (255.0 - (clamp((yk_value), 0.0, 255.0))), 14);
            colors[cmykIndex + 1] = ObjectCasts.toByte((double) (255.0 - (clamp((cbk_value), 0.0, 255.0))), 14);
            colors[cmykIndex + 2] = ObjectCasts.toByte((double) (255.0 - (clamp((crk_value), 0.0, 255.0))), 14);
            colors[cmykIndex + 3] = ObjectCasts.toByte((double) (255.0 - (clamp((kValue), 0.0, 255.0))), 14);
            cmykIndex += 4;
        }
        return colors;
    }

    /**
     * Values below min become min, values above max become max, and values in range pass
     * unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
