/*
 * Turns records[0] into an OpacityRecord whose opacity is a single int read from the stream; the
 * int is stored as read, with no range check, and true is returned.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.c.a.e.internal.model.OpacityRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.ext.lib.metafile.internal.io.BinaryStreamReader;
import com.belvovio.parser.internal.ext.lib.metafile.system.io.Stream;

public class PaletteFilter extends com.belvovio.parser.internal.emf.records.RecordReader {
    @Override
    public boolean readRecords(Record[] records, Stream stream) {
        OpacityRecord result = new OpacityRecord(records[0]);
        BinaryStreamReader reader = new BinaryStreamReader(stream);
        result.setOpacity(reader.readInt());
        records[0] = result;
        return true;
    }
}
