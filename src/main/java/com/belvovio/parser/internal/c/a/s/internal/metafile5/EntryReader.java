package com.belvovio.parser.internal.c.a.s.internal.metafile5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enums.RecordFlags;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Template class for handling metafile records.
 */
public abstract class EntryReader {

    /**
     * Reads the record header (stream position, record size and function number).
     *
     * @param out    out structure
     * @param stream reader
     * @return true if the record function is recognized
     */
    public static boolean readEntry(StructureBase[] out, SeekableStream stream) {
        boolean bSuccess = true;
        StreamReader2 reader = new StreamReader2(stream);
        // The current stream offset is stored before anything is read, so it marks the start of
        // this record.
        out[0].setLength(stream.getPosition() & 0xffffffffL);
        long type = reader.readUInt32();
        int size = reader.readUInt16();
        // A size that is not a defined RecordFlags value leaves the structure's size unset and
        // makes the method return false, though the type is still stored.
        if (EnumBase.isDefined(ObjectCasts.typeOf(RecordFlags.class), size)) {
            out[0].setSize(size & 0xffff);
        } else {
            bSuccess = false;
        }
        // The 32-bit value read first is stored as the position even when the size check failed.
        out[0].setPosition(type);
        return bSuccess;
    }

    /**
     * Parses the entry data.
     *
     * @param arguments record structures
     * @param stream    reader
     * @return true if the record was handled successfully
     */
    public abstract boolean parseEntry(StructureBase[] arguments, SeekableStream stream);
}
