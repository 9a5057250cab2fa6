/*
 * Reads and writes a single color held by a SignedRecord, pairing the reader's readRgbColor with
 * the writer's writeColorRef. Any other object type is rejected with ArgumentException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators.Operators;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf.WmfWriter;
import com.belvovio.parser.internal.c.a.p.internal.records.IntList;
import com.belvovio.parser.internal.c.a.p.internal.records.SignedRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WmfObject;

public class SignedHandler extends BaseHandler {
    @Override
    public void read(WmfObject wmfObject, WmfStreamReader wmfStreamReader, IntList intList) {
        SignedRecord record = Operators.as(wmfObject, SignedRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // The color is the only record field filled here, and intList is not consulted, so the
        // bytes consumed depend only on readRgbColor.
        record.setColor(wmfStreamReader.readRgbColor());
    }

    @Override
    public void write(WmfObject wmfObject, WmfWriter wmfWriter) {
        SignedRecord record = Operators.as(wmfObject, SignedRecord.class);
        if (record == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(wmfObject).getName()}));
        }
        // This write must emit the same layout that readRgbColor consumed; changing either call
        // alone would shift every record that follows in the stream.
        wmfWriter.writeColorRef(record.getColor());
    }
}
