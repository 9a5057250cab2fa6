/*
 * Base for TIFF page converters built on YCbCr weights. It holds red, green and blue weights,
 * defaulting to 0.299, 0.587 and 0.114, and builds from them a table of nine 256-entry segments of
 * 16.16 fixed-point products. The weights come from an explicit array or from the options'
 * YCbCrCoefficients rationals, and the table is rebuilt after either. Summing one group's three
 * entries for a pixel's R, G and B levels and shifting right by FIXED_SHIFT gives that component.
 */
package com.belvovio.parser.internal.lib.imaging.api.internal.converters;

import com.belvovio.parser.internal.lib.imaging.api.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.core.media.imaging.fileformats.tiff.TiffRational;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.lib.imaging.api.internal.codecs.tiff.InitPage;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.lib.imaging.api.internal.lang.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.api.internal.util.StringUtils;

public abstract class YCbCrConverter extends InitPage {
    public static final double LUMA_RED = 0.299d;
    public static final double LUMA_GREEN = 0.587d;
    public static final double LUMA_BLUE = 0.114d;

    private static final int BYTE_BITS = 8;
    private static final int LEVEL_COUNT = (1 << BYTE_BITS);
    private static final int CHROMA_BIAS = (1 << (BYTE_BITS - 1));
    private static final int FIXED_POINT_ONE = (1 << 16);

    protected static final int FIXED_SHIFT = 16;

    /**
     * Segment offsets, 256 entries apart, so TABLE_LENGTH is 9 × 256 = 2304.
     */
    protected static final int Y_R_OFFSET = LEVEL_COUNT * 0;
    protected static final int Y_G_OFFSET = LEVEL_COUNT * 1;
    protected static final int Y_B_OFFSET = LEVEL_COUNT * 2;
    protected static final int CB_R_OFFSET = LEVEL_COUNT * 3;
    protected static final int CB_G_OFFSET = LEVEL_COUNT * 4;
    protected static final int CB_B_OFFSET = LEVEL_COUNT * 5;
    protected static final int CR_R_OFFSET = LEVEL_COUNT * 6;
    protected static final int CR_G_OFFSET = LEVEL_COUNT * 7;
    protected static final int CR_B_OFFSET = LEVEL_COUNT * 8;

    private static final int TABLE_LENGTH = CR_B_OFFSET + LEVEL_COUNT;
    protected double redWeight = LUMA_RED;
    protected double greenWeight = LUMA_GREEN;
    protected double blueWeight = LUMA_BLUE;
    /**
     * Filled by buildTable; an index is a segment offset plus a level from 0 to 255.
     */
    protected int[] lookupTable;

    protected YCbCrConverter(TiffOptions options, int width, int height, int samplesPerPixel, int bitsPerSample,
                             double[] yCbCrCoefficients, MemoryScope memoryScope) {
        super(options, width, height, samplesPerPixel, bitsPerSample, memoryScope);
        setCoefficients(yCbCrCoefficients);
    }

    protected YCbCrConverter(int width, int height, int samplesPerPixel, int bitsPerSample, TiffOptions options,
                             MemoryScope memoryScope) {
        super(options, width, height, samplesPerPixel, bitsPerSample, memoryScope);

        double[] coefficients = null;
        // Each rational is turned into a double; the length is checked in setCoefficients.
        TiffRational[] rationals = options.getYCbCrCoefficients();
        if (rationals != null) {
            coefficients = new double[rationals.length];
            for (int i = 0; i < rationals.length; i++) {
                coefficients[i] = rationals[i].getValueD();
            }
        }

        setCoefficients(coefficients);
    }

    private void setCoefficients(double[] coefficients) {
        if (coefficients != null) {
            // A null array keeps the defaults; any length other than 3 throws before any weight
            // changes.
            if (coefficients.length != 3) {
                throw new TiffImageException(StringUtils.format(
                        "Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.",
                        new Object[]{coefficients.length}));
            }

            this.redWeight = coefficients[0];
            this.greenWeight = coefficients[1];
            this.blueWeight = coefficients[2];
        }

        // Runs on both paths, so the table matches the weights in use.
        buildTable();
    }

    // Precomputes 16.16 fixed-point products of every byte level with the conversion weights.
    private void buildTable() {
        // Combined, the three CR_* entries give (B − Y) / (2 − 2·blueWeight) + 128, because
        // cSubB·B minus the red and green terms equals B − Y over that denominator.
        double cSubR = redWeight / (2d - (2d * blueWeight));
        double cSubG = greenWeight / (2d - (2d * blueWeight));
        double cSubB = (1 - blueWeight) / (2d - (2d * blueWeight));

        // Likewise, the three CB_* entries give (R − Y) / (2 − 2·redWeight) + 128.
        double mSubR = (1 - redWeight) / (2d - (2d * redWeight));
        double mSubG = greenWeight / (2d - (2d * redWeight));
        double mSubB = blueWeight / (2d - (2d * redWeight));

        lookupTable = new int[TABLE_LENGTH];
        for (int l = 0; l < LEVEL_COUNT; l++) {
            // For example, 0.299 × 65536 + 0.5 ≈ 19595.8 before toInt, so level 255 stores about
            // 255 × 19595.
            lookupTable[Y_R_OFFSET + l] = toFixed(redWeight) * l;
            lookupTable[Y_G_OFFSET + l] = toFixed(greenWeight) * l;
            lookupTable[Y_B_OFFSET + l] = toFixed(blueWeight) * l;

            lookupTable[CR_R_OFFSET + l] = -toFixed(cSubR) * l;
            lookupTable[CR_G_OFFSET + l] = -toFixed(cSubG) * l;
            // The 128 bias, shifted into fixed point, sits only in the blue entry of each chroma
            // group, so summing three entries adds it exactly once.
            lookupTable[CR_B_OFFSET + l] = (toFixed(cSubB) * l) + (CHROMA_BIAS << FIXED_SHIFT);

            lookupTable[CB_R_OFFSET + l] = (toFixed(mSubR) * l);
            lookupTable[CB_G_OFFSET + l] = -toFixed(mSubG) * l;
            lookupTable[CB_B_OFFSET + l] = (-toFixed(mSubB) * l) + (CHROMA_BIAS << FIXED_SHIFT);
        }
    }

    private static int toFixed(double d) {
        // One fixed-point unit is 1/65536.
        return TypeUtils.toInt((d * FIXED_POINT_ONE) + 0.5d);
    }
}
