/*
 * Plays back a SetFillPatternRecord by filling a path with a brush. It picks a solid or converted
 * brush and looks up the path by the record's low byte, returning without drawing when no path is
 * found. Otherwise it converts the path, sets its fill mode to 1 and passes brush and path to
 * fillWithPaint.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.c.a.e.internal.converters.PathConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Brush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.PathObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.paths.DrawingPath;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.SetFillPatternRecord;

public class SetFillPatternHandler implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        Brush brush;
        SetFillPatternRecord patternRecord = (SetFillPatternRecord) record;
        // When isEnabled is true, getValue is read as an ARGB color value for a SolidBrush. When
        // false, getValue is the key given to context.isFlagSet for a BrushObject.
        if (patternRecord.isEnabled()) {
            brush = new SolidBrush(ArgbColor.fromValue(patternRecord.getValue()));
        } else {
            brush = BrushConverter.convertBrush((BrushObject) context.isFlagSet(patternRecord.getValue()));
        }
        PathObject pathObject = (PathObject) context.isFlagSet(patternRecord.getLowByte() & 255);
        // A null path ends the record without drawing. The brush is built before this check, so a
        // brush conversion that throws still stops playback even when no path exists.
        if (pathObject == null) {
            return;
        }
        DrawingPath convertPath = PathConverter.convertPath(pathObject);
        // Fill mode 1 is set on the converted path just before filling, replacing whatever mode
        // the converted path carried.
        convertPath.setFillMode(1);
        context.getRenderer().fillWithPaint(brush, convertPath);
    }
}
