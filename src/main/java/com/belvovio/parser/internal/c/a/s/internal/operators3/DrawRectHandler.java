/*
 * Builds a paint from a record and draws an arc within the record's rectangle on the recorder's
 * graphics context. The record's row flag picks the paint: a solid brush made from a color value,
 * or a brush object looked up by index and converted. The start and end values pass straight
 * through to drawArcAt.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.BrushRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.GradientSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class DrawRectHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        GradientSpec spec = (GradientSpec) reader;
        Paint2 fill;
        // The same getGradientStops value is read as a color when the flag is set and as a lookup
        // index otherwise. That index is not masked to a byte, unlike the image and pen indexes in
        // the other handlers.
        if (spec.hasGradientRows()) {
            int brushColor = spec.getGradientStops();
            Color2 color = Color2.fromValue(brushColor);
            fill = new SolidBrush2(color);
        } else {
            int brushIndex = spec.getGradientStops();
            BrushRecord brush = (BrushRecord) recorder.hasUnderline(brushIndex);
            fill = BrushConverter.convertBrush(brush);
        }
        RectangleF2 rect = PathConverter.convertRectangle(spec.getGradientColor());
        GraphicsContext graphics = recorder.getGraphicsContext();
        // The converted rectangle is split into x, y, width and height because drawArcAt takes
        // them as separate arguments.
        graphics.drawArcAt(fill, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(),
                spec.getGradientStart(), spec.getGradientEnd());
    }
}
