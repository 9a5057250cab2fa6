/*
 * Copies the 32-bit value of a FlagRecord into and out of a metafile stream, throwing
 * ArgumentException for any other object type.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.FlagRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class FlagHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        FlagRecord record = Operators.as(wmfObject, FlagRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // All four bytes are taken as one signed int, so a value with its top bit set is stored as
        // negative: a stored 0x80000000 reads as -2147483648. The intList argument is not
        // consulted.
        record.setValue(wmfStreamReader.readInt32());
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        FlagRecord record = Operators.as(wmfObject, FlagRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // writeDword is used rather than a 16-bit overload, so the value keeps the four-byte width
        // that read consumed.
        wmfWriter.writeDword(record.getValue());
    }
}
