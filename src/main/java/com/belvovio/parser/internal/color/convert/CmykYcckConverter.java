/*
 * Converts RGB pixels into four-byte inverted YCCK pixels through an ICC ColorTransform. Each
 * pixel is normalized to 0..1 and mapped by the transform to four components. The first three
 * components are scaled to 0..255 and inverted into RGB-like values, which are turned into Y, Cb
 * and Cr with the 0.299/0.587/0.114 luma weights. All four outputs are then stored as 255 minus
 * the clamped value.
 */
package com.belvovio.parser.internal.color.convert;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.MissingDataException;
import com.belvovio.parser.internal.render.raster.core.internal.icc.ColorTransform;
import com.belvovio.parser.internal.render.raster.core.internal.jpeg.ValueReaderBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykYcckConverter extends ValueReaderBase {

    /**
     * The rounding and fixed point shift.
     */
    private static final int ROUNDING_SHIFT = 16;

    /**
     * Offset for red component in table.
     */
    private static final int Y_RED_OFFSET = 0;

    /**
     * Offset for green component in table.
     */
    private static final int Y_GREEN_OFFSET = 256;
    /**
     * Offset for blue component in table.
     */
    private static final int Y_BLUE_OFFSET = 2 * 256;
    /**
     * Offset for red component in table.
     */
    private static final int CB_RED_OFFSET = 3 * 256;
    /**
     * Offset for green component in table.
     */
    private static final int CB_GREEN_OFFSET = 4 * 256;
    /**
     * Offset for blue component in table.
     */
    private static final int CB_BLUE_OFFSET = 5 * 256;
    /**
     * Offset for blue component in table.
     */
    private static final int CHROMA_BLUE_OFFSET = 5 * 256;
    /**
     * Offset for red component in table.
     */
    private static final int CR_RED_OFFSET = 6 * 256;
    /**
     * Offset for green component in table.
     */
    private static final int CR_GREEN_OFFSET = 7 * 256;
    /**
     * Offset for blue component in table.
     */
    private static final int CR_BLUE_OFFSET = 8 * 256;

    /**
     * The part of the RGB->YCC conversion that represent the 0,5 offset for Cb and Cr.
     */
    private static final int CHROMA_BIAS = 1 << (ROUNDING_SHIFT + 7);

    /**
     * The part that represents the 0,5 offset for Y in the RGB->YCC conversion.
     */
    private static final int HALF_LUMA_BIAS = 1 << (ROUNDING_SHIFT - 1);

    /**
     * Holds both loaded profiles; unlike the CMYK converter, this field is always assigned in the
     * constructor, so every call goes through the transform.
     */
    private final ColorTransform profile;

    /**
     * Sets the inherited renderer and the YCCK color model, then loads the input and output
     * profiles into one transform, in that order. A DataException on either load swaps in the
     * default profile for the input side or the SWOP profile for the output side.
     */
    public CmykYcckConverter(ByteRenderer renderer, AbstractStream inputProfile, AbstractStream outputProfile) {
        this.renderer = renderer;
        this.colorModel = ColorModel2.getYccK();

        profile = new ColorTransform();

        try {
            profile.load(inputProfile);
        } catch (DataException ee) {
            profile.load(IccProfiles.createDefaultProfile().getStream());
        }

        try {
            profile.load(outputProfile);
        } catch (DataException ee) {
            profile.load(IccProfiles.createSwopProfile().getStream());
        }
    }

    @Override
    protected void convertBytes(byte input[], byte output[]) {

        if (input.length % 3 != 0 && output.length % 4 != 0) {
            throw new MissingDataException();
        }

        // first apply color space conversion. All calculations is made with double precision.
        double[] rgb = new double[3];
        // Reused for every pixel; the transform refills its four components on each call.
        double[] b = new double[4];
        // i advances 3 input bytes per pixel and o advances 4 output bytes, so output must hold
        // input.length / 3 * 4 bytes.
        for (int i = 0, o = 0; i < input.length; i += 3, o += 4) {

            rgb[0] = (input[i + 0] & 0xFF) / 255.0;
            rgb[1] = (input[i + 1] & 0xFF) / 255.0;
            rgb[2] = (input[i + 2] & 0xFF) / 255.0;

            profile.convert(rgb, b);

            double g0 = b[0] * 255.0;
            double g1 = b[1] * 255.0;
            double g2 = b[2] * 255.0;
            double g3 = b[3] * 255.0;

            // The first three components are inverted here into 0..255 RGB-like values. The fourth
            // is left as scaled ink and is inverted only when it is written.
            g0 = 255.0 - clamp(g0, 0.0, 255.0);
            g1 = 255.0 - clamp(g1, 0.0, 255.0);
            g2 = 255.0 - clamp(g2, 0.0, 255.0);

            // r holds Y, and Cb and Cr are centred on 128. Example: zero ink gives g0=g1=g2=255,
            // so Y=255, Cb=128 and Cr=128. The stored values before byte conversion are then 0,
            // 127 and 127.
            double r = g0 * 0.299 + g1 * 0.587 + g2 * 0.114;
            double cb = 128.0 - 0.16874 * g0 - 0.33126 * g1 + 0.50000 * g2;
            double cr = 128.0 + 0.50000 * g0 - 0.41869 * g1 - 0.08131 * g2;

            // Each result is clamped before inversion because Cb can reach 255.5 (g0=g1=0,
            // g2=255). The stored order is 255 - Y, 255 - Cb, 255 - Cr, then 255 minus the scaled
            // K.
            output[o + 0] = TypeUtils.toByteShifted(255.0 - clamp(r, 0.0, 255.0), 14);
            output[o + 1] = TypeUtils.toByteShifted(255.0 - clamp(cb, 0.0, 255.0), 14);
            output[o + 2] = TypeUtils.toByteShifted(255.0 - clamp(cr, 0.0, 255.0), 14);
            output[o + 3] = TypeUtils.toByteShifted(255.0 - clamp(g3, 0.0, 255.0), 14);
        }
    }

    @Override
    protected byte[] convertInts(int[] input) {

        byte rbg[] = new byte[input.length * 4];

        double[] b = new double[4];

        int retIndex = 0;

        for (int i = 0; i < input.length; i++) {

            int each = input[i];

            double[] rgb = new double[3];

            rgb[0] = ((byte) ((each >> 16) & 0xff) & 0xFF) / 255.0;
            rgb[1] = ((byte) ((each >> 8) & 0xff) & 0xFF) / 255.0;
            rgb[2] = ((byte) (each & 0xff) & 0xFF) / 255.0;

            profile.convert(rgb, b);

            double g0 = b[0] * 255.0;
            double g1 = b[1] * 255.0;
            double g2 = b[2] * 255.0;
            double g3 = b[3] * 255.0;

            g0 = 255.0 - clamp(g0, 0.0, 255.0);
            g1 = 255.0 - clamp(g1, 0.0, 255.0);
            g2 = 255.0 - clamp(g2, 0.0, 255.0);

            double r = g0 * 0.299 + g1 * 0.587 + g2 * 0.114;
            double cb = 128.0 - 0.16874 * g0 - 0.33126 * g1 + 0.50000 * g2;
            double cr = 128.0 + 0.50000 * g0 - 0.41869 * g1 - 0.08131 * g2;

            rbg[retIndex + 0] = TypeUtils.toByteShifted(255.0 - clamp(r, 0.0, 255.0), 14);
            rbg[retIndex + 1] = TypeUtils.toByteShifted(255.0 - clamp(cb, 0.0, 255.0), 14);
            rbg[retIndex + 2] = TypeUtils.toByteShifted(255.0 - clamp(cr, 0.0, 255.0), 14);
            rbg[retIndex + 3] = TypeUtils.toByteShifted(255.0 - clamp(g3, 0.0, 255.0), 14);

            // Advanced once per pixel after the four writes, so retIndex equals 4 * i at the top
            // of each iteration.
            retIndex += 4;
        }

        return rbg;
    }

    /**
     * Bounds a value to min..max; NaN passes through unchanged because both comparisons are false
     * for it.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }
}
