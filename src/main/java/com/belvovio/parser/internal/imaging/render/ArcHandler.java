/*
 * Draws a pie slice and arc outline from a record that gives a bounding box and a start point and
 * an end point. The two points become angles about the box center, and the sweep between them is
 * worked out. The slice is then filled with the current object and outlined with the palette, each
 * only when it is set.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MetricsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.imaging.common.shared.ms.System.MathHelper;

public class ArcHandler extends RasterOperation {
    @Override
    public void render(StructureBase s, GraphicsContext graphicsContext, WmfRenderState wmfRenderState) {
        MetricsRecord record = (MetricsRecord) s;

        PointF2 startArc = new PointF2(record.getStartX(), record.getStartY());
        PointF2 endArc = new PointF2(record.getEndX(), record.getEndY());

        Rectangle2 arcRectangle = Rectangle2.fromLTRB(record.getLeft(), record.getTop(), record.getRight(), record.getBottom()).copy();
        PointF2 center = new PointF2(arcRectangle.getX() + arcRectangle.getWidth() / 2, arcRectangle.getY() + arcRectangle.getHeight() / 2);

        // Angles in degrees relative to the center
        float startAngle = (float) (MathHelper.atan2(startArc.getX() - center.getX(), startArc.getY() - center.getY()) * 57.29577951308232);
        // Both angles pass the x offset to atan2 first, and the constant converts radians to
        // degrees. A point offset only in x, to the positive side, gives 90, and a point offset
        // only in positive y gives 0.
        float endAngle = (float) (MathHelper.atan2(endArc.getX() - center.getX(), endArc.getY() - center.getY()) * 57.29577951308232);

        if (startAngle < 0) {
            startAngle = 360 + startAngle;
        }

        if (endAngle < 0) {
            endAngle = 360 + endAngle;
        }

        // Wrapping keeps the sweep in 0 to 360: a start of 90 and an end of 0 give -90, which
        // becomes 270.
        float sweepAngle = endAngle - startAngle;
        if (sweepAngle < 0) {
            sweepAngle = 360 + sweepAngle;
        }

        // Only the start is shifted, because the sweep is a difference of two angles; the start of
        // 90 above becomes 0.
        startAngle -= 90;

        if (wmfRenderState.getCurrentObject() != null) {
            // The fill runs before the outline so the outline is drawn over it, and each call gets
            // its own copy of the rectangle.
            graphicsContext.fillPie(
                    wmfRenderState.getCurrentObject(),
                    arcRectangle.copy(), startAngle, sweepAngle);
        }

        if (wmfRenderState.getPalette() != null) {
            graphicsContext.drawArc(
                    wmfRenderState.getPalette(),
                    arcRectangle.copy(), startAngle, sweepAngle);
        }
    }
}
