/*
 * Moves an ArrayRecord between a metafile stream and memory: read fills the record from a 16-bit
 * value, a 16-bit count and that many 32-bit integers, and write emits the same three parts in the
 * same order. Both methods first check the object's type and throw ArgumentException when it is
 * not an ArrayRecord.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.ArrayRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class ArrayHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        ArrayRecord record = Operators.as(wmfObject, ArrayRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        record.setValue(wmfStreamReader.readUInt16());
        // The count is read unsigned, so it ranges from 0 to 65535; with 3, the next twelve bytes
        // become three ints, and with 0, no integers are requested.
        int count = wmfStreamReader.readUInt16();
        record.getItems().setValues(wmfStreamReader.readInt32Array(count));
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        ArrayRecord record = Operators.as(wmfObject, ArrayRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        wmfWriter.write((short) record.getValue());
        // The count is taken from the array's length rather than from a stored field, so it always
        // matches the integers written next: an array of length 3 writes 3.
        wmfWriter.write((short) record.getItems().getValues().length);
        wmfWriter.write(record.getItems().getValues());
    }
}
