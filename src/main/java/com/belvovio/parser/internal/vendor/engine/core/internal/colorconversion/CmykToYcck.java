/*
 * Converts RGB pixels to four-byte YCCK through a pair of ICC profiles. Each pixel is normalized
 * and mapped to CMYK by a ProfileConverter. Its C, M and Y are then inverted and run through the
 * JPEG-style YCbCr weights, while K passes through inverted. transformBytes reads three bytes per
 * pixel and packInts reads packed ints, ignoring the top byte. Both write four bytes per pixel in
 * Y, Cb, Cr, K order, and both depend on the constructor having loaded the profiles first.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.vendor.engine.core.internal.colormanagement.ProfileConverter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.MissingDataException;

public class CmykToYcck extends ColorTransform {

    private static final int OFFSET_Y_R = 0;
    private static final int OFFSET_Y_G = 0x100;
    private static final int OFFSET_Y_B = 0x200;
    private static final int OFFSET_CR_R = 0x500;
    private static final int OFFSET_CR_G = 0x600;
    private static final int OFFSET_CR_B = 0x700;
    private static final int OFFSET_CB_R = 0x300;
    private static final int OFFSET_CB_G = 0x400;

    private static final int TABLE_SIZE = 2048;
    private static final int HALF_RANGE = (1 << 16 + 8 - 1);
    private static final int ROUND_SHIFT = 16;
    private static final int ROUND_BIAS = (1 << ROUND_SHIFT - 1);
    private final ProfileConverter converter;

    /**
     * Profiles load in order, fprofile first and then sprofile. A DataException from either one
     * falls back to the built-in default or SWOP profile respectively.
     */
    public CmykToYcck(ByteRenderer source, AbstractStream fprofile, AbstractStream sprofile) {
        this.source = source;
        this.format = ColorModel2.getYccK();

        converter = new ProfileConverter();
        try {
            converter.loadProfile(fprofile);
        } catch (DataException e) {
            converter.loadProfile(IccProfiles.createDefaultProfile().getBytes());
        }
        try {
            converter.loadProfile(sprofile);
        } catch (DataException e) {
            converter.loadProfile(IccProfiles.createSwopProfile().getBytes());
        }
    }

    @Override
    protected void transformBytes(byte[] initialBytes, byte[] result) {
        int pos = 0;

        if (initialBytes.length % 3 != 0 && result.length % 4 != 0) {
            throw new MissingDataException();
        }

        // The scratch arrays are reused for every pixel, and convert overwrites cmyk each time.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < initialBytes.length; i += 3) {
// region RGB->CMYK
            rgb[0] = (initialBytes[i] & 0xFF) / 255d;
            rgb[1] = (initialBytes[i + 1] & 0xFF) / 255d;
            rgb[2] = (initialBytes[i + 2] & 0xFF) / 255d;

            converter.convert(rgb, cmyk);

            double c = cmyk[0] * 255;
            double m = cmyk[1] * 255;
            double ye = cmyk[2] * 255;
            double k = cmyk[3] * 255;
// endregion

// region CMYK-YCCK
            c = 255 - clamp(c, 0, 255);
            m = 255 - clamp(m, 0, 255);
            ye = 255 - clamp(ye, 0, 255);

            // Worked case: with no ink, c, m and ye are all 255. That gives Y 255 and Cb and Cr
            // 128, because each chroma row's weights sum to zero. After the inversion below, the
            // result is Y 0, Cb 127, Cr 127.
            double ydbl = 0.299 * c + 0.587 * m + 0.114 * ye;
            double cbdbl = 128 - 0.16874 * c - 0.33126 * m + 0.5 * ye;
            double crdbl = 128 + 0.5 * c - 0.41869 * m - 0.08131 * ye;

            ydbl = 255 - clamp(ydbl, 0, 255);
            cbdbl = 255 - clamp(cbdbl, 0, 255);
            crdbl = 255 - clamp(crdbl, 0, 255);

            // K is only clamped and inverted, so full black ink (255) is written as 0.
            k = 255 - clamp(k, 0, 255);

            // The output index advances by four for every three input bytes, so result must hold
            // four thirds of the input length.
            result[pos] = TypeUtils.toByte(ydbl, 14);
            result[pos + 1] = TypeUtils.toByte(cbdbl, 14);
            result[pos + 2] = TypeUtils.toByte(crdbl, 14);
            result[pos + 3] = TypeUtils.toByte(k, 14);
            pos += 4;
// endregion
        }
    }

    @Override
    protected byte[] packInts(int[] colors) {
        int pos = 0;
        // Writes four output bytes per input int, in the same Y, Cb, Cr, K order as
        // transformBytes.
        byte[] initialBytes = new byte[colors.length * 4];

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < colors.length; i++) {
// region RGB->CMYK
            rgb[0] = ((byte) ((colors[i] >> 16) & 0xFF) & 0xFF) / 255d;
            rgb[1] = ((byte) ((colors[i] >> 8) & 0xFF) & 0xFF) / 255d;
            rgb[2] = ((byte) (colors[i] & 0xFF) & 0xFF) / 255d;

            converter.convert(rgb, cmyk);

            double c = cmyk[0] * 255;
            double m = cmyk[1] * 255;
            double ye = cmyk[2] * 255;
            double k = cmyk[3] * 255;
// endregion

// region CMYK-YCCK
            c = 255 - clamp(c, 0, 255);
            m = 255 - clamp(m, 0, 255);
            ye = 255 - clamp(ye, 0, 255);

            double ydbl = 0.299 * c + 0.587 * m + 0.114 * ye;
            double cbdbl = 128 - 0.16874 * c - 0.33126 * m + 0.5 * ye;
            double crdbl = 128 + 0.5 * c - 0.41869 * m - 0.08131 * ye;

            ydbl = 255 - clamp(ydbl, 0, 255);
            cbdbl = 255 - clamp(cbdbl, 0, 255);
            crdbl = 255 - clamp(crdbl, 0, 255);

            k = 255 - clamp(k, 0, 255);

            initialBytes[pos] = TypeUtils.toByte(ydbl, 14);
            initialBytes[pos + 1] = TypeUtils.toByte(cbdbl, 14);
            initialBytes[pos + 2] = TypeUtils.toByte(crdbl, 14);
            initialBytes[pos + 3] = TypeUtils.toByte(k, 14);
            pos += 4;
// endregion
        }

        return initialBytes;
    }

    /**
     * Pins value into [min, max]. NaN fails both tests and comes back unchanged.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }
}
