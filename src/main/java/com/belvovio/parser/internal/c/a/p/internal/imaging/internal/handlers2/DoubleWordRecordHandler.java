/*
 * Reads and writes a record of one or two unsigned 16-bit words. read always takes the first word.
 * It takes the second only when parametersSize has more than 4 entries, which keeps the reader
 * aligned for records that carry a single word. write emits only the first word. A record that
 * TypeUtils.as rejects raises an ArgumentException in both methods.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.DoubleWordRecord;

public class DoubleWordRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        DoubleWordRecord dwRecord = TypeUtils.as(record, DoubleWordRecord.class);
        if (dwRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // The first word is read before parametersSize is checked, so every record this handler
        // reads consumes at least one word.
        dwRecord.setFirst(reader.readUInt16());
        // A count of 4 stops after one word, while 5 or more also reads the second. Otherwise the
        // second field keeps its existing value.
        if (parametersSize.getCount() > 4) {
            dwRecord.setSecond(reader.readUInt16());
        }
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        DoubleWordRecord dwRecord = TypeUtils.as(record, DoubleWordRecord.class);
        if (dwRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // Only getFirst is written here, whatever the second field holds.
        writer.writeWord(dwRecord.getFirst());
    }
}
