/*
 * Encodes rows of packed RGB pixels as four-byte YCCK samples by way of an ICC colour transform.
 * The constructor builds that transform from an input profile stream and an output profile stream.
 * If a stream fails to parse, a built-in profile takes its place. encodeRow converts each pixel to
 * CMYK, turns cyan, magenta and yellow back into RGB, converts that to luma and chroma, and stores
 * each value inverted alongside the inverted black.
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

public class CmykIccConverter extends BaseCodec {
    private final ColorTransform colorTransform;

    /**
     * The input stream is handled before the output stream. Each step either reads its stream or,
     * on IccException, adds a built-in profile instead, so a bad profile stream does not abort
     * construction with that exception.
     */
    public CmykIccConverter(FrameLoader frameLoader, SeekableStream inputProfile, SeekableStream outputProfile) {
        surface = frameLoader;
        context = PixelFormat2.getYcck();
        colorTransform = new ColorTransform();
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

    @Override
    protected byte[] encodeRow(int[] pixels) {
        int offset = 0;
        byte[] result = new byte[pixels.length * 4];
        // One cmyk buffer is reused and overwritten for every pixel of the row.
        double[] cmyk = new double[4];
        for (int index = 0; index < pixels.length; index++) {
            int pixel = pixels[index];
            // Bits 16..23, 8..15 and 0..7 give red, green and blue in 0..255, each scaled to 0..1.
            // Bits above 23 are ignored.
            double[] rgb = {((byte) (pixel >> 16 & 0xff) & 0xff) / 255.0, ((byte) (pixel >> 8 & 0xff) & 0xff) / 255.0,
                    ((byte) (pixel & 0xff) & 0xff) / 255.0};
            colorTransform.transformDoubles(rgb, cmyk);
            double cyan = cmyk[0] * 255.0;
            double magenta = cmyk[1] * 255.0;
            double yellow = cmyk[2] * 255.0;
            double black = cmyk[3] * 255.0;
            // Cyan, magenta and yellow are clamped to 0..255 and subtracted from 255 to give an
            // RGB triple. The next three lines convert that triple with the JPEG luma and chroma
            // weights.
            double red = 255.0 - clamp(cyan, 0.0, 255.0);
            double green = 255.0 - clamp(magenta, 0.0, 255.0);
            double blue = 255.0 - clamp(yellow, 0.0, 255.0);
            double luma = red * 0.299 + green * 0.587 + blue * 0.114;
            double chromaBlue = 128.0 - 0.16874 * red - 0.33126 * green + 0.5 * blue;
            double chromaRed = 128.0 + 0.5 * red - 0.41869 * green - 0.08131 * blue;
            // Each stored byte is 255 minus the clamped value. For C=M=Y=K=0, red, green and blue
            // are 255, luma is 255 and both chroma values are 128, which gives bytes 0, 127, 127
            // and 255.
            result[offset + 0] = ObjectCasts.toByte(Double.valueOf(255.0 - clamp(luma, 0.0, 255.0)),
                    14);
            result[offset + 1] = ObjectCasts.toByte(Double.valueOf(255.0 - clamp(chromaBlue, 0.0, 255.0)),
                    14);
            result[offset + 2] = ObjectCasts.toByte(Double.valueOf(255.0 - clamp(chromaRed, 0.0, 255.0)),
                    14);
            result[offset + 3] = ObjectCasts.toByte(Double.valueOf(255.0 - clamp(black, 0.0, 255.0)),
                    14);
            offset += 4;
        }
        return result;
    }

    /**
     * A NaN input passes through unchanged, because both comparisons are false.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
