/*
 * Writes an ImageRefRecord through the WriterUtil overload for its type, then its colorRef through
 * the overload matching that field's declared type.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.core.common.base.internal.io.StreamWriter;
import com.belvovio.parser.internal.records.ImageRefRecord;
import com.belvovio.parser.internal.records.Record;
import com.belvovio.parser.internal.core.common.base.internal.util.TypeUtils;

class FontWriter extends NodeWriter {

    @Override
    public void write(Record rec, StreamWriter sw) {
        ImageRefRecord instance = TypeUtils.cast(rec, ImageRefRecord.class);
        WriterUtil.write(instance, sw);
        WriterUtil.write(instance.colorRef, sw);
    }
}
