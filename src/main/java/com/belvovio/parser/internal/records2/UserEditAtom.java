/*
 * Reads and writes an atom of type 4085. It carries the last slide reference, offsets to the
 * previous edit and to the persist directory, the document persist reference, the persist id
 * counter, a version and an optional encryption session reference. The stored recordSize drives
 * both getSize and write: it is 28 unless a non-zero encryption reference is set, in which case
 * write adds four more bytes and the size becomes 32.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public class UserEditAtom extends AtomRecord {
    private int recordSize;
    private long lastSlideIdRef;
    private long offsetLastEdit;
    private long offsetPersistDirectory;
    private long docPersistIdRef;
    private long persistIdSeq;
    private int  version;
    private long encryptSessionPersistIdRef;

    public UserEditAtom()
    {
        this.recordSize = 28;
        // New records start with lastSlideIdRef 256 in the short 28-byte form.
        this.lastSlideIdRef = 256;
        this.getHeader().setType(4085);
    }

    @Override protected void read(StreamReader2 reader)
    {
        this.recordSize = this.getHeader().getLength();
        this.lastSlideIdRef = reader.readUInt32();
        // These four bytes are read and dropped, and write puts a fixed 32-bit value in their
        // place, so their input value is not kept.
        reader.readInt16();
        reader.readByte();
        reader.readByte();
        this.offsetLastEdit = reader.readUInt32();
        this.offsetPersistDirectory = reader.readUInt32();
        this.docPersistIdRef = reader.readUInt32();
        this.persistIdSeq = reader.readUInt32();
        this.version = reader.readInt16();
        // Shorter records stop here and are written back in the 28-byte form, and the optional
        // reference keeps whatever it held before.
        if (recordSize < 28)
        {
            this.recordSize = 28;
            return;
        }

        // A single skip call follows the version field, before the optional part.
        reader.skip();
        // Clears the reference and sets recordSize back to 28 before the length decides whether a
        // reference follows.
        setEncryptSessionPersistIdRef(0);
        switch (this.getHeader().getLength())
        {
            case 28:
                return;
            case 30:
                {
                    // A 30-byte record gets one more skip but keeps recordSize 28, so it is
                    // written back as 28 bytes.
                    reader.skip();
                    break;
                }
            case 32:
                // The setter picks the size, so a 32-byte record whose reference is 0 shrinks to
                // 28 bytes on write.
                setEncryptSessionPersistIdRef(reader.readUInt32());
                break;
            default:
                throw new PptReadException("Wrong size of UserEditAtom.");
        }
    }

    @Override public void write(StreamWriter2 writer)
    {
        writer.writeUInt32(this.lastSlideIdRef & 0xffffffffL);
        writer.writeInt32(50338212);
        writer.writeUInt32(this.offsetLastEdit & 0xffffffffL);
        writer.writeUInt32(this.offsetPersistDirectory & 0xffffffffL);
        writer.writeUInt32(this.docPersistIdRef & 0xffffffffL);
        writer.writeUInt32(this.persistIdSeq & 0xffffffffL);
        writer.writeInt16((short)this.version);
        // The two bytes after the version are always this fixed value, which brings the body to 28
        // bytes.
        writer.writeInt16((short)12741);
        // The reference is added only in the 32-byte form, matching getSize.
        if (this.recordSize > 28)
            writer.writeUInt32(this.encryptSessionPersistIdRef & 0xffffffffL);
    }

    @Override public int getSize()
    {
        return this.recordSize;
    }

    public final void setLastSlideIdRef(long value)
    {
        this.lastSlideIdRef = value;
    }

    public final long getOffsetLastEdit()
    {
        return this.offsetLastEdit;
    }

    public final void setOffsetLastEdit(long value)
    {
        this.offsetLastEdit = value;
    }

    public final int getOffsetPersistDirectory()
    {
        // The stored value is unsigned, so values above Integer.MAX_VALUE come back negative from
        // this cast; the setter masks them back to unsigned.
        return (int)this.offsetPersistDirectory;
    }

    public final void setOffsetPersistDirectory(int value)
    {
        this.offsetPersistDirectory = value & 0xffffffffL;
    }

    public final long getDocPersistIdRef()
    {
        return this.docPersistIdRef;
    }

    public final void setDocPersistIdRef(long value)
    {
        this.docPersistIdRef = value;
    }

    public final void setPersistIdSeq(long value)
    {
        this.persistIdSeq = value;
    }

    public final int getVersion()
    {
        return this.version;
    }

    public final void setVersion(int value)
    {
        this.version = value;
    }

    public final long getEncryptSessionPersistIdRef()
    {
        return this.encryptSessionPersistIdRef;
    }

    public final void setEncryptSessionPersistIdRef(long value)
    {
        // Only zero selects the 28-byte form, and any other value, including a large unsigned one,
        // selects 32.
        if ((value & 0xffffffffL) == 0)
            this.recordSize = 28;
        else
            this.recordSize = 32;

        this.encryptSessionPersistIdRef = value;
    }
}
