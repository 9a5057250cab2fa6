/*
 * Reads and writes an OptionalValueRecord, whose stored form holds one signed 16-bit value and, in
 * larger records, a second 16-bit value. Read keeps only the first value, and write emits only the
 * first value. Other object types are rejected with ArgumentException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.OptionalValueRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class OptionalValueHandler extends BaseHandler {
    /**
     * The size of intList decides whether the trailing value is present: at a size of 5 or more
     * the extra two bytes are consumed, and at 4 or fewer they are left for whatever reads next.
     */
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        OptionalValueRecord record = Operators.as(wmfObject, OptionalValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The first value is read signed and kept.
        record.setValue(wmfStreamReader.readInt16());
        // Larger records carry a trailing second value that is skipped.
        if (intList.size() > 4L) {
            // This second read is unsigned and its value is not kept.
            wmfStreamReader.readUInt16();
        }
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        OptionalValueRecord record = Operators.as(wmfObject, OptionalValueRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // Only the first value is written; no trailing second value is emitted, whatever size the
        // record was read with.
        wmfWriter.write(record.getValue());
    }
}
