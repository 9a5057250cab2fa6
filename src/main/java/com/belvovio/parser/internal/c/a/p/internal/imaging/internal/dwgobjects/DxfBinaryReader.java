/*
 * Reads tags from a binary DXF stream one at a time. Each tag is a group code of two bytes (three
 * when the low byte is 0xFF), followed by a value whose size or form TagFactory decides from the
 * code. readTag throws on short or malformed input, while tryReadTag returns null instead; both
 * share the group code field, the scratch buffer and the pending flag. Strings end at a zero byte
 * and are decoded with the current code page plus the settings of the CursorState passed in.
 * Chunked binary data reads one group code past its last chunk, so hasPending makes the next call
 * reuse that code instead of reading a new one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.InvalidArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ByteStream;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.imaging.internal.encoding.UnicodeEscapeDecoder;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class DxfBinaryReader implements DxfTagReader {
    /**
     * Shared scratch space for every fixed-size value and binary chunk. Each read overwrites it
     * from offset 0, and tags are built from it together with the number of valid bytes.
     */
    private final byte[]buffer = new byte[127];
    private final DwgOutputStream stream;
    protected int groupCode;
    /**
     * Set when groupCode already holds the code of the next tag, read while looking for the end of
     * a chunked binary run.
     */
    private boolean hasPending;
    private int codePage;
    private final CursorState header;

    public DxfBinaryReader(DwgOutputStream stream, CursorState header) {
            this.stream = stream;
            // The starting code page comes from the header's index; setCodePage may later replace
            // it.
            codePage = header.getIndex();
            this.header = header;
        }

    @Override
    public final int getStep() { return 1;
        }

    @Override
    public final void seekToData() { stream.seek(22L, 0);
        }

    @Override
    public final DxfTag readTag() {
            // Uses the pending code instead of reading a new one, so the tag that ended a binary
            // run is not lost.
            if (!hasPending) {
                readGroupCode();
            } else {
                hasPending = false;
            }
            // The code's type picks the kind, and the kind picks what follows. Kind 1 reads 1
            // byte, kind 4 reads 2, kind 3 reads 4, and kinds 2 and 6 read 8. Kind 5 reads a
            // zero-terminated string and kind 7 reads length-prefixed chunks.
            int type = TagFactory.getCodeType(groupCode);
            int kind = TagFactory.getKind(type);
            switch (kind) {
                case 1: {
                        int cnt = 1;// 1 byte
                        readBytes(cnt);
                        return new DxfBinaryTag(kind, groupCode,  buffer, cnt);
                    }
                case 2:
                case 6: {
                        int cnt = 8;// 64 bit
                        readBytes(cnt);
                        return new DxfBinaryTag(kind, groupCode,  buffer, cnt);
                    }
                case 4: {
                        int cnt = 2;// 2 byte
                        readBytes(cnt);
                        return new DxfBinaryTag(kind, groupCode,  buffer, cnt);
                    }
                case 3: {
                        int cnt = 4;// 32 bit
                        readBytes(cnt);
                        return new DxfBinaryTag(kind, groupCode,  buffer, cnt);
                    }
                case 5:
                    // Within the string kind only these types are read as text. Type 7 is
                    // rejected, and any other type falls through to the exception below.
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 8:
                            {
                                String value = readString();
                                return new DxfBinaryTag(kind, groupCode,  value);
                            }
                        case 7: // comment
                            throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception("The comment group, 999, is not used in binary DXF files.");
                    }
                    break;
                case 7 : // binary data in chunked mode
                    // Each chunk is a length byte followed by that many bytes, and the loop
                    // continues while the next group code equals the first. For example, code C
                    // with 3 bytes, then code C with 2 bytes, then code 0 yields one 5-byte tag
                    // under C. Code 0 is left pending for the next call.
                    if (type == 5) {
                        int tag = groupCode;
                        MemoryStream2 mem = new MemoryStream2();
                        try {
                            do {
                                int cnt = readRawByte();
                                readBytes(cnt);
                                mem.write(buffer, 0, cnt);
                                readGroupCode();
                            }
                            while (groupCode == tag);
                            hasPending = true;

                            byte [] bin = mem.toArray();
                            return new DxfBinaryTag (kind, tag, bin, bin.length);
                        }
                        finally {
                            // Runs on both the return and the exception paths; the returned array
                            // has already been taken out by toArray.
                            mem.dispose();
                        }
                    }
                    break;
            }
            // Reached for any kind or type not handled above, including a kind-7 code whose type
            // is not 5.
            throw new InvalidArgumentException(StringUtils.format("Can`t read a {0} code value", new Object[] { groupCode }));

        }

    @Override
    public final DxfTag tryReadTag() {
            // Decodes the same way as readTag, but every failed read returns null instead of
            // throwing.
            if (!hasPending) {
                if (!tryReadGroupCode()) {
                    return null;
                }
            } else {
                hasPending = false;
            }

            int type = TagFactory.getCodeType(groupCode);
            int kind = TagFactory.getKind(type);
            switch (kind) {
                case 1: {
                        int cnt = 1;// 1 byte
                        if (tryReadBytes(cnt)) {
                            return new DxfBinaryTag( kind, groupCode, buffer, cnt);
                        }
                        return null;
                    }
                case 2:
                case 6: {
                        int cnt = 8;// 64 bit
                        if (tryReadBytes(cnt)) {
                            return new DxfBinaryTag(kind, groupCode, buffer, cnt);
                        }
                        return null;
                    }
                case 4: {
                        int cnt = 2;// 2 byte
                        if (tryReadBytes(cnt)) {
                            return new DxfBinaryTag(kind, groupCode, buffer, cnt);
                        }
                        return null;
                    }
                case 3: {
                        int cnt = 4;// 32 bit
                        if (tryReadBytes(cnt)) {
                            return new DxfBinaryTag(kind, groupCode, buffer, cnt);
                        }
                        return null;
                    }
                case 5:
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 8:
                            {
                                String value = tryReadString();
                                if (value == null) {
                                    return null;
                                }
                                return new DxfBinaryTag( kind, groupCode, value);
                            }
                        case 7: // comment
                            // Where readTag throws for the comment type, this path just returns
                            // null.
                            return null;
                    }
                    break;
                case 7:// binary data in chunked mode
                    if (type == 5) {
                        int tag = groupCode;
                        MemoryStream2 mem = new MemoryStream2();
                        try {
                            do {
                                // Here the chunk length byte goes through the buffer rather than
                                // readRawByte, so end of input becomes null instead of an
                                // exception.
                                if (!tryReadBytes(1)) {
                                    return null;
                                }
                                int cnt = buffer[0] & 0xFF;
                                if (!tryReadBytes(cnt)) {
                                    return null;
                                }
                                mem.write(buffer, 0, cnt);
                                if (!tryReadGroupCode()) {
                                    return null;
                                }
                            }
                            while (groupCode == tag);
                            hasPending = true;
                            byte [] bin = mem.toArray();
                            return new DxfBinaryTag(kind, tag, bin, bin.length);
                        }
                        finally {
                            mem.dispose();
                        }
                    }
                    break;
            }
            return null;
        }

    @Override
    public final void setCodePage(int value) {
            // Once the code page is 45 it is kept and later values are ignored; any other current
            // value is replaced.
            if (codePage != 45)
                codePage = value;
        }

    // 2 bytes
    protected void readGroupCode() {
            // The 16-bit value is sign-extended into the int field.
            groupCode = readInt16();
            // When the low byte is 0xFF, one more byte is read. The high byte moves down to the
            // low position and the extra byte becomes the new high byte, so 0x03FF followed by
            // 0x04 gives 0x0403 (1027).
            if ((groupCode & 0xFF) == 0xFF) {
                int scnd = readRawByte();
                groupCode >>= 8;
                groupCode |= scnd << 8;
            }
        }

    protected final int readRawByte() {
            int value = stream.readByte();
            // A -1 from readByte marks end of input and becomes an EndOfStreamException rather
            // than a value.
            if (value == -1) {
                throw new EndOfStreamException();
            }
            return value;
        }

    protected final short readInt16() {
            readBytes(2);
            return ByteConverter2.instance.toInt16(buffer, 0);
        }

    // 2 bytes
    private boolean tryReadGroupCode() {
            // Mirrors readGroupCode but uses IntBytes and reports a short read as false. If only
            // the extra third byte is missing, groupCode has already been overwritten with the
            // two-byte value.
            if (!tryReadBytes(2)) {
                return false;
            }

            groupCode = IntBytes.toInt16(buffer, 0);
            if ((groupCode & 0xFF) == 0xFF) {
                // Reads one more byte, as readGroupCode does.
                if (!tryReadBytes(1)) {
                    return false;
                }
                int scnd = buffer[0] & 0xFF;
                groupCode >>= 8;
                groupCode |= scnd << 8;
            }
            return true;
        }

    private void readBytes(int size) {
            // Only one read call is made, so a stream that returns fewer bytes than asked counts
            // as failure. Asking for 8 and getting 5 reports "Can't read 3 bytes."
            int length = stream.read(buffer, 0, size);
            if (length != size) {
                throw new EndOfStreamException(StringUtils.format("Can't read {0} bytes.", new Object[] { size - length }));
            }
        }

    private boolean tryReadBytes(int size) {
            int length = stream.read(buffer, 0, size);
            // A short read yields false, and the bytes it did get are not pushed back onto the
            // stream.
            return length == size;
        }

    // cString
    private String readString() {
            // Collects bytes up to but not including the zero terminator. A zero as the first byte
            // passes an empty array to the decoder.
            ByteStream stream = new ByteStream();
            int b = this.stream.readByte();
            while (b != 0) {
                if (b == -1) {
                    throw new EndOfStreamException("Can't read 1 byte.");
                }
                stream.writeByte((byte)b);
                b = this.stream.readByte();
            }
            // Decoding uses codePage as it stands at the time of the call, so a setCodePage
            // between tags affects every later string.
            return UnicodeEscapeDecoder.decodeBytes(stream.toArray(),codePage, header.getLimit(), header.getMark(), header.isActive());
        }

    private String tryReadString()  {
            ByteStream stream = new ByteStream();
            int b = this.stream.readByte();
            while (b != 0) {
                // End of input before the terminator gives null instead of an exception, and the
                // bytes read so far are dropped.
                if (b == -1) {
                    return null;
                }
                stream.writeByte((byte)b);
                b = this.stream.readByte();
            }
            return UnicodeEscapeDecoder.decodeBytes(stream.toArray(),codePage,header.getLimit(), header.getMark(), header.isActive());
        }
    }
