/*
 * Holds the PNG image parameters that PngImage reads and writeImage serializes: size, color type,
 * bit depth, interlace, palette, resolution, filter and compression settings. It also holds
 * optional transparent and background colors, each gated by its own has-flag. It is a plain
 * mutable holder: one constructor copies defaults from PngOptions, and two helpers derive byte
 * counts from the bit depth and the channel count implied by the color type.
 */
package com.belvovio.parser.internal.imaging.png3;

import com.belvovio.parser.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.conversion.TypeConverter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.options.PngOptions;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.pixels.ColorPalette2;

/**
 * Represents a information about a PNG image.
 */
public class ImageHeader
{
    private byte bitDepth;
    /**
     * Holds one of the ColorType2 codes; any other value makes getChannelCount throw
     * ArgumentOutOfRangeException, so getBytesForPixels and getBytesPerPixel fail too.
     */
    private int colorType;
    private long width;
    private long height;
    private double horizontalResolution;
    private double verticalResolution;
    private boolean hasResolution;
    /**
     * 0 for no interlacing, 1 when built from progressive options; PngImage.saveData treats only 1
     * as progressive.
     */
    private byte interlaceMethod;
    private ColorPalette2 palette;
    private int filterType;
    private int compressionLevel;
    private boolean hasTransparentColor;

    /**
     * Packed RGB value that writeImage reads as red in bits 16-23, green in bits 8-15 and blue in
     * bits 0-7; it is only written out when hasTransparentColor is true.
     */
    private int transparentColor = 0;

    private boolean hasBackground;


    /**
     * Same packed layout as transparentColor; writeImage uses it only when hasBackground is true.
     */
    private int backgroundColor = 0;


    public ImageHeader()
    {

    }

    /**
     * Resolution values are copied only when the options carry resolution settings, and
     * hasResolution records whether they did. Width, height, transparency and background keep
     * their defaults, so callers such as writeImage and the PngImage constructor set them
     * afterwards.
     */
    public ImageHeader(PngOptions options)
    {
        setColorType(options.getColorType());
        this.compressionLevel = options.getCompressionLevel();
        setHasResolution(options.getResolutionSettings() != null);
        if (options.getResolutionSettings() != null)
        {
            this.verticalResolution = options.getResolutionSettings().getVerticalResolution();
            this.horizontalResolution = options.getResolutionSettings().getHorizontalResolution();
        }
        this.interlaceMethod = TypeConverter.toByte(Integer.valueOf(options.isProgressive() ? 1 : 0), 9);
        this.palette = options.getPalette();
        this.filterType = options.getFilterType();
        this.setBitDepth(options.getBitDepth());
    }

    public int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public void setBackgroundColor(int value)
    {
        this.backgroundColor = value;
    }

    public byte getBitDepth()
    {
        return this.bitDepth;
    }

    public void setBitDepth(byte value)
    {
        this.bitDepth = value;
    }

    public int getColorType()
    {
        return this.colorType;
    }

    public void setColorType(int value)
    {
        this.colorType = value;
    }

    /**
     * Samples per pixel for the color type: an indexed pixel carries a single palette index, so it
     * counts as one channel, like gray.
     */
    public int getChannelCount()
    {
        switch (getColorType())
        {
            case ColorType2.Grayscale:
            case ColorType2.IndexedColor:
                return 1;
            case ColorType2.Truecolor:
                return 3;
            case ColorType2.TruecolorWithAlpha:
                return 4;
            case ColorType2.GrayscaleWithAlpha:
                return 2;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean hasBackground()
    {
        return hasBackground;
    }

    public void setHasBackground(boolean value)
    {
        hasBackground = value;
    }

    public long getHeight()
    {
        return this.height;
    }

    public void setHeight(long value)
    {
        this.height = value;
    }

    public double getHorizontalResolution()
    {
        return horizontalResolution;
    }

    public void setHorizontalResolution(double value)
    {
        horizontalResolution = value;
    }

    public byte getInterlaceMethod()
    {
        return this.interlaceMethod;
    }

    public void setInterlaceMethod(byte value)
    {
        this.interlaceMethod = value;
    }

    public ColorPalette2 getPalette()
    {
        return this.palette;
    }

    public void setPalette(ColorPalette2 value)
    {
        this.palette = value;
    }

    public int getCompressionLevel()
    {
        return compressionLevel;
    }

    public void setCompressionLevel(int value)
    {
        compressionLevel = value;
    }

    public int getTransparentColor()
    {
        return transparentColor;
    }

    public void setTransparentColor(int value)
    {
        transparentColor = value;
    }

    public double getVerticalResolution()
    {
        return verticalResolution;
    }

    public void setVerticalResolution(double value)
    {
        verticalResolution = value;
    }

    public long getWidth()
    {
        return this.width;
    }

    public void setWidth(long value)
    {
        this.width = value;
    }

    public boolean hasResolution()
    {
        return hasResolution;
    }

    public void setHasResolution(boolean value)
    {
        hasResolution = value;
    }

    public boolean hasTransparentColor()
    {
        return hasTransparentColor;
    }

    public void setHasTransparentColor(boolean value)
    {
        hasTransparentColor = value;
    }

    public int getFilterType()
    {
        return filterType;
    }

    public void setFilterType(int value)
    {
        filterType = value;
    }

    /**
     * Bytes needed for dataValue pixels, computed in floating point and rounded up to a whole
     * byte. For example, 8-bit Truecolor with 5 pixels gives 8*3*5/8 = 15, and 1-bit
     * Grayscale with 10 pixels gives ceil(1.25) = 2.
     */
    public int getBytesForPixels(int dataValue)
    {
        return TypeConverter.doubleToInt(Math.ceil(
            ((getBitDepth() & 0xFF) * getChannelCount() * dataValue / 8.0)));
    }

    /**
     * Whole bytes per pixel, truncated by the shift: 8-bit TruecolorWithAlpha gives 8*4>>3 = 4,
     * 16-bit Truecolor gives 6, and any sub-byte grayscale or indexed depth gives 0. The mask
     * reads the stored byte as unsigned.
     */
    public int getBytesPerPixel()
    {
        return (getBitDepth() & 0xFF) * getChannelCount() >> 3;
    }
}
