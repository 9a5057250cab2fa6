/*
 * Decodes pixels whose Lab bytes come from a ColorReader, which reads one pixel at a time and
 * moves the read position itself, then converts them to 32-bit ints with full alpha. reset and
 * skipRow are forwarded to the reader, so any state it keeps follows the base writer's row starts
 * and skipped pixels. The Lab to XYZ to RGB steps are a private copy of the same arithmetic that
 * Brush2 uses.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.converters.ColorReader;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

public class LabPaletteWriter extends BitPackedPixelWriter {
    /**
     * Supplies each pixel's three Lab bytes and holds any per-row state.
     */
    private final ColorReader converter;
    private double[] xyz;

    public LabPaletteWriter(int bitsPerPixel, int width, int height, Rectangle region, ColorReader converter) {
        super(bitsPerPixel, width, height, region.Clone());
        this.converter = converter;
    }

    @Override
    protected void decodeRow(Object destination, int[] index, BufferCollection source, int pos, int bitOffset, int pixels) {
        int[] pixelsArray = TypeUtils.cast(destination, int[].class);
        byte[] lab;
        for (int i = 0; i < pixels; i++) {
            // The one-element array lets read hand back the updated byte position, which is the
            // only way pos advances here.
            int[] outPos = {pos};
            lab = converter.read(source, outPos);
            pos = outPos[0];
            // Only the returned array is rescaled, not the source buffer; L goes from 0–255 to
            // 0–100.
            lab[0] = TypeUtils.toByte(0.5 + (100.0 * (double) (lab[0] & 0xFF)) / 255);
            double L = (double) lab[0];
            double A = (double) lab[1];
            double B = (double) lab[2];
            int pixel = labToRgb(L, A, B);
            pixelsArray[index[0]++] = pixel;
        }
    }

    @Override
    protected void reset() {
        converter.reset();
    }

    @Override
    protected void skipRow(BufferCollection source, int pos, int bitOffset, int pixels) {
        // bitOffset is passed on, and the reader decides how to skip the given number of pixels
        // from pos.
        converter.skip(source, pos, bitOffset, pixels);
    }

    private int labToRgb(double L, double a, double b) {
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
        // Worked example: L 50 with a and b at 0 gives fy = 66 / 116 ≈ 0.569, whose cube ≈ 0.184
        // exceeds 0.008856, so Y ≈ 18.42, X ≈ 17.51 and Z ≈ 20.06.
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

        // For that gray the three linear values come out near 0.184, and companding lifts each to
        // about 0.466, or about 119 after scaling by 255.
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

        // Out-of-gamut results are clamped into 0–255 per channel.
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

        // Alpha is fixed at 0xFF, and TypeUtils.toInt turns each clamped channel into an int
        // before it is shifted into place.
        return 0xFF << 24 | TypeUtils.toInt(red) << 16 | TypeUtils.toInt(green) << 8 | TypeUtils.toInt(blue);
    }
}
