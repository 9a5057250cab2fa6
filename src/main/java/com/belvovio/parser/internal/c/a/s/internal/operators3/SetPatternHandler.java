/*
 * Builds a brush from an ElementArray object with RegionConverter.convertRegion and places it in
 * the renderer, at a position the record chooses, through setBrushAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.layout2.ElementArray;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.RegionConverter;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.PatternOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetPatternHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        PatternOperand op = (PatternOperand) r;
        // getIndex, masked to 0..255, picks the object rec.hasUnderline returns. That object must
        // be an ElementArray, or the cast throws ClassCastException.
        ElementArray brush = (ElementArray) rec.hasUnderline(op.getIndex() & 0xFF);

        Brush2 currentBrush = RegionConverter.convertRegion(brush);

        // getValue is masked the same way and gives the position, independent of the source index.
        int i2 = op.getValue() & 0xFF;
        rec.getRenderer().setBrushAt(currentBrush, i2);
    }
}
