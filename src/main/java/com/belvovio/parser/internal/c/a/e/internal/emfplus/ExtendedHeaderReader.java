/*
 * Parses a PenRecord from a fixed run of integer fields, then two point pairs copied in as
 * transforms, then optional pen data chosen by flag bits.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.PenRecord;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Extended Header Reader
/// </summary>
class ExtendedHeaderReader {

    public static PenRecord read(StreamReader2 reader) {
        PenRecord pen = new PenRecord();
        pen.setBrushIndex(reader.readInt32());
        pen.setPenFlags(reader.readInt32());
        pen.setBrushIndex(reader.readInt16());
        pen.setStartCap(reader.readInt32());
        pen.setEndCap(reader.readInt32());
        pen.setDashCap(reader.readInt32());
        pen.setPenFlags(reader.readInt16());
        // The eight reads so far consume 26 bytes (4+4+2+4+4+4+2+2) before the first point pair.
        pen.setStartCap(reader.readInt16());

        pen.copyTransformTo(PointArrayReader.readPair(reader).getSegment());
        pen.copyInverseTransformTo(PointArrayReader.readPair(reader).getSegment());

        // FlagsReader gets the value held in brush index at this point as its flags: bit 1 adds
        // dash info and bit 2 adds fill info, read in that order.
        pen.setPenData(new FlagsReader(pen.getBrushIndex()).read(reader));
        return pen;
    }
}
