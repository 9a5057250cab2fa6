/*
 * Writes a PictureRecord as the record followed by its bounds, both through WriterUtil; the order
 * of the two calls is the order of their bytes in the output.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.PictureRecord;
import com.belvovio.parser.internal.records.Record;

class BlockSerializer extends NodeWriter {
    @Override
    public void write(Record node, DataWriter writer) {
        PictureRecord picture = TypeUtils.cast(node, PictureRecord.class);
        WriterUtil.write(picture, writer);
        WriterUtil.write(picture.bounds, writer);
    }
}
