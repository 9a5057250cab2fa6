/*
 * Hands a single byte operand to the renderer's hasUnderline and keeps nothing that call returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.ByteOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class PushByteHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        ByteOperand op = (ByteOperand) r;
        // Masking with 0xFF treats the operand as unsigned, so a byte of -1 arrives as 255 rather
        // than as a negative number.
        rec.getRenderer().hasUnderline(op.getValue() & 0xFF);
    }
}
