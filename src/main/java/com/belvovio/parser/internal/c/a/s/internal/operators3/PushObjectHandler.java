/*
 * Converts the raw data of a BlockBuffer record with CommonConverter.convertData and registers the
 * result with the renderer through addObject. ShowTextHandler2 applies the same conversion and
 * call to a text record's font info.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.CommonConverter;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.BlockBuffer;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class PushObjectHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        // The record must be a BlockBuffer, or the cast fails with ClassCastException.
        BlockBuffer op = (BlockBuffer) r;
        rec.getRenderer().addObject(CommonConverter.convertData(op.getData()));
    }
}
