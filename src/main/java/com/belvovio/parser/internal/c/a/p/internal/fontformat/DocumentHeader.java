/*
 * Holds a fixed-layout binary header as typed fields and carries it between a BinaryReader and a
 * BinaryWriter. read walks the stream in one fixed order: a leading block of small integers and
 * raw bytes, then three lone 16-bit values placed between sections two, three and four, then up to
 * four optional trailing sections chosen by the version value read near the start. write emits the
 * same fields in the same order under the same version tests, so a header that is read and then
 * written without edits keeps its layout. shiftOffsets moves 44 of the section-four values in
 * place by a given length when they lie past a threshold. The block25Slot9 accessors read and
 * change one bit of a flag word.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

/**
 * Overrides the read and write hooks of Operand. Callers can change the public fields before
 * write. The private fields are assigned only by read and are written back as read, with two
 * exceptions: shiftOffsets may move four of them, and setBlock25Slot9 may change one bit of
 * block25Slot9.
 */
public class DocumentHeader extends Operand {
    /**
     * First value of the leading block. It and the six fields that follow are read as unsigned
     * 16-bit values into ints, in declaration order.
     */
    public int dataOffset;
    /**
     * Second value read. read and write compare it against 0xD9, 0x101, 0x10C and 0x112 to decide
     * how many trailing sections exist, so changing it before write changes how much is written.
     */
    public int version;
    private int block25Slot8;
    public int flagsB;
    public int reserved;
    /**
     * Flag word whose 0x0200 bit is exposed through isBlock25Slot9 and setBlock25Slot9; its other
     * bits are only carried from read to write.
     */
    private int block25Slot9;
    public int reserved2;
    /**
     * Read and written as a plain signed int between the 16-bit values and two single bytes.
     * Nothing in this class recomputes it when other fields change.
     */
    public int checksum;
    /**
     * Two single bytes follow the checksum. Java bytes are signed, but these are only copied, so
     * their sign has no effect on the output.
     */
    private byte block25Slot10;
    private byte block25Slot11;

    /**
     * Twelve raw bytes that close the leading block. Their length is fixed by readHeader, and
     * writeHeader sends the array back as it stands.
     */
    private byte[] block26Slot0;
    /**
     * Read by read itself, not by a section helper, as a 16-bit value between the leading block
     * and section two.
     */
    public int headerLength;
    /**
     * 26 raw bytes read by readSection2, followed there by block26Slot2 as a 16-bit value.
     */
    private byte[] block26Slot1;
    private int block26Slot2;
    /**
     * A second lone 16-bit value, read inline by read between sections two and three.
     */
    public int trailerLength;
    /**
     * Unsigned 32-bit value kept in a long, like every field filled by readUInt32. A long keeps
     * values from 2^31 up to 2^32 - 1 positive.
     */
    public long timestamp;

    /**
     * Eight raw bytes that sit between the timestamp and the run of eight ints in section three.
     */
    private byte[] block26Slot3;
    /**
     * recordCount, recordSize, dataLength and block0Slot0 to block0Slot4 come from readInt rather
     * than the unsigned helper, so they are signed ints.
     */
    public int recordCount;
    public int recordSize;
    public int dataLength;
    public int block0Slot0;
    public int block0Slot1;
    public int block0Slot2;
    public int block0Slot3;
    public int block0Slot4;

    /**
     * 44 raw bytes that close section three.
     */
    private byte[] block26Slot4;
    /**
     * A third lone 16-bit value, read inline by read between sections three and four.
     */
    public int block0Slot5;
    /**
     * First of the 186 unsigned 32-bit values of section four, which ends at block13Slot9. The
     * private values among them are only copied, except block26Slot11, block27Slot1, block27Slot3
     * and block28Slot5, which shiftOffsets also moves.
     */
    private long block26Slot5;
    private long block26Slot6;
    public long block0Slot6;
    public long block0Slot7;
    public long block0Slot8;
    public long block0Slot9;
    public long block0Slot10;
    public long block0Slot11;
    public long block1Slot0;
    public long block1Slot1;
    public long block1Slot2;
    public long block1Slot3;
    public long block1Slot4;
    public long block1Slot5;
    private long block26Slot7;
    private long block26Slot8;
    public long block1Slot6;
    public long block1Slot7;
    public long block1Slot8;
    public long block1Slot9;
    public long block1Slot10;
    public long block1Slot11;
    public long block2Slot0;
    public long block2Slot1;
    public long block2Slot2;
    public long block2Slot3;
    public long block2Slot4;
    public long block2Slot5;
    private long block26Slot9;
    private long block26Slot10;
    public long block2Slot6;
    public long block2Slot7;
    public long block2Slot8;
    public long block2Slot9;
    public long block2Slot10;
    public long block2Slot11;
    public long block3Slot0;
    public long block3Slot1;
    public long block3Slot2;
    public long block3Slot3;
    private long block26Slot11;
    private long block27Slot0;
    public long block3Slot4;
    public long block3Slot5;
    public long block3Slot6;
    public long block3Slot7;

    public long block3Slot8;
    public long block3Slot9;
    public long block3Slot10;
    public long block3Slot11;
    private long block27Slot1;
    private long block27Slot2;
    private long block27Slot3;
    private long block27Slot4;
    public long block4Slot0;
    public long block4Slot1;
    public long block4Slot2;
    public long block4Slot3;
    public long block4Slot4;
    public long block4Slot5;
    public long block4Slot6;
    public long block4Slot7;
    public long block4Slot8;
    public long block4Slot9;
    public long block4Slot10;
    public long block4Slot11;

    public long block5Slot0;
    public long block5Slot1;

    private long block27Slot5;
    private long block27Slot6;
    private long block27Slot7;
    private long block27Slot8;
    public long block5Slot2;
    public long block5Slot3;
    public long block5Slot4;
    public long block5Slot5;
    private long block27Slot9;
    private long block27Slot10;
    private long block27Slot11;
    private long block28Slot0;
    public long block5Slot6;
    public long block5Slot7;
    public long block5Slot8;
    public long block5Slot9;
    public long block5Slot10;
    public long block5Slot11;
    public long block6Slot0;
    public long block6Slot1;
    public long block6Slot2;
    public long block6Slot3;
    private long block28Slot1;
    private long block28Slot2;
    public long block6Slot4;
    public long block6Slot5;
    public long block6Slot6;
    public long block6Slot7;
    public long block6Slot8;
    public long block6Slot9;
    private long block28Slot3;
    private long block28Slot4;
    public long block6Slot10;
    public long block6Slot11;
    public long block7Slot0;
    public long block7Slot1;
    public long block7Slot2;
    public long block7Slot3;
    public long block7Slot4;
    public long block7Slot5;
    public long block7Slot6;
    public long block7Slot7;
    public long block7Slot8;
    public long block7Slot9;
    public long block7Slot10;
    public long block7Slot11;
    public long block8Slot0;
    public long block8Slot1;
    public long block8Slot2;
    public long block8Slot3;
    public long block8Slot4;
    public long block8Slot5;
    public long block8Slot6;
    public long block8Slot7;
    public long block8Slot8;
    public long block8Slot9;
    public long block8Slot10;
    public long block8Slot11;
    public long block9Slot0;
    public long block9Slot1;
    public long block9Slot2;
    public long block9Slot3;
    public long block9Slot4;
    public long block9Slot5;
    public long block9Slot6;
    public long block9Slot7;
    public long block9Slot8;
    public long block9Slot9;
    public long block9Slot10;
    public long block9Slot11;

    private long block28Slot5;
    private long block28Slot6;

