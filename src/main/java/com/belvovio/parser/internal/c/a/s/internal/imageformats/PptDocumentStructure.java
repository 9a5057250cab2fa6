/*
 * Reads and writes a header made of a byte-order mark, a version, an offset field, a document GUID
 * and a saveType value, followed by GUID and offset fields that locate one or two
 * PropertySetStream sections. The constructor parses these from a seekable stream. toBytes
 * rebuilds them with offsets recomputed so the sections follow the header back to back, and
 * createHeader writes a fresh one-section header. After ensureSecondaryDocument adds a second
 * section, toBytes writes both sections.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class PptDocumentStructure {

    private int byteOrderMark = 0xFFFE;
    private int version;
    private long currentUserOffset;
    private Guid documentGuid = new Guid();
    private long saveType;
    private Guid sessionGuid = new Guid();
    private Guid secondaryGuid = new Guid();
    private PropertySetStream primaryDocument;
    private PropertySetStream secondaryDocument;

    public PptDocumentStructure(SeekableStream stream) {
        StreamReader2 reader = new StreamReader2(stream);

        byteOrderMark = reader.readUInt16();
        version = reader.readUInt16();
        currentUserOffset = reader.readUInt32();
        documentGuid = new Guid(reader.readBytes(16));
        saveType = reader.readUInt32();
        // A zero saveType means no GUID or offset follows. It becomes 1, and an empty primary
        // section is created so toBytes and getPrimaryDocument still have one.
        if (ObjectCasts.toUInt32(saveType, 10) == 0L) {
            saveType = 1L;
            primaryDocument = new PropertySetStream();
            return;
        }
        sessionGuid = new Guid(reader.readBytes(16));
        long primaryOffset = reader.readUInt32();
        long secondaryOffset = 0;
        // With saveType 1, a second GUID and a 32-bit value are still read and the value is
        // discarded. Only the primary section is parsed.
        if (ObjectCasts.toUInt32(saveType, 10) == 1L) {
            secondaryGuid = new Guid(reader.readBytes(16));
            reader.readUInt32();
            primaryDocument = new PropertySetStream(stream, primaryOffset, 0);
        } else {
            // Only saveType 2 carries a secondary GUID and offset; values above 2 parse just the
            // primary section.
            if (ObjectCasts.toUInt32(saveType, 10) == 2L) {
                secondaryGuid = new Guid(reader.readBytes(16));
                secondaryOffset = reader.readUInt32();
            }
            primaryDocument = new PropertySetStream(stream, primaryOffset, 0);
            if (ObjectCasts.toUInt32(saveType, 10) == 2L) {
                // A secondary section that fails to parse is dropped and saveType falls back to 1,
                // so toBytes writes no secondary fields or bytes.
                try {
                    secondaryDocument = new PropertySetStream(stream, secondaryOffset, 1);
                } catch (PptReadException e) {
                    MiscUtils.ignoreException(e);
                    secondaryDocument = null;
                    saveType = 1L;
                }
            }
        }
    }

    public final byte[] toBytes() {
        MemoryStream2 stream = new MemoryStream2();
        StreamWriter2 writer = new StreamWriter2(stream);
        writer.write(byteOrderMark);
        writer.write(version);
        writer.write(currentUserOffset);
        writer.write(documentGuid.toByteArray());
        writer.write(saveType);
        writer.write(sessionGuid.toByteArray());
        // The primary document starts right after its own 4-byte offset field.
        long primaryOffset = ObjectCasts.toUInt32(ObjectCasts.toUInt32(ObjectCasts.toUInt32(stream.getPosition(), 11), 10) + 4L, 10);
        // With two sections, the secondary GUID (16 bytes) and offset (4 bytes) sit after this
        // field. If the position after the session GUID is P, the primary offset is P + 4, or P +
        // 24 with two sections.
        if (ObjectCasts.toUInt32(saveType, 10) == 2L) {
            // Room for the secondary guid and offset.
            primaryOffset = ObjectCasts.toUInt32(ObjectCasts.toUInt32(primaryOffset, 10) + 20L, 10);
        }
        writer.write(primaryOffset);
        // The primary section is serialized before the secondary offset is written, because that
        // offset is primaryOffset plus the primary's byte length.
        byte[] primaryBytes = primaryDocument.toBytes();
        if (ObjectCasts.toUInt32(saveType, 10) == 2L) {
            writer.write(secondaryGuid.toByteArray());
            writer.write(ObjectCasts.toUInt32(ObjectCasts.toUInt32(primaryOffset, 10)
                    + ObjectCasts.toUInt32(ObjectCasts.toUInt32(primaryBytes.length, 9), 10), 10));
        }
        writer.write(primaryBytes);
        if (ObjectCasts.toUInt32(saveType, 10) == 2L)
            writer.write(secondaryDocument.toBytes());
        writer.flush();
        return stream.toArray();
    }

    /**
     * Builds a one-section header for the given GUID with fixed field values. Its offset points
     * just past its own 4-byte field, where the section bytes begin.
     */
    public static byte[] createHeader(Guid guid) {
        MemoryStream2 stream = new MemoryStream2();
        StreamWriter2 writer = new StreamWriter2(stream);
        writer.write(ObjectCasts.toUInt16(0xFFFE, 9));
        writer.write(ObjectCasts.toUInt16(0, 9));
        writer.write(ObjectCasts.toUInt32(0x00020106, 9));
        writer.write(Guid.EMPTY.toByteArray());
        writer.write(ObjectCasts.toUInt32(1, 9));
        writer.write(guid.toByteArray());
        writer.write(ObjectCasts.toUInt32(stream.getPosition() + 4L, 11));
        PropertySetStream placeholderStream = new PropertySetStream();
        // Index 2 is removed before index 0 so the first removal does not shift the other entry.
        // The reverse order would remove the original first and fourth entries.
        placeholderStream.getProperties().removeAt(2);
        placeholderStream.getProperties().removeAt(0);
        writer.write(placeholderStream.toBytes());
        writer.flush();
        return stream.toArray();
    }

    /**
     * Returns the existing secondary section or creates an empty one. Setting saveType to 2 with a
     * fixed GUID is what makes toBytes emit the secondary GUID, offset and bytes.
     */
    public final PropertySetStream ensureSecondaryDocument() {
        if (secondaryDocument != null) {
            return secondaryDocument;
        }
        saveType = 2L;
        secondaryGuid = new Guid("{d5cdd505-2e9c-101b-9397-08002b2cf9ae}");
        secondaryDocument = new PropertySetStream();
        return secondaryDocument;
    }

    public final long getSaveType() {
        return saveType;
    }

    public final PropertySetStream getPrimaryDocument() {
        return primaryDocument;
    }

    public final PropertySetStream getSecondaryDocument() {
        return secondaryDocument;
    }

    public static final Guid docClassId = new Guid("F29F85E0-4FF9-1068-AB91-08002B27B3D9");
    public static final Guid linkedClassId = new Guid("D5CDD502-2E9C-101B-9397-08002B2CF9AE");
}
