/*
 * Base for records made of an 8-byte header followed by content that subclasses parse and emit.
 * Reading takes a header, lets readContent consume what it understands, then compares the bytes
 * consumed with the header length: it drops any unread tail, or on an overrun goes back to the
 * header start. Writing runs the other way: the content goes into a reserved gap, then the header
 * goes in front with the measured length, and the total is checked against getSize. Subclasses
 * supply readContent, writeContent and getSize, and must keep getSize equal to what writeContent
 * emits, or write throws.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.EnumValueConverter;
import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.Int32;
import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.Int64Helper2;
import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.shaded.office.slides.dotnet.System.StringHelper;
import com.belvovio.parser.internal.shaded.office.slides.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamWriter2;

public abstract class AtomRecord {
    /**
     * Set only by markPending; no shown code clears it.
     */
    private boolean pending;
    private AtomRecord parent;
    /**
     * Replaced wholesale by readRecord, so a type or version set in a constructor is overwritten
     * by whatever header was read.
     */
    protected RecordHeader header = new RecordHeader();

    public final RecordHeader getHeader() {
        return header;
    }

    public final int getType() {
        return MiscUtils.toUnsignedInt(header.getType());
    }

    public final byte getVersion() {
        return header.getVersion();
    }

    public final short getInstance() {
        return header.getInstance();
    }

    public final void setInstance(short value) {
        header.setInstance(value);
    }

    public final int getLength() {
        return header.getLength();
    }

    /**
     * Leaves the header at its defaults; subclasses such as ExtensionHolder set the type
     * themselves.
     */
    AtomRecord() {

    }

    AtomRecord(int type, byte version) {
        header.setType(type);
        header.setVersion(version);
    }

    /**
     * The header is parsed from the stream first, so the reader must sit at the start of a record.
     */
    public final void read(StreamReader2 reader) {
        readRecord(reader, new RecordHeader(reader));
    }

    /**
     * The caller must pass a header already read, with the stream at the first content byte;
     * recPos records that content start.
     */
    public final void readRecord(StreamReader2 reader, RecordHeader hdr) {
        this.header = hdr;
        int recPos = (int) reader.getStream().getPosition();
        readContent(reader);
        int readLen = (int) reader.getStream().getPosition() - recPos;
        if (readLen < header.getLength()) {
            // Example: header length 20 and readContent consumed 12, so tmplen is 8; if at least 8
            // bytes remain they are read and dropped, leaving the stream exactly 20 bytes past
            // recPos.
            int tmplen = header.getLength() - readLen;
            // When the tail would run past the stream end, the method returns without consuming
            // it, leaving the stream where readContent stopped.
            if (reader.getStream().getPosition() + tmplen > reader.getStream().getLength()) {
                String message = StringHelper.concat(
                        StringHelper.concat(
                                StringHelper.concat(new String[]{"Can't read a record data (",
                                        Int64Helper2.format(reader.getStream().getPosition() + tmplen - reader.getStream().getLength()),
                                        " byte(s) missing"}),
                                StringHelper.concat(new String[]{"\nRecord: ", toString()})),
                        StringHelper.concat(new String[]{"\nOffset: 0x", Int32.format(recPos, "X4")})
                );
                return;
            }
            reader.readBytes(tmplen);
        } else if (readLen > header.getLength()) {
            String message = StringHelper.concat(
                    StringHelper.concat(
                            StringHelper.concat(
                                    StringHelper.concat(new String[]{"Read wrong number of bytes [ 0x", Int32.format(readLen, "X2"),
                                            " greater than hdr.Length=0x", Int32.format(header.getLength(), "X2"), " ] from record! "}),
                                    StringHelper.concat(new String[]{"\nRecord: ", toString()})),
                            StringHelper.concat(new String[]{"\nOffset: 0x", Int32.format(recPos, "X4")})),
                    StringHelper.concat(new String[]{" / From: 0x", Int64Helper2.format(reader.getStream().getLength(), "X4")})
            );

            skipRecord(reader, recPos - 8L, header.getLength() + 16);
        }
    }

    /**
     * Reads forward from recPos up to size bytes, clamped to the stream end. Example: recPos 100,
     * size 40 and stream length 120 give fixedSize 20, so 8 header bytes are read and then 12
     * more. The position saved on entry is restored only on that last path; when fewer than 8
     * bytes remain, or none remain past the header, the stream stays where the reads stopped.
     */
    private void skipRecord(StreamReader2 reader, long recPos, int size) {
        long currentPos = reader.getStream().getPosition();
        reader.getStream().setPosition(recPos);
        long streamLength = reader.getStream().getLength();
        long pos = recPos;
        // 8 bytes for hdr
        int fixedSize = size;
        if (pos + fixedSize > streamLength) {
            fixedSize = (int) (streamLength - pos);
        }

        byte[] bytes = {};
        if (fixedSize < 8) {
            if (fixedSize > 0) {
                reader.readBytes(fixedSize);
            }
            return;
        } else {
            // Mocked RecordHeader code here, not a duplication
            /*Hdr*/
            reader.readUInt16();
            /*Version_Instance*/
            reader.readUInt16();
            {
                bytes = reader.readBytes(4);
                long Length = (((long) bytes[0] & 0xff) + (((long) bytes[1] & 0xff) << 8) + (((long) bytes[2] & 0xff) << 16) + (((long) bytes[3] & 0xff) << 24)) & 0xFFFFFFFFL;
            }
            fixedSize -= 8;
            if (fixedSize < 1) {
                return;
            }
            reader.readBytes(fixedSize);
        }

        reader.getStream().setPosition(currentPos);
    }

    protected abstract void readContent(StreamReader2 reader);

    /**
     * Returns the full record size, header included. Example: ExtensionHolder writes 16 content
     * bytes, so the header length is set to 16 and 24 is returned, which matches getSize() + 8.
     */
    public final int write(StreamWriter2 writer) {
        final int startPosition = (int) writer.getStream().getPosition();
        // Leave room for the header, it is written after the content
        writer.getStream().seek(startPosition + 8, 0);
        writeContent(writer);
        final int dataEndPosition = EnumValueConverter.toInt32(writer.getStream().getPosition());
        // Record length is the number of content bytes written
        getHeader().setLength(dataEndPosition - (startPosition + 8));
        writer.getStream().seek(startPosition, 0);
        // Write finally generated header with valid calculated record's length
        getHeader().write(writer);
        // Moving back to the content end leaves the writer after the whole record, ready for the
        // next one.
        writer.getStream().seek(dataEndPosition, 0);

        int writtenBytes = dataEndPosition - startPosition;
        int estimatedSize = getSize() + 8;
        // A mismatch throws the shaded Exception type, not java.lang.Exception, after the header
        // and content have already been written to the stream.
        if (writtenBytes != estimatedSize) {
            String msg = StringHelper.concat(
                    "Writed number of bytes [0x", Int32.format(writtenBytes, "X4"),
                    "] not equal to record size [0x", Int32.format(estimatedSize, "X4"),
                    "] ", this.toString()
            );
            throw new Exception(msg);
        }

        return writtenBytes;
    }

    public abstract void writeContent(StreamWriter2 writer);

    public abstract int getSize();

    final boolean isPending() {
        return pending;
    }

    /**
     * Returns this so the call can be chained onto a constructor or a lookup.
     */
    public final AtomRecord markPending() {
        pending = true;
        return this;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, Header:{1}", new Object[]{ObjectUtils.getType(this).getName(), header.toString()});
    }

    public final AtomRecord getParent() {
        return parent;
    }

    /**
     * A plain link with no checks; nothing is added to the children of value.
     */
    public final void setParent(AtomRecord value) {
        parent = value;
    }
}
