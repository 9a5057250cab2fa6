package com.belvovio.parser.internal.lib.core.shared.internal.pngimage;

import com.belvovio.parser.internal.lib.core.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.png4.PngOptions2;
import com.belvovio.parser.internal.lib.core.shared.ms.System.MathHelper;

public class ImageHeaderInfo
{
    private int frameIndex = 0;

    /**
     * Gets a bit depth of one color component.
     */
    private byte bitDepth;

    /**
     * Gets the color type.
     */
    private int colorType;

    private boolean interlaced;

    /**
     * Image height in pixels.
     */
    private long dataOffset;

    /**
     * Horizontal resolution taken from the options.
     */
    private double scaleX;

    /**
     * 1 when filtering is enabled, otherwise 0.
     */
    private byte flagsByte;

    /**
     * Gets the palette.
     */
    private IndexMap palette;

    private int transparentIndex = 0;

    /**
     * Vertical resolution taken from the options.
     */
    private double scaleY;

    /**
     * Image width in pixels.
     */
    private long timestamp;

    /**
     * Whether a resolution was given in the options.
     */
    private boolean transparent;

    private boolean compressed;

    private int stride;

    private int tileSize;

    /**
     * Initializes a new empty instance.
     */
    public ImageHeaderInfo()
    {
    }

    /**
     * Initializes a new instance from the specified options.
     * 
     * @param options The options to read the settings from.
     */
    public  ImageHeaderInfo(PngOptions2 options)
    {
        this.setColorType(options.getColorType());
        // The compression level is kept in tileSize and the interlace method in stride; nothing
        // else in these files reads them.
        this.tileSize = options.getCompressionLevel();
        // Transparent here only records that a resolution was supplied; without one the scales
        // stay 0.
        this.setTransparent(options.getResolution() != null);
        if (options.getResolution() != null)
        {
            this.scaleY = options.getResolution().getY();
            this.scaleX = options.getResolution().getX();
        }
        // Stored as 1 or 0 so IndexedImage.save can compare the byte with 1.
        this.flagsByte = ObjectCasts.toByte(options.getFilterEnabled() ? 1 : 0, 9);
        this.palette = options.getPalette();
        this.stride = options.getInterlaceMethod();
        this.setBitDepth(options.getBitDepth());
    }

    public int getFrameIndex()
    {
        return frameIndex;
    }

    public void setFrameIndex(int value)
    {
        frameIndex = value;
    }
    /**
     * Gets a bit depth of one color component.
     */
    public byte getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(byte value)
    {
        bitDepth = value;
    }
    /**
     * Gets the color type.
     */
    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int value)
    {
        colorType = value;
    }

    /**
     * Gets a number of color components.
     */
    public int getChannelCount()
    {
        // Channel counts follow the PNG colour types; any other type throws, including from
        // pixelsToBytes and getRowBytes.
        switch (this.getColorType())
        {
            case 0: { return 1; }
            case 2: { return 3; }
            case 3: { return 1; }
            case 4: { return 2; }
            case 6: { return 4; }
            default: throw new ArgumentOutOfRangeException();
        }
    }

    public boolean isInterlaced()
    {
        return interlaced;
    }

    public void setInterlaced(boolean value)
    {
        interlaced = value;
    }
    /**
     * Gets the image height in pixels.
     */
    public long getDataOffset()
    {
        return dataOffset;
    }

    public void setDataOffset(long value)
    {
        dataOffset = value;
    }
    /**
     * Gets the horizontal resolution.
     */
    public double getScaleX()
    {
        return scaleX;
    }

    public byte getFlagsByte()
    {
        return flagsByte;
    }

    /**
     * Gets the palette.
     */
    public IndexMap getPalette()
    {
        return palette;
    }

    public int getTileSize()
    {
        return tileSize;
    }

    public int getTransparentIndex()
    {
        return transparentIndex;
    }

    public void setTransparentIndex(int value)
    {
        transparentIndex = value;
    }
    /**
     * Gets the vertical resolution.
     */
    public double getScaleY()
    {
        return scaleY;
    }

    /**
     * Gets the image width in pixels.
     */
    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long value)
    {
        timestamp = value;
    }

    public boolean isTransparent()
    {
        return transparent;
    }

    public void setTransparent(boolean value)
    {
        transparent = value;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public void setCompressed(boolean value)
    {
        compressed = value;
    }

    public int getStride()
    {
        return stride;
    }

    /**
     * Gets the number of bytes needed for the given number of pixels, rounded up.
     * 
     * @param width Number of pixels.
     * @return int
     */
    public int pixelsToBytes(int width)
    {
        // Bits are rounded up to whole bytes, e.g. depth 1, one channel, 10 pixels gives 10 / 8 =
        // 1.25, so 2.
        return ObjectCasts.toInt32(MathHelper.ceiling((((ObjectCasts.toInt32(this.getBitDepth(), 6) * this.getChannelCount()) * width) / 8.0)), 14);
    }

    /**
     * Gets the number of whole bytes per pixel.
     */
    public int getRowBytes()
    {
        // Depths below 8 bits yield 0 here, e.g. depth 4 grey gives 4 >> 3 = 0; use pixelsToBytes
        // for partial bytes.
        return ObjectCasts.toInt32(this.getBitDepth(), 6) * this.getChannelCount() >> 3;
    }
}
