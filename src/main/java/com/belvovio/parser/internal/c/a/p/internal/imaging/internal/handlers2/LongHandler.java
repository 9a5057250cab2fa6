/*
 * Reads and writes the single unsigned 16-bit value of a LongRecord, throwing ArgumentException
 * for any other object.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.LongRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

/**
 * Unlike ShortHandler, this handler's stored value is never negative right after a read.
 */
public class LongHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        LongRecord record = Operators.as(wmfObject, LongRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // readUInt16 yields 0 to 65535, which needs more than a short to hold without going
        // negative.
        record.setValue(wmfStreamReader.readUInt16());
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        LongRecord record = Operators.as(wmfObject, LongRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The cast keeps the low 16 bits, so the two bytes match what was read: 40000 becomes the
        // short -25536, whose bit pattern is the same 0x9C40.
        wmfWriter.write((short) record.getValue());
    }
}
