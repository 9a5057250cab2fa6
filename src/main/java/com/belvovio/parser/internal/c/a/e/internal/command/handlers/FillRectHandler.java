/*
 * Outlines a rectangle. The pen comes from the stored object in the low-byte slot, and
 * PointArrayConverter builds the bounds from the FillRecord's color value.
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
import com.belvovio.parser.internal.c.a.e.internal.model.FillRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class FillRectHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        FillRecord fillRecord = (FillRecord)record;
        // The low-byte slot must hold a BlockHeader, or the cast throws.
        Pen2 pen = PenConverter.convertPen((BlockHeader)recorder.getObject(fillRecord.getLowByte() & 0xFF));
        // getColor supplies the rectangle data, so the converter's output, not a color, is what
        // reaches the renderer.
        RectangleF2 bounds = PointArrayConverter.convert(fillRecord.getColor());
        // Only the pen and the bounds are passed; the record adds no fill data to this call.
        recorder.getRenderer().drawRectangle(pen, bounds);
    }
}
