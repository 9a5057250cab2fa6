/*
 * Draws a connected line series: the record's object index picks an object through
 * rec.hasUnderline, and PenConverter turns that object into a pen. PointsFactory builds the points
 * from the record's value, and the renderer's drawLines strokes them with that pen.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.PenConverter;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.layout2.DocumentHolder;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.c.a.s.internal.records4.OpacityRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

public class DrawGlyphsHandler2 implements OperatorHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        OpacityRecord op = (OpacityRecord) r;
        // Only the low 8 bits of the index are kept, so it is always 0..255; for example, 0x1FF
        // becomes 255. The returned object must be a DocumentHolder, or the cast throws
        // ClassCastException.
        DocumentHolder pen = (DocumentHolder) rec.hasUnderline(op.getObjectIndex() & 0xFF);

        Pen2 currentPen = PenConverter.convertPen(pen);
        PointF2[] points = PointsFactory.createPoints(op.getOpacityValue(), op.isFlag11Set(), false);

        rec.getRenderer().drawLines(currentPen, points);
    }
}
