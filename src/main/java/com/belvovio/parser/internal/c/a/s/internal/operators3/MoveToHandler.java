/*
 * Fills a rectangle taken from a record with a paint on the recorder's graphics context. The paint
 * is a solid brush when the record's border flag is set, and a converted brush object otherwise.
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
import com.belvovio.parser.internal.c.a.s.internal.records4.BorderSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class MoveToHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        BorderSpec spec = (BorderSpec) reader;
        Paint2 fill;
        // getBorderWidth supplies both meanings. With the flag set it is a color passed to
        // Color2.fromValue; with the flag clear it is an unmasked index passed to
        // recorder.hasUnderline, whose result goes to BrushConverter without a null check here.
        if (spec.hasBorderFlag()) {
            Color2 color = Color2.fromValue(spec.getBorderWidth());
            fill = new SolidBrush2(color);
        } else {
            int brushIndex = spec.getBorderWidth();
            BrushRecord brush = (BrushRecord) recorder.hasUnderline(brushIndex);
            fill = BrushConverter.convertBrush(brush);
        }
        // The rectangle comes from getBorderColor, is converted by PathConverter and is passed
        // whole to fillRect.
        RectangleF2 rect = PathConverter.convertRectangle(spec.getBorderColor());
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.fillRect(fill, rect);
    }
}
