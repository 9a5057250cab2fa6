/*
 * Reads a DrawingObject: mode, size and weight ints, then a rectangle, then a string whose length
 * comes from the weight, and finally every byte left in the record as raw data.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.DrawingObject;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class ImageHeaderFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        DrawingObject result = new DrawingObject(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        // This is the stream position before any field is read; the remaining-byte count below is
        // measured from here.
        long position = stream.getPosition();
        result.setMode(reader.readInt());
        result.setSize(reader.readInt());
        result.setWeight(reader.readInt());
        // The weight sizes the string read below, so it is bounded by getDataSize() first.
        if (result.getWeight() < 0 || result.getWeight() > result.getDataSize()) {
            return false;
        }
        result.copyBrushTo(RectangleReader.readRectangle(reader).getValue());
        result.setLabel(PrimitiveArrayReader.readString(result.getWeight(), reader));
        // the rest of the record, minus what was already read above
        int remaining = result.getDataSize() - (int) (stream.getPosition() - position);
        // If the fields and the string already ran past the data size, for example 60 bytes
        // consumed of a 50-byte record, remaining is -10 and the record is rejected.
        if (remaining < 0) {
            return false;
        }
        result.setData(reader.readBytes(remaining));
        records[0] = result;
        return true;
    }
}
