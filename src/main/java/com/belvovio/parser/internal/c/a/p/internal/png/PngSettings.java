/*
 * Holds the mutable PNG header and encoding values that PngImage2 and the encoders share, and
 * derives sample, row and pixel byte counts from color type and bit depth. Fields are used as
 * PngImage2 assigns them rather than as named: dataOffset carries the width, backgroundColor the
 * height, interlaceMethod the background color, alpha the background flag, and scaleY and scaleX
 * the horizontal and vertical resolution.
 */
package com.belvovio.parser.internal.c.a.p.internal.png;

import com.belvovio.parser.internal.c.a.p.internal.colors.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.options.PngOptions2;

public class PngSettings {
    /**
     * PngImage2 reuses this as the background color; it defaults to 0.
     */
    private int interlaceMethod = 0;
    private byte bitDepth;
    private int colorType;
    private boolean alpha;
    private long backgroundColor;
    private double scaleY;
    private byte flags;
    private ColorMap palette;
    /**
     * Transparent color, split as 0xRRGGBB by the writer; it defaults to 0.
     */
    private int solidColor = 0;
    private double scaleX;
    private long dataOffset;
    private boolean physicalSize;
    private boolean transparency;
    private int filterMethod;
    private int compression;

    public PngSettings() {
    }

    /**
     * Color type is read from options.getBitDepth(); bit depth itself is never assigned here and
     * stays 0.
     */
    public PngSettings(PngOptions2 options) {
        setColorType(options.getBitDepth());
        compression = options.getCompressionLevel();
        setPhysicalSize(options.getPhysicalSize() != null);
        if (options.getPhysicalSize() != null) {
            // X and Y are crossed: scaleX takes the Y value and scaleY the X value, which
            // PngImage2.save relies on when it builds the point as (scaleY, scaleX).
            scaleX = options.getPhysicalSize().getY();
            scaleY = options.getPhysicalSize().getX();
        }

        // Interlacing is stored as a flags value of 1, otherwise 0.
        flags = TypeHelper.toByte(Integer.valueOf(options.getInterlaceFlag() ? 1 : 0), 9);
        palette = options.getPalette();
        filterMethod = options.getFilterType();
        // This replaces the palette assigned from getPalette above, so the palette kept is
        // whatever options.getColorType() returns.
        setPalette(options.getColorType());
    }

    public int getInterlaceMethod() {
        return interlaceMethod;
    }

    public void setInterlaceMethod(int interlaceMethod) {
        this.interlaceMethod = interlaceMethod;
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
     * Unknown color types throw, which also makes getRowBytes and getPixelBytes throw.
     */
    public int getSamplesPerPixel() {
        switch (getColorType()) {
            case ColorType2.GRAYSCALE:
                return 1;
            case ColorType2.TRUECOLOR:
                return 3;
            case ColorType2.GRAYSCALE_WITH_ALPHA:
                return 2;
            case ColorType2.TRUECOLOR_WITH_ALPHA:
                return 4;
            case ColorType2.INDEXED_COLOR:
                return 1;
            default:
                throw new ArgumentException4();
        }
    }

    public boolean hasAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public long getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(long backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public ColorMap getPalette() {
        return palette;
    }

    public void setPalette(ColorMap palette) {
        this.palette = palette;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public long getDataOffset() {
        return dataOffset;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public boolean hasPhysicalSize() {
        return physicalSize;
    }

    public void setPhysicalSize(boolean physicalSize) {
        this.physicalSize = physicalSize;
    }

    public boolean hasTransparency() {
        return transparency;
    }

    public void setTransparency(boolean transparency) {
        this.transparency = transparency;
    }

    public int getFilterMethod() {
        return filterMethod;
    }

    public void setFilterMethod(int filterMethod) {
        this.filterMethod = filterMethod;
    }

    public int getRowBytes(int width) {
        // Bits per row divided by 8 and rounded up: 1-bit gray at width 10 gives ceil(1.25) = 2,
        // and 8-bit truecolor at width 100 gives 300.
        return TypeHelper.toInt(MathHelper.ceil(TypeHelper.toInt(Byte.valueOf(getBitDepth()), 6) * getSamplesPerPixel() * width / 8.0), 14);
    }

    public int getPixelBytes() {
        // The multiplication binds before the shift, and the right shift by 3 truncates, so
        // sub-byte depths give 0 while 16-bit truecolor with alpha gives 64 >> 3 = 8.
        return TypeHelper.toInt(getBitDepth(), 6) * getSamplesPerPixel() >> 3;
    }

}
