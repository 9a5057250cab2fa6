/*
 * Reads a record whose payload is a run of 16-bit values. The length of that run comes from
 * parametersSize, not from the stream. read uses the count minus 3 as the number of values, so
 * three of the counted entries are not payload. write only checks the record type and emits no
 * payload. A record that TypeUtils.as rejects raises an ArgumentException in both methods.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.TrailingBytesRecord;

public class TrailingBytesRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        TrailingBytesRecord tRecord = TypeUtils.as(record, TrailingBytesRecord.class);
        if (tRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // Worked example: a count of 7 gives a length of 4, so four int16 values are read. A count
        // of 3 or less gives zero or a negative length; nothing is read and the data field stays
        // as it was.
        final long length = parametersSize.getCount() - 3;
        if (length > 0) {
            // The cast to int only runs after the positive check, so a negative length never
            // reaches readInt16Array.
            tRecord.setData(reader.readInt16Array((int) length));
        }
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        // The type check still runs, so a mismatched record fails here just as it would on read.
        TrailingBytesRecord recordBytes = TypeUtils.as(record, TrailingBytesRecord.class);
        if (recordBytes == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
    }
}
