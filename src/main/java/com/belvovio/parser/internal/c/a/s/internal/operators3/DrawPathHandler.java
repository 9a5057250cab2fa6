/*
 * Fills a point set with a paint chosen per record. The paint is either a solid color taken
 * straight from the record or a brush converted from the object rec.hasUnderline returns. The
 * points then go to the renderer's fillPoints.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.ShapeLayout;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class DrawPathHandler implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        ShapeLayout op = (ShapeLayout) r;
        Paint2 currentBrush;

        // The same getLayoutWidth value is read two ways: as an ARGB color when the flag is set,
        // or as an unmasked index for hasUnderline when it is not.
        if (op.hasLayoutFlag()) {
            Color2 brush = Color2.fromArgb(op.getLayoutWidth());
            currentBrush = new SolidBrush2(brush);
        } else {
            com.belvovio.parser.internal.layout2.BrushRecord layoutBrush =
                    (com.belvovio.parser.internal.layout2.BrushRecord)
                    rec.hasUnderline(op.getLayoutWidth());
            currentBrush = BrushConverter.convertBrush(layoutBrush);
        }

        // hasLayoutCells is passed as PointsFactory's second argument, and the third argument is
        // always false here.
        PointF2[] layoutBrush2 = PointsFactory.createPoints(op.getLayoutBrush(), op.hasLayoutCells(), false);
        rec.getRenderer().fillPoints(currentBrush, layoutBrush2);
    }
}
