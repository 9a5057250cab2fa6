/*
 * Builds an ICC transform from a source profile and a destination profile, with the same loading
 * and fallbacks as CmykToRgbConverter. For each pixel it inverts the four planar samples and
 * recombines the first three with fixed linear coefficients. It then scales all four by 1/255,
 * runs them through the transform and writes three bytes to the image's buffer.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.icc.CachedTransform;
import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;
import com.belvovio.parser.internal.c.a.e.internal.icc.InvalidProfileException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class InvertedCmykToRgbConverter extends ColorConverter {

    protected ColorTransform2 colorTransform = new CachedTransform();

    public InvertedCmykToRgbConverter(int width, int height, StreamSlice sourceColorProfile,
            StreamSlice destinationColorProfile, BufferedImage image) {
        super(width, height, image);

        // If a profile fails with InvalidProfileException, a built-in one replaces it:
        // createSwopProfile for the source and createDefaultCmykProfile for the destination.
        try {
            colorTransform.addProfile(sourceColorProfile.getBaseStream());
        } catch (InvalidProfileException e) {
            colorTransform.addProfile(IccProfiles.createSwopProfile().getStream());
        }

        try {
            colorTransform.addProfile(destinationColorProfile.getBaseStream());
        } catch (InvalidProfileException e) {
            colorTransform.addProfile(IccProfiles.createDefaultCmykProfile().getStream());
        }
    }

    @Override
    protected void convertRows(byte[][] rows, int stride) {
        int destinationChannels = 3;
        int sourceChannels = 4;
        int sourceIndex = 0;
        int destinationIndex = 0;

        double[] cmyk = new double[sourceChannels];
        double[] rgb = new double[destinationChannels];

        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c, m, rr, kk;
                // Each sample is inverted after unsigned masking, so byte 0x80 gives 255 - 128 =
                // 127.
                c = 255 - (rows[0][sourceIndex] & 0xff);
                m = 255 - (rows[1][sourceIndex] & 0xff);
                rr = 255 - (rows[2][sourceIndex] & 0xff);
                kk = 255 - (rows[3][sourceIndex] & 0xff);

                double rd, gd, bd, kd;
                // With all four samples at 0x80 (each inverted to 127): rd = 255 - (127 + 178.054
                // - 179.456) = 129.402, gd = 255 - 128.058 ≈ 126.942, and bd = 255 - 125.203 ≈
                // 129.797.
                rd = 255 - (c + 1.402 * rr - 179.456);
                gd = 255 - (c - .34414 * m - .71414 * rr + 135.45984);
                bd = 255 - (c + 1.7718 * m - 226.816);
                // The fourth inverted value passes through unchanged, unlike the first three,
                // which are recombined.
                kd = kk;

                // Correct the picture according to the decoded color space
                cmyk[0] = rd / 255;
                cmyk[1] = gd / 255;
                cmyk[2] = bd / 255;
                cmyk[3] = kd / 255;

                colorTransform.transformPixels(cmyk, rgb);

                for (int i = 0; i < destinationChannels; i++) {
                    // The cast truncates, so a transformed 0.5 is stored as 127.
                    data[destinationIndex++] = (byte) (rgb[i] * 255);
                }

                sourceIndex++;
            }

            sourceIndex += (stride - width);
        }
    }
}
