/*
 * Holds a stored file as a header, a length, two further numeric fields, the raw data and a
 * footer, and writes them out in that order. Zero padding is inserted so that the footer starts on
 * an 8-byte boundary. Header and footer pass through copy() in the constructor, the setters and
 * the getters, while the data array is stored and returned as given. getSize predicts the encoded
 * length from cbLength, isEqual compares every field, and toString renders the fields as indented
 * tagged blocks.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.core.engine.document.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.core.engine.document.internal.culture.BindingFlags;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.core.engine.document.internal.unsigned.Equatable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.core.engine.document.internal.unsigned.UInt64;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.List;

public class FileDataStoreObject implements Equatable<FileDataStoreObject>, BinaryEncodable {

    /**
     * Boundary in bytes, used by getSize for the total length and by toBytes for the bytes written
     * before the footer.
     */
    private static final byte alignment = 8;

    private ByteSequence signature = new ByteSequence();

    /**
     * getSize counts this value as the data length, whereas toBytes writes the fileData array as
     * it is.
     */
    private long cbLength;

    private long unused;

    private long reserved;

    private byte[] fileData;

    private ByteSequence footer = new ByteSequence();

    public FileDataStoreObject(ByteSequence header, long cbLength, long unused, long reserved, byte[] fileData, ByteSequence footer) {
        setHeader(header.copy());
        setCbLength(cbLength);
        setUnused(unused);
        setReserved(reserved);
        setFileData(fileData);
        setFooter(footer.copy());
    }

    public ByteSequence getHeader() {
        return signature.copy();
    }

    private void setHeader(ByteSequence signature) {
        this.signature = signature.copy();
    }

    public long getCbLength() {
        return cbLength;
    }

    private void setCbLength(long cbLength) {
        this.cbLength = cbLength;
    }

    public long getUnused() {
        return unused;
    }

    private void setUnused(long unused) {
        this.unused = unused;
    }

    public long getReserved() {
        return reserved;
    }

    private void setReserved(long reserved) {
        this.reserved = reserved;
    }

    public byte[] getFileData() {
        return fileData;
    }

    private void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public ByteSequence getFooter() {
        return footer.copy();
    }

    private void setFooter(ByteSequence footer) {
        this.footer = footer.copy();
    }

    @Override
    public long getSize() {
        // The fixed parts add up to 16 + 8 + 4 + 8 + 16 = 52 bytes before the data length is
        // added.
        long size = ElementCaster.toLong(16L, 10);  // Header
        size = ElementCaster.toLong(size + ElementCaster.toLong(8L, 10), 10);  // CbLength
        size = ElementCaster.toLong(size + ElementCaster.toLong(4L, 10), 10);  // Unused
        size = ElementCaster.toLong(size + ElementCaster.toLong(8L, 10), 10);  // Reserved
        size = ElementCaster.toLong(size + ElementCaster.toLong(16L, 10), 10); // Footer
        // The data part is counted from cbLength, not from the fileData array.
        size = ElementCaster.toLong(size + ElementCaster.toLong(ElementCaster.toLong(getCbLength(), 12), 10), 10); // FileData

        // Round up to the next multiple of the alignment
        if (ElementCaster.boxedToLong(ElementCaster.boxedToLong(size, 10) % ElementCaster.boxedToLong(alignment, 6), 10) > 0) {
            // For cbLength 10 the total is 62; 62 % 8 = 6, so 8 - 6 = 2 is added to reach 64. A
            // total already divisible by 8 is left unchanged.
            size = ElementCaster.boxedToLong(ElementCaster.boxedToLong(size, 10)
                    + ElementCaster.boxedToLong(ElementCaster.boxedToLong(alignment, 6)
                    - ElementCaster.boxedToLong(ElementCaster.boxedToLong(size, 10) % ElementCaster.boxedToLong(alignment, 6), 10), 10), 10);
        }

        return size;
    }

    /**
     * Null gives false and the same instance gives true. Otherwise all six fields must match, with
     * the data compared byte by byte rather than by array identity.
     */
    public boolean isEqual(FileDataStoreObject other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }

        return (getHeader().equals(other.getHeader().copy())
                && UInt64.areEqual(getCbLength(), other.getCbLength())
                && UInt32.areEqual(getUnused(), other.getUnused())
                && UInt64.areEqual(getReserved(), other.getReserved())
                && Enumerable.sequenceEqual(Buffers.asEnumerable(Buffers.wrap(getFileData())),
                Buffers.asEnumerable(Buffers.wrap(other.getFileData())))
                && getFooter().equals(other.getFooter().copy()));
    }

    @Override
    public String toString() {
        TextBuffer sb = new TextBuffer();

        // Each field becomes a block with its name as opening and closing tag and its value on an
        // indented line between them.
        String format = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        sb.append(StringHelper.format(BindingFlags.getFormatProvider(), format, new Object[] {
                "Header", ElementCaster.toDisplayString(getHeader())}));
        sb.append(StringHelper.format(BindingFlags.getFormatProvider(), format, new Object[] {
                "CbLength", ElementCaster.toDisplayString(getCbLength())}));
        sb.append(StringHelper.format(BindingFlags.getFormatProvider(), format, new Object[] {
                "Unused", ElementCaster.toDisplayString(getUnused())}));
        sb.append(StringHelper.format(BindingFlags.getFormatProvider(), format, new Object[] {
                "Reserved", ElementCaster.toDisplayString(getReserved())}));
        sb.append(StringHelper.format(BindingFlags.getFormatProvider(), format, new Object[] {
                "FileData", getFileData()}));
        sb.append(StringHelper.format(BindingFlags.getFormatProvider(), format, new Object[] {
                "Footer", ElementCaster.toDisplayString(getFooter())}));

        // Replacing every CRLF with CRLF plus a tab indents all field blocks one level inside the
        // outer tag.
        return StringHelper.format(BindingFlags.getFormatProvider(), "<FileDataStoreObject>{0}\r\n</FileDataStoreObject>",
                new Object[] { sb.replace("\r\n", "\r\n\t") });
    }

    @Override
    public byte[] toBytes() {
        // Output order is header, 8-byte cbLength, 4-byte unused, 8-byte reserved, data, padding,
        // footer. The widths match the 8, 4 and 8 bytes counted in getSize.
        List<Byte> bytes = new List<Byte>();

        bytes.addRange(Buffers.asEnumerable(Buffers.wrap(getHeader().toByteArray())));
        bytes.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt64Bytes(getCbLength()))));
        bytes.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(getUnused()))));
        bytes.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt64Bytes(getReserved()))));
        bytes.addRange(Buffers.asEnumerable(Buffers.wrap(getFileData())));
        // Zero padding so the footer starts on an alignment boundary
        long length = bytes.size() % ElementCaster.widenToLong(alignment, 6);
        // Padding depends on the bytes written so far. With a 16-byte header and 10 data bytes the
        // count is 16 + 8 + 4 + 8 + 10 = 46; 46 % 8 = 6, so 2 zero bytes bring it to 48 before the
        // footer.
        if (length > 0) {
            bytes.addRange(Buffers.asEnumerable(Buffers.wrap(new byte[(int)(ElementCaster.boxedWidenToLong(alignment, 6) - length)])));
        }
        // With a 16-byte header and footer and data of cbLength bytes, the result length equals
        // getSize(): in the example above, 48 + 16 = 64.
        bytes.addRange(Buffers.asEnumerable(Buffers.wrap(getFooter().toByteArray())));

        return Enumerable.toByteArray(bytes);
    }
}
