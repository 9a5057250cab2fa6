/*
 * Reads and writes a fixed 36-byte block of fields, which may be followed by one embedded record
 * that PptRecordFactory builds from the same reader. read fills the fields in stream order, and it
 * reads the embedded record only when the header length goes past the fixed part. write emits the
 * fields in the same order and then the embedded record. write and getRecordSize both add the
 * embedded record's size plus 8, so the stored size and the computed length agree.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.internal.streams.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.streams.StreamWriter2;

public class BlipStoreEntry extends TextBuilder2
{

    private byte win32Type;

    private byte macType;

    /**
     * read always takes exactly 16 bytes here. write emits the whole array and getRecordSize
     * counts its length, so an array of another length set through setUid changes the written
     * size; the array must be non-null before either is called.
     */
    private byte[] uid;

    private int tag;

    private long size;

    private long refCount;

    private long delayOffset;

    private byte unused1;

    private byte nameLength;

    private byte unused2;

    private byte unused3;

    /**
     * Stays null unless read found a header length above 36; while it is null, write and
     * getRecordSize leave it out.
     */
    private CryptoRecord blip;

    public BlipStoreEntry()
    {
        // 61447 is the header type that createRecord maps to this class.
        super((int) 61447, (byte) 0x2);
    }

    public final void setWin32Type(byte value)
    {
        win32Type = value;
    }

    public final void setMacType(byte value)
    {
        macType = value;
    }

    public final byte[] getUid()
    {
        return uid;
    }

    public final void setUid(byte[] value)
    {
        uid = value;
    }

    public final int getTag()
    {
        return MiscUtils.toUnsignedInt(tag);
    }

    public final void setTag(int value)
    {
        tag = value;
    }

    public final long getSize()
    {
        return size;
    }

    public final void setSize(long value)
    {
        size = value;
    }

    public final void setRefCount(long value)
    {
        refCount = value;
    }

    public final long getDelayOffset()
    {
        return delayOffset;
    }

    public final void setDelayOffset(long value)
    {
        delayOffset = value;
    }

    @Override()
    protected void read(StreamReader2 reader)
    {
        // The field widths sum to 36 bytes (1+1+16+2+4+4+4+1+1+1+1), the figure the header length
        // is compared with below.
        win32Type = reader.readByte();
        macType = reader.readByte();
        {
            uid = reader.readBytes((int) 16);
        }
        tag = reader.readUInt16();
        size = reader.readUInt32();
        refCount = reader.readUInt32();
        delayOffset = reader.readUInt32();
        unused1 = reader.readByte();
        nameLength = reader.readByte();
        unused2 = reader.readByte();
        unused3 = reader.readByte();
        // The length is read as unsigned, so any nonzero name length, up to a byte of 0xFF, stops
        // the read with an exception.
        if ((nameLength & 0xff) > 0)
        {
            throw new Exception("Found a BLIP with a name and this is not yet supported.");
        }
        // an embedded BLIP record follows the fixed 36-byte part
        if (getHeader().getLength() > 36)
        {
            // This call passes no parent or container, so any choice the factory makes from the
            // parent gets null for this nested record.
            blip = ObjectCasts.castTo(PptRecordFactory.readRecord(reader), CryptoRecord.class);
        }
    }

    @Override()
    public void write(StreamWriter2 writer)
    {
        {
            if (blip != null)
            {
                // This overwrites any size set through setSize: an embedded record of 100 bytes
                // gives 108, kept to 32 bits by the mask.
                size = (long) (blip.getRecordSize() + 8) & 0xffffffffl;
            }
            writer.write(win32Type);
            writer.write(macType);
            writer.write(uid);
            writer.write(MiscUtils.toUnsignedInt(tag));
            writer.write(size & 0xffffffffl);
            writer.write(refCount & 0xffffffffl);
            writer.write(delayOffset & 0xffffffffl);
            writer.write(unused1);
            writer.write(nameLength);
            writer.write(unused2);
            writer.write(unused3);
            if (blip != null)
            {
                blip.writeRecord(writer);
            }
        }
    }

    @Override()
    public int getRecordSize()
    {
        {
            // With a 16-byte uid this is 36, the fixed part; an embedded record of 100 bytes
            // brings it to 36 + 108 = 144.
            int len = 2 + uid.length + 18;
            if (blip != null)
            {
                len += blip.getRecordSize() + 8;
            }
            return len;
        }
    }


}
