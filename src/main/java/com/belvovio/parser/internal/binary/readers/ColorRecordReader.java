/*
 * Reads a 4-byte float width and then a 32-bit integer flag into StrokeData. The flag counts as
 * enabled only when the integer is positive, so zero and negative values both read as disabled.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.StrokeData;

public class ColorRecordReader extends RecordReader {
    public RecordBase read(final BinaryReader dataStream) {
        StrokeData result = new StrokeData();
        result.setWidth(dataStream.readSingle());
        result.setEnabled(dataStream.readInt32()>0);
        return result;
    }
}
