/*
 * Reads and writes the single point held by a RationalRecord, using the stream reader's point read
 * and the writer's point write so both sides use one layout. Any other object type is rejected
 * with an ArgumentException that names both classes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.RationalRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class RationalHandler extends BaseHandler {
    /**
     * The intList argument is not used, so the record size has no effect on how many bytes are
     * read.
     */
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        RationalRecord record = Operators.as(wmfObject, RationalRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        record.setPoint(wmfStreamReader.readPoint());
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        RationalRecord record = Operators.as(wmfObject, RationalRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The point is passed as stored, with no Clone call like the ones CompositeHandler makes
        // for its origins.
        wmfWriter.write(record.getPoint());
    }
}
