/*
 * Holds one short and serializes it as a fixed 8-byte block after the inherited header. The
 * byte-array constructor needs exactly 8 bytes and takes the value from the first two.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.BitConverters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class ShortValueResource extends ResourceBlock
{
    public static final int RESOURCE_ID = 0x6C636C72;
    private short value;

    public ShortValueResource()
    {
        this.value = 0;
    }

    public ShortValueResource(short value)
    {
        this.value = value;
    }

    public ShortValueResource(byte[] data)
    {
        if (data.length != 8)
        {
            // Any other length throws. Of a valid array only bytes 0 and 1 are read, and bytes 2
            // to 7 are ignored.
            throw new ArgumentOutOfRangeException2(StringUtils.format(new Object[] { "Invalid ", ObjectUtils.getTypeName(this), " data length. Expected 8" }));
        }

        this.value = ByteConverter2.readShort(data, 0);
    }

    public final short getValue()
    {
        return this.value;
    }

    public final void setValue(short value)
    {
        this.value = value;
    }

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getId()
    {
        return RESOURCE_ID;
    }

    @Override
    public int getLength()
    {
        // The length is always 8, whatever the value, because the value always takes the same two
        // bytes inside a fixed buffer.
        return 8;
    }

    @Override
    public int getFlags()
    {
        return 6;
    }

    @Override
    public void readFrom(DwgOutputStream stream, int config)
    {
        this.write(stream);
        // The short fills the first two bytes of a new 8-byte buffer, and the remaining six stay
        // zero. No length is back-patched afterwards.
        byte[] bytes = new byte[8];
        short value = this.value;
        BitConverters.defaultConverter.writeShort(value, bytes, 0);
        stream.write(bytes);
    }
}
