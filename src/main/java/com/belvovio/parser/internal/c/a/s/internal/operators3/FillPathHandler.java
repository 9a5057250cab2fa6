/*
 * Draws a point sequence from a record with a paint. Flag 15 picks the paint: a color value or a
 * looked-up brush. The points come from PointsFactory, using flag 11 and a fixed true. Flag 13, as
 * an int, and the alpha value pass on to drawLinesAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.ColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class FillPathHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        ColorRecord spec = (ColorRecord) reader;
        Paint2 brush;
        // When flag 15 is set, getColorFlags holds a color for Color2.fromValue. When it is clear,
        // the same int is an unmasked index handed to recorder.hasUnderline and then to
        // BrushConverter.
        if (spec.isFlag15Set()) {
            int brushColor = spec.getColorFlags();
            Color2 color = Color2.fromValue(brushColor);
            brush = new SolidBrush2(color);
        } else {
            int brushIndex = spec.getColorFlags();
            BrushRecord brushRecord = (BrushRecord) recorder.hasUnderline(brushIndex);
            brush = BrushConverter.convertBrush(brushRecord);
        }
        // drawLinesAt receives an int here, so the boolean becomes 1 when flag 13 is set and 0
        // when it is clear.
        int flag13 = spec.isFlag13Set() ? 1 : 0;
        PointF2[] points = PointsFactory.createPoints(spec.getColorValue(), spec.isFlag11Set(), true);
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.drawLinesAt(brush, points, flag13, spec.getAlpha());
    }
}
