/*
 * Fills a batch of rectangles with one paint. When the fill flag is set, the paint is a solid ARGB
 * color from the record; otherwise it is a brush converted from the BrushRecord that
 * rec.hasUnderline returns. The rectangles come from PathConverter and go to the renderer's
 * fillRects.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.FillSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class SetColorHandler2 implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        FillSpec op = (FillSpec) r;
        Paint2 currentBrush;

        if (op.hasFillFlag()) {
            Color2 color = Color2.fromArgb(op.getFillWidth());
            currentBrush = new SolidBrush2(color);
        } else {
            // Here getFillWidth serves as an index and is not masked, unlike the 0xFF-masked
            // indices that other handlers pass to hasUnderline.
            BrushRecord brush = (BrushRecord) rec.hasUnderline(op.getFillWidth());
            currentBrush = BrushConverter.convertBrush(brush);
        }

        // The rectangles are built from getFillBrush, not from the paint chosen above, and both
        // branches reach this same call.
        RectangleF2[] rects = PathConverter.convertPointsFromRects(op.getFillBrush());
        rec.getRenderer().fillRects(currentBrush, rects);
    }
}
