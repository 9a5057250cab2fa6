/*
 * Holds a GIF logical screen descriptor: the signature and version bytes, the 16-bit width and
 * height, and the packed, background index and aspect ratio bytes. read parses these from the
 * start of a slice and, depending on optionalBlock, throws or returns null on bad input. write
 * serializes them from position 0 in the same order. The packed byte carries the global palette
 * flag in bit 7 and a palette size exponent in its low three bits; the getters and setters decode
 * and edit these, and computePackedFields builds a new packed byte.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionBaseException;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.lib.imaging.core.system.Array;
import com.belvovio.parser.internal.lib.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentOutOfRangeException;

public class GifScreenDescriptor {
    private final byte[] signature;
    private final byte[] version;
    private int width;
    private int height;
    private byte packedFields;
    private byte backgroundIndex;
    private byte aspectRatio;
    /**
     * Set when setGlobalPalette or setPaletteSize changes the packed byte, and cleared by write.
     */
    private boolean modified;

    public GifScreenDescriptor(int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
        // Uses a fixed six-byte default that read accepts as a supported signature and version.
        this(new byte[]{71, 73, 70, 56, 57, 97}, width, height, packedFields, backgroundIndex, aspectRatio);
    }

    public GifScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFields, byte backgroundIndex, byte aspectRatio) {
        if (formatVersion == null) {
            throw new ArgumentNullException("formatVersion");
        }
        // The first three bytes become the signature and the last three the version.
        if (formatVersion.length != 6) {
            throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
        }
        this.signature = new byte[3];
        this.version = new byte[3];
        Array.copy(Array.boxing(formatVersion), Array.boxing(this.signature), 3);
        Array.copy(Array.boxing(formatVersion), 3, Array.boxing(this.version), 0, 3);
        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundIndex = backgroundIndex;
        this.aspectRatio = aspectRatio;
    }

    public byte getBackgroundIndex() {
        return this.backgroundIndex;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean hasGlobalPalette() {
        // Bit 7 of the packed byte is the global palette flag.
        return (TypeHelper.castToInt(Byte.valueOf(this.packedFields), 6) & 128) != 0;
    }

    public void setGlobalPalette(boolean value) {
        // Only an actual change flips bit 7 and marks the descriptor modified.
        if (value != hasGlobalPalette()) {
            if (value) {
                this.packedFields = (byte) (TypeHelper.castToInt(Byte.valueOf(this.packedFields), 6) | 128);
            } else {
                this.packedFields = (byte) (TypeHelper.castToInt(Byte.valueOf(this.packedFields), 6) & 127);
            }
            this.modified = true;
        }
    }

    public int getPaletteSize() {
        // The low three bits n give 2 << n entries: 0 gives 2, and 7 gives 256.
        return 2 << (TypeHelper.castToInt(Byte.valueOf(this.packedFields), 6) & 7);
    }

    /**
     * Finds the exponent by halving the value until it is 3 or less: 256 halves seven times to 2,
     * giving exponent 7, which reads back as 2 << 7 = 256. A value that is not a power of two is
     * rounded down; 100 gives exponent 5, which reads back as 64.
     */
    public void setPaletteSize(int value) {
        if (value == getPaletteSize()) {
            return;
        }
        byte i = 0;
        while (value > 3) {
            value >>= 1;
            i++;
        }
        // Clear the low three bits first, then OR in the new exponent.
        this.packedFields = (byte) (TypeHelper.castToInt(Byte.valueOf(this.packedFields), 6) & 248);
        this.packedFields = (byte) (TypeHelper.castToInt(Byte.valueOf(this.packedFields), 6) | TypeHelper.castToInt(Byte.valueOf(i), 6));
        this.modified = true;
    }

    /**
     * Builds a packed byte from scratch: the palette exponent in bits 0 to 2 (derived as in
     * setPaletteSize), the sorted flag in bit 3, the color resolution in bits 4 to 6 and the
     * global flag in bit 7. For 16 colors, unsorted, resolution 7 and global, that is 3 | 112 |
     * 128 = 243.
     */
    public static byte computePackedFields(int paletteSize, boolean isGlobalPalette, boolean isPaletteSorted, byte colorResolution) {
        int i = 0;
        while (paletteSize > 3) {
            paletteSize >>= 1;
            i++;
        }
        byte packedFields = (byte) i;
        if (isPaletteSorted) {
            packedFields = (byte) (TypeHelper.castToInt(Byte.valueOf(packedFields), 6) | 8);
        }
        // The range is checked before the shift, since a value of 8 or more shifted left by 4
        // would reach bit 7.
        if (TypeHelper.castToInt(Byte.valueOf(colorResolution), 6) > 7) {
            throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
        }
        byte packedFields2 = (byte) (TypeHelper.castToInt(Byte.valueOf(packedFields), 6) | TypeHelper.castToInt(Byte.valueOf(TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(colorResolution), 6) << 4), 9)), 6));
        if (isGlobalPalette) {
            packedFields2 = (byte) (TypeHelper.castToInt(Byte.valueOf(packedFields2), 6) | 128);
        }
        return packedFields2;
    }

    /**
     * Writes 13 bytes from the start of the stream: signature, version, width and height as 16-bit
     * values, then the packed, background and aspect bytes.
     */
    public void write(StreamSlice stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        stream.setPosition(0L);
        stream.write(this.signature);
        stream.write(this.version);
        stream.write(BitConverter.getBytesUInt16(this.width));
        stream.write(BitConverter.getBytesUInt16(this.height));
        stream.writeByte(this.packedFields);
        stream.writeByte(this.backgroundIndex);
        stream.writeByte(this.aspectRatio);
        this.modified = false;
    }

    /**
     * With optionalBlock set, a short read or an unsupported header returns null instead of
     * throwing CompressionBaseException.
     */
    public static GifScreenDescriptor read(StreamSlice streamContainer, boolean optionalBlock) {
        streamContainer.rewind();
        byte[] header = new byte[6];
        int read = streamContainer.read(header);
        if (read != header.length) {
            if (!optionalBlock) {
                throw new CompressionBaseException(StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{TypeHelper.box(header.length), TypeHelper.box(read)}));
            }
            return null;
        }
        // Accepts the "GIF87a" and "GIF89a" signatures.
        if (TypeHelper.castToInt(Byte.valueOf(header[0]), 6) != 71 || TypeHelper.castToInt(Byte.valueOf(header[1]), 6) != 73 || TypeHelper.castToInt(Byte.valueOf(header[2]), 6) != 70 || TypeHelper.castToInt(Byte.valueOf(header[3]), 6) != 56 || (TypeHelper.castToInt(Byte.valueOf(header[4]), 6) != 57 && TypeHelper.castToInt(Byte.valueOf(header[4]), 6) != 55)) {
            if (!optionalBlock) {
                throw new CompressionBaseException("The GIF version is not supported.");
            }
            return null;
        }
        // The sixth byte must be 97 for both accepted versions.
        if (TypeHelper.castToInt(Byte.valueOf(header[5]), 6) != 97) {
            if (!optionalBlock) {
                throw new CompressionBaseException("The GIF version is not supported.");
            }
            return null;
        }
        // Width is read from offsets 0 to 1 and height from offsets 2 to 3, followed by the
        // packed, background index and aspect ratio bytes.
        byte[] screenData = new byte[7];
        int readScreen = streamContainer.read(screenData);
        if (readScreen != screenData.length) {
            if (!optionalBlock) {
                throw new CompressionBaseException(StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[]{TypeHelper.box(screenData.length), TypeHelper.box(readScreen)}));
            }
            return null;
        }
        // The checked header is passed as formatVersion, so the constructor splits it into
        // signature and version again.
        return new GifScreenDescriptor(header, BitConverter.toUInt16(screenData, 0), BitConverter.toUInt16(screenData, 2), screenData[4], screenData[5], screenData[6]);
    }
}
