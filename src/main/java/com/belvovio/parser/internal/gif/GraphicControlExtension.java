package com.belvovio.parser.internal.gif;

import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Represents graphic control extension block.
 */
public class GraphicControlExtension extends OpenerBase {
    // 2-bytes for block size, disposal method, user input flag and transparent flag
    // 2 bytes for delay time
    // 1 byte for transparent color index
    // 1 byte for terminator

    /**
     * Length of the {@link GraphicControlExtension} in bytes including label and block size.
     */
    public static final /* int */int headerSize = 8;

    /**
     * The separator.
     */
    public static final /* byte */byte label = (byte) 0xF9;

    /**
     * Size of the block excluding leading header.
     */
    public static final /* byte */byte blockSize = 4;

    /**
     * The delayTime. Amount of 1/100 s to wait before render next frame.
     */
    private /* int */int delayTime;

    /**
     * Contains packed filds. For format description see
     * {@link GraphicControlExtension#packFields(boolean, boolean, int)
     * packFIelds method}.
     */
    private /* byte */byte packedFields;

    /**
     * The index of the transparent color in the palette of the reference image.
     * The value is valid only if {@link #getTransparentFlag()
     * transparentFlag} is set to <code>true</code>
     */
    private /* byte */byte transparentColorIndex;

    /**
     * Initializes a new instance of the {@link GraphicControlExtension} class.
     */
    public GraphicControlExtension() {
    }

