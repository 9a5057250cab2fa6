package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

/**
 * Lab to RGB TIFF converter.
 */
public class LabToRgbConverter extends RasterConverter {

    private final ByteRowDecoder colorConverter;
    private double[] xyzValues;

    /**
     * Initializes a new instance of the {@link LabToRgbConverter} class.
     *
     * @param bitsPerPixel
     *            The bits per pixel.
     * @param width
     *            The width.
     * @param height
     *            The height.
     * @param clip
     *            The clipping rectangle.
     * @param decoder
     *            The color converter.
     */
    public LabToRgbConverter(int bitsPerPixel, int width, int height, Rectangle2 clip, ByteRowDecoder decoder) {
        super(bitsPerPixel, width, height, clip.Clone());
        this.colorConverter = decoder;
    }

    /**
     * Writes the pixels.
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
        for (int i = 0; i < widthToFill; ++i) {
            int[] byteOffsetRef = new int[] { byteOffset };
            // The decoder moves the byte offset forward through this one-element cursor.
            byte[] componentValues = colorConverter.decode(bytes, byteOffsetRef);
            byteOffset = byteOffsetRef[0];

            // Rescale the L value from 0..255 to 0..100.
            componentValues[0] = TypeUtils.toByte(0.5 + 100 * (componentValues[0] & 0x000000FF) / 255.0);
            // The a and b bytes go in as signed Java bytes, so they are read as -128..127.
            int rgb = labToRgb(componentValues[0], componentValues[1], componentValues[2]);
            rgbColors[colorIndex[0]++] = rgb;
        }
    }

    /**
     * Called on start new row conversion.
     */
    @Override
    protected void onRowStart() {
        // The decoder state is reset at every row start, so each row decodes independently.
        colorConverter.reset();
    }

    @Override
    protected void onSegment(ByteAccessor bytes, int offset, int startOffset, int bits) {
        // Clipped-out pixels still reach the decoder here, which keeps its position in step.
        colorConverter.onSegment(bytes, offset, startOffset, bits);
    }

    /**
     * Converts L*a*b* color to ARGB color.
     *
     * @param l
     *            The L component value. 0 - 100
     * @param a
     *            The a component value. -128 - 127
     * @param b
     *            The b component value. -128 - 127
     *
     * @return Rgb color.
     */
    private int labToRgb(double l, double a, double b) {
        labToXyz(l, a, b);
        return xyzToRgb(xyzValues[0], xyzValues[1], xyzValues[2]);
    }

    private void labToXyz(double labL, double labA, double labB) {
        // Reference white point: D65
        final double refY = 100.000;
        final double refX = 95.047;
        final double refZ = 108.883;

        // This is the CIE Lab to XYZ formula. 0.008856 is the cut-off for the cube, 16/116 is
        // 0.137931, and below the cut-off the linear slope 7.787 applies.
        double fy = (labL + 16) / 116;
        double fx = fy + labA / 500;
        double fz = fy - labB / 200;

        double xr;
        double yr;
        double zr;

        if (MathUtils.pow(fy, 3) > 0.008856) {
            yr = MathUtils.pow(fy, 3);
        } else {
            // Dark values use the linear part of the curve, because the cube curve is too steep
            // near zero.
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

        // A fresh array is allocated for every pixel, and it is read right after by labToRgb.
        xyzValues = new double[] { refX * xr, refY * yr, refZ * zr };
    }

    /**
     * Converts the XYZ color representation to ARGB.
     *
     * @param x
     *            The x component value.
     * @param y
     *            The y component value.
     * @param z
     *            The z component value.
     *
     * @return ARGB color representation.
     */
    private int xyzToRgb(double x, double y, double z) {
        x /= 100;
        y /= 100;
        z /= 100;

        // This is the XYZ to linear sRGB matrix for the D65 white point.
        double r = (3.2406 * x) + (-1.5372 * y) + (-0.4986 * z);
        double g = (-0.9689 * x) + (1.8758 * y) + (0.0415 * z);
        double b = (0.0557 * x) + (-0.2040 * y) + (1.0570 * z);

        // This is the sRGB transfer function. The exponent is 1/2.4, and below 0.0031308 the curve
        // is linear with slope 12.92.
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

        // Colours outside the sRGB range are clamped to 0..255 before packing.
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

        // Alpha is always fully opaque.
        return 0xFF000000 | TypeUtils.round(r) << 16 | TypeUtils.round(g) << 8 | TypeUtils.round(b);
    }
}