    public long block10Slot0;
    public long block10Slot1;
    public long block10Slot2;
    public long block10Slot3;
    public long block10Slot4;
    public long block10Slot5;
    public long block10Slot6;
    public long block10Slot7;
    public long block10Slot8;
    public long block10Slot9;
    public long block10Slot10;
    public long block10Slot11;
    public long block11Slot0;
    public long block11Slot1;
    public long block11Slot2;
    public long block11Slot3;
    public long block11Slot4;
    public long block11Slot5;
    public long block11Slot6;
    public long block11Slot7;
    public long block11Slot8;
    public long block11Slot9;
    public long block11Slot10;
    public long block11Slot11;
    public long block12Slot0;
    public long block12Slot1;
    public long block12Slot2;
    public long block12Slot3;
    public long block12Slot4;
    public long block12Slot5;
    public long block12Slot6;
    public long block12Slot7;
    public long block12Slot8;
    public long block12Slot9;
    public long block12Slot10;
    public long block12Slot11;
    public long block13Slot0;
    public long block13Slot1;
    public long block13Slot2;
    public long block13Slot3;
    public long block13Slot4;
    public long block13Slot5;
    public long block13Slot6;
    public long block13Slot7;
    public long block13Slot8;
    public long block13Slot9;
    /**
     * block13Slot10 through block16Slot3 form section five: 30 values, read only when version is
     * at least 0xD9.
     */
    public long block13Slot10;
    public long block13Slot11;
    public long block14Slot0;
    public long block14Slot1;
    public long block14Slot2;
    public long block14Slot3;
    public long block14Slot4;
    public long block14Slot5;
    public long block14Slot6;
    public long block14Slot7;
    public long block14Slot8;
    public long block14Slot9;
    public long block14Slot10;
    public long block14Slot11;
    public long block15Slot0;
    public long block15Slot1;
    public long block15Slot2;
    public long block15Slot3;
    public long block15Slot4;
    public long block15Slot5;
    public long block15Slot6;
    public long block15Slot7;
    public long block15Slot8;
    public long block15Slot9;
    public long block15Slot10;
    public long block15Slot11;
    public long block16Slot0;
    public long block16Slot1;
    public long block16Slot2;
    public long block16Slot3;
    /**
     * block28Slot7 and block28Slot8 open section six, which is read only when version is at least
     * 0x101.
     */
    private long block28Slot7;
    private long block28Slot8;
    public long block16Slot4;
    public long block16Slot5;
    public long block16Slot6;
    public long block16Slot7;
    public long block16Slot8;
    public long block16Slot9;
    public long block16Slot10;
    public long block16Slot11;
    public long block17Slot0;
    public long block17Slot1;
    public long block17Slot2;
    public long block17Slot3;
    public long block17Slot4;
    public long block17Slot5;
    public long block17Slot6;
    public long block17Slot7;
    public long block17Slot8;
    public long block17Slot9;
    public long block17Slot10;
    public long block17Slot11;
    public long block18Slot0;
    public long block18Slot1;
    public long block18Slot2;
    public long block18Slot3;
    public long block18Slot4;
    public long block18Slot5;
    public long block18Slot6;
    public long block18Slot7;
    public long block18Slot8;
    public long block18Slot9;
    public long block18Slot10;
    public long block18Slot11;
    public long block19Slot0;
    public long block19Slot1;
    public long block19Slot2;
    public long block19Slot3;
    public long block19Slot4;
    public long block19Slot5;
    public long block19Slot6;
    public long block19Slot7;
    public long block19Slot8;
    public long block19Slot9;
    public long block19Slot10;
    public long block19Slot11;
    private long block28Slot9;
    private long block28Slot10;
    public long block20Slot0;
    public long block20Slot1;
    public long block20Slot2;
    public long block20Slot3;
    public long block20Slot4;
    public long block20Slot5;
    public long block20Slot6;
    public long block20Slot7;
    /**
     * block20Slot8 through block25Slot1 form section seven: 56 values, read only when version is
     * at least 0x10C. The private block28Slot11 and block29Slot0 sit inside it, after
     * block22Slot1.
     */
    public long block20Slot8;
    public long block20Slot9;
    public long block20Slot10;
    public long block20Slot11;
    public long block21Slot0;
    public long block21Slot1;
    public long block21Slot2;
    public long block21Slot3;
    public long block21Slot4;
    public long block21Slot5;
    public long block21Slot6;
    public long block21Slot7;
    public long block21Slot8;
    public long block21Slot9;
    public long block21Slot10;
    public long block21Slot11;
    public long block22Slot0;
    public long block22Slot1;
    private long block28Slot11;
    private long block29Slot0;
    public long block22Slot2;
    public long block22Slot3;
    public long block22Slot4;
    public long block22Slot5;
    public long block22Slot6;
    public long block22Slot7;
    public long block22Slot8;
    public long block22Slot9;
    public long block22Slot10;
    public long block22Slot11;
    public long block23Slot0;
    public long block23Slot1;
    public long block23Slot2;
    public long block23Slot3;
    public long block23Slot4;
    public long block23Slot5;
    public long block23Slot6;
    public long block23Slot7;
    public long block23Slot8;
    public long block23Slot9;
    public long block23Slot10;
    public long block23Slot11;
    public long block24Slot0;
    public long block24Slot1;
    public long block24Slot2;
    public long block24Slot3;
    public long block24Slot4;
    public long block24Slot5;
    public long block24Slot6;
    public long block24Slot7;
    public long block24Slot8;
    public long block24Slot9;
    public long block24Slot10;
    public long block24Slot11;
    public long block25Slot0;
    public long block25Slot1;
    /**
     * 152 raw bytes forming section eight, read only when version is at least 0x112. The field
     * holds null until readSection8 runs.
     */
    private byte[] block29Slot1;
    /**
     * block25Slot2 to block25Slot7 are neither read, written nor shifted by this class; they keep
     * whatever callers assign.
     */
    public int block25Slot2;
    public int block25Slot3;
    public int block25Slot4;
    public int block25Slot5;
    public int block25Slot6;
    public int block25Slot7;

    /**
     * Tests the 0x0200 bit of the flag word set in readHeader. For example, 0x0A05 has the bit and
     * returns true, while 0x0805 does not and returns false.
     */
    public boolean isBlock25Slot9() {
        return (block25Slot9 & 0x0200) == 0x0200;
    }

    /**
     * Sets or clears only the 0x0200 bit and leaves the other low 16 bits alone. For example,
     * setting it turns 0x0005 into 0x0205, and clearing it turns 0x0A05 into 0x0805.
     */
    public void setBlock25Slot9(boolean value) {
        if (value) {
            // OR with the mask is idempotent, so setting a bit that is already on leaves the word
            // unchanged.
            this.block25Slot9 |= 0x0200;
        } else {
            // 0xFDFF is the low 16 bits with only 0x0200 removed, so any bits above the low 16 are
            // dropped as well when clearing.
            this.block25Slot9 &= 0xFDFF;
        }
    }

    /**
     * Reads the leading block: seven 16-bit values, one int, two single bytes and 12 raw bytes, in
     * that order. version is assigned here, so this must run before any of the version tests in
     * read.
     */
    private void readHeader(BinaryReader reader) {
        this.dataOffset = BitUtils.readUInt16(reader);
        this.version = BitUtils.readUInt16(reader);
        // The private 16-bit value between version and flagsB has no accessor; it is kept only so
        // that writeHeader can put it back.
        this.block25Slot8 = BitUtils.readUInt16(reader);
        this.flagsB = BitUtils.readUInt16(reader);
        this.reserved = BitUtils.readUInt16(reader);
        this.block25Slot9 = BitUtils.readUInt16(reader);
        this.reserved2 = BitUtils.readUInt16(reader);
        // Read with readInt, so the checksum is signed, unlike the 16-bit values before it.
        this.checksum = reader.readInt();
        this.block25Slot10 = reader.readByte();
        this.block25Slot11 = reader.readByte();
        // The block ends with a fixed count of 12 bytes. Changing this count moves every field
        // read after it.
        this.block26Slot0 = reader.readBytes(12);
    }

    /**
     * Writes the fields of readHeader in the same order. Any reordering here shifts every later
     * field in the output, and a later read of that output would then fill the wrong fields.
     */
    private void writeHeader(BinaryWriter writer) {
        BitUtils.writeUInt16(writer, this.dataOffset);
        BitUtils.writeUInt16(writer, this.version);
        BitUtils.writeUInt16(writer, this.block25Slot8);
        BitUtils.writeUInt16(writer, this.flagsB);
        BitUtils.writeUInt16(writer, this.reserved);
        // The flag word goes out with whatever bit setBlock25Slot9 left in it.
        BitUtils.writeUInt16(writer, this.block25Slot9);
        BitUtils.writeUInt16(writer, this.reserved2);
        writer.writeInt(this.checksum);
        // Bytes go back unchanged, so a round trip keeps their bit pattern whatever their sign.
        writer.writeByte(block25Slot10);
        writer.writeByte(block25Slot11);
        // The array is written as it stands. Its length is not compared with the 12 bytes that
        // readHeader took.
        writer.writeBytes(block26Slot0);
    }

    /**
     * Reads 26 raw bytes and then one 16-bit value. The byte count is fixed, so the position of
     * every later field depends on it.
     */
    private void readSection2(BinaryReader reader) {
        this.block26Slot1 = reader.readBytes(26);
        this.block26Slot2 = BitUtils.readUInt16(reader);
    }

    /**
     * Mirrors readSection2. With an array that came from a stream, it writes 26 bytes before the
     * 16-bit value.
     */
    private void writeSection2(BinaryWriter writer) {
        writer.writeBytes(block26Slot1);
        BitUtils.writeUInt16(writer, block26Slot2);
    }

    /**
     * Reads one unsigned 32-bit value, eight raw bytes, eight signed ints and 44 raw bytes, in
     * that order.
     */
    private void readSection3(BinaryReader reader) {
        this.timestamp = BitUtils.readUInt32(reader);
        this.block26Slot3 = reader.readBytes(8);
        // These eight reads use the signed readInt, matching writeInt in writeSection3. Swapping
        // either side to the unsigned helpers would change how negative values round-trip.
        this.recordCount = reader.readInt();
        this.recordSize = reader.readInt();
        this.dataLength = reader.readInt();
        this.block0Slot0 = reader.readInt();
        this.block0Slot1 = reader.readInt();
        this.block0Slot2 = reader.readInt();
        this.block0Slot3 = reader.readInt();
        this.block0Slot4 = reader.readInt();
        // The trailing 44 bytes are carried as one opaque array and are never examined.
        this.block26Slot4 = reader.readBytes(44);
    }

