/*
 * Plays back one DrawBoundsRecord by drawing a bounds rectangle: it picks a brush, converts the
 * record's rectangle to a FloatRect and passes both to the renderer's drawBounds. The record must
 * be a DrawBoundsRecord, or the cast throws ClassCastException.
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
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.DrawBoundsRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;

public class DrawBoundsHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        DrawBoundsRecord boundsRecord = (DrawBoundsRecord) record;
        // The same getIndex value is read in two ways. When isVisible is true, it is an ARGB color
        // value for a new SolidBrush. When false, it goes to context.isFlagSet, and the result is
        // cast to BrushObject and converted, so any other object type there throws
        // ClassCastException.
        Brush brush = boundsRecord.isVisible() ? new SolidBrush(ArgbColor.fromValue(boundsRecord.getIndex())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(boundsRecord.getIndex()));
        // The rectangle comes from getBrush, not getIndex, and RectangleConverter turns it into
        // the FloatRect that drawBounds takes.
        FloatRect bounds = RectangleConverter.convert(boundsRecord.getBrush());
        context.getRenderer().drawBounds(brush, bounds);
    }
}
