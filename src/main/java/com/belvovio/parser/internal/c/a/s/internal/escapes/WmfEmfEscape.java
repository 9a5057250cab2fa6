/*
 * Parses an escape carrying embedded enhanced-metafile data into an EmfEscapeRecord stored in
 * data[0]. process reads the header fields in order and checks several of them against a required
 * constant or bound. On the first failure it calls readFallback, which rewinds to the position
 * saved on entry and keeps the bytes as raw data instead. Both paths return true, so a malformed
 * header never makes the escape fail.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.ms.System.ge;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.EmfEscapeRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;

/**
 * <p>The EmfEscape type represents a WMF META_ESCAPE record containing Enhanced Metafile data.
 * It is used to embed specific Extended EMF records within a WMF file structure.</p>
 */
public class WmfEmfEscape extends EscapeHandler
{

    /**
     * Processes escape
     */
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        EmfEscapeRecord record = new EmfEscapeRecord(data[0]);
        // Saved before any field is read, so readFallback can rewind to this point whichever check
        // fails.
        long startPos = reader.getBaseStream().getPosition();

        // Masking reads ByteCount as unsigned 16-bit. Anything under 34 is too small to hold the
        // fixed header that precedes the embedded data.
        if ((record.getByteCount() & 0xffff) < 0x22)
        {
            Debug.writeFormat("Warning: Invalid ByteCount=0x{0:X8} for WmfEmfEscape.  This value MUST be 34 plus the value of the EnhancedMetafileDataSize field.", Integer.valueOf(record.getByteCount()));
            return readFallback(data, reader, startPos);
        }

        record.setCommentIdentifier(reader.readUInt32());			// CommentIdentifier

        // Each identity check masks the field to an unsigned 32-bit long before comparing it with
        // its required constant.
        if ((record.getCommentIdentifier() & 0xFFFFFFFFL) != 0x43464D57L)
        {
            Debug.writeFormat("Warning: Invalid CommentIdentifier=0x{0:X8} for WmfEmfEscape.  This value MUST be 0x43464D57.", Long.valueOf(record.getCommentIdentifier()));
            return readFallback(data, reader, startPos);
        }

        record.setCommentType(reader.readUInt32());			// CommentType

        if ((record.getCommentType() & 0xFFFFFFFFL) != 1)
        {
            Debug.writeFormat("Warning: Invalid CommentType=0x{0:X8} for WmfEmfEscape. This value MUST be 0x00000001.", Long.valueOf(record.getCommentType()));
            return readFallback(data, reader, startPos);
        }

        record.setVersion(reader.readUInt32());			// Version

        if ((record.getVersion() & 0xFFFFFFFFL) != 0x00010000)
        {
            Debug.writeFormat("Warning: Invalid Version=0x{0:X8} for WmfEmfEscape. This value MUST be 0x00010000.", Long.valueOf(record.getVersion()));
            return readFallback(data, reader, startPos);
        }

        record.setChecksum(reader.readUInt16());		// Checksum
        record.setFlags(reader.readUInt32());			// Flags
        record.setCommentRecordCount(reader.readUInt32());			// CommentRecordCount
        record.setCurrentRecordSize(reader.readUInt32());			// CurrentRecordSize

        if ((record.getEnhancedMetafileDataSize() & 0xFFFFFFFFL) > 8192)
        {
            Debug.writeFormat("Warning: Invalid CurrentRecordSize={0} for WmfEmfEscape.  This value MUST be less than or equal to 8192", Long.valueOf(record.getEnhancedMetafileDataSize()));
            return readFallback(data, reader, startPos);
        }

        record.setRemainingBytes(reader.readUInt32());		// RemainingBytes
        record.setEnhancedMetafileDataSize(reader.readUInt32());			// EnhancedMetafileDataSize

        // The payload must fit in what ByteCount leaves after the 34-byte header. For example,
        // ByteCount 0x0122 (290) allows at most 256 bytes.
        if ((record.getEnhancedMetafileDataSize() & 0xFFFFFFFFL) > (record.getByteCount() & 0xFFFF) - 34)
        {
            Debug.writeFormat("Warning: Invalid EnhancedMetafileDataSize=0x{0:X8} for WmfEmfEscape.  This value MUST be ByteCount - 34.", Long.valueOf(record.getEnhancedMetafileDataSize()));
            return readFallback(data, reader, startPos);
        }

        // Reads exactly EnhancedMetafileDataSize bytes, a count the check above keeps within
        // ByteCount.
        record.setEnhancedMetafileData(reader.readBytes((int)record.getEnhancedMetafileDataSize()));

        data[0] = record;
        return true;
    }

    /**
     * Re-reads the escape from the start position as a special record holding raw bytes.
     */
    private boolean readFallback(MinPointRecord[] data, StreamReader2 reader, long startPos)
    {
        // Built afresh from data[0], so no field parsed before the failure is carried into the
        // fallback record.
        EmfEscapeRecord record = new EmfEscapeRecord(data[0]);

        reader.getBaseStream().seek(startPos, 0);
        // RecordSize is doubled to get a byte count, so RecordSize 20 gives 40.
        long recordSize = ((record.getRecordSize() & 0xFFFFFFFFL) * 2) & 0xFFFFFFFFL;

        int byteCountSize = 6 + 4;

        record.setSpecialRecord(true);

        // Subtracting the 10 bytes of byteCountSize leaves 30 in that example. That count is
        // passed with ByteCount to ge.ky, whose result sets how many raw bytes are read from
        // startPos.
        long dataSize = ((recordSize & 0xFFFFFFFFL) - byteCountSize) & 0xFFFFFFFFL;

        record.setRawData(reader.readBytes(ge.ky((int)dataSize, record.getByteCount() & 0xFFFF)));

        data[0] = record;
        return true;
    }
}
