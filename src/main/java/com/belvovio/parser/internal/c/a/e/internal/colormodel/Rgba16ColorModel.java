/*
 * Describes pixels held as four interleaved 16-bit samples, red, green, blue and alpha in bands 0
 * to 3, in the sRGB space. createCompatibleWritableRaster builds the unsigned-short raster these
 * pixels live in. The Object-based getters read a short[] of four samples back to 8-bit channels,
 * and getDataElements packs an 8-bit ARGB int into such an array. Color channels pass through
 * StreamAdapter.convertSample, while alpha uses a separate base-255 encoding in encodeSample and
 * decodeSample.
 */
package com.belvovio.parser.internal.c.a.e.internal.colormodel;

import com.belvovio.parser.internal.lib.imaging.core.internal.adapters.StreamAdapter;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class Rgba16ColorModel extends ColorModel {
    /**
     * Band i sits at offset i within each four-sample pixel, so samples are stored R, G, B, A in
     * that order; every compatible raster reuses this array.
     */
    public static final int[] bandOffsets;

    static {
        bandOffsets = new int[]{0, 1, 2, 3};
    }

    public Rgba16ColorModel() {
        this(false);
    }

    /**
     * Declares 64 bits per pixel as four 16-bit components with alpha, and transfer type 1
     * (DataBuffer.TYPE_USHORT), matching the short[] arrays the getters cast to.
     */
    protected Rgba16ColorModel(boolean isAlphaPremultiplied) {
        super(64, new int[]{16, 16, 16, 16}, ColorSpace.getInstance(1000),
                true, isAlphaPremultiplied, 1, 1);
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // Pixel stride is 4 and scanline stride is 4 * width, so the buffer holds exactly width *
        // height * 4 unsigned shorts; a 10x2 raster gets an 80-element buffer.
        WritableRaster raster = Raster.createWritableRaster(
                new PixelInterleavedSampleModel(1, width, height, 4, 4 * width, bandOffsets),
                new DataBufferUShort(width * height * 4), null);
        return raster;
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Accepts any pixel-interleaved model with four bands, whatever its data type or offsets.
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == 4;
    }

    @Override
    public int getRed(int pixel) {
        return 0;
    }

    @Override
    public int getGreen(int pixel) {
        return 0;
    }

    @Override
    public int getBlue(int pixel) {
        return 0;
    }

    @Override
    public int getAlpha(int pixel) {
        return 255;
    }

    @Override
    public int getAlpha(Object inData) {
        // inData must be a short[] of at least four samples; alpha sits at index 3 and is decoded
        // with the base-255 scheme instead of convertSample.
        short[] pixels = (short[]) inData;
        return decodeShortSample(pixels[3]);
    }

    @Override
    public int getRed(Object inData) {
        short[] pixels = (short[]) inData;
        // Masking with 0xffff reads the signed short as unsigned before conversion, and the final
        // 0xff keeps the result in 0 to 255.
        return StreamAdapter.convertSample(pixels[0] & 0xffff) & 0xff;
    }

    @Override
    public int getGreen(Object inData) {
        short[] pixels = (short[]) inData;
        return StreamAdapter.convertSample(pixels[1] & 0xffff) & 0xff;
    }

    @Override
    public int getBlue(Object inData) {
        short[] pixels = (short[]) inData;
        return StreamAdapter.convertSample(pixels[2] & 0xffff) & 0xff;
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        // Reuses the caller's array when one is given, overwriting its first four elements;
        // otherwise a new one is allocated.
        short[] intpixel = null;
        if (pixel == null) {
            intpixel = new short[4];
        } else {
            intpixel = (short[]) pixel;
        }
        // Splits the ARGB int into bytes: 0x80FF4020 gives alpha 0x80, red 0xFF, green 0x40 and
        // blue 0x20.
        byte alpha = (byte) ((rgb >> 24) & 0xff);
        byte red = (byte) ((rgb >> 16) & 0xff);
        byte green = (byte) ((rgb >> 8) & 0xff);
        byte blue = (byte) (rgb & 0xff);
        intpixel[0] = encodeShortSample(red);
        intpixel[1] = encodeShortSample(green);
        intpixel[2] = encodeShortSample(blue);
        intpixel[3] = encodeSample(alpha);
        return intpixel;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        // The child keeps the parent's coordinates and exposes only the last band, which is alpha
        // under bandOffsets.
        int minX = raster.getMinX();
        int minY = raster.getMinY();
        return raster.createWritableChild(minX, minY,
                raster.getWidth(), raster.getHeight(), minX, minY, new int[]{raster.getNumBands() - 1});
    }

    private int decodeSample(byte high, byte low) {
        // Reverses encodeSample: alpha 8 is stored as high 1, low 1, so here 1 * 255 + 1 = 256 and
        // 256 >> 5 gives 8 again. encodeSample output tops out at 8160, whose shift is 255, so the
        // convertSample branch is reached only for other inputs.
        int sample = ((high & 0xff) * 255) + (low & 0xff);
        return (sample >> 5 > 0xff) ? StreamAdapter.convertSample(sample) & 0xff : (sample >> 5) & 0xff;
    }

    private int decodeShortSample(short sample) {
        byte high = (byte) ((sample >> 8) & 0xff);
        byte low = (byte) (sample & 0xff);
        return decodeSample(high, low);
    }

    // Stores the value shifted left by 5, split into a base-255 high and low byte.
    private short encodeSample(byte alpha) {
        int sample = (alpha & 0xff) << 5;
        // For alpha 255, 8160 / 255 = 32 and 8160 % 255 = 0, giving 0x2000.
        return (short) (((sample / 255) & 0xff) << 8 | (sample % 255) & 0xff);
    }

    private short encodeShortSample(byte alpha) {
        // Only the low 16 bits of the converted value are kept.
        return (short) (StreamAdapter.convertSample(alpha) & 0xffff);
    }
}
