/*
 * Plays back a DrawPolylineRecord by stroking the record's cells as rectangles with a pen. There
 * is no solid-color branch here, so the pen always comes from context.isFlagSet.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.PenConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.PenObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawPolylineRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawPolylineHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawPolylineRecord polylineRecord = (DrawPolylineRecord) record;
        // getLowByte() & 255 keeps only the low eight bits, so the key passed to isFlagSet is 0 to
        // 255; for example, 0x1203 gives 3. The object found must be a PenObject, and all cells
        // are converted in one convertArray call.
        context.getRenderer().drawRectangles(PenConverter.convertPen((PenObject) context.isFlagSet(polylineRecord.getLowByte() & 255)), RectangleConverter.convertArray(polylineRecord.getCells()));
    }
}
