/*
 * Reads and writes an OLE stream header: version and flag words, up to three moniker entries each
 * preceded by a 32-bit length word, a class id, a UTF-16LE name and three trailing 64-bit values.
 * read and write walk the fields in the same order, and both stop after the root entry when flags
 * is 0, so the two must change together. read throws InvalidRecordException on a wrong version, a
 * nonzero reserved word, a class-id indicator other than -1 or an out-of-range name length. entryB
 * is parsed either as a regular MonikerStream or as raw data running up to the stream's last 52
 * bytes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import java.nio.charset.StandardCharsets;

public final class OleStreamHeader {
    private int flags;

    private int reserved;

    /**
     * Never reassigned: read only checks that the stream holds -1, and write always emits this
     * value.
     */
    private int clsidIndex = (int) -1;

    private Guid clsid = new Guid();

    private int sectorShift;

    private long userType;

    private long creationTime;

    private long modifiedTime;

    private MonikerStream rootEntry;

    private MonikerStream entryA;

    private MonikerStream entryB;

    private String name;

    private int version = 33554433;

    public OleStreamHeader() {
    }

    public OleStreamHeader(StreamReader2 reader) {
        read(reader);
    }

    public final int getVersion() {
        return version;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final int getReserved() {
        return reserved;
    }

    public final void setReserved(int value) {
        reserved = value;
    }

    /**
     * Returns the root moniker's size, or 0 when it is absent; write stores this as the entry's
     * length word and writes the moniker only when it is nonzero. The entryA and entryB variants
     * work the same way.
     */
    public final long getRootEntryTime() {
        return rootEntry != null ? rootEntry.getSize() : 0;
    }

    public final MonikerStream getRootEntry() {
        return rootEntry;
    }

    public final long getEntryATime() {
        return entryA != null ? entryA.getSize() : 0;
    }

    public final MonikerStream getEntryA() {
        return entryA;
    }

    public final void setEntryA(MonikerStream value) {
        entryA = value;
    }

    public final long getEntryBTime() {
        return entryB != null ? entryB.getSize() : 0;
    }

    public final MonikerStream getEntryB() {
        return entryB;
    }

    public final void setEntryB(MonikerStream value) {
        entryB = value;
    }

    public final int getClsidIndex() {
        return clsidIndex;
    }

    public final Guid getClsid() {
        return clsid;
    }

    /**
     * read passes the freshly parsed Guid here, and that Guid's copyTo is given this header's
     * clsid as the target.
     */
    public final void copyClsidTo(Guid value) {
        value.copyTo(clsid);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    /**
     * Backed by the userType field; the modified-time pair uses creationTime and the size pair
     * uses modifiedTime, which is the order read and write handle the three trailing values.
     */
    public final long getCreationTime() {
        return userType;
    }

    public final void setCreationTime(long value) {
        userType = value;
    }

    public final long getModifiedTime() {
        return creationTime;
    }

    public final void setModifiedTime(long value) {
        creationTime = value;
    }

    public final long getSize() {
        return modifiedTime;
    }

    public final void setSize(long value) {
        modifiedTime = value;
    }

    public final void read(StreamReader2 reader) {
        if (reader.readInt32() != 33554433) {
            throw new InvalidRecordException("Wrong Version field value in OLEStream.");
        }
        setFlags(reader.readInt32());
        setReserved(reader.readInt32());
        if (reader.readInt32() != 0) {
            throw new InvalidRecordException("Wrong Reserved1 field value in OLEStream.");
        }
        // A nonzero length word marks the root moniker as present, and the mask keeps the test on
        // the unsigned 32-bit value.
        long streamFlag2 = reader.readUInt32();
        if ((streamFlag2 & 0xffffffffL) != 0) {
            rootEntry = new MonikerStream(reader);
        }
        // With flags 0 the header ends here, and entryA, entryB, class id, name and trailing
        // values keep their defaults.
        if (getFlags() == 0) {
            return;
        }
        long streamFlag3 = reader.readUInt32();
        if ((streamFlag3 & 0xffffffffL) != 0) {
            entryA = new MonikerStream(reader);
        }
        long streamFlag4 = reader.readUInt32();
        if ((streamFlag4 & 0xffffffffL) != 0) {
            // isMonikerData looks at the next 16 bytes without consuming them and picks between
            // the raw-data reader and the regular MonikerStream parser.
            if (isMonikerData(reader, streamFlag3, streamFlag4)) {
                entryB = readMonikerStream(reader);
            } else {
                entryB = new MonikerStream(reader);
            }
        }
        if (reader.readInt32() != (int) -1) {
            throw new InvalidRecordException("Wrong ClsidIndicator field value in OLEStream.");
        }
        copyClsidTo(new Guid(reader.readBytes(16)));
        int nameLength = reader.readInt32();
        // Caps the name at half the bytes left, since each character takes two; for example, 10
        // bytes remaining allows at most 5 characters, and a count of 6 or any negative count
        // throws.
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (nameLength < 0 || nameLength > remaining / 2) {
            throw new InvalidRecordException("Wrong NameLength field value in OLEStream.");
        }
        if (nameLength != 0) {
            setName(new String(reader.readBytes(nameLength * 2), StandardCharsets.UTF_16LE));
        }
        sectorShift = reader.readInt32();
        setCreationTime(reader.readInt64());
        setModifiedTime(reader.readInt64());
        setSize(reader.readInt64());
    }

    public final void write(StreamWriter2 writer) {
        writer.writeInt32(getVersion());
        writer.writeInt32(getFlags());
        writer.writeInt32(getReserved());
        writer.writeInt32(0); // Reserved1
        writer.writeUInt32(getRootEntryTime());
        if ((getRootEntryTime() & 0xffffffffL) != 0) {
            getRootEntry().writeMoniker(writer);
        }
        if (getFlags() == 0) {
            return;
        }
        writer.writeUInt32(getEntryATime());
        if ((getEntryATime() & 0xffffffffL) != 0) {
            getEntryA().writeMoniker(writer);
        }
        writer.writeUInt32(getEntryBTime());
        if ((getEntryBTime() & 0xffffffffL) != 0) {
            getEntryB().writeMoniker(writer);
        }
        writer.writeInt32(getClsidIndex());
        writer.write(getClsid().toByteArray());
        // Writes two bytes per character, matching what read consumes.
        if (getName() != null) {
            writer.writeInt32(getName().length());
            writer.write(getName().getBytes(StandardCharsets.UTF_16LE));
        } else {
            writer.writeInt32(0);
        }
        writer.writeInt32(sectorShift);
        writer.writeInt64(getCreationTime());
        writer.writeInt64(getModifiedTime());
        writer.writeInt64(getSize());
    }

    /**
     * Decides whether entryB is raw moniker data. It reads the 16-byte class id and seeks back 16
     * so that whichever parser follows starts at the id again. A zero entryA length gives false
     * and an unknown class id gives true. A known id gives true only when entryB's length is at
     * least the whole stream length and flags is 9; for example, a known id with entryB length 40
     * in a 200-byte stream gives false.
     */
    private boolean isMonikerData(StreamReader2 reader, long entryALength, long entryBLength) {
        if ((entryALength & 0xffffffffL) == 0) {
            return false;
        }
        Guid classId = new Guid(reader.readBytes(16));
        reader.getBaseStream().seek((long) -16, 1);

        if (!Monikers.isKnownClassId(classId.copy())) {
            return true;
        }

        if ((entryBLength & 0xffffffffL) < reader.getBaseStream().getLength()) {
            return false;
        }

        if (getFlags() != 9) {
            return false;
        }

        return true;
    }

    private MonikerStream readMonikerStream(StreamReader2 reader) {
        // Consumes the class id that isMonikerData rewound. The 52 bytes left afterwards equal
        // what read consumes after entryB when the name is empty: 4 + 16 + 4 + 4 + 24.
        Guid id = new Guid(reader.readBytes(16));

        // Everything up to the trailing 52 bytes of the stream is moniker data
        byte[] monikerData = reader.readBytes((int) (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition() - 0x34));

        return new MonikerStream(new ByteArrayRecord(id.copy(), monikerData));
    }
}
