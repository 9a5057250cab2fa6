/*
 * Draws a rectangle with a pen on the recorder's graphics context. The pen object is fetched by a
 * byte-masked index through recorder.hasUnderline and converted with PenConverter. The rectangle
 * comes from the record's bounds via PathConverter.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.emfplus.PenConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory.OperatorHandler;
import com.belvovio.parser.internal.layout2.DocumentHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records4.PenRectRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class SetFontHandler implements OperatorHandler {
    @Override
    public void apply(RecordReader reader, MetafileRecorder recorder, Metafile2 metafile) throws ParseException2 {
        PenRectRecord spec = (PenRectRecord) reader;
        // The mask limits the index to 0 to 255; a stored -2 looks up index 254.
        int penIndex = spec.getPenIndex() & 0xFF;
        DocumentHolder penRecord = (DocumentHolder) recorder.hasUnderline(penIndex);
        // The lookup result goes straight to convertPen with no null check in this method, unlike
        // the fill-settings lookups in the image handlers.
        Pen2 pen = PenConverter.convertPen(penRecord);
        RectangleF2 rect = PathConverter.convertRectangle(spec.getBounds());
        GraphicsContext graphics = recorder.getGraphicsContext();
        graphics.drawRect(pen, rect);
    }
}