    /**
     * Mirrors readSection3 field for field. timestamp goes out through writeUInt32, while the
     * eight counts go out through writeInt.
     */
    private void writeSection3(BinaryWriter writer) {
        BitUtils.writeUInt32(writer, this.timestamp);
        writer.writeBytes(block26Slot3);
        writer.writeInt(this.recordCount);
        writer.writeInt(this.recordSize);
        writer.writeInt(this.dataLength);
        writer.writeInt(this.block0Slot0);
        writer.writeInt(this.block0Slot1);
        writer.writeInt(this.block0Slot2);
        writer.writeInt(this.block0Slot3);
        writer.writeInt(this.block0Slot4);
        writer.writeBytes(block26Slot4);
    }

    /**
     * Reads 186 unsigned 32-bit values in one fixed order, ending at block13Slot9. This section is
     * present for every version, so every field that shiftOffsets moves has been read once read
     * returns.
     */
    private void readSection4(BinaryReader reader) {
        // The first two values are private and are only copied back by writeSection4.
        this.block26Slot5 = BitUtils.readUInt32(reader);
        this.block26Slot6 = BitUtils.readUInt32(reader);
        this.block0Slot6 = BitUtils.readUInt32(reader);

        this.block0Slot7 = BitUtils.readUInt32(reader);
        this.block0Slot8 = BitUtils.readUInt32(reader);
        this.block0Slot9 = BitUtils.readUInt32(reader);
        this.block0Slot10 = BitUtils.readUInt32(reader);
        this.block0Slot11 = BitUtils.readUInt32(reader);
        this.block1Slot0 = BitUtils.readUInt32(reader);
        this.block1Slot1 = BitUtils.readUInt32(reader);
        this.block1Slot2 = BitUtils.readUInt32(reader);
        this.block1Slot3 = BitUtils.readUInt32(reader);
        this.block1Slot4 = BitUtils.readUInt32(reader);
        this.block1Slot5 = BitUtils.readUInt32(reader);
        // Private pairs like this one sit between runs of public fields. They must keep their
        // place, or every later value is read into the wrong field.
        this.block26Slot7 = BitUtils.readUInt32(reader);
        this.block26Slot8 = BitUtils.readUInt32(reader);
        this.block1Slot6 = BitUtils.readUInt32(reader);
        this.block1Slot7 = BitUtils.readUInt32(reader);
        this.block1Slot8 = BitUtils.readUInt32(reader);
        this.block1Slot9 = BitUtils.readUInt32(reader);
        this.block1Slot10 = BitUtils.readUInt32(reader);
        this.block1Slot11 = BitUtils.readUInt32(reader);
        this.block2Slot0 = BitUtils.readUInt32(reader);
        this.block2Slot1 = BitUtils.readUInt32(reader);
        this.block2Slot2 = BitUtils.readUInt32(reader);
        this.block2Slot3 = BitUtils.readUInt32(reader);
        this.block2Slot4 = BitUtils.readUInt32(reader);
        this.block2Slot5 = BitUtils.readUInt32(reader);
        this.block26Slot9 = BitUtils.readUInt32(reader);
        this.block26Slot10 = BitUtils.readUInt32(reader);
        this.block2Slot6 = BitUtils.readUInt32(reader);
        this.block2Slot7 = BitUtils.readUInt32(reader);
        this.block2Slot8 = BitUtils.readUInt32(reader);
        this.block2Slot9 = BitUtils.readUInt32(reader);
        this.block2Slot10 = BitUtils.readUInt32(reader);
        this.block2Slot11 = BitUtils.readUInt32(reader);
        this.block3Slot0 = BitUtils.readUInt32(reader);
        this.block3Slot1 = BitUtils.readUInt32(reader);
        this.block3Slot2 = BitUtils.readUInt32(reader);
        this.block3Slot3 = BitUtils.readUInt32(reader);
        // block26Slot11 is private, yet it is one of the values that shiftOffsets moves.
        this.block26Slot11 = BitUtils.readUInt32(reader);
        this.block27Slot0 = BitUtils.readUInt32(reader);
        this.block3Slot4 = BitUtils.readUInt32(reader);
        this.block3Slot5 = BitUtils.readUInt32(reader);
        this.block3Slot6 = BitUtils.readUInt32(reader);
        this.block3Slot7 = BitUtils.readUInt32(reader);
        this.block3Slot8 = BitUtils.readUInt32(reader);
        this.block3Slot9 = BitUtils.readUInt32(reader);
        this.block3Slot10 = BitUtils.readUInt32(reader);
        this.block3Slot11 = BitUtils.readUInt32(reader);
        // In this run of four private values, shiftOffsets moves block27Slot1 and block27Slot3 but
        // not block27Slot2 or block27Slot4.
        this.block27Slot1 = BitUtils.readUInt32(reader);
        this.block27Slot2 = BitUtils.readUInt32(reader);
        this.block27Slot3 = BitUtils.readUInt32(reader);
        this.block27Slot4 = BitUtils.readUInt32(reader);
        this.block4Slot0 = BitUtils.readUInt32(reader);
        this.block4Slot1 = BitUtils.readUInt32(reader);
        this.block4Slot2 = BitUtils.readUInt32(reader);
        this.block4Slot3 = BitUtils.readUInt32(reader);
        this.block4Slot4 = BitUtils.readUInt32(reader);
        this.block4Slot5 = BitUtils.readUInt32(reader);
        this.block4Slot6 = BitUtils.readUInt32(reader);
        this.block4Slot7 = BitUtils.readUInt32(reader);
        this.block4Slot8 = BitUtils.readUInt32(reader);
        this.block4Slot9 = BitUtils.readUInt32(reader);
        this.block4Slot10 = BitUtils.readUInt32(reader);
        this.block4Slot11 = BitUtils.readUInt32(reader);
        this.block5Slot0 = BitUtils.readUInt32(reader);
        this.block5Slot1 = BitUtils.readUInt32(reader);
        // Two runs of four private values are split by block5Slot2 to block5Slot5. writeSection4
        // interleaves them the same way.
        this.block27Slot5 = BitUtils.readUInt32(reader);
        this.block27Slot6 = BitUtils.readUInt32(reader);
        this.block27Slot7 = BitUtils.readUInt32(reader);
        this.block27Slot8 = BitUtils.readUInt32(reader);
        this.block5Slot2 = BitUtils.readUInt32(reader);
        this.block5Slot3 = BitUtils.readUInt32(reader);
        this.block5Slot4 = BitUtils.readUInt32(reader);
        this.block5Slot5 = BitUtils.readUInt32(reader);
        this.block27Slot9 = BitUtils.readUInt32(reader);
        this.block27Slot10 = BitUtils.readUInt32(reader);
        this.block27Slot11 = BitUtils.readUInt32(reader);
        this.block28Slot0 = BitUtils.readUInt32(reader);
        this.block5Slot6 = BitUtils.readUInt32(reader);
        this.block5Slot7 = BitUtils.readUInt32(reader);
        this.block5Slot8 = BitUtils.readUInt32(reader);
        this.block5Slot9 = BitUtils.readUInt32(reader);
        this.block5Slot10 = BitUtils.readUInt32(reader);
        this.block5Slot11 = BitUtils.readUInt32(reader);
        this.block6Slot0 = BitUtils.readUInt32(reader);
        this.block6Slot1 = BitUtils.readUInt32(reader);
        this.block6Slot2 = BitUtils.readUInt32(reader);
        this.block6Slot3 = BitUtils.readUInt32(reader);
        this.block28Slot1 = BitUtils.readUInt32(reader);
        this.block28Slot2 = BitUtils.readUInt32(reader);
        this.block6Slot4 = BitUtils.readUInt32(reader);
        this.block6Slot5 = BitUtils.readUInt32(reader);
        this.block6Slot6 = BitUtils.readUInt32(reader);
        this.block6Slot7 = BitUtils.readUInt32(reader);
        this.block6Slot8 = BitUtils.readUInt32(reader);
        this.block6Slot9 = BitUtils.readUInt32(reader);
        this.block28Slot3 = BitUtils.readUInt32(reader);
        this.block28Slot4 = BitUtils.readUInt32(reader);
        this.block6Slot10 = BitUtils.readUInt32(reader);
        this.block6Slot11 = BitUtils.readUInt32(reader);
        this.block7Slot0 = BitUtils.readUInt32(reader);
        this.block7Slot1 = BitUtils.readUInt32(reader);
        this.block7Slot2 = BitUtils.readUInt32(reader);
        this.block7Slot3 = BitUtils.readUInt32(reader);
        this.block7Slot4 = BitUtils.readUInt32(reader);
        this.block7Slot5 = BitUtils.readUInt32(reader);
        this.block7Slot6 = BitUtils.readUInt32(reader);
        this.block7Slot7 = BitUtils.readUInt32(reader);
        this.block7Slot8 = BitUtils.readUInt32(reader);
        this.block7Slot9 = BitUtils.readUInt32(reader);
        this.block7Slot10 = BitUtils.readUInt32(reader);
        this.block7Slot11 = BitUtils.readUInt32(reader);
        this.block8Slot0 = BitUtils.readUInt32(reader);
        this.block8Slot1 = BitUtils.readUInt32(reader);
        this.block8Slot2 = BitUtils.readUInt32(reader);
        this.block8Slot3 = BitUtils.readUInt32(reader);
        this.block8Slot4 = BitUtils.readUInt32(reader);
        this.block8Slot5 = BitUtils.readUInt32(reader);
        this.block8Slot6 = BitUtils.readUInt32(reader);
        this.block8Slot7 = BitUtils.readUInt32(reader);
        this.block8Slot8 = BitUtils.readUInt32(reader);
        this.block8Slot9 = BitUtils.readUInt32(reader);
        this.block8Slot10 = BitUtils.readUInt32(reader);
        this.block8Slot11 = BitUtils.readUInt32(reader);
        this.block9Slot0 = BitUtils.readUInt32(reader);
        this.block9Slot1 = BitUtils.readUInt32(reader);
        this.block9Slot2 = BitUtils.readUInt32(reader);
        this.block9Slot3 = BitUtils.readUInt32(reader);
        this.block9Slot4 = BitUtils.readUInt32(reader);
        this.block9Slot5 = BitUtils.readUInt32(reader);
        this.block9Slot6 = BitUtils.readUInt32(reader);
        this.block9Slot7 = BitUtils.readUInt32(reader);
        this.block9Slot8 = BitUtils.readUInt32(reader);
        this.block9Slot9 = BitUtils.readUInt32(reader);
        this.block9Slot10 = BitUtils.readUInt32(reader);
        this.block9Slot11 = BitUtils.readUInt32(reader);
        // shiftOffsets moves block28Slot5 but not block28Slot6 beside it.
        this.block28Slot5 = BitUtils.readUInt32(reader);
        this.block28Slot6 = BitUtils.readUInt32(reader);
        this.block10Slot0 = BitUtils.readUInt32(reader);
        this.block10Slot1 = BitUtils.readUInt32(reader);
        this.block10Slot2 = BitUtils.readUInt32(reader);
        this.block10Slot3 = BitUtils.readUInt32(reader);
        this.block10Slot4 = BitUtils.readUInt32(reader);
        this.block10Slot5 = BitUtils.readUInt32(reader);
        this.block10Slot6 = BitUtils.readUInt32(reader);
        this.block10Slot7 = BitUtils.readUInt32(reader);
        this.block10Slot8 = BitUtils.readUInt32(reader);
        this.block10Slot9 = BitUtils.readUInt32(reader);
        this.block10Slot10 = BitUtils.readUInt32(reader);
        this.block10Slot11 = BitUtils.readUInt32(reader);
        this.block11Slot0 = BitUtils.readUInt32(reader);
        this.block11Slot1 = BitUtils.readUInt32(reader);
        this.block11Slot2 = BitUtils.readUInt32(reader);
        this.block11Slot3 = BitUtils.readUInt32(reader);
        this.block11Slot4 = BitUtils.readUInt32(reader);
        this.block11Slot5 = BitUtils.readUInt32(reader);
        this.block11Slot6 = BitUtils.readUInt32(reader);
        this.block11Slot7 = BitUtils.readUInt32(reader);
        this.block11Slot8 = BitUtils.readUInt32(reader);
        this.block11Slot9 = BitUtils.readUInt32(reader);
        this.block11Slot10 = BitUtils.readUInt32(reader);
        this.block11Slot11 = BitUtils.readUInt32(reader);
        this.block12Slot0 = BitUtils.readUInt32(reader);
        this.block12Slot1 = BitUtils.readUInt32(reader);
        this.block12Slot2 = BitUtils.readUInt32(reader);
        this.block12Slot3 = BitUtils.readUInt32(reader);
        this.block12Slot4 = BitUtils.readUInt32(reader);
        this.block12Slot5 = BitUtils.readUInt32(reader);
        this.block12Slot6 = BitUtils.readUInt32(reader);
        this.block12Slot7 = BitUtils.readUInt32(reader);
        this.block12Slot8 = BitUtils.readUInt32(reader);
        this.block12Slot9 = BitUtils.readUInt32(reader);
        this.block12Slot10 = BitUtils.readUInt32(reader);
        this.block12Slot11 = BitUtils.readUInt32(reader);
        this.block13Slot0 = BitUtils.readUInt32(reader);
        this.block13Slot1 = BitUtils.readUInt32(reader);
        this.block13Slot2 = BitUtils.readUInt32(reader);
        this.block13Slot3 = BitUtils.readUInt32(reader);
        this.block13Slot4 = BitUtils.readUInt32(reader);
        this.block13Slot5 = BitUtils.readUInt32(reader);
        this.block13Slot6 = BitUtils.readUInt32(reader);
        this.block13Slot7 = BitUtils.readUInt32(reader);
        this.block13Slot8 = BitUtils.readUInt32(reader);
        // Last value of section four; section five continues at block13Slot10.
        this.block13Slot9 = BitUtils.readUInt32(reader);
    }

