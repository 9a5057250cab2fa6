/*
 * Plays back a SetFillRecord by stroking a path with a pen. Two objects are fetched through
 * context.isFlagSet, one cast to PenObject and one to PathObject, and each is converted. Both
 * results are then passed to the renderer's drawPath.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.PathConverter;
import com.belvovio.parser.internal.c.a.e.internal.converters.PenConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Pen;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.PathObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.PenObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.paths.DrawingPath;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.SetFillRecord;

public class SetFillHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        SetFillRecord fillRecord = (SetFillRecord) record;
        // getOpacity is boxed in a Long and narrowed with intValue to form the pen key. A long
        // value outside the int range keeps only its low 32 bits; for example, 4294967297 becomes
        // 1.
        PenObject penObject = (PenObject) context.isFlagSet(new Long(fillRecord.getOpacity()).intValue());
        // the low byte of the record flags holds the object id
        PathObject pathObject = (PathObject) context.isFlagSet(fillRecord.getLowByte() & 255);
        // Both conversions run before drawPath, so a failure in either stops the record before
        // anything is drawn.
        Pen convertPen = PenConverter.convertPen(penObject);
        DrawingPath convertPath = PathConverter.convertPath(pathObject);
        context.getRenderer().drawPath(convertPen, convertPath);
    }
}
