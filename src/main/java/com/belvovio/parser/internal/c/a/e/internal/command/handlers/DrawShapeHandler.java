/*
 * Fills a set of points with an image taken from a stored brush object, optionally through a color
 * adjustment. The image slot comes from the low byte and the adjustment slot from the shape type.
 * The shape id, bounds and converted points then go to the renderer. Which renderer call is used
 * depends only on whether an adjustment object was found.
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
import com.belvovio.parser.internal.c.a.e.internal.geometry.PointConverter;
import com.belvovio.parser.internal.c.a.e.internal.handlers2.RecordHandler;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;
import com.belvovio.parser.internal.document.model.BrushRecord;
import com.belvovio.parser.internal.codecs.imaging.metafile.internal.objects.ColorAdjustmentRecord;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.ShapeRecord2;

public class DrawShapeHandler implements RecordHandler {
    @Override
    public void handle(Record record, EmfRecorder recorder, Metafile2 metafile) throws GraphicsException {
        ShapeRecord2 shapeRecord = (ShapeRecord2)record;
        // The stored object at the low-byte slot must be a BrushRecord, or the cast throws.
        ImageBase image = ImageConverter.convertImage((BrushRecord)recorder.getObject(shapeRecord.getLowByte() & 0xFF));
        if (shapeRecord.isFlipped()) {
        }

        // The shape type is passed to getObject as it is, without the 0xFF mask applied to the low
        // byte.
        ColorAdjustmentRecord adjustmentRecord = (ColorAdjustmentRecord)recorder.getObject(shapeRecord.getShapeType());
        // An empty slot gives a null adjustment instead of an error, and that selects the plain
        // fill below.
        ColorAdjustment adjustment = adjustmentRecord != null ? GraphicsConverter.convertFont(adjustmentRecord) : null;
        int i = shapeRecord.getShapeId();
        RectangleF2 bounds = PointArrayConverter.convert(shapeRecord.getBounds());

        // The hidden flag is the first converter flag and the second is fixed at false.
        PointF2[] points = PointConverter.toPoints(shapeRecord.getData(), shapeRecord.isHidden(), false);

        // With no adjustment, fillPoints gets the image, points, bounds and id; otherwise
        // fillPointsAdjusted gets the same four plus the adjustment.
        if (adjustment == null) {
            recorder.getRenderer().fillPoints(image, points, bounds, i);
        } else {
            recorder.getRenderer().fillPointsAdjusted(image, points, bounds, i, adjustment);
        }
    }
}
