/*
 * Converts four inverted YCCK planes to RGB bytes. Each pixel is turned back into CMYK with fixed
 * formulas, normalised to 0..1, run through an ICC colour transform and written as three bytes.
 * The constructor reads the CMYK profile first and the RGB profile second. It substitutes a
 * built-in profile whenever reading either one throws IccException.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.drawing5.internal.icc.IccException;
import com.belvovio.parser.internal.c.a.s.internal.utils.CachedTransform;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykFormulaWriter extends PixelWriter {
    protected ColorTransform transform = new CachedTransform();

    public CmykFormulaWriter(int width, int height, StreamContainer2 cmykProfile, StreamContainer2 rgbProfile, BufferedImage image) {
        super(width, height, image);
        // If the supplied CMYK profile fails to parse, a built-in RSWOP profile is read in its
        // place.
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
                // Inverted YCCK samples are turned back into CMYK before the profile transform.
                int luma = 255 - (planes[0][src] & 255);
                int cb = 255 - (planes[1][src] & 255);
                int cr = 255 - (planes[2][src] & 255);
                int black = 255 - (planes[3][src] & 255);
                // Example: with luma, cb and cr all 128 after inversion, cyan = 255 - (128 +
                // 179.456 - 179.456) = 127. Magenta and yellow also come out near 127, so neutral
                // chroma gives equal C, M and Y.
                double cyan = 255.0d - (luma + cr * 1.402d - 179.456d);
                double magenta = 255.0d - (luma - 0.34414d * cb - 0.71414d * cr + 135.45984d);
                double yellow = 255.0d - (luma + 1.7718d * cb - 226.816d);
                double key = black;
                input[0] = cyan / 255.0d;
                input[1] = magenta / 255.0d;
                input[2] = yellow / 255.0d;
                input[3] = key / 255.0d;
                this.transform.transformDoubles(input, output);
                for (int channel = 0; channel < outputChannels; channel++) {
                    // Output in 0..1 is scaled to 0..255 and truncated, so 0.999 becomes 254.
                    // Three bytes are written per pixel, so the buffer must hold width * height *
                    // 3 bytes.
                    data[dst++] = (byte) (output[channel] * 255.0d);
                }
                src++;
            }
            src += stride - this.width;
        }
    }
}
