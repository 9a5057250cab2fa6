/*
 * Writes a DataIndexRecord using only the WriterUtil overload chosen by that declared type, adding
 * no fields of its own.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.DataIndexRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class BorderWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        WriterUtil.write(TypeUtils.cast(rec, DataIndexRecord.class), sw);
    }
}
