/*
 * Turns an arc record into a normalized bounding rectangle, a start angle and a sweep, and hands
 * them to drawRectAt with the state's palette. The start point comes from the record's bottom and
 * right values and the end point from top and left. Both points are measured against the center of
 * the bounds. Nothing is drawn when the state has no palette.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.core.imaging.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.OctRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Draws an arc record.
 */
public class ArcPainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        OctRecord record = (OctRecord) r;
        PointF2 start = new PointF2(record.getBottom(), record.getRight());
        PointF2 end = new PointF2(record.getTop(), record.getLeft());
        RectangleF2 bounds = RectangleF2.create(
                record.getFlags(),
                record.getDepth(),
                record.getHeight(),
                record.getWidth()
        ).normalize();
        PointF2 center = new PointF2(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));
        // angles in degrees
        float startAngle = (float) (MathHelper.atan2(start.getX() - center.getX(), start.getY() - center.getY()) * 57.29577951308232d);
        // The end point's angle is worked out the same way and held in sweepAngle until the
        // subtraction below turns it into a sweep; the constant is 180/π, converting radians to
        // degrees.
        float sweepAngle = (float) (MathHelper.atan2(end.getX() - center.getX(), end.getY() - center.getY()) * 57.29577951308232d);
        // Negative angles are folded into 0..360 so both angles sit on one range before
        // subtracting; for example -30 becomes 330.
        if (startAngle < (0.0f)) {
            startAngle = 360.0f + startAngle;
        }
        if (sweepAngle < (0.0f)) {
            sweepAngle = 360.0f + sweepAngle;
        }
        // The sweep is end minus start, wrapped so it is never negative: start 300 and end 60 give
        // -240, then 120.
        sweepAngle -= startAngle;
        if (sweepAngle < 0.0f) {
            sweepAngle = 360.0f + sweepAngle;
        }
        // Only the start angle is shifted back a quarter turn before drawing; the sweep stays as
        // computed.
        startAngle -= 90.0f;
        if (state.getPalette() != null) {
            graphics.drawRectAt(state.getPalette(), bounds.normalize(), startAngle, sweepAngle);
        }
    }

}
