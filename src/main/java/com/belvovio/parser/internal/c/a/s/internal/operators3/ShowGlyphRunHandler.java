/*
 * Draws a point sequence with a pen on the recorder's graphics context. The pen object is fetched
 * by a byte-masked index and converted with PenConverter. The points are built from the record's
 * dash pattern. Line width, dash count and miter limit pass through unchanged to drawLinesOffset.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.PenConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.DocumentHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.LineStyle;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class ShowGlyphRunHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        LineStyle spec = (LineStyle) reader;
        // The mask keeps the pen index within 0 to 255, so a stored -1 looks up 255.
        int penIndex = spec.getPenIndex() & 0xFF;
        DocumentHolder penHolder = (DocumentHolder) recorder.hasUnderline(penIndex);
        Pen2 pen = PenConverter.convertPen(penHolder);
        // Both PointsFactory flags are fixed false here, so no record flag affects how the points
        // are built.
        PointF2[] points = PointsFactory.createPoints(spec.getDashPattern(), false, false);
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.drawLinesOffset(pen, points, spec.getLineWidth(), spec.getDashCount(), spec.getMiterLimit());
    }
}
