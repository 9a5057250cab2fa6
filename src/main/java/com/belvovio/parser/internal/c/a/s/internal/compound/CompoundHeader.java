/*
 * Holds the fixed fields of a structured storage file header and converts them to and from a
 * binary stream. The reading constructor checks the 8-byte signature, rejects minor versions above
 * 3 and skips reserved fields. write emits the same signature, the constant 0xFFFE and zeroes in
 * the same order, so the named fields round-trip. The default constructor seeds values for a new
 * file, and the public fields are updated by other classes such as ChainWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.shared.runtime.port.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shared.runtime.port.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shared.runtime.port.internal.streams.StreamWriter2;

public class CompoundHeader {

    public int sectorShift;
    public int minorVersion;
    public int dllVersion;
    public int miniSectorShift;
    public int fatSectorCount;
    public int directorySector;
    public long transactionSignature;
    public long miniStreamCutoff;
    public long miniFatSector;
    public int miniFatCount;
    public long difatSector;
    public int difatCount;

    public CompoundHeader() {
        // getSectorSize reads dllVersion, so the default 9 gives 1 << 9 = 512 bytes, the sector
        // size SectorMath assumes.
        sectorShift = 33;
        minorVersion = 3;
        dllVersion = 9;
        miniSectorShift = 6;
        miniStreamCutoff = 4096;
    }

    public CompoundHeader(StreamReader2 reader) {
        // Structured storage file signature.
        if (reader.readInt64() != -2226271756974174256L) {
            throw new InvalidOperationException("This is not a structured storage file.");
        }
        // Skips 16 bytes that write emits as zeroes.
        reader.readBytes(16);
        sectorShift = reader.readUInt16();
        minorVersion = reader.readUInt16();
        // Masks to unsigned 16 bits first, so every value from 4 to 65535 is rejected.
        if ((minorVersion & 0xFFFF) > 3) {
            throw new NotSupportedException("This structured storage version is not supported.");
        }
        // Ignored on read, while write always emits 0xFFFE here.
        reader.readUInt16();
        dllVersion = reader.readUInt16();
        miniSectorShift = reader.readUInt16();
        // Skips a 16-bit and a 32-bit field that write emits as zeroes.
        reader.readUInt16();
        reader.readUInt32();
        fatSectorCount = reader.readInt32();
        directorySector = reader.readInt32();
        transactionSignature = reader.readUInt32();
        // Skipped on read and written back as zero.
        reader.readUInt32();
        miniStreamCutoff = reader.readUInt32();
        miniFatSector = reader.readUInt32();
        miniFatCount = reader.readInt32();
        difatSector = reader.readUInt32();
        difatCount = reader.readInt32();
    }

    public final void write(StreamWriter2 writer) {
        writer.writeInt64(-2226271756974174256L);
        writer.writeBytes(new byte[16]);
        writer.writeUInt16(this.sectorShift & 0xFFFF);
        writer.writeUInt16(this.minorVersion & 0xFFFF);
        writer.writeUInt16(0xFFFE);
        writer.writeUInt16(this.dllVersion & 0xFFFF);
        writer.writeUInt16(this.miniSectorShift & 0xFFFF);
        writer.writeInt16((short) 0);
        writer.writeInt32(0);
        writer.writeInt32(this.fatSectorCount);
        writer.writeInt32(this.directorySector);
        writer.writeUInt32(this.transactionSignature & 0xFFFFFFFFL);
        writer.writeInt32(0);
        writer.writeUInt32(this.miniStreamCutoff & 0xFFFFFFFFL);
        writer.writeUInt32(this.miniFatSector & 0xFFFFFFFFL);
        writer.writeInt32(this.miniFatCount);
        writer.writeUInt32(this.difatSector & 0xFFFFFFFFL);
        writer.writeInt32(this.difatCount);
    }

    public final boolean isPastCutoff(long position) {
        // Masks the cutoff to unsigned 32 bits. With the default 4096, position 4095 is below the
        // cutoff and 4096 is past it.
        return position >= (this.miniStreamCutoff & 0xFFFFFFFFL);
    }

    public final int getSectorSize() {
        // dllVersion holds the value read from the sector shift position of the header.
        return 1 << this.dllVersion;
    }

}
