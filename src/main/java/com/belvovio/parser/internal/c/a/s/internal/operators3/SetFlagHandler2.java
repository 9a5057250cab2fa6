/*
 * Passes a ClipOperand's value to the recorder's endStateRecord; the call goes to the
 * MetafileRecorder itself, not to its renderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.ClipOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetFlagHandler2 implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        ClipOperand op = (ClipOperand) r;
        // The value is passed as the operand holds it, without the 0xFF mask that other
        // single-value handlers apply.
        rec.endStateRecord(op.getValue());
    }
}
