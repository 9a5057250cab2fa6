/*
 * Decodes rows of Lab pixels, three bytes each read at steps of bytesPerPixel, into 32-bit ints
 * with full alpha. decodeRow rescales the first byte and hands the three values to labToRgb.
 * labToRgb goes from Lab to XYZ against the white point in toXyz, then from XYZ to RGB in
 * xyzToRgb, and toXyz passes its result through the xyz field. Subclasses reuse the protected
 * labToRgb.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class Brush2 extends BitPackedPixelWriter {
    protected final int bytesPerPixel;
    /**
     * Scratch result of toXyz, replaced with a new array on every conversion.
     */
    private double[] xyz;

    public Brush2(int bitsPerPixel, int width, int height, Rectangle e) {
        super(bitsPerPixel, width, height, e.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRow(Object destination, int[] destPos, BufferCollection source, int sourcePos, int bitOffset, int pixels) {
        int[] pixelsArray = TypeUtils.cast(destination, int[].class);
        for (int i = 0; i < pixels; i++) {
            // The rescaled L is written back into the source buffer at the pixel's first byte
            // before it is read, so the buffer content changes; a stored 255 becomes 100.5 before
            // toByte.
            source.setByte(sourcePos, TypeUtils.toByte(0.5 + (100.0 * (double) (source.getByte(sourcePos) & 0xFF)) / 255));
            double L = (double) source.getByte(sourcePos);
            // A and B are read as signed bytes from -128 to 127, while the rescaled L is at most
            // about 100 and so stays non-negative.
            double A = (double) source.getByte(sourcePos + 1);
            double B = (double) source.getByte(sourcePos + 2);
            int pixel = labToRgb(L, A, B);
            pixelsArray[destPos[0]++] = pixel;
            sourcePos += this.bytesPerPixel;
        }
    }

    protected int labToRgb(double L, double a, double b) {
        toXyz(L, a, b);
        return xyzToRgb(this.xyz[0], this.xyz[1], this.xyz[2]);
    }

    private void toXyz(double L, double a, double b) {
        //WhitePoint 95.047, 100, 108.883
        //Reference Object Colors under Standard iluminant D65
        double fy = (L + 16) / 116;
        double fx = (a / 500) + fy;
        double fz = fy - (b / 200);

        double tmpY;
        // Each f value is cubed when its cube exceeds 0.008856 and goes through the linear branch
        // otherwise; e.g. L 100 with a and b at 0 makes fy, fx and fz all 1, so xyz becomes the
        // white point itself.
        if (MathHelper.pow(fy, 3) > 0.008856) {
            tmpY = MathHelper.pow(fy, 3);
        } else {
            tmpY = (fy - 0.13793103448275862) / 7.787;
        }

        double tmpX;
        if (MathHelper.pow(fx, 3) > 0.008856) {
            tmpX = MathHelper.pow(fx, 3);
        } else {
            tmpX = (fx - 0.13793103448275862) / 7.787;
        }

        double tmpZ;
        if (MathHelper.pow(fz, 3) > 0.008856) {
            tmpZ = MathHelper.pow(fz, 3);
        } else {
            tmpZ = (fz - 0.13793103448275862) / 7.787;
        }

        this.xyz = new double[]
                {
                        95.047 * tmpX,
                        100 * tmpY,
                        108.883 * tmpZ
                };
    }

    private int xyzToRgb(double X, double Y, double Z) {
        double varX = X / 100;
        double varY = Y / 100;
        double varZ = Z / 100;

        // A linear transform to RGB follows, then sRGB companding: linear below 0.0031308 and a
        // power curve above it.
        double varR = 3.2406 * varX + (-1.5372) * varY + (-0.4986) * varZ;
        double varG = (-0.9689) * varX + 1.8758 * varY + 0.0415 * varZ;
        double varB = 0.0557 * varX + (-0.2040) * varY + 1.0570 * varZ;

        if (varR > 0.0031308) {
            varR = 1.055 * MathHelper.pow(varR, 0.4166666666666667) - 0.055;
        } else {
            varR = 12.92 * varR;
        }

        if (varG > 0.0031308) {
            varG = 1.055 * MathHelper.pow(varG, 0.4166666666666667) - 0.055;
        } else {
            varG = 12.92 * varG;
        }

        if (varB > 0.0031308) {
            varB = 1.055 * MathHelper.pow(varB, 0.4166666666666667) - 0.055;
        } else {
            varB = 12.92 * varB;
        }

        double red = varR * 255.0;
        double green = varG * 255.0;
        double blue = varB * 255.0;

        // Channels are clamped to 0–255 before packing; the white point gives about 1.0 per
        // channel, and therefore values near 255.
        if (red >= 255) {
            red = 255;
        }
        if (green >= 255) {
            green = 255;
        }
        if (blue >= 255) {
            blue = 255;
        }
        if (red < 0) {
            red = 0;
        }
        if (green < 0) {
            green = 0;
        }
        if (blue < 0) {
            blue = 0;
        }

        // Alpha is always 0xFF.
        return 0xFF << 24 | TypeUtils.toInt(red) << 16 | TypeUtils.toInt(green) << 8 | TypeUtils.toInt(blue);
    }
}
