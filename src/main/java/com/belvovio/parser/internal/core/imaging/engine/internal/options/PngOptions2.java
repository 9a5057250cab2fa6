/*
 * Holds the settings for writing a PNG image, starting as RGB color type, 8-bit depth, compression
 * level 6 and filter mode 0. Only the compression level setter checks its range. Color type and
 * bit depth are stored unchecked, so they can be set in either order, and their pairing is checked
 * only when validateColorType is called.
 */
package com.belvovio.parser.internal.core.imaging.engine.internal.options;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorModelHolder;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.ArgumentOutOfRangeException;

/**
 * Options for saving a PNG image.
 */
public class PngOptions2 extends ColorModelHolder {
    /**
     * Type of color to be written to file.
     */
    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    /**
     * Starts at 2, the RGB case in validateColorType, which passes with the default bit depth of
     * 8.
     */
    private int colorType = 2;

    /**
     * Gets a value indicating whether file is interlaced.
     */
    public boolean isInterlaced() {
        return this.interlaced;
    }

    public void setInterlaced(boolean value) {
        this.interlaced = value;
    }

    private boolean interlaced;

    /**
     * Gets filter method.
     */
    public int getFilterMode() {
        return this.filterMode;
    }

    /**
     * Private with no setter, so it stays 0 for every instance.
     */
    private int filterMode = 0;

    /**
     * Gets compression. From 0 to 9.
     */
    public int getCompressionLevel() {
        return compressionLevel;
    }

    /**
     * Sets compression. From 0 to 9.
     */
    public void setCompressionLevel(int value) {
        // Both bounds are inclusive: 0 and 9 are accepted. Values such as -1 or 10 throw and leave
        // the previous level in place, 6 by default.
        if ((value <= 9) && (value >= 0)) {
            compressionLevel = value;
        } else {
            throw new ArgumentOutOfRangeException("value", "Compresion must be in 0-9 range.");
        }
    }

    private int compressionLevel = 6;

    /**
     * Gets bit depth of result image.
     */
    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Kept as a byte; validateColorType widens it with TypeHelper.castToInt32 before each
     * comparison.
     */
    private byte bitDepth = 8;

    /**
     * Checks that the bit depth is supported for the color type.
     */
    public void validateColorType() {
        // Color types 2, 4 and 6 accept only depth 8, while 0 and 3 accept 1, 2, 4 or 8. Any other
        // color type, such as 5, throws ArgumentOutOfRangeException rather than
        // CompressionException.
        switch (this.getColorType()) {
            case 0: // Grayscale.
                // For example, a depth of 16 with color type 0 matches none of the four allowed
                // values and throws.
                if (TypeHelper.castToInt32(bitDepth, 6) != 1 && TypeHelper.castToInt32(bitDepth, 6) != 2
                        && TypeHelper.castToInt32(bitDepth, 6) != 4 && TypeHelper.castToInt32(bitDepth, 6) != 8) {
                    throw new CompressionException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }

                break;

            case 2: // RGB.
                if (TypeHelper.castToInt32(bitDepth, 6) != 8) {
                    throw new CompressionException("Bit depth of 8 bits are supported for RGB images.");
                }

                break;

            case 3: // Palette.
                if (TypeHelper.castToInt32(bitDepth, 6) != 1 && TypeHelper.castToInt32(bitDepth, 6) != 2
                        && TypeHelper.castToInt32(bitDepth, 6) != 4 && TypeHelper.castToInt32(bitDepth, 6) != 8) {
                    throw new CompressionException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }

                break;

            case 4: // Grayscale and alpha channel.
                if (TypeHelper.castToInt32(bitDepth, 6) != 8) {
                    throw new CompressionException(
                            "Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }

                break;

            case 6:
                // RGB with alpha.
                if (TypeHelper.castToInt32(bitDepth, 6) != 8) {
                    throw new CompressionException("Bit depth of 8 bits are supported for RGBA images.");
                }

                break;

            default:
                // Reached for any color type without a case, whatever the bit depth.
                throw new ArgumentOutOfRangeException();
        }
    }
}
