/*
 * Holds the settings and derived sizes used to encode one PNG image: colour type, bit depth,
 * interlacing, palette, physical density, transparency flags and colour, and two size values. One
 * constructor copies settings from PngOptions2, while the no-argument one leaves defaults for
 * callers to fill through setters. PngImage2 writes further fields before any chunk is written.
 * getChannelCount maps PNG colour types to channel counts, and getRowBytes and getBytesPerPixel
 * combine that count with the bit depth.
 */
package com.belvovio.parser.internal.c.a.e.internal.png;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.PngOptions2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentOutOfRangeException;

public class PngHeader {
    /**
     * PngImage2 fills this from the image width, either directly or through the source's
     * getSizeLimit.
     */
    private long sizeLimit;
    /**
     * When transparency is set, PngImage2.writeImage copies the source's getHeight value here and
     * later writes it as a packed 0xRRGGBB colour.
     */
    private int height = 0;

    private int colorType;
    private byte bitDepth;

    private int compressionMethod;
    private int filterMethod;

    private byte interlaceMethod;

    /**
     * PngImage2 fills this from the image height, either directly or through the source's
     * getDataSize.
     */
    private long dataSize;
    private HuffmanTable palette;

    private boolean physicalDimensionsSet;

    private double pixelsPerMeterX;

    private double pixelsPerMeterY;

    private boolean transparentColorSet;

    /**
     * Packed colour that PngImage2 splits into red (bits 16–23), green (8–15) and blue (0–7). For
     * indexed images without a palette, only its low byte is written.
     */
    private int transparentColor = 0;
    private boolean transparencySet;

    public PngHeader() {
    }

    /**
     * Because of the assignments below, getFilterMethod reports the options' compression level and
     * getCompressionMethod the options' filter mode. Densities are copied only when
     * getPhysicalDimensions is non-null; otherwise they stay 0.
     */
    public PngHeader(PngOptions2 options) {
        this.setColorType(options.getColorType());
        this.filterMethod = options.getCompressionLevel();
        this.setPhysicalDimensionsSet(options.getPhysicalDimensions() != null);
        if (options.getPhysicalDimensions() != null) {
            this.pixelsPerMeterY = options.getPhysicalDimensions().getYDensity();
            this.pixelsPerMeterX = options.getPhysicalDimensions().getXDensity();
        }

        // The interlace method is 1 for interlaced output and 0 otherwise.
        this.interlaceMethod = TypeHelper.toByte(Integer.valueOf(options.isInterlaced() ? 1 : 0), 9);
        this.palette = options.getPalette();
        this.compressionMethod = options.getFilterMode();
        this.setBitDepth(options.getBitDepth());

    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * PNG colour types: 0 grey, 2 RGB, 3 palette index, 4 grey with alpha, 6 RGBA. Any other value
     * throws ArgumentOutOfRangeException, and so do getRowBytes and getBytesPerPixel, which call
     * this.
     */
    public int getChannelCount() {
        switch (this.getColorType()) {
            case 3:
                return 1;
            case 0:
                return 1;
            case 4:
                return 2;
            case 2:
                return 3;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean isTransparencySet() {
        return transparencySet;
    }

    public void setTransparencySet(boolean transparencySet) {
        this.transparencySet = transparencySet;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public double getPixelsPerMeterX() {
        return pixelsPerMeterX;
    }

    public byte getInterlaceMethod() {
        return interlaceMethod;
    }

    public HuffmanTable getPalette() {
        return palette;
    }

    public int getFilterMethod() {
        return filterMethod;
    }

    public int getTransparentColor() {
        return transparentColor;
    }

    public void setTransparentColor(int value) {
        transparentColor = value;
    }

    public double getPixelsPerMeterY() {
        return pixelsPerMeterY;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public boolean isPhysicalDimensionsSet() {
        return physicalDimensionsSet;
    }

    public void setPhysicalDimensionsSet(boolean physicalDimensionsSet) {
        this.physicalDimensionsSet = physicalDimensionsSet;
    }

    public boolean isTransparentColorSet() {
        return transparentColorSet;
    }

    public void setTransparentColorSet(boolean transparentColorSet) {
        this.transparentColorSet = transparentColorSet;
    }

    public int getCompressionMethod() {
        return compressionMethod;
    }

    /**
     * Bits per row are divided by 8 as a double, passed to MathHelper.roundUp and converted to
     * int. Bit depth 8, colour type 2 and width 5 give 8 * 3 * 5 / 8 = 15. The product of depth,
     * channels and width is an int formed before the division.
     */
    public int getRowBytes(int width) {
        return TypeHelper.toInt(Double.valueOf(MathHelper.roundUp(TypeHelper.toInt(Byte.valueOf(this.getBitDepth()), 6) * this.getChannelCount() * width / 8D)), 14);
    }

    /**
     * Whole bytes per pixel, truncated by the shift: depth 8 with 4 channels gives 4, while 4-bit
     * grey gives 0.
     */
    public int getBytesPerPixel() {
        return TypeHelper.toInt(Byte.valueOf(this.getBitDepth()), 6) * this.getChannelCount() >> 3;
    }

}
