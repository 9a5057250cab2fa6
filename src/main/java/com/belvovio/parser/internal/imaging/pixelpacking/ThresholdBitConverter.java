/*
 * Packs one bit per pixel, most significant bit first. convertPixels makes a pixel white (1) when
 * the mean of its red, green and blue exceeds 127, and black (0) otherwise. copyRawBytes takes the
 * raster's samples as bits without thresholding. Both methods share the same packing loop.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;

@Deprecated
public class ThresholdBitConverter extends AbstractPixelConverter {
    private final static byte BLACK_BIT = 0;
    private final static byte WHITE_BIT = 1;
    private final static int THRESHOLD = 127;
    /**
     * The three weights sum to exactly 1.0, so luminance of a gray input with R = G = B returns
     * about R.
     */
    private final double RED_COEFF = 0.212655;
    private final double GREEN_COEFF = 0.715158;
    private final double BLUE_COEFF = 0.072187;

    public ThresholdBitConverter(Bitmap3 idib, PixelFormatInfo decodingOptions) {
        super(idib, decodingOptions);
    }

    @Override
    public void convertPixels(int[] scanLine, byte[] line) {
        convertWithThreshold(scanLine, line, true);
    }

    @Override
    protected void copyRawBytes(byte[] line) {
        final int[] scanLine = this.getRaster().getSamples(this.startX, this.multiScan, this.options, this.DxfValueList, 0, (int[]) null);
        convertWithThreshold(scanLine, line, false);
    }

    private void convertWithThreshold(int[] scanLine, byte[] line, boolean thresh) {
        int destPixel = 0;
        // Bits are ORed into line, so the array must start zeroed; toImage allocates a fresh one.
        int destBit = 7;
        for (int x = 0; x < scanLine.length; x++) {
            int pixel = thresh ? thresholdSample(scanLine[x]) : scanLine[x];
            line[destPixel] |= (pixel << destBit);
            destBit--;
            // A row end takes priority over a full byte. With options = 10, pixels 0-7 fill byte 0
            // and pixels 8-9 fill the top two bits of byte 1. The next row then starts at byte 2 +
            // macroBlockEncoder.
            if ((x + 1) % this.options == 0) {
                destBit = 7;
                destPixel += this.macroBlockEncoder + 1;
            } else if (destBit == -1) {
                destBit = 7;
                destPixel++;
            }
        }
    }

    private int thresholdSample(int pixel) {
        float avgPixel = averageChannels(pixel);
        // A gray of 127 gives black and a gray of 128 gives white; alpha is ignored.
        return avgPixel > THRESHOLD ? WHITE_BIT : BLACK_BIT;
    }

    private float averageChannels(int pixel) {
        int red = (pixel >> 16) & 0xff;
        int green = (pixel >> 8) & 0xff;
        int blue = (pixel >> 0) & 0xff;
        return (red + green + blue) / 3f;
    }

    private double decodeGamma(int x) {
        double newValue = x / 255.0;
        if (newValue <= 0.04045) {
            newValue = newValue / 12.92;
        } else {
            newValue = Math.pow((newValue + 0.055) / 1.055, 2.4);
        }
        return newValue;
    }

    private int encodeGamma(double x) {
        if (x <= 0.0031308) {
            x *= 12.92;
        } else {
            x = 1.055 * Math.pow(x, 1.0 / 2.4) - 0.055;
        }
        // Adding 0.5 rounds to the nearest integer; an input of 1.0 becomes 1.055 - 0.055 = 1.0,
        // which gives 255.
        return (int) (x * 255.0 + 0.5);
    }

    private int luminance(int R, int G, int B) {
        return encodeGamma((this.RED_COEFF * decodeGamma(R)) + (this.GREEN_COEFF * decodeGamma(G)) + (this.BLUE_COEFF * decodeGamma(B)));
    }
}
