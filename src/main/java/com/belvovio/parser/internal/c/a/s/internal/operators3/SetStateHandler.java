/*
 * Hands a StateOperand's value to the recorder's replayStateRecord, working on the
 * MetafileRecorder itself rather than on its renderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.StateOperand;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetStateHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        StateOperand op = (StateOperand) r;
        // No masking is applied, so the value reaches replayStateRecord with its full range and
        // sign.
        rec.replayStateRecord(op.getValue());
    }
}
