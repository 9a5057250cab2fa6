/*
 * Plays back a DrawCurvesRecord by choosing a brush and passing it to the renderer's drawCurves,
 * together with the record's points converted in one batch.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Brush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawCurvesRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawCurvesHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawCurvesRecord curvesRecord = (DrawCurvesRecord) record;
        // When isEnabled is true, getLength is read as an ARGB color value for a SolidBrush. When
        // false, the same value goes to context.isFlagSet, and the result, cast to BrushObject, is
        // converted by BrushConverter.
        Brush brush = curvesRecord.isEnabled() ? new SolidBrush(ArgbColor.fromValue(curvesRecord.getLength())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(curvesRecord.getLength()));
        // All points are converted with a single RectangleConverter.convertArray call, and the
        // whole converted array is handed to drawCurves without any per-point check here.
        context.getRenderer().drawCurves(brush, RectangleConverter.convertArray(curvesRecord.getPoints()));
    }
}
