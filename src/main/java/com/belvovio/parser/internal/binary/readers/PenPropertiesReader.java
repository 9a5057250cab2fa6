/*
 * Reads the optional fields of a pen, each present only when its bit is set in the flags, checked
 * in ascending order from 1 to 4096. The fields sit back to back with no markers, so the order of
 * these checks is their order in the stream. Changing the order would misalign every field after
 * it. For example, flags 0x11 read a matrix and then a float miter limit, and nothing else.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.CompoundLineData;
import com.belvovio.parser.internal.graphics3.CustomEndCapObject;
import com.belvovio.parser.internal.c.a.s.internal.records.CustomStartCapObject;
import com.belvovio.parser.internal.graphics3.DashedLineData;
import com.belvovio.parser.internal.c.a.s.internal.records.MatrixData;
import com.belvovio.parser.internal.graphics3.PenStyle;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class PenPropertiesReader extends RecordReader {
    /**
     * Bit mask given by the caller that selects which optional fields follow.
     */
    private final long flags;

    public PenPropertiesReader(long flags) {
        this.flags = flags;
    }

    public RecordBase read(BinaryReader dataStream) {
        PenStyle result = new PenStyle();
        if ((flags & 1) > 0) {
            result.setTransformMatrix((MatrixData)new MatrixReader().read(dataStream));
        }
        if ((flags & 2) > 0) {
            // Cap values are masked to keep the unsigned 32 bits in a long.
            result.setStartCap(dataStream.readInt32() & 0x00000000ffffffffL);
        }
        if ((flags & 4) > 0) {
            result.setEndCap(dataStream.readInt32() & 0x00000000ffffffffL);
        }
        if ((flags & 8) > 0) {
            result.setJoin(dataStream.readInt32());
        }
        if ((flags & 16) > 0) {
            result.setMiterLimit(dataStream.readSingle());
        }
        if ((flags & 32) > 0) {
            result.setLineStyle(dataStream.readInt32());
        }
        if ((flags & 64) > 0) {
            result.setDashedLineCapType(dataStream.readInt32());
        }
        if ((flags & 128) > 0) {
            result.setDashOffset(dataStream.readSingle());
        }
        if ((flags & 256) > 0) {
            result.setDashedLineData((DashedLineData)new DashedLineDataReader().read(dataStream));
        }
        if ((flags & 512) > 0) {
            result.setPenAlignment(dataStream.readInt32());
        }
        if ((flags & 1024) > 0) {
            result.setCompoundLineData((CompoundLineData)new CompoundLineDataReader().read(dataStream));
        }
        if ((flags & 2048) > 0) {
            result.setCustomStartCapData((CustomStartCapObject)new CustomStartCapReader().read(dataStream));
        }
        if ((flags & 4096) > 0){
            // The end cap comes last; ObjectRecordReader checks that it consumes exactly its
            // declared size.
            result.setCustomEndCapData((CustomEndCapObject)new ObjectRecordReader().read(dataStream));
        }
        return result;
    }
}
