/*
 * Holds the six-byte signature and version block and the seven-byte logical screen descriptor of a
 * GIF stream, parsing them with readFrom and writing them back with writeTo. readFrom rewinds the
 * stream, checks the six leading bytes against fixed values, then reads the descriptor and builds
 * an instance, while writeTo writes the same thirteen bytes back at position zero. Every setter
 * for a descriptor field or for a bit group inside packedFields changes state only when the new
 * value differs, and each such change raises the modified flag, which only writeTo clears.
 * buildPackedFields composes the same bit layout that the accessors decode, for callers building a
 * header from scratch.
 */
package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.loading.ImageLoadException;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.thirdparty.imaging.barcode.internal.ms.System.Text.Encoding2;

/**
 * Represents the Logical Screen Descriptor.
 * The descriptor immediately follows GIF header and includes information about image size and resolution as well as global color table description.
 */
public class GifHeader2 {
    /**
     * Byte counts of the signature-plus-version block and of the descriptor after it; the
     * constructor and readFrom use the literal values 6 and 7 directly.
     */
    private static final int HEADER_SIZE = 6;
    private static final int DESCRIPTOR_SIZE = 7;

    /**
     * Split from the six format bytes: signature holds bytes 0 to 2 and version holds bytes 3 to
     * 5. Both are fixed at construction and written back unchanged by writeTo.
     */
    private final byte[] signature;
    private final byte[] version;

    // Width of the Logical Screen in pixels.
    private int width;

    // Height of the Logical Screen in pixels.
    private int height;

    // Contains packed fields. See subproperties.
    private byte packedFields;

    // Index of the background color in the global color table.
    private byte backgroundColorIndex;

    // Contains a value used in
    // computing an approximation of the aspect ratio of the original image.
    private byte pixelAspectRatio;

    /**
     * Set by any setter that actually changes a value and reset only by writeTo, so a freshly
     * constructed or freshly read header starts unmodified.
     */
    private boolean modified;

    public GifHeader2(int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
        // Uses a fixed six-byte default whose fifth byte is 57, one of the two values readFrom
        // accepts in that position.
        this(new byte[]{71, 73, 70, 56, 57, 97}, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
    }

    public GifHeader2(byte[] formatBytes, int width, int height, byte packedFields, byte backgroundColorIndex, byte pixelAspectRatio) {
        if (formatBytes == null) {
            throw new ArgumentNullException2("formatVersion");
        }
        // Exactly six bytes are required because the first three become the signature and the last
        // three the version. Any other length throws before any field is set.
        if (formatBytes.length != 6) {
            throw new ArgumentOutOfRangeException2("formatVersion", "Expected exactly 6 bytes.");
        }

        this.signature = new byte[3];
        this.version = new byte[3];

        ArrayUtils.copy(formatBytes, this.signature, 3);
        ArrayUtils.copyRange(formatBytes, 3, this.version, 0, 3);

        this.width = width;
        this.height = height;
        this.packedFields = packedFields;
        this.backgroundColorIndex = backgroundColorIndex;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * Index of the background color in the global color table.
     */
    public byte getBackgroundColorIndex() {
        return this.backgroundColorIndex;
    }

    public void setBackgroundColorIndex(byte value) {
        // Both values go through the same TypeUtils conversion before comparing, so setting the
        // current index again leaves modified false.
        if (TypeUtils.castToInt(Byte.valueOf(value), 6) != TypeUtils.castToInt(Byte.valueOf(this.backgroundColorIndex), 6)) {
            this.backgroundColorIndex = value;
            this.modified = true;
        }
    }

    public String getSignature() {
        return Encoding2.getASCII().getString(this.signature, 0, this.signature.length);
    }

    public String getVersion() {
        return Encoding2.getASCII().getString(this.version, 0, this.version.length);
    }

    /**
     * Width of the Logical Screen in pixels.
     */
    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        // Change detection compares the values after TypeUtils.castToUInt16, so only a difference
        // in that 16-bit form raises modified. The full int is still stored, and writeTo later
        // keeps only its low 16 bits.
        if (TypeUtils.castToUInt16(Integer.valueOf(value), 8) != TypeUtils.castToUInt16(Integer.valueOf(this.width), 8)) {
            this.width = value;
            this.modified = true;
        }
    }

    /**
     * Height of the Logical Screen in pixels.
     */
    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        if (TypeUtils.castToUInt16(Integer.valueOf(value), 8) != TypeUtils.castToUInt16(Integer.valueOf(this.height), 8)) {
            this.height = value;
            this.modified = true;
        }
    }

    public byte getPixelAspectRatio() {
        return this.pixelAspectRatio;
    }

