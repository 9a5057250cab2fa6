/*
 * Reads and writes the single signed 16-bit value of a ColorRecord and rejects any other object
 * with ArgumentException. Read replaces a stored zero with one, and write puts back whatever the
 * record now holds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.ColorRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class ColorHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        ColorRecord record = Operators.as(wmfObject, ColorRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The value is read as signed, so the raw range is -32768 to 32767; only an exact zero is
        // altered, and negative values pass through.
        short value = wmfStreamReader.readInt16();
        // A stored zero is taken as one.
        if (value == 0) {
            value = 1;
        }
        record.setValue(value);
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        ColorRecord record = Operators.as(wmfObject, ColorRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // No reverse mapping happens here, so a record read from a stored zero is written as one,
        // while a value set to zero by other code is written as zero.
        wmfWriter.write(record.getValue());
    }
}
