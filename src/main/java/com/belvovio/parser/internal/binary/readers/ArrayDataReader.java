/*
 * Decodes a path record into a GraphicsPath2: a version, a point count, a 16-bit flags word and a
 * reserved word, then the points, one type byte per point, and alignment padding. The flags word
 * picks both the point encoding and the kind of object built for each type byte, so the two
 * branches on bit 11 must stay in step. The point count is checked against the bytes left before
 * any array is read.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.readers.BinaryArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.core.platform.runtime.internal.metafilegraphics.GraphicsRecordConverter;
import com.belvovio.parser.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;
import com.belvovio.parser.internal.graphics3.ObjectTypeFlags;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.graphics3.PathPointData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class ArrayDataReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        GraphicsPath2 output = new GraphicsPath2();
        GraphicsVersion version = new GraphicsVersion();
        version.setValue(reader.readInt());
        output.setGraphicsVersion(version);

        output.setPathPointCount(reader.readUInt());
        short flags = reader.readShort();
        output.setPathPointFlags(flags);
        output.setReserved(reader.readShort());

        // every path point takes at least one byte of the remaining data
        if ((output.getPathPointCount() & 4294967295L) > reader.getStream().getLength() - reader.getStream().getPosition()) {
            // The count is masked to its low 32 bits, so it is compared as an unsigned value; a
            // header count with the top bit set is rejected here rather than read as a negative
            // size.
            throw new WriterException("Path point count exceeds record data");
        }

        PathHolder[] points;
        // Bit 11 selects relative points and bit 14 selects compressed points. With neither set,
        // the plain encoding is read. If both are set, bit 11 wins.
        if (GraphicsRecordConverter.isBitSet(flags, 11)) {
            points = BinaryArrayReader.readRelativePointArray(output.getPathPointCount(), reader);
        } else if (GraphicsRecordConverter.isBitSet(flags, 14)) {
            points = BinaryArrayReader.readCompressedPointArray(output.getPathPointCount(), reader);
        } else {
            points = BinaryArrayReader.readPointArray(output.getPathPointCount(), reader);
        }
        output.setPathPoints(points);

        PathHolder[] flags2;
        // Bit 11 also picks the type objects: PathPointData for relative paths, ObjectTypeFlags
        // otherwise. Each byte is masked with 255 so it lands in 0..255 rather than going
        // negative.
        if (GraphicsRecordConverter.isBitSet(flags, 11)) {
            flags2 = new PathPointData[(int) output.getPathPointCount()];
            for (int i = 0; i < flags2.length; i++) {
                PathPointData elem = new PathPointData();
                elem.setFlags(reader.readByte() & 255);
                flags2[i] = elem;
            }
        } else {
            flags2 = new ObjectTypeFlags[(int) output.getPathPointCount()];
            for (int i = 0; i < flags2.length; i++) {
                ObjectTypeFlags elem = new ObjectTypeFlags();
                elem.setData(reader.readByte() & 255);
                flags2[i] = elem;
            }
        }
        output.setPathPointTypes(flags2);

        // pad up to the next 4-byte boundary
        int padding = 4 - (int) reader.getStream().getPosition() & 3;
        // Padding bytes are stored on the path only when there are some; an already aligned
        // position leaves the padding field unset.
        if (padding > 0) {
            output.setAlignmentPadding(reader.readBytes(padding));
        }

        return output;
    }
}
