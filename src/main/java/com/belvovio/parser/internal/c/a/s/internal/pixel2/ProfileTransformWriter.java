/*
 * Converts four colour planes to three-byte RGB pixels through an ICC colour transform. The
 * constructor reads the CMYK profile and then the RGB profile, falling back to built-in RSWOP and
 * sRGB profiles when either read throws IccException. writeRows then normalises each pixel's four
 * samples, transforms them and scales the result back to bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.drawing5.internal.icc.IccException;
import com.belvovio.parser.internal.c.a.s.internal.utils.CachedTransform;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ProfileTransformWriter extends PixelWriter {
    /**
     * Holds both profiles once they are loaded and is reused for every pixel in writeRows.
     */
    protected ColorTransform transform = new CachedTransform();

    public ProfileTransformWriter(int width, int height, StreamContainer2 cmykProfile, StreamContainer2 rgbProfile, BufferedImage image) {
        super(width, height, image);
        try {
            this.transform.readProfile(cmykProfile.getBaseStream());
        } catch (IccException ex) {
            this.transform.readProfile(IccProfiles.createRswopProfile().getProfile());
        }
        try {
            this.transform.readProfile(rgbProfile.getBaseStream());
        } catch (IccException ex) {
            this.transform.readProfile(IccProfiles.createSrgbProfile().getProfile());
        }
    }

    @Override
    protected void writeRows(byte[][] planes, int stride) {
        int inputChannels = 4;
        int outputChannels = 3;
        int src = 0;
        int dst = 0;
        double[] input = new double[inputChannels];
        double[] output = new double[outputChannels];
        byte[] data = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                for (int channel = 0; channel < inputChannels; channel++) {
                    // Masking with 255 reads the byte as unsigned, so 0x80 gives 128 / 255, about
                    // 0.502, and 0xFF gives exactly 1.0.
                    input[channel] = (planes[channel][src] & 255) / 255.0d;
                }
                this.transform.transformDoubles(input, output);
                for (int channel = 0; channel < outputChannels; channel++) {
                    data[dst++] = (byte) (output[channel] * 255.0d);
                }
                src++;
            }
            // Skips the stride - width padding samples left at the end of each source row; for
            // example, stride 8 and width 6 skips 2.
            src += stride - this.width;
        }
    }
}
