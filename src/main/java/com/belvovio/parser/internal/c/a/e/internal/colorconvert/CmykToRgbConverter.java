/*
 * Converts four planar 8-bit channels to three interleaved output bytes per pixel through an ICC
 * color transform. The constructor loads a source and a destination profile into a per-instance
 * CachedTransform. Then convertRows scales each pixel's four samples to fractions, transforms them
 * and writes three bytes into the image's byte buffer, row by row.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.icc.CachedTransform;
import com.belvovio.parser.internal.c.a.e.internal.icc.ColorTransform2;
import com.belvovio.parser.internal.c.a.e.internal.icc.InvalidProfileException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykToRgbConverter extends ColorConverter {

    protected ColorTransform2 colorTransform = new CachedTransform();

    public CmykToRgbConverter(int width, int height, StreamSlice sourceColorProfile,
            StreamSlice destinationColorProfile, BufferedImage image) {
        super(width, height, image);

        // The source profile is added before the destination profile. If a stream fails with
        // InvalidProfileException, a profile from IccProfiles is added in its place. An exception
        // from that fallback call is not caught here.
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
                for (int i = 0; i < sourceChannels; i++) {
                    // Masking with 0xff reads the signed byte as 0 to 255 before scaling. Byte
                    // 0x80 becomes 128 / 255, about 0.502, not a negative value.
                    cmyk[i] = (rows[i][sourceIndex] & 0xff) / 255.0;
                }

                colorTransform.transformPixels(cmyk, rgb);

                for (int i = 0; i < destinationChannels; i++) {
                    // The cast truncates instead of rounding: 0.5 gives 127.5 and is stored as
                    // 127, while 1.0 gives 255 and is stored as byte 0xff.
                    data[destinationIndex++] = (byte) (rgb[i] * 255);
                }

                sourceIndex++;
            }

            sourceIndex += (stride - width);
        }
    }
}
