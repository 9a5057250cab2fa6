/*
 * Reads and writes a record of one or two unsigned 16-bit words kept as a first and second field.
 * read always takes the first word. It takes the second only when parametersSize reports more than
 * 4 entries. write emits only the first word. Both methods refuse any record that TypeUtils.as
 * does not return as a WordPairRecord, raising an ArgumentException that names both classes.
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
import com.belvovio.parser.internal.c.a.p.internal.metafile.WordPairRecord;

public class WordPairRecordHandler extends BaseHandler {
    @Override
    public void read(MetaRecord record, WmfStreamReader reader, IntList parametersSize) {
        WordPairRecord wPairRecord = TypeUtils.as(record, WordPairRecord.class);
        if (wPairRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName()));
        }
        // The first word is consumed unconditionally, before the size check.
        wPairRecord.setFirst(reader.readUInt16());
        // The comparison is strict. A count of 4 reads one word, and 5 or more reads both. With
        // fewer, the second field keeps whatever value the record held before.
        if (parametersSize.getCount() > 4) {
            wPairRecord.setSecond(reader.readUInt16());
        }
    }

    @Override
    public void write(MetaRecord record, WmfWriter writer) {
        WordPairRecord wordPairRecord = TypeUtils.as(record, WordPairRecord.class);
        if (wordPairRecord == null) {
            throw new ArgumentException(StringUtils.concat(ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName()));
        }
        // Only the first field is written; the second field is not sent to the writer.
        writer.writeWord(wordPairRecord.getFirst());
    }
}
