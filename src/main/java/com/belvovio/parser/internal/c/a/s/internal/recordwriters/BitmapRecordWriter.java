/*
 * Writes metafile image data as the type and the data size, each masked to the low 32 bits,
 * followed by the raw data bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.MetafileData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class BitmapRecordWriter extends GeometryRect {
    private final int firstSize;
    private final int secondSize;
    private final MetafileData source;

    /**
     * ImageRecordWriter builds this writer with its source cast to MetafileData and the two sizes
     * it computed.
     */
    public BitmapRecordWriter(MetafileData source, int firstSize, int secondSize) {
        this.source = source;
        this.firstSize = firstSize;
        this.secondSize = secondSize;
    }

    public void write(RecordBase data, StreamWriter2 writer) {
        MetafileData bitmapData = (MetafileData) data;
        writer.write(bitmapData.getType() & 4294967295L);
        writer.write(bitmapData.getMetafileDataSize() & 4294967295L);
        writer.write(bitmapData.getData());
    }
}