    /**
     * Writes the 186 values in the order readSection4 reads them. Both sides use the unsigned
     * 32-bit helpers, so a header read and written without edits gives back the same sequence.
     */
    private void writeSection4(BinaryWriter writer) {
        BitUtils.writeUInt32(writer, block26Slot5);
        BitUtils.writeUInt32(writer, block26Slot6);
        BitUtils.writeUInt32(writer, this.block0Slot6);

        BitUtils.writeUInt32(writer, this.block0Slot7);
        BitUtils.writeUInt32(writer, this.block0Slot8);
        BitUtils.writeUInt32(writer, this.block0Slot9);
        BitUtils.writeUInt32(writer, this.block0Slot10);
        BitUtils.writeUInt32(writer, this.block0Slot11);
        BitUtils.writeUInt32(writer, this.block1Slot0);
        BitUtils.writeUInt32(writer, this.block1Slot1);
        BitUtils.writeUInt32(writer, this.block1Slot2);
        BitUtils.writeUInt32(writer, this.block1Slot3);
        BitUtils.writeUInt32(writer, this.block1Slot4);
        BitUtils.writeUInt32(writer, this.block1Slot5);
        // Position matters more than visibility here: this private pair goes out exactly where
        // readSection4 found it, between block1Slot5 and block1Slot6.
        BitUtils.writeUInt32(writer, block26Slot7);
        BitUtils.writeUInt32(writer, block26Slot8);
        BitUtils.writeUInt32(writer, this.block1Slot6);
        BitUtils.writeUInt32(writer, this.block1Slot7);
        BitUtils.writeUInt32(writer, this.block1Slot8);
        BitUtils.writeUInt32(writer, this.block1Slot9);
        BitUtils.writeUInt32(writer, this.block1Slot10);
        BitUtils.writeUInt32(writer, this.block1Slot11);
        BitUtils.writeUInt32(writer, this.block2Slot0);
        BitUtils.writeUInt32(writer, this.block2Slot1);
        BitUtils.writeUInt32(writer, this.block2Slot2);
        BitUtils.writeUInt32(writer, this.block2Slot3);
        BitUtils.writeUInt32(writer, this.block2Slot4);
        BitUtils.writeUInt32(writer, this.block2Slot5);
        BitUtils.writeUInt32(writer, block26Slot9);
        BitUtils.writeUInt32(writer, block26Slot10);
        BitUtils.writeUInt32(writer, this.block2Slot6);
        BitUtils.writeUInt32(writer, this.block2Slot7);
        BitUtils.writeUInt32(writer, this.block2Slot8);
        BitUtils.writeUInt32(writer, this.block2Slot9);
        BitUtils.writeUInt32(writer, this.block2Slot10);
        BitUtils.writeUInt32(writer, this.block2Slot11);
        BitUtils.writeUInt32(writer, this.block3Slot0);
        BitUtils.writeUInt32(writer, this.block3Slot1);
        BitUtils.writeUInt32(writer, this.block3Slot2);
        BitUtils.writeUInt32(writer, this.block3Slot3);
        BitUtils.writeUInt32(writer, block26Slot11);
        BitUtils.writeUInt32(writer, this.block27Slot0);
        BitUtils.writeUInt32(writer, this.block3Slot4);
        BitUtils.writeUInt32(writer, this.block3Slot5);
        BitUtils.writeUInt32(writer, this.block3Slot6);
        BitUtils.writeUInt32(writer, this.block3Slot7);
        BitUtils.writeUInt32(writer, this.block3Slot8);
        BitUtils.writeUInt32(writer, this.block3Slot9);
        BitUtils.writeUInt32(writer, this.block3Slot10);
        BitUtils.writeUInt32(writer, this.block3Slot11);
        BitUtils.writeUInt32(writer, this.block27Slot1);
        BitUtils.writeUInt32(writer, this.block27Slot2);
        BitUtils.writeUInt32(writer, this.block27Slot3);
        BitUtils.writeUInt32(writer, this.block27Slot4);
        BitUtils.writeUInt32(writer, this.block4Slot0);
        BitUtils.writeUInt32(writer, this.block4Slot1);
        BitUtils.writeUInt32(writer, this.block4Slot2);
        BitUtils.writeUInt32(writer, this.block4Slot3);
        BitUtils.writeUInt32(writer, this.block4Slot4);
        BitUtils.writeUInt32(writer, this.block4Slot5);
        BitUtils.writeUInt32(writer, this.block4Slot6);
        BitUtils.writeUInt32(writer, this.block4Slot7);
        BitUtils.writeUInt32(writer, this.block4Slot8);
        BitUtils.writeUInt32(writer, this.block4Slot9);
        BitUtils.writeUInt32(writer, this.block4Slot10);
        BitUtils.writeUInt32(writer, this.block4Slot11);
        BitUtils.writeUInt32(writer, this.block5Slot0);
        BitUtils.writeUInt32(writer, this.block5Slot1);

        // The private groups go back at the positions they were read from: between block5Slot1 and
        // block5Slot2, and after block5Slot5.
        BitUtils.writeUInt32(writer, this.block27Slot5);
        BitUtils.writeUInt32(writer, block27Slot6);
        BitUtils.writeUInt32(writer, block27Slot7);
        BitUtils.writeUInt32(writer, block27Slot8);

        BitUtils.writeUInt32(writer, this.block5Slot2);
        BitUtils.writeUInt32(writer, this.block5Slot3);
        BitUtils.writeUInt32(writer, this.block5Slot4);
        BitUtils.writeUInt32(writer, this.block5Slot5);

        BitUtils.writeUInt32(writer, block27Slot9);
        BitUtils.writeUInt32(writer, block27Slot10);
        BitUtils.writeUInt32(writer, block27Slot11);
        BitUtils.writeUInt32(writer, block28Slot0);
        BitUtils.writeUInt32(writer, this.block5Slot6);
        BitUtils.writeUInt32(writer, this.block5Slot7);
        BitUtils.writeUInt32(writer, this.block5Slot8);
        BitUtils.writeUInt32(writer, this.block5Slot9);
        BitUtils.writeUInt32(writer, this.block5Slot10);
        BitUtils.writeUInt32(writer, this.block5Slot11);
        BitUtils.writeUInt32(writer, this.block6Slot0);
        BitUtils.writeUInt32(writer, this.block6Slot1);
        BitUtils.writeUInt32(writer, this.block6Slot2);
        BitUtils.writeUInt32(writer, this.block6Slot3);
        // This is the private pair between block6Slot3 and block6Slot4. A second pair follows
        // block6Slot9, mirroring the reader.
        BitUtils.writeUInt32(writer, this.block28Slot1);
        BitUtils.writeUInt32(writer, this.block28Slot2);
        BitUtils.writeUInt32(writer, this.block6Slot4);
        BitUtils.writeUInt32(writer, this.block6Slot5);
        BitUtils.writeUInt32(writer, this.block6Slot6);
        BitUtils.writeUInt32(writer, this.block6Slot7);
        BitUtils.writeUInt32(writer, this.block6Slot8);
        BitUtils.writeUInt32(writer, this.block6Slot9);
        BitUtils.writeUInt32(writer, this.block28Slot3);
        BitUtils.writeUInt32(writer, this.block28Slot4);
        BitUtils.writeUInt32(writer, this.block6Slot10);
        BitUtils.writeUInt32(writer, this.block6Slot11);
        BitUtils.writeUInt32(writer, this.block7Slot0);
        BitUtils.writeUInt32(writer, this.block7Slot1);
        BitUtils.writeUInt32(writer, this.block7Slot2);
        BitUtils.writeUInt32(writer, this.block7Slot3);
        BitUtils.writeUInt32(writer, this.block7Slot4);
        BitUtils.writeUInt32(writer, this.block7Slot5);
        BitUtils.writeUInt32(writer, this.block7Slot6);
        BitUtils.writeUInt32(writer, this.block7Slot7);
        BitUtils.writeUInt32(writer, this.block7Slot8);
        BitUtils.writeUInt32(writer, this.block7Slot9);
        BitUtils.writeUInt32(writer, this.block7Slot10);
        BitUtils.writeUInt32(writer, this.block7Slot11);
        BitUtils.writeUInt32(writer, this.block8Slot0);
        BitUtils.writeUInt32(writer, this.block8Slot1);
        BitUtils.writeUInt32(writer, this.block8Slot2);
        BitUtils.writeUInt32(writer, this.block8Slot3);
        BitUtils.writeUInt32(writer, this.block8Slot4);
        BitUtils.writeUInt32(writer, this.block8Slot5);
        BitUtils.writeUInt32(writer, this.block8Slot6);
        BitUtils.writeUInt32(writer, this.block8Slot7);
        BitUtils.writeUInt32(writer, this.block8Slot8);
        BitUtils.writeUInt32(writer, this.block8Slot9);
        BitUtils.writeUInt32(writer, this.block8Slot10);
        BitUtils.writeUInt32(writer, this.block8Slot11);
        BitUtils.writeUInt32(writer, this.block9Slot0);
        BitUtils.writeUInt32(writer, this.block9Slot1);
        BitUtils.writeUInt32(writer, this.block9Slot2);
        BitUtils.writeUInt32(writer, this.block9Slot3);
        BitUtils.writeUInt32(writer, this.block9Slot4);
        BitUtils.writeUInt32(writer, this.block9Slot5);
        BitUtils.writeUInt32(writer, this.block9Slot6);
        BitUtils.writeUInt32(writer, this.block9Slot7);
        BitUtils.writeUInt32(writer, this.block9Slot8);
        BitUtils.writeUInt32(writer, this.block9Slot9);
        BitUtils.writeUInt32(writer, this.block9Slot10);
        BitUtils.writeUInt32(writer, this.block9Slot11);
        // Written after any change by shiftOffsets, since this private value is one of those it
        // moves.
        BitUtils.writeUInt32(writer, this.block28Slot5);
        BitUtils.writeUInt32(writer, this.block28Slot6);
        BitUtils.writeUInt32(writer, this.block10Slot0);
        BitUtils.writeUInt32(writer, this.block10Slot1);
        BitUtils.writeUInt32(writer, this.block10Slot2);
        BitUtils.writeUInt32(writer, this.block10Slot3);
        BitUtils.writeUInt32(writer, this.block10Slot4);
        BitUtils.writeUInt32(writer, this.block10Slot5);
        BitUtils.writeUInt32(writer, this.block10Slot6);
        BitUtils.writeUInt32(writer, this.block10Slot7);
        BitUtils.writeUInt32(writer, this.block10Slot8);
        BitUtils.writeUInt32(writer, this.block10Slot9);
        BitUtils.writeUInt32(writer, this.block10Slot10);
        BitUtils.writeUInt32(writer, this.block10Slot11);
        BitUtils.writeUInt32(writer, this.block11Slot0);
        BitUtils.writeUInt32(writer, this.block11Slot1);
        BitUtils.writeUInt32(writer, this.block11Slot2);
        BitUtils.writeUInt32(writer, this.block11Slot3);
        BitUtils.writeUInt32(writer, this.block11Slot4);
        BitUtils.writeUInt32(writer, this.block11Slot5);
        BitUtils.writeUInt32(writer, this.block11Slot6);
        BitUtils.writeUInt32(writer, this.block11Slot7);
        BitUtils.writeUInt32(writer, this.block11Slot8);
        BitUtils.writeUInt32(writer, this.block11Slot9);
        BitUtils.writeUInt32(writer, this.block11Slot10);
        BitUtils.writeUInt32(writer, this.block11Slot11);
        BitUtils.writeUInt32(writer, this.block12Slot0);
        BitUtils.writeUInt32(writer, this.block12Slot1);
        BitUtils.writeUInt32(writer, this.block12Slot2);
        BitUtils.writeUInt32(writer, this.block12Slot3);
        BitUtils.writeUInt32(writer, this.block12Slot4);
        BitUtils.writeUInt32(writer, this.block12Slot5);
        BitUtils.writeUInt32(writer, this.block12Slot6);
        BitUtils.writeUInt32(writer, this.block12Slot7);
        BitUtils.writeUInt32(writer, this.block12Slot8);
        BitUtils.writeUInt32(writer, this.block12Slot9);
        BitUtils.writeUInt32(writer, this.block12Slot10);
        BitUtils.writeUInt32(writer, this.block12Slot11);
        BitUtils.writeUInt32(writer, this.block13Slot0);
        BitUtils.writeUInt32(writer, this.block13Slot1);
        BitUtils.writeUInt32(writer, this.block13Slot2);
        BitUtils.writeUInt32(writer, this.block13Slot3);
        BitUtils.writeUInt32(writer, this.block13Slot4);
        BitUtils.writeUInt32(writer, this.block13Slot5);
        BitUtils.writeUInt32(writer, this.block13Slot6);
        BitUtils.writeUInt32(writer, this.block13Slot7);
        BitUtils.writeUInt32(writer, this.block13Slot8);
        BitUtils.writeUInt32(writer, this.block13Slot9);

    }

