/*
 * Plays back a DrawBoxRecord by choosing a brush, converting the record's rectangle and calling
 * the renderer's drawBox. The rectangle is split into x, y, width and height, followed by two more
 * values taken from the record itself.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Brush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.FloatRect;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawBoxRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawBoxHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawBoxRecord boxRecord = (DrawBoxRecord) record;
        // getKind serves as both color and lookup key. When isClosed is true, it becomes an ARGB
        // value for a SolidBrush. When false, it is passed to context.isFlagSet and the returned
        // BrushObject is converted.
        Brush brush = boxRecord.isClosed() ? new SolidBrush(ArgbColor.fromValue(boxRecord.getKind())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(boxRecord.getKind()));
        FloatRect bounds = RectangleConverter.convert(boxRecord.getBrush());
        // The first four numeric arguments come from the converted rectangle. The last two are the
        // record's own getX and getY, a separate pair from bounds.getX and bounds.getY.
        context.getRenderer().drawBox(brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), boxRecord.getX(), boxRecord.getY());
    }
}
