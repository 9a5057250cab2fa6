package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/**
 * Base class for Lab to RGB converters of byte-aligned pixel data.
 */
public class LabPackedConverter extends RasterConverter {

    /**
     * Bytes per single pixel.
     */
    protected final int bytesPerPixel;

    /**
     * Converted XYZ color representation.
     */
    private double[] xyzValues;

    /**
     * Initializes a new instance of the {@link LabPackedConverter} class.
     *
     * @param bitsPerPixel
     *            The bits per pixel.
     * @param width
     *            The width.
     * @param height
     *            The height.
     * @param clip
     *            The clipping rectangle.
     */
    public LabPackedConverter(int bitsPerPixel, int width, int height, Rectangle2 clip) {
        super(bitsPerPixel, width, height, clip.Clone());
        // Each pixel must start on a byte boundary. A bitsPerPixel that is not a multiple of 8 is
        // rounded down here.
        bytesPerPixel = bitsPerPixel / 8;
    }

    /**
     * Converts the source data into the ARGB colors array directly, not considering sampling.
     *
     * @param colors
     *            The array of colors in ARGB format.
     * @param colorIndex
     *            The color index.
     * @param bytes
     *            The bytes to be converted from.
     * @param byteOffset
     *            Offset of the <paramref name="bytes" /> where to start.
     * @param startOffset
     *            Offset in bits from the begining of the
     *            <paramref name="bytes" />.
     * @param widthToFill
     *            Bits count to fill.
     */
    @Override
    protected void writePixels(Object colors, int[] colorIndex, ByteAccessor bytes, int byteOffset, int startOffset, int widthToFill) {
        int[] rgbColors = TypeUtils.cast(colors, int[].class);

        // The bit offset given in startOffset is not used, because pixels are read byte by byte.
        for (int i = 0; i < widthToFill; i++) {
            // Rescale the L value from 0..255 to 0..100 in place.
            bytes.set(byteOffset, TypeUtils.toByte(0.5 + 100 * (bytes.get(byteOffset) & 0x000000FF) / 255.0));
            // The components are read as signed bytes, so a and b fall in -128..127. L, now
            // 0..100, stays positive.
            int rgb = labToRgb(bytes.get(byteOffset), bytes.get(byteOffset + 1), bytes.get(byteOffset + 2));
            rgbColors[colorIndex[0]++] = rgb;
            byteOffset += bytesPerPixel;
        }
    }

    /**
     * Converts given L*a*b* color to rgb color (ARGB integer packed representation).
     *
     * @param l
     *            The L component value. 0 - 100
     * @param a
     *            The a component value. -128 - 127
     * @param b
     *            The b component value. -128 - 127
     * @return ARGB integer representation of rgb color.
     */
    protected int labToRgb(double l, double a, double b) {
        labToXyz(l, a, b);
        return xyzToRgb(xyzValues[0], xyzValues[1], xyzValues[2]);
    }

    private void labToXyz(double labL, double labA, double labB) {
        // reference white point: D65
        final double refY = 100.000;
        final double refX = 95.047;
        final double refZ = 108.883;

        // This is the CIE Lab to XYZ formula with the same constants as the Lab to RGB converter:
        // a cut-off of 0.008856, 16/116, and a slope of 7.787.
        double fy = (labL + 16) / 116;
        double fx = fy + labA / 500;
        double fz = fy - labB / 200;

        double xr;
        double yr;
        double zr;

        if (MathUtils.pow(fy, 3) > 0.008856) {
            yr = MathUtils.pow(fy, 3);
        } else {
            yr = (fy - 0.13793103448275862) / 7.787;
        }

        if (MathUtils.pow(fx, 3) > 0.008856) {
            xr = MathUtils.pow(fx, 3);
        } else {
            xr = (fx - 0.13793103448275862) / 7.787;
        }

        if (MathUtils.pow(fz, 3) > 0.008856) {
            zr = MathUtils.pow(fz, 3);
        } else {
            zr = (fz - 0.13793103448275862) / 7.787;
        }

        // A new array is created for every pixel.
        xyzValues = new double[] { refX * xr, refY * yr, refZ * zr };
    }

    /**
     * Converts the XYZ color representation to a RGB.
     *
     * @param x
     *            The x component value.
     * @param y
     *            The y component value.
     * @param z
     *            The z component value.
     * @return Returns converted color.
     */
    private int xyzToRgb(double x, double y, double z) {
        x /= 100;
        y /= 100;
        z /= 100;

        // This is the XYZ to linear sRGB matrix, followed by gamma 1/2.4 with a linear part below
        // 0.0031308.
        double r = (3.2406 * x) + (-1.5372 * y) + (-0.4986 * z);
        double g = (-0.9689 * x) + (1.8758 * y) + (0.0415 * z);
        double b = (0.0557 * x) + (-0.2040 * y) + (1.0570 * z);

        if (r > 0.0031308) {
            r = (1.055 * MathUtils.pow(r, 0.41666666666666667)) - 0.055;
        } else {
            r *= 12.92;
        }

        if (g > 0.0031308) {
            g = (1.055 * MathUtils.pow(g, 0.41666666666666667)) - 0.055;
        } else {
            g *= 12.92;
        }

        if (b > 0.0031308) {
            b = (1.055 * MathUtils.pow(b, 0.41666666666666667)) - 0.055;
        } else {
            b *= 12.92;
        }

        r *= 255;
        g *= 255;
        b *= 255;

        // Results are clamped to 0..255, and alpha is always 0xFF.
        if (r >= 255) {
            r = 255;
        }

        if (g >= 255) {
            g = 255;
        }
        if (b >= 255) {
            b = 255;
        }

        if (r < 0) {
            r = 0;
        }

        if (g < 0) {
            g = 0;
        }

        if (b < 0) {
            b = 0;
        }

        return 0xFF000000 | TypeUtils.round(r) << 16 | TypeUtils.round(g) << 8 | TypeUtils.round(b);
    }
}
