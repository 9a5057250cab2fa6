/*
 * Models a graphic control block whose single packed byte holds three things: a transparency flag
 * in bit 0, a user-input flag in bit 1 and a three-bit disposal method in bits 2-4. The block also
 * carries a delay time and a transparent color index. Constructors take either the raw packed byte
 * or the separate flags, which computePackedFields folds into one byte. Each setter calls the
 * inherited setChanged(true) only when the stored value actually differs. writeTo serializes the
 * fields as a fixed eight-byte block.
 */
package com.belvovio.parser.internal.c.a.p.internal.records;

import com.belvovio.parser.internal.c.a.p.internal.blocks.GifBlock;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;

public class GraphicControlExtension extends GifBlock
{

    public static final int BIT_WIDTH = 8;
    /**
     * Written as the second byte of the block, right after the 0x21 introducer.
     */
    public static final byte EXTENSION_LABEL = (byte) 249;
    /**
     * Count of data bytes that follow it: the packed byte, two delay bytes and the color index.
     */
    public static final byte BLOCK_SIZE = 4;

    private int delayTime;
    private byte packedFields;
    private byte transparentColorIndex;

    public GraphicControlExtension()
    {
    }

    /**
     * Stores the packed byte exactly as given, without the disposal range check that the
     * flag-based constructor gets through computePackedFields.
     */
    public GraphicControlExtension(byte packedFields, int delayTime, byte transparentColorIndex)
    {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public GraphicControlExtension(int delayTime, boolean transparentColorFlag, byte transparentColorIndex,
            boolean userInputFlag, int disposalMethod)
    {
        // If disposalMethod is rejected, ArgumentOutOfRangeException is thrown before any field of
        // the new object is set.
        packedFields = computePackedFields(transparentColorFlag, userInputFlag, disposalMethod);
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public int getDelayTime()
    {
        return delayTime;
    }

    public void setDelayTime(int value)
    {
        // Old and new delay are compared first so that setting the same value leaves the changed
        // flag untouched.
        if (TypeHelper.castToUInt32(Integer.valueOf(this.delayTime), 8)
                != TypeHelper.castToUInt32(Integer.valueOf(value), 8))
        {
            this.delayTime = value;
            setChanged(true);
        }
    }

    /**
     * Bits 5-7: Reserved
     * Bits 2-4: Disposal method
     * Bit 1: User input flag
     * Bit 0: Transparent color flag
     */
    public byte getPackedFields()
    {
        return packedFields;
    }

    public void setPackedFields(byte value)
    {
        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6)
                != TypeHelper.castToInt32(Byte.valueOf(value), 6))
        {
            this.packedFields = value;
            setChanged(true);
        }
    }

    public byte getTransparentColorIndex()
    {
        return transparentColorIndex;
    }

    public void setTransparentColorIndex(byte value)
    {
        if (TypeHelper.castToInt32(Byte.valueOf(value), 6)
                != TypeHelper.castToInt32(Byte.valueOf(this.transparentColorIndex), 6))
        {
            this.transparentColorIndex = value;
            setChanged(true);
        }
    }

    /**
     * 3 bit value: 0, 1, 2, 3, 4, 5, 6, 7.
     */
    public int getDisposalMethod()
    {
        // Masks bits 2-4 with 0x1C and shifts them down. For example, packed 0x09 gives 0x08 >> 2
        // = 2.
        return (TypeHelper.castToInt32(this.packedFields, 6) & 0x1C) >> 2;
    }

    public void setDisposalMethod(int value)
    {
        byte v = (byte) value;
        // Only three bits hold the method, so byte values above 7 are rejected before packedFields
        // is touched.
        if (TypeHelper.castToInt32(v, 6) > 7)
        {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        }

        // 0xE3 clears bits 2-4 while keeping both flags and bits 5-7; the new method is then OR-ed
        // in at bit 2. With packed 0x01 and value 2 the result is 0x01 | (2 << 2) = 0x09.
        byte cleared = (byte) (TypeHelper.castToInt32(this.packedFields, 6) & 0xE3);
        byte updated = (byte) (TypeHelper.castToInt32(cleared, 6)
                | TypeHelper.castToInt32(TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(v), 6) << 2), 9), 6));

        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(updated), 6))
        {
            this.packedFields = updated;
            setChanged(true);
        }
    }

    /**
     * Indicates whether user input is expected.
     */
    public boolean hasUserInput()
    {
        return (TypeHelper.castToInt32(this.packedFields, 6) & 2) > 0;
    }

    public void setUserInput(boolean value)
    {
        byte b = this.packedFields;
        // Sets bit 1 with OR 2 or clears it with AND 0xFD, leaving every other bit as it was.
        b = value
                ? (byte) (TypeHelper.castToInt32(b, 6) | 2)
                : (byte) (TypeHelper.castToInt32(b, 6) & 0xFD);

        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(b), 6))
        {
            this.packedFields = b;
            setChanged(true);
        }
    }

    /**
     * Indicates whether the Transparent Color Index is given.
     */
    public boolean hasTransparentColor()
    {
        return (TypeHelper.castToInt32(this.packedFields, 6) & 1) > 0;
    }

    public void setTransparentColor(boolean value)
    {
        byte b = this.packedFields;
        // Sets bit 0 with OR 1 or clears it with AND 0xFE, leaving the disposal and user-input
        // bits unchanged.
        b = value
                ? (byte) (TypeHelper.castToInt32(b, 6) | 1)
                : (byte) (TypeHelper.castToInt32(b, 6) & 0xFE);

        if (TypeHelper.castToInt32(Byte.valueOf(this.packedFields), 6) != TypeHelper.castToInt32(Byte.valueOf(b), 6))
        {
            this.packedFields = b;
            setChanged(true);
        }
    }

    /**
     * Builds the byte from zero rather than editing an existing one. Example: transparent true,
     * user input false and method 3 give 1 | (3 << 2) = 0x0D.
     */
    public static byte computePackedFields(boolean transparentColorFlag, boolean userInputFlag, int disposalMethod)
    {
        byte packedFields = 0;
        if (transparentColorFlag)
        {
            packedFields = 1;
        }

        if (userInputFlag)
        {
            packedFields = (byte) (TypeHelper.castToInt32(packedFields, 6) | 2);
        }

        byte k = (byte) disposalMethod;
        // The range check runs after the flags are set but before the shift, so an unsupported
        // method throws and no byte is returned.
        if (TypeHelper.castToInt32(k, 6) > 7)
        {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        }

        packedFields = (byte) (TypeHelper.castToInt32(packedFields, 6)
                | TypeHelper.castToInt32(TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(k), 6) << 2), 9), 6));

        return packedFields;
    }

    @Override
    public void writeTo(Stream stream)
    {
        // Checked before any write, so a null stream throws without emitting a partial block.
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte(EXTENSION_LABEL);
        stream.writeByte(BLOCK_SIZE);
        stream.writeByte(packedFields);

        // Only the first two bytes of the converted delay are written, since the block layout
        // reserves two bytes for the delay time.
        byte[] delayTimeBytes = ByteConverter.getBytes(delayTime);
        stream.write(delayTimeBytes, 0, 2);
        stream.writeByte(transparentColorIndex);
        // A zero byte ends the block after the color index.
        stream.writeByte((byte) 0);
    }

}
