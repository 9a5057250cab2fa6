/*
 * Reads and writes a record whose whole payload is one 16-bit word. read stores that word on the
 * SingleWordRecord, and write sends the same value back through writeWord. A record that is read
 * and then written therefore keeps its single field. parametersSize is ignored because this layout
 * never varies. Mismatched record types raise an ArgumentException in both directions.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.metafile.MetaRecord;
import com.belvovio.parser.internal.c.a.p.internal.metafile.IntList;
import com.belvovio.parser.internal.c.a.p.internal.metafile.SingleWordRecord;

public class SingleWordRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        SingleWordRecord sRecord = TypeUtils.as(record, SingleWordRecord.class);
        if (sRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // Exactly one word is taken from the stream; nothing in parametersSize can add or skip
        // fields for this record.
        sRecord.setValue(reader.readUInt16());
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        SingleWordRecord sRecord = TypeUtils.as(record, SingleWordRecord.class);
        if (sRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // The value is written as one word with no size check, matching the single read in read.
        writer.writeWord(sRecord.getValue());
    }
}
