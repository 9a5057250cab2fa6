/*
 * Sets the renderer's index from an IndexOperand through setIndex.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.IndexOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetIndexHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        IndexOperand op = (IndexOperand) r;
        // The mask keeps only the low 8 bits, so the renderer always gets 0..255; an operand of
        // 0x100 arrives as 0, and -1 arrives as 255.
        int i = op.getValue() & 0xFF;
        rec.getRenderer().setIndex(i);
    }
}
