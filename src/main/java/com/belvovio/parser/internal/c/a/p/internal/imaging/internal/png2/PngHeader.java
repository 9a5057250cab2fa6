/*
 * Holds the mutable state of one PNG image: header fields, palette, resolution and several flags,
 * each behind a plain getter and setter. Only getChannelCount, getScanlineBytes and
 * getBytesPerPixel derive anything, and they work from the color type and bit depth. An unknown
 * color type makes all three throw. The ObjectItem constructor copies encoding options but leaves
 * width and dataLength at zero, so callers set both afterwards.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

public class PngHeader
{
    /**
     * PngImage2 exposes this as its background color, a packed RGB value, and writePng builds the
     * background chunk from it.
     */
    private int sampleOffset = 0;
    private byte bitDepth;
    private int colorType;
    /**
     * PngImage2 reports this as hasAlphaChannel; when it is true, writePng writes a background
     * chunk.
     */
    private boolean transparent;
    /**
     * Holds the image's row count, because PngImage2.getHeight reads its height from this field.
     */
    private long width;
    private double xResolution;
    private byte interlaceMethod;
    private ColorMapData palette;
    private int paletteIndex;
    /**
     * PngImage2 also uses this as its active frame index. When the sRGB flag is set, writePng
     * reads it as the packed transparent colour.
     */
    private int filterMethod = 0;
    private double yResolution;
    /**
     * Holds the pixel width of each row, not a byte count; PngImage2.getWidth reads it.
     */
    private long dataLength;
    private boolean hasPhysicalSize;
    /**
     * PngImage2 exposes this as isPremultiplied; when it is set, writePng emits a transparency
     * chunk for non-alpha types.
     */
    private boolean hasSRGB;
    private int rowBytes;

    public PngHeader()
    {
    }

    public PngHeader(ObjectItem clsTag)
    {
        setColorType(clsTag.getColorType());
        setPaletteIndex(clsTag.getTransparentIndex());
        // Resolution comes from the chromaticity object, whose Y and X become the y and x
        // resolution. When that object is absent, hasPhysicalSize is cleared and the canvas
        // defaults apply.
        setHasPhysicalSize(clsTag.getChromaticity() != null);
        if (clsTag.getChromaticity() != null)
        {
            setYResolution(clsTag.getChromaticity().getY());
            setXResolution(clsTag.getChromaticity().getX());
        }

        // Stores 1 for interlaced and 0 otherwise; PngImage2.writeTo treats only 1 as interlaced.
        setInterlaceMethod(TypeUtils.castToByte(clsTag.isInterlaced() ? 1 : 0, 9));
        setPalette(clsTag.getColorMap());
        setRowBytes(clsTag.getRowBytes());
        setBitDepth(clsTag.getBitDepth());
    }

    public int getSampleOffset()
    {
        return sampleOffset;
    }

    public void setSampleOffset(int value)
    {
        sampleOffset = value;
    }

    public byte getBitDepth()
    {
        return bitDepth;
    }

    public void setBitDepth(byte value)
    {
        bitDepth = value;
    }

    public int getColorType()
    {
        return colorType;
    }

    public void setColorType(int value)
    {
        colorType = value;
    }

    public int getChannelCount()
    {
        // Channels per color type: gray and indexed have 1, gray plus alpha 2, truecolor 3 and
        // truecolor plus alpha 4. Codes 1, 5 and anything above 6 throw.
        switch (getColorType())
        {
            case 0:
                return 1;
            case 6:
                return 4;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean isTransparent()
    {
        return transparent;
    }

    public void setTransparent(boolean value)
    {
        transparent = value;
    }

    public long getWidth()
    {
        return width;
    }

    public void setWidth(long value)
    {
        width = value;
    }

    public double getXResolution()
    {
        return xResolution;
    }

    public void setXResolution(double value)
    {
        xResolution = value;
    }

    public byte getInterlaceMethod()
    {
        return interlaceMethod;
    }

    public void setInterlaceMethod(byte value)
    {
        interlaceMethod = value;
    }

    public ColorMapData getPalette()
    {
        return palette;
    }

    public void setPalette(ColorMapData value)
    {
        palette = value;
    }

    public int getPaletteIndex()
    {
        return paletteIndex;
    }

    public void setPaletteIndex(int value)
    {
        paletteIndex = value;
    }

    public int getFilterMethod()
    {
        return filterMethod;
    }

    public void setFilterMethod(int value)
    {
        filterMethod = value;
    }

    public double getYResolution()
    {
        return yResolution;
    }

    public void setYResolution(double value)
    {
        yResolution = value;
    }

    public long getDataLength()
    {
        return dataLength;
    }

    public void setDataLength(long value)
    {
        dataLength = value;
    }

    public boolean hasPhysicalSize()
    {
        return hasPhysicalSize;
    }

    public void setHasPhysicalSize(boolean value)
    {
        hasPhysicalSize = value;
    }

    public boolean hasSRGBFlag()
    {
        return hasSRGB;
    }

    public void setSRGBFlag(boolean value)
    {
        hasSRGB = value;
    }

    public int getRowBytes()
    {
        return rowBytes;
    }

    public void setRowBytes(int value)
    {
        rowBytes = value;
    }

    /**
     * Rounds bits up to whole bytes, e.g. depth 8, 3 channels, width 10 gives 240 bits, so 30 bytes;
     * depth 1, 1 channel, width 10 gives 1.25, which rounds up to 2.
     */
    public int getScanlineBytes(int width)
    {
        return TypeUtils.toInt(Math.ceil((getBitDepth() & 0xff) * getChannelCount() * width / 8.0));
    }

    public int getBytesPerPixel()
    {
        // The shift is integer division by 8. Depth 8 with 4 channels gives 32 >> 3 = 4, and depth
        // 16 truecolor gives 6. Depths below 8 with one channel give 0.
        return (getBitDepth() & 0xff) * getChannelCount() >> 3;
    }
}
