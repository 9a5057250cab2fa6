/*
 * Calls the renderer's restoreState with a number taken from a ModeOperand, putting 4 in its place
 * in two cases.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.ModeOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetModeHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        ModeOperand modeRes = (ModeOperand) r;
        // A default operand and an operand of 5 both send 4, while any other value passes through:
        // 3 sends 3, and 4 sends 4.
        if (modeRes.isDefault()) {
            int i1 = 4;
            rec.getRenderer().restoreState(i1);
        } else if (modeRes.getValue() - 5 == 0) {
            int i1 = 4;
            rec.getRenderer().restoreState(i1);
        } else {
            int i1 = modeRes.getValue();
            rec.getRenderer().restoreState(i1);
        }
    }
}
