/*
 * Models a GIF graphic control block: a frame delay, a transparent color index, and one packed
 * byte holding the disposal method and the user-input and transparency flags. The flag and
 * disposal accessors read and rewrite bit ranges of that byte. computePackedFields builds the byte
 * from separate values for the second value constructor. Each setter marks the block modified only
 * when the stored bits change. writeTo emits the fixed eight-byte layout that
 * GraphicControlExtensionReader expects.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.Extension;

public class GraphicControlExtension extends Extension {
    public static final int Bits = 8;
    /**
     * Signed byte form of the label that the reader compares as 249.
     */
    public static final byte Label = -7;
    /**
     * Counts the data bytes after the size byte: the packed byte, two delay bytes and the
     * transparent index.
     */
    public static final byte BlockSize = 4;
    private int delayTime;
    private byte packedFields;
    private byte transparentColorIndex;

    public GraphicControlExtension() {
    }

    public GraphicControlExtension(byte packedFields, int delayTime, byte transparentColorIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public GraphicControlExtension(int delayTime, boolean transparencyFlag, byte transparentColorIndex, boolean userInputFlag, int disposalMethod) {
        this.packedFields = computePackedFields(transparencyFlag, userInputFlag, disposalMethod);
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public int getDelayTime() {
        return this.delayTime;
    }

    public void setDelayTime(int value) {
        // Only the low 16 bits are compared, matching the two bytes written. For example, going
        // from 100 to 65636 (0x10064) leaves those bits unchanged, so neither the field nor the
        // modified flag is updated.
        if (((this.delayTime & 65535) != (value & 65535))) {
            this.delayTime = value;
            setModified(true);
        }
    }

    public byte getPackedFields() {
        return this.packedFields;
    }

    public void setPackedFields(byte value) {
        if (this.packedFields != value) {
            this.packedFields = value;
            setModified(true);
        }
    }

    public byte getTransparentColorIndex() {
        return this.transparentColorIndex;
    }

    public void setTransparentColorIndex(byte value) {
        if (value != this.transparentColorIndex) {
            this.transparentColorIndex = value;
            setModified(true);
        }
    }

    /**
     * Bits 2 to 4 (mask 28) hold the disposal method; a packed byte of 13 gives (13 & 28) >> 2 =
     * 3.
     */
    public int getDisposalMethod() {
        return (this.packedFields & 28) >> 2;
    }

    public void setDisposalMethod(int value) {
        byte valueByte = (byte) value;
        if ((valueByte & 255) > 7) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }

        // Mask 227 clears bits 2 to 4, and the new value is shifted into them. With packed 29 and
        // value 3: 29 & 227 = 1, and 1 | 12 = 13.
        byte packedFields = (byte) ((this.packedFields & 227) & 255 | (((valueByte & 255) << 2) & 255));
        if (this.packedFields != packedFields) {
            this.packedFields = packedFields;
            setModified(true);
        }
    }

    public boolean getUserInputFlag() {
        return (this.packedFields & 2) > 0;
    }

    public void setUserInputFlag(boolean value) {
        byte packedFields = this.packedFields;
        if (value) {
            // Setting ORs in bit 1; clearing ANDs with 253, which keeps every bit except bit 1.
            packedFields = (byte) (packedFields & 255 | 2);
        } else {
            packedFields = (byte) (packedFields & 253);
        }

        if (this.packedFields != packedFields) {
            this.packedFields = packedFields;
            setModified(true);
        }
    }

    public boolean getTransparencyFlag() {
        return (this.packedFields & 1) > 0;
    }

    public void setTransparencyFlag(boolean value) {
        byte packedFields = this.packedFields;
        if (value) {
            // Bit 0 is set by ORing in 1 and cleared by ANDing with 254.
            packedFields = (byte) (packedFields & 255 | 1);
        } else {
            packedFields = (byte) (packedFields & 254);
        }

        if (this.packedFields != packedFields) {
            this.packedFields = packedFields;
            setModified(true);
        }
    }

    /**
     * Example: transparency on, user input off and disposal 2 give 1 | (2 << 2) = 9. A disposal
     * value whose low byte exceeds 7 is rejected, since it would not fit in three bits.
     */
    public static byte computePackedFields(boolean transparencyFlag, boolean userInputFlag,
                                           int disposalMethod) {
        byte packedField = 0;
        if (transparencyFlag) {
            packedField = 1;
        }
        if (userInputFlag) {
            packedField = (byte) (packedField & 255 | 2);
        }

        byte disposal = (byte) disposalMethod;
        if ((disposal & 255) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod",
                    "The disposal method value is not supported.");
        }

        return (byte) (packedField & 255 | (((disposal & 255) << 2) & 255));
    }

    @Override
    public void writeTo(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("stream");
        }

        // The layout is introducer 33, label, block size, packed byte, two delay bytes,
        // transparent index and a zero terminator: eight bytes in all.
        dataStream.writeByte((byte) 33);
        dataStream.writeByte(Label);
        dataStream.writeByte(BlockSize);
        dataStream.writeByte(this.packedFields);
        // Only the two low-order bytes of the delay are written, since the block size written
        // is 4.
        byte[] data = IntBytes.getBytes(this.delayTime);
        dataStream.write(data, 0, 2);
        dataStream.writeByte(this.transparentColorIndex);
        dataStream.writeByte((byte) 0);
    }
}
