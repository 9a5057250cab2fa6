/*
 * Reads binary records from a RecordStream, each with a 4-byte header that holds a 16-bit type and
 * a 16-bit size, and decodes values from the loaded body. A caller reads a header with readHeader,
 * loads the body with readRecordData, then pulls values through the shared cursor position into
 * recordBuffer. The checked reads and the string readers call nextRecord when the cursor reaches
 * the end of the body, so a value split across a record and its continuations comes back whole;
 * the plain reads never leave the current body.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.chart.layout.shared.runtime.ByteConverter2;
import com.belvovio.parser.internal.cells.chart.layout.shared.runtime.io.RecordStream;

class RecordReader {

    RecordStream stream;
    /**
     * Only the first four bytes are used, for a header or for the lone size field that readRecord
     * reads.
     */
    byte[] headerBuffer;
    /**
     * Starts at 8224 bytes and only ever grows, so bytes beyond recordSize may be left over from
     * an earlier, longer record.
     */
    byte[] recordBuffer;
    /**
     * Each readHeader overwrites recordType and recordSize; readRecord replaces only recordSize.
     */
    int recordType;
    int recordSize;
    int position;

    RecordReader(RecordStream recordStream) {
        stream = recordStream;
        headerBuffer = new byte[8];
        recordBuffer = new byte[8224];
    }

    void seek(int pos) throws Exception {
        stream.seek(pos, 1);
    }

    /**
     * Moves back four bytes with the same mode argument seek uses, matching the header length
     * readHeader consumes.
     */
    void rewind() throws Exception {
        stream.seek(-4L, 1);
    }

    int readHeader() throws Exception {
        // Only a read returning 0 counts as failure; recordType comes from bytes 0–1 and
        // recordSize from bytes 2–3.
        if (stream.read(headerBuffer, 0, 4) == 0)
            throw new CellsException(18, "File is corrupted.");
        recordType = ByteConverter2.readUInt16(headerBuffer, 0);
        recordSize = ByteConverter2.readUInt16(headerBuffer, 2);
        return recordType;
    }

    /**
     * Reads a 2-byte size straight from the stream, with no type before it, then loads the body;
     * recordType keeps its earlier value.
     */
    void readRecord() throws Exception {
        stream.read(headerBuffer, 0, 2);
        recordSize = ByteConverter2.readUInt16(headerBuffer, 0);
        position = 0;
        if ((recordSize & 65535) > 0) {
            ensureRecordBuffer(recordSize & 65535);
            if (stream.read(recordBuffer, 0, (recordSize & 65535)) == 0)
                throw new CellsException(18, "File is corrupted.");
        }
    }

    /**
     * Loads the body for the size found by the last readHeader, so it must follow readHeader
     * before the stream moves; a zero size leaves the old buffer bytes in place.
     */
    void readRecordData() throws Exception {
        position = 0;
        if ((recordSize & 65535) > 0) {
            ensureRecordBuffer(recordSize & 65535);
            if (stream.read(recordBuffer, 0, (recordSize & 65535)) == 0)
                throw new CellsException(18, "File is corrupted.");
        }
    }

    private void ensureRecordBuffer(int size) {
        if (size > recordBuffer.length)
            recordBuffer = new byte[size];
    }

    void skip(int offset) {
        position += offset;
    }

    /**
     * The plain reads assume the value lies wholly inside the current body and never call
     * nextRecord.
     */
    int readInt32() {
        int res = ByteConverter2.readInt32(recordBuffer, position);
        position += 4;
        return res;
    }

    int readUInt16() {
        int res = ByteConverter2.readUInt16(recordBuffer, position);
        position += 2;
        return res;
    }

    /**
     * Returns null when the cursor sits exactly at the end of the body.
     */
    byte[] readRemaining() {
        byte[] buf;
        if ((recordSize & 65535) == position)
            buf = null;
        else {
            buf = new byte[(recordSize & 65535) - position];
            System.arraycopy(recordBuffer, position, buf, 0, buf.length);
        }

        return buf;
    }

    void readBytes(byte[] buf, int offset, int size) {
        System.arraycopy(recordBuffer, position, buf, offset, size);
        position += size;
    }

    byte readByte() {
        byte res = recordBuffer[position];
        position++;
        return res;
    }

    byte readByteChecked() throws Exception {
        if (position == (recordSize & 65535))
            nextRecord();
        byte res = recordBuffer[position];
        position++;
        return res;
    }

    /**
     * Assembles the value low byte first and checks for the body end before each byte; bytes 0x34
     * then 0x12 give 0x1234, and the cast to short makes values from 0x8000 up negative.
     */
    short readInt16() throws Exception {
        int res = 0;
        if (position == (recordSize & 65535))
            nextRecord();
        res = (int) (recordBuffer[position] & 255);
        position++;
        if (position == (recordSize & 65535))
            nextRecord();
        res |= (int) (recordBuffer[position] & 255) << 8;
        position++;
        return (short) res;
    }

    int readUInt16Checked() throws Exception {
        int res = 0;
        // The byte-by-byte path runs only when fewer than two bytes remain, so a value straddling
        // two records is joined the way readInt16 joins it.
        if (position + 2 > (recordSize & 65535)) {
            if (position == (recordSize & 65535))
                nextRecord();
            res = recordBuffer[position] & 255;
            position++;
            if (position == (recordSize & 65535))
                nextRecord();
            res |= (recordBuffer[position] & 255) << 8;
            position++;
        } else {
            res = (int) (recordBuffer[position] & 255) | ((int) (recordBuffer[position + 1] & 255) << 8);
            position += 2;
        }

        return res;
    }

    // moves on to the following record that continues the current data
    void nextRecord() throws Exception {
        // The previous type is saved before readHeader overwrites recordType.
        int recordId = (recordType & 65535);
        readHeader();
        // A following record is accepted when its type is 60 or matches the previous one; type
        // 2066 is accepted in any case, and the cursor starts at 4 to skip its first four body
        // bytes. Anything else throws.
        if ((recordType & 65535) == 60 || recordId == (recordType & 65535)) {
            readRecordData();
            if ((recordType & 65535) == 2066) {
                position = 4;
            }
        } else {
            if ((recordType & 65535) == 2066) {
                readRecordData();
                position = 4;
            } else
                throw new CellsException(18, "File is corrupted.");
        }
    }

    /**
     * Only the first count byte is checked against the body end, so the second count byte and the
     * format byte must sit in the current record; a count of 0 returns null after the format byte
     * is consumed.
     */
    String readString(boolean length16bit) throws Exception {
        if (position == (recordSize & 65535))
            nextRecord();
        int len = recordBuffer[position] & 255;
        position++;
        if (length16bit) {
            len |= (int) (recordBuffer[position] & 255) << 8;
            position++;
        }

        byte format = recordBuffer[position];
        position++;
        String res;
        if (len == 0)
            res = null;
        else {
            byte[] buf = null;
            if (format == 1) {
                // The length check compares against the bytes left after position. A string that
                // runs past the record is gathered across continuation records.
                if (position + len * 2 > (recordSize & 65535)) {
                    buf = new byte[len * 2];
                    for (int i = 0; i < buf.length; i++)
                        buf[i] = readByteChecked();
                    res = Encoding.getUnicode().decode(buf, 0, buf.length);
                } else {
                    res = Encoding.getUnicode().decode(recordBuffer, position, len * 2);
                    position += len * 2;
                }
            } else {
                // Each stored byte goes into an even slot, with a zero beside it, so b0,b1 become
                // b0,0,b1,0; this path stops at the body end and never moves to the next record.
                buf = new byte[2 * len];
                for (int i = 0; i < len && position < (recordSize & 65535); i++) {
                    buf[2 * i] = recordBuffer[position++];
                }

                res = Encoding.getUnicode().decode(buf, 0, buf.length);
            }
        }

        return res;
    }

    /**
     * Unlike readString, the 16-bit count and the format byte go through checked reads, so the
     * prefix itself may straddle records.
     */
    String readPrefixedString() throws Exception {
        int len = readInt16();
        byte format = readByteChecked();
        String res;
        if (len == 0)
            res = null;
        else {
            byte[] buf = null;
            // len becomes a byte count for two-byte characters; 10 characters give 20 bytes.
            len <<= 1;
            if (format == 1) {
                if (position + len > (recordSize & 65535)) {
                    buf = new byte[len];
                    int charBytesRead = 0;
                    int remainingRecordLen;

                    // With 20 bytes needed and 6 left in the body, it copies 6, calls nextRecord,
                    // then copies the other 14 from the new cursor.
                    do {
                        remainingRecordLen = (recordSize & 65535) - position > len ? len
                                : (recordSize & 65535) - position;
                        System.arraycopy(recordBuffer, position, buf, charBytesRead, remainingRecordLen);
                        len -= remainingRecordLen;
                        charBytesRead += remainingRecordLen;
                        position += remainingRecordLen;
                        if (len <= 0) {
                            res = Encoding.getUnicode().decode(buf, 0, buf.length);
                            return res;
                        }

                        nextRecord();
                    } while (true);
                }

                res = Encoding.getUnicode().decode(recordBuffer, position, len);
                position += len;
            } else {
                buf = new byte[len];
                if (position + len / 2 <= (recordSize & 65535)) {
                    for (int i = 0; i < len >> 1; i++) {
                        buf[i << 1] = recordBuffer[position + i];
                    }

                    position += len >> 1;
                    res = Encoding.getUnicode().decode(buf, 0, buf.length);
                } else {
                    int charBytesRead = 0;

                    for (int i = 0; i < len >> 1; i++) {
                        if (position == (recordSize & 65535)) {
                            nextRecord();
                            // After a switch to a new record, a body longer than three bytes whose
                            // bytes 1 and 2 are both zero ends the string early; only the
                            // characters gathered so far are decoded, because charBytesRead, not
                            // the buffer length, bounds the decode.
                            if ((recordSize & 65535) > 3 && recordBuffer[1] == 0 && recordBuffer[2] == 0)
                                break;
                        }

                        buf[charBytesRead] = recordBuffer[position];
                        position += 1;
                        charBytesRead += 2;
                    }

                    res = Encoding.getUnicode().decode(buf, 0, charBytesRead);
                }
            }
        }

        return res;
    }
}
