package com.belvovio.parser.internal.c.a.b.internal.png;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.codecs.shared.internal.options.PngOptions;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * PNG header data
 */
public class PngHeader {
    private int transparentIndex = 0;
    private byte bitDepth;
    private int colorType;
    private boolean hasTransparency;
    private long transparentColor;
    private double horizontalResolution;
    private IndexedPalette palette;
    private byte interlaceMethod;
    private int backgroundColor = 0;
    private double verticalResolution;
    private long sourceLength;
    private boolean hasResolution;
    private boolean hasBackgroundColor;
    private int filterMethod;
    private int compressionMethod;

    /**
     * Initializes a new instance of the PngHeader structure.
     */

    public PngHeader() {
    }

    /**
     * Initializes from PNG options
     *
     * @param image The PNG options.
     */
    public PngHeader(PngOptions image) {
        // Color type is set first because getSamplesPerPixel, getRowBytes and getBytesPerPixel all
        // branch on it.
        setColorType(image.getColorType());
        this.compressionMethod = image.getCompressionMethod();
        // Resolution values are copied only when present; otherwise they stay 0 and hasResolution
        // stays false.
        this.setHasResolution(image.getResolution() != null);
        if (image.getResolution() != null) {
            this.verticalResolution = image.getResolution().getVertical();
            this.horizontalResolution = image.getResolution().getHorizontal();
        }

        // Interlace method is 1 when interlaced and 0 otherwise. PngImage2.saveData reads only the
        // value 1 as interlaced.
        this.interlaceMethod = TypeUtils.castToByte(image.isInterlaced() ? 1 : 0, 9);

        // The palette field is assigned twice. The later setPalette call with the indexed palette
        // replaces this value.
        this.palette = image.getPalette();
        this.filterMethod = image.getFilterMethod();
        setPalette(image.getIndexedPalette());
    }

    public int getTransparentIndex() {
        return transparentIndex;
    }

    public void setTransparentIndex(int value) {
        transparentIndex = value;
    }

    /**
     * Number of bits per sample or per palette index (not per pixel).
     *
     * @return The bit depth of the bit.
     */
    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte value) {
        bitDepth = value;
    }

    /**
     * Gets the type of the color.
     * PNG defines various color types to represent different
     * interpretations of the pixel data.
     *
     * @return
     */
    public int getColorType() {
        return colorType;
    }

    public void setColorType(int value) {
        colorType = value;
    }

    /**
     * Gets the samples per pixel.
     *
     * @return The samples per pixel.
     * @throws ArgumentOutOfRangeException2 Wrong color type value
     */
    public int getSamplesPerPixel() {
        // Any value outside the five ColorType2 constants throws, so the row and pixel size
        // helpers throw too.
        switch (getColorType()) {
            case ColorType2.GRAYSCALE:
                return 1;
            case ColorType2.TRUECOLOR:
                return 3;
            case ColorType2.INDEXED_COLOR:
                return 1;
            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return 2;
            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return 4;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Gets a value indicating whether the image has transparency; that is, if it has a transparent index or color.
     *
     * @return true if has transparency; otherwise, false.
     */
    public boolean getHasTransparency() {
        return hasTransparency;
    }

    public void setHasTransparency(boolean value) {
        hasTransparency = value;
    }

    /**
     * Gets the image height.
     *
     * @return The image height.
     */
    public long getTransparentColor() {
        // PngImage2 uses this value as the image height.
        return transparentColor;
    }

    public void setTransparentColor(long value) {
        transparentColor = value;
    }

    /**
     * Gets horizontal resolution. in dpi
     *
     * @return The horizontal resolution. in dpi
     */
    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double value) {
        horizontalResolution = value;
    }

    /**
     * Gets the interlace method.
     *
     * @return The interlace method.
     */
    public byte getInterlaceMethod() {
        return interlaceMethod;
    }

    public void setInterlaceMethod(byte value) {
        interlaceMethod = value;
    }

    /**
     * Gets the palette of indexed image.
     *
     * @return The palette.
     */
    public IndexedPalette getPalette() {
        return palette;
    }

    public void setPalette(IndexedPalette value) {
        palette = value;
    }

    /**
     * Gets the compression method.
     *
     * @return The compression method.
     */
    public int getCompressionMethod() {
        return compressionMethod;
    }

    public void setCompressionMethod(int value) {
        compressionMethod = value;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int value) {
        backgroundColor = value;
    }

    /**
     * Gets vertical resolution. in dpi
     *
     * @return
     */
    public double getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(double value) {
        verticalResolution = value;
    }

    /**
     * Gets the image width.
     *
     * @return The image width.
     */
    public long getSourceLength() {
        // PngImage2 uses this value as the image width.
        return sourceLength;
    }

    public void setSourceLength(long value) {
        sourceLength = value;
    }

    /**
     * Gets a value indicating whether this instance
     * contains info about resolution.
     *
     * @return true if instance contains resolution ino; otherwise, false.
     */
    public boolean getHasResolution() {
        return hasResolution;
    }

    public void setHasResolution(boolean value) {
        hasResolution = value;
    }

    public boolean getHasBackgroundColor() {
        return hasBackgroundColor;
    }

    public void setHasBackgroundColor(boolean value) {
        hasBackgroundColor = value;
    }

    /**
     * Gets the filter method.
     *
     * @return The filter method.
     */
    public int getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(int value) {
        filterMethod = value;
    }

    /**
     * Gets amount of bytes in row.
     *
     * @param width The width.
     * @return The row bytes.
     */
    public int getRowBytes(int width) {
        // Rounds bits up to whole bytes because sub-byte depths pack several samples per byte. For
        // example, depth 1 grayscale at width 10 gives ceil(10/8.0) = 2 bytes, and depth 8 RGB at
        // width 10 gives 30 bytes.
        return TypeUtils.castToInt(MathUtil.ceiling((TypeUtils.castToInt(getBitDepth(), 6) * getSamplesPerPixel() * width) / 8.0), 14);
    }

    /**
     * Gets bytes count per pixel.
     *
     * @return The bytes per pixel.
     */
    public int getBytesPerPixel() {
        // Truncates instead of rounding up, so depths below 8 with one sample give 0. For example,
        // 8-bit RGBA gives 32 >> 3 = 4, and 1-bit grayscale gives 0.
        return (TypeUtils.castToInt(getBitDepth(), 6) * getSamplesPerPixel()) >> 3;
    }
}
