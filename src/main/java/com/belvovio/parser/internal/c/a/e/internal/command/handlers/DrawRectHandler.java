/*
 * Plays back a DrawRectRecord by stroking one rectangle. The pen is found from the record's low
 * byte and the rectangle comes from getOrigin. strokeRectangle also receives the record's getX and
 * getAngle.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.PenConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.FloatRect;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Pen;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.PenObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawRectRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawRectHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawRectRecord rectRecord = (DrawRectRecord) record;
        // Masking with 255 limits the key to 0 to 255, so only the low byte selects the pen; for
        // example, 0x01FF gives 255. A non-pen object at that key throws ClassCastException.
        Pen convertPen = PenConverter.convertPen((PenObject) context.isFlagSet(rectRecord.getLowByte() & 255));
        FloatRect bounds = RectangleConverter.convert(rectRecord.getOrigin());
        // Argument order is pen, converted rectangle, then getX and getAngle as the two trailing
        // values.
        context.getRenderer().strokeRectangle(convertPen, bounds, rectRecord.getX(), rectRecord.getAngle());
    }
}
