/*
 * Reads a PointElement: a kind int, then X and Y floats, then one rectangle passed to copyBrushTo,
 * whose float or integer form is chosen by isRelative().
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PointElement;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class RowFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        PointElement result = new PointElement(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setKind(reader.readInt());
        result.setX(reader.readFloat());
        result.setY(reader.readFloat());
        // isRelative() is evaluated only after kind, X and Y have been set, and it decides which
        // rectangle reader consumes the next bytes.
        if (result.isRelative()) {
            result.copyBrushTo(RectangleFReader.readRectangleF(reader).getValue());
        } else {
            result.copyBrushTo(RectangleReader.readRectangle(reader).getValue());
        }
        records[0] = result;
        return true;
    }
}