    /**
     * Reads 30 unsigned 32-bit values, block13Slot10 to block16Slot3, picking up where section
     * four stopped. read calls it only when version is at least 0xD9; otherwise these fields keep
     * what they held before, which is zero on a fresh object.
     */
    private void readSection5(BinaryReader reader) {
        this.block13Slot10 = BitUtils.readUInt32(reader);
        this.block13Slot11 = BitUtils.readUInt32(reader);
        this.block14Slot0 = BitUtils.readUInt32(reader);
        this.block14Slot1 = BitUtils.readUInt32(reader);
        this.block14Slot2 = BitUtils.readUInt32(reader);
        this.block14Slot3 = BitUtils.readUInt32(reader);
        this.block14Slot4 = BitUtils.readUInt32(reader);
        this.block14Slot5 = BitUtils.readUInt32(reader);
        this.block14Slot6 = BitUtils.readUInt32(reader);
        this.block14Slot7 = BitUtils.readUInt32(reader);
        this.block14Slot8 = BitUtils.readUInt32(reader);
        this.block14Slot9 = BitUtils.readUInt32(reader);
        this.block14Slot10 = BitUtils.readUInt32(reader);
        this.block14Slot11 = BitUtils.readUInt32(reader);
        this.block15Slot0 = BitUtils.readUInt32(reader);
        this.block15Slot1 = BitUtils.readUInt32(reader);
        this.block15Slot2 = BitUtils.readUInt32(reader);
        this.block15Slot3 = BitUtils.readUInt32(reader);
        this.block15Slot4 = BitUtils.readUInt32(reader);
        this.block15Slot5 = BitUtils.readUInt32(reader);
        this.block15Slot6 = BitUtils.readUInt32(reader);
        this.block15Slot7 = BitUtils.readUInt32(reader);
        this.block15Slot8 = BitUtils.readUInt32(reader);
        this.block15Slot9 = BitUtils.readUInt32(reader);
        this.block15Slot10 = BitUtils.readUInt32(reader);
        this.block15Slot11 = BitUtils.readUInt32(reader);
        this.block16Slot0 = BitUtils.readUInt32(reader);
        this.block16Slot1 = BitUtils.readUInt32(reader);
        this.block16Slot2 = BitUtils.readUInt32(reader);
        this.block16Slot3 = BitUtils.readUInt32(reader);
    }

