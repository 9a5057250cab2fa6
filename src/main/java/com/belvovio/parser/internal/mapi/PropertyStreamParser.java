/*
 * Parses the property stream of one directory entry into a MailMessage. The constructor reads a
 * table of 8-byte property records, starting 100 bytes past the entry offset, until the entry's
 * size limit, and leaves dataStart just after the table. buildMessage then walks the records in
 * order. Each value is read either from the same array at a running offset or from a block read
 * out of the stream at a running bodyOffset. Some values are collected in a memory stream that,
 * when non-empty, is reparsed as EML and returned; the others set message fields or add
 * attachments. An attachment descriptor stored by readObjectValue in the attachment field is
 * consumed by the next attachment read.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class PropertyStreamParser
{
    /**
     * Running read position in the array: advanced by 8 per record in readProperties, then by each
     * record's columnCount in buildMessage.
     */
    private int offset;
    /**
     * Read position inside the block read from the stream; it starts at 68 and grows only after a
     * successful readRawValue.
     */
    private int bodyOffset;
    /**
     * Position just after the last record slot handled by readProperties; buildMessage resets
     * offset to it so value reads start there.
     */
    private int dataStart;
    /**
     * Pending attachment descriptor, set by readAttachmentInfo and cleared by
     * writeAttachmentContent or by a readAttachmentData call that finds no match.
     */
    private AttachmentInfo attachment;
    /**
     * Limit for the record table, taken from the low 16 bits of startIndex and compared with a
     * byte count that starts at 100.
     */
    private final int totalSize;
    StreamHeader header;
    List<PropertyRecord> properties = new List<PropertyRecord>();
    private static final GuidTable propertyNames;
    
    static {
        // Five names looked up by getTypeName in applyProperty; the case numbers there follow this
        // order.
        propertyNames = new GuidTable(ByteStringDecoder.decode(new byte[] {}), "", ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}), ByteStringDecoder.decode(new byte[] {}));
    }
    
    /**
     * The records are parsed here, so buildMessage can be called right after construction.
     */
    public PropertyStreamParser(final StreamHeader header, final DirectoryEntry directoryEntry, final byte[] array, final Dictionary<Integer, NameCode> dictionary) {
        this.header = header;
        this.offset = 100 + directoryEntry.getOffset();
        this.dataStart = directoryEntry.getOffset();
        this.totalSize = (directoryEntry.startIndex & 0xFFFF);
        this.readProperties(array, dictionary);
    }
    
    public final MailMessage buildMessage(final byte[] array, final StreamReader2 streamReader2, final List<StorageItem> list, final CachedValueHolder cachedValueHolder) {
        final MailMessage mailMessage = new MailMessage();
        mailMessage.setCachedValues(cachedValueHolder);
        mailMessage.isDraft(false);
        final MemoryStream memoryStream = new MemoryStream();
        try {
            final BinaryWriter binaryWriter = new BinaryWriter(memoryStream);
            try {
                // The block sits at header.actualSize and is header.mode bytes long; it is read
                // only when the stream extends past actualSize, otherwise bytes stays null.
                streamReader2.getStream().seek(this.header.actualSize, 0);
                byte[] bytes = null;
                if (this.header.actualSize < streamReader2.getStream().getLength()) {
                    bytes = streamReader2.readBytes((int)this.header.mode);
                }
                this.bodyOffset = 68;
                // Value data follows the record table, so offset moves from the table back to
                // dataStart.
                this.offset = this.dataStart;
                int n = 0;
                for (int i = 0; i < this.properties.size(); ++i) {
                    final PropertyRecord propertyRecord = this.properties.get_Item(i);
                    // A record is read from the array when flag 0x4 is set and its label is none
                    // of thirteen names, when it is extended, when its label is one of four names,
                    // or when it matches a fifth name with flagsValue 11; all other records are
                    // read from the stream block.
                    if (((propertyRecord.flagsValue & 0x4) == 0x4
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            && !ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label))
                            || propertyRecord.isExtended()
                            || ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            || ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            || ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            || ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)
                            || (ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label) && propertyRecord.flagsValue == 11)) {
                        final byte[] readPropertyValue = this.readPropertyValue(array, this.offset, propertyRecord);
                        // This check must follow readPropertyValue, because readEmbeddedValue sets
                        // position; index 517, 6400, or 4 wrapping 517 go raw into the EML buffer.
                        if (propertyRecord.index == 517 || propertyRecord.index == 6400 || (propertyRecord.index == 4 && propertyRecord.position == 517)) {
                            binaryWriter.write(readPropertyValue);
                        }
                        else {
                            this.applyProperty(propertyRecord, readPropertyValue, mailMessage);
                        }
                        // Offset advances by columnCount whether or not the value was used, so
                        // later records stay aligned.
                        this.offset += (propertyRecord.columnCount & 0xFFFF);
                        // An attachment is fetched only after an object record (768) whose label
                        // matched and which left a descriptor; a null result adds nothing.
                        if (propertyRecord.index == 768 && ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label) && this.attachment != null) {
                            final byte[] readAttachmentData = this.readAttachmentData(streamReader2, list);
                            if (readAttachmentData == null) {
                                continue;
                            }
                            mailMessage.addAttachment(new Attachment(new MemoryStream(readAttachmentData), this.attachment.fileName));
                        }
                    }
                    else {
                        // Without the stream block these records are dropped.
                        if (bytes == null) {
                            continue;
                        }
                        try {
                            final byte[] rawValue = this.readRawValue(bytes, this.bodyOffset, propertyRecord);
                            // If readRawValue throws, the catch below swallows it and bodyOffset
                            // is not advanced.
                            this.bodyOffset += (propertyRecord.columnCount & 0xFFFF);
                            // With a pending descriptor, the content is combined with the stored
                            // attachment data by writeAttachmentContent.
                            if (propertyRecord.index == 517 || propertyRecord.index == 6400) {
                                if (this.attachment != null) {
                                    this.writeAttachmentContent(binaryWriter, streamReader2, rawValue, list);
                                }
                                else {
                                    binaryWriter.write(rawValue);
                                }
                            }
                            else if (propertyRecord.index == 256) {
                                if (ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)) {
                                    final String stringList = this.readStringList(rawValue);
                                    ++n;
                                    mailMessage.setBody(stringList);
                                }
                            }
                            else if (ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)) {
                                if (propertyRecord.index != 256) {}
                            }
                        }
                        catch (RuntimeException ex) {}
                    }
                }
                // Once anything was buffered, the result is a new message loaded from the buffer
                // as EML with the same cached values, and the partly filled mailMessage is not
                // returned.
                if (memoryStream.getLength() != 0L) {
                    binaryWriter.flush();
                    memoryStream.setPosition(0L);
                    final EmlLoadOptions emlLoadOptions = new EmlLoadOptions();
                    emlLoadOptions.setCachedValues(cachedValueHolder);
                    return MailMessage.loadEml(memoryStream, emlLoadOptions);
                }
                return mailMessage;
            }
            finally {
                if (binaryWriter != null) {
                    binaryWriter.dispose();
                }
            }
        }
        finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }
    
    /**
     * Maps the record's type name through propertyNames. Cases 0 to 2 decode the bytes with the
     * default encoding into subject, recipients and message id. Case 3 parses an address and adds
     * it as the header named by HeaderNames.getHeaderName(10). Case 4 sets the payload date only
     * for index 4.
     */
    private void applyProperty(final PropertyRecord propertyRecord, final byte[] array, final MailMessage mailMessage) {
        final String typeName = propertyRecord.getTypeName();
        switch (PropertyStreamParser.propertyNames.lookup(typeName)) {
            case 0: {
                mailMessage.setSubject(TextEncoding.getDefault().decode(array));
                break;
            }
            case 1: {
                mailMessage.setTo(MailAddressCollection.to_MailAddressCollection(TextEncoding.getDefault().decode(array)));
                break;
            }
            case 2: {
                mailMessage.setMessageId(TextEncoding.getDefault().decode(array));
                break;
            }
            case 3: {
                final MailAddress parse = MailAddress.parse(TextEncoding.getDefault().decode(array), null, true);
                mailMessage.getHeaders().add(HeaderNames.getHeaderName(10), parse);
                break;
            }
            case 4: {
                if (propertyRecord.index != 4) {
                    break;
                }
                try {
                    // A value that fails to decode as a date leaves the payload unset.
                    mailMessage.setPayload(BinaryDateTimeDecoder.decode(array).Clone().Clone());
                }
                catch (RuntimeException ex) {}
                break;
            }
        }
    }
    
    /**
     * Collects text from marker blocks: each block's payload after its 8-byte header is decoded,
     * split on NUL and each non-blank piece appended as a line. For a marker at 0 with length 20,
     * bytes 8 to 19 are decoded and scanning resumes at 21.
     */
    private String readStringList(final byte[] array) {
        final TextBuilder2 textBuilder2 = new TextBuilder2();
        for (int i = 0; i < array.length; ++i) {
            // a block starts with the 0x85 0xFF marker and a 16-bit length that includes its 8-byte header
            if (i != array.length - 1 && (array[i] & 0xFF) == 0x85 && (array[i + 1] & 0xFF) == 0xFF) {
                final int int16 = BitConverter.toInt16(array, i + 2);
                // A length under 8 cannot cover the header, so scanning ends.
                if (int16 < 8) {
                    break;
                }
                // A block running to or past the end stops the scan, except a block starting at
                // position 0, which skips this check.
                if (i != 0 && i + int16 >= array.length) {
                    break;
                }
                final byte[] array2 = new byte[int16 - 8];
                ArrayCopier.copy(Array.boxing(array), i + 8, Array.boxing(array2), 0, array2.length);
                if (array2.length != 0) {
                    for (final String s : StringHelper.split(TextEncoding.getDefault().decode(array2), '\0')) {
                        if (!StringHelper.isBlank(s)) {
                            textBuilder2.appendLine(s);
                        }
                    }
                }
                i += int16;
            }
        }
        return textBuilder2.toString();
    }
    
    /**
     * Combines the first two bytes as a big-endian value, e.g. {0x02, 0x05} gives 517; a first
     * byte of 0x80 or above yields a negative result through the short casts.
     */
    private int readBigEndianShort(final byte[] array) {
        return (short)((short)(array[0] & 0xFF) << 8) | (short)(array[1] & 0xFF);
    }
    
    /**
     * Writes the value minus its last nameLength bytes, then finds the Uint64Record with the
     * attachment id and appends its stored data after a 22-byte header whose 32-bit field at
     * offset 2 is the total length. The descriptor is cleared even when no record matches.
     */
    private void writeAttachmentContent(final BinaryWriter binaryWriter, final StreamReader2 streamReader2, final byte[] array, final List<StorageItem> list) {
        binaryWriter.write(array, 0, array.length - this.attachment.nameLength);
        for (final StorageItem next : list) {
            if (!TypeHelper.isInstance(next, Uint64Record.class)) {
                continue;
            }
            if (((Uint64Record)next).id != this.attachment.id) {
                continue;
            }
            // The record value counts 256-byte units, e.g. a value of 3 seeks to byte 768.
            streamReader2.getStream().seek(((Uint64Record)next).value << 8, 0);
            binaryWriter.write(streamReader2.readBytes(BitConverter.toInt32(streamReader2.readBytes(22), 2) - 22));
            break;
        }
        this.attachment = null;
    }
    
    /**
     * Finds the Uint64Record with the attachment id and reads its data according to method: 0 and
     * 2 skip 22- or 32-byte headers, and 1 is compressed. An unknown method moves on to the next
     * record. On success the descriptor stays set; only a failed search clears it and returns
     * null.
     */
    private byte[] readAttachmentData(final StreamReader2 streamReader2, final List<StorageItem> list) {
        for (final StorageItem next : list) {
            if (TypeHelper.isInstance(next, Uint64Record.class)) {
                if (((Uint64Record)next).id != this.attachment.id) {
                    continue;
                }
                streamReader2.getStream().seek(((Uint64Record)next).value << 8, 0);
                switch (this.attachment.method) {
                    case 1: {
                        // compressed data follows a 22-byte header and 65 further bytes
                        final int int32 = BitConverter.toInt32(streamReader2.readBytes(22), 2);
                        streamReader2.readBytes(65);
                        // The header length field covers both headers, e.g. a length of 200 leaves
                        // 200 - 22 - 65 = 113 data bytes.
                        final byte[] bytes = streamReader2.readBytes(int32 - 22 - 65);
                        // A size outside the int range, or a decompression failure below, returns
                        // the compressed bytes unchanged.
                        if (this.attachment.size < 0L || this.attachment.size > Integer.MAX_VALUE) {
                            return bytes;
                        }
                        final byte[] array = new byte[(int)this.attachment.size];
                        try {
                            Compression.decompress(bytes, bytes.length & 0xFFFFFFFFL, array, this.attachment.size, 0L);
                            return array;
                        }
                        catch (RuntimeException ex) {
                            return bytes;
                        }
                    }
                    case 0: {
                        return streamReader2.readBytes(BitConverter.toInt32(streamReader2.readBytes(22), 2) - 22);
                    }
                    case 2: {
                        return streamReader2.readBytes(BitConverter.toInt32(streamReader2.readBytes(32), 2) - 32);
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        this.attachment = null;
        return null;
    }
    
    /**
     * Each 8-byte slot is read as a UInt64 and re-encoded to bytes for PropertyRecord. n counts
     * consumed bytes from 100, with extended records adding their columnCount. With totalSize 130
     * and plain records, n reaches 108, 116 and 124, and the fourth record makes 132 and stops the
     * loop.
     */
    private void readProperties(final byte[] array, final Dictionary<Integer, NameCode> dictionary) {
        int n = 100;
        for (int i = 0; i < (this.header.count & 0xFFFF); ++i) {
            final byte[] bytesUInt64 = BitConverter.getBytesUInt64(BitConverter.toUInt64(array, this.offset));
            try {
                final PropertyRecord propertyRecord = new PropertyRecord(bytesUInt64, dictionary);
                n = (propertyRecord.isExtended() ? (n + (8 + (propertyRecord.columnCount & 0xFFFF))) : (n + 8));
                if (n >= this.totalSize) {
                    // On reaching the limit, the record added in the previous pass is removed and
                    // offset steps back 8 to that record's slot, which becomes dataStart.
                    this.properties.removeAt(i - 1);
                    this.dataStart = (this.offset -= 8);
                    break;
                }
                this.properties.addItem(propertyRecord);
                this.dataStart = (this.offset += 8);
            }
            catch (InvalidOperationException ex) {}
        }
    }
    
    /**
     * Special index codes use their own readers; any other index copies columnCount bytes starting
     * at n.
     */
    private byte[] readPropertyValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        final int n2 = n;
        final int n3 = n + (propertyRecord.columnCount & 0xFFFF);
        switch (propertyRecord.index) {
            case 4: {
                return this.readEmbeddedValue(array, n, propertyRecord);
            }
            case 5: {
                return this.readVariantValue(array, n, propertyRecord);
            }
            case 261: {
                return this.readStreamValue(array, n, propertyRecord);
            }
            case 517: {
                return this.readRangeValue(array, n, propertyRecord);
            }
            case 768: {
                return this.readObjectValue(array, n, propertyRecord);
            }
            default: {
                final byte[] array2 = new byte[n3 - n2];
                ArrayCopier.copy(Array.boxing(array), n2, Array.boxing(array2), 0, array2.length);
                return array2;
            }
        }
    }
    
    /**
     * Copies the record's bytes. When at least two bytes are present, the first two give the inner
     * type in position. For 517, a header is stripped and the rest goes through
     * ByteArrays.transform with an encoded constant; other types return the copy unchanged.
     */
    private byte[] readEmbeddedValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        final int n2 = n;
        final byte[] array2 = new byte[n + (propertyRecord.columnCount & 0xFFFF) - n2];
        ArrayCopier.copy(Array.boxing(array), n2, Array.boxing(array2), 0, array2.length);
        if (array2.length == 0 || array2.length == 1) {
            return array2;
        }
        propertyRecord.position = this.readBigEndianShort(array2);
        switch (propertyRecord.position) {
            case 517: {
                // The header is 16 bytes plus the length byte at offset 8, e.g. a value of 4 skips
                // 20 bytes.
                final int n3 = 16 + (array2[8] & 0xFF);
                final byte[] array3 = new byte[(propertyRecord.columnCount & 0xFFFF) - n3];
                ArrayCopier.copy(Array.boxing(array2), n3, Array.boxing(array3), 0, array3.length);
                return ByteArrays.transform(array3, TextEncoding.getDefault().encode(ByteStringDecoder.decode(new byte[] {})));
            }
            default: {
                return array2;
            }
        }
    }
    
    private byte[] readRangeValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        return this.readBlockPayload(array, n, propertyRecord.columnCount);
    }
    
    /**
     * With n 10, length 50 and array[16] equal to 6, the payload starts at 10 + 14 + 6 = 30 and
     * runs to 60, giving 30 bytes.
     */
    private byte[] readBlockPayload(final byte[] array, final int n, final int n2) {
        final int n3 = n;
        final int n4 = n + (n2 & 0xFFFF);
        // the payload follows a 14-byte header plus the length stored at offset 6
        final byte[] array2 = new byte[n4 - (n3 + (14 + (array[n3 + 6] & 0xFF)))];
        ArrayCopier.copy(Array.boxing(array), n3 + (14 + (array[n3 + 6] & 0xFF)), Array.boxing(array2), 0, array2.length);
        return array2;
    }
    
    /**
     * Inner type 261 is read as a string list from offset 2; inner type 517 is read as a block
     * payload over the bytes after the 2-byte type; any other type returns the copy.
     */
    private byte[] readVariantValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        final int n2 = n;
        final byte[] array2 = new byte[n + (propertyRecord.columnCount & 0xFFFF) - n2];
        ArrayCopier.copy(Array.boxing(array), n2, Array.boxing(array2), 0, array2.length);
        if (array2.length == 0 || array2.length == 1) {
            return array2;
        }
        propertyRecord.position = this.readBigEndianShort(array2);
        switch (propertyRecord.position) {
            case 261: {
                return this.readMultiString(array2, 2);
            }
            case 517: {
                return this.readBlockPayload(array2, 2, (array2.length - 2 & 0xFFFF) & 0xFFFF);
            }
            default: {
                return array2;
            }
        }
    }
    
    private byte[] copyRange(final byte[] array, final int n, final int n2) {
        final int n3 = n;
        final byte[] array2 = new byte[n + (n2 & 0xFFFF) - n3];
        ArrayCopier.copy(Array.boxing(array), n3, Array.boxing(array2), 0, array2.length);
        return array2;
    }
    
    /**
     * Reads a 16-bit count at n, then count 16-bit lengths, then the strings back to back, and
     * joins them with ", ". For count 2 and lengths 3 and 5, the lengths sit at n+2 and n+4 and
     * the strings at n+6 and n+9. A read error keeps the strings decoded so far, and an empty
     * result gives an empty array.
     */
    private byte[] readMultiString(final byte[] array, final int n) {
        final int int16 = BitConverter.toInt16(array, n);
        int n2 = n + 2;
        int n3 = n2 + int16 * 2;
        final TextBuilder2 textBuilder2 = new TextBuilder2();
        try {
            for (int i = 0; i < int16; ++i) {
                final int int17 = BitConverter.toInt16(array, n2);
                final byte[] array2 = new byte[int17];
                ArrayCopier.copy(Array.boxing(array), n3, Array.boxing(array2), 0, int17);
                if (i > 0) {
                    textBuilder2.append(", ");
                }
                textBuilder2.append(TextEncoding.getDefault().decode(array2));
                n2 += 2;
                n3 += int17;
            }
        }
        catch (RuntimeException ex) {}
        if (textBuilder2.getSize() != 0) {
            return TextEncoding.getDefault().encode(textBuilder2.toString());
        }
        return new byte[0];
    }
    
    /**
     * Inner type 5 returns the bytes after the 2-byte type; any other type reads a string list
     * from the outer array at n.
     */
    private byte[] readStreamValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        final int n2 = n;
        final byte[] array2 = new byte[n + (propertyRecord.columnCount & 0xFFFF) - n2];
        ArrayCopier.copy(Array.boxing(array), n2, Array.boxing(array2), 0, array2.length);
        if (array2.length == 0 || array2.length == 1) {
            return array2;
        }
        propertyRecord.position = this.readBigEndianShort(array2);
        switch (propertyRecord.position) {
            case 5: {
                return this.copyRange(array2, 2, (array2.length - 2 & 0xFFFF) & 0xFFFF);
            }
            default: {
                return this.readMultiString(array, n);
            }
        }
    }
    
    /**
     * When the label matches, the attachment descriptor is also parsed here so that buildMessage
     * can fetch the attachment right after this record.
     */
    private byte[] readObjectValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        final int n2 = n;
        final int n3 = n + (propertyRecord.columnCount & 0xFFFF);
        if (ByteStringDecoder.decode(new byte[] {}).equals(propertyRecord.label)) {
            this.readAttachmentInfo(array, n);
        }
        final byte[] array2 = new byte[n3 - n2];
        ArrayCopier.copy(Array.boxing(array), n2, Array.boxing(array2), 0, array2.length);
        return array2;
    }
    
    /**
     * Index 6400 skips a 20-byte header, and 517 skips 14 bytes plus the 16-bit length at offset
     * 6, e.g. a length of 10 skips 24; other values are copied whole.
     */
    private byte[] readRawValue(final byte[] array, final int n, final PropertyRecord propertyRecord) {
        int n2 = n;
        final int n3 = n + (propertyRecord.columnCount & 0xFFFF);
        switch (propertyRecord.index) {
            case 6400: {
                n2 += 20;
                break;
            }
            case 517: {
                n2 += 14 + BitConverter.toInt16(array, n2 + 6);
                break;
            }
        }
        final byte[] array2 = new byte[n3 - n2];
        ArrayCopier.copy(Array.boxing(array), n2, Array.boxing(array2), 0, array2.length);
        return array2;
    }
    
    /**
     * When the first byte is 3, the id is at n+4, the name length at n+8 and the name from n+38;
     * any other first byte shifts these three by one. Method and size stay at n+12 and n+18 in
     * both cases.
     */
    private void readAttachmentInfo(final byte[] array, final int n) {
        // descriptor holds the storage id, name length, storage method, size and the UTF-16 file name
        this.attachment = new AttachmentInfo();
        int n2 = n;
        if ((array[n2] & 0xFF) != 0x3) {
            ++n2;
        }
        this.attachment.id = BitConverter.toUInt32(array, n2 += 4);
        this.attachment.nameLength = (array[n2 += 4] & 0xFF);
        this.attachment.method = (array[n + 12] & 0xFF);
        this.attachment.size = BitConverter.toUInt32(array, n + 18);
        final byte[] array2 = new byte[this.attachment.nameLength];
        ArrayCopier.copy(Array.boxing(array), n2 + 30, Array.boxing(array2), 0, this.attachment.nameLength);
        this.attachment.fileName = TextEncoding.getUnicode().decode(array2);
    }
    
    /**
     * Holds the descriptor shared between readAttachmentInfo and the attachment readers.
     */
    private static class AttachmentInfo
    {
        /**
         * Matched against Uint64Record.id to locate the stored data.
         */
        public long id;
        /**
         * Byte length of the file name, also the number of trailing bytes that
         * writeAttachmentContent drops from the value.
         */
        public int nameLength;
        public String fileName;
        /**
         * Storage method; readAttachmentData handles 0, 1 and 2.
         */
        public int method;
        /**
         * Expected decompressed size for method 1, read as an unsigned 32-bit value.
         */
        public long size;
    }
}
