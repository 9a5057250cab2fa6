/*
 * Decodes a text stream incrementally: it waits for a signature line, then a colon, turns four
 * printable characters into three bytes, expands 0x90 run-length escapes and routes the bytes by
 * state. State 3 reads the name length and state 4 the rest of a Header into headerBuffer. State 6
 * writes the first body, sized by getFileSize, to the caller and state 7 reads its CRC; states 8
 * and 9 do the same for the body sized by getPackedLength, and state 10 ignores further input.
 * process can be called repeatedly on any split of input and output, because every partial step
 * lives in fields.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

class StreamDecoder2 extends BaseTransform implements Cloneable {
    private static final byte[] signature = TextEncoding.getDefault()
            .getBytes(StringDecoder.decode(new byte[]{}));

    private static final byte[] decodeTable = new byte[]{};
    private static final byte nullByte = 0x00;
    private static final int checksumLength = 2;
    private static final int macDataBlockLength = 128;

    // bit shift that extracts a byte at each position of a four-character group
    private static final int[] shiftTable = new int[]{0x0, 0x4, 0x2, 0x0};
    private static final char colon = ':';
    private static final char cr = '\r';
    private static final char lf = '\n';
    private static final int fourCount = 4;
    /**
     * Holds one input line of at most 128 bytes; once a line is ready, linePos is the next byte to
     * decode and lineLength the bytes not yet decoded.
     */
    private byte[] lineBuffer = new byte[128];
    private int linePos;
    private int lineLength;
    /**
     * Receives bytes decoded outside states 6 and 8, namely the header and each 2-byte CRC, each
     * written from index 0.
     */
    private byte[] headerBuffer = new byte[128];
    private int headerPos;
    private int headerLength;
    /**
     * pending is the byte being emitted, and pendingRun is how many more copies of it are owed.
     */
    private byte pending;
    /**
     * Staging area for the rebuilt header and for zero padding; outPos is the read position and
     * outPending the bytes still to hand to the caller.
     */
    private byte[] outBuffer = new byte[128];
    private int outPos;
    private int outPending;
    /**
     * bits accumulates 6-bit groups, and bitCount is the position within the current
     * four-character group, from 0 to 3.
     */
    private int bits;
    private int bitCount;
    /**
     * The states set in this class are 0, 1, 3, 4, 6, 7, 8, 9 and 10; remaining counts the bytes
     * left in the current section, and crc runs over the bytes emitted in it.
     */
    private int state;
    private int remaining;
    private int crc;
    /**
     * Finished CRC of the last section, compared with the two bytes read in state 7 or 9.
     */
    private int checksum;
    /**
     * True while lineBuffer holds a line that is still being decoded.
     */
    private boolean flushing;
    /**
     * Set after a 0x90 byte, so the next decoded byte is taken as a repeat count.
     */
    private boolean skipByte;
    private int pendingRun;
    private boolean raw;
    private Header header;

    public StreamDecoder2() {
        raw = true;
    }

    public StreamDecoder2(boolean raw) {
        setRaw(raw);
    }

    @Override
    final BaseTransform copy() {
        // The clone shares arrays, so each buffer and the header are deep-copied to let the two
        // decoders advance independently.
        StreamDecoder2 copy = (StreamDecoder2) cloneSelf();

        copy.lineBuffer = TypeHelper
                .cast(Array.boxing(lineBuffer)
                        .deepClone(), byte[].class);
        copy.headerBuffer = TypeHelper
                .cast(Array.boxing(headerBuffer)
                        .deepClone(), byte[].class);
        copy.outBuffer = TypeHelper
                .cast(Array.boxing(outBuffer)
                        .deepClone(), byte[].class);
        copy.header = header != null ? header.copy() : null;

        return copy;
    }

    @Override
    final void process(byte[] inBuffer, int offset, int count, byte[] outBuffer, int outOffset, int outCount,
                       boolean flush, ConnectionOptions options) {
        BaseTransform.validate(inBuffer, offset, count, outBuffer, outOffset, outCount);
        // Start and length first hold the absolute input and output offsets and are turned into
        // counts at the end.
        options.setStart(offset);
        options.setLength(outOffset);

        for (; ; ) {
            decode:
            {
                // buffered output is written out first
                if (outPending != 0) {
                    // A partial copy advances outPos so the next call resumes inside the staged
                    // data; if the caller's output fills, the loop stops before decoding more.
                    int transfer = MathHelper.min(outPending, outCount);
                    ArrayCopier.copy(Array.boxing(this.outBuffer), outPos, Array.boxing(outBuffer), outOffset,
                            transfer);
                    outCount -= transfer;
                    outOffset += transfer;
                    outPending -= transfer;
                    if (outPending != 0) {
                        outPos += transfer;
                        break decode;
                    }

                    outPos = 0;
                }

                // A new byte is decoded only after the previous run has been fully emitted.
                if (pendingRun == 0) {
                    if (flushing) {
                        byte curByte = lineBuffer[linePos++];
                        // Bringing lineLength to zero ends this line, so a later pass asks
                        // decodeLine for another.
                        if (--lineLength == 0) {
                            flushing = false;
                        }

                        // Whitespace inside a line is skipped without touching the bit group.
                        if (!BaseTransform.isWhitespace(curByte)) {
                            // In state 1, the first non-whitespace character must be the colon; it
                            // clears the CRC and sets up reading the single name-length byte into
                            // headerBuffer.
                            if (state == 1) {
                                if (colon != (char) curByte) {
                                    throw new TransportException(StringDecoder.decode(new byte[]{}));
                                }

                                state = 3;
                                remaining = 1;
                                headerLength = headerBuffer.length;
                                headerPos = 0;
                                crc = 0;
                                continue;
                            }

                            // Characters are mapped from 0x20 upward through decodeTable; a
                            // character beyond the table or one that maps to 0x7f is rejected.
                            byte index = (byte) ((curByte & 0xFF) - 0x20);
                            byte byteValue = (index & 0xFF) >= decodeTable.length ? (byte) 0x7f
                                    : decodeTable[index & 0xFF];
                            if (byteValue == 0x7f) {
                                throw new TransportException(StringDecoder.decode(new byte[]{}));
                            }

                            // The first character of a group supplies only 6 bits, not enough for
                            // a byte.
                            if (bitCount == 0) {
                                bits = byteValue & 0xFF;
                                bitCount++;
                                continue;
                            }

                            bits = bits << 6 | byteValue & 0xFF;
                            // Example: after the second character, bits holds 12 bits and a shift
                            // of 4 keeps the top 8; the third and fourth characters each yield one
                            // more byte, so four characters give three bytes and bitCount returns
                            // to 0.
                            byteValue = (byte) ((bits >> shiftTable[bitCount]) & 0xFF);
                            bitCount++;
                            bitCount %= fourCount;

                            // 0x90 starts a run; the next byte is the repeat count, or 0 for a literal 0x90
                            if (skipByte) {
                                skipByte = false;

                                if (byteValue == nullByte) {
                                    pending = (byte) 0x90;
                                    pendingRun = 1;
                                } else {
                                    // The count includes the copy emitted before the 0x90, so for
                                    // 0x41 0x90 0x04 one 0x41 is already out and three more are
                                    // owed, four in all; a count of 1 adds nothing.
                                    pendingRun = (byteValue & 0xFF) - 1;
                                }
                            } else {
                                if (0x90 == (byteValue & 0xFF)) {
                                    skipByte = true;
                                } else {
                                    pending = byteValue;
                                    pendingRun = 1;
                                }
                            }
                        }

                        continue;
                    }
                } else {
                    // Cursor carries an offset and a count into emitRun and back, because Java
                    // cannot pass ints by reference.
                    Cursor cur = new Cursor();
                    // Decoded bytes go to the caller's output only in states 6 and 8; in every
                    // other state they go to headerBuffer.
                    switch (state) {
                        case 6:
                        case 8:
                            cur.setOffset(outOffset);
                            cur.setCount(outCount);
                            emitRun(outBuffer, cur);
                            outOffset = cur.getOffset();
                            outCount = cur.getCount();
                            break;
                        default:
                            cur.setOffset(headerPos);
                            cur.setCount(headerLength);
                            emitRun(this.headerBuffer, cur);
                            headerPos = cur.getOffset();
                            headerLength = cur.getCount();
                            break;
                    }

                    // A finished section moves to the next state, which may stage header or
                    // padding bytes for the next pass.
                    if (remaining == 0) {
                        advanceState();
                    }

                    // When the caller's output is full, control falls through and the call stops
                    // if a line is still being decoded.
                    if (outCount != 0) {
                        continue;
                    }
                }
            }

            if (flushing) {
                // A partly decoded line is kept for the next call instead of more input being
                // read.
                break;
            }

            Cursor cur = new Cursor();
            cur.setOffset(offset);
            cur.setCount(count);
            // decodeLine returns true only when a non-empty line is ready; otherwise the input is
            // used up and the call ends.
            flushing = decodeLine(inBuffer, cur, flush);
            offset = cur.getOffset();
            count = cur.getCount();

            if (!flushing) {
                break;
            }
        }

        // Turns the stored offsets into counts; for example, output moving from offset 10 to 250
        // gives a length of 240.
        options.setLength(outOffset - options.getLength());
        options.setStart(offset - options.getStart());
        // The call counts as complete only when all input is consumed and nothing is staged, owed
        // or still mid-line.
        options.setActive(count == 0 && outPending == 0 && pendingRun == 0 && !flushing);

        // With flush set, finishing before state 10 means the input ended early; on success the
        // decoder is reset for another stream.
        if (flush && options.isActive()) {
            if (state != 10) {
                throw new TransportException(StringDecoder.decode(new byte[]{}));
            }

            reset();
        }
    }

    private void emitRun(byte[] buffer, Cursor cur) {
        // Writes as many copies of pending as the section, the run and the target space allow, for
        // example 3 when remaining is 5, pendingRun is 8 and space is 3, and feeds that same count
        // into crc so the checksum follows only emitted bytes.
        int run = MathHelper.min(remaining, pendingRun);
        int count = MathHelper.min(cur.getCount(), run);

        if (buffer != null) {
            for (int i = 0; i < count; i++) {
                buffer[nextIndex(cur)] = pending;
            }

            cur.setCount(cur.getCount() - count);
        }

        crc = Crc16Util.crcFeedByte(pending, count, crc);
        remaining -= count;
        pendingRun -= count;
    }

    /**
     * Returns the cursor's offset and then advances it by one, like a post-increment.
     */
    private int nextIndex(Cursor cursor) {
        int nextValue = cursor.getOffset();
        cursor.setOffset(nextValue + 1);
        return nextValue;
    }

    /**
     * Collects bytes up to a line feed into lineBuffer and advances the cursor over the input it
     * consumes. It returns true, with linePos reset, when a non-empty data line is ready; in state
     * 0 lines are checked for the signature instead and are never returned.
     */
    private boolean decodeLine(byte[] inBuffer, Cursor offset, boolean flush) {
        boolean dst = false;

        if (state == 10) {
            // After the last section, all remaining input is consumed and discarded.
            offset.setOffset(offset.getOffset() + offset.getCount());
            offset.setCount(0);
            return false;
        }

        // With flush set and no input left, a partial line is finished as if a line feed had
        // arrived, since c defaults to lf.
        while (offset.getCount() != 0 || flush && lineLength != 0) {
            int c = lf;

            if (offset.getCount() != 0) {
                offset.setCount(offset.getCount() - 1);
                c = inBuffer[nextIndex(offset)];
            }

            if (lf != c) {
                // Lines longer than 128 bytes are rejected.
                if (lineLength >= lineBuffer.length) {
                    throw new TransportException(StringDecoder.decode(new byte[]{}));
                }

                lineBuffer[lineLength++] = (byte) (c & 0xFF);
            } else {
                long pos = 0;

                if (state == 0) {
                    // leading whitespace is skipped, then the line must start with the signature
                    while ((pos & 0xFFFFFFFFL) < lineLength) {
                        if (BaseTransform.isWhitespace(lineBuffer[(int) pos])) {
                            pos++;
                            continue;
                        }

                        // A line whose first non-blank byte does not begin the signature throws
                        // rather than being skipped, so only blank lines may precede it.
                        if (lineLength - (pos & 0xFFFFFFFFL) < signature.length
                                || !BaseTransform.regionMatches(lineBuffer, (int) (pos & 0xFFFFFFFFL), signature,
                                signature.length)) {
                            throw new TransportException(StringDecoder.decode(new byte[]{}));
                        }

                        state = 1;
                        skipByte = false;
                        bitCount = 0;
                        bits = 0;
                        header = null;
                        break;
                    }
                    // The signature line is dropped, and blank lines also leave lineLength at 0.
                    lineLength = 0;
                } else {
                    // Trailing CR, space and tab bytes are trimmed, so CRLF lines decode like LF
                    // lines and lines that become empty are skipped.
                    while (lineLength != 0 && (
                            lineBuffer[lineLength - 1] == cr || lineBuffer[lineLength - 1] == ' ' ||
                                    lineBuffer[lineLength - 1] == '\t')) {
                        lineLength--;
                    }

                    if (lineLength != 0) {
                        linePos = 0;
                        return true;
                    }
                }
            }
        }

        return dst;
    }

    @Override
    final void reset() {
        // Returns to waiting for the signature and drops any buffered line, run or staged output;
        // the bit and CRC state are cleared later, when the signature and the colon are seen.
        state = 0;
        flushing = false;
        lineLength = 0;
        pendingRun = 0;
        outPos = 0;
        outPending = 0;
    }

    /**
     * Called when remaining reaches zero: it checks the finished section and sets state, remaining
     * and crc for the next one. Any state without a case here throws.
     */
    private void advanceState() {
        switch (state) {
            case 3:
                // The name length is checked here, as well as in Header, before more bytes are
                // read for it.
                if ((headerBuffer[0] & 0xFF) > 63) {
                    throw new TransportException(StringDecoder.decode(new byte[]{}));
                }

                // Example: name length 5 gives remaining 26 (name, zero byte, 18 field bytes and 2
                // CRC bytes), which together with the length byte at index 0 fills the 27 bytes
                // Header expects.
                state = 4;
                // file name followed by the fixed-size header fields
                remaining = (headerBuffer[0] & 0xFF) + 21;
                break;
            case 4:
                header = new Header(headerBuffer);
                // Outside raw mode, the rebuilt header is staged so that it precedes every body
                // byte in the output.
                if (!raw) {
                    byte[] headerBytes = header.toBytes();
                    ArrayCopier
                            .copy(Array.boxing(headerBytes), 0, Array.boxing(outBuffer), 0,
                                    Array.boxing(headerBytes).getLength());
                    outPos = 0;
                    outPending = headerBytes.length;
                }

                // A zero-size body skips state 6 and goes straight to reading its CRC.
                if (0L != header.getFileSize()) {
                    state = 6;
                    remaining = (int) header.getFileSize();
                    crc = 0;
                    break;
                }

                checksum = crc;
                checksum = Crc16Util.crcOfZeros(checksum);
                state = 7;
                remaining = checksumLength;
                headerLength = headerBuffer.length;
                headerPos = 0;
                break;
            case 6:
                // Two zero bytes finish the running CRC so it can be compared with the stored one,
                // and headerBuffer is rewound to receive those two bytes.
                checksum = crc;
                checksum = Crc16Util.crcOfZeros(checksum);
                state = 7;
                remaining = checksumLength;
                headerLength = headerBuffer.length;
                headerPos = 0;
                break;
            case 7:
                // The stored CRC is big-endian, so headerBuffer[0] must match the high byte.
                if ((((checksum & 0xFFFF) & 0xFF00) >> 8) != (headerBuffer[0] & 0xFF) ||
                        (checksum & 0xFFFF & 0xFF) != (headerBuffer[1] & 0xFF)) {
                    throw new TransportException(StringDecoder.decode(new byte[]{}));
                }

                int pad = 0;
                // Raw mode ends after the first body and its CRC, so the second section is never
                // read.
                if (raw) {
                    state = 10;
                    pendingRun = 0;
                    lineLength = 0;
                    flushing = false;
                    break;
                }

                // Padding rounds the output up to a 128-byte block; for example, a size of 300
                // leaves 44 over, so 84 zero bytes are staged.
                if (header.getFileSize() % macDataBlockLength != 0L) {
                    pad = (int) (macDataBlockLength - header.getFileSize() % macDataBlockLength);
                }

                if (pad != 0) {
                    Array.clear(Array.boxing(outBuffer), 0, pad);
                    outPending = pad;
                }

                // An empty second section still has a CRC, and its expected value is the finished
                // CRC of no bytes.
                if (header.getPackedLength() > 0L) {
                    state = 8;
                    remaining = (int) header.getPackedLength();
                    crc = 0;
                    break;
                }

                checksum = 0;
                checksum = Crc16Util.crcOfZeros(checksum);
                state = 9;
                remaining = checksumLength;
                headerLength = headerBuffer.length;
                headerPos = 0;
                break;
            case 8:
                checksum = crc;
                checksum = Crc16Util.crcOfZeros(checksum);
                state = 9;
                remaining = checksumLength;
                headerLength = headerBuffer.length;
                headerPos = 0;
                break;
            case 9:
                if ((((checksum & 0xFFFF) & 0xFF00) >> 8) != (headerBuffer[0] & 0xFF) ||
                        (checksum & 0xFFFF & 0xFF) != (headerBuffer[1] & 0xFF)) {
                    throw new TransportException(StringDecoder.decode(new byte[]{}));
                }

                pad = 0;
                if (header.getPackedLength() % macDataBlockLength != 0L) {
                    pad = (int) (macDataBlockLength - header.getPackedLength() % macDataBlockLength);
                }

                if (pad != 0) {
                    Array.clear(Array.boxing(outBuffer), 0, pad);
                    outPending = pad;
                }

                // From here on, decodeLine discards all input.
                state = 10;
                pendingRun = 0;
                lineLength = 0;
                flushing = false;
                break;
            default:
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * True writes only the first body; false also writes the rebuilt header and the zero padding.
     */
    public final void setRaw(boolean value) {
        raw = value;
    }

    /**
     * StreamDecoder2 implements Cloneable, so the catch is not expected to run; copy builds on
     * this shallow clone.
     */
    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
