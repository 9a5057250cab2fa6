/*
 * Turns a record read as a PenRecord2 into an arc. getBrush gives the centre, getStyle an unsigned
 * radius, getPenWidth the start angle and getMiterLimit the sweep. execute builds the bounding
 * square and an end point, then either adds the arc to the clip region or passes it to the
 * subclass's drawArc. canExecute is true only when no clip region is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.operations.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PenRecord2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public abstract class ArcRenderer extends DelegatingPaintOperation {
    protected ArcRenderer(PaintContext context) {
        super(context);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return !state.hasClipRegion();
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        PenRecord2 pie = (PenRecord2) record;
        // Nothing is done when there is neither a pen nor a clip region.
        if (state.getPen() != null || state.hasClipRegion()) {
            // Bounding square of side twice the radius around the centre, with the radius masked
            // as unsigned and each value cut to int; for example, centre (100,50) and radius 10
            // give (90,40,20,20).
            Rectangle2 arc = new Rectangle2(
                    (int) (pie.getBrush().getX() - (pie.getStyle() & 0xFFFFFFFFL) & 0xFFFFFFFFL),
                    (int) (pie.getBrush().getY() - (pie.getStyle() & 0xFFFFFFFFL) & 0xFFFFFFFFL),
                    (int) ((pie.getStyle() & 0xFFFFFFFFL) * 2L),
                    (int) ((pie.getStyle() & 0xFFFFFFFFL) * 2L));
            float startAngle = pie.getPenWidth();
            float sweepAngle = pie.getMiterLimit();
            // The arc is passed with endAngle rather than startAngle. For example, start 30 and
            // sweep 60 give 270, which puts the end point at (100,40) for the centre above.
            float endAngle = 360 - (startAngle + sweepAngle);
            float endX = (float) (pie.getBrush().getX() + (pie.getStyle() & 0xFFFFFFFFL)
                    * MathHelper.cos(endAngle / 180.0F * 3.141592653589793));
            float endY = (float) (pie.getBrush().getY() + (pie.getStyle() & 0xFFFFFFFFL)
                    * MathHelper.sin(endAngle / 180.0F * 3.141592653589793));
            PointF2 endPoint = new PointF2(endX, endY);
            if (state.hasClipRegion()) {
                state.getClipRegion().addArc(arc.copy(), endAngle, sweepAngle);
            } else {
                drawArc(arc.copy(), endPoint.copy(), endAngle, sweepAngle, state);
            }
        }
    }

    protected abstract void drawArc(Rectangle2 shape, PointF2 strPoint, float startAngle, float sweepAngle,
            GraphicsState2 state);
}
