/*
 * Holds a type-95 record made of an index, a colour header, two ints, an int array and an optional
 * bitmap, and converts it to and from a byte buffer. readFrom parses the fixed ints, the header
 * and the counted entries, then reads the bitmap only when the stored header size is positive.
 * writeTo emits the same order and computes the size fields so the bitmap lands right after the
 * entries. getSize sums the fixed part, header, entries and raw payload size, and accept hands all
 * fields to the graphics target as one image record keyed by the index.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmaprecords;

import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import com.belvovio.parser.internal.imaging.bitmap.ImageDataRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ClipRegionRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2.ColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;
import com.belvovio.parser.internal.imaging.internal.metafile.Metafile2;

import java.io.IOException;

public final class CompositeRecord extends MetafileRecord {
    /**
     * Key passed to drawRecord, and the only field run through the checksum.
     */
    int index;
    ColorRecord header;
    BitmapImage payload;
    int firstValue;
    int secondValue;
    int[] entries;

    public CompositeRecord() {
    }

    /**
     * Copies header, both values and entries from the region, but the payload stays null, so
     * writeTo emits zero for all four size fields.
     */
    public CompositeRecord(ClipRegionRef region, int index) {
        this.index = index;
        this.header = region.getHeader();
        this.payload = null;
        this.firstValue = region.getFirstValue();
        this.secondValue = region.getSecondValue();
        this.entries = region.getEntries();
    }

    @Override
    public void computeChecksum(int[] checksum) {
        this.index = this.updateChecksum(checksum, this.index);
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int level) throws FormatException2, IOException {
        // stored offsets are relative to the record start, 8 bytes before the data
        int start = offset - 8;
        this.index = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int headerSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int dibOffset = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int dibSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        int colorTableSize = BinaryIo.readInt(buffer, offset);
        offset += 4;
        this.firstValue = BinaryIo.readInt(buffer, offset);
        offset += 4;
        this.secondValue = BinaryIo.readInt(buffer, offset);
        offset += 4;
        this.header = new ColorRecord();
        offset += this.header.readLongRecord(buffer, offset);
        int entryCount = BinaryIo.readInt(buffer, offset);
        offset += 4;
        // Rejects a negative count or one needing more bytes than remain; e.g. 20 bytes left
        // allows at most 5 entries, and once offset is past the end the limit is 0.
        if (entryCount < 0 || entryCount > Math.max(0, buffer.length - offset) / 4) {
            throw new IOException("Invalid entry count: " + entryCount);
        }
        this.entries = new int[entryCount];
        for (int i = 0; i < entryCount; ++i) {
            this.entries[i] = BinaryIo.readInt(buffer, offset);
            offset += 4;
        }
        // The four size fields are used only here: adding start makes them absolute positions, and
        // a zero header size means the record carries no bitmap.
        if (headerSize > 0) {
            this.payload = new BitmapImage();
            this.payload.readDib(buffer, start + headerSize, dibOffset, start + dibSize, colorTableSize);
        }
    }

    @Override
    public int getType() {
        return 95;
    }

    @Override
    public int getSize() {
        int entryCount = this.entries != null ? this.entries.length : 0;
        int headerSize = this.header != null ? this.header.getLongSize() : 0;
        int payloadSize = this.payload != null ? this.payload.getRawSize() : 0;
        // The 32 bytes cover the seven leading ints plus the entry count; e.g. a 16-byte header
        // and 3 entries with no payload give 32 + 16 + 12 = 60.
        return 32 + headerSize + entryCount * 4 + payloadSize;
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        int start = offset - 8;
        BinaryIo.writeInt(buffer, offset, this.index);
        offset += 4;
        int headerSize = 0;
        int dibHeaderSize = 0;
        int dibSize = 0;
        int colorTableSize = 0;
        if (this.payload != null) {
            // Distance from record start to the bitmap: the fixed part plus 8 for the bytes before
            // offset. With a 16-byte header and 2 entries this is 32 + 16 + 8 + 8 = 64, i.e.
            // offset + 56, exactly past the 28 + 16 + 4 + 8 bytes written below.
            headerSize = 32 + (this.header != null ? this.header.getLongSize() : 0) + (this.entries != null ? this.entries.length : 0) * 4 + 8;
            dibHeaderSize = this.payload.getDibHeaderSize();
            dibSize = headerSize + dibHeaderSize;
            colorTableSize = this.payload.getPixelDataSize();
        }
        BinaryIo.writeInt(buffer, offset, headerSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, dibHeaderSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, dibSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, colorTableSize);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, this.firstValue);
        offset += 4;
        BinaryIo.writeInt(buffer, offset, this.secondValue);
        offset += 4;
        // The header is written without a null check, so this method requires it to be set.
        offset = this.header.writeLongRecord(buffer, offset);
        if (this.entries != null) {
            BinaryIo.writeInt(buffer, offset, this.entries.length);
            offset += 4;
            for (int i = 0; i < this.entries.length; ++i) {
                BinaryIo.writeInt(buffer, offset, this.entries[i]);
                offset += 4;
            }
            if (headerSize > 0) {
                // The offset returned by copyDibTo becomes this method's result, so callers
                // continue after the bitmap.
                offset = this.payload.copyDibTo(buffer, start + headerSize);
            }
        } else {
            // Null entries are written as a zero count, which readFrom reads back as an empty
            // array.
            BinaryIo.writeInt(buffer, offset, 0);
            offset += 4;
        }
        return offset;
    }

    @Override
    protected void accept(Graphics2 g2d, Metafile2 base, int baseOffset) throws FormatException2 {
        // Bundles the parsed state into one image record for drawing under index.
        ImageDataRecord entry = new ImageDataRecord(this.firstValue, this.secondValue, this.header, this.entries, this.payload);
        g2d.drawRecord(this.index, entry);
    }

    public BitmapImage getPayload() {
        return this.payload;
    }
}
