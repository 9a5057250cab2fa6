/*
 * Converts records[0] into a PathElement holding an index int and one rectangle handed to
 * copyBrushTo; isSelected() on the new record chooses between the float and integer rectangle
 * readers.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleFReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PathElement;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class TileFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        PathElement result = new PathElement(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setIndex(reader.readInt());
        // No count is involved, so there is no data-size check, and the method returns true once
        // the rectangle is read.
        if (result.isSelected()) {
            result.copyBrushTo(RectangleFReader.readRectangleF(reader).getValue());
        } else {
            result.copyBrushTo(RectangleReader.readRectangle(reader).getValue());
        }
        records[0] = result;
        return true;
    }
}
