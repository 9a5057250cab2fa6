/*
 * Draws an arc from an ArcRecord. The pen is looked up from the low-byte slot, the record's center
 * data becomes a bounding rectangle, and the start and sweep angles go to drawArc as given.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.PenConverter;
import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointArrayConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.document.model.BlockHeader;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.ArcRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class DrawImageHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        ArcRecord arcRecord = (ArcRecord)record;
        Pen2 pen = PenConverter.convertPen((BlockHeader)recorder.getObject(arcRecord.getLowByte() & 0xFF));
        // The bounds come from PointArrayConverter.convert applied to getCenter, the same
        // converter other handlers here use to turn record data into a RectangleF2.
        RectangleF2 bounds = PointArrayConverter.convert(arcRecord.getCenter());
        // Start and sweep angles are not normalized or range-checked before this call.
        recorder.getRenderer().drawArc(pen, bounds, arcRecord.getStartAngle(), arcRecord.getSweepAngle());
    }
}
