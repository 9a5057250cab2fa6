/*
 * Decodes a RotationRecord: two floats stored as X and angle, followed by one origin rectangle
 * whose float or integer form depends on isEnabled(). No size check is made, and it returns true
 * once the reads finish.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.RotationRecord;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class HeaderFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        RotationRecord result = new RotationRecord(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setX(reader.readFloat());
        result.setAngle(reader.readFloat());
        // The rectangle form is chosen by isEnabled() on the new record, after both floats have
        // already been consumed from the stream.
        if (result.isEnabled()) {
            result.setOrigin(RectangleFReader.readRectangleF(reader).getValue());
        } else {
            result.setOrigin(RectangleReader.readRectangle(reader).getValue());
        }
        records[0] = result;
        return true;
    }
}
