/*
 * Draws a scaled polyline from a FloatListRecord. It combines a pen from the stored object in the
 * low-byte slot with points converted from the record's values and with the record's scale.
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
import com.belvovio.parser.internal.c.a.e.internal.model.FloatListRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class DrawGlyphsOffsetHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        FloatListRecord listRecord = (FloatListRecord)record;
        Pen2 pen = PenConverter.convertPen((BlockHeader)recorder.getObject(listRecord.getLowByte() & 0xFF));
        // The third converter flag is true here, while DrawGlyphsHandler passes false for the same
        // kind of values.
        PointF2[] points = PointConverter.toPoints(listRecord.getValues(), listRecord.isHidden(), true);
        // The scale comes from the record, but the last argument to drawPolylineScaled is always 0
        // in this handler.
        recorder.getRenderer().drawPolylineScaled(pen, points, listRecord.getScale(), 0);
    }
}
