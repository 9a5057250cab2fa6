/*
 * Draws a point sequence with a pen on the recorder's graphics context. The pen is fetched by a
 * byte-masked index and converted with PenConverter. The points come from PointsFactory using the
 * record's flag 11. The record's line width goes to drawLinesScaled, whose last argument is fixed
 * at 0.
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
import com.belvovio.parser.internal.c.a.s.internal.records4.LineProperties;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class ShowAdjustedTextHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        LineProperties spec = (LineProperties) reader;
        int penIndex = spec.getPenIndex() & 0xFF;
        DocumentHolder penRecord = (DocumentHolder) recorder.hasUnderline(penIndex);
        Pen2 pen = PenConverter.convertPen(penRecord);
        // The third argument is true here, as in FillPathHandler, but false in ShowGlyphRunHandler
        // and DrawGlyphsHandler.
        PointF2[] points = PointsFactory.createPoints(spec.getLineColor(), spec.isFlag11Set(), true);
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.drawLinesScaled(pen, points, spec.getLineWidth(), 0);
    }
}
