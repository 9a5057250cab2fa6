/*
 * Converts between a luma, two-chroma and black four-component color and RGB by way of CMYK, using
 * the SWOP and default CMYK profiles held by LinearColorSpace. toRGB turns Y, Cb and Cr into RGB
 * and inverts it to get C, M and Y, keeps K, and hands the result to the base profile transform.
 * fromRGB runs the reverse on the base's CMYK output. The byte-array methods do the same math on 0
 * to 255 samples at four bytes per pixel, copying the fourth byte unchanged.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorspace;

import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class IccColorSpace extends LinearColorSpace {
    public IccColorSpace() {
        // If either profile stream is rejected as invalid, the base constructor falls back to
        // these same two profiles.
        super(IccProfiles.createSwopProfile(), IccProfiles.createDefaultCmykProfile());
    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        float y = colorvalue[0];
        float cb = colorvalue[1];
        float cr = colorvalue[2];
        float k = colorvalue[3];

        float[] cmyk = new float[4];
        // The 0.5 chroma offset is folded into the constant, since 1.402 * 128/255 is 0.70375; for
        // y 0.5 and cr 128/255 red is 0.5, so C becomes 0.5.
        cmyk[0] = 1 - MathHelper.max(0, MathHelper.min(1, y * 1 + cb * 0 + cr * 1.402f + -0.703749f));
        cmyk[1] = 1 - MathHelper.max(0, MathHelper.min(1, y * 1 + cb * -0.34414f + cr * -0.71414f + 0.5312151f));
        cmyk[2] = 1 - MathHelper.max(0, MathHelper.min(1, y * 1 + cb * 1.7718f + cr * 0 + -0.8894745f));
        cmyk[3] = k;

        return super.toRGB(cmyk);
    }

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        // The base returns CMYK from the profile transform; its C, M and Y then go through the
        // RGB-to-luma and chroma weights in place of R, G and B.
        float[] cmyk = super.fromRGB(rgbvalue);

        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        float[] ycck = new float[4];
        ycck[0] = 1 - MathHelper.max(0, MathHelper.min(1, c * 0.299f + m * 0.587f + y * 0.114f + 0));
        // 128/255 centres each chroma value before it is clamped to 0 to 1 and inverted.
        ycck[1] = 1 - MathHelper.max(0, MathHelper.min(1, c * -0.16874f + m * -0.33126f + y * 0.5f + 128f / 255f));
        ycck[2] = 1 - MathHelper.max(0, MathHelper.min(1, c * 0.5f + m * -0.41869f + y * -0.08131f + 128f / 255f));
        ycck[3] = cmyk[3];

        return ycck;
    }

    /**
     * Both offsets advance by four per pixel, so each array needs offset + 4 * pixelsNum bytes.
     */
    public void ycckToCmykPixels(byte[] pixelsYcck, final int ycckOffset, byte[] pixelsCmyk, final int cmykOffset, int pixelsNum) {
        int offYcck = ycckOffset;
        int offCmyk = cmykOffset;

        for (int i = 0; i < pixelsNum; i += 1) {
            this.ycckToCmykPixel(pixelsYcck, offYcck, pixelsCmyk, offCmyk);
            offYcck += 4;
            offCmyk += 4;
        }
    }

    public void ycckToCmykPixel(byte[] ycckPixels, int ycckOffset, byte[] cmykPixels, int cmykOffset) {
        int y = ycckPixels[ycckOffset] & 0xff;
        int cb = ycckPixels[ycckOffset + 1] & 0xff;
        int cr = ycckPixels[ycckOffset + 2] & 0xff;

        // Same math as toRGB on the 0 to 255 scale, where 179.456 is 1.402 * 128; a gray pixel
        // with y 100 and cb, cr 128 gives about 155 for each of C, M and Y.
        cmykPixels[cmykOffset++] = (byte) (255 - (MathHelper.max(0, MathHelper.min(255, y * 1 + cb * 0 + cr * 1.402f + -179.456f))));
        cmykPixels[cmykOffset++] = (byte) (255 - (MathHelper.max(0, MathHelper.min(255, y * 1 + cb * -0.34414f + cr * -0.71414f + 135.45984f))));
        cmykPixels[cmykOffset++] = (byte) (255 - (MathHelper.max(0, MathHelper.min(255, y * 1 + cb * 1.7718f + cr * 0 + -226.816f))));
        // K is copied as-is; only the first three bytes are converted.
        cmykPixels[cmykOffset] = ycckPixels[ycckOffset + 3];
    }

    public void rgbToYcckPixels(byte[] pixelsRgb, final int rgbOffset, byte[] pixelsYcck, final int ycckOffset, int pixelsNum) {
        int offRgb = rgbOffset;
        int offYcck = ycckOffset;

        for (int i = 0; i < pixelsNum; i += 1) {
            this.rgbToYcckPixel(pixelsRgb, offRgb, pixelsYcck, offYcck);
            offRgb += 4;
            offYcck += 4;
        }
    }

    public void rgbToYcckPixel(byte[] rgbPixels, int rgbOffset, byte[] ycckPixels, int ycckOffset) {
        int r = rgbPixels[rgbOffset] & 0xff;
        int g = rgbPixels[rgbOffset + 1] & 0xff;
        int b = rgbPixels[rgbOffset + 2] & 0xff;
        // Each weighted value is clamped to 0 to 255 and then inverted; white (255, 255, 255)
        // gives Y 0 and Cb, Cr of 127.
        ycckPixels[ycckOffset++] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, r * 0.299f + g * 0.587f + b * 0.114f + 0)));
        ycckPixels[ycckOffset++] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, r * -0.16874f + g * -0.33126f + b * 0.5f + 128)));
        ycckPixels[ycckOffset++] = (byte) (255 - MathHelper.max(0, MathHelper.min(255, r * 0.5f + g * -0.41869f + b * -0.08131f + 128)));
        // The fourth input byte passes through unchanged as K.
        ycckPixels[ycckOffset] = rgbPixels[rgbOffset + 3];
    }
}
