package com.belvovio.parser.internal.gif.blocks;

import com.belvovio.parser.internal.common.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.gif3.GifExtensionBlock;
import com.belvovio.parser.internal.primitives.BitConverter2;
import com.belvovio.parser.internal.common.imaging.core.system.io.Stream;

/**
 * Represents a graphic control extension of the GIF file - extension that takes
 * place immediately before a frame to indicate that the frame has some transparency
 * and transparent color index.
 */
public class GifImageDescriptor extends GifExtensionBlock {
    /**
     * A GIF graphic control extension takes 8 bytes in total: introducer, label, size, packed
     * byte, two delay bytes, index and terminator.
     */
    public static final int DEFAULT_BLOCK_SIZE = 8;
    /**
     * The GIF label that marks a graphic control extension.
     */
    public static final byte GRAPHIC_CONTROL_LABEL = (byte) 0xF9;
    /**
     * Bytes after the size byte and before the terminator: packed byte, two delay bytes and the
     * transparent index.
     */
    public static final byte BLOCK_LENGTH = 4;
    private int delayTime;
    private byte packedFields;
    private byte transparentIndex;


    /**
     * Initializes a new instance of the GifImageDescriptor class.
     */
    public GifImageDescriptor() {
    }

    /**
     * Stores the packed byte exactly as given, with no range checks.
     */
    public GifImageDescriptor(byte packedFields, int delayTime, byte transparentIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Initializes a new instance of the GifImageDescriptor class.
     * <p>
     * Packed fields will be constructed internally therefore the following arguments validation is applied upon them:
     * "disposalMethod" should be between 0 and 7
     *</p>
     *
     * @param delayTime The delay time.
     * @param transparent if set to <c>true</c> this block is
     * transparent.
     * @param transparentIndex The transparent palette index.
     * @param userInput if set to <c>true</c> user input is expected.
     * @param disposalMethod The disposal method.
     */
    public GifImageDescriptor(int delayTime, boolean transparent, byte transparentIndex, boolean userInput, int disposalMethod) {
        // Throws for a disposal method above 7 before any field is assigned.
        this.packedFields = packFields(transparent, userInput, disposalMethod);
        this.delayTime = delayTime;
        this.transparentIndex = transparentIndex;
    }

    /**
     * Gets or sets the graphic control delay time.
     *
     */
    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int value) {
        // Only the low 16 bits are compared. For example, 0x10005 counts as equal to 5, so neither
        // the value nor the changed flag is updated.
        if ((this.delayTime & 0xffff) != (value & 0xffff)) {
            this.delayTime = value;
            setChanged(true);
        }
    }


    /**
     * Gets or sets the packed field associated with this graphic control extension.
     *
     * @see GifImageDescriptor#packFields(boolean, boolean, int)
     */
    public byte getPackedFields() {
        return packedFields;
    }

    public void setPackedFields(byte value) {
        if (this.packedFields != value) {
            this.packedFields = value;
            setChanged(true);
        }
    }


    /**
     * Gets or sets the transparent color index.
     */
    public byte getTransparentIndex() {
        return transparentIndex;
    }

    public void setTransparentIndex(byte value) {
        if (value != this.transparentIndex) {
            this.transparentIndex = value;
            setChanged(true);
        }
    }


    /**
     * Represents the disposal method field in packed field for this Graphic Control Extension.
     * Valid values are between 0 and 7.
     */
    public int getDisposalMethod() {
        // The disposal method sits in bits 2-4. For example, packed 0x09 gives (0x08 >> 2) = 2.
        return (packedFields & 0x1C) >> 2;
    }

    public void setDisposalMethod(int value) {
        byte t = (byte) (value);
        // Valid disposal methods are 0 through 7.
        if ((t & 0xff) > 7) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }
        // 0xE3 clears bits 2-4 before the new method is ORed in.
        packedFields = (byte) (packedFields & 0xe3);
        byte tt = (byte) ((packedFields & 0xff) | (((t & 0xff) << 2) & 0xff));
        if (packedFields != tt) {
            packedFields = tt;
            setChanged(true);
        }
    }


    /**
     * Indicates whether user input a required before continuing.
     */
    public boolean isUserInput() {
        // Bit 1 of the packed byte.
        return (packedFields & 2) > 0;
    }

    public void setUserInput(boolean value) {
        byte t = packedFields;
        t = (byte) (value ? (t & 0xff | 0x02) : (t & 253));
        if (packedFields != t) {
            packedFields = t;
            setChanged(true);
        }
    }


    /**
     * Gets the flag indicating the presence of a transparent color index.
     */
    public boolean isTransparent() {
        // Bit 0 of the packed byte.
        return (packedFields & 1) > 0;
    }

    public void setTransparent(boolean value) {
        byte t = packedFields;
        t = (byte) (value ? (t & 0xff | 0x01) : (t & 254));
        if (packedFields != t) {
            packedFields = t;
            setChanged(true);
        }
    }


    /**
     * Packs specified information into the packed field which could be used to initialize {@link GifImageDescriptor} instance.
     *
     * @param transparent if set to <c>true</c> the frame is transparent.
     * @param userInput   if set to <c>true</c> user input is needed.
     * @param disposalMethod The disposal method, between 0 and 7.
     * @return The packed field.
     */
    public static byte packFields(boolean transparent, boolean userInput, int disposalMethod) {
        // Bit 0 is transparency, bit 1 is user input, and bits 2-4 are the disposal method. For
        // example, transparent with method 2 gives 1 | 8 = 0x09.
        byte result = 0;
        if (transparent) {
            result = 1;
        }
        if (userInput) {
            result = (byte) (result & 0xff | 0x02);
        }

        byte method = (byte) (disposalMethod);
        if ((method & 0xff) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }

        return (byte) ((result & 0xff) | (((method & 0xff) << 2) & 0xff));
    }


    /**
     * Writes graphic control extension into the specified stream.
     */
    @Override
    public void writeTo(Stream stream) {
        // Writes the extension in GIF order: introducer, label, size, packed byte, delay,
        // transparent index and a zero-length terminator.
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21); // Extension introducer byte
        stream.writeByte(GRAPHIC_CONTROL_LABEL); // Graphic Control Extension Label
        stream.writeByte(BLOCK_LENGTH); // Block size
        stream.writeByte(packedFields); // Packed byte of the Graphic Control Extension Label

        byte[] b = BitConverter2.getBytes(delayTime);
        stream.write(b, 0, 2); // Delay Time

        // The index is written as a raw byte, so values above 127 keep their unsigned meaning in
        // the file.
        stream.writeByte(transparentIndex); // Transparent color index

        // Write terminator
        stream.writeByte((byte) 0);
    }
}