    /**
     * Mirrors readSection5. write calls it under the same 0xD9 test, so a lower version leaves
     * these fields out of the output even if a caller set them.
     */
    private void writeSection5(BinaryWriter writer) {
        BitUtils.writeUInt32(writer, this.block13Slot10);
        BitUtils.writeUInt32(writer, this.block13Slot11);
        BitUtils.writeUInt32(writer, this.block14Slot0);
        BitUtils.writeUInt32(writer, this.block14Slot1);
        BitUtils.writeUInt32(writer, this.block14Slot2);
        BitUtils.writeUInt32(writer, this.block14Slot3);
        BitUtils.writeUInt32(writer, this.block14Slot4);
        BitUtils.writeUInt32(writer, this.block14Slot5);
        BitUtils.writeUInt32(writer, this.block14Slot6);
        BitUtils.writeUInt32(writer, this.block14Slot7);
        BitUtils.writeUInt32(writer, this.block14Slot8);
        BitUtils.writeUInt32(writer, this.block14Slot9);
        BitUtils.writeUInt32(writer, this.block14Slot10);
        BitUtils.writeUInt32(writer, this.block14Slot11);
        BitUtils.writeUInt32(writer, this.block15Slot0);
        BitUtils.writeUInt32(writer, this.block15Slot1);
        BitUtils.writeUInt32(writer, this.block15Slot2);
        BitUtils.writeUInt32(writer, this.block15Slot3);
        BitUtils.writeUInt32(writer, this.block15Slot4);
        BitUtils.writeUInt32(writer, this.block15Slot5);
        BitUtils.writeUInt32(writer, this.block15Slot6);
        BitUtils.writeUInt32(writer, this.block15Slot7);
        BitUtils.writeUInt32(writer, this.block15Slot8);
        BitUtils.writeUInt32(writer, this.block15Slot9);
        BitUtils.writeUInt32(writer, this.block15Slot10);
        BitUtils.writeUInt32(writer, this.block15Slot11);
        BitUtils.writeUInt32(writer, this.block16Slot0);
        BitUtils.writeUInt32(writer, this.block16Slot1);
        BitUtils.writeUInt32(writer, this.block16Slot2);
        BitUtils.writeUInt32(writer, this.block16Slot3);
    }

    /**
     * Reads 56 unsigned 32-bit values: two private values, block16Slot4 to block19Slot11, two more
     * private values, then block20Slot0 to block20Slot7. read calls it only when version is at
     * least 0x101.
     */
    private void readSection6(BinaryReader reader) {
        this.block28Slot7 = BitUtils.readUInt32(reader);
        this.block28Slot8 = BitUtils.readUInt32(reader);
        this.block16Slot4 = BitUtils.readUInt32(reader);
        this.block16Slot5 = BitUtils.readUInt32(reader);
        this.block16Slot6 = BitUtils.readUInt32(reader);
        this.block16Slot7 = BitUtils.readUInt32(reader);
        this.block16Slot8 = BitUtils.readUInt32(reader);
        this.block16Slot9 = BitUtils.readUInt32(reader);
        this.block16Slot10 = BitUtils.readUInt32(reader);
        this.block16Slot11 = BitUtils.readUInt32(reader);
        this.block17Slot0 = BitUtils.readUInt32(reader);
        this.block17Slot1 = BitUtils.readUInt32(reader);
        this.block17Slot2 = BitUtils.readUInt32(reader);
        this.block17Slot3 = BitUtils.readUInt32(reader);
        this.block17Slot4 = BitUtils.readUInt32(reader);
        this.block17Slot5 = BitUtils.readUInt32(reader);
        this.block17Slot6 = BitUtils.readUInt32(reader);
        this.block17Slot7 = BitUtils.readUInt32(reader);
        this.block17Slot8 = BitUtils.readUInt32(reader);
        this.block17Slot9 = BitUtils.readUInt32(reader);
        this.block17Slot10 = BitUtils.readUInt32(reader);
        this.block17Slot11 = BitUtils.readUInt32(reader);
        this.block18Slot0 = BitUtils.readUInt32(reader);
        this.block18Slot1 = BitUtils.readUInt32(reader);
        this.block18Slot2 = BitUtils.readUInt32(reader);
        this.block18Slot3 = BitUtils.readUInt32(reader);
        this.block18Slot4 = BitUtils.readUInt32(reader);
        this.block18Slot5 = BitUtils.readUInt32(reader);
        this.block18Slot6 = BitUtils.readUInt32(reader);
        this.block18Slot7 = BitUtils.readUInt32(reader);
        this.block18Slot8 = BitUtils.readUInt32(reader);
        this.block18Slot9 = BitUtils.readUInt32(reader);
        this.block18Slot10 = BitUtils.readUInt32(reader);
        this.block18Slot11 = BitUtils.readUInt32(reader);
        this.block19Slot0 = BitUtils.readUInt32(reader);
        this.block19Slot1 = BitUtils.readUInt32(reader);
        this.block19Slot2 = BitUtils.readUInt32(reader);
        this.block19Slot3 = BitUtils.readUInt32(reader);
        this.block19Slot4 = BitUtils.readUInt32(reader);
        this.block19Slot5 = BitUtils.readUInt32(reader);
        this.block19Slot6 = BitUtils.readUInt32(reader);
        this.block19Slot7 = BitUtils.readUInt32(reader);
        this.block19Slot8 = BitUtils.readUInt32(reader);
        this.block19Slot9 = BitUtils.readUInt32(reader);
        this.block19Slot10 = BitUtils.readUInt32(reader);
        this.block19Slot11 = BitUtils.readUInt32(reader);
        // The second private pair splits block19Slot11 from block20Slot0; writeSection6 puts it
        // back at the same spot.
        this.block28Slot9 = BitUtils.readUInt32(reader);
        this.block28Slot10 = BitUtils.readUInt32(reader);
        this.block20Slot0 = BitUtils.readUInt32(reader);
        this.block20Slot1 = BitUtils.readUInt32(reader);
        this.block20Slot2 = BitUtils.readUInt32(reader);
        this.block20Slot3 = BitUtils.readUInt32(reader);
        this.block20Slot4 = BitUtils.readUInt32(reader);
        this.block20Slot5 = BitUtils.readUInt32(reader);
        this.block20Slot6 = BitUtils.readUInt32(reader);
        this.block20Slot7 = BitUtils.readUInt32(reader);
    }

