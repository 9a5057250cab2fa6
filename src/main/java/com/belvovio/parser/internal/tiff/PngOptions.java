package com.belvovio.parser.internal.tiff;

import com.belvovio.parser.internal.engine.api.base.internal.errors.CodecException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ResultFilterBase;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Defines settings for saving images in PNG format.
 *
 */
public class PngOptions extends ResultFilterBase
{

    /**
     * <p>
     * Initializes a new instance of the PngOptions class.
     * <p>A <b>PngOptions</b> instance defines the color type of output image file and its interlacing method.
     *
     */
    public PngOptions()
    {
    }

    /**
     * Initializes a new instance of the PngOptions class by copying parameters from the specified instance.
     * <param name="options">Another instance to copy parameters from.</param>
     */
    public PngOptions(PngOptions options)
    {
        super(options);
        // The field is written directly, bypassing the 0-9 check in setCompressionLevel. The
        // source value was set by that setter or is the default 6, so it is already in range.
        this.compressionLevel = options.compressionLevel;
        this.setColorType(options.getColorType());
        this.setFilterType(options.filterType);
        this.setInterlaced(options.interlaced);
        this.setColorType(options.getSourceColorType());
        this.setBitDepth(options.getBitDepth());
    }

    /**
     * The default 2 together with the default bit depth 8 passes validateBitDepth, so a new
     * instance validates without any setup.
     */
    private int colorType = 2;

    /**
     * Gets type of output image. The default value is 2 (RGB).
     * <returns>
     * The color type as an integer.
     * </returns>
     */
    public int getColorType()
    {
        return colorType;
    }


    /**
     * Sets type of output image as an integer. The default value is 2 (RGB).
     * <value>Type of output image.</value>
     */
    public void setColorType(int value)
    {
        colorType = value;
    }

    private boolean interlaced;

    /**
     * Gets a value indicating whether the output image file is interlaced.
     * <returns>
     * {@code true} if in interlaced mode; otherwise, {@code false}.
     * </returns>
     */
    public boolean isInterlaced()
    {
        return interlaced;
    }


    /**
     * Sets a value indicating whether the output image file is interlaced.
     * <value>{@code true} if in interlaced mode; otherwise, {@code false}.</value>
     */
    public void setInterlaced(boolean value)
    {
        interlaced = value;
    }

    private int filterType;

    /**
     * Gets png filter type for output image file.
     * <returns>
     * The filter type as an integer.
     * </returns>
     */
    public int getFilterType()
    {
        return filterType;
    }

    /**
     * Sets png filter type for output image file.
     * The filter type as an integer.
     */
    public void setFilterType(int value)
    {
        filterType = value;
    }


    /**
     * This changes only through setCompressionLevel or the copy constructor, so it stays within
     * 0-9.
     */
    private int compressionLevel = 6;

    /**
     * Specifies the compression level of output PNG image. Value should be in 0-9 range, where 0 means highest image quality without compression and 9 means smallest image file size.
     * <returns>
     * The value in 0-9 range; 0 means best quality but little compression. The default value is 6.
     * </returns>
     */
    public int getCompressionLevel()
    {
        return this.compressionLevel;
    }


    /**
     * Specifies the compression level of output PNG file. Value should be in 0-9 range, where 0 means highest image quality without compression and 9 means smallest image file size.
     * <value>
     * The value in 0-9 range; 0 means best quality but little compression.
     * </value>
     */
    public void setCompressionLevel(int value)
    {
        // Both bounds are inclusive: 0 and 9 are accepted, -1 and 10 throw. On a throw the
        // previous level is kept.
        if (value > 9 || value < 0)
        {
            throw new ArgumentOutOfRangeException2("value", "Compresion must be in 0-9 range.");
        }
        this.compressionLevel = value;
    }

    /**
     * The setter accepts any byte. Whether it fits the color type is checked only in
     * validateBitDepth.
     */
    private byte bitDepth = 8;

    /**
     * Gets number of bits per color channel in the output image.
     * <returns>
     * Number of bits per color channel in the output image.
     * </returns>
     */
    public byte getBitDepth()
    {
        return bitDepth;
    }


    /**
     * Sets number of bits per color channel in the output image.
     * <value>
     * Number of bits per color channel in the output image.
     * </value>
     */
    public void setBitDepth(byte value)
    {
        bitDepth = value;
    }

    /**
     * Validates supported bit depth for target color type.
     *
     */
    public void validateBitDepth()
    {
        // Call this after both color type and bit depth are final, because neither setter checks
        // the pair. Only the codes 0, 2, 3, 4 and 6 are accepted.
        switch (this.getColorType())
        {
            // palette
            case 3:
                if (TypeUtils.castTo(this.bitDepth, 6) != 1 && TypeUtils.castTo(this.bitDepth, 6) != 2 && TypeUtils.castTo(this.bitDepth, 6) != 4 && TypeUtils.castTo(this.bitDepth, 6) != 8)
                {
                    throw new CodecException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }

                break;

            // grayscale
            case 0:
                if (TypeUtils.castTo(this.bitDepth, 6) != 1 && TypeUtils.castTo(this.bitDepth, 6) != 2 && TypeUtils.castTo(this.bitDepth, 6) != 4 && TypeUtils.castTo(this.bitDepth, 6) != 8)
                {
                    throw new CodecException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }

                break;

            // RGB
            case 2:
                // Only 8 is accepted for RGB, grayscale with alpha and RGBA, so a bit depth of 16
                // throws for these types.
                if (TypeUtils.castTo(this.bitDepth, 6) != 8)
                {
                    throw new CodecException("Bit depth of 8 bits are supported for RGB images.");
                }

                break;

            // grayscale with alpha
            case 4:
                if (TypeUtils.castTo(this.bitDepth, 6) != 8)
                {
                    throw new CodecException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }

                break;

            // RGBA
            case 6:
                if (TypeUtils.castTo(this.bitDepth, 6) != 8)
                {
                    throw new CodecException("Bit depth of 8 bits are supported for RGBA images.");
                }

                break;

            // An unknown color type, for example 1 or 5, throws ArgumentOutOfRangeException2
            // rather than CodecException. A caller that catches only CodecException will not see
            // it.
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }



}
