/*
 * Reads bytes one at a time or in blocks from a window of an ImageData's byte array, and lets a
 * by-name runtime read and write its cursor fields. initFrom checks the offset/length window
 * against the source's componentPixels, then stores the source's own array, the start index and
 * the remaining count. readByte and readBytes both advance pos and shrink len by the same amount,
 * so pos plus len stays fixed while reading. totlen keeps the starting length. The member-access
 * overrides map the names "b", "pos", "len" and "totlen" to these fields and pass other names to
 * the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.streams;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.threading.BridgeBase;

public class ByteArrayReader extends DxfValueList
{
    /**
     * Assigned straight from the source ImageData in initFrom, so the reader and the source share
     * one array.
     */
    public byte[] b; // byte-array
    /**
     * Index in b of the next byte to return.
     */
    public int pos;
    /**
     * Bytes left before the end of the window; reaching 0 means end of stream for both read
     * methods.
     */
    public int len;
    /**
     * Length of the window when it was set up; reads never change it.
     */
    public int totlen;

    /**
     * Assigns no fields, so b stays null and the counters stay 0 until initFrom or setMember fills
     * them.
     */
    public ByteArrayReader(Context context)
    {
        super(Context.EMPTY);
    }

    public ByteArrayReader(ImageData source, Object offset, Object length)
    {
        initFrom(this, source, offset, length);
    }

    // A missing offset defaults to 0, a missing length to the rest of the buffer.
    protected static void initFrom(ByteArrayReader reader, ImageData source, Object offset, Object length)
    {
        if (Convert2.looseEquals(offset, null))
        {
            offset = 0;
        }

        if (Convert2.looseEquals(length, null))
        {
            // Example: componentPixels 100 and offset 30 give length 70, the bytes from index 30
            // to the end.
            length = source.componentPixels - Convert2.toInt(offset);
        }

        // The window must fit inside componentPixels, which serves as the buffer size here.
        // Example: offset 30 with length 80 on a size of 100 sums to 110 and is rejected.
        if (Convert2.toInt(offset) >= 0 && Convert2.toInt(length) >= 0 && Convert2.toInt(offset) + Convert2.toInt(length) <= source.componentPixels)
        {
            reader.b = source.bytes;
            reader.pos = Convert2.toInt(offset);
            reader.len = Convert2.toInt(length);
            reader.totlen = Convert2.toInt(length);
        }
        else
        {
            throw (RuntimeException)BridgeBase.wrapError(options.rangeError);
        }
    }

    @Override
    public int readByte()
    {
        if (this.len == 0)
        {
            throw (RuntimeException)BridgeBase.wrapError(new EndOfStreamError());
        }

        this.len--;
        // Masking turns Java's signed byte into 0 to 255, so a stored -1 comes back as 255.
        return this.b[this.pos++] & 255;
    }

    @Override
    public int readBytes(ImageData target, int offset, int count)
    {
        // Bounds are checked against the target, not against what this reader still holds.
        if (offset < 0 || count < 0 || offset + count > target.componentPixels)
        {
            throw (RuntimeException)BridgeBase.wrapError(options.rangeError);
        }
        else
        {
            // A short read is allowed: asking for 10 bytes with 4 left copies 4 and returns 4.
            if (count > this.len)
            {
                count = this.len;
            }

            // This throws both at end of data and when the caller asks for 0 bytes, even if bytes
            // remain.
            if (count == 0)
            {
                throw (RuntimeException)BridgeBase.wrapError(new EndOfStreamError());
            }

            System.arraycopy(this.b, this.pos, target.bytes, offset, count);
            this.pos += count;
            this.len -= count;
            return count;
        }
    }

    @Override
    public double setNumberMember(String name, double value, boolean option)
    {
        if (name != null)
        {
            switch (name)
            {
                case "totlen":
                {
                    this.totlen = (int)value;
                    return value;
                                                                                                                }
                case "len":
                {
                    this.len = (int)value;
                    return value;
                                                                                                                }
                case "pos":
                {
                    this.pos = (int)value;
                    return value;
                                                                                                                }
            }
        }

        return super.setNumberMember(name, value, option);
    }

    @Override
    public Object setMember(String name, Object value, boolean option)
    {
        if (name != null)
        {
            switch (name)
            {
                case "totlen":
                {
                    this.totlen = Convert2.toInt(value);
                    return value;
                                                                                                                }
                case "b":
                {
                    this.b = (byte[])value;
                    return value;
                                                                                                                }
                case "len":
                {
                    this.len = Convert2.toInt(value);
                    return value;
                                                                                                                }
                case "pos":
                {
                    this.pos = Convert2.toInt(value);
                    return value;
                                                                                                                }
            }
        }

        return super.setMember(name, value, option);
    }

    @Override
    public Object getMember(String name, boolean option, boolean secondOption, boolean thirdOption)
    {
        if (name != null)
        {
            switch (name)
            {
                case "readBytes":
                {
                    return new DynamicMember(this, "readBytes");
                                                                            }
                case "readByte":
                {
                    return new DynamicMember(this, "readByte");
                                                                            }
                case "totlen":
                {
                    return this.totlen;
                                                                            }
                case "b":
                {
                    return this.b;
                                                                            }
                case "len":
                {
                    return this.len;
                                                                            }
                case "pos":
                {
                    return this.pos;
                                                                            }
            }
        }

        return super.getMember(name, option, secondOption, thirdOption);
    }

    @Override
    public double getNumberMember(String name, boolean option, boolean secondOption)
    {
        if (name != null)
        {
            switch (name)
            {
                case "totlen":
                {
                    return (double)this.totlen;
                                                                            }
                case "len":
                {
                    return (double)this.len;
                                                                            }
                case "pos":
                {
                    return (double)this.pos;
                                                                            }
            }
        }

        return super.getNumberMember(name, option, secondOption);
    }

    @Override
    public void collectMemberNames(ItemList<String> names)
    {
        names.add("totlen");
        names.add("len");
        names.add("pos");
        names.add("b");
        super.collectMemberNames(names);
    }
}
