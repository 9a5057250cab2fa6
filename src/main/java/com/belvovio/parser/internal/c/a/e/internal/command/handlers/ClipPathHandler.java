/*
 * Handles one record by looking up a stored pen object, turning the record's image data into
 * points and passing both to the renderer's clipPoints call. The record must be an ImageRecord2,
 * or the cast throws ClassCastException.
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
import com.belvovio.parser.internal.c.a.e.internal.model.ImageRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class ClipPathHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        ImageRecord2 imageRecord = (ImageRecord2)record;
        // The low byte is masked with 0xFF so it reads as a slot from 0 to 255, so a byte of -1
        // selects slot 255. The object in that slot is cast to BlockHeader before conversion, so a
        // different stored type throws.
        Pen2 pen = PenConverter.convertPen((BlockHeader)recorder.getObject(imageRecord.getLowByte() & 0xFF));
        // The record's locked and scaled flags are handed to the converter together with the raw
        // image data.
        PointF2[] points = PointConverter.toPoints(imageRecord.getImageData(), imageRecord.isLocked(), imageRecord.isScaled());
        recorder.getRenderer().clipPoints(pen, points);
    }
}
