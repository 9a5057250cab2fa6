/*
 * Parses a record that draws DIB data to a device into a MatrixRecord built from record[0]. The
 * first unsigned 16-bit value must be defined in ColorUsage. It is stored as M11, and eight more
 * unsigned 16-bit values fill the remaining matrix-named fields in stream order. A DibImage then
 * follows, read with the record length and twice its position.
 */
package com.belvovio.parser.internal.wmf.handlers;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.enums.ColorUsage;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.SeekableStream;
import com.belvovio.parser.internal.codecs.graphics.metafile.internal.io.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.EntryReader;
import com.belvovio.parser.internal.c.a.s.internal.records5.MatrixRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.codecs.graphics.metafile.ms.System.EnumBase;

public class SetDibToDevRecordHandler extends EntryReader {
    @Override
    public boolean parseEntry(StructureBase[] record, SeekableStream stream) {
        MatrixRecord matrixRecord = new MatrixRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);
        int mode = reader.readUInt16();
        // A rejected value returns false after two bytes, before any setter runs.
        if (EnumBase.isDefined(ObjectCasts.typeOf(ColorUsage.class), mode))
        {
            matrixRecord.setM11(mode & 0xffff);
            // These eight reads are unvalidated and strictly ordered; each lands in the setter at
            // its position in the sequence.
            matrixRecord.setM12(reader.readUInt16());
            matrixRecord.setM21(reader.readUInt16());
            matrixRecord.setM22(reader.readUInt16());
            matrixRecord.setDx(reader.readUInt16());
            matrixRecord.setDy(reader.readUInt16());
            matrixRecord.setSx(reader.readUInt16());
            matrixRecord.setSy(reader.readUInt16());
            matrixRecord.setAngle(reader.readUInt16());
            // Twice the position is cast to int; for example, a position of 25 gives 50.
            matrixRecord.setTransform((DibImage) new DibImageReader(matrixRecord.getLength() & 0xffffffffL, (int) ((matrixRecord.getPosition() & 0xffffffffL) * 2)).readImage(reader));
            // record[0] is replaced only after the image read completes.
            record[0] = matrixRecord;
            return true;
        }

        Debug.write("Invalid ColorUsage value for WmfSetDibToDev");
        return false;
    }
}