    /**
     * Mirrors readSection6 value for value, including the private pairs at the front and after
     * block19Slot11.
     */
    private void writeSection6(BinaryWriter writer) {
        BitUtils.writeUInt32(writer, this.block28Slot7);
        BitUtils.writeUInt32(writer, this.block28Slot8);
        BitUtils.writeUInt32(writer, this.block16Slot4);
        BitUtils.writeUInt32(writer, this.block16Slot5);
        BitUtils.writeUInt32(writer, this.block16Slot6);
        BitUtils.writeUInt32(writer, this.block16Slot7);
        BitUtils.writeUInt32(writer, this.block16Slot8);
        BitUtils.writeUInt32(writer, this.block16Slot9);
        BitUtils.writeUInt32(writer, this.block16Slot10);
        BitUtils.writeUInt32(writer, this.block16Slot11);
        BitUtils.writeUInt32(writer, this.block17Slot0);
        BitUtils.writeUInt32(writer, this.block17Slot1);
        BitUtils.writeUInt32(writer, this.block17Slot2);
        BitUtils.writeUInt32(writer, this.block17Slot3);
        BitUtils.writeUInt32(writer, this.block17Slot4);
        BitUtils.writeUInt32(writer, this.block17Slot5);
        BitUtils.writeUInt32(writer, this.block17Slot6);
        BitUtils.writeUInt32(writer, this.block17Slot7);
        BitUtils.writeUInt32(writer, this.block17Slot8);
        BitUtils.writeUInt32(writer, this.block17Slot9);
        BitUtils.writeUInt32(writer, this.block17Slot10);
        BitUtils.writeUInt32(writer, this.block17Slot11);
        BitUtils.writeUInt32(writer, this.block18Slot0);
        BitUtils.writeUInt32(writer, this.block18Slot1);
        BitUtils.writeUInt32(writer, this.block18Slot2);
        BitUtils.writeUInt32(writer, this.block18Slot3);
        BitUtils.writeUInt32(writer, this.block18Slot4);
        BitUtils.writeUInt32(writer, this.block18Slot5);
        BitUtils.writeUInt32(writer, this.block18Slot6);
        BitUtils.writeUInt32(writer, this.block18Slot7);
        BitUtils.writeUInt32(writer, this.block18Slot8);
        BitUtils.writeUInt32(writer, this.block18Slot9);
        BitUtils.writeUInt32(writer, this.block18Slot10);
        BitUtils.writeUInt32(writer, this.block18Slot11);
        BitUtils.writeUInt32(writer, this.block19Slot0);
        BitUtils.writeUInt32(writer, this.block19Slot1);
        BitUtils.writeUInt32(writer, this.block19Slot2);
        BitUtils.writeUInt32(writer, this.block19Slot3);
        BitUtils.writeUInt32(writer, this.block19Slot4);
        BitUtils.writeUInt32(writer, this.block19Slot5);
        BitUtils.writeUInt32(writer, this.block19Slot6);
        BitUtils.writeUInt32(writer, this.block19Slot7);
        BitUtils.writeUInt32(writer, this.block19Slot8);
        BitUtils.writeUInt32(writer, this.block19Slot9);
        BitUtils.writeUInt32(writer, this.block19Slot10);
        BitUtils.writeUInt32(writer, this.block19Slot11);
        BitUtils.writeUInt32(writer, this.block28Slot9);
        BitUtils.writeUInt32(writer, this.block28Slot10);
        BitUtils.writeUInt32(writer, this.block20Slot0);
        BitUtils.writeUInt32(writer, this.block20Slot1);
        BitUtils.writeUInt32(writer, this.block20Slot2);
        BitUtils.writeUInt32(writer, this.block20Slot3);
        BitUtils.writeUInt32(writer, this.block20Slot4);
        BitUtils.writeUInt32(writer, this.block20Slot5);
        BitUtils.writeUInt32(writer, this.block20Slot6);
        BitUtils.writeUInt32(writer, this.block20Slot7);

    }

    /**
     * Reads 56 unsigned 32-bit values, block20Slot8 to block25Slot1, with the private
     * block28Slot11 and block29Slot0 between block22Slot1 and block22Slot2. read calls it only
     * when version is at least 0x10C.
     */
    private void readSection7(BinaryReader reader) {
        this.block20Slot8 = BitUtils.readUInt32(reader);
        this.block20Slot9 = BitUtils.readUInt32(reader);
        this.block20Slot10 = BitUtils.readUInt32(reader);
        this.block20Slot11 = BitUtils.readUInt32(reader);
        this.block21Slot0 = BitUtils.readUInt32(reader);
        this.block21Slot1 = BitUtils.readUInt32(reader);
        this.block21Slot2 = BitUtils.readUInt32(reader);
        this.block21Slot3 = BitUtils.readUInt32(reader);
        this.block21Slot4 = BitUtils.readUInt32(reader);
        this.block21Slot5 = BitUtils.readUInt32(reader);
        this.block21Slot6 = BitUtils.readUInt32(reader);
        this.block21Slot7 = BitUtils.readUInt32(reader);
        this.block21Slot8 = BitUtils.readUInt32(reader);
        this.block21Slot9 = BitUtils.readUInt32(reader);
        this.block21Slot10 = BitUtils.readUInt32(reader);
        this.block21Slot11 = BitUtils.readUInt32(reader);
        this.block22Slot0 = BitUtils.readUInt32(reader);
        this.block22Slot1 = BitUtils.readUInt32(reader);
        // This private pair is carried through unchanged; shiftOffsets does not touch it.
        this.block28Slot11 = BitUtils.readUInt32(reader);
        this.block29Slot0 = BitUtils.readUInt32(reader);
        this.block22Slot2 = BitUtils.readUInt32(reader);
        this.block22Slot3 = BitUtils.readUInt32(reader);
        this.block22Slot4 = BitUtils.readUInt32(reader);
        this.block22Slot5 = BitUtils.readUInt32(reader);
        this.block22Slot6 = BitUtils.readUInt32(reader);
        this.block22Slot7 = BitUtils.readUInt32(reader);
        this.block22Slot8 = BitUtils.readUInt32(reader);
        this.block22Slot9 = BitUtils.readUInt32(reader);
        this.block22Slot10 = BitUtils.readUInt32(reader);
        this.block22Slot11 = BitUtils.readUInt32(reader);
        this.block23Slot0 = BitUtils.readUInt32(reader);
        this.block23Slot1 = BitUtils.readUInt32(reader);
        this.block23Slot2 = BitUtils.readUInt32(reader);
        this.block23Slot3 = BitUtils.readUInt32(reader);
        this.block23Slot4 = BitUtils.readUInt32(reader);
        this.block23Slot5 = BitUtils.readUInt32(reader);
        this.block23Slot6 = BitUtils.readUInt32(reader);
        this.block23Slot7 = BitUtils.readUInt32(reader);
        this.block23Slot8 = BitUtils.readUInt32(reader);
        this.block23Slot9 = BitUtils.readUInt32(reader);
        this.block23Slot10 = BitUtils.readUInt32(reader);
        this.block23Slot11 = BitUtils.readUInt32(reader);
        this.block24Slot0 = BitUtils.readUInt32(reader);
        this.block24Slot1 = BitUtils.readUInt32(reader);
        this.block24Slot2 = BitUtils.readUInt32(reader);
        this.block24Slot3 = BitUtils.readUInt32(reader);
        this.block24Slot4 = BitUtils.readUInt32(reader);
        this.block24Slot5 = BitUtils.readUInt32(reader);
        this.block24Slot6 = BitUtils.readUInt32(reader);
        this.block24Slot7 = BitUtils.readUInt32(reader);
        this.block24Slot8 = BitUtils.readUInt32(reader);
        this.block24Slot9 = BitUtils.readUInt32(reader);
        this.block24Slot10 = BitUtils.readUInt32(reader);
        this.block24Slot11 = BitUtils.readUInt32(reader);
        this.block25Slot0 = BitUtils.readUInt32(reader);
        this.block25Slot1 = BitUtils.readUInt32(reader);
    }

    /**
     * Mirrors readSection7, and write calls it under the same 0x10C test.
     */
    private void writeSection7(BinaryWriter writer) {
        BitUtils.writeUInt32(writer, this.block20Slot8);
        BitUtils.writeUInt32(writer, this.block20Slot9);
        BitUtils.writeUInt32(writer, this.block20Slot10);
        BitUtils.writeUInt32(writer, this.block20Slot11);
        BitUtils.writeUInt32(writer, this.block21Slot0);
        BitUtils.writeUInt32(writer, this.block21Slot1);
        BitUtils.writeUInt32(writer, this.block21Slot2);
        BitUtils.writeUInt32(writer, this.block21Slot3);
        BitUtils.writeUInt32(writer, this.block21Slot4);
        BitUtils.writeUInt32(writer, this.block21Slot5);
        BitUtils.writeUInt32(writer, this.block21Slot6);
        BitUtils.writeUInt32(writer, this.block21Slot7);
        BitUtils.writeUInt32(writer, this.block21Slot8);
        BitUtils.writeUInt32(writer, this.block21Slot9);
        BitUtils.writeUInt32(writer, this.block21Slot10);
        BitUtils.writeUInt32(writer, this.block21Slot11);
        BitUtils.writeUInt32(writer, this.block22Slot0);
        BitUtils.writeUInt32(writer, this.block22Slot1);
        BitUtils.writeUInt32(writer, this.block28Slot11);
        BitUtils.writeUInt32(writer, this.block29Slot0);
        BitUtils.writeUInt32(writer, this.block22Slot2);
        BitUtils.writeUInt32(writer, this.block22Slot3);
        BitUtils.writeUInt32(writer, this.block22Slot4);
        BitUtils.writeUInt32(writer, this.block22Slot5);
        BitUtils.writeUInt32(writer, this.block22Slot6);
        BitUtils.writeUInt32(writer, this.block22Slot7);
        BitUtils.writeUInt32(writer, this.block22Slot8);
        BitUtils.writeUInt32(writer, this.block22Slot9);
        BitUtils.writeUInt32(writer, this.block22Slot10);
        BitUtils.writeUInt32(writer, this.block22Slot11);
        BitUtils.writeUInt32(writer, this.block23Slot0);
        BitUtils.writeUInt32(writer, this.block23Slot1);
        BitUtils.writeUInt32(writer, this.block23Slot2);
        BitUtils.writeUInt32(writer, this.block23Slot3);
        BitUtils.writeUInt32(writer, this.block23Slot4);
        BitUtils.writeUInt32(writer, this.block23Slot5);
        BitUtils.writeUInt32(writer, this.block23Slot6);
        BitUtils.writeUInt32(writer, this.block23Slot7);
        BitUtils.writeUInt32(writer, this.block23Slot8);
        BitUtils.writeUInt32(writer, this.block23Slot9);
        BitUtils.writeUInt32(writer, this.block23Slot10);
        BitUtils.writeUInt32(writer, this.block23Slot11);
        BitUtils.writeUInt32(writer, this.block24Slot0);
        BitUtils.writeUInt32(writer, this.block24Slot1);
        BitUtils.writeUInt32(writer, this.block24Slot2);
        BitUtils.writeUInt32(writer, this.block24Slot3);
        BitUtils.writeUInt32(writer, this.block24Slot4);
        BitUtils.writeUInt32(writer, this.block24Slot5);
        BitUtils.writeUInt32(writer, this.block24Slot6);
        BitUtils.writeUInt32(writer, this.block24Slot7);
        BitUtils.writeUInt32(writer, this.block24Slot8);
        BitUtils.writeUInt32(writer, this.block24Slot9);
        BitUtils.writeUInt32(writer, this.block24Slot10);
        BitUtils.writeUInt32(writer, this.block24Slot11);
        BitUtils.writeUInt32(writer, this.block25Slot0);
        BitUtils.writeUInt32(writer, this.block25Slot1);

    }

