/*
 * Converts a TextRecord's source and target rectangles and passes them to the recorder's
 * saveRegion, together with the record's operation and blend mode. Nothing is drawn through the
 * renderer.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.codecs.imaging.metafile.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointArrayConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.records.TextRecord;

public class DrawSegmentHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        TextRecord textRecord = (TextRecord)record;
        // Both rectangles go through the same converter, so source and target follow one
        // conversion rule.
        RectangleF2 sourceRect = PointArrayConverter.convert(textRecord.getSourceRect());
        RectangleF2 targetRect = PointArrayConverter.convert(textRecord.getTargetRect());
        int i = textRecord.getBlendMode();
        // This calls the recorder directly instead of getRenderer(), and the operation is passed
        // first, ahead of both rectangles and the blend mode.
        recorder.saveRegion(textRecord.getOperation(), sourceRect, targetRect, i);
    }
}
