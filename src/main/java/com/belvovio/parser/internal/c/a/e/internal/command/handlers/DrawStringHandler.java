/*
 * Plays back a DrawStringRecord by filling a polygon. It picks a brush, converts the record's
 * points with PointConverter and calls the renderer's drawPolygon with the points, an int flag and
 * the record's ratio.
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
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawStringRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawStringHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawStringRecord stringRecord = (DrawStringRecord) record;
        // When isClosed is true, getKind is read as an ARGB color value for a SolidBrush. When
        // false, getKind is passed to context.isFlagSet and the returned BrushObject is converted.
        Brush brush = stringRecord.isClosed() ? new SolidBrush(ArgbColor.fromValue(stringRecord.getKind())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(stringRecord.getKind()));
        // isLocked is forwarded as the second argument and the third is true, the opposite of the
        // false that DrawLinesHandler passes.
        FloatPoint[] convertPoint = PointConverter.toPoints(stringRecord.getPoints(), stringRecord.isLocked(), true);
        // The boolean isStroked becomes the int 1 or 0 that drawPolygon takes, and getRatio is
        // passed through unchanged.
        context.getRenderer().drawPolygon(brush, convertPoint, stringRecord.isStroked() ? 1 : 0, stringRecord.getRatio());
    }
}
