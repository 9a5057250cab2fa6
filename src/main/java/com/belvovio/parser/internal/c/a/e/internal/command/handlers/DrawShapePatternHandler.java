/*
 * Draws an image from a stored brush into a target rectangle, taking it from a source rectangle,
 * with an optional color adjustment. The record's end color gives the source rectangle, its start
 * color gives the target, and its angle is passed as an integer argument. Without an adjustment,
 * the renderer's fillGradient does the work. With one, the target is reduced to three corner
 * points and drawn through fillPointsAdjusted.
 */
package com.belvovio.parser.internal.c.a.e.internal.command.handlers;

import com.belvovio.parser.internal.c.a.e.internal.converters.GraphicsConverter;
import com.belvovio.parser.internal.c.a.e.internal.converters.ImageConverter;
import com.belvovio.parser.internal.bitmap.ImageBase;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.drawing.PointF2;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.effects.ColorAdjustment;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointArrayConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.document.model.BrushRecord;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.objects.ColorAdjustmentRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.GradientFillRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;

public class DrawShapePatternHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        GradientFillRecord fillRecord = (GradientFillRecord)record;
        // The low-byte slot must hold a BrushRecord, or the cast throws.
        ImageBase image = ImageConverter.convertImage((BrushRecord)recorder.getObject(fillRecord.getLowByte() & 0xFF));
        // The mode value is the adjustment slot and is used without masking; an empty slot yields
        // null, which selects fillGradient.
        ColorAdjustmentRecord adjustmentRecord = (ColorAdjustmentRecord)recorder.getObject(fillRecord.getMode());
        ColorAdjustment adjustment = adjustmentRecord != null ? GraphicsConverter.convertFont(adjustmentRecord) : null;
        int i = fillRecord.getAngle();
        // Source and target are read crosswise: getEndColor feeds the source rectangle and
        // getStartColor the target.
        RectangleF2 sourceRect = PointArrayConverter.convert(fillRecord.getEndColor());
        RectangleF2 targetRect = PointArrayConverter.convert(fillRecord.getStartColor());

        if (adjustment == null) {
            // fillGradient takes the target before the source, the reverse of the order in which
            // they were built.
            recorder.getRenderer().fillGradient(image, targetRect, sourceRect, i);
        } else {
            // Upper-left, upper-right and lower-right corners of the target
            PointF2[] points = {new PointF2(targetRect.getLeft(), targetRect.getTop()), new PointF2(targetRect.getRight(), targetRect.getTop()), new PointF2(targetRect.getRight(), targetRect.getBottom())};
            // For a target with left 10, top 20, right 110 and bottom 70, the points passed are
            // (10,20), (110,20) and (110,70), followed by the same source rectangle and angle that
            // fillGradient would get.
            recorder.getRenderer().fillPointsAdjusted(image, points, sourceRect, i, adjustment);
        }
    }
}
