/*
 * Models 1-bit pixels as opaque black or white. Reads treat a zero sample as 0 and any other value
 * as 255 on all three color channels, and writes threshold the mean of the RGB channels. Alpha is
 * reported as 255 for every pixel, and the Object forms read only the first element of a byte
 * array.
 */
package com.belvovio.parser.internal.imaging.colormodel;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

/**
 * Custom color model for 1bpp (bit per pixel) images.
 */
public class BitColorModel extends ColorModel {
    /* Internal constants */
    private static final byte OFF_BYTE = 0x00;
    private static final byte ON_BYTE = 0x01;
    private static final int MIN_LEVEL = 0x00;
    private static final int MAX_LEVEL = 0xFF;
    /**
     * Integer division gives 127, so a mean of exactly 127 still maps to OFF_BYTE.
     */
    private static final int HALF_LEVEL = MAX_LEVEL / 2;
    
    public BitColorModel() {
        super(1,
                new int[]{1, 1, 1, 1},
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                false, false,
                Transparency.OPAQUE,
                DataBuffer.TYPE_BYTE
        );
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public int getRed(int pixel) {
        return binarize(pixel);
    }

    @Override
    public int getGreen(int pixel) {
        return binarize(pixel);
    }

    @Override
    public int getBlue(int pixel) {
        return binarize(pixel);
    }

    @Override
    public int getAlpha(int pixel) {
        return 0xFF;
    }

    @Override
    public int getAlpha(Object inData) {
        return 0xFF;
    }

    @Override
    public int getRed(Object inData) {
        return readBit(inData);
    }

    @Override
    public int getGreen(Object inData) {
        return readBit(inData);
    }

    @Override
    public int getBlue(Object inData) {
        return readBit(inData);
    }

    private int binarize(int level) {
        // Any nonzero level, such as a pixel value of 1, yields full intensity 255; only zero
        // yields 0.
        return level == OFF_BYTE ? MIN_LEVEL : MAX_LEVEL;
    }

    private int readBit(Object inData) {
        return binarize(((byte[]) inData)[0]);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        byte[] result;
        if (pixel == null) {
            result = new byte[1];
        } else {
            // A caller-supplied array is reused and must be a byte[] with at least one element, or
            // the cast or store throws.
            result = (byte[]) pixel;
        }
        // Example: 0x808080 averages 128 and becomes ON_BYTE, while pure red 0xFF0000 averages 85
        // and becomes OFF_BYTE.
        result[0] = averageRgb(rgb) > HALF_LEVEL ? ON_BYTE : OFF_BYTE;
        return result;
    }

    private float averageRgb(int rgb) {
        // Alpha bits 24-31 are ignored, and dividing by 3f keeps the fraction, so the comparison
        // against 127 uses the exact mean.
        return ((((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3f);
    }
}
