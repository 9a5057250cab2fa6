/*
 * Keeps a fixed 100-byte record of three shorts in a new set and three in a legacy set, plus six
 * 14-byte range records. A boolean flag chooses which set of three the first/second/third
 * accessors read and write. The record is read from a byte array of exactly 100 bytes or built
 * from defaults. readFrom writes it back in the same field order and then back-patches the length.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/**
 * Layout: version at offset 0, format flag at 2, the new triple at 4 to 9, the legacy triple at 10
 * to 15, and the ranges from 16 to the end.
 */
public class Hue2Adjustment extends BaseResource
{
    public static final int RESOURCE_ID = 0x68756532;
    /**
     * Defaults to 2. When the record is read from bytes, whatever short sits at offset 0 is kept
     * and written back unchanged.
     */
    private final short VERSION;
    private short first;
    private short second;
    private short third;
    private short legacyFirst;
    private short legacySecond;
    private short legacyThird;
    /**
     * Chooses the set of three that the accessors use. Both sets are always stored and always
     * serialized.
     */
    private boolean newFormat;
    private final HueRange[] ranges;

    public Hue2Adjustment()
    {
        // The data buffer is set to 100 zero bytes, and both sets of three stay at their default
        // of 0.
        this.setData(new byte[100]);
        this.VERSION = 2;
        this.newFormat = false;
        // Each default range holds four values 30 apart, and consecutive ranges move by 60. The
        // first range wraps past 360: 315, 345, then 15, 45.
        this.ranges = new HueRange[] {
            new HueRange()
            {
                {
                    setFirst((short)315);
                    setSecond((short)345);
                    setThird((short)15);
                    setFourth((short)45);
                }
            },
            new HueRange()
            {
                {
                    setFirst((short)15);
                    setSecond((short)45);
                    setThird((short)75);
                    setFourth((short)105);
                }
            },
            new HueRange()
            {
                {
                    setFirst((short)75);
                    setSecond((short)105);
                    setThird((short)135);
                    setFourth((short)165);
                }
            },
            new HueRange()
            {
                {
                    setFirst((short)135);
                    setSecond((short)165);
                    setThird((short)195);
                    setFourth((short)225);
                }
            },
            new HueRange()
            {
                {
                    setFirst((short)195);
                    setSecond((short)225);
                    setThird((short)255);
                    setFourth((short)285);
                }
            },
            new HueRange()
            {
                {
                    setFirst((short)255);
                    setSecond((short)285);
                    setThird((short)315);
                    setFourth((short)345);
                }
            }
        };
    }

    public Hue2Adjustment(byte[] data)
    {
        // The length must be exactly 100. A null array throws NullPointerException when
        // data.length is read.
        if (data.length != 100)
        {
            throw new ArgumentOutOfRangeException2("Invalid Hue2 Resource data");
        }

        this.VERSION = ByteConverter2.readShort(data, 0);
        this.newFormat = Base64.toBoolean(ByteConverter2.readShort(data, 2));
        this.first = ByteConverter2.readShort(data, 4);
        this.second = ByteConverter2.readShort(data, 6);
        this.third = ByteConverter2.readShort(data, 8);
        this.legacyFirst = ByteConverter2.readShort(data, 10);
        this.legacySecond = ByteConverter2.readShort(data, 12);
        this.legacyThird = ByteConverter2.readShort(data, 14);
        this.ranges = new HueRange[6];
        for (int i = 0; i < this.ranges.length; i++)
        {
            byte[] rangeBytes = new byte[14];
            // Range i is copied from offset 16 + 14i. For example, i = 5 covers bytes 86 to 99, so
            // the six ranges fill the 84 bytes up to the end exactly.
            System.arraycopy(data, 16 + i * rangeBytes.length, rangeBytes, 0, rangeBytes.length);
            this.ranges[i] = new HueRange(rangeBytes);
        }
    }

    /**
     * Gets the version.
     */
    public final short getVersion()
    {
        return this.VERSION;
    }

    /**
     * Gets a value indicating whether Hue2 Adjustment Resource uses new format.
     */
    public final boolean isNewFormat()
    {
        return this.newFormat;
    }

    /**
     * Changing the flag does not copy values between the two sets. It only changes which set the
     * accessors see.
     */
    public final void setNewFormat(boolean value)
    {
        this.newFormat = value;
    }

    /**
     * Hue setting for the first range.
     */
    public final short getFirst()
    {
        return this.newFormat ? this.first : this.legacyFirst;
    }

    /**
     * Writes only the set that is currently active and leaves the other set untouched.
     */
    public final void setFirst(short value)
    {
        if (this.newFormat)
        {
            this.first = value;
        }
        else
        {
            this.legacyFirst = value;
        }
    }

    /**
     * Hue setting for the second range.
     */
    public final short getSecond()
    {
        return this.newFormat ? this.second : this.legacySecond;
    }

    public final void setSecond(short value)
    {
        if (this.newFormat)
        {
            this.second = value;
        }
        else
        {
            this.legacySecond = value;
        }
    }

    /**
     * Hue setting for the third range.
     */
    public final short getThird()
    {
        return this.newFormat ? this.third : this.legacyThird;
    }

    public final void setThird(short value)
    {
        if (this.newFormat)
        {
            this.third = value;
        }
        else
        {
            this.legacyThird = value;
        }
    }

    /**
     * Gets adjustment ranges.
     */
    public final HueRange[] getRanges()
    {
        return this.ranges;
    }

    @Override
    public int getId()
    {
        return RESOURCE_ID;
    }

    @Override
    public int getLength()
    {
        // The record always has the same 100-byte size, so the length never depends on field
        // values.
        return ResourceUtils.padSize(100);
    }

    @Override
    public int getFlags()
    {
        return 5;
    }

    @Override
    public void readFrom(DwgOutputStream stream, int config)
    {
        this.write(stream);

        long posBefore = stream.getPosition();
        stream.write(ByteConverter2.toBytes(this.VERSION));
        short flags = Base64.fromBoolean(this.newFormat);
        // The flag is written as two bytes: the low 8 bits of the converted value, followed by a
        // zero.
        stream.write(new byte[] { (byte)flags, 0 } );
        // Both sets of three are written whatever the flag says, so values in the inactive set
        // survive a read-write round trip.
        stream.write(ByteConverter2.toBytes(this.first));
        stream.write(ByteConverter2.toBytes(this.second));
        stream.write(ByteConverter2.toBytes(this.third));
        stream.write(ByteConverter2.toBytes(this.legacyFirst));
        stream.write(ByteConverter2.toBytes(this.legacySecond));
        stream.write(ByteConverter2.toBytes(this.legacyThird));

        HueRange[] ranges = this.getRanges();
        for (HueRange range : ranges)
        {
            // Each range writes its own 14 bytes, and the ranges go out in array order.
            range.write(stream);
        }

        // Fills in the block length from posBefore once the whole record has been written.
        ResourceUtils.writeBlockLength(stream, posBefore);
    }
}
