/*
 * Plays back a DrawLinesRecord: it picks a brush, converts the record's points with PointConverter
 * and passes brush and points to the renderer's drawLines.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Brush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.FloatPoint;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawLinesRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawLinesHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawLinesRecord linesRecord = (DrawLinesRecord) record;
        // isFilled decides how getWidth is read. When true, it is an ARGB color for a SolidBrush.
        // When false, it is the value given to context.isFlagSet, whose result is cast to
        // BrushObject and converted.
        Brush brush = linesRecord.isFilled() ? new SolidBrush(ArgbColor.fromValue(linesRecord.getWidth())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(linesRecord.getWidth()));
        // The record's isClosed flag is forwarded as the second argument, and the third is fixed
        // at false, whereas DrawStringHandler passes true in the same position.
        FloatPoint[] convertPoint = PointConverter.toPoints(linesRecord.getPoints(), linesRecord.isClosed(), false);
        context.getRenderer().drawLines(brush, convertPoint);
    }
}
