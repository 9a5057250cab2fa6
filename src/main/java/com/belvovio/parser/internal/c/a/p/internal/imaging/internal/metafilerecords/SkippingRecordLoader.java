package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.records.EmbeddedMetafileCommentRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;

/**
 * Reads the header of an embedded-metafile comment and moves the stream past its data.
 */
public final class SkippingRecordLoader {

    private SkippingRecordLoader() {
    }

    /**
     * Loads skipping record.
     *
     * @param record        the record.
     * @param binaryReader  the binary reader.
     * @param size          the comment identifier of the enclosing record.
     * @param function      the public comment identifier.
     * @return the loaded record.
     */
    public static EmbeddedMetafileCommentRecord loadSkippingRecord(DataBlock2 record, BinaryReader binaryReader, int size, long function) {
        // The size parameter is stored as the comment identifier, and function as the public
        // comment identifier.
        EmbeddedMetafileCommentRecord lines = new EmbeddedMetafileCommentRecord(record);
        lines.setCommentIdentifier(size);
        lines.setPublicCommentIdentifier(function);
        lines.setVersion(binaryReader.readInt16());
        // This 16-bit field is read and discarded so that the checksum read next stays aligned.
        binaryReader.readInt16();
        lines.setChecksum(binaryReader.readInt32());
        lines.setFlags(binaryReader.readInt32());
        lines.setMetafileSize(binaryReader.readInt32());
        // skip the embedded data relative to the current position
        binaryReader.getBaseStream().seek(lines.getSkipLength(), 1);
        return lines;
    }
}
