/*
 * Parses a fixed block of six 32-bit values, then decodes a device-independent bitmap whose header
 * and pixel bytes sit at offsets given in that block. Playing the record wraps the decoded image
 * in a TextureBrush and stores it in the recorder under shapeId. parse must run before play,
 * because play reads path.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords2;

import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;

import java.io.IOException;

/**
 * Base class for records that carry a bitmap and register it as a texture brush.
 */
public abstract class GeometryRecord extends TableRecord {
    int shapeId;
    int flags;

    /**
     * Set only by parse and null until then, so calling play first throws NullPointerException.
     */
    BmpImage2 path;

    @Override
    public void parse(byte[] data, int start, int end) throws ParseException2, IOException {
        // Bitmap offsets are relative to the start of the record, 8 bytes before the content.
        int recordStart = start - 8;
        shapeId = ByteReader.readInt(data, start);
        start += 4;

        flags = ByteReader.readInt(data, start);
        start += 4;

        int offBits = ByteReader.readInt(data, start);
        start += 4;

        int cbBits = ByteReader.readInt(data, start);
        start += 4;

        int offBmi = ByteReader.readInt(data, start);
        start += 4;

        int cbBmi = ByteReader.readInt(data, start);
        start += 4;

        path = new BmpImage2();
        // Adding recordStart turns the offsets into array indices: with start 108 the record
        // begins at 100, so an offBits of 40 puts the pixel bytes at index 140.
        path.readDib(data, recordStart + offBits, cbBits, recordStart + offBmi, cbBmi);
    }

    @Override
    public void play(MetafileRecorder recorder, Metafile2 metafile, int parseFlags) throws ParseException2 {
        TextureBrush brush = new TextureBrush(path.getImage());
        recorder.putObject(shapeId, brush);
    }
}
