/*
 * Draws a polyline from a ListRecord. The pen comes from the object slot in the record's low byte
 * and the points come from the record's values, and both go to drawPolyline in one call.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.PenConverter;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.document.model.BlockHeader;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.ListRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class DrawGlyphsHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        ListRecord listRecord = (ListRecord)record;
        // Masking with 0xFF turns a signed low byte into a slot from 0 to 255, so a byte of -2
        // selects slot 254 rather than a negative index.
        Pen2 pen = PenConverter.convertPen((BlockHeader)recorder.getObject(listRecord.getLowByte() & 0xFF));
        // The hidden flag is the first converter flag and the second is fixed at false, while
        // DrawGlyphsOffsetHandler passes true there.
        PointF2[] points = PointConverter.toPoints(listRecord.getValues(), listRecord.isHidden(), false);
        recorder.getRenderer().drawPolyline(pen, points);
    }
}
