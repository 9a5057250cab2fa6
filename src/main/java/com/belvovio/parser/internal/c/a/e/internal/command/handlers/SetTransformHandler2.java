/*
 * Plays back a SetTransformRecord by setting a clip region on the renderer. It picks a brush,
 * looks up a region object by the record's low byte and converts it with
 * RegionConverter.convertPathData. It then passes brush and region to setClipRegion.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.imaging.metafile.playback.internal.context.PlaybackContext;
import com.belvovio.parser.internal.c.a.e.internal.converters.BrushConverter;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.converters.RegionConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Brush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.Region;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.exceptions.PlaybackException;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.BrushObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.objects.RegionObject;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.options.PlaybackOptions;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.PlaybackRecord;
import com.belvovio.parser.internal.imaging.metafile.playback.internal.records.SetTransformRecord;

public class SetTransformHandler2 implements RecordHandler {
    @Override
    public void handle(PlaybackRecord record, PlaybackContext context, PlaybackOptions options) throws PlaybackException {
        SetTransformRecord transformRecord = (SetTransformRecord) record;
        // When isEnabled is true, getValue is read as an ARGB color for a SolidBrush. When false,
        // getValue is the key for context.isFlagSet and the returned BrushObject is converted.
        Brush brush = transformRecord.isEnabled() ? new SolidBrush(ArgbColor.fromValue(transformRecord.getValue())) : BrushConverter.convertBrush((BrushObject) context.isFlagSet(transformRecord.getValue()));
        // Only the low eight bits of getLowByte select the region, so keys range from 0 to 255;
        // for example, 0x0A05 gives 5. The object found there must be a RegionObject, or the cast
        // throws ClassCastException.
        Region convertPathData = RegionConverter.convertPathData((RegionObject) context.isFlagSet(transformRecord.getLowByte() & 255));
        context.getRenderer().setClipRegion(brush, convertPathData);
    }
}
