package com.belvovio.parser.internal.tiff;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ResultFilterBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * This class is used to specify serialization options of image as GIF file.
 *
 */
public class GifOptions extends ResultFilterBase
{

    /**
     * Initializes a new instance of the GifOptions class.
     */
    public GifOptions()
    {
    }

    /**
     * Initializes a new instance of the GifOptions class.
     * <param name="options">Another instance of the GifOptions to copy parameters from.</param>
     */
    public GifOptions(GifOptions options)
    {
        // Color resolution is copied directly, bypassing the range check in setColorResolution.
        // The source value came from that setter or is the default 0, so it is already within 0-7.
        super(options);
        this.hasGlobalColorTable = options.hasGlobalColorTable;
        this.backgroundColorIndex = options.backgroundColorIndex;
        this.pixelAspectRatio = options.pixelAspectRatio;
        this.sortedColors = options.sortedColors;
        this.colorResolution = options.colorResolution;
        this.transparencyEnabled = options.transparencyEnabled;
        this.hasLocalColorTable = options.hasLocalColorTable;
    }

    /**
     * Transparency is on by default and must be switched off explicitly.
     */
    private boolean transparencyEnabled = true;

    /**
     * Indicates whether GIF should support transparency.
     * <returns>
     * Indicates whether GIF should support transparency.
     * </returns>
     */
    public boolean isTransparencyEnabled()
    {
        return transparencyEnabled;
    }

    /**
     * Specifies whether to support transparent pixel or not.
     * <value>Indicates whether GIF should support transparency.</value>
     */
    public void setTransparencyEnabled(boolean value)
    {
        transparencyEnabled = value;
    }

    /**
     * The default 0 is the lowest allowed value.
     */
    private byte colorResolution;

    /**
     * Gets image color resolution.
     * <returns>
     * The number of bits per primary color available to the original image (min=0, max=7)
     * </returns>
     */
    public byte getColorResolution()
    {
        return colorResolution;
    }


    /**
     * Sets image color resolution.
     * <value>The number of bits per primary color available to the original image (min=0, max=7)</value>
     */
    public void setColorResolution(byte value)
    {
        // The limit 7 is the largest value that fits the 3-bit color resolution field of the GIF
        // logical screen descriptor. On a throw the previous value is kept.
        if (TypeUtils.castTo(value, 6) > 7)
        {
            throw new ArgumentOutOfRangeException2("value", "The maximal value for color resolution is 7.");
        }

        colorResolution = value;
    }

    private boolean sortedColors;

    /**
     * Gets a value indicating whether the Global Color Table is sorted.
     * <returns>{@code true} if the Global Color Table is sorted.</returns>
     */
    public boolean isSortedColors()
    {
        return this.sortedColors;
    }


    /**
     * Sets a value indicating whether the Global Color Table is sorted.
     * <value>{@code true} if the Global Color Table is sorted.</value>
     */
    public void setSortedColors(boolean value)
    {
        this.sortedColors = value;
    }

    /**
     * This is stored as given, with no range check.
     */
    private byte pixelAspectRatio;

    /**
     * Gets the pixel aspect ratio.
     * <returns>
     * The pixel aspect ratio.
     * </returns>
     */
    public byte getPixelAspectRatio()
    {
        return this.pixelAspectRatio;
    }


    /**
     * Sets the pixel aspect ratio.
     * <value>The pixel aspect ratio.</value>
     */
    public void setPixelAspectRatio(byte value)
    {
        this.pixelAspectRatio = value;
    }

    /**
     * This accepts any byte and is not checked against the size of the global color table.
     */
    private byte backgroundColorIndex;

    /**
     * Gets the index in the Global Color Table for the Background Color.
     * <returns>
     * The index of the background color in the Global Color Table.
     * </returns>
     */
    public byte getBackgroundColorIndex()
    {
        return this.backgroundColorIndex;
    }


    /**
     * Sets the index in the Global Color Table for the Background Color.
     * <value>The index of the background color in the Global Color Table.</value>
     */
    public void setBackgroundColorIndex(byte value)
    {
        this.backgroundColorIndex = value;
    }

    /**
     * By default a global color table is written and a local one is not.
     */
    private boolean hasGlobalColorTable = true;

    /**
     * Gets a value indicating whether the global color table is stored in gif.
     * <returns>
     * {@code true} if color table is stored in gif; otherwise, {@code false}.
     * </returns>
     */
    public boolean isGlobalColorTable()
    {
        return this.hasGlobalColorTable;
    }


    /**
     * Sets a value indicating whether the global color table is stored in gif.
     * <value>{@code true} if color table is stored in gif; otherwise, {@code false}.</value>
     */
    public void setGlobalColorTable(boolean value)
    {
        this.hasGlobalColorTable = value;
    }

    private boolean hasLocalColorTable;

    /**
     * Gets a value indicating whether the local color table is stored in gif.
     * <returns>
     * {@code true} if local color table is stored in gif; otherwise {@code false}.
     * </returns>
     */
    public boolean isLocalColorTable()
    {
        return this.hasLocalColorTable;
    }


    /**
     * Sets a value indicating whether the local color table is stored in gif.
     * <value>{@code true} if local color table is stored in gif; otherwise {@code false}.</value>
     */
    public void setLocalColorTable(boolean value)
    {
        this.hasLocalColorTable = value;
    }
}
