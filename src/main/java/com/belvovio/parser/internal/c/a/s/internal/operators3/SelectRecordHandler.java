/*
 * Forwards a SelectRecordOperand's value to selectRecord on the recorder itself, not on
 * rec.getRenderer().
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.SelectRecordOperand;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SelectRecordHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        // The value goes through unmasked, and a record of any other type fails the cast with
        // ClassCastException.
        rec.selectRecord(((SelectRecordOperand) r).getValue());
    }
}
