/*
 * Holds one table entry with several small values packed into four-bit fields. The byte packed
 * holds two of them: the low nibble goes through setMaskedNibble and getMaskedNibble, and the high
 * nibble through setPacked and getPackedHigh. The int code holds two more nibbles in the same way
 * through setLowNibble and setHighNibble. The other values are plain fields, and all nibble
 * packing goes through ElementCaster conversions.
 */
package com.belvovio.parser.internal.decoding2;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;

public class CodeEntry
{
    public int count;

    public CodeEntry()
    {
    }

    /**
     * The order of these calls matters. setPacked first places length in the high nibble, then
     * setMaskedNibble keeps bits 4 to 7 with the mask 240 while it replaces the low nibble.
     * setLowNibble likewise keeps bits 4 to 7 of code, so the offset set just before it survives.
     */
    public CodeEntry(byte type, byte length, byte symbol, byte allocator, byte offset, byte initOffset)
    {
        setType(type);
        setPacked(length);
        setMaskedNibble(symbol);
        setFlagByte(allocator);
        setHighNibble(offset);
        setLowNibble(initOffset);
    }

    private int code;

    public byte getLowNibble()
    {
        // Masks code with 15, so only bits 0 to 3 come back; a code of 90 gives 10.
        return ElementCaster.toByte(Integer.valueOf(getCode() & 15), 9);
    }

    public void setLowNibble(byte value)
    {
        setCode(ElementCaster.toInt(Byte.valueOf(ElementCaster.toByte(Integer.valueOf(getCode()
                & 240 | ElementCaster.toInt(Byte.valueOf(value), 6)), 9)), 6));
    }

    public byte getHighNibble()
    {
        return ElementCaster.toByte(Integer.valueOf(getCode() >> 4), 9);
    }

    public void setHighNibble(byte value)
    {
        // ORs value shifted left by four into code, and bits that are already set stay set. With
        // code 0 and value 3 the result is 48.
        setCode(ElementCaster.toInt(Byte.valueOf(ElementCaster.toByte(Integer.valueOf(getCode()
                | ElementCaster.toInt(Byte.valueOf(value), 6) << 4), 9)), 6));
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int value)
    {
        code = value;
    }

    public byte getPackedHigh()
    {
        return ElementCaster.toByte(Integer.valueOf(ElementCaster.toInt(Byte.valueOf(packed), 6) >> 4), 9);
    }

    public void setPacked(byte value)
    {
        packed = ElementCaster.toByte(Integer.valueOf(ElementCaster.toInt(Byte.valueOf(packed), 6)
                | ElementCaster.toInt(Byte.valueOf(value), 6) << 4), 9);
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int value)
    {
        length = value;
    }

    private int length;

    public byte getType()
    {
        return type;
    }

    public void setType(byte value)
    {
        type = value;
    }

    private byte type;

    public int getMode()
    {
        return mode;
    }

    public void setMode(int value)
    {
        mode = value;
    }

    private int mode;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int value)
    {
        index = value;
    }

    private int index;

    public int getBits()
    {
        return bits;
    }

    public void setBits(int value)
    {
        bits = value;
    }

    private int bits;

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int value)
    {
        offset = value;
    }

    private int offset;

    public byte getFlag()
    {
        return getMaskedNibble();
    }

    public void setFlagFromByte(byte value)
    {
        setMaskedNibble(value);
    }

    public int getExtra()
    {
        return extra;
    }

    public void setExtra(int value)
    {
        extra = value;
    }

    private int extra;

    public byte getFlagByte()
    {
        return flag;
    }

    public void setFlagByte(byte value)
    {
        flag = value;
    }

    private byte flag;

    public byte packed;

    public byte getMaskedNibble()
    {
        return ElementCaster.toByte(Integer.valueOf(ElementCaster.toInt(Byte.valueOf(packed), 6) & 15), 9);
    }

    public void setMaskedNibble(byte value)
    {
        packed = ElementCaster.toByte(Integer.valueOf(ElementCaster.toInt(Byte.valueOf(packed), 6)
                & 240 | ElementCaster.toInt(Byte.valueOf(value), 6)), 9);
    }
}
