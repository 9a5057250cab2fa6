/*
 * Holds the fields of a metafile header and converts them to and from a byte array. read checks
 * the type and the size field, reads the fixed 18 bytes and keeps in extra any bytes the size
 * field declares beyond them. write emits the same layout but derives the size field from extra
 * rather than from a stored value. extra filled by read always has an even length, so getSize,
 * getSizeInWords and the written size field agree on one length.
 */
package com.belvovio.parser.internal.c.a.b.internal.wmf;

import com.belvovio.parser.internal.common.engine.base.internal.formats.DataFormatException2;
import com.belvovio.parser.internal.common.engine.base.internal.binary.ByteConverter2;

public final class WmfHeader {
    short type = 1;
    short version = 0x300;
    int fileSize;
    short numObjects;
    int maxRecord;
    short numParameters;
    byte[] extra;

    public int read(byte[] data, int offset) throws DataFormatException2 {
        int startOffset = offset;
        type = ByteConverter2.toInt16(data, offset);
        offset += 2;
        // Type must be 1 or 2, and the size field, counted in 16-bit words, must be at least 9
        // (the 18 fixed bytes); otherwise DataFormatException2 is thrown.
        if (type < 1 || type > 2) {
            throw new DataFormatException2("Error reading WMFHeader.");
        }
        short headerSize = ByteConverter2.toInt16(data, offset);
        offset += 2;
        if (headerSize < 9) {
            throw new DataFormatException2("Error reading WMFHeader.");
        }
        version = ByteConverter2.toInt16(data, offset);
        offset += 2;
        fileSize = ByteConverter2.toInt32(data, offset);
        offset += 4;
        numObjects = ByteConverter2.toInt16(data, offset);
        offset += 2;
        maxRecord = ByteConverter2.toInt32(data, offset);
        offset += 4;
        // the number of parameters is skipped, not read
        offset += 2;
        int headerSizeInBytes = headerSize * 2;
        // A size field above 9 words leaves trailing bytes that are kept in extra; e.g. 12 words
        // is 24 bytes, so 6 bytes are copied. The return value is the declared size in bytes, not
        // the new offset.
        if (offset - startOffset < headerSizeInBytes) {
            extra = new byte[headerSizeInBytes - (offset - startOffset)];
            System.arraycopy(data, offset, extra, 0, extra.length);
        }
        return headerSizeInBytes;
    }

    public int getSize() {
        return 18 + (extra != null ? extra.length : 0);
    }

    public int write(byte[] data, int offset) {
        ByteConverter2.writeInt16(data, offset, type);
        offset += 2;
        // The size field is recomputed from extra, and the parameter count is always written as 0
        // below.
        ByteConverter2.writeInt16(data, offset, getSizeInWords());
        offset += 2;
        ByteConverter2.writeInt16(data, offset, version);
        offset += 2;
        ByteConverter2.writeInt32(data, offset, fileSize);
        offset += 4;
        ByteConverter2.writeInt16(data, offset, numObjects);
        offset += 2;
        ByteConverter2.writeInt32(data, offset, maxRecord);
        offset += 4;
        ByteConverter2.writeInt16(data, offset, (short) 0);
        offset += 2;
        if (extra != null) {
            System.arraycopy(extra, 0, data, offset, extra.length);
            offset += extra.length;
        }
        // Unlike read, write returns the offset just past the written header.
        return offset;
    }

    /**
     * @return the number of 16-bit words that contain this metaheader.
     */
    public short getSizeInWords() {
        return (short) (9 + (extra != null ? extra.length / 2 : 0));
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short value) {
        version = value;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int value) {
        fileSize = value;
    }

    public int getTotalSize() {
        // Adds the file size to the header size in 16-bit words.
        return getFileSize() + getSizeInWords();
    }

    public short getType() {
        return type;
    }

    public void setType(short value) {
        type = value;
    }

    public short getNumObjects() {
        return numObjects;
    }

    public void setNumObjects(short value) {
        numObjects = value;
    }

    public int getMaxRecord() {
        return maxRecord;
    }

    public void setMaxRecord(int value) {
        maxRecord = value;
    }

    /**
     * It is not used.
     */
    public short getNumParameters() {
        return numParameters;
    }
}