    public void setPixelAspectRatio(byte value) {
        if (TypeUtils.castToInt(Byte.valueOf(this.pixelAspectRatio), 6) != TypeUtils.castToInt(Byte.valueOf(value), 6)) {
            this.pixelAspectRatio = value;
            this.modified = true;
        }
    }

    /**
     * Flag indicating whether a Global Color Table is included.
     */
    public boolean hasGlobalColorTable() {
        // Bit 7 of packedFields is the global color table flag; for example, packed 0xF7 has it
        // set while 0x77 does not.
        return (TypeUtils.castToInt(Byte.valueOf(this.packedFields), 6) & (1 << 7)) != 0;
    }

    public void setGlobalColorTable(boolean value) {
        if (value != this.hasGlobalColorTable()) {
            if (value) {
                // Only bit 7 is touched, so the resolution, sort and size bits keep their values.
                this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) | (1 << 7));
            } else {
                this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) & ~(1 << 7));
            }
            this.modified = true;
        }
    }

    public boolean isSorted() {
        // Bit 3 of packedFields holds the sort flag, between the resolution bits above it and the
        // size bits below it.
        return (TypeUtils.castToInt(Byte.valueOf(this.packedFields), 6) & (1 << 3)) != 0;
    }

    public void setSorted(boolean value) {
        if (value != this.isSorted()) {
            if (value) {
                this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) | (1 << 3));
            } else {
                this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) & ~(1 << 3));
            }
            this.modified = true;
        }
    }

    public byte getColorResolution() {
        // Extracts bits 4 to 6: for packed 0xD5, masking with 0x70 gives 0x50, and shifting right
        // by 4 gives 5.
        return TypeUtils.castToByte(
                Integer.valueOf((TypeUtils.castToInt(Byte.valueOf(this.packedFields), 6) & (7 << 4)) >> 4),
                9);
    }

    public void setColorResolution(byte value) {
        if (TypeUtils.castToInt(Byte.valueOf(value), 6) != TypeUtils.castToInt(Byte.valueOf(this.getColorResolution()), 6)) {
            // Clearing bits 4 to 6 first lets the OR below replace the old resolution instead of
            // merging with it. The new value is masked to three bits so it cannot spill into bit
            // 7; for example, 5 becomes 0x50 and 9 becomes 0x10.
            this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) & ~(0x7 << 4));
            this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) | TypeUtils.castByteToInt(TypeUtils.castToByte(
                            Integer.valueOf((TypeUtils.castToInt(Byte.valueOf(value), 6) & 0x07) << 4),
                            9),
                    6));
            this.modified = true;
        }
    }

    public int getGlobalColorTableSize() {
        // The low three bits hold an exponent n, and the table size is 2 shifted left by n, so n =
        // 0 gives 2 entries and n = 7 gives 256.
        return 2 << (TypeUtils.castByteToInt(this.packedFields, 6) & 0x7);
    }

    public void setGlobalColorTableSize(int value) {
        if (value != this.getGlobalColorTableSize()) {
            // Counts how many right shifts bring the value down to 2 or 3 and stores that count as
            // the exponent: 256 halves seven times to reach 2, giving 7, and 8 gives 2. A value
            // that is not a power of two rounds down, so 6 shifts once to 3 and reads back as 4,
            // while 0 to 3 all store 0 and read back as 2.
            byte raisedToo = 0;
            while (value > 3) {
                value = value >> 1;
                raisedToo++;
            }

            // Clears the three size bits before ORing in the new exponent so the previous
            // exponent's bits do not survive.
            this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) & ~(0x07));
            this.packedFields = (byte) (TypeUtils.castByteToInt(this.packedFields, 6) | TypeUtils.castByteToInt(raisedToo, 6));
            this.modified = true;
        }
    }

    /**
     * Composes a packed byte from its parts: the size exponent from the same halving loop as
     * setGlobalColorTableSize goes in bits 0 to 2, sorted in bit 3, resolution in bits 4 to 6 and
     * the global table flag in bit 7. For size 256, global true, sorted false and resolution 7,
     * the result is 7 | 0x70 | 0x80 = 0xF7.
     */
    public static byte buildPackedFields(int colorTableSize, boolean globalColorTable, boolean sorted, byte colorResolution) {

        byte raisedToo = 0;
        while (colorTableSize > 3) {
            colorTableSize = colorTableSize >> 1;
            raisedToo++;
        }

        byte packedFields = raisedToo;
        if (sorted) {
            packedFields = (byte) (TypeUtils.castByteToInt(packedFields, 6) | (1 << 3));
        }
        // A resolution above 7 shifted left by 4 would reach bit 7 and collide with the global
        // flag, so such values are rejected here.
        if (TypeUtils.castByteToInt(colorResolution, 6) > 7) {
            throw new ArgumentOutOfRangeException2("colorResolution", "The color resolution must be in 0-7 range.");
        }
        packedFields = (byte) (TypeUtils.castByteToInt(packedFields, 6) | TypeUtils.castByteToInt(TypeUtils.castToByte(
                Integer.valueOf(TypeUtils.castToInt(Byte.valueOf(colorResolution), 6) << 4),
                9), 6));
        if (globalColorTable) {
            packedFields = (byte) (TypeUtils.castByteToInt(packedFields, 6) | (1 << 7));
        }

        return packedFields;
    }

    public void writeTo(OffsetStream stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // Writing starts at position 0, so the 13 bytes overwrite the start of the stream in this
        // order: 3 signature, 3 version, 2 width, 2 height, then packed fields, background index
        // and aspect ratio.
        stream.setPosition(0);
        stream.writeBytes(this.signature);
        stream.writeBytes(this.version);
        // Width and height are written as little-endian 16-bit fields; higher bits are dropped.
        stream.writeBytes(BitConverter2.getBytes((short) this.width));
        stream.writeBytes(BitConverter2.getBytes((short) this.height));
        stream.writeByte(this.packedFields);
        stream.writeByte(this.backgroundColorIndex);
        stream.writeByte(this.pixelAspectRatio);

        // Clearing the flag marks the object as matching what was last written.
        this.modified = false;
    }

    /**
     * Parses from the start of the stream regardless of its current position. With noThrow true,
     * every failure returns null instead of throwing ImageLoadException, so callers in that mode
     * must check for null.
     */
    public static GifHeader2 readFrom(OffsetStream stream, boolean noThrow) {
        stream.rewind();

        GifHeader2 header = null;
        byte[] bytes = new byte[6];
        int bytesRead = stream.readBytes(bytes);
        // Both reads must fill their buffer exactly; a shorter count is treated as truncated
        // input.
        if (bytesRead == bytes.length) {
            // Accepts the 87a and 89a header versions only.
            if (TypeUtils.castToInt(Byte.valueOf(bytes[0]), 6) == 71
                    && TypeUtils.castToInt(Byte.valueOf(bytes[1]), 6) == 73
                    && TypeUtils.castToInt(Byte.valueOf(bytes[2]), 6) == 70
                    && TypeUtils.castToInt(Byte.valueOf(bytes[3]), 6) == 56
                    && (TypeUtils.castToInt(Byte.valueOf(bytes[4]), 6) == 57 || TypeUtils.castToInt(Byte.valueOf(bytes[4]), 6) == 55)
                    && TypeUtils.castToInt(Byte.valueOf(bytes[5]), 6) == 97) {

                byte[] descriptor = new byte[7];
                int descriptorBytesRead = stream.readBytes(descriptor);
                if (descriptorBytesRead == descriptor.length) {
                    // Width sits at descriptor offsets 0 to 1 and height at 2 to 3 as unsigned
                    // 16-bit values, followed by single bytes for packed fields, background index
                    // and aspect ratio, mirroring the order writeTo uses.
                    int width = BitConverter2.toUInt16(descriptor, 0);
                    int height = BitConverter2.toUInt16(descriptor, 2);
                    byte packedFields = descriptor[4];
                    byte backgroundColorIndex = descriptor[5];
                    byte pixelAspectRatio = descriptor[6];
                    // The six format bytes checked above are reused, so signature and version
                    // reflect the stream's own bytes, including whichever of the two accepted
                    // fifth-byte values it had.
                    header = new GifHeader2(bytes, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
                } else if (!noThrow) {
                    String message = StringHelper.format(
                            "Cannot deserialize dat from stream. There is not enough bytes to read from. " +
                                    "Expected: {0} bytes but loaded: {1} bytes",
                            new Object[]{TypeUtils.box(descriptor.length), TypeUtils.box(descriptorBytesRead)});
                    throw new ImageLoadException(message);
                }
            } else if (!noThrow) {
                throw new ImageLoadException("The GIF version is not supported.");
            }
        } else if (!noThrow) {
            String message = StringHelper.format(
                    "Cannot deserialize data from stream. There is not enough bytes to read from. " +
                            "Expected: {0} bytes but loaded: {1} bytes",
                    new Object[]{TypeUtils.box(bytes.length), TypeUtils.box(bytesRead)});
            throw new ImageLoadException(message);
        }

        // Null here only when noThrow was true and a read or a check failed.
        return header;
    }
}
