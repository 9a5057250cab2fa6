/*
 * Reads and writes the single signed 16-bit value of a ShortRecord, throwing ArgumentException for
 * any other object type.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.ShortRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class ShortHandler extends BaseHandler {
    /**
     * intList is ignored, and exactly two bytes are consumed.
     */
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        ShortRecord record = Operators.as(wmfObject, ShortRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The value is read as signed, so a stored 0xFFFF arrives as -1, and the range is -32768
        // to 32767.
        record.setValue(wmfStreamReader.readInt16());
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        ShortRecord record = Operators.as(wmfObject, ShortRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The cast drops nothing for values read here, since they already fit a short; a larger
        // value set by other code would keep only its low 16 bits, so 70000 would be written as
        // 4464.
        wmfWriter.write((short) record.getValue());
    }
}
