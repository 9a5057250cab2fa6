/*
 * Holds and serializes a GIF graphic control extension, made of a packed flags byte, a delay and a
 * transparent color index. The packed byte is either given raw or built by encodePackedFields from
 * the transparency flag, the user-input flag and the disposal method. isTransparent and
 * setTransparent read and flip its lowest bit, and writeTo emits the fixed-length block these
 * fields describe.
 */
package com.belvovio.parser.internal.gif.internal.block;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.gif2.GifBlockBase;
import com.belvovio.parser.internal.lib.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

public class GifGraphicControlExtension extends GifBlockBase {
    private byte packedFields;
    private int delayTime;
    private byte transparentColorIndex;

    public GifGraphicControlExtension() {
    }

    public GifGraphicControlExtension(byte packedFields, int delayTime, byte transparentColorIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    /**
     * encodePackedFields rejects disposal methods above 7, so this constructor can throw
     * ArgumentOutOfRangeException.
     */
    public GifGraphicControlExtension(int delayTime, boolean hasTransparentColor, byte transparentColorIndex, boolean userInputFlag, int disposalMethod) {
        this.packedFields = encodePackedFields(hasTransparentColor, userInputFlag, disposalMethod);
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public byte getTransparentColorIndex() {
        return this.transparentColorIndex;
    }

    public boolean isTransparent() {
        return (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) & 1) > 0;
    }

    /**
     * Mask 254 clears bit 0 and keeps the others. The new byte is stored, and setFinished(true) is
     * called, only when it differs from the old one, so setting the bit to its current value
     * changes nothing.
     */
    public void setTransparent(boolean value) {
        byte newValue;
        if (value) {
            newValue = (byte) (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) | 1);
        } else {
            newValue = (byte) (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) & 254);
        }
        if (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) != TypeHelper.cast(Byte.valueOf(newValue), 6)) {
            this.packedFields = newValue;
            setFinished(true);
        }
    }

    /**
     * Bit 0 holds transparency, bit 1 holds the user-input flag, and the disposal method sits
     * above them. Example: transparent, no user input and disposal 2 give 1 | (2 << 2) = 9.
     */
    public static byte encodePackedFields(boolean hasTransparentColor, boolean userInputFlag, int disposalMethod) {
        byte data = 0;
        if (hasTransparentColor) {
            data = (byte) (data | 0x1);
        }
        if (userInputFlag) {
            data = (byte) (data | 0x2);
        }
        byte disposalMethodByte = (byte) disposalMethod;

        // A value above 7 would not fit in three bits, so it is rejected rather than spilling into
        // higher bits.
        if (TypeHelper.cast(Byte.valueOf(disposalMethodByte), 6) > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }
        // The disposal method occupies the bits starting at bit 2.
        data = (byte) (data | TypeHelper.normalize(Integer.valueOf(TypeHelper.cast(Byte.valueOf(disposalMethodByte), 6) << 2), 9));
        return data;
    }

    @Override
    public void writeTo(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 249);
        // The block size of 4 counts the packed byte, the two delay bytes and the color index
        // written next, and the final zero ends the block.
        stream.writeByte((byte) 0x4);
        stream.writeByte(this.packedFields);
        byte[] bytes = BitConverter.getBytesUInt16(this.delayTime);
        stream.write(bytes, 0, bytes.length);
        stream.writeByte(this.transparentColorIndex);
        stream.writeByte((byte) 0);
    }
}
