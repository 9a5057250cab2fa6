/*
 * Holds PNG encoding settings: color type, filter flag, interlace method, compression level and
 * bit depth. Only the compression setter checks its input. The pairing of color type and bit depth
 * is checked only when validateBitDepth is called, so set both values first and validate
 * afterwards.
 */
package com.belvovio.parser.internal.c.a.s.internal.png4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ImageContext;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.errors.WrappedException;

/// <summary>
/// Represents the options for PNG images.
/// </summary>
public class PngOptions2 extends ImageContext {
    private int colorType;
    private boolean filterEnabled;
    /**
     * Has no setter, so it keeps the 0 assigned by the constructor.
     */
    private int interlaceMethod;
    private int compressionLevel;
    private byte bitDepth;

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public boolean getFilterEnabled() {
        return this.filterEnabled;
    }

    public void setFilterEnabled(boolean value) {
        this.filterEnabled = value;
    }

    public int getInterlaceMethod() {
        return this.interlaceMethod;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        // Accepts 0 to 9 inclusive; 10 or -1 throws and leaves the previous level in place.
        if (value > 9 || value < 0) {
            throw new ArgumentOutOfRangeException("value", "Compresion must be in 0-9 range.");
        }
        this.compressionLevel = value;
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    /**
     * Defaults are color type 2 with bit depth 8, a pair that passes validateBitDepth, plus
     * compression level 6; filterEnabled starts false.
     */
    public PngOptions2() {
        this.colorType = 2;
        this.interlaceMethod = 0;
        this.compressionLevel = 6;
        this.bitDepth = 8;
    }

    public void validateBitDepth() {
        // Allowed depths follow the PNG color type codes. 0 grayscale and 3 palette take 1, 2, 4
        // or 8 bits, while 2 RGB, 4 grayscale with alpha and 6 RGBA accept only 8 here.
        switch (getColorType()) {
            case 0:
                // A grayscale depth of 16 fails this check and throws.
                if (ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 1 && ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 2 && ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 4 && ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new WrappedException("Bit depth of 1, 2, 4 or 8 bits are supported for grayscale images.");
                }
                break;
            case 2:
                if (ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new WrappedException("Bit depth of 8 bits are supported for RGB images.");
                }
                break;
            case 3:
                if (ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 1 && ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 2 && ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 4 && ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new WrappedException("Bit depth of 1, 2, 4 or 8 bits are supported for palette images.");
                }
                break;
            case 4:
                if (ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new WrappedException("Bit depth of 8 bits are supported for grayscale images with alpha channel.");
                }
                break;
            case 6:
                if (ObjectCasts.toInt32(Byte.valueOf(this.bitDepth), 6) != 8) {
                    throw new WrappedException("Bit depth of 8 bits are supported for RGBA images.");
                }
                break;
            // Any other color type, such as 1 or 5, throws ArgumentOutOfRangeException.
            default:
                throw new ArgumentOutOfRangeException();
        }
    }
}