    /**
     * Reads the final 152 bytes as one opaque array when version is at least 0x112.
     */
    private void readSection8(BinaryReader reader) {
        this.block29Slot1 = reader.readBytes(152);
    }

    /**
     * Writes that array back as it stands. Only readSection8 assigns it, so it holds null on any
     * object whose read did not reach section eight.
     */
    private void writeSection8(BinaryWriter writer) {
        writer.writeBytes(this.block29Slot1);
    }

    /**
     * Fills the fields from the stream in the fixed order. The three lone 16-bit values between
     * sections are read inline, and each optional section has its own test. For example, a version
     * of 0x105 (261) reads sections five and six and stops before seven and eight.
     */
    @Override
    protected void read(BinaryReader reader) {
        // The leading block must come first because it sets version, which the tests at the end
        // depend on.
        readHeader(reader);

        // This value lies between the 12 header bytes and the 26 bytes of section two, so it
        // cannot move into either helper without changing the byte order.
        this.headerLength = BitUtils.readUInt16(reader);

        readSection2(reader);

        // Read inline between sections two and three, and written back at the same point by write.
        this.trailerLength = BitUtils.readUInt16(reader);

        readSection3(reader);

        // Read inline between sections three and four; write keeps the same position.
        this.block0Slot5 = BitUtils.readUInt16(reader);

        // Section four is read for every version; only the sections after it are conditional.
        readSection4(reader);

        // Later versions append further sections.
        if (version >= 0xD9) {
            // Runs for versions at or above 0xD9 (217).
            readSection5(reader);

        }

        // The thresholds rise, so a later section is present only when every earlier optional one
        // is too. For example, a version of 0xE0 (224) passes only the 0xD9 test.
        if (version >= 0x101) {
            readSection6(reader);

        }

        if (version >= 0x10C) {
            // A version of 0x10C (268) through 0x111 reads sections five, six and seven, but not
            // eight.
            readSection7(reader);
        }

        // At 0x112 (274) or above, all four optional sections are read: 142 unsigned 32-bit values
        // plus 152 bytes.
        if (version >= 0x112) {
            readSection8(reader);

        }
    }

    /**
     * Emits the fields in the order read takes them. It tests the current value of version, not
     * the one originally read, so changing version before write changes which optional sections
     * appear.
     */
    @Override
    protected void write(BinaryWriter writer) {
        // The leading block goes first, as in read, so a reader of this output finds version at
        // the same place.
        writeHeader(writer);

        // Written inline, mirroring its inline read, between the header bytes and section two.
        BitUtils.writeUInt16(writer, this.headerLength);

        writeSection2(writer);

        // Same inline position as in read, between sections two and three.
        BitUtils.writeUInt16(writer, this.trailerLength);

        writeSection3(writer);

        // Same inline position as in read, between sections three and four.
        BitUtils.writeUInt16(writer, this.block0Slot5);

        // Always written, like its read, regardless of version.
        writeSection4(writer);

        // Later versions append further sections.
        if (version >= 0xD9) {
            // Written at or above 0xD9, the threshold read uses for section five.
            writeSection5(writer);

        }

        if (version >= 0x101) {
            // Written at or above 0x101, the threshold read uses for section six.
            writeSection6(writer);

        }

        if (version >= 0x10C) {
            // Written at or above 0x10C, the threshold read uses for section seven.
            writeSection7(writer);
        }

        if (version >= 0x112) {
            // Written only at 0x112 or above, the threshold read uses for section eight.
            writeSection8(writer);
        }

    }

    // Moves every stored offset that lies past the threshold by the given length.
    public void shiftOffsets(long threshold, long length) {
        // Each test is strict, so a value equal to threshold stays put. For example, with
        // threshold 1000 and length 24, 1200 becomes 1224, while 1000 and 800 are unchanged.
        if (block2Slot4 > threshold){
			block2Slot4 += length;
		}

        // Each field is checked on its own against the unchanged threshold parameter, so the order
        // of these tests has no effect on the result.
        if (block6Slot10 > threshold){
			block6Slot10 += length;
		}

        if (block3Slot2 > threshold){
			block3Slot2 += length;
		}

        // length is added as given, with no sign check. A negative length moves matching values
        // down, and they may land at or below threshold.
        if (block6Slot8 > threshold){
			block6Slot8 += length;
		}

        if (block3Slot0 > threshold){
			block3Slot0 += length;
		}

        if (block2Slot10 > threshold){
			block2Slot10 += length;
		}

        if (block8Slot4 > threshold){
			block8Slot4 += length;
		}

        // block26Slot11 is private but is still adjusted here.
        if (block26Slot11 > threshold){
			block26Slot11 += length;
		}

        if (block2Slot8 > threshold){
			block2Slot8 += length;
		}

        if (block8Slot0 > threshold){
			block8Slot0 += length;
		}

        if (block12Slot6 > threshold){
			block12Slot6 += length;
		}

        if (block5Slot10 > threshold){
			block5Slot10 += length;
		}

        if (block6Slot0 > threshold){
			block6Slot0 += length;
		}

        if (block3Slot6 > threshold){
			block3Slot6 += length;
		}

        if (block3Slot8 > threshold){
			block3Slot8 += length;
		}

        if (block7Slot8 > threshold){
			block7Slot8 += length;
		}

        if (block5Slot8 > threshold){
			block5Slot8 += length;
		}

        if (block5Slot6 > threshold){
			block5Slot6 += length;
		}

        if (block5Slot4 > threshold){
			block5Slot4 += length;
		}

        if (block3Slot4 > threshold){
			block3Slot4 += length;
		}

        // block28Slot5 is private and is shifted; block28Slot6 beside it is not.
        if (block28Slot5 > threshold){
			block28Slot5 += length;
		}

        if (block8Slot10 > threshold){
			block8Slot10 += length;
		}

        if (block7Slot6 > threshold){
			block7Slot6 += length;
		}

        if (block10Slot8 > threshold){
			block10Slot8 += length;
		}

        if (block12Slot4 > threshold){
			block12Slot4 += length;
		}

        if (block7Slot4 > threshold){
			block7Slot4 += length;
		}

        if (block7Slot2 > threshold){
			block7Slot2 += length;
		}

        if (block10Slot4 > threshold){
			block10Slot4 += length;
		}

        // block13Slot6 is the only field from block 13 in this list, and it is still within
        // section four.
        if (block13Slot6 > threshold){
			block13Slot6 += length;
		}

        if (block3Slot10 > threshold){
			block3Slot10 += length;
		}

        if (block10Slot0 > threshold){
			block10Slot0 += length;
		}

        if (block8Slot6 > threshold){
			block8Slot6 += length;
		}

        if (block4Slot0 > threshold){
			block4Slot0 += length;
		}

        if (block4Slot4 > threshold){
			block4Slot4 += length;
		}

        if (block4Slot2 > threshold){
			block4Slot2 += length;
		}

        // block27Slot3 is private and is shifted alongside the public fields.
        if (block27Slot3 > threshold){
			block27Slot3 += length;
		}

        if (block4Slot6 > threshold){
			block4Slot6 += length;
		}

        if (block5Slot0 > threshold){
			block5Slot0 += length;
		}

        if (block6Slot2 > threshold){
			block6Slot2 += length;
		}

        if (block7Slot0 > threshold){
			block7Slot0 += length;
		}

        if (block2Slot6 > threshold){
			block2Slot6 += length;
		}

        if (block4Slot8 > threshold){
			block4Slot8 += length;
		}

        if (block4Slot10 > threshold){
			block4Slot10 += length;
		}

        // Last of the 44 adjusted fields. Any field outside this list, including every field of
        // sections five to eight, keeps its value after this method.
        if (block27Slot1 > threshold){
			block27Slot1 += length;
		}
    }
}
