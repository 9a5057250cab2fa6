/*
 * Writes a TextAreaRecord's plain record header, then its anchor through the WriterUtil overload
 * matching that field's type.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.records.TextAreaRecord;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class GroupWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        // The (Record) cast picks the type id and size overload, even where a more specific header
        // overload would match TextAreaRecord.
        WriterUtil.write((Record) TypeUtils.cast(rec, TextAreaRecord.class), sw);
        WriterUtil.write(TypeUtils.cast(rec, TextAreaRecord.class).anchor, sw);
    }
}
