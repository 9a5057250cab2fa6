/*
 * Maps 16-bit unsigned short samples, four per pixel in red, green, blue, alpha order, to 8-bit
 * sRGB components and back. Color channels use FeatureGate.expandLevel on write and
 * FeatureGate.reduceLevel on read. Alpha uses a shift by 5 split into the quotient and remainder
 * of 255, which decodeChannel inverts. Only the array-based get methods read actual samples; the
 * int-pixel getters return fixed values. Raster creation and the sample-model check both fix the
 * layout at four interleaved bands.
 */
package com.belvovio.parser.internal.imaging.colormodel;

import com.belvovio.parser.internal.c.a.p.internal.colorlevels.FeatureGate;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Custom color model for 16-bit RGBA pixel format, storing each sample as an unsigned short.
 */
public class Rgba16ColorModel extends ColorModel {
    /**
     * Number of bands/channels within color model.
     */
    public static final int BAND_COUNT = 4;
    /**
     * Order of color components/channels within the model.
     */
    public static final int[] BAND_ORDER = new int[]{0, 1, 2, 3};

    /**
     * Create custom color model with default settings.
     */
    public Rgba16ColorModel() {
        // Non-premultiplied variant; Rgba16CoercedColorModel passes true instead.
        this(false);
    }

    protected Rgba16ColorModel(boolean coerced) {
        // Declares 64 bits per pixel as four 16-bit components, and the coerced flag becomes the
        // premultiplied setting.
        super(
                BAND_COUNT * Short.SIZE,
                new int[]{Short.SIZE, Short.SIZE, Short.SIZE, Short.SIZE},
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                true,
                coerced,
                Transparency.OPAQUE,
                DataBuffer.TYPE_USHORT
        );
    }

    @Override
    public WritableRaster createCompatibleWritableRaster(int width, int height) {
        // The stride is 4 * width shorts and the buffer holds width * height * 4 elements, so a 10
        // x 2 raster has stride 40 and 80 elements; the null location puts the origin at 0, 0.
        return Raster.createWritableRaster(
                new PixelInterleavedSampleModel(DataBuffer.TYPE_USHORT, width, height, BAND_COUNT, BAND_COUNT * width, BAND_ORDER),
                new DataBufferUShort(width * height * BAND_COUNT),
                null
        );
    }

    @Override
    public boolean isCompatibleRaster(Raster raster) {
        return true;
    }

    @Override
    public boolean isCompatibleSampleModel(SampleModel sm) {
        // Any interleaved model with exactly four bands passes, whatever its data type or band
        // offsets.
        return sm instanceof PixelInterleavedSampleModel && sm.getNumBands() == BAND_COUNT;
    }

    /* Custom read methods. */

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
        return 0xFF;
    }

    @Override
    public int getAlpha(Object inData) {
        // Alpha sits in element 3, so the short array must have at least four elements.
        return decodeAlphaShort(((short[]) inData)[3]);
    }

    @Override
    public int getRed(Object inData) {
        return decodeRgbPair(((short[]) inData)[0]);
    }

    @Override
    public int getGreen(Object inData) {
        return decodeRgbPair(((short[]) inData)[1]);
    }

    @Override
    public int getBlue(Object inData) {
        return decodeRgbPair(((short[]) inData)[2]);
    }

    @Override
    public Object getDataElements(int rgb, Object pixel) {
        short[] result;

        if (pixel == null) {
            result = new short[BAND_COUNT];
        } else {
            // A supplied array is reused and must be a short[] of length 4 or more.
            result = (short[]) pixel;
        }

        // The packed int is read as ARGB, and only the low 8 bits of each field are kept before
        // encoding.
        byte a = (byte) ((rgb >> 24) & 0xFF);
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);

        result[0] = encodeChannelShort(r);
        result[1] = encodeChannelShort(g);
        result[2] = encodeChannelShort(b);
        // Alpha uses encodeChannel rather than the FeatureGate expansion, so it round-trips
        // through decodeAlphaShort.
        result[3] = encodeChannel(a);

        return result;
    }

    @Override
    public WritableRaster getAlphaRaster(WritableRaster raster) {
        int x = raster.getMinX();
        int y = raster.getMinY();
        // Creates a child raster holding only the last band and keeps the parent's coordinates, so
        // alpha pixel (x, y) lines up with color pixel (x, y).
        return raster.createWritableChild(x, y, raster.getWidth(), raster.getHeight(), x, y, new int[]{raster.getNumBands() - 1});
    }

    /* Private helper methods for color conversion. */

    private int decodeChannel(byte high, byte low) {
        // Rebuilds the shifted value as high * 255 + low, the inverse of encodeChannel's quotient
        // and remainder split.
        int result = ((0xFF & high) * 0xFF) + (0xFF & low);
        // Values from encodeChannel are at most 8160, so shifting right by 5 returns the original
        // byte; only larger stored values reach FeatureGate.reduceLevel.
        result = (result >> 5 > 0xFF) ? FeatureGate.reduceLevel(result) & 0xFF : (result >> 5) & 0xFF;
        return result;
    }

    private int decodeAlphaShort(short a) {
        return decodeChannel((byte) ((a >> 8) & 0xFF), (byte) (a & 0xFF));
    }

    private short encodeChannel(byte value) {
        int converted = (0xFF & value) << 5;
        // Example: 200 << 5 = 6400 = 25 * 255 + 25, so the short is 0x1919, and decodeChannel
        // gives (25 * 255 + 25) >> 5 = 200.
        return (short) (((converted / 0xFF) & 0xFF) << 8 | (converted % 0xFF) & 0xFF);
    }

    private int decodeRgbPair(short color) {
        // All 16 bits go to FeatureGate.reduceLevel, and the result is cut to 8 bits.
        return FeatureGate.reduceLevel(((0xFF & (color >> 8)) << 8) | (0xFF & color)) & 0xFF;
    }

    private short encodeChannelShort(byte value) {
        return (short) (FeatureGate.expandLevel(value) & 0xFFFF);
    }
}
