/*
 * Draws part of a polyline. A pen looked up from the record's low-byte slot is combined with
 * points built from the gradient record's stops. The renderer receives the start index, end index
 * and angle exactly as the record stores them.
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
import com.belvovio.parser.internal.c.a.e.internal.model.GradientRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class DrawGlyphsExtendedHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        GradientRecord2 gradientRecord = (GradientRecord2)record;
        Pen2 pen = PenConverter.convertPen((BlockHeader)recorder.getObject(gradientRecord.getLowByte() & 0xFF));
        // Both converter flags are fixed at false, so the stops are converted the same way
        // whatever the record holds.
        PointF2[] points = PointConverter.toPoints(gradientRecord.getStops(), false, false);
        // Start and end index are not checked against the number of points here before they reach
        // drawPolylineSegment.
        recorder.getRenderer().drawPolylineSegment(pen, points, gradientRecord.getStartIndex(), gradientRecord.getEndIndex(), gradientRecord.getAngle());
    }
}