    /**
     * Initializes a new instance of the {@link GraphicControlExtension} class.
     */
    public GraphicControlExtension(/* byte */byte packedFields, /* int */int delayTime,
            /* byte */byte transparentColorIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /**
     * Initializes a new instance of the {@link GraphicControlExtension} class.
     *
     * @param delayTime
     *            The delay time.
     * @param transparentFlag
     *            if set to <c>true</c> [transparent flag].
     * @param transparentColorIndex
     *            Index of the transparent color.
     * @param userInputFlag
     *            if set to <c>true</c> [user input flag].
     * @param disposalMethod
     *            The disposal method.
     */
    public GraphicControlExtension(/* int */int delayTime, /* boolean */boolean transparentFlag,
            /* byte */byte transparentColorIndex, /* boolean */boolean userInputFlag, /* int */int disposalMethod) {
        // The flags are packed before the fields are stored; packFields throws for a disposal
        // method above 7, and then no instance is created.
        this.packedFields = packFields(transparentFlag, userInputFlag, disposalMethod);
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /**
     * Gets the delay time in 1/100 s to wait before displaying next frame. Value 0
     * means to render frame immediately when possible.
     */
    public /* int */int getDelayTime() {
        return this.delayTime;
    }

    /**
     * Sets the delay time in 1/100 s to wait before displaying next frame. Value 0
     * means to render frame immediately when possible.
     */
    public void setDelayTime(/* int */int value) {
        // Only the low 16 bits are compared, because only two bytes of the delay are meaningful on
        // the wire; 65536 and 0 count as equal, and setting one over the other leaves the block
        // unchanged.
        if (TypeUtils.toUnsignedShort(this.delayTime, 8) != TypeUtils.toUnsignedShort(value, 8)) {
            this.delayTime = value;
            this.setEnabled(true);
        }
    }

    public /* byte */byte getPackedFields() {
        return this.packedFields;
    }

    public void setPackedFields(/* byte */byte value) {
        // The bytes are compared as unsigned values, and the block is enabled only when the packed
        // byte actually changes.
        if (TypeUtils.toUnsignedByte(this.packedFields, 6) != TypeUtils.toUnsignedByte(value, 6)) {
            this.packedFields = value;
            this.setEnabled(true);
        }
    }

    public /* byte */byte getTransparentColorIndex() {
        return this.transparentColorIndex;
    }

    public void setTransparentColorIndex(/* byte */byte value) {
        if (TypeUtils.toUnsignedByte(value, 6) != TypeUtils.toUnsignedByte(this.transparentColorIndex, 6)) {
            this.transparentColorIndex = value;
            this.setEnabled(true);
        }
    }

    /**
     * Gets the disposal method.
     */
    public /* int */int getDisposalMethod() {
        // The disposal method is held in bits 2-4; for example a packed value of 0x09 gives (0x09
        // & 0x1C) >> 2 = 2.
        return (TypeUtils.toUnsignedByte(this.packedFields, 6) & 0x1C) >> 2;
    }

    /**
     * Sets the disposal method.
     */
    public void setDisposalMethod(/* int */int value) {
        /* byte */byte byteValue = (byte) value;
        // The cast to byte comes first, so only the low eight bits of the argument are checked;
        // 258 becomes 2 and is accepted.
        if (TypeUtils.toUnsignedByte(byteValue, 6) > 7) {
            throw new ArgumentOutOfRangeException2("value", "The value must be between 0 and 7");
        }
        // clear the disposal method bits by mask 1110 0011
        /* byte */byte valueEx = (byte) (TypeUtils.toUnsignedByte(this.packedFields, 6) & 0xE3);
        // The new method is shifted into bits 2-4 and ORed in, so the transparent flag, the user
        // input flag and the upper bits are kept.
        valueEx = (byte) (TypeUtils.toUnsignedByte(valueEx, 6)
                | TypeUtils.toUnsignedByte(TypeUtils.toByte(TypeUtils.toUnsignedByte(byteValue, 6) << 2, 9), 6));
        if (TypeUtils.toUnsignedByte(this.packedFields, 6) != TypeUtils.toUnsignedByte(valueEx, 6)) {
            this.packedFields = valueEx;
            this.setEnabled(true);
        }
    }

    /**
     * Gets extension flag. If it is true user input enabled into application.
     */
    public /* boolean */boolean getUserInputFlag() {
        return (TypeUtils.toUnsignedByte(this.packedFields, 6) & 2) > 0;
    }

    /**
     * Sets extension flag. If it is true user input enabled into application.
     */
    public void setUserInputFlag(/* boolean */boolean value) {
        // clear or set by mask 0000 0010
        /* byte */byte valueEx = this.packedFields;
        if (value) {
            // Only bit 1 is changed; every other packed bit is kept as it is.
            valueEx = (byte) (TypeUtils.toUnsignedByte(valueEx, 6) | 2);
        }
        else {
            valueEx = (byte) (TypeUtils.toUnsignedByte(valueEx, 6) & 0xFD);
        }
        if (TypeUtils.toUnsignedByte(this.packedFields, 6) != TypeUtils.toUnsignedByte(valueEx, 6)) {
            this.packedFields = valueEx;
            this.setEnabled(true);
        }
    }

    /**
     * Gets Transparent color flag. If it is true a transparent color index enabled
     * into application.
     */
    public /* boolean */boolean getTransparentFlag() {
        return (TypeUtils.toUnsignedByte(this.packedFields, 6) & 1) > 0;
    }

    /**
     * Sets Transparent color flag. If it is true a transparent color index enabled
     * into application.
     */
    public void setTransparentFlag(/* boolean */boolean value) {
        // clear or set by mask 0000 0001
        /* byte */byte valueEx = this.packedFields;
        if (value) {
            valueEx = (byte) (TypeUtils.toUnsignedByte(valueEx, 6) | 1);
        }
        else {
            // Only bit 0 is cleared with mask 1111 1110; the disposal method and the user input
            // bits are left unchanged.
            valueEx = (byte) (TypeUtils.toUnsignedByte(valueEx, 6) & 0xFE);
        }
        if (TypeUtils.toUnsignedByte(this.packedFields, 6) != TypeUtils.toUnsignedByte(valueEx, 6)) {
            this.packedFields = valueEx;
            this.setEnabled(true);
        }
    }

    /**
     * Packs the fields.
     *
     * @param transparentFlag
     *            if set to <c>true</c> [transparent flag].
     * @param userInputFlag
     *            if set to <c>true</c> [user input flag].
     * @param disposalMethod
     *            The disposal method.
     * @return Result packed byte.
     */
    public static /* byte */byte packFields(/* boolean */boolean transparentFlag, /* boolean */boolean userInputFlag,
            /* int */int disposalMethod) {
        // 1-st bit is for transparentFlag
        // 2-nd bit is for userInput flag
        // next 3 bits are for disposalMethod
        // next 3 bits are reserved for future use
        /* byte */byte result = 0;
        if (transparentFlag) {
            result |= 1;
        }

        if (userInputFlag) {
            result = (byte) (TypeUtils.toUnsignedByte(result, 6) | 2);
        }

        /* byte */byte resultEx = (byte) disposalMethod;
        // Values above 7 do not fit the three disposal bits and would spill into the upper bits,
        // so they are rejected.
        if (TypeUtils.toUnsignedByte(resultEx, 6) > 7) {
            throw new ArgumentOutOfRangeException2("disposalMethod", "The disposal method value is not supported.");
        }

        // For example, transparent true, user input false and disposal 2 give 1 | (2 << 2) = 0x09.
        result = (byte) (TypeUtils.toUnsignedByte(result, 6)
                | TypeUtils.toUnsignedByte(TypeUtils.toByte(TypeUtils.toUnsignedByte(resultEx, 6) << 2, 9), 6));

        return result;
    }

    /**
     * Loads the data  into the specified stream.
     *
     * @param stream
     *            The stream.
     */
    public void load(AbstractStream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        // write the extension introducer and the label
        stream.writeByte((byte) 33);
        stream.writeByte(label);

        // write block size
        stream.writeByte(blockSize);

        // write packed field
        stream.writeByte(this.packedFields);

        // write delay time
        byte[] arr2 = BitConverter2.getBytes(this.delayTime);
        // Only the two low-order bytes from BitConverter2 for the delay are written; the total
        // length written has to match the fixed header size of eight bytes.
        stream.write(arr2, 0, 2);

        // write transparent color index
        stream.writeByte(this.transparentColorIndex);

        // write the terminator, zero value
        stream.writeByte((byte) 0);
    }

}
