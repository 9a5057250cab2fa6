/*
 * Builds a closed arc path from a slot record and draws it with two state objects, each only when
 * present. The current object goes through drawPathAt and the palette through drawPath. Angles are
 * found as in ArcPainter: points from slots 4/3 and 2/1 are measured against the center of the
 * normalized bounds taken from slots 8 to 5. Unlike ArcPainter, no quarter-turn shift is applied
 * here.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.core.imaging.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.SlotRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Fills and outlines a pie record.
 */
public class PiePainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        SlotRecord record = (SlotRecord) r;
        PointF2 start = new PointF2(record.getSlot4(), record.getSlot3());
        PointF2 end = new PointF2(record.getSlot2(), record.getSlot1());
        RectangleF2 bounds = RectangleF2.create(
                record.getSlot8(),
                record.getSlot7(),
                record.getSlot6(),
                record.getSlot5()
        ).normalize();
        PointF2 center = new PointF2(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
        // angles in degrees
        float startAngle = (float) (MathHelper.atan2(start.getX() - center.getX(), start.getY() - center.getY()) * 57.29577951308232d);
        // The end angle is stored in sweepAngle until the subtraction below converts it to a
        // sweep.
        float sweepAngle = (float) (MathHelper.atan2(end.getX() - center.getX(), end.getY() - center.getY()) * 57.29577951308232d);
        // Folding both angles into 0..360 keeps the subtraction on one range.
        if (startAngle < (0.0f)) {
            startAngle = 360.0f + startAngle;
        }
        if (sweepAngle < (0.0f)) {
            sweepAngle = 360.0f + sweepAngle;
        }
        // The sweep is never negative: start 350 and end 10 give -340, then 20.
        sweepAngle -= startAngle;
        if (sweepAngle < 0.0f) {
            sweepAngle = 360.0f + sweepAngle;
        }
        GraphicsPath2 path = new GraphicsPath2();
        path.addArc(bounds.normalize(), startAngle, sweepAngle);
        // The arc figure is closed before either draw, so both calls receive the same closed path.
        path.closeOpenFigure();
        // The current object is applied first, then the palette, both to the same path.
        if (state.getCurrentObject() != null) {
            graphics.drawPathAt(state.getCurrentObject(), path);
        }
        if (state.getPalette() != null) {
            graphics.drawPath(state.getPalette(), path);
        }
    }

}
