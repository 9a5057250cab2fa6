/*
 * Reads and writes the single unsigned 16-bit value of a ReferenceRecord, throwing
 * ArgumentException for any other object type.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.ReferenceRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class ReferenceHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        // A null result from Operators.as is treated as a wrong type; the exception message joins
        // this handler's class name, the text " don't read object " and the object's class name.
        ReferenceRecord record = Operators.as(wmfObject, ReferenceRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // readUInt16 gives 0 to 65535, and the value is stored as read, with intList not
        // consulted.
        record.setValue(wmfStreamReader.readUInt16());
    }

    /**
     * Values above 32767 survive the short cast: 65535 is cast to -1, whose two bytes are still
     * 0xFFFF.
     */
    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        ReferenceRecord record = Operators.as(wmfObject, ReferenceRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // Writes the value through the short write overload, which must
        // stay two bytes wide to mirror the read.
        wmfWriter.write((short) record.getValue());
    }
}
